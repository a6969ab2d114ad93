/*
 * Declares the related-videos list adapter and its two row holders: a video row whose root layout,
 * thumbnail and title are marked for binding, and a spacer row with one root view. The companion
 * binding classes look up these annotated ids and fill these fields.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.tabvideo.BaseListAdapter;

public abstract class VideoRelatedAdapter extends BaseListAdapter<Object, LinearLayoutManager, RecyclerView.ViewHolder> {

    protected VideoRelatedAdapter() {
        // Hands BaseListAdapter a null Activity; subclasses reach the base only through this
        // protected constructor.
        super((Activity) null);
    }

    static class VideoRelatedHolder extends BaseViewHolder {
        @BindView(R.id.root_item_video_related)
        RelativeLayout rootItemVideoRelated;
        @BindView(R.id.iv_thumb)
        ImageView ivThumb;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        /**
         * Invoked by the binding's debouncing listener when the row root is tapped.
         */
        @OnClick(R.id.root_item_video_related)
        public void onViewClicked() {
            throw null;
        }

        protected VideoRelatedHolder() {
            super(null);
        }
    }

    /**
     * Spacer row; only rootSpace is bound for it.
     */
    static class SpaceHolder extends BaseListAdapter.BaseViewHolder {
        @BindView(R.id.root_space)
        View rootSpace;

        protected SpaceHolder() {
            super(null);
        }
    }
}
