/*
 * Declares the related-films list adapter and its two row holders: a film row with a clickable
 * root, a thumbnail and a title, and a spacer row. The ButterKnife annotations name the view ids
 * that each holder's binding class looks up and stores in these fields.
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

public abstract class FilmRelatedAdapter extends BaseListAdapter<Object, LinearLayoutManager, RecyclerView.ViewHolder> {

    /**
     * Passes BaseListAdapter a null Activity; this protected constructor is the only one, so
     * subclasses go through it.
     */
    protected FilmRelatedAdapter() {
        super((Activity) null);
    }

    static class FilmRelatedHolder extends BaseViewHolder {
        @BindView(R.id.root_item_film_related)
        RelativeLayout rootItemFilmRelated;
        @BindView(R.id.iv_thumb)
        ImageView ivThumb;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        /**
         * The binding class calls this from a debouncing listener on the row root whenever the
         * root is tapped.
         */
        @OnClick(R.id.root_item_film_related)
        public void onViewClicked() {
            throw null;
        }

        protected FilmRelatedHolder() {
            super(null);
        }
    }

    /**
     * Spacer row; its root view is the only field that gets bound.
     */
    static class SpaceHolder extends BaseListAdapter.BaseViewHolder {
        @BindView(R.id.root_space)
        View rootSpace;

        protected SpaceHolder() {
            super(null);
        }
    }
}
