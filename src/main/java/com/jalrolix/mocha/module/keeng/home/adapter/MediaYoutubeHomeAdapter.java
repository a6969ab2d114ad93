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

public class MediaYoutubeHomeAdapter extends BaseListAdapter<AllModel> {

    public MediaYoutubeHomeAdapter(Context context, List<AllModel> models, KeengItemListener listener) {
        super(context, models, listener);
    }

    @Override
    public int getItemCount() {
        // With load-more on and at least 9 models, the count is size. For example, 10 models give
        // 10 rows: positions 0-8 show models 1-9, and position 9 finds no model and becomes the
        // view-all tile. Otherwise the count is size minus 1, so 5 models give 4 rows and no tile.
        // A null list gives 0.
        return isShowLoadMore()  && (getItems() != null && getItems().size() >= 9) ? getItems().size(): getItems() != null ? getItems().size() - 1 : 0;
    }

    // Positions are shifted by one: position 0 shows the second model.
    public AllModel getItemOffset(int position) {
        // The size must exceed position + 1, so the extra row counted under load-more always
        // returns null.
        if (getItems() != null && getItems().size() > position + 1) {
            return getItems().get(position + 1);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(DetailViewHolder detailViewHolder, int position) {
        // Bind through the shifted lookup, not getItem, so rows stay aligned with getItemCount.
        final AllModel item = getItemOffset(position);
        if (item != null) {
            detailViewHolder.setVisible(R.id.image, true);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.tvTitle, true);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.tvContent, true);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.layout_view_all, false);
            detailViewHolder.setText(com.lumitel.superapp.R.id.tvTitle, item.getName());
            detailViewHolder.setText(com.lumitel.superapp.R.id.tvContent, item.getSinger());

            View view = detailViewHolder.getView(R.id.image);
            if (view instanceof ImageView) {
                // The index passed to the loader is the row position, not the model index.
                ImageBusiness.loadVideoThumbnailById(item.getImage(), (ImageView) view, position);
            }
            detailViewHolder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (listener != null) {
                        // Source 12 is set only when a listener exists, just before
                        // onSongMoreClick.
                        item.setSource(12);
                        listener.onSongMoreClick(item);
                    }
                }
            });
        } else if (isShowLoadMore()) {
            detailViewHolder.setVisible(R.id.image, false);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.tvTitle, false);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.tvContent, false);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.layout_view_all, true);
            detailViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewAction(v, MediaYoutubeHomeAdapter.this.getTag());
                    }
                }
            });

        }

    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(com.lumitel.superapp.R.layout.holder_media_youtube_home, null);
        return new DetailViewHolder(convertView);
    }

}
