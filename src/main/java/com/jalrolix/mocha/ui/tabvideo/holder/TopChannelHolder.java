/*
 * Holder whose only view is a nested RecyclerView, assigned from the layout's recycler_view by
 * TopChannelHolder_ViewBinding.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.tabvideo.BaseListAdapter;

public class TopChannelHolder extends BaseListAdapter.BaseViewHolder {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    protected TopChannelHolder() {
        super(null);
    }
}
