package com.jalrolix.mocha.module.newdetails.view;

import com.lumitel.superapp.R;

/**
 * The load-more footer of a BaseNewsAdapter: one layout with a loading, a failed (tap to retry)
 * and an end-of-list view, of which the adapter's load status shows one.
 */
public class ItemListenerAdapter {

    public int getLayoutId() {
        return R.layout.item_news_load_more;
    }

    public void bind(DetailViewHolder holder, int loadStatus) {
        holder.setVisible(R.id.load_more_loading_view, loadStatus == BaseNewsAdapter.STATUS_LOADING);
        holder.setVisible(R.id.load_more_load_fail_view, loadStatus == BaseNewsAdapter.STATUS_FAIL);
        holder.setVisible(R.id.load_more_load_end_view, loadStatus == BaseNewsAdapter.STATUS_END);
    }
}
