package com.jalrolix.mocha.ui.view.load_more;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore when a downward scroll brings the list within the threshold of its last row.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final int threshold;

    public LoadMoreScrollListener(int threshold) {
        this.threshold = threshold;
    }

    /**
     * The list that reached its end. Subclasses start the next page here.
     */
    public void onLoadMore(View view) {
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int last;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            last = 0;
            for (int p : positions) last = Math.max(last, p);
        } else {
            return;
        }
        if (manager.getItemCount() > 0 && last + threshold >= manager.getItemCount() - 1) {
            onLoadMore(recyclerView);
        }
    }
}
