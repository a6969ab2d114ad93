/*
 * Lays out a ranked channel list in a RecyclerView, where the first three items are merged into
 * one header row and each later item gets its own row. The position-to-item mapping in getItem
 * drives both the view type and the binding, so getItemCount, getItemViewType and onBindViewHolder
 * must all keep the same offset of two. Resume and pause toggle static modes on both holder
 * classes, so the change reaches every holder of those types at once.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.holder.LoadingFooterHolder;
import com.jalrolix.mocha.ui.tabvideo.holder.TopMoneyUploadHeaderHolder;
import com.jalrolix.mocha.ui.tabvideo.holder.TopMoneyUploadHolder;

import java.util.List;

class TopMoneyUploadAdapter extends VideoListAdapter {

    TopMoneyUploadAdapter(BaseSlidingFragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        // Fewer than three items cannot fill the header, so nothing is shown. Otherwise there is
        // one header row plus one row per item past the third: 5 items give 3 rows.
        if (items == null || items.size() < 3) return 0;
        return items.size() - 2;
    }

    // View types: 1 = header with the top three, 2 = channel row, -1 = loading footer
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            ItemObject item = getItem(position);
            if (item != null) {
                if (item.getType() == ItemType.LOAD_MORE) {
                    return -1;
                } else {
                    return 2;
                }
            }
        }
        // Reached when getItem finds no item for the position; onCreateViewHolder turns this type
        // into an empty placeholder holder.
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        TopMoneyUploadHolder.enableFallbackAvatar();
        TopMoneyUploadHeaderHolder.enablePlaceholderMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        TopMoneyUploadHolder.disableFallbackAvatar();
        TopMoneyUploadHeaderHolder.disablePlaceholderMode();
    }

    // The first three items are shown in the header, so rows after it are shifted by two
    public ItemObject getItem(int position) {
        // Negative positions stay negative and fall through to null. Example: position 1 maps to
        // index 3, while position 0 maps to index 2, which lies inside the header and yields null.
        if (position >= 0)
            position += 2;
        if (position < 3) return null;
        if (items.size() > position)
            return items.get(position);
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (holder instanceof TopMoneyUploadHeaderHolder) {
            if (items.size() >= 3) {
                // subList is a view backed by items, not a copy.
                List<ItemObject> headerItems = items.subList(0, 3);
                ((TopMoneyUploadHeaderHolder) holder).bindItems(headerItems);
            }
        } else if (holder instanceof TopMoneyUploadHolder) {
            ItemObject item = getItem(position);
            if (item != null) {
                Copyable data = item.getInfo();
                // Rows whose info is not a ChannelItem are left unbound.
                if (data instanceof TopMoneyUploadHolder.ChannelItem) {
                    ((TopMoneyUploadHolder) holder).bindData((TopMoneyUploadHolder.ChannelItem) data, position);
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
            case 1:
                // The adapter's listener must implement ChannelClickListener, or this cast throws
                // ClassCastException.
                return new TopMoneyUploadHeaderHolder(inflater, parent, (TopMoneyUploadHolder.ChannelClickListener) listener);
            case 2:
                return new TopMoneyUploadHolder(inflater, parent, (TopMoneyUploadHolder.ChannelClickListener) listener);
        }
        return new ItemViewHolder(inflater.inflate(R.layout.holder_empty, parent, false));
    }

    interface AdapterHolderListener extends TopMoneyUploadHolder.ChannelClickListener {

    }
}
