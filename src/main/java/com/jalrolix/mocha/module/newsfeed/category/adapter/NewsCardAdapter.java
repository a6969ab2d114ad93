/*
 * Binds one NewsItem into a news card row whose layout is picked by the viewType given at
 * construction. Type 7 shows a title and a cover image, with a per-position aspect ratio or a
 * compact thumbnail. Type 135 shows a title and an image and hides the description. Every other
 * type formats the title by item type. After that branch, each type fills the category label and
 * the time label the same way. Each view is touched only when the layout contains it, so one
 * adapter can serve layouts that lack some of these ids.
 */
package com.jalrolix.mocha.module.newsfeed.category.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.news.NewsUtils;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.CustomImageRatio;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

import java.util.List;

public class NewsCardAdapter extends BaseNewsAdapter<NewsItem, DetailViewHolder> {
    /**
     * Only set from the constructor; 7 and 135 get special handling in convert, and any other
     * value takes the typed-title path.
     */
    private int viewType = -1;
    /**
     * Starts false and is never assigned in this class, so type 7 always takes the
     * ratio-and-poster branch.
     */
    private boolean compactCover = false;

    public NewsCardAdapter(Context context, int layoutResId, List<NewsItem> newsItems,
                           int viewType) {
        super(layoutResId, newsItems);
        this.viewType = viewType;
    }

    @Override
    protected void convert(DetailViewHolder holder, NewsItem newsItem) {
        if (newsItem != null) {
            if (viewType == 7) {
                if (holder.getView(R.id.tv_title) != null) {
                    holder.setText(R.id.tv_title, newsItem.getTitle());
                }
                if (holder.getView(R.id.iv_cover) != null) {
                    if (!compactCover) {
                        if (holder.getView(R.id.tv_desc) != null) {
                            holder.setVisible(R.id.tv_desc, false);
                        }
                        // items at positions 1 and 2 get a taller cover
                        CustomImageRatio imageView = (CustomImageRatio) holder.getView(R.id.iv_cover);
                        // Position 0 and positions 3 and up get 0.5625 (9/16), while positions 1
                        // and 2 get 0.65625 (21/32). For example, position 4 falls to the else
                        // branch and gets 0.5625.
                        if (holder.getAdapterPosition() == 0) {
                            imageView.setRatio(0.5625f);
                        } else if (holder.getAdapterPosition() == 1 || holder.getAdapterPosition() == 2) {
                            imageView.setRatio(0.65625f);
                        } else {
                            imageView.setRatio(0.5625f);
                        }
                        // The full-size branch loads getImage as a poster, while the compact
                        // branch below loads getThumbnail.
                        ImageBusiness.loadPosterImage(newsItem.getImage(), imageView);

                    } else {
                        if (holder.getView(R.id.tv_desc) != null) {
                            holder.setVisible(R.id.tv_desc, false);
                        }
                        ImageBusiness.loadImageRandomHome(newsItem.getThumbnail(), (ImageView) holder.getView(R.id.iv_cover));
                    }
                }
            } else {
                // Type 135 sets the title as plain text, without the type-based formatting used
                // for other types.
                if (viewType == 135) {
                    if (holder.getView(R.id.tv_title) != null) {
                        holder.setText(R.id.tv_title, newsItem.getTitle());
                    }
                    if (holder.getView(R.id.iv_cover) != null) {
                        ImageBusiness.loadImageRandomHome(newsItem.getImage(), (ImageView) holder.getView(R.id.iv_cover));
                    }
                    if (holder.getView(R.id.tv_desc) != null) {
                        holder.setVisible(R.id.tv_desc, false);
                    }
                } else {
                    if (holder.getView(R.id.tv_title) != null) {
                        // NewsUtils.setTextWithType gets the item's type along with the title, so
                        // the title's look can differ by type.
                        NewsUtils.setTextWithType(holder.getView(R.id.tv_title), newsItem.getTitle(), newsItem.getType());
                    }
                    if (holder.getView(R.id.iv_cover) != null) {
                        ImageBusiness.loadImageRandomHome(newsItem.getImage(), (ImageView) holder.getView(R.id.iv_cover));
                    }
                }
            }
            if (holder.getView(R.id.tv_category) != null) {
                // Falls back to the category name when the source name is null or empty. For
                // example, source "" with category "Sports" shows "Sports".
                String sourceName = TextUtils.isEmpty(newsItem.getSourceName()) ? newsItem.getCategoryName() : newsItem.getSourceName();
                holder.setText(R.id.tv_category, sourceName);
            }


            if (holder.getView(R.id.tv_datetime) != null) {
                // A positive timestamp is shown relative to now. Zero or a negative value falls
                // back to the server's date text, parsed as HTML.
                if (newsItem.getTimestamp() > 0) {
                    holder.setText(R.id.tv_datetime, TimeAgoFormatter.formatTimeAgo(context, newsItem.getTimestamp()));
                } else {
                    holder.setText(R.id.tv_datetime, Html.fromHtml(newsItem.getDateText()));
                }
                holder.setVisible(R.id.tv_datetime, true);
            } else if (holder.getView(R.id.tv_datetime) != null) {
                holder.setVisible(R.id.tv_datetime, false);
            }
        }
    }


}
