/*
 * Binds a list of Tweets to RecyclerView rows and puts a follow-or-share context menu on each. The
 * adapter keeps the caller's list itself, not a copy, so whoever changes items must notify the
 * adapter. Each TweetViewHolder registers itself as its row's context-menu listener and stamps
 * both menu items with the row's adapter position as group id; the handler of the chosen item
 * reads that position back and can pass it to followUser, which maps it to a tweet again.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A row per tweet: its text and its user. A long press offers to follow the user or share the
 * tweet; the menu items carry the row's position as their group id.
 */
public class TweetAdapter extends RecyclerView.Adapter<TweetAdapter.TweetViewHolder> {
    /** Twitter's follow page; the user's screen name is appended. */
    private static final String FOLLOW_URL = "https://twitter.com/intent/follow?screen_name=";

    /**
     * Public and shared with the caller; getItem, getItemCount and binding all read it live.
     */
    public final List<Tweet> items;
    private final Context context;

    public TweetAdapter(Context context, List<Tweet> items) {
        this.context = context;
        this.items = items;
    }

    public Tweet getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TweetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TweetViewHolder(LayoutInflater.from(context).inflate(R.layout.tweet_row, parent, false));
    }

    @Override
    public void onBindViewHolder(TweetViewHolder holder, int position) {
        Tweet tweet = items.get(position);
        holder.text.setText(tweet.getText());
        // tweet_user is a format string taking the user's name first and the screen name second.
        holder.user.setText(context.getString(R.string.tweet_user, tweet.getUserName(), tweet.getScreenName()));
    }

    /**
     * Opens the follow page of the user of the tweet at position; a position outside the list does
     * nothing.
     */
    public void followUser(Activity activity, int position, int requestCode) {
        // Guards against stale positions, such as NO_POSITION (-1) from a row whose data changed
        // before the menu item was picked, or a list shrunk since.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // The screen name is URI-encoded before being appended, so characters such as spaces or
        // ampersands cannot change the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FOLLOW_URL + Uri.encode(items.get(position).getScreenName())));
        try {
            // Started for a result, so the activity's onActivityResult gets requestCode back once
            // the user returns.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            // No app can show the follow page
        }
    }

    public static final class TweetViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        final TextView text;
        final TextView user;

        TweetViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tweet_text);
            user = (TextView) itemView.findViewById(R.id.tweet_user);
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            // Read when the menu opens, not when the row was bound; it is -1 while the row's data
            // awaits a layout update, and followUser then ignores it.
            final int position = getAdapterPosition();
            // Group id carries the row, item id the action; a handler needs both to know what to
            // do to which tweet.
            menu.add(position, R.id.follow_user, Menu.NONE, R.string.tweet_context_menu_follow_user);
            menu.add(position, R.id.share, Menu.NONE, R.string.tweet_context_menu_share);
        }
    }
}
