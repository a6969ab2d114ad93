/*
 * Binds one article-style row or card in a recycler list from a Content, a TabHomeModel wrapping a
 * Content, or a TiinArticle. The adapter calls bind, which stores the raw item and fills the
 * title, the description and the cover. The view-count and date labels are hidden for all three
 * shapes. Taps on the root and on the option button are debounced and passed to the
 * SwipeActionListener with the stored item, which may be the wrapper, not the unwrapped Content.
 * The constructors read viewRoot right after super, so the views must already be bound by then.
 */
package com.jalrolix.mocha.holder.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.listener.DebouncedClickListener;
import app.listener.SwipeActionListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.tabhome.model.Content;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

public class TiinDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {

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
    @BindView(R.id.layout_root)
    View viewRoot;
    @Nullable
    @BindView(R.id.button_option)
    View btnOption;
    /**
     * The last object passed to bind, so the click handlers report what the row currently shows.
     * It is null until the first bind, and taps before then are ignored.
     */
    private Object item;

    public TiinDetailHolder(View itemView, Activity activity, SwipeActionListener listener) {
        super(itemView);
        setClickListeners(listener);
    }

    /**
     * Works like the three-argument constructor, but a positive cardWidth sets the root width to
     * that many pixels. Zero or a negative value keeps the width from the layout.
     */
    public TiinDetailHolder(View itemView, Activity activity, SwipeActionListener listener, int cardWidth) {
        super(itemView);
        setClickListeners(listener);
        if (cardWidth > 0) {
            // The existing params are changed in place, so only the width changes and the other
            // layout values stay.
            ViewGroup.LayoutParams lp = viewRoot.getLayoutParams();
            lp.width = cardWidth;
            viewRoot.setLayoutParams(lp);
            viewRoot.requestLayout();
        }
    }

    /**
     * The description is set to GONE when empty rather than left alone, so a recycled row does not
     * keep the text of the row it showed before.
     */
    private void bindTiin(@NonNull Content tiin) {
        if (tvTitle != null) {
            tvTitle.setText(tiin.getName());
        }
        if (TextUtils.isEmpty(tiin.getDescription())) {
            if (tvDesc != null) {
                tvDesc.setVisibility(View.GONE);
            }
        } else {
            if (tvDesc != null) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(tiin.getDescription());
            }
        }
        if (tvTotalView != null) {
            tvTotalView.setVisibility(View.GONE);
        }
        if (tvDatetime != null) {
            tvDatetime.setVisibility(View.GONE);
        }
        ImageBusiness.loadImageRounded16x9(tiin.getImage(), ivCover);
    }

    /**
     * Runs once per holder. The handlers read item at tap time, so they stay correct after the
     * holder is rebound to another row.
     */
    private void setClickListeners(SwipeActionListener listener) {
        if (viewRoot != null) {
            viewRoot.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (item != null && listener != null) {
                        // The adapter position is read at tap time, so it reflects moves since
                        // bind. It can be RecyclerView.NO_POSITION (-1) while the row is being
                        // removed.
                        listener.onSwipeRight(item, getAdapterPosition());
                    }
                }
            });
        }
        if (btnOption != null) {
            btnOption.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (item != null && listener != null) {
                        listener.onSwipeLeft(item, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void bind(Object item, int position) {
        this.item = item;
        if (item instanceof Content) {
            bindTiin((Content) item);
        } else if (item instanceof TabHomeModel) {
            TabHomeModel tabHomeModel = ((TabHomeModel) item);
            if (tabHomeModel.getObject() instanceof Content) {
                bindTiin((Content) tabHomeModel.getObject());
            }
        } else if (item instanceof TiinArticle) {
            TiinArticle tiin = (TiinArticle) item;
            if (tvTitle != null) {
                tvTitle.setText(tiin.getTitle());
            }
            // For articles the description text comes from getShapo.
            if (TextUtils.isEmpty(tiin.getShapo())) {
                if (tvDesc != null) {
                    tvDesc.setVisibility(View.GONE);
                }
            } else {
                if (tvDesc != null) {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(tiin.getShapo());
                }
            }
            if (tvTotalView != null) {
                tvTotalView.setVisibility(View.GONE);
            }
            if (tvDatetime != null) {
                tvDatetime.setVisibility(View.GONE);
            }
            // Article covers use a cropped 21:9 load, while Content covers use a rounded 16:9 one.
            ImageBusiness.loadImage21x9Cropped(tiin.getImage(), ivCover);
        }
    }
}
