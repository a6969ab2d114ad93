/*
 * Scroll listener for a RecyclerView that pauses or resumes Glide image requests as the scroll
 * state changes, then forwards every callback to an optional wrapped listener. The two pause flags
 * are fixed at construction.
 */
package com.jalrolix.mocha.ui.scroll;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Scroll listener for lists of images: pauses image loading while the list scrolls or flings, as
 * set, resumes it when the list stops, and passes every event on to the wrapped listener.
 */
public class RecyclerScrollHelper extends RecyclerView.OnScrollListener {
    private final Context context;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final RecyclerView.OnScrollListener externalListener;

    public RecyclerScrollHelper(Context context, boolean pauseOnScroll, boolean pauseOnFling,
                                RecyclerView.OnScrollListener externalListener) {
        // Keeping the application context means the helper holds no reference to the activity that
        // built it. Glide.with then returns the application-level request manager.
        this.context = context.getApplicationContext();
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.externalListener = externalListener;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Resume runs on every idle state, whatever the flags, so requests paused during a
                // drag or a fling restart once the list stops.
                Glide.with(context).resumeRequests();
                break;
            // DRAGGING is a finger moving the list. SETTLING is motion that continues after
            // release, such as a fling.
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll) Glide.with(context).pauseRequests();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) Glide.with(context).pauseRequests();
                break;
        }
        // Forwarding comes after the Glide call, so the wrapped listener sees the new loading
        // state.
        if (externalListener != null) externalListener.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // This only forwards; position changes do not affect image loading.
        if (externalListener != null) externalListener.onScrolled(recyclerView, dx, dy);
    }
}
