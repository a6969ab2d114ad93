/*
 * Fills one list card from a Content, from a TabHomeModel that wraps a Content, or from a
 * SearchModel, and passes taps on the card and its option button to an ItemMoveListener. The
 * constructor attaches both click handlers once and reads the image base URL. Each later bind call
 * stores its item in the shared item field, which the handlers read when a tap happens. Every
 * optional view is null-checked, so layouts that lack some of these ids still work.
 */
package com.jalrolix.mocha.holder.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.listener.DebouncedClickListener;
import app.listener.ItemMoveListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.content.convert.ImageBusiness;
import com.jalrolix.mocha.module.tabhome.model.Content;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;

public class MusicDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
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
    @BindView(R.id.tv_total_view)
    TextView tvTotalView;
    @Nullable
    @BindView(R.id.tv_datetime)
    TextView tvDatetime;
    @Nullable
    @BindView(R.id.button_option)
    View btnOption;
    /**
     * Written by bind and read by both click handlers; it is null until the first bind, so taps
     * before that do nothing.
     */
    protected Object item;
    /**
     * Used only as a prefix for SearchModel image paths; Content images go to the loader
     * unchanged.
     */
    private String imageBaseUrl;
    public MusicDetailHolder(View view, Activity activity, final ItemMoveListener listener) {
        super(view);
        // This runs before any bind, so the handlers read item when tapped instead of capturing a
        // value here.
        setListeners(listener);
        imageBaseUrl = DomainManager.getInstance(activity).getKeengImageUrl();
    }


    private void bindMusic(Content vKMusic) {
        if (tvTitle != null)
            tvTitle.setText(vKMusic.getName());
        if (tvDesc != null) {
            // An empty or null singer title hides tvDesc, so a reused holder does not keep showing
            // the previous item's text.
            if (TextUtils.isEmpty(vKMusic.getSingerTitle())) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setText(vKMusic.getSingerTitle());
                tvDesc.setVisibility(View.VISIBLE);
            }
        }
        // The total-view and date labels are hidden on every bind, whatever the item type.
        if (tvTotalView != null) {
            tvTotalView.setVisibility(View.GONE);
        }
        if (tvDatetime != null) {
            tvDatetime.setVisibility(View.GONE);
        }
        ImageBusiness.loadHomeImage(vKMusic.getImage(), ivCover);
    }

    private void setListeners(final ItemMoveListener listener) {
        if (viewRoot != null) {
            viewRoot.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (item != null && listener != null) {
                        // getAdapterPosition is read at tap time, so it gives the holder's current
                        // position, which may differ from the pos passed to bind.
                        listener.onItemRemoved(item, getAdapterPosition());
                    }
                }
            });
        }
        if (btnOption != null) {
            btnOption.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (item != null && listener != null) {
                        listener.onItemSwapped(item, getAdapterPosition());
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
            bindMusic((Content) obj);
        } else if (obj instanceof TabHomeModel) {
            TabHomeModel tabHomeModel = (TabHomeModel) obj;
            if (tabHomeModel.getObject() instanceof Content)
                bindMusic((Content) tabHomeModel.getObject());
        } else if (obj instanceof SearchModel) {
            SearchModel search = (SearchModel) obj;
            if (tvTitle != null)
                tvTitle.setText(search.getFullName());
            if (tvDesc != null) {
                if (TextUtils.isEmpty(search.getFullSinger())) {
                    tvDesc.setVisibility(View.GONE);
                } else {
                    tvDesc.setText(search.getFullSinger());
                    tvDesc.setVisibility(View.VISIBLE);
                }
            }
            if (tvTotalView != null) {
                tvTotalView.setVisibility(View.GONE);
            }
            if (tvDatetime != null) {
                tvDatetime.setVisibility(View.GONE);
            }
            // Plain concatenation with no separator added: a base ending in "/" and an image
            // "a.jpg" load the base followed directly by "a.jpg".
            ImageBusiness.loadHomeImage(imageBaseUrl + search.getImage(), ivCover);
        }
    }
}
