package com.jalrolix.mocha.module.keeng.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

import java.util.List;

public class ChildAlbumHomeAdapter extends BaseListAdapter<AllModel> {

    public ChildAlbumHomeAdapter(Context context, List<AllModel> models, KeengItemListener listener) {
        super(context, models, listener);
        // Load-more is forced on, so any position with no model always renders as the view-all
        // tile, never as a blank row.
        setShowLoadMore(true);
    }

    @Override
    public void onBindViewHolder(final DetailViewHolder detailViewHolder, int i) {
        final AllModel model = getItem(i);
        // Each branch sets all four views because one holder is recycled between album rows and
        // the view-all row.
        if (model != null) {
            detailViewHolder.setVisible(R.id.image, true);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.tvTitle, true);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.tvContent, true);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.layout_view_all, false);
            detailViewHolder.setText(com.lumitel.superapp.R.id.tvTitle, model.getName());
            detailViewHolder.setText(com.lumitel.superapp.R.id.tvContent, model.getSinger());

            View view = detailViewHolder.getView(R.id.image);
            if (view instanceof ImageView) {
                // Album rows use the album thumbnail loader, not the video one.
                ImageBusiness.loadAlbumThumbnail(model.getImage(), (ImageView) view, i);
            }
            // Unlike the song and video adapters, the album click passes the model to
            // onSongMoreClick without setting a source.
            detailViewHolder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (listener != null)
                        listener.onSongMoreClick(model);
                }
            });
        } else if (isShowLoadMore()) {
            // Title and content are hidden here so text from a previously bound album does not
            // remain on the tile.
            detailViewHolder.setVisible(R.id.image, false);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.tvTitle, false);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.tvContent, false);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.layout_view_all, true);
            detailViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewAction(v, ChildAlbumHomeAdapter.this.getTag());
                    }
                }
            });

        }

    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(com.lumitel.superapp.R.layout.holder_child_album_home, null);
        return new DetailViewHolder(convertView);
    }

}
