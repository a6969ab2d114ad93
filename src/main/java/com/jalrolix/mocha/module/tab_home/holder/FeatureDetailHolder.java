/*
 * Shows one ItemMoreHome as a tile with a title and a rounded cover image, and reports taps on the
 * tile to a TabHomeView. The constructor sets the tile width once from
 * HomeMenuUtils.getFullGridWidth(); bind sets the text, the image and a new click listener each
 * time it runs.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import app.home.model.banner.ItemMoreHome;
import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.jalrolix.mocha.module.content.convert.ImageBusiness;
import com.jalrolix.mocha.module.tabhome.view.TabHomeView;

public class FeatureDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.iv_cover_01)
    ImageView ivCover01;
    @BindView(R.id.tv_title_01)
    TextView tvTitle01;
    @BindView(R.id.layout_line_01)
    View viewFeature01;
    private TabHomeView listener;

    public FeatureDetailHolder(View itemView, TabHomeView listener) {
        super(itemView);
        // Runs in the constructor, so the width stays fixed for the holder's lifetime and relies
        // on viewFeature01 being bound by the time super(itemView) returns.
        ViewGroup.LayoutParams layoutParams = viewFeature01.getLayoutParams();
        layoutParams.width = HomeMenuUtils.getFullGridWidth();
        viewFeature01.setLayoutParams(layoutParams);
        viewFeature01.requestLayout();
        this.listener = listener;
    }

    @Override
    public void bind(Object object, final int position) {
        // Any other object type leaves the tile showing whatever the previous bind put there.
        if (object instanceof ItemMoreHome) {
            final ItemMoreHome item = (ItemMoreHome) object;
            if (viewFeature01 != null) {
                viewFeature01.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind and replaces the previous one, so a tap
                // always reports the item and position from the latest bind.
                viewFeature01.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (listener != null) {
                            listener.onItemClicked(item, position);
                        }
                    }
                });
            }
            tvTitle01.setText(item.getTitle());
            ImageBusiness.loadRoundedImage(ivCover01, item.getImgUrl(), item.getType());
        }
    }
}
