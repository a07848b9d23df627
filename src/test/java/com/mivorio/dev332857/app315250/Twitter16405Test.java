/*
 * Robolectric checks of the Twitter timeline screen against a local Twitter API server, which is
 * started once for the class. open() taps the launcher's fourth row, builds Twitter16405 from the
 * recorded intent and waits for the first fetch. Fetches are followed through the screen's loading
 * flag, polled by await(), and their results are checked through the adapter's tweet ids, which
 * must run from NEWEST down in steps of 1000. The system properties twitter.requestLimit and
 * twitter4j.restBaseURL change how fetches are answered, and each test that sets one restores it.
 */
package com.mivorio.dev332857.app315250;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import twitterstub.TwitterApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Twitter timeline, opened from the launcher's Twitter row, against the Twitter API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Twitter16405Test {
    /** The stand-in's newest tweet of mivorio; each older one has an id 1000 lower. */
    private static final long NEWEST = 1763000000000045000L;

    private Application app;
    private Twitter16405 timeline;
    private RecyclerView recycler;

    @BeforeClass
    public static void startServer() throws Exception {
        // startIfNotRunning lets this class and Start share a single server on the same port.
        TwitterApiServer.startIfNotRunning(Integer.getInteger("twitter.port", 18405));
    }

    @After
    public void restoreServer() {
        // Clearing the limit after every test keeps a rate-limit case from spilling into the next
        // test.
        System.clearProperty("twitter.requestLimit");
    }

    /** Taps the launcher's Twitter row, starts the screen its intent names and waits for the first fetch. */
    private void open() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((LinearLayout) launcher.findViewById(R.id.rootLayout)).getChildAt(3).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Twitter16405.class.getName(), intent.getComponent().getClassName());
        timeline = Robolectric.buildActivity(Twitter16405.class, intent).setup().get();
        recycler = timeline.findViewById(R.id.recycler);
        await();
    }

    /** Runs the main looper until the running fetch has handed back its result. */
    private void await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // do-while idles at least once, even if no fetch is running.
        do {
            // Sleeps between idles so that work outside the main looper can finish and post its
            // result.
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        } while (timeline.loading && System.currentTimeMillis() < deadline);
        // After the ten-second deadline this fails instead of hanging the run.
        assertFalse(timeline.loading);
    }

    /** Asserts that the list holds count tweets from the newest one down, without gaps or repeats. */
    private void assertShows(int count) {
        assertEquals(count, timeline.adapter.getItemCount());
        for (int i = 0; i < count; i++) {
            // For example, i = 2 must hold the id NEWEST - 2000.
            assertEquals(NEWEST - 1000L * i, timeline.adapter.getItem(i).getId());
        }
    }

    /** Long-presses the row at position, picks the context menu item at index and returns the started intent. */
    private Intent longPressAndPick(int position, int index) {
        assertTrue(recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick());
        // The context menu's items are indexed with follow at 0 and share at 1.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        return shadowOf(app).getNextStartedActivity();
    }

    private String rateLimitMessage(long minutes) {
        // The minute count fills the format argument of the resource string.
        return timeline.getString(R.string.twitter_rate_limit_exceeded_minutes, minutes);
    }

    @Test
    public void timelineShowsTheNewestTweets() throws Exception {
        open();
        // A first fetch brings 20 tweets.
        assertShows(20);
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("#45 New photos are up in the gallery", ((TextView) row.findViewById(R.id.tweet_text)).getText().toString());
        assertEquals("Mivorio Apps (@mivorio)", ((TextView) row.findViewById(R.id.tweet_user)).getText().toString());
    }

    @Test
    public void scrollingToTheEndAppendsOlderTweets() throws Exception {
        open();
        // Scrolling far past the end makes the list ask for older tweets: 20 more, then the last 5
        // of the 45.
        recycler.scrollBy(0, 100000);
        await();
        assertShows(40);
        recycler.scrollBy(0, 100000);
        await();
        assertShows(45);
        // Past the oldest tweet a fetch brings nothing.
        recycler.scrollBy(0, 100000);
        await();
        assertShows(45);
    }

    @Test
    public void pullAndRefreshItemPrependNewerTweets() throws Exception {
        open();
        // As if the five newest were posted after the first fetch.
        timeline.adapter.items.subList(0, 5).clear();
        timeline.adapter.notifyDataSetChanged();
        SwipeRefreshLayout swipe = timeline.findViewById(R.id.swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(swipe.isRefreshing());
        await();
        assertFalse(swipe.isRefreshing());
        // The pull must bring back exactly the five missing tweets, in order and without repeats.
        assertShows(20);

        // The toolbar is taken as the first child of main_content's parent, since the test finds
        // it by position.
        Toolbar toolbar = (Toolbar) ((ViewGroup) timeline.findViewById(R.id.main_content).getParent()).getChildAt(0);
        MenuItem refresh = toolbar.getMenu().findItem(R.id.refresh);
        assertTrue(shadowOf(timeline).clickMenuItem(R.id.refresh));
        assertNotNull(refresh.getActionView());
        await();
        assertNull(refresh.getActionView());
        // A refresh with nothing newer must add no duplicates.
        assertShows(20);
    }

    @Test
    public void shareStartsAChooserWithTheTweet() throws Exception {
        open();
        // Position 2 holds tweet #43, and index 1 picks share.
        Intent chooser = longPressAndPick(2, 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text is the tweet text, then " -- ", then the user line.
        assertEquals("#43 Sunset colours again -- Mivorio Apps (@mivorio)", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void followOpensTheUsersFollowPage() throws Exception {
        open();
        Intent follow = longPressAndPick(1, 0);
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals("https://twitter.com/intent/follow?screen_name=mivorio", follow.getDataString());
    }

    @Test
    public void pastTheLimitTheToastTellsTheWaitAndNoRequestIsSentUntilTheRetryTime() throws Exception {
        // With the limit at 0 the first fetch is answered as rate-limited, as the toast check
        // below shows.
        System.setProperty("twitter.requestLimit", "0");
        open();
        String retryTime = timeline.getRetryTime();
        // The retry time is kept as epoch milliseconds in a string, so the minutes left are (retry
        // - now) / 60000, rounded down.
        long minutes = (Long.parseLong(retryTime) - System.currentTimeMillis()) / 60000;
        String toast = ShadowToast.getTextOfLatestToast();
        // The screen computed its minutes a moment earlier, so one more minute is also accepted:
        // 900,000 ms left then becomes 899,990 here, which gives 14 instead of 15.
        assertTrue(toast, toast.equals(rateLimitMessage(minutes)) || toast.equals(rateLimitMessage(minutes + 1)));
        assertShows(0);

        // The server would answer now, but the saved retry time lies ahead: no request, the same toast.
        System.clearProperty("twitter.requestLimit");
        // The retry time still lies ahead, so no request is sent and only a second toast is shown.
        timeline.loadNewerTweets();
        await();
        assertEquals(2, ShadowToast.shownToastCount());
        assertShows(0);

        // A retry time a second in the past lets the next load go out and fill the list.
        timeline.saveRetryTime(Long.toString(System.currentTimeMillis() - 1000));
        timeline.loadNewerTweets();
        await();
        assertShows(20);
    }

    @Test
    public void otherFailuresShowTheirMessageAndEndTheFetch() throws Exception {
        String base = System.getProperty("twitter4j.restBaseURL");
        // The /none/ path makes every API call come back as 404; the finally block puts the base
        // URL back even if open() fails.
        System.setProperty("twitter4j.restBaseURL", base.replace("/1.1/", "/none/"));
        try {
            open();
        } finally {
            System.setProperty("twitter4j.restBaseURL", base);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("404"));
        assertShows(0);
        // A failed fetch must also stop the refresh spinner.
        assertFalse(((SwipeRefreshLayout) timeline.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void rateLimitWaitIsRoundedDownToWholeMinutesWithAFloorOfOne() throws Exception {
        open();
        long now = System.currentTimeMillis();
        // 150,000 ms is 2.5 minutes, which rounds down to 2.
        timeline.onRateLimited(new Date(now + 150000));
        assertEquals(rateLimitMessage(2), ShadowToast.getTextOfLatestToast());
        // 30,000 ms rounds down to 0, which the floor raises to 1.
        timeline.onRateLimited(new Date(now + 30000));
        assertEquals(rateLimitMessage(1), ShadowToast.getTextOfLatestToast());
        // A reset time already past still gives 1 minute.
        timeline.onRateLimited(new Date(now - 60000));
        assertEquals(rateLimitMessage(1), ShadowToast.getTextOfLatestToast());
    }
}
