/*
 * Adapter that shows each image of a feed post as a share row. Every non-null ImageContent gets
 * view type 1 and a ShareImageOnSocialHolder, while a null item falls to type -1 and an unbound
 * EmptyViewHolder.
 */
package com.jalrolix.mocha.module.share.content;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.module.share.holder.ShareImageOnSocialHolder;

public class ShareImageAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, FeedContent.ImageContent> {

    public ShareImageAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        FeedContent.ImageContent item = getItem(position);
        if (item != null) {
            // Only one real layout exists, so the type just separates present items from null
            // ones.
            return 1;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Empty rows carry nothing to bind, so only the image holder is filled.
        if (holder instanceof ShareImageOnSocialHolder) {
            holder.bind(getItem(position), position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new ShareImageOnSocialHolder(inflater.inflate(R.layout.holder_share_image_on_social, parent, false), activity);
            default:
                return new EmptyViewHolder(inflater, parent);
        }
    }
}
