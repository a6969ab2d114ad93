package com.jalrolix.mocha.adapter;

import app.listener.ItemViewListener;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.ui.ItemClickListener;

/**
 * The group list of the contacts tab: group threads shown as the thread rows of MixedFeedAdapter.
 */
public class GroupThreadAdapter extends MixedFeedAdapter {

    public GroupThreadAdapter(BaseSlidingFragmentActivity activity, int maxItems, ItemViewListener adapterListener) {
        super(activity, maxItems, adapterListener);
    }

    public void setClickListener(ItemClickListener listener) {
        setListener(listener);
    }
}
