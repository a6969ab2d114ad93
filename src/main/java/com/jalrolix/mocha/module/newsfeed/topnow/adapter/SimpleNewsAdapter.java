/*
 * Binds a NewsItem into a simple row: the title, the time label, a visible description, the source
 * name and a cover image. Each view is set only when the layout contains its id. The time label
 * shows relative time for a positive timestamp, and otherwise the HTML date text. The cover uses
 * the full image rather than the thumbnail. Unlike the other news adapters, it has no view-type
 * branching and no fallback from the source name to the category name.
 */
package com.jalrolix.mocha.module.newsfeed.topnow.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

import java.util.List;

public class SimpleNewsAdapter extends BaseNewsAdapter<NewsItem, DetailViewHolder> {
    public SimpleNewsAdapter(Context context, int layoutResId, List<NewsItem> newsItems) {
        super(layoutResId, newsItems);
    }

    @Override
    protected void convert(DetailViewHolder holder, NewsItem newsItem) {
        if (newsItem != null) {
            if (holder.getView(R.id.tv_title) != null) {
                holder.setText(R.id.tv_title, newsItem.getTitle());
            }
            if (holder.getView(R.id.tv_datetime) != null) {
                holder.setVisible(R.id.tv_datetime, true);
                if (newsItem.getTimestamp() > 0) {
                    holder.setText(R.id.tv_datetime, TimeAgoFormatter.formatTimeAgo(context, newsItem.getTimestamp()));
                } else {
                    holder.setText(R.id.tv_datetime, Html.fromHtml(newsItem.getDateText()));
                }
            }
            if (holder.getView(R.id.tv_desc) != null) {
                // The description is forced visible, because layouts shared with other adapters
                // may hide it.
                holder.setVisible(R.id.tv_desc, true);
                holder.setText(R.id.tv_desc, newsItem.getDescription());
            }
            if (holder.getView(R.id.tv_category) != null) {
                // Only the source name is shown here; when it is empty the label is empty too,
                // with no category fallback.
                holder.setText(R.id.tv_category, newsItem.getSourceName());
            }
            if (holder.getView(R.id.iv_cover) != null) {
                ImageBusiness.loadImageRandomHome(newsItem.getImage(), (ImageView) holder.getView(R.id.iv_cover));
            }
        }
    }
}
