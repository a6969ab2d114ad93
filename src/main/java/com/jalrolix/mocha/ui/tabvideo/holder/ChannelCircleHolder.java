/*
 * Shows one channel as an avatar with its name and a dot that marks new videos. bindChannel stores
 * the channel and fills the views. Tapping the item clears the new-video flag, hides the dot,
 * saves the channel through ChannelDao and then notifies the listener.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.database.dao.ChannelDao;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelClickListener;

public class ChannelCircleHolder  extends VideoListAdapter.ItemViewHolder {
    @BindView(R.id.iv_channel)
    ImageView ivChannel;
    @BindView(R.id.v_status)
    View vStatus;
    @BindView(R.id.tv_channel)
    TextView tvChannel;
    private ChannelClickListener listener;
    private Channel channel;

    public ChannelCircleHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, ChannelCircleListener listener) {
        super(inflater.inflate(R.layout.item_channel_header, parent, false));
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    /**
     * Does nothing before a channel is bound; after that, the dot is visible only while the
     * channel reports new videos.
     */
    private void updateNewVideoStatus() {
        if (channel != null) {
            if (channel.isHaveNewVideo()) {
                vStatus.setVisibility(View.VISIBLE);
            } else {
                vStatus.setVisibility(View.GONE);
            }
        }
    }

    public void bindChannel(Channel channel) {
        this.channel = channel;
        tvChannel.setText(channel.getName());
        ImageBusiness.loadChannelAvatar(ivChannel, channel.getUrlImage());
        updateNewVideoStatus();
    }

    /**
     * Called through the debounced listener that ChannelCircleHolder_ViewBinding installs; it
     * expects bindChannel to have run first, because channel is used without a null check.
     */
    @OnClick(R.id.root_item)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.root_item) {
            channel.setHaveNewVideo(false);
            updateNewVideoStatus();
            // The channel is saved before the listener is called, so the stored channel already
            // has the flag cleared when the listener runs.
            ChannelDao.getInstance().insertOrUpdateChannel(channel);
            if (listener != null){
                listener.onChannelClicked(channel);
            }
        }
    }

    public interface ChannelCircleListener extends ChannelClickListener{
    }
}
