/*
 * Binds NewsItem rows for a paged news list and reports taps to a PageListener. convert branches
 * on viewType: 7 uses cover cards with per-position ratios, 3 and 135 use a thumbnail with the
 * duration hidden, and any other type formats the title by item type. The category label, the time
 * label and the click handlers follow for every type. Row taps send the holder's current adapter
 * position to onPageSelected, and the option button sends the item itself to onPageItemChanged.
 * The whole bind runs inside a try block, so a failure is logged and does not propagate.
 */
package com.jalrolix.mocha.module.newsfeed.newslist.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.news.NewsUtils;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.CustomImageRatio;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.newsdetail.listener.PageListener;

import java.util.List;

public class NewsListAdapter extends BaseNewsAdapter<NewsItem, DetailViewHolder> {
    /**
     * Fixed at construction; it selects the branch in convert for every row.
     */
    private int viewType = -1;
    /**
     * May be null; both click handlers check it before calling.
     */
    private PageListener listener;
    /**
     * Keeps the list reference passed to the constructor.
     */
    private List<NewsItem> items;

    public NewsListAdapter(Context context, int layoutResId, List<NewsItem> newsItems, int viewType, PageListener pageListener) {
        super(layoutResId, newsItems);

        this.viewType = viewType;
        this.listener = pageListener;
        this.items = newsItems;
    }

    @Override
    protected void convert(DetailViewHolder holder, NewsItem item) {
        if (item != null) {
            try {
                if (viewType == 7) {
                    if (holder.getView(R.id.tv_title) != null) {
                        holder.setText(R.id.tv_title, item.getTitle());
                        // Read titles are dimmed to alpha 120 of their current colours; with
                        // isItemRead returning false, this never applies.
                        if (isItemRead(item.getId())) {
                            TextView textView = (TextView) holder.getView(R.id.tv_title);
                            textView.setTextColor(textView.getTextColors().withAlpha(120));
                        }
                    }
                    if (holder.getView(R.id.iv_cover) != null) {
                        CustomImageRatio imageView = (CustomImageRatio) holder.getView(R.id.iv_cover);
                        // Positions 1 and 2 get the taller 0.65625 ratio, and all other positions
                        // get 0.5625; position 0 and position 5, for example, share 0.5625.
                        if (holder.getAdapterPosition() == 0) {
                            imageView.setRatio(0.5625f);
                        } else if (holder.getAdapterPosition() == 1 || holder.getAdapterPosition() == 2) {
                            imageView.setRatio(0.65625f);
                        } else {
                            imageView.setRatio(0.5625f);
                        }
                        ImageBusiness.loadPosterImage(item.getImage(), imageView);
                    }

                    if (holder.getView(R.id.tv_desc) != null) {
                        holder.setVisible(R.id.tv_desc, false);
                    }
                } else {
                    // Types 3 and 135 both load the thumbnail rather than the full image, and both
                    // hide any duration label.
                    if (viewType == 3 || viewType == 135) {
                        if (holder.getView(R.id.tv_title) != null) {
                            if (viewType == 135) {
                                holder.setText(R.id.tv_title, item.getTitle());
                            } else {
                                holder.setText(R.id.tv_title, item.getTitle());
                            }
                            if (isItemRead(item.getId())) {
                                TextView textView = (TextView) holder.getView(R.id.tv_title);
                                textView.setTextColor(textView.getTextColors().withAlpha(120));
                            }
                        }
                        if (holder.getView(R.id.iv_cover) != null) {
                            ImageBusiness.loadImageRandomHome(item.getThumbnail(), (ImageView) holder.getView(R.id.iv_cover));
                        }
                        if (holder.getView(R.id.tv_duration) != null) {
                            holder.setVisible(R.id.tv_duration, false);
                        }
                        // Only type 135 hides the description and shows the news icon; type 3
                        // leaves both as the layout defines them.
                        if (viewType == 135) {
                            if (holder.getView(R.id.tv_desc) != null) {
                                holder.setVisible(R.id.tv_desc, false);
                            }
                            if (holder.getView(R.id.iv_icon_news) != null) {
                                holder.setVisible(R.id.iv_icon_news, true);
                            }
                        }
                    } else {
                        // Default path: the title is formatted by item type and the thumbnail is
                        // loaded, with no views hidden.
                        if (holder.getView(R.id.tv_title) != null) {
                            NewsUtils.setTextWithType(holder.getView(R.id.tv_title), item.getTitle(), item.getType());
                            if (isItemRead(item.getId())) {
                                TextView textView = (TextView) holder.getView(R.id.tv_title);
                                textView.setTextColor(textView.getTextColors().withAlpha(120));
                            }
                        }
                        if (holder.getView(R.id.iv_cover) != null) {
                            ImageBusiness.loadImageRandomHome(item.getThumbnail(), (ImageView) holder.getView(R.id.iv_cover));
                        }
                    }
                }
                if (holder.getView(R.id.tv_category) != null) {
                    // Source name wins over category name. If both are empty the view is
                    // cleared.
                    if (!TextUtils.isEmpty(item.getSourceName())) {
                        holder.setText(R.id.tv_category, item.getSourceName());
                    } else if (!TextUtils.isEmpty(item.getCategoryName())) {
                        holder.setText(R.id.tv_category, item.getCategoryName());
                    } else {
                        holder.setText(R.id.tv_category, "");
                    }
                }
                if (holder.getView(R.id.tv_datetime) != null) {
                    // The label is made visible before its text is set, so a row recycled from a
                    // hidden state shows it again.
                    holder.setVisible(R.id.tv_datetime, true);
                    // A positive timestamp becomes relative text; zero or below uses the HTML date
                    // text instead.
                    if (item.getTimestamp() > 0) {
                        holder.setText(R.id.tv_datetime, TimeAgoFormatter.formatTimeAgo(context, item.getTimestamp()));
                    } else {
                        holder.setText(R.id.tv_datetime, Html.fromHtml(item.getDateText()));
                    }
                } else if (holder.getView(R.id.tv_datetime) != null) {
                    holder.setVisible(R.id.tv_datetime, false);
                }
                if (holder.itemView != null) {
                    // A new listener replaces the old one on each bind. The position is read when
                    // the tap happens, not at bind time, so it follows rows that have moved since
                    // binding.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // The listener is notified first, and any title dimming happens
                                // after it returns.
                                listener.onPageSelected(holder.getAdapterPosition());
                            }
                            if (isItemRead(item.getId())) {
                                TextView textView = (TextView) holder.getView(R.id.tv_title);
                                textView.setTextColor(textView.getTextColors().withAlpha(120));
                            }
                        }
                    });
                }
                if (holder.getView(R.id.button_option) != null) {
                    // Sends the bound item object rather than a position, so the listener gets the
                    // data even if the row has moved.
                    holder.setOnClickListener(R.id.button_option, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onPageItemChanged(item);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception in the bind is logged under the base adapter's tag. Views set
                // before the failure keep their new values, and later views keep whatever a
                // recycled row held.
                Logger.logException(BaseNewsAdapter.TAG, "Exception", e);
            }
        }
    }

    // read state is not tracked, so no title is dimmed
    public boolean isItemRead(int itemId) {
        return false;
    }

    @Override
    public int getItemCount() {
        // Delegates unchanged to the base adapter's count.
        return super.getItemCount();
    }
}
