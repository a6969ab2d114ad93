package com.jalrolix.mocha.module.keeng.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.holder.SongItemHolder;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

import java.util.List;

public class MediaSongHotAdapter extends BaseListAdapter<AllModel> {

    /**
     * This constructor is package-private, so only classes in this package can create the adapter.
     */
    MediaSongHotAdapter(Context context, List<AllModel> models, KeengItemListener listener) {
        super(context, models, listener);
    }

    /**
     * A row click sets source 12 on the model before passing it to onSongMoreClick. With no
     * listener, the model is left unchanged.
     */
    private void onItemClick(AllModel model, View view) {
        if (listener != null) {
            model.setSource(12);
            listener.onSongMoreClick(model);
        }
    }

    private void onMoreClick(AllModel model, View view) {
        if (listener != null) {
            listener.onSongClick(model);
        }
    }

    @Override
    public void onBindViewHolder(DetailViewHolder detailViewHolder, int i) {
        AllModel model = getItem(i);
        SongItemHolder holder = (SongItemHolder) detailViewHolder;
        // On a null model nothing is rebound, so the recycled row keeps whatever its previous bind
        // set, including click listeners.
        if (model != null) {
            holder.title.setText(model.getName());
            // An empty singer hides the line instead of showing blank text.
            if (TextUtils.isEmpty(model.getSinger())) {
                holder.singer.setVisibility(View.GONE);
            } else {
                holder.singer.setVisibility(View.VISIBLE);
                holder.singer.setText(model.getSinger());
                if (model.isDocQuyen()) {
                    holder.singer.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_docquyen), null, null, null);
                } else {
                    // The drawable is cleared explicitly because rows are recycled. Without this,
                    // a reused row would keep the docquyen badge from an earlier model.
                    holder.singer.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
            // This list does not use these fields of the shared SongItemHolder, so they are always
            // hidden and the option button is always shown.
            holder.listenCount.setVisibility(View.GONE);
            holder.position.setVisibility(View.GONE);
            holder.optionButton.setVisibility(View.VISIBLE);
            ImageBusiness.loadSongImageWithTransform(
                    holder.image,
                    model.getImage(),
                    i,
                    ApplicationController.getInstance().getActionBarHeight());

            holder.itemView.setOnClickListener(view -> onItemClick(model, view));
            holder.optionButton.setOnClickListener(view -> onMoreClick(model, view));
        }
    }

    @Override
    public SongItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_media_song_hot, null);
        return new SongItemHolder(convertView);
    }

}
