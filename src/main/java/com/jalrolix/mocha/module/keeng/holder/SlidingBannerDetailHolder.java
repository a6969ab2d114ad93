/*
 * Page of a sliding banner that inflates its own layout and loads the item's cover with the app's
 * shared image transformations. It shows the play icon only for items of type 3. The generated
 * binding class fills the view fields and routes root clicks to onViewClicked.
 */
package com.jalrolix.mocha.module.keeng.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.ui.tabvideo.BaseListAdapter;
import app.image.glide.GlideImageLoader;

import java.util.ArrayList;

public class SlidingBannerDetailHolder extends BaseListAdapter.BaseViewHolder {
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.icon_play)
    ImageView iconPlay;

    /**
     * The last AllModel bound here; a click acts on this model.
     */
    private AllModel model;
    private KeengItemListener listener;

    public SlidingBannerDetailHolder(KeengItemListener listener, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.holder_sliding_banner_detail_music, parent, false));
        this.listener = listener;
    }

    @Override
    public void bind(ArrayList<Object> item, final int position) {
        // Entries that are not AllModel are skipped and leave the previous model and images in
        // place.
        Object obj = item.get(position);
        if (obj instanceof AllModel) {
            model = (AllModel) obj;
            GlideImageLoader.loadWithTransformations(
                    model.getImage(), ivCover, ApplicationController.getInstance().getImageTransformations());
            iconPlay.setVisibility(model.getType() == 3 ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.root_item_sliding_banner_music)
    public void onViewClicked() {
        // Nothing happens before the first AllModel is bound, or when no listener is set.
        if (model != null && listener != null) {
            // Marks the model with source 16 before passing it on to the song-more callback.
            model.setSource(16);
            listener.onSongMoreClick(model);
        }
    }
}
