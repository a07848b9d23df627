/*
 * Supplies TweetFetchTask with its single request, a user's timeline: the base class runs it in
 * the background with execute's first argument as the screen name and turns the returned statuses
 * into Tweets.
 */
package com.mivorio.dev332857.app315250;

import java.util.Map;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Fetches the timeline of the screen name given to execute, with the task's paging; with none,
 * the newest tweets.
 */
public class TimelineFetchTask extends TweetFetchTask {
    public TimelineFetchTask(Map<String, String> cachedValues, Listener listener, String consumerKey, String consumerSecret,
                             String accessToken, String accessTokenSecret, Paging paging, boolean prepend) {
        super(cachedValues, listener, consumerKey, consumerSecret, accessToken, accessTokenSecret, paging, prepend);
    }

    @Override
    protected ResponseList<twitter4j.Status> fetch(Twitter twitter, String screenName) throws TwitterException {
        // A given paging selects the page or id range; a null paging takes the unpaged overload
        // rather than passing null through.
        return paging != null ? twitter.getUserTimeline(screenName, paging) : twitter.getUserTimeline(screenName);
    }
}
