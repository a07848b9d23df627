/*
 * Immutable record that TweetFetchTask fills from each fetched status and TweetAdapter reads for
 * its rows and its follow link.
 */
package com.mivorio.dev332857.app315250;

/**
 * A tweet as the timeline shows it: its id, text and the name and screen name of its user.
 */
public class Tweet {
    private final long id;
    private final String text;
    private final String userName;
    private final String screenName;

    public Tweet(long id, String text, String userName, String screenName) {
        this.id = id;
        this.text = text;
        this.userName = userName;
        this.screenName = screenName;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getUserName() {
        return userName;
    }

    public String getScreenName() {
        return screenName;
    }

    /** A tweet is valid when it has an id and a text. */
    public boolean isValid() {
        // Ids must be positive, so 0 or a negative id counts as missing; an empty text still
        // passes, only null fails.
        return id > 0 && text != null;
    }
}
