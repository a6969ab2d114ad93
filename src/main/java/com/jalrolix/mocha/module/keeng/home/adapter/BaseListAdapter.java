/*
 * Base for the nested home-list adapters: it holds a list, a listener and a string tag, and can
 * report one cell past the end of the list. getItem returns null at that extra position, which
 * subclasses treat as the view-all cell, and setTag stores the code that cell's click reports.
 */
package com.jalrolix.mocha.module.keeng.home.adapter;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

import java.util.List;

public abstract class BaseListAdapter<T> extends KeengBaseAdapter<DetailViewHolder> {

    protected KeengItemListener listener;
    private List<T> items;
    private boolean showLoadMore = false;
    private String tag2;

    public BaseListAdapter(Context context, List<T> items, KeengItemListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
    }

    public List<T> getItems() {
        return items;
    }

    public String getTag() {
        return tag2;
    }

    /**
     * Returns null for any position at or past the end of the list, including the extra cell
     * getItemCount may add.
     */
    public T getItem(int position) {
        if (items != null && items.size() > position)
            return items.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        // One extra cell for "view all" when the list is long enough
        if (showLoadMore && items != null && items.size() >= 10) {
            // For example, 12 items with load-more on gives 13 cells, while 9 items gives 9.
            return items.size() + 1;
        } else if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public boolean isShowLoadMore() {
        return showLoadMore;
    }

    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    public void setTag(String tag2) {
        this.tag2 = tag2;
    }
}
