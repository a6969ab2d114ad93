/*
 * Binds one channel entry of the search results: name, follower count and avatar, with taps on the
 * root forwarding the channel to a VideoSearchListener. In mode 6 the constructor fixes the root
 * width to SearchUtils.getPosterWidth().
 */
package com.jalrolix.mocha.module.search.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.listener.VideoSearchListener;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.view.tab_video.SubscribeChannelLayout;

public class ChannelVideoDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {

    @BindView(R.id.layout_root)
    View viewRoot;
    @BindView(R.id.iv_cover)
    @Nullable
    RoundedImageView ivCover;
    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;
    @BindView(R.id.tv_view_all)
    @Nullable
    TextView tvViewAll;
    @BindView(R.id.tv_number_follow)
    @Nullable
    TextView tvNumberFollow;
    @BindView(R.id.button_subscribe)
    @Nullable
    SubscribeChannelLayout btnSubscribe;
    private SearchCallback listener;
    /**
     * Set by bindData and read on click; before the first Channel bind it is null and taps are
     * ignored.
     */
    private Channel channel;
    private Activity activity;

    public ChannelVideoDetailHolder(View inflate, Activity activity, SearchCallback listener, int mode) {
        super(inflate);
        this.listener = listener;
        this.activity = activity;
        if (mode == 6) {
            int width = SearchUtils.getPosterWidth();
            // Only the width is overridden; the height keeps whatever the inflated layout params
            // hold.
            ViewGroup.LayoutParams lp = viewRoot.getLayoutParams();
            lp.width = width;
            viewRoot.setLayoutParams(lp);
            viewRoot.requestLayout();
        }
    }

    /**
     * Non-positive counts give an empty string, without an activity the bare number is returned, 1
     * uses the singular string with a literal "1", and larger counts use the plural string with
     * ListUtils.formatNumber, so 1500 goes through formatNumber first.
     */
    private String formatFollowers(long numFollow) {
        if (numFollow <= 0) return "";
        if (activity == null) return String.valueOf(numFollow);
        if (numFollow == 1)
            return String.format(activity.getString(R.string.onmedia_follower), "1");
        return String.format(activity.getString(R.string.onmedia_followers), ListUtils.formatNumber(numFollow));
    }

    public void bindData(Object item, int position, String keyword) {
        if (item instanceof Channel) {
            channel = (Channel) item;
            if (tvViewAll != null) {
                tvViewAll.setVisibility(View.GONE);
            }
            if (tvTitle != null) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(channel.getName());
            }

            if (tvNumberFollow != null) {
                tvNumberFollow.setText(formatFollowers(channel.getNumFollow()));
                // The label is hidden for zero or negative counts, matching the empty text
                // formatFollowers returns for them.
                tvNumberFollow.setVisibility(channel.getNumFollow() > 0 ? View.VISIBLE : View.GONE);
            }
            ImageBusiness.loadChannelAvatarSized(channel.getUrlImage(), ivCover);
        }
    }

    /**
     * Forwards the bound channel object rather than a position, so the callback gets the channel
     * last bound to this holder.
     */
    @OnClick(R.id.layout_root)
    public void onClickItem() {
        if (listener instanceof VideoSearchListener && channel != null) {
            ((VideoSearchListener) listener).onChannelSelected(channel);
        }
    }
}
