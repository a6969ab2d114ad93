/*
 * Displays one news-article search result: title, category, summary, publish time and a rounded
 * 16:9 cover image. bind accepts any object but acts only on TiinArticle, saving it for the two
 * click handlers. Tapping the row hands the article to a PagingSearchListener, and the more button
 * raises an event on a SearchModelListener.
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
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.listener.PagingSearchListener;
import com.jalrolix.mocha.module.search.listener.SearchModelListener;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;

public class TiinDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.layout_root)
    View viewRoot;

    @BindView(R.id.iv_cover)
    @Nullable
    ImageView ivCover;

    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;

    @BindView(R.id.tv_description)
    @Nullable
    TextView tvDescription;

    @BindView(R.id.tv_source)
    @Nullable
    TextView tvSource;

    @BindView(R.id.tv_created_date)
    @Nullable
    TextView tvCreatedDate;

    @BindView(R.id.tv_fixed_dot)
    @Nullable
    TextView tvDot;

    private SearchCallback listener;
    private TiinArticle item;

    /**
     * Only the callback is kept; the activity and the int argument are not stored.
     */
    public TiinDetailHolder(View view, Activity activity, SearchCallback searchCallback, int invite) {
        super(view);
        this.listener = searchCallback;
    }

    /**
     * Non-TiinArticle input leaves item and all views unchanged from the previous binding.
     */
    public void bind(Object item, boolean shouldSelect, String keySearch) {
        if (item instanceof TiinArticle) {
            TiinArticle data = (TiinArticle) item;
            this.item = data;

            if (tvTitle != null) {
                tvTitle.setText(this.item.getTitle());
            }
            if (tvSource != null) {
                tvSource.setText(this.item.getCategory());
                tvSource.setVisibility(TextUtils.isEmpty(this.item.getCategory()) ? View.GONE : View.VISIBLE);
            }
            if (tvDescription != null) {
                tvDescription.setText(this.item.getShapo());
                tvDescription.setVisibility(TextUtils.isEmpty(this.item.getShapo()) ? View.GONE : View.VISIBLE);
            }
            if (tvCreatedDate != null) {
                // Publish time is in seconds and is scaled to milliseconds; for example 90 becomes
                // 90000.
                long time = this.item.getDatePub() * 1000L;
                tvCreatedDate.setText(TimeUtils.formatDateTime(tvCreatedDate.getResources(), time));
                // A publish time of zero or less hides the date, although its text was already
                // set.
                tvCreatedDate.setVisibility(this.item.getDatePub() > 0 ? View.VISIBLE : View.GONE);
            }
            if (tvDot != null) {
                // The dot separator shows only when a category is present and the date is
                // positive, that is, only when both neighbours are visible.
                tvDot.setVisibility(TextUtils.isEmpty(this.item.getCategory()) ? View.GONE : this.item.getDatePub() > 0 ? View.VISIBLE : View.GONE);
            }
            if (ivCover != null) {
                ImageBusiness.loadImageRounded16x9(this.item.getImage(), ivCover);
            }
        }
    }

    @OnClick(R.id.layout_root)
    public void onClickItem() {
        if (listener instanceof PagingSearchListener) {
            if (item == null) {
                return;
            }
            ((PagingSearchListener) listener).onItemClick(item);
        }
    }

    @OnClick(R.id.iv_more)
    public void onClickItemMore() {
        // Handled only when the callback is a SearchModelListener and an article has been bound.
        if (listener instanceof SearchModelListener) {
            if (item == null) {
                return;
            }
            listener.onEvent(item);
        }
    }
}
