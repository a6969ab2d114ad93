/*
 * Fills one search-result row for a NewsItem and passes taps on it to the search listener.
 * bindData stores the item in news, sets title, source and description, and builds a date text
 * that is either a relative time or a formatted publish date. The separator dot depends on both
 * the source and that date text. Row taps need a ServiceSearchListener and the more button needs a
 * SearchModelListener; both do nothing before a NewsItem is bound.
 */
package com.jalrolix.mocha.module.search.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.listener.SearchModelListener;
import com.jalrolix.mocha.module.search.listener.ServiceSearchListener;

public class NewsDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {

    @Nullable
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @Nullable
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @Nullable
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @Nullable
    @BindView(R.id.tv_source)
    TextView tvSource;
    @Nullable
    @BindView(R.id.tv_created_date)
    TextView tvCreatedDate;
    @Nullable
    @BindView(R.id.tv_fixed_dot)
    TextView tvDot;
    @BindView(R.id.layout_root)
    View viewRoot;


    private SearchCallback listener;
    /**
     * Kept because the relative-time formatter needs it at bind time.
     */
    private Activity activity;
    private NewsItem news;

    public NewsDetailHolder(View view, Activity activity, SearchCallback listener, int type) {
        super(view);
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Non-NewsItem items leave every view and news unchanged.
     */
    public void bindData(Object item, boolean isGrid, String keySearch) {

        if (item instanceof NewsItem) {
            news = (NewsItem) item;
            if (tvTitle != null) {
                tvTitle.setText(news.getTitle());
            }
            if (tvSource != null) {
                tvSource.setText(news.getSourceName());
                // The source label collapses when getSourceName() is empty or null.
                tvSource.setVisibility(TextUtils.isEmpty(news.getSourceName()) ? View.GONE : View.VISIBLE);
            }
            if (tvDescription != null) {
                tvDescription.setText(news.getDescription());
                tvDescription.setVisibility(TextUtils.isEmpty(news.getDescription()) ? View.GONE : View.VISIBLE);
            }
            // Stays null when there is no date view, which also keeps the dot hidden below.
            String datecreateMedia = null;
            if (tvCreatedDate != null) {
                // A positive timestamp wins and gives relative text; a timestamp of 0 or less
                // falls back to the publish date reduced to day and month before display
                // formatting.
                if (news.getTimeStamp() > 0) {
                    datecreateMedia = TimeAgoFormatter.formatTimeAgo(activity, news.getTimeStamp());
                } else {
                    datecreateMedia = TimeUtils.toDisplayDate(
                            tvCreatedDate.getResources(),
                            TimeUtils.formatTime(news.getDatePublish(), "dd/MM"));
                }
                tvCreatedDate.setText(datecreateMedia);
                // Hidden when the chosen formatter returns empty or null text, so a missing date
                // leaves no blank gap.
                tvCreatedDate.setVisibility(TextUtils.isEmpty(datecreateMedia) ? View.GONE : View.VISIBLE);
            }

            if (tvDot != null) {
                // The dot is visible only when getSourceName and the date text are both non-empty.
                boolean hasSource = !TextUtils.isEmpty(news.getSourceName());
                boolean hasDate = !TextUtils.isEmpty(datecreateMedia);
                tvDot.setVisibility(hasSource && hasDate ? View.VISIBLE : View.GONE);
            }

            // 16:9 rounded loading is used for news covers, unlike the poster and rounded square
            // loaders in the other holders.
            ImageBusiness.loadImageRounded16x9(news.getImage(), ivCover);
        }
    }


    @OnClick(R.id.layout_root)
    public void onClickItem() {
        // A row tap goes to onServiceSelected with the bound NewsItem.
        if (listener instanceof ServiceSearchListener) {
            if (news != null)
                ((ServiceSearchListener) listener).onServiceSelected(news);
        }
    }

    @OnClick(R.id.iv_more)
    public void onClickItemMore() {
        // The type check is on SearchModelListener, while onEvent is called through the base
        // SearchCallback.
        if (listener instanceof SearchModelListener) {
            if (news != null)
                listener.onEvent(news);
        }
    }
}
