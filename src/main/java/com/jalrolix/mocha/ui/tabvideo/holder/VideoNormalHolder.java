/*
 * Shows one video as a list row. The holder sizes the thumbnail area once at construction, then
 * fills title, view count, duration, publish time, counters, thumbnail and channel avatar from a
 * VideoDisplayData. That data is built ahead of binding by buildDisplayData, which formats the
 * counters and prepares Glide image requests, and buildRequest wraps it in an adapter item keyed
 * by the video id. bindData stores the data and fans out to the smaller bind methods, which can
 * also be called alone to refresh one part of the row. A static placeholder switch, shared by
 * every instance, decides whether images load or only show their placeholder until ready.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.api.util.ScreenUtils;
import app.image.glide.GlideImageLoader;
import app.image.glide.ImageDisplay;
import app.util.ListUtils;

import com.ashokvarma.bottomnavigation.utils.Utils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelClickListener;
import com.jalrolix.mocha.ui.tabvideo.listener.VideoOptionsListener;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * View fields are filled by ButterKnife in the constructor and become null again after the binding
 * is unbound, which is why several bind methods check them for null.
 */
public class VideoNormalHolder extends VideoListAdapter.ItemViewHolder {
    /**
     * May be null; every click branch checks it before calling, while the like toggle's local
     * update runs either way.
     */
    private VideoHolderListener listener;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.ivWatchLater)
    ImageView ivWatchLater;
    @BindView(R.id.ivThumbnail)
    ImageView ivThumbnail;
    @BindView(R.id.ivVideo)
    ImageView ivVideo;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivHear)
    ImageView ivHear;
    @BindView(R.id.tvNumberHear)
    TextView tvNumberHear;
    @BindView(R.id.llControllerHear)
    LinearLayout llControllerHear;
    @BindView(R.id.ivComment)
    ImageView ivComment;
    @BindView(R.id.tvNumberComment)
    TextView tvNumberComment;
    @BindView(R.id.llControllerComment)
    LinearLayout llControllerComment;
    @BindView(R.id.ivShare)
    ImageView ivShare;
    @BindView(R.id.tvNumberShare)
    TextView tvNumberShare;
    @BindView(R.id.llControllerShare)
    LinearLayout llControllerShare;
    @BindView(R.id.ivChannel)
    ImageView ivChannel;
    @BindView(R.id.tvChannel)
    TextView tvChannel;
    @BindView(R.id.itemVideoRoot)
    LinearLayout itemVideoRoot;
    @BindView(R.id.llControllerChannel)
    LinearLayout llControllerChannel;
    /**
     * Set by bindData; the channel is always taken from the video rather than stored separately in
     * the display data.
     */
    private Channel channel;
    private Video video;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvView)
    TextView tvView;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    private Activity activity;
    /**
     * Prepared image requests, copied out of the display data on each bind.
     */
    private ImageDisplay videoImage;
    private ImageDisplay channelImage;

    private VideoDisplayData displayData;
    /**
     * Static, so one call to enablePlaceholder or disablePlaceholder changes how every holder
     * loads images; rows already shown keep their current image until they are bound again.
     */
    private static boolean placeholderEnabled = false;

    /**
     * Takes effect only on later calls to bindVideoImage and bindChannelImage; nothing here
     * rebinds visible rows.
     */
    public static void enablePlaceholder() {
        placeholderEnabled = true;
    }

    public static void disablePlaceholder() {
        placeholderEnabled = false;
    }

    /**
     * Inflates without attaching, since the RecyclerView attaches holders itself, and binds views
     * before touching ivVideo, which is null until ButterKnife.bind runs.
     */
    public VideoNormalHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, VideoHolderListener listener, Activity activity) {
        super(layoutInflater.inflate(R.layout.item_tab_video_info_video, viewGroup, false));
        ButterKnife.bind(this, itemView);
        this.activity = activity;
        this.listener = listener;
        // The cast requires ivVideo's parent in the layout to be a FrameLayout. Example on a
        // 1080px screen where 15dp is 45px: width 1080 - 90 = 990, height 990 * 9 / 16 = 556 after
        // integer division.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivVideo.getLayoutParams();
        //kích thước item video
        params.width = ScreenUtils.getScreenWidth(activity) - 2 * ListUtils.dpToPx(15.0F);
        //kích thước item video theo tỷ lệ 16:9
        params.height = params.width * 9 / 16;
        ivVideo.setLayoutParams(params);
        // ivThumbnail receives the same LayoutParams instance, so both images get one size and a
        // later change to params affects both.
        ivThumbnail.setLayoutParams(params);
        // Both overlays are hidden here and nothing in this class shows them again.
        ivWatchLater.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);
    }

    /**
     * Requires a non-null video with a non-null channel, since both are dereferenced without
     * checks. The image fields are read out before the bind steps, which use them instead of
     * displayData.
     */
    public void bindData(@NonNull VideoDisplayData moviePageInfoContainerObject) {
        this.displayData = moviePageInfoContainerObject;
        videoImage = this.displayData.getVideoImage();
        channelImage = this.displayData.getChannelImage();
        video = this.displayData.getVideo();
        channel = this.video.getChannel();
        bindVideoInfo();
        bindChannel();
    }

    private void bindChannel() {
        tvChannel.setText(channel.getName());
        bindChannelImage();
    }

    private void bindVideoInfo() {
        tvTitle.setText(video.getTitle());
        String viewData;
        // Counts of 0 or 1 use the singular string and larger counts the plural one, e.g. 1 uses
        // R.string.view and 2 uses R.string.video_views; the chosen string is then used as the
        // format pattern for the formatted count.
        if (video.getTotalView() <= 1) {
            viewData = ApplicationController.getInstance().getString(R.string.view);
        } else {
            viewData = ApplicationController.getInstance().getString(R.string.video_views);
        }
        tvView.setText(String.format(viewData, ListUtils.formatViewCount(video.getTotalView())));
        // TextUtils.isEmpty treats null and an empty string alike, so both hide the duration
        // badge; the badge is made visible again explicitly because a recycled row may still have
        // it hidden.
        if (TextUtils.isEmpty(video.getDuration())) {
            tvDuration.setVisibility(View.GONE);
        } else {
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(video.getDuration());
        }
        // A publish time of zero or less hides the time label; tvTime is null-checked because it
        // is null after unbinding.
        if (video.getPublishTime() > 0) {
            if (tvTime != null) {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(TimeUtils.formatTime(activity.getResources(), video.getPublishTime()));
            }
        } else {
            if (tvTime != null) {
                tvTime.setVisibility(View.GONE);
            }
        }

        // Counters and thumbnail are refreshed after the text fields, through the same methods
        // callers can use for partial updates.
        bindLike();
        bindShareCount();
        bindCommentCount();
        bindVideoImage();
    }

    /**
     * The icon follows the video's like flag, while the number shown is the like text stored in
     * the display data when it was built.
     */
    public void bindLike() {
        if ((video != null) && (ivHear != null)) {
            if (video.isLike()) {
                ivHear.setImageResource(R.drawable.ic_video_item_video_hear_press);
            } else {
                ivHear.setImageResource(R.drawable.ic_video_item_video_hear);
            }
        }

        if (tvNumberHear != null && displayData != null) {
            tvNumberHear.setText(displayData.getLikeText());
        }
    }


    /**
     * Does nothing when no channel image was prepared. With placeholders enabled the real image
     * loads only when the ImageDisplay reports its resource ready, otherwise the placeholder
     * resource is set directly; with them disabled the load starts every time.
     */
    public void bindChannelImage() {
        if (channelImage != null) {
            if (placeholderEnabled) {
                if (channelImage.isResourceReady()) {
                    channelImage.loadInto(ivChannel);
                } else {
                    ivChannel.setImageResource(channelImage.getPlaceholderRes());
                }
            } else {
                channelImage.loadInto(ivChannel);
            }
        }
    }

    /**
     * Clears the shown thumbnail and avatar, so the next bind loads them again.
     */
    public void unbindImage() {
        // Null checks let this run after the views have been unbound.
        if (ivVideo != null) ivVideo.setImageDrawable(null);
        if (ivChannel != null) ivChannel.setImageDrawable(null);
    }

    /**
     * Binds the row's current display data again.
     */
    public void bindData() {
        // Does nothing before the first bind; otherwise reruns every bind step with the same data,
        // which reloads both images.
        if (displayData != null) bindData(displayData);
    }

    /**
     * Same placeholder rule as bindChannelImage, applied to the thumbnail, with an extra null
     * check on ivVideo.
     */
    public void bindVideoImage() {
        if ((videoImage != null) && (ivVideo != null)) {
            if (placeholderEnabled) {
                if (videoImage.isResourceReady()) {
                    videoImage.loadInto(ivVideo);
                } else {
                    ivVideo.setImageResource(videoImage.getPlaceholderRes());
                }
            } else {
                videoImage.loadInto(ivVideo);
            }
        }
    }

    /**
     * Shows the preformatted text; skipped before the first bind or after unbinding.
     */
    public void bindShareCount() {
        if (tvNumberShare != null && displayData != null) {
            tvNumberShare.setText(displayData.getShareText());
        }
    }

    public void bindCommentCount() {
        if (tvNumberComment != null && displayData != null) {
            tvNumberComment.setText(displayData.getCommentText());

        }
    }

    /**
     * Each id forwards to one listener callback with the bound video, or with the channel for
     * llControllerChannel; the view's id selects the branch.
     */
    @OnClick({R.id.itemVideoRoot, R.id.llControllerHear, R.id.llControllerComment, R.id.llControllerShare, R.id.llControllerChannel, R.id.iv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.itemVideoRoot:
                if (listener != null) {
                    listener.onVideoHide(video);
                }
                break;
            case R.id.llControllerComment:
                if (listener != null) {
                    listener.onVideoDownload(video);
                }
                break;
            case R.id.llControllerHear:
                // Flips the like flag and moves totalLike by one in the same direction before
                // redrawing and notifying, so the listener receives the already updated video.
                // Example: liked with 10 likes, a tap leaves it not liked with 9.
                video.setLike(!video.isLike());
                if (video.isLike()) {
                    video.setTotalLike(video.getTotalLike() + 1);
                } else {
                    video.setTotalLike(video.getTotalLike() - 1);
                }
                bindLike();
                if (listener != null) {
                    listener.onVideoReport(video);
                }
                break;
            case R.id.llControllerShare:
                if (listener != null) {
                    listener.onVideoOpen(video);
                }
                break;
            case R.id.llControllerChannel:
                if (listener != null) {
                    listener.onChannelClicked(channel);
                }
                break;
            case R.id.iv_more:
                if (listener != null) {
                    listener.onVideoRemove(video);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds a video with its preformatted counter texts and prepared image requests, so rows can
     * bind without formatting or building requests again; it is stored as an adapter item's info
     * and copied through clone.
     */
    public static class VideoDisplayData implements VideoListAdapter.Copyable {

        private Video video = null;
        private String likeText = "";
        private String commentText = "";
        private String shareText = "";
        private String viewText = "";
        private ImageDisplay videoImage, channelImage;
        private int transformIndex;

        /**
         * The item id is the video's id; index only affects the placeholder choice made in
         * buildDisplayData.
         */
        public static VideoListAdapter.ItemObject buildRequest(
                Video video, int index, Activity activity) {
            VideoListAdapter.ItemObject itemObject =
                    new VideoListAdapter.ItemObject();
            itemObject.setId(video.getId());
            itemObject.setInfo(buildDisplayData(video, index, activity));
            return itemObject;
        }

        /**
         * Both requests share one placeholder derived from index through errorDrawableAt. The
         * thumbnail is requested at screen width and 16:9 height with 11dp rounded corners and
         * margin 0, and fades in; the avatar is a centre-cropped square a quarter of the screen
         * wide. On a 1080px screen that is 1080 x 607 and 270 x 270. Requires video and its
         * channel to be non-null.
         */
        static VideoDisplayData buildDisplayData(Video video, int index, Activity activity) {
            int transformIndex =
                    GlideImageLoader.newBuilder()
                            .build()
                            .errorDrawableAt(index % GlideImageLoader.errorDrawables.length - 1);

            GlideImageLoader.GlideImageOptions videoImageOption = GlideImageLoader.newBuilder();
            videoImageOption.setUrl(video.getImagePath());
            videoImageOption.setFadeIn(true);
            videoImageOption.setOverrideSize(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenWidth(activity) * 9 / 16);
            videoImageOption.setTransformations(new RoundedCornersTransformation(Utils.dp2px(activity, 11.0F), 0));
            videoImageOption.setPlaceholder(transformIndex);
            ImageDisplay videoImage = videoImageOption.build().buildDisplay();


            GlideImageLoader.GlideImageOptions imageOptions = GlideImageLoader.newBuilder();
            imageOptions.setUrl(video.getChannel().getUrlImage());
            imageOptions.setOverrideSize(ScreenUtils.getScreenWidth(activity) / 4, ScreenUtils.getScreenWidth(activity) / 4);
            imageOptions.setTransformations(new CenterCrop());
            imageOptions.setPlaceholder(transformIndex);
            ImageDisplay channelImage = imageOptions.build().buildDisplay();

            // Counter texts are formatted once here, so later changes to the video's totals leave
            // them as they are.
            VideoDisplayData videoPageDataObj = new VideoDisplayData();
            videoPageDataObj.setVideo(video);
            videoPageDataObj.setShareText(ListUtils.formatCount(video.getTotalShare()));
            videoPageDataObj.setLikeText(ListUtils.formatCount(video.getTotalLike()));
            videoPageDataObj.setCommentText(ListUtils.formatCount(video.getTotalComment()));
            videoPageDataObj.setTransformIndex(transformIndex);
            videoPageDataObj.setVideoImage(videoImage);
            videoPageDataObj.setChannelImage(channelImage);
            return videoPageDataObj;
        }

        public Video getVideo() {
            return video;
        }

        public void setVideo(Video video) {
            this.video = video;
        }

        public String getLikeText() {
            return likeText;
        }

        /**
         * Text setters are package-private, so only code in this package fills them.
         */
        void setLikeText(String likeText) {
            this.likeText = likeText;
        }

        public String getCommentText() {
            return commentText;
        }

        void setCommentText(String commentText) {
            this.commentText = commentText;
        }

        public String getShareText() {
            return shareText;
        }

        void setShareText(String shareText) {
            this.shareText = shareText;
        }

        /**
         * The video is copied through Video.clone, or a fresh Video is cloned when none is set;
         * texts and image requests are shared by reference. If any step throws, this same instance
         * is returned instead of a copy.
         */
        @Override
        public VideoDisplayData clone() {
            try {
                VideoDisplayData videoDisplayData = new VideoDisplayData();
                videoDisplayData.video = video == null ? new Video().clone() : video.clone();
                videoDisplayData.likeText = likeText;
                videoDisplayData.commentText = commentText;
                videoDisplayData.shareText = shareText;
                videoDisplayData.viewText = viewText;
                videoDisplayData.videoImage = videoImage;
                videoDisplayData.channelImage = channelImage;
                videoDisplayData.transformIndex = transformIndex;
                return videoDisplayData;
            } catch (Exception e) {
                return this;
            }
        }

        /**
         * Covers the video and the four texts; the image requests and transformIndex are left out.
         */
        @Override
        public String toString() {
            return "VideoObject{" +
                    "video=" + video +
                    ", textLike='" + likeText + '\'' +
                    ", textComment='" + commentText + '\'' +
                    ", textShare='" + shareText + '\'' +
                    ", textView='" + viewText + '\'' +
                    '}';
        }

        ImageDisplay getVideoImage() {
            return videoImage;
        }

        void setVideoImage(ImageDisplay videoImage) {
            this.videoImage = videoImage;
        }

        ImageDisplay getChannelImage() {
            return channelImage;
        }

        void setChannelImage(ImageDisplay channelImage) {
            this.channelImage = channelImage;
        }

        public void setTransformIndex(int transformIndex) {
            this.transformIndex = transformIndex;
        }
    }

    /**
     * Joins the adapter, video option and channel click listener interfaces, so the single object
     * passed to the constructor can serve all three roles.
     */
    public interface VideoHolderListener extends VideoListAdapter.AdapterListener, VideoOptionsListener, ChannelClickListener {
    }
}
