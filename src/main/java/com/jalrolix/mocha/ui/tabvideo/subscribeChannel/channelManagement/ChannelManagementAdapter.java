/*
 * Adapter for the channel management list. It maps the paging footer to its own view type and
 * builds channel holders for everything else. When only the follow text changed, it rebinds just
 * the subscription part of a row. The fragment calls onResume when a drag starts and onPause when
 * scrolling stops, which switches ChannelNormalHolder's placeholder mode on and off.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.holder.ChannelNormalHolder;
import com.jalrolix.mocha.ui.tabvideo.holder.LoadingFooterHolder;

import java.util.List;

class ChannelManagementAdapter extends VideoListAdapter {
    ChannelManagementAdapter(BaseSlidingFragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        ItemObject itemObject = items.get(position);
        // The footer item gets view type -1, which onCreateViewHolder turns into a
        // LoadingFooterHolder. Other items use the superclass type.
        if (itemObject.getType() == ItemType.LOAD_MORE) {
            return -1;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected Object getChangePayload2(ItemObject oldInfo, ItemObject newInfo) {
        // Returns a Bundle flagging "subscription" only when two channel items differ in follow
        // text, otherwise null. The old item's follow text must be non-null for the equals call.
        Bundle diff = new Bundle();
        Copyable oldItem = oldInfo.getInfo();
        Copyable newItem = newInfo.getInfo();
        if (oldItem instanceof ChannelNormalHolder.ChannelObject && newItem instanceof ChannelNormalHolder.ChannelObject){
            ChannelNormalHolder.ChannelObject oldChannel = (ChannelNormalHolder.ChannelObject) oldItem;
            ChannelNormalHolder.ChannelObject newChannel = (ChannelNormalHolder.ChannelObject) newItem;
            if (!oldChannel.getFollowText().equals(newChannel.getFollowText())) {
                diff.putBoolean("subscription", true);
            }
        }
        return diff.isEmpty() ? null : diff;
    }


    @Override
    public void onResume() {
        super.onResume();
        ChannelNormalHolder.enablePlaceholderMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        ChannelNormalHolder.disablePlaceholderMode();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Copyable info = items.get(position).getInfo();
        // Footer holders and non-channel items are left unbound.
        if (holder instanceof ChannelNormalHolder && info instanceof ChannelNormalHolder.ChannelObject) {
            ((ChannelNormalHolder) holder).bindChannel((ChannelNormalHolder.ChannelObject) info);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Only the first payload is read, and it must be the Bundle built by
            // getChangePayload2, or the cast fails.
            Bundle diff = (Bundle) payloads.get(0);
            if (holder instanceof ChannelNormalHolder) {
                ChannelNormalHolder channelNormalHolder = (ChannelNormalHolder) holder;
                if (diff.getBoolean("subscription", false)) {
                    channelNormalHolder.bindSubscriptionInfo();
                }
            }
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case -1:
                return new LoadingFooterHolder(inflater, parent);
            default:
                // The listener must implement ChannelListener or this cast throws; the fragment
                // supplies a ChannelActionListener.
                return new ChannelNormalHolder(inflater, parent, (ChannelNormalHolder.ChannelListener) listener);
        }
    }

    interface ChannelActionListener extends ChannelNormalHolder.ChannelListener {

    }
}
