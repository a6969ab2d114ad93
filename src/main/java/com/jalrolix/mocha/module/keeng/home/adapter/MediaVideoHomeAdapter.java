package com.jalrolix.mocha.module.keeng.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.holder.SongItemHolder;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

import java.util.List;

public class MediaVideoHomeAdapter extends BaseListAdapter<AllModel> {

    public MediaVideoHomeAdapter(Context context, List<AllModel> models, KeengItemListener listener) {
        super(context, models, listener);
    }

    @Override
    public int getItemCount() {
        // Shows at most four rows. For example, 7 models give 4 rows and 3 models give 3.
        return getItems().size() <= 4 ? getItems().size() : 4;
    }

    @Override
    public void onBindViewHolder(DetailViewHolder detailViewHolder, int i) {
        final AllModel model = getItem(i);
        // The cast holds because onCreateViewHolder below always returns a SongItemHolder.
        SongItemHolder holder = (SongItemHolder) detailViewHolder;
        // A null model leaves the recycled row as it was last bound.
        if (model != null) {
            holder.title.setText(model.getName());
            holder.singer.setText(model.getSinger());
            ImageBusiness.loadVideoThumbnailById(model.getImage(), holder.image, i);
            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (listener != null) {
                        // Source 12 is set only when a listener exists, just before
                        // onSongMoreClick.
                        model.setSource(12);
                        listener.onSongMoreClick(model);
                    }
                }
            });
        }
    }

    @Override
    public SongItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_media_video_home, null);
        return new SongItemHolder(convertView);
    }

}
