/*
 * Wraps one row's view for RecyclerView adapters. getView looks up a child by id once and caches
 * it, and every setter builds on getView. The setters skip ids that are not found in the row, so a
 * layout without that child is left unchanged. Each setter returns the holder, so calls can be
 * chained. The three id sets start empty and are changed only through the sets their getters
 * return.
 */
package com.jalrolix.mocha.module.newdetails.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Row holder that caches its child views by id and offers small setters for them. The id sets tell
 * RecyclerTouchListener which child views take their own clicks.
 */
public class DetailViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    /**
     * Cache of found children keyed by view id. An id that is not found is not cached, so it is
     * looked up again on each call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Insertion-ordered sets handed out as they are, so callers add and remove ids directly on the
     * returned sets.
     */
    private final Set<Integer> clickableIds = new LinkedHashSet<>();
    private final Set<Integer> longClickableIds = new LinkedHashSet<>();
    private final Set<Integer> excludedIds = new LinkedHashSet<>();

    public DetailViewHolder(View view) {
        super(view);
        rootView = view;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return (V) view;
    }

    public View getContentView() {
        return itemView;
    }

    public <V extends View> V findView(int viewId) {
        return getView(viewId);
    }

    public DetailViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) view.setText(text);
        return this;
    }

    public DetailViewHolder setText(int viewId, int textRes) {
        TextView view = getView(viewId);
        if (view != null) view.setText(textRes);
        return this;
    }

    public DetailViewHolder setImage(int viewId, int imageRes) {
        ImageView view = getView(viewId);
        if (view != null) view.setImageResource(imageRes);
        return this;
    }

    public DetailViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public DetailViewHolder setViewVisible(int viewId, boolean visible) {
        return setVisible(viewId, visible);
    }

    public DetailViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) view.setOnClickListener(listener);
        return this;
    }

    public DetailViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        return setOnClickListener(viewId, listener);
    }

    public Set<Integer> getClickableIds() {
        return clickableIds;
    }

    public Set<Integer> getLongClickableIds() {
        return longClickableIds;
    }

    public Set<Integer> getExcludedIds() {
        return excludedIds;
    }
}
