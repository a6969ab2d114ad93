/*
 * Binds singer topics into cells that show an avatar and a name. When no topic exists at a
 * position and load-more is enabled, the cell becomes a view-all link instead. Each bind sets all
 * three child views visible or hidden and installs a fresh click listener, because holders are
 * reused across both kinds of cell. Topic clicks go to onTopicItemClick, and the view-all click
 * goes to onViewAction with the adapter's tag.
 */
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

public class ChildSingerAdapter extends BaseListAdapter<Topic> {

    public ChildSingerAdapter(Context context, List<Topic> data, KeengItemListener listener) {
        super(context, data, listener);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int pos) {
        Topic item = getItem(pos);
        if (item != null) {
            holder.setVisible(R.id.image, true);
            holder.setVisible(com.lumitel.superapp.R.id.layout_view_all, false);
            holder.setVisible(com.lumitel.superapp.R.id.tvTitle, true);

            holder.setText(com.lumitel.superapp.R.id.tvTitle, item.getName());

            // The loader is called only when the image id resolves to an ImageView, so a different
            // view there is skipped rather than cast.
            View v = holder.getView(R.id.image);
            if (v instanceof ImageView)
                ImageBusiness.loadSingerImage(item.getAvatar(), (ImageView) v, pos);

            // The listener captures this bind's item and replaces the one from any earlier bind,
            // so a recycled cell reports its current topic.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onTopicItemClick(item);
                }
            });
        } else if (isShowLoadMore()) {
            // no item at this position: show the "view all" cell instead
            holder.setVisible(R.id.image, false);
            holder.setVisible(com.lumitel.superapp.R.id.tvTitle, false);
            holder.setVisible(com.lumitel.superapp.R.id.layout_view_all, true);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onViewAction(view, getTag());
                }
            });
        }
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root element's layout_ attributes are not turned into
        // layout params; the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(com.lumitel.superapp.R.layout.holder_child_singer_home, null);
        return new DetailViewHolder(itemView);
    }
}
