package com.mivorio.dev332857.app315250;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh fetches tweets newer than the first one shown.
 */
final class Twitter16405$2 implements SwipeRefreshLayout.OnRefreshListener {
    final Twitter16405 activity;

    Twitter16405$2(Twitter16405 activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        this.activity.loadNewerTweets();
    }
}
