/*
 * Runs one Twitter request per execute and reports the outcome to its Listener. The subclass's
 * fetch supplies the call; doInBackground checks the saved retry time, builds a client, turns the
 * statuses into Tweets and collects users' names missing from cachedValues; onPostExecute then
 * picks one report on the main thread. The two halves share state only through rateLimitReset,
 * errorMessage and cache, which doInBackground writes and onPostExecute reads, so each task
 * instance serves one execute, as AsyncTask itself allows.
 */
package com.mivorio.dev332857.app315250;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Fetches tweets in the background and hands them to its Listener. While a saved retry time lies
 * ahead no request is sent; a rate-limit answer saves its reset time as the retry time.
 */
public abstract class TweetFetchTask extends AsyncTask<String, Void, List<Tweet>> {
    public interface Listener {
        /** time is the retry time in milliseconds since the epoch. */
        void saveRetryTime(String time);

        /** The saved retry time, or "" when none was saved. */
        String getRetryTime();

        void showToast(String message);

        void onRateLimited(Date timestamp);

        void onTweetsLoaded(List<Tweet> tweets, HashMap<String, String> cache, boolean prepend, Paging paging);
    }

    /**
     * Only read here, to skip screen names already known; it is never written.
     */
    private final Map<String, String> cachedValues;
    private final Listener listener;
    private final String consumerKey;
    private final String consumerSecret;
    private final String accessToken;
    private final String accessTokenSecret;
    protected final Paging paging;
    private final boolean prepend;

    /** Users' names by screen name, for those the cache doesn't hold yet. */
    private final HashMap<String, String> cache = new HashMap<>();
    /**
     * Non-null means this run ends as a rate limit, whether from the saved retry time or from a
     * fresh rate-limit error.
     */
    private Date rateLimitReset = null;
    /**
     * Set only for failures that are not rate limits with a known reset time.
     */
    private String errorMessage = null;

    protected TweetFetchTask(Map<String, String> cachedValues, Listener listener, String consumerKey, String consumerSecret,
                             String accessToken, String accessTokenSecret, Paging paging, boolean prepend) {
        this.cachedValues = cachedValues;
        this.listener = listener;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
        this.paging = paging;
        this.prepend = prepend;
    }

    /** Sends the request for arg; twitter4j.Status, as AsyncTask.Status is in scope. */
    protected abstract ResponseList<twitter4j.Status> fetch(Twitter twitter, String arg) throws TwitterException;

    @Override
    protected List<Tweet> doInBackground(String... args) {
        String retryTime = listener.getRetryTime();
        // A saved time at or before now falls through to a fresh request; only one still ahead
        // blocks it, for example a saved value 1000 ms later than the current clock.
        if (retryTime != null && !retryTime.equals("") && Long.parseLong(retryTime) > System.currentTimeMillis()) {
            // No request is sent; onPostExecute reports this same saved time through
            // onRateLimited.
            rateLimitReset = new Date(Long.parseLong(retryTime));
            return null;
        }

        // OAuth 1 with the given tokens, even empty ones: twitter4j sends no request without them.
        ConfigurationBuilder configuration = new ConfigurationBuilder()
                .setOAuthConsumerKey(consumerKey)
                .setOAuthConsumerSecret(consumerSecret)
                .setOAuthAccessToken(accessToken)
                .setOAuthAccessTokenSecret(accessTokenSecret);
        Twitter twitter = new TwitterFactory(configuration.build()).getInstance();
        try {
            List<Tweet> tweets = new ArrayList<>();
            // Only args[0] is read, so execute needs at least one argument.
            for (twitter4j.Status status : fetch(twitter, args[0])) {
                String screenName = status.getUser().getScreenName();
                tweets.add(new Tweet(status.getId(), status.getText(), status.getUser().getName(), screenName));
                // Keeps cache to additions to cachedValues; a screen name seen twice in one
                // response keeps the name from its last status.
                if (!cachedValues.containsKey(screenName)) {
                    cache.put(screenName, status.getUser().getName());
                }
            }
            return tweets;
        } catch (TwitterException e) {
            // A rate-limit error without its status has no reset time, so it takes the generic
            // message branch instead.
            if (e.exceededRateLimitation() && e.getRateLimitStatus() != null) {
                // Reset time comes in epoch seconds; 1000L makes the multiply a long one, since
                // epoch seconds times 1000 exceed the int range.
                rateLimitReset = new Date(e.getRateLimitStatus().getResetTimeInSeconds() * 1000L);
                // Saved as decimal milliseconds, the form the check at the top of doInBackground
                // parses on the next run.
                listener.saveRetryTime(Long.toString(rateLimitReset.getTime()));
            } else {
                // Prefers Twitter's own error text and falls back to the exception's message when
                // that is absent.
                errorMessage = e.getErrorMessage() != null ? e.getErrorMessage() : e.getMessage();
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Tweet> tweets) {
        // A rate limit ends the report here: onTweetsLoaded is not called, so the listener sees
        // only onRateLimited.
        if (rateLimitReset != null) {
            listener.onRateLimited(rateLimitReset);
            return;
        }
        if (errorMessage != null) {
            listener.showToast(errorMessage);
        }
        // Also reached after an error, with tweets null and cache holding whatever was collected;
        // a listener must accept a null list.
        listener.onTweetsLoaded(tweets, cache, prepend, paging);
    }
}
