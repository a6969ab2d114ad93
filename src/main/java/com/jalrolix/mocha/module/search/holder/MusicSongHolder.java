/*
 * Fills one search-result row for a music SearchModel and passes taps on it to the search
 * listener. The constructor reads the image domain once; bindData stores the item in song, sets
 * title and singer, and loads the cover from that domain plus the item's image path. Both click
 * handlers read song and require the listener to be a SearchModelListener, so they do nothing
 * before a SearchModel has been bound.
 */
package com.jalrolix.mocha.module.search.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.home.HomeImageLoader;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.listener.SearchModelListener;
import com.jalrolix.mocha.module.keeng.model.SearchModel;

public class MusicSongHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @Nullable
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @Nullable
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @Nullable
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.layout_root)
    View viewRoot;


    private SearchCallback listener;
    /**
     * Read once at construction, so rows bound later keep that domain even if it changes
     * afterwards.
     */
    private String imageBaseUrl;
    private SearchModel song;

    public MusicSongHolder(View view, Activity activity, SearchCallback listener, int type) {
        super(view);
        this.listener = listener;
        imageBaseUrl = DomainManager.getInstance(activity).getImageDomain();
    }

    @SuppressLint("SetTextI18n")
    public void bindData(Object item, int position, boolean isGrid, String keySearch) {

        if (item instanceof SearchModel) {
            song = (SearchModel) item;
            if (tvTitle != null) {
                tvTitle.setText(song.getFullName());
            }
            if (tvDescription != null) {
                tvDescription.setText(song.getFullSinger());
                // The singer line collapses when getFullSinger() is empty or null, so the title
                // stands alone.
                tvDescription.setVisibility(TextUtils.isEmpty(song.getFullSinger()) ? View.GONE : View.VISIBLE);
            }
            // The URL is plain concatenation: a domain X/ and an image a.jpg give X/a.jpg, so the
            // separator must come from one of the two parts.
            HomeImageLoader.displayImageRounded(imageBaseUrl + song.getImage(), ivCover, 19);
        }
    }

    @OnClick(R.id.layout_root)
    public void onClickItem() {
        // A row tap calls onModelSelected, while the more button below calls onEvent on the same
        // listener.
        if (listener instanceof SearchModelListener) {
            if (song != null)
                ((SearchModelListener) listener).onModelSelected(song);
        }

    }

    @OnClick(R.id.iv_more)
    public void onClickItemMore() {
        if (listener instanceof SearchModelListener) {
            if (song != null)
                listener.onEvent(song);
        }
    }
}
