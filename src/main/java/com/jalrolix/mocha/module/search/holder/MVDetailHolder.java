/*
 * Shows a SearchModel search result as a video card. The constructor reads the image base URL once
 * and, for view type 5, sets the root to the banner width. bindItem fills the title, the singer
 * description and the thumbnail, and keeps the item for the click handlers. Taps on the root go to
 * onModelSelected and taps on the more icon go to onEvent, in both cases only when the callback is
 * a SearchModelListener and an item has been bound.
 */
package com.jalrolix.mocha.module.search.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.home.HomeImageLoader;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.listener.SearchModelListener;

public class MVDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private SearchCallback listener;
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

    @BindView(R.id.tv_view_all)
    @Nullable
    TextView tvViewAll;

    private String imageBaseUrl;

    /**
     * Null until the first successful bindItem; a call with a non-SearchModel object keeps the
     * previous item.
     */
    private SearchModel item;

    public MVDetailHolder(View itemView, Activity activity, SearchCallback listener, int viewType) {
        super(itemView);
        this.listener = listener;
        // Read once per holder; bindItem puts it in front of each item's image path.
        this.imageBaseUrl = DomainManager.getInstance(activity).getKeengImageUrl();

        // view type 5 uses the banner width
        if (viewType == 5) {
            // Only the width is replaced; the height and other layout parameters stay as the
            // layout defines them.
            int widthBanner = SearchUtils.getBannerWidth();
            ViewGroup.LayoutParams params = viewRoot.getLayoutParams();
            params.width = widthBanner;
            viewRoot.setLayoutParams(params);
            viewRoot.requestLayout();
        }
    }

    public void bindItem(Object obj, int position, String name) {
        if (obj instanceof SearchModel) {
            item = (SearchModel) obj;
            if (tvViewAll != null) {
                // The view-all label is always hidden on these cards.
                tvViewAll.setVisibility(View.GONE);
            }
            if (tvTitle != null) {
                tvTitle.setText(item.getFullName());
            }
            if (tvDescription != null) {
                tvDescription.setText(item.getFullSinger());
                // Hidden when the singer text is null or empty, so an artistless item does not
                // leave a blank line.
                tvDescription.setVisibility(TextUtils.isEmpty(item.getFullSinger()) ? View.GONE : View.VISIBLE);
            }
            HomeImageLoader.loadVideoThumbnail(imageBaseUrl + item.getImage(), ivCover);
        }
    }

    @OnClick(R.id.layout_root)
    public void onClickItem() {
        // Taps are ignored for other callback types or before any item is bound.
        if (listener instanceof SearchModelListener) {
            if (item != null) {
                ((SearchModelListener) listener).onModelSelected(item);
            }
        }
    }


    @OnClick(R.id.iv_more)
    public void onClickItemMore(){
        if (listener instanceof SearchModelListener) {
            if (item != null) {
                // The type is checked against SearchModelListener, but the call goes through the
                // base callback's onEvent.
                listener.onEvent(item);
            }
        }
    }
}
