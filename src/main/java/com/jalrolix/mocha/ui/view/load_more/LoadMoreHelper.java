package com.jalrolix.mocha.ui.view.load_more;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds and removes the header and footer views of a list whose adapter is a LoadMoreAdapter. A
 * list with another adapter is left unchanged.
 */
public class LoadMoreHelper {

    private static LoadMoreAdapter adapterOf(RecyclerView recyclerView) {
        if (recyclerView == null) return null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof LoadMoreAdapter ? (LoadMoreAdapter) adapter : null;
    }

    public static void addHeader(RecyclerView recyclerView, View view) {
        LoadMoreAdapter adapter = adapterOf(recyclerView);
        if (adapter != null) adapter.addHeaderView(view);
    }

    public static void addHeaderView(RecyclerView recyclerView, View view) {
        addHeader(recyclerView, view);
    }

    public static void setHeaderView(RecyclerView recyclerView, View view) {
        LoadMoreAdapter adapter = adapterOf(recyclerView);
        if (adapter != null) adapter.setHeaderView(view);
    }

    public static void removeHeader(RecyclerView recyclerView) {
        LoadMoreAdapter adapter = adapterOf(recyclerView);
        if (adapter != null) adapter.removeHeader();
    }

    public static void addFooter(RecyclerView recyclerView, View view) {
        LoadMoreAdapter adapter = adapterOf(recyclerView);
        if (adapter != null) adapter.addFooterView(view);
    }

    public static void addFooterView(RecyclerView recyclerView, View view) {
        addFooter(recyclerView, view);
    }

    public static void setFooterView(RecyclerView recyclerView, View view) {
        LoadMoreAdapter adapter = adapterOf(recyclerView);
        if (adapter != null) adapter.setFooterView(view);
    }

    public static void setFooter(RecyclerView recyclerView, View view) {
        setFooterView(recyclerView, view);
    }

    /**
     * The loading row becomes the list's only footer.
     */
    public static void attach(RecyclerView recyclerView, View loadingFooter) {
        setFooterView(recyclerView, loadingFooter);
    }

    public static void removeFooter(RecyclerView recyclerView) {
        LoadMoreAdapter adapter = adapterOf(recyclerView);
        if (adapter != null) adapter.removeFooter();
    }
}
