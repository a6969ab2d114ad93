/*
 * List adapter that creates a ChannelCircleHolder for every row and binds the rows whose info is a
 * Channel. The adapter's listener reaches the holder only when it implements
 * ChannelAdapterListener.
 */
package com.jalrolix.mocha.ui.tabvideo.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.holder.ChannelCircleHolder;

/**
 * Horizontal list of round channel avatars; each row's info is a Channel.
 */
public class ChannelAdapter extends VideoListAdapter {

    public ChannelAdapter(BaseSlidingFragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A listener of any other type is passed as null, so the holder gets no channel callbacks.
        return new ChannelCircleHolder(inflater, parent,
                listener instanceof ChannelAdapterListener ? (ChannelAdapterListener) listener : null);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Copyable info = items.get(position).getInfo();
        // Rows whose holder or info is of another type are skipped without binding.
        if (holder instanceof ChannelCircleHolder && info instanceof Channel) {
            ((ChannelCircleHolder) holder).bindChannel((Channel) info);
        }
    }

    /**
     * Joins the adapter callbacks with the holder's channel callbacks, so one object can serve as
     * the listener for both.
     */
    public interface ChannelAdapterListener extends AdapterListener, ChannelCircleHolder.ChannelCircleListener {
    }
}
