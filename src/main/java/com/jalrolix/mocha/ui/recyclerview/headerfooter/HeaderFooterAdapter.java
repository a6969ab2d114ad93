package com.jalrolix.mocha.ui.recyclerview.headerfooter;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;

/**
 * The header and footer wrapper of the guest book, feed and contact lists.
 */
public class HeaderFooterAdapter extends LoadMoreAdapter {

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
