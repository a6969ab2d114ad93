/*
 * Shows a video feed item with a channel name and avatar, a view count, a title and a thumbnail.
 * The constructor binds the views, sizes the thumbnail to 16:9 across the screen's short side and
 * wires two click targets. bind stores the model in the inherited feedModel, then runs bindData
 * and bindContent. Taps on the item root or the avatar go to the feed action listener.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import app.util.ListUtils;

public class OMFeedVideoViewHolder extends FeedItemViewHolder implements View.OnClickListener {
    @BindView(R.id.ivVideo)
    ImageView ivVideo;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivAvatarChannel)
    ImageView ivChannel;
    @BindView(R.id.tvChannel)
    TextView tvChannel;
    @BindView(R.id.itemVideoRoot)
    View itemVideoRoot;
    @BindView(R.id.tv_total_view)
    TextView tvTotalView;

    public OMFeedVideoViewHolder(View itemView, ApplicationController applicationController,
                                 @Nullable BaseSlidingFragmentActivity activity) {
        this(itemView, applicationController);
    }

    /**
     * When the model has no content, this returns before touching any view, so the views keep
     * whatever they showed before.
     */
    private void bindContent() {
        FeedContent feedContent = feedModel.getFeedContent();
        if (feedContent == null) return;
        
        // A missing channel or empty name hides the name and shows the default logo drawable. An
        // empty avatar URL also uses that logo, while a failed URL load shows the error drawable.
        if (feedContent.getChannel() == null || TextUtils.isEmpty(feedContent.getChannel().getName
                ())) {
            tvChannel.setVisibility(View.GONE);
            Glide.with(getApplicationController()).load(R.drawable.ic_logokeeng_new).into
                    (ivChannel);
        } else {
            tvChannel.setVisibility(View.VISIBLE);
            tvChannel.setText(feedContent.getChannel().getName());
            if (TextUtils.isEmpty(feedContent.getChannel().getAvatarUrl())) {
                Glide.with(getApplicationController()).load(R.drawable
                        .ic_logokeeng_new).into(ivChannel);
            } else {
                Glide.with(getApplicationController()).load(feedContent.getChannel().getAvatarUrl
                        ()).apply(new RequestOptions().error(R.drawable.error)).into(ivChannel);
            }
        }
        // Counts of 0 or below hide the label, and a count of exactly 1 uses the singular
        // R.string.view format. Larger counts, such as 2500, use R.string.video_views filled with
        // ListUtils.formatCount(2500).
        long totalView = feedContent.getCountView();
        if (totalView > 0) {
            String views = totalView <= 1 ? getResources().getString(R.string.view) :
                    getResources().getString(R.string.video_views);
            views = String.format(views, ListUtils.formatCount(totalView));
            tvTotalView.setText(views);
            tvTotalView.setVisibility(View.VISIBLE);
        } else {
            tvTotalView.setVisibility(View.GONE);
        }
        tvTitle.setText(feedContent.getItemName());
        Glide.with(getApplicationController()).load(feedContent.getImageUrl()).apply(new
                RequestOptions().error(R.color.bg_onmedia_content_item)).into(ivVideo);
    }

    public OMFeedVideoViewHolder(View itemView, ApplicationController applicationController) {
        super(itemView, applicationController);
        ButterKnife.bind(this, itemView);
        // Width is the screen's short side minus padding_16 on each side. Height is w * 9 / 16 in
        // integer arithmetic, multiplied before dividing; for example, w = 1048 gives 9432 / 16 =
        // 589.
        int w = applicationController.getScreenShortSide() - applicationController.getResources()
                .getDimensionPixelOffset(R.dimen
                .padding_16) * 2;

        ViewGroup.LayoutParams params = ivVideo.getLayoutParams();
        params.width = w;
        params.height = w * 9 / 16;
        ivVideo.setLayoutParams(params);

        itemVideoRoot.setOnClickListener(this);
        ivChannel.setOnClickListener(this);
    }

    @Override
    public void bind(Object object) {
        // Set on the inherited field before bindContent, which reads it.
        feedModel = (FeedModelOnMedia) object;
        bindData(object);
        bindContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemVideoRoot:
                if (getFeedActionListener() != null) {
                    getFeedActionListener().onFeedSaved(feedModel);
                }
                break;
            case R.id.ivAvatarChannel:
                if (getFeedActionListener() != null) {
                    getFeedActionListener().onFeedReported(feedModel);
                }
                break;
            default:
                break;
        }
    }
}
