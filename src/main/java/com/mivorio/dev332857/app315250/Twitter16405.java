/*
 * An activity that shows a Twitter timeline in a RecyclerView, loading older tweets when the list
 * is scrolled to its end and newer ones on swipe-to-refresh or the refresh menu item. Each load
 * builds a Paging from the adapter's first or last tweet and starts a TimelineFetchTask. The task
 * reports back through the listener callbacks, and onTweetsLoaded or onRateLimited inserts
 * results, merges cached strings and clears the loading flag. That flag lets only one fetch run at
 * a time. onPause cancels a running task, and onResume restarts it in the same direction.
 */
package com.mivorio.dev332857.app315250;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import twitter4j.Paging;

public class Twitter16405 extends MivorioActivity implements TweetFetchTask.Listener {
    private final static String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private final static String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    /**
     * Static, so the values read in onCreate are shared by every instance of this activity.
     */
    private static String screenName = "";
    private static String listName = "";
    private static String searchString = "";

    /**
     * -1 means not yet read; onCreate fills it from ActivityIdHelper.
     */
    int activityId = -1;

    private final static String ACCESS_TOKEN = "";
    private final static String ACCESS_TOKEN_SECRET = "";

    private final static int pageNumber = 0;

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected TweetAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MenuItem refreshItem;

    /**
     * One checker shared by all instances.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * String cache handed to every fetch task; onTweetsLoaded adds the keys a fetch returns that
     * are not already present.
     */
    private final ConcurrentHashMap<String, String> cachedValues = new ConcurrentHashMap<>(20);

    private Toast toast = null;
    /** True while the last fetch started asks for newer tweets. */
    private boolean refreshing = false;
    private boolean paused = false;
    /**
     * Guards against overlapping fetches: set before a fetch starts, cleared in onTweetsLoaded or
     * onRateLimited, or in onResume before a fetch that onPause cancelled starts again.
     */
    boolean loading = false;

    /**
     * Non-null only while a fetch runs; onTweetsLoaded and hideRefreshing reset it, and onResume
     * reads null with loading still set as a cancelled fetch.
     */
    private TweetFetchTask fetchTask = null;


    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Twitter16405_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Twitter";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.twitter_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Twitter16405_activity_title);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        if (activityId == -1) {
            activityId = ActivityIdHelper.getActivityId(this);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The RecyclerView's own size does not depend on its items, so inserts do not relayout the
        // view itself.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Read the feed settings from resources
        Resources resources = getApplicationContext().getResources();
        // Fills the static feed settings; screenName is the argument later passed to each fetch
        // task.
        if (resources != null) {
            screenName = resources.getString(R.string.Twitter16405_screen_name);
            listName = resources.getString(R.string.Twitter16405_list_name);
            searchString = resources.getString(R.string.Twitter16405_search_string);
        }

        // specify an adapter
        adapter = new TweetAdapter(this, new ArrayList<Tweet>());
        // The adapter starts empty; onTweetsLoaded fills its items list directly.
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OlderTweetsScrollListener(this));

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new NewerTweetsRefreshListener(this));
        }

        // First load; with an empty adapter createOlderPaging returns null, so the task is given
        // no paging.
        loadOlderTweets();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item's group id serves as the adapter position of the tweet the menu was opened
        // for.
        final int groupId = item.getGroupId();
        switch (item.getItemId()) {
            case R.id.follow_user:
                adapter.followUser(this, groupId, 1);

                return true;
            case R.id.share:
                // A negative group id names no tweet, so the base class handles the item.
                if (groupId < 0) {
                    return super.onContextItemSelected(item);
                }

                Intent shareIntent = createShareIntent(groupId);
                if (shareIntent != null) {
                    try {
                        // Started only when a chooser intent was built; a missing handler is
                        // swallowed.
                        startActivity(shareIntent);
                    }
                    catch (ActivityNotFoundException ex) {
                        // No app can handle the share intent; ignore
                    }
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.twitter_list_options_menu, menu);

        // Only known once the menu exists; a fetch begun in onCreate may already be running, so
        // its progress view is shown here.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            showRefreshing();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.refresh) {
            // Ignored while another fetch runs, because loadNewerTweets checks the loading flag.
            loadNewerTweets();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private Intent createShareIntent(final int pos) {
        if (pos < 0) return null;

        if (adapter == null) return null;
        if (adapter.getItemCount() == 0) return null;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        String tweetText = "";

        Tweet tweet = null;
        try {
            tweet = adapter.getItem(pos);
        }
        catch (IndexOutOfBoundsException ex) {
            // No tweet at this position; nothing to share
        }

        if (tweet != null) {
            if (tweet.isValid()) {
                tweetText = tweet.getText() + " -- " + tweet.getUserName() + " (@" + tweet.getScreenName() + ")";
            }

            // tweetText stays empty for an invalid tweet, so no intent is built.
            if (tweetText != null && !tweetText.equals("")) {
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, tweetText);
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fetch that onPause cancelled starts again, in the same direction.
        if (loading && fetchTask == null) {
            // Cleared first, or the load methods below would return at once on their loading
            // check.
            loading = false;
            if (refreshing) {
                loadNewerTweets();
            } else {
                loadOlderTweets();
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Also cancels and drops a running task while loading stays true, which lets onResume
        // restart it.
        hideRefreshing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Retries the content ad in the same layout used in onCreate.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    private void showRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        if (refreshItem != null) {
            // Replaces the refresh icon with a progress layout until hideRefreshing clears it.
            refreshItem.setActionView(R.layout.refresh_progress);
        }
    }

    private void hideRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }

        // Dropping the reference marks the fetch as cancelled; onResume relies on this to restart
        // it.
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
     }

    /**
     * Asks for tweets strictly older than the last shown: last id 1000 gives max id 999, so that
     * tweet is not fetched again. Returns null when the adapter is empty or the last tweet is null
     * or invalid.
     */
    private Paging createOlderPaging() {
        if (adapter != null) {
            int cursor = adapter.getItemCount() - 1;

            try {
                // cursor is -1 for an empty adapter, so this range check also covers that case.
                if (cursor >= 0 && cursor < adapter.getItemCount()) {
                    Tweet tweet = adapter.getItem(cursor);
                    if (tweet != null && tweet.isValid()) {
                        final Paging paging = new Paging();
                        paging.setMaxId(tweet.getId() - 1);
                        return paging;
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Always returns a Paging; since id is the newest shown tweet, left unset when the list is
     * empty or its first tweet is invalid.
     */
    private Paging createNewerPaging() {
        final Paging paging = new Paging();

        if (adapter != null) {
            try {
                if (adapter.getItemCount() > 0) {
                    Tweet tweet = adapter.getItem(0);
                    if (tweet != null && tweet.isValid()) {
                        paging.setSinceId(tweet.getId());
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }

        return paging;
    }

    private void fetchTweets(Paging paging, boolean prepend) {
        // Records the direction so onResume can restart a cancelled fetch the same way.
        refreshing = prepend;
        // The task gets the shared cache, this activity as listener, the credentials, the paging
        // and the direction flag.
        fetchTask = new TimelineFetchTask(cachedValues, this, CONSUMER_KEY, CONSUMER_SECRET, ACCESS_TOKEN, ACCESS_TOKEN_SECRET, paging, prepend);
        fetchTask.execute(screenName);
    }

    final void loadNewerTweets() {
        // The loading guard stops overlapping fetches from scroll, swipe and menu triggers.
        if (!loading) {
            loading = true;
            showRefreshing();
            fetchTweets(createNewerPaging(), true);
        }
    }

    final void loadOlderTweets() {
        if (!loading) {
            loading = true;
            showRefreshing();
            fetchTweets(createOlderPaging(), false);
        }
    }


    /*
     * TweetFetchTask.Listener methods
    */
    @Override
    public final void saveRetryTime(final String time) {
        // A null time is ignored and the stored value kept.
        if (time != null) {
            SharedPreferences prefs = getSharedPreferences("TWITTER_PREFS", MODE_PRIVATE);
            if (prefs != null) {
                final SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putString("RETRY_TIME", time);
                    // commit writes synchronously, so getRetryTime sees the new value at once.
                    editor.commit();
                }
            }
        }
    }

    @Override
    public final String getRetryTime() {
        SharedPreferences prefs = getSharedPreferences("TWITTER_PREFS", MODE_PRIVATE);
        if (prefs != null) {
            // Empty string when no retry time was ever saved.
            return prefs.getString("RETRY_TIME", "");
        }
        return "";
    }

    @Override
    public final void showToast(final String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    public final void onRateLimited(final Date timestamp) {
        String message;
        // Negative when the timestamp has passed, which takes the minutes branch below.
        final long millisToWait = timestamp.getTime() - System.currentTimeMillis();

        // Only an exact zero shows the clock time, formatted in 12-hour form with AM/PM in the
        // default zone.
        if (millisToWait == 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss aa");
            dateFormat.setTimeZone(TimeZone.getDefault());
            message = getString(R.string.twitter_rate_limit_exceeded_time, dateFormat.format(timestamp));

        } else {
            // Integer division truncates: 90000 ms gives 1; 30000 ms or a negative wait gives 0 or
            // less, shown as 1.
            final long millisToWaitMinutes = (millisToWait / 60000);    // Convert to minutes
            message = getString(R.string.twitter_rate_limit_exceeded_minutes, millisToWaitMinutes > 0 ? millisToWaitMinutes : 1);
        }

        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        if (toast != null) {
            toast.show();
        }

        // Also cancels and drops the task, and loading is cleared, so onResume will not retry
        // after a rate limit.
        hideRefreshing();
        loading = false;
    }

    @Override
    public final void onTweetsLoaded(final List<Tweet> tweets, final HashMap<String, String> cache, final boolean prepend, final Paging paging) {
        if (adapter != null && tweets != null) {
            if (prepend) {
                // Walks from the end and inserts each at index 0, keeping order: [A, B, C] inserts
                // C, then B, then A, leaving A, B, C on top.
                ListIterator<Tweet> iterator = tweets.listIterator(tweets.size());
                while (iterator.hasPrevious()) {
                    Tweet tweet = iterator.previous();
                    // Prepends only when paging is non-null, and skips the tweet whose id equals
                    // the since id.
                    if (tweet != null && tweet.isValid() && paging != null && tweet.getId() != paging.getSinceId()) {
                        adapter.items.add(0, tweet);
                        adapter.notifyItemInserted(0);
                    }
                }

            } else {
                // Appends every returned tweet in order, with no null or validity check, notifying
                // each new last position.
                for (Tweet tweet : tweets) {
                    adapter.items.add(tweet);
                    adapter.notifyItemInserted(adapter.getItemCount() - 1);
                }
            }
        }

        if (cache != null) {
            for (final Map.Entry<String, String> entry : cache.entrySet()) {
                // A key already cached keeps its value; only new keys are added.
                if (cachedValues.get(entry.getKey()) == null) {
                    cachedValues.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // Cleared before hideRefreshing so that call does not cancel the task that just finished.
        fetchTask = null;

        hideRefreshing();
        loading = false;
    }

    /**
     * Static nested class holding the activity explicitly, so it carries no implicit outer
     * reference.
     */
    private static final class OlderTweetsScrollListener extends RecyclerView.OnScrollListener {
        final Twitter16405 activity;

        OlderTweetsScrollListener(Twitter16405 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = this.activity.layoutManager.getChildCount();
            int totalItemCount = this.activity.layoutManager.getItemCount();
            int firstVisibleItem = this.activity.layoutManager.findFirstVisibleItemPosition();

            // Fires when the visible range reaches the end: 20 items, first visible 14 and 6 on
            // screen gives 20 >= 20. It runs on every scroll event, and the loading check keeps it
            // to one fetch at a time.
            if (!this.activity.loading && visibleItemCount + firstVisibleItem >= totalItemCount) {
                this.activity.loadOlderTweets();
            }
        }
    }

    /**
     * Swipe-to-refresh delegates to loadNewerTweets, which ignores the gesture while a fetch is
     * running.
     */
    private static final class NewerTweetsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        final Twitter16405 activity;

        NewerTweetsRefreshListener(Twitter16405 activity) {
            this.activity = activity;
        }

        @Override
        public final void onRefresh() {
            this.activity.loadNewerTweets();
        }
    }
}
