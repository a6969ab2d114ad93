/*
 * Scroll listener for an AbsListView that pauses or resumes Glide image requests by scroll state
 * and forwards both callbacks to an optional wrapped listener. It works the same way as the
 * RecyclerView helper, but with the list view's state constants.
 */
package com.jalrolix.mocha.ui.scroll;

import android.content.Context;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;

/**
 * The list-view form of RecyclerScrollHelper: pauses image loading while scrolling or flinging,
 * as set, and passes every event on to the wrapped listener.
 */
public class ScrollHomeHelper implements AbsListView.OnScrollListener {
    private final Context context;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final AbsListView.OnScrollListener externalListener;

    public ScrollHomeHelper(Context context, boolean pauseOnScroll, boolean pauseOnFling,
                            AbsListView.OnScrollListener externalListener) {
        // The application context keeps the listener from holding the activity, and Glide uses its
        // application-level request manager.
        this.context = context.getApplicationContext();
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.externalListener = externalListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Idle always resumes, so a pause from either flag ends when the list stops.
                Glide.with(context).resumeRequests();
                break;
            // TOUCH_SCROLL is finger-driven movement. FLING is movement that continues after the
            // finger lifts.
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) Glide.with(context).pauseRequests();
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) Glide.with(context).pauseRequests();
                break;
        }
        // Forwarded after the pause or resume, so the wrapped listener sees the updated loading
        // state.
        if (externalListener != null) externalListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position callbacks only pass through; they never change image loading.
        if (externalListener != null) {
            externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
