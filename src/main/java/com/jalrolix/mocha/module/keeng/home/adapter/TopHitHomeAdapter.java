package com.jalrolix.mocha.module.keeng.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

import java.util.List;

/**
 * Shows topic covers. A position without a model becomes a view-all tile when load-more is on.
 */
public class TopHitHomeAdapter extends BaseListAdapter<Topic> {

    public TopHitHomeAdapter(Context context, List<Topic> models, KeengItemListener listener) {
        super(context, models, listener);
    }

    @Override
    public void onBindViewHolder(final DetailViewHolder detailViewHolder, int i) {
        final Topic model = getItem(i);
        // Each branch sets the visibility of all three views because one holder is recycled
        // between cover rows and the view-all row.
        if (model != null) {
            detailViewHolder.setVisible(R.id.image, true);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.layout_view_all, false);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.tvTitle, false);
            View view = detailViewHolder.getView(R.id.image);
            if (view instanceof ImageView) {
                ImageBusiness.loadVideoThumbnailById(model.getCover(), (ImageView) view, i);
            }
            // The listener is checked at click time, not bind time, so it can be set or cleared
            // after binding.
            detailViewHolder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Topic rows here report through onTopicMoreClick.
                    if (listener != null)
                        listener.onTopicMoreClick(model);
                }
            });
        } else if (isShowLoadMore()) {
            // Reached only for a null item. With load-more off, the holder keeps its previous
            // state.
            detailViewHolder.setVisible(R.id.image, false);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.tvTitle, false);
            detailViewHolder.setVisible(com.lumitel.superapp.R.id.layout_view_all, true);
            detailViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewAction(v, TopHitHomeAdapter.this.getTag());
                    }
                }
            });

        }

    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(com.lumitel.superapp.R.layout.holder_top_hit_home, null);
        return new DetailViewHolder(convertView);
    }

}
