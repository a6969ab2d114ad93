/*
 * Shows one image of a feed post in a list. bind loads a local file when the content has a path,
 * otherwise a thumbnail URL resolved through the application.
 */
package com.jalrolix.mocha.module.share.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;

public class ShareImageOnSocialHolder extends BaseRecyclerAdapter.BaseViewHolder{
    @Nullable
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    /**
     * Needed only to reach the application for the thumbnail URL; if it is null, bind loads
     * nothing.
     */
    private Activity activity;

    public ShareImageOnSocialHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void bind(Object object, int position) {
        // Objects of any other class are ignored and the image view keeps its previous content.
        if(object instanceof FeedContent.ImageContent){
            FeedContent.ImageContent menuOnMedia = ((FeedContent.ImageContent) object);
            if (activity == null) return;
            String filePath = menuOnMedia.getFilePath();
            // A non-empty local path takes priority over the remote thumbnail. TextUtils.isEmpty
            // treats null and an empty string alike.
            if (!TextUtils.isEmpty(filePath)) {
                ImageBusiness.loadImageFromFileHome(ivCover, filePath);
            } else {
                // The application must be an ApplicationController, otherwise the cast throws
                // ClassCastException.
                ImageBusiness.loadImageHome(ivCover, menuOnMedia.getThumbUrl((com.jalrolix.mocha.app.ApplicationController) activity.getApplication()));
            }
        }
    }
}
