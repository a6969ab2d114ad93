/*
 * Fills a news card from a Content, from a TabHomeModel that wraps a Content, or from a NewsItem,
 * and sends taps to an ExpandListener. Both constructors attach the card and option-button
 * handlers; the second also fixes the card width when it is given a positive value. bind stores
 * the item for the handlers and then fills title, description and image; Content-based items go
 * through bindNews, while a NewsItem is filled inline and can show its description.
 */
package com.jalrolix.mocha.holder.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.listener.DebouncedClickListener;
import app.listener.ExpandListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.tabhome.model.Content;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;

public class NewsDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.layout_root)
    View viewRoot;
    @Nullable
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @Nullable
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @Nullable
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @Nullable
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @Nullable
    @BindView(R.id.tv_datetime)
    TextView tvDatetime;
    @Nullable
    @BindView(R.id.button_option)
    View btnOption;
    /**
     * Written by bind and read by the click handlers; taps before the first bind do nothing.
     */
    private Object item;


    public NewsDetailHolder(View view, Activity activity, final ExpandListener listener) {
        super(view);
        setListeners(listener);
    }

    public NewsDetailHolder(View view, Activity activity, final ExpandListener listener,
                            int width) {
        super(view);
        setListeners(listener);
        // A width of zero or less keeps the layout width; a positive value replaces it and
        // requests a new layout.
        if (width > 0) {
            ViewGroup.LayoutParams params = viewRoot.getLayoutParams();
            params.width = width;
            viewRoot.setLayoutParams(params);
            viewRoot.requestLayout();
        }
    }

    /**
     * tvDesc is hidden for a Content, so no earlier description stays on the card. Category and
     * date are always hidden.
     */
    private void bindNews(Content content) {
        if (tvTitle != null)
            tvTitle.setText(content.getName());
        if (tvDesc != null)
            tvDesc.setVisibility(View.GONE);
        if (tvCategory != null) {
            tvCategory.setVisibility(View.GONE);
        }
        if (tvDatetime != null) {
            tvDatetime.setVisibility(View.GONE);
        }
        // Uses the ImageBusiness from the keeng utils package, not the one the music holders
        // import.
        ImageBusiness.loadImageRounded16x9(content.getImage(), ivCover);
    }

    private void setListeners(final ExpandListener listener) {
        if (viewRoot != null) {
            viewRoot.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (item != null && listener != null) {
                        // A tap on the card calls onItemExpanded and a tap on the option button
                        // calls onItemCollapsed, each with the position read at tap time.
                        listener.onItemExpanded(item, getAdapterPosition());
                    }
                }
            });
        }
        if (btnOption != null) {
            btnOption.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (item != null && listener != null) {
                        listener.onItemCollapsed(item, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void bind(Object obj, int pos) {
        // Stored before the type checks, so an item that matches no branch still becomes the tap
        // payload.
        item = obj;
        if (obj instanceof Content) {
            bindNews((Content) obj);
        } else if (obj instanceof TabHomeModel) {
            TabHomeModel tabHomeModel = (TabHomeModel) obj;
            if (tabHomeModel.getObject() instanceof Content)
                bindNews((Content) tabHomeModel.getObject());
        } else if (obj instanceof NewsItem) {
            NewsItem newsItem = (NewsItem) obj;
            if (tvTitle != null)
                tvTitle.setText(newsItem.getTitle());
            // An empty or null description hides tvDesc, so a recycled card does not keep an
            // earlier description.
            if (TextUtils.isEmpty(newsItem.getDescription())) {
                if (tvDesc != null)
                    tvDesc.setVisibility(View.GONE);
            } else {
                if (tvDesc != null) {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(newsItem.getDescription());
                }
            }
            // Category and date are hidden for NewsItem too, so no item type shows them on this
            // card.
            if (tvCategory != null) {
                tvCategory.setVisibility(View.GONE);
            }
            if (tvDatetime != null) {
                tvDatetime.setVisibility(View.GONE);
            }
            ImageBusiness.loadImageRounded16x9(newsItem.getImage(), ivCover);
        }
    }
}
