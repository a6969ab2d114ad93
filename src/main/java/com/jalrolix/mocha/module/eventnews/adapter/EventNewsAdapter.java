/*
 * Binds one news item per row of an event news list: title, time, description, category and cover
 * image, plus click handlers. Row clicks go to onItemClicked and option-button taps go to
 * onItemLongClicked on a NewsItemListener. Each view is filled only if the row layout contains it,
 * so one adapter can serve the different layouts passed in as layoutResId.
 */
package com.jalrolix.mocha.module.eventnews.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.newsdetail.listener.NewsItemListener;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

import java.util.List;

public class EventNewsAdapter extends BaseNewsAdapter<NewsItem, DetailViewHolder> {
    private NewsItemListener listener;

    public EventNewsAdapter(Context context, int layoutResId, List<NewsItem> data, NewsItemListener listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    @Override
    protected void convert(final DetailViewHolder holder, final NewsItem item) {
        // A null item leaves the row unbound.
        if (item != null) {

            // Any exception while binding is logged and the row's click targets are cleared; the row
            // may stay partly filled instead of crashing the list.
            try {
                if (holder.getView(R.id.tv_title) != null)
                    holder.setText(R.id.tv_title, item.getTitle());

                if (holder.getView(R.id.tv_datetime) != null) {
                    holder.setVisible(R.id.tv_datetime, true);
                    // A positive timestamp becomes relative time; otherwise the date text is
                    // parsed as HTML and shown instead.
                    if (item.getTimestamp() > 0)
                        holder.setText(R.id.tv_datetime, TimeAgoFormatter.formatTimeAgo(context, item.getTimestamp()));
                    else
                        holder.setText(R.id.tv_datetime, Html.fromHtml(item.getDateText()));
                }

                if (holder.getView(R.id.tv_desc) != null) {
                    holder.setVisible(R.id.tv_desc, true);
                    holder.setText(R.id.tv_desc, item.getDescription());
                }

                // An empty category value falls back to the category name.
                if (holder.getView(R.id.tv_category)!=null)
                    holder.setText(R.id.tv_category, TextUtils.isEmpty(item.getCategory())? item.getCategoryName() : item.getCategory());

                // The whole image field is passed as one string, without splitting it on commas.
                if (holder.getView(R.id.iv_cover) != null)
                    ImageBusiness.loadImageRandomHome(item.getImageUrls(), (ImageView) holder.getView(R.id.iv_cover));

                if (holder.getView(R.id.button_option) != null) {
                    holder.setOnClickListener(R.id.button_option, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // Option taps are reported as long clicks, and only when a
                                // listener exists.
                                listener.onItemLongClicked(item);
                            }
                        }
                    });
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No null check here, so a click on the row needs a non-null listener.
                        listener.onItemClicked(item);
                    }
                });
            } catch (Exception e) {
                Logger.e("EventNewsAdapter", "convert failed", e);
                // Clearing the handlers stops a half-bound row from still firing a recycled
                // holder's old handlers for a different item.
                holder.itemView.setOnClickListener(null);
                View option = holder.getView(R.id.button_option);
                if (option != null)
                    option.setOnClickListener(null);
            }

        }
    }
}
