/*
 * Adapter for a horizontal playlist row whose cells are either a playlist or a trailing view-all
 * cell. The constructor switches load-more on, so a list of ten or more gets one extra position.
 * getItem returns null at that position, and onBindViewHolder then turns the cell's layouts to
 * view-all and reports the adapter's tag on click.
 */
package com.jalrolix.mocha.module.keeng.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.holder.GridHolder;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

import java.util.List;

public class PlaylistAdapter extends BaseListAdapter<PlayListModel> {
    public PlaylistAdapter(Context context, List<PlayListModel> items, KeengItemListener listener) {
        super(context, items, listener);
        this.setShowLoadMore(true);
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a root. onBindViewHolder casts every holder to GridHolder, so each
        // holder must come from this method.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_playlist_music, null);
        return new GridHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        PlayListModel item = getItem(position);
        GridHolder gridHolder = (GridHolder) holder;
        // Both branches set all four layout visibilities, because a recycled holder may last have
        // shown the other kind of cell.
        if (item != null) {
            holder.setViewVisible(R.id.layout_image, true);
            holder.setViewVisible(R.id.layout_option, false);
            holder.setViewVisible(R.id.layout_title, true);
            holder.setViewVisible(R.id.layout_view_all, false);
            gridHolder.title.setText(item.getName());
            String name = item.getNameUser();
            // The creator line is hidden when the user name is null or empty.
            if (TextUtils.isEmpty(name)) {
                gridHolder.created.setVisibility(View.GONE);
            } else {
                gridHolder.created.setVisibility(View.VISIBLE);
                gridHolder.created.setText(context.getString(R.string.create_by, name));
            }
            ImageBusiness.loadPlaylistCovers(item.getListAvatar(),
                    gridHolder.topLeftImage, gridHolder.topRightImage, gridHolder.bottomRightImage, gridHolder.bottomLeftImage, gridHolder.rightImageLayout);
            gridHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPlaylistClick(item);
                    }
                }
            });
        } else {
            // A null item arrives at the extra position past the list, for example position 12 of
            // a 12-item list. The click reports getTag(), which MusicHomeAdapter sets to the same
            // code as its header button.
            if (isShowLoadMore()) {
                holder.setViewVisible(R.id.layout_image, false);
                holder.setViewVisible(R.id.layout_option, false);
                holder.setViewVisible(R.id.layout_title, false);
                holder.setViewVisible(R.id.layout_view_all, true);
                gridHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onViewAction(v, getTag());
                        }
                    }
                });
            }
        }
    }
}
