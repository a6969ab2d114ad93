/*
 * A view holder subclass that passes a null item view to its base.
 */
package com.jalrolix.mocha.activity;

import com.jalrolix.mocha.ui.tabvideo.BaseListAdapter;

public class ActivityTabBase extends BaseListAdapter.BaseViewHolder {
    protected ActivityTabBase() {
        super(null);
    }
}
