/*
 * Declares the views of a top-channel detail item, filled by its view binding: a circular avatar,
 * a status marker and a channel name. It also has a handler bound to clicks on the item's root
 * view.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;

public class TopChannelDetailHolder extends VideoListAdapter.ItemViewHolder {

    @BindView(R.id.iv_channel)
    CircleImageView ivChannel;
    @BindView(R.id.v_status)
    View vStatus;
    @BindView(R.id.tv_channel)
    TextView tvChannel;

    protected TopChannelDetailHolder() {
        super(null);
    }

    @OnClick(R.id.root_item)
    public void onViewClicked(View view) {
        throw null;
    }
}
