package com.mivorio.dev332857.app315250;

import android.support.v7.widget.RecyclerView;

/**
 * Loads older tweets once the last item in the list becomes visible.
 */
final class Twitter16405$1 extends RecyclerView.OnScrollListener {
    final Twitter16405 activity;

    Twitter16405$1(Twitter16405 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        super.onScrolled(recyclerView, i, i2);

        int visibleItemCount = this.activity.layoutManager.getChildCount();
        int totalItemCount = this.activity.layoutManager.getItemCount();
        int firstVisibleItem = this.activity.layoutManager.findFirstVisibleItemPosition();

        // With first visible 15, 5 visible and 20 in total, 20 >= 20 starts a load.
        if (!this.activity.loading && visibleItemCount + firstVisibleItem >= totalItemCount) {
            this.activity.loadOlderTweets();
        }
    }
}
