/*
 * Drives the list of video detail rows. It picks a row layout from each video's aspect ratio and
 * binds the video, its channel, counters, description and ads into a VideoHolder. Taps update the
 * row at once and are passed on to a VideoActionListener. When the list is diffed,
 * getChangePayload2 turns differences between old and new VideoDetailItem copies into a Bundle of
 * boolean flags, and the three-argument onBindViewHolder reads those flags to refresh only the
 * affected views. The promotional banner state lives on the adapter in bannerShown,
 * bannerConfirmed and bannerOpened, so a decision made in one row holds for all rows, and
 * confirming notifies BannerVideoLoader listeners so that every attached row hides its banner.
 * Icon bitmaps are decoded once into an LruCache that setCachedIcon reads, falling back to the
 * drawable resource when a key is absent.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import api.callback.BannerVideoLoader;
import app.api.util.ScreenUtils;
import app.image.glide.ImageDisplay;
import app.image.glide.GlideImageLoader;
import app.util.ListUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.ads.AdManager;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.model.tab_video.BannerVideo;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.model.VideoDetailItem;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.util.VideoDetailLayout;
import com.jalrolix.mocha.ui.view.LinkTextView;
import com.jalrolix.mocha.ui.view.tab_video.SubscribeChannelLayout;
import com.vtm.adslib.template.TemplateView;

import java.util.HashMap;
import java.util.List;

/**
 * items, activity and listener are not declared here and come from VideoListAdapter.
 */
public class VideoDetailAdapter extends VideoListAdapter {
    /**
     * Set when the banner's action button is tapped in any row; read from outside through
     * isBannerOpened.
     */
    private boolean bannerOpened = false;
    /**
     * Once the banner's confirm button is tapped, showBanner refuses to show a banner in any row
     * of this adapter, and nothing in the adapter resets this flag.
     */
    private boolean bannerConfirmed = false;
    /**
     * Set by the first showBanner that gets through its checks, so later calls in any row return
     * early until setBannerShown(false) is called.
     */
    private boolean bannerShown = false;
    /**
     * Captured once from the current account at construction, and every row loads this same file
     * path into its avatar view.
     */
    private String userAvatarUrl;
    /**
     * LruCache's default sizeOf counts each entry as 1, so this limit is 1,048,576 entries rather
     * than bytes, and the 15 bitmaps stored below are never evicted for size.
     */
    private final LruCache<Integer, Bitmap> bitmapCache = new LruCache<>(1024 * 1024);

    /**
     * The cast requires the activity's Application to be an ApplicationController, and
     * getCurrentAccount() is dereferenced without a check.
     */
    public VideoDetailAdapter(BaseSlidingFragmentActivity activity) {
        super(activity);
        ApplicationController application = (ApplicationController) activity.getApplication();
        userAvatarUrl = application.getAccountBusinessSafe().getCurrentAccount().getAvatarPath();

        // Each icon is decoded once, keyed by its drawable resource id, which is the same key
        // setCachedIcon looks up, so rows can share one Bitmap instead of decoding the resource
        // again.
        Resources res = activity.getResources();
        bitmapCache.put(R.drawable.ic_video_item_video_hear_press,
                BitmapFactory.decodeResource(res, R.drawable.ic_video_item_video_hear_press));

        // normal like
        bitmapCache.put(R.drawable.ic_video_item_video_hear,
                BitmapFactory.decodeResource(res, R.drawable.ic_video_item_video_hear));

        // save states
        bitmapCache.put(R.drawable.ic_tab_video_save_press,
                BitmapFactory.decodeResource(res, R.drawable.ic_tab_video_save_press));

        bitmapCache.put(R.drawable.ic_tab_video_save,
                BitmapFactory.decodeResource(res, R.drawable.ic_tab_video_save));

        bitmapCache.put(R.drawable.error,
                BitmapFactory.decodeResource(res, R.drawable.error));

        bitmapCache.put(R.drawable.error_2,
                BitmapFactory.decodeResource(res, R.drawable.error_2));

        bitmapCache.put(R.drawable.error_3,
                BitmapFactory.decodeResource(res, R.drawable.error_3));
        bitmapCache.put(R.drawable.error_4,
                BitmapFactory.decodeResource(res, R.drawable.error_4));
        bitmapCache.put(R.drawable.error_5,
                BitmapFactory.decodeResource(res, R.drawable.error_5));
        bitmapCache.put(R.drawable.error_6,
                BitmapFactory.decodeResource(res, R.drawable.error_6));
        bitmapCache.put(R.drawable.error_7,
                BitmapFactory.decodeResource(res, R.drawable.error_7));
        bitmapCache.put(R.drawable.error_8,
                BitmapFactory.decodeResource(res, R.drawable.error_8));
        bitmapCache.put(R.drawable.error_9,
                BitmapFactory.decodeResource(res, R.drawable.error_9));
        bitmapCache.put(R.drawable.error_10,
                BitmapFactory.decodeResource(res, R.drawable.error_10));
        bitmapCache.put(R.drawable.error_11,
                BitmapFactory.decodeResource(res, R.drawable.error_11));
    }

    public boolean isBannerOpened() {
        return bannerOpened;
    }

    public boolean isBannerShown() {
        return bannerShown;
    }

    /**
     * Full bind. Only a VideoHolder whose item holds a VideoDetailItem is bound; loading and
     * shimmer holders, and any other item type, stay as inflated.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ItemObject item = items.get(position);
        if (holder instanceof VideoDetailAdapter.VideoHolder
                && item.getInfo() instanceof VideoDetailItem) {
            ((VideoDetailAdapter.VideoHolder) holder).bind((VideoDetailItem) item.getInfo(), position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, which is handed to the superclass.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Only the first payload is read, and it is cast as the Bundle built by
            // getChangePayload2. Each flag triggers one targeted update: for example, a Bundle
            // with like and share set to true refreshes the heart icon, like count and share
            // count, and leaves images and other text alone.
            Bundle bundle = (Bundle) payloads.get(0);
            if (holder instanceof VideoDetailAdapter.VideoHolder) {
                VideoDetailAdapter.VideoHolder videoHolder = (VideoDetailAdapter.VideoHolder) holder;
                // The payload tells of the adapter's new copy of the row, so the holder reads that one.
                videoHolder.item = (VideoDetailItem) items.get(position).getInfo();
                // video is refreshed too because the update methods read the video and item
                // fields, not the payload; channel is left as the last full bind set it.
                videoHolder.video = videoHolder.item.getVideo();
                if (bundle.getBoolean("like", false)) {
                    videoHolder.updateLikeState();
                }
                if (bundle.getBoolean("share", false)) {
                    videoHolder.updateShareCount();
                }
                if (bundle.getBoolean("comment", false)) {
                    videoHolder.updateCommentCount();
                }
                if (bundle.getBoolean("save", false)) {
                    videoHolder.updateSaveState();
                }
                if (bundle.getBoolean("subscription", false)) {
                    videoHolder.updateSubscriptionCount();
                }
                if (bundle.getBoolean("play", false)) {
                    videoHolder.updatePlayState();
                }
            }
        }
    }

    /**
     * Negative view types are reserved. -1 and -2 inflate the same loading layout, and the shimmer
     * variant hides its shimmer frame. Every other value is a layout type from getItemViewType and
     * is passed to VideoHolder to pick the controller layout.
     */
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case -1:
                View loadingView = activity.getLayoutInflater().inflate(R.layout.layout_video_detail_loading, viewGroup, false);
                return new LoadingHolder(loadingView);
            case -2:
                View shimmerView = activity.getLayoutInflater().inflate(R.layout.layout_video_detail_loading, viewGroup, false);
                return new ShimmerHolder(shimmerView);
            default:
                View view = activity.getLayoutInflater().inflate(R.layout.item_video_detail, viewGroup, false);
                return new VideoHolder(view, viewType);
        }
    }

    /**
     * Lets the owner set or clear the flag that the btn_banner tap sets.
     */
    public void setBannerOpened(boolean bannerOpened) {
        this.bannerOpened = bannerOpened;
    }

    /**
     * Runs when the adapter is garbage collected: every bitmap still in the cache is recycled,
     * then the cache is emptied. The keys come from snapshot(), a copy, so the loop does not walk
     * the live map while get() reorders it.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (bitmapCache != null) {
            for (Integer key : bitmapCache.snapshot().keySet()) {
                Bitmap bitmap = bitmapCache.get(key);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapCache.evictAll();
        }
    }

    /**
     * Passing false lets showBanner display a banner again, but bannerConfirmed still blocks it
     * once set.
     */
    public void setBannerShown(boolean bannerShown) {
        this.bannerShown = bannerShown;
    }

    /**
     * One video detail row. Its views are injected by ButterKnife, its data is held in channel,
     * video, item and banner, and every registered click goes through the overridden onClick,
     * which dispatches on the view id.
     */
    @SuppressLint("UseSparseArrays")
    public class VideoHolder extends ItemViewHolder implements SubscribeChannelLayout.SubscribeChannelListener, LinkTextView.OnLinkListener, LinkTextView.OnReadMoreListener {

        @BindView(R.id.space)
        Space space;
        @BindView(R.id.tvSubscriptionsChannel)
        TextView tvSubscriptionsChannel;
        @BindView(R.id.ll_subscription)
        FrameLayout llSubscription;
        @BindView(R.id.ivChannel)
        RoundedImageView ivChannel;
        @BindView(R.id.tvChannelName)
        TextView tvChannelName;
        @BindView(R.id.tvNumberSubscriptionsChannel)
        TextView tvNumberSubscriptionsChannel;
        @BindView(R.id.btn_subscribe_channel)
        SubscribeChannelLayout btnSubscribeChannel;
        @BindView(R.id.reChannelInfo)
        RelativeLayout reChannelInfo;
        @BindView(R.id.ivVideo)
        ImageView ivVideo;
        @BindView(R.id.frVideo)
        FrameLayout frVideo;
        @BindView(R.id.frController)
        FrameLayout frController;
        @BindView(R.id.iv_background)
        ImageView ivBackground;
        @BindView(R.id.iv_icon_banner)
        ImageView ivIconBanner;
        @BindView(R.id.tv_content_banner)
        TextView tvContentBanner;
        @BindView(R.id.btn_banner)
        RoundTextView btnBanner;
        @BindView(R.id.frame_banner)
        LinearLayout frameBanner;
        @BindView(R.id.iv_icon_banner_conform)
        ImageView ivIconBannerConform;
        @BindView(R.id.tv_content_banner_conform)
        TextView tvContentBannerConform;
        @BindView(R.id.tv_btn_banner_conform)
        RoundTextView tvBtnBannerConform;
        @BindView(R.id.frame_banner_conform)
        LinearLayout frameBannerConform;
        @BindView(R.id.root_frame_banner)
        RelativeLayout rootFrameBanner;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.llDescription)
        LinearLayout llDescription;
        @BindView(R.id.tv_total_view)
        TextView tvTotalView;
        @BindView(R.id.tvDescription)
        LinkTextView tvDescription;
        @BindView(R.id.tv_datetime)
        TextView tvDatetime;
        @BindView(R.id.tvNumberVideos)
        TextView tvNumberVideos;
        @BindView(R.id.ivHear)
        AppCompatImageView ivHear;
        @BindView(R.id.tvNumberHear)
        TextView tvNumberHear;
        @BindView(R.id.llControllerHear)
        LinearLayout llControllerHear;
        @BindView(R.id.ivComment)
        AppCompatImageView ivComment;
        @BindView(R.id.tvNumberComment)
        TextView tvNumberComment;
        @BindView(R.id.llControllerComment)
        LinearLayout llControllerComment;
        @BindView(R.id.ivShare)
        AppCompatImageView ivShare;
        @BindView(R.id.tvNumberShare)
        TextView tvNumberShare;
        @BindView(R.id.llControllerShare)
        LinearLayout llControllerShare;
        @BindView(R.id.ivSave)
        ImageView ivSave;
        @BindView(R.id.iv_user_avatar)
        CircleImageView ivUserAvatar;
        @BindView(R.id.root_comment)
        LinearLayout rootComment;
        @BindView(R.id.vLine)
        View vLine;
        @BindView(R.id.main)
        LinearLayout main;
        @BindView(R.id.hide)
        View hide;
        @BindView(R.id.dark)
        View dark;
        @BindView(R.id.layout_ads)
        TemplateView layout_ads;


        /**
         * Null until the first bind; onClick and the update methods check for that. The payload
         * path replaces video and item, while channel is replaced only by bind.
         */
        private Channel channel;
        private Video video;
        private ImageDisplay videoDisplay;
        private ImageDisplay channelDisplay;
        private VideoDetailItem item;
        /**
         * Set only by showBanner, and the banner click handlers dereference it.
         */
        private BannerVideo banner;

        /**
         * Hides this row's banner whenever BannerVideoLoader notifies its listeners. The url
         * argument is not used, so the empty-string notifications from the confirm and SMS paths
         * are enough.
         */
        private BannerVideoLoader.BannerVideoListeners.BannerVideoCallback bannerCallback = new BannerVideoLoader.BannerVideoListeners.BannerVideoCallback() {
            @Override
            public void onResult(String url) {
                if (rootFrameBanner == null) {
                    return;
                }
                rootFrameBanner.setVisibility(View.GONE);
            }
        };

        /**
         * Registers bannerCallback only while the row is attached to a window, so detached rows,
         * including those in the recycled pool, get no banner notifications.
         */
        private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                BannerVideoLoader.BannerVideoListeners.getInstance().addListener(bannerCallback);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                BannerVideoLoader.BannerVideoListeners.getInstance().removeListener(bannerCallback);
            }
        };

        /**
         * ButterKnife.bind must run before any field is touched. The controller layout chosen for
         * viewType is then inflated into frController, so each view type gets its own controller.
         */
        public VideoHolder(View itemView, int viewType) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            int videoLayout = VideoDetailLayout.getInstance().getControllerLayout(viewType);
            ListUtils.inflateLayout(activity, frController, videoLayout);

            // The subscribe button and its label start hidden for every view type.
            btnSubscribeChannel.setVisibility(View.GONE);
            tvSubscriptionsChannel.setVisibility(View.GONE);

            btnSubscribeChannel.setSubscribeChannelListener(this);

            // Every clickable child routes to onClick in this holder.
            llControllerComment.setOnClickListener(this);
            tvBtnBannerConform.setOnClickListener(this);
            llControllerShare.setOnClickListener(this);
            llControllerHear.setOnClickListener(this);
            reChannelInfo.setOnClickListener(this);
            rootComment.setOnClickListener(this);
            btnBanner.setOnClickListener(this);
            ivSave.setOnClickListener(this);
            hide.setOnClickListener(this);
            // Banner notifications reach this row only while it is attached.
            itemView.addOnAttachStateChangeListener(attachListener);
            tvDescription.setOnLinkListener(this);
            tvDescription.setOnClickListener(this);
            tvDescription.setOnReadMoreListener(this);
        }

        // ------------------------------------------------------------------------
        // region Public methods
        // ------------------------------------------------------------------------

        public void hideRootBanner() {
            if (rootFrameBanner != null) {
                rootFrameBanner.setVisibility(View.GONE);
            }
        }

        public void onRecycled() {
        }

        public void onDetached() {
        }

        /**
         * Both frames are returned to callers outside the holder, and frVideo also carries the tag
         * map set in bind.
         */
        public FrameLayout getController() {
            return frController;
        }

        public ViewGroup getVideoFrame() {
            return frVideo;
        }

        /**
         * Shows the banner at most once per adapter. It returns early if any row has already shown
         * or confirmed one, if this row's banner is already visible, or if banner is null. The
         * frame spans the screen width at a 1080:180 ratio: for example, a 720 px wide screen
         * gives 720*180/1080 = 120 px height, with integer division truncating.
         */
        public void showBanner(BannerVideo banner) {
            if (bannerShown || bannerConfirmed) {
                return;
            }
            if (rootFrameBanner == null || rootFrameBanner.getVisibility() == View.VISIBLE) {
                return;
            }
            if (banner == null) {
                return;
            }
            bannerShown = true;
            // Stored before bindBannerDisplay, which reads the field rather than the parameter.
            this.banner = banner;
            // The cast requires rootFrameBanner's parent to be a LinearLayout; any other parent
            // type throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootFrameBanner.getLayoutParams();
            int width = ScreenUtils.getScreenWidth(activity);
            params.width = width;
            int height = (width * 180) / 1080;
            params.height = height;
            rootFrameBanner.setLayoutParams(params);

            // 1. Background
            if (ListUtils.isNotEmpty(banner.getDisplay().getBackground())) {
                ivBackground.setVisibility(View.VISIBLE);
                GlideImageLoader.load(banner.getDisplay().getBackground(), ivBackground);
            } else {
                ivBackground.setVisibility(View.GONE);
            }

            // 2. Content
            bindBannerDisplay();
            // 3. Show banner
            rootFrameBanner.setVisibility(View.VISIBLE);
        }

        // endregion

        // ------------------------------------------------------------------------
        // region Binding logic
        // ------------------------------------------------------------------------

        void bind(VideoDetailItem item, int position) {
            // Called only from the two-argument onBindViewHolder. It replaces all row state,
            // resets the action controls and hides any banner left over from a previous item of
            // this recycled holder. It then fills the text views and hands counters and images to
            // refreshAll and ads to loadAds.
            this.item = item;
            video = item.getVideo();
            channel = video.getChannel();
            videoDisplay = item.getVideoImage();
            channelDisplay = item.getChannelImage();

            // Reset view
            ivSave.setVisibility(View.VISIBLE);
            llControllerHear.setVisibility(View.VISIBLE);
            llControllerShare.setVisibility(View.VISIBLE);
            llControllerComment.setVisibility(View.VISIBLE);
            hideRootBanner();

            // The tag lets code holding only frVideo recover the row: key 0 is the Video and key 1
            // its adapter position at bind time, which goes stale if rows move without a rebind.
            HashMap<Integer, Object> videoMap = new HashMap<>();
            videoMap.put(0, video);
            videoMap.put(1, position);
            frVideo.setTag(videoMap);
            // The spacer appears only above the first row.
            if (position == 0) {
                space.setVisibility(View.VISIBLE);
            } else {
                space.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(video.getTitle())) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(video.getTitle());
                tvTitle.setVisibility(View.VISIBLE);
            }

            // The collapsed flag is stored on the item, not the view, so an expanded description
            // stays expanded after the holder is recycled and rebound.
            tvDescription.setColorReadMore(R.color.v5_text_5);
            tvDescription.setContent(video.getDescription(), item.isCollapsed());

            if (channel.getNumVideo() > 0) {
                if (tvNumberVideos != null) {
                    tvNumberVideos.setVisibility(View.VISIBLE);
                    // A count of exactly 1 uses the singular string; for example, 3 formats
                    // music_total_videos with 3. A count of zero or less hides the view.
                    if (channel.getNumVideo() == 1) {
                        tvNumberVideos.setText(activity.getString(R.string.music_total_video, channel.getNumVideo()));
                    } else {
                        tvNumberVideos.setText(activity.getString(R.string.music_total_videos, channel.getNumVideo()));
                    }
                }
            } else {
                if (tvNumberVideos != null) {
                    tvNumberVideos.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(channel.getName())) {
                tvChannelName.setText(channel.getName());
            } else {
                tvChannelName.setText("");
            }

            // Records whether the view count is visible, so the date gets its leading drawable
            // only when a count precedes it.
            boolean textContainsDrawable = false;
            if (tvTotalView != null) {
                if (video.getTotalView() > 0) {
                    tvTotalView.setVisibility(View.VISIBLE);
                    tvTotalView.setText(item.getTotalViewText());
                    textContainsDrawable = true;
                } else {
                    tvTotalView.setVisibility(View.GONE);
                }
            }

            if (tvDatetime != null) {
                if (video.getPublishTime() > 0) {
                    tvDatetime.setVisibility(View.VISIBLE);
                    tvDatetime.setText(TimeUtils.formatDateTime(activity.getResources(), video.getPublishTime()));

                    Drawable leftDrawable = null;
                    if (textContainsDrawable) {
                        leftDrawable = activity.getResources().getDrawable(R.drawable.ic_v5_dos_video);
                    }
                    // Passing null when there is no view count also clears a drawable left by an
                    // earlier bind of this recycled holder.
                    tvDatetime.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            leftDrawable,
                            null,
                            null,
                            null);
                } else {
                    tvDatetime.setVisibility(View.GONE);
                }
            }

            // Every row shows the same avatar path taken in the adapter's constructor, and an
            // empty path hides the view.
            if (!TextUtils.isEmpty(userAvatarUrl)) {
                ivUserAvatar.setVisibility(View.VISIBLE);
                GlideImageLoader.loadFromFile(userAvatarUrl, ivUserAvatar);
            } else {
                ivUserAvatar.setVisibility(View.GONE);
            }
            // refreshAll runs after the fields above are set, because it reads channel, item,
            // videoDisplay and channelDisplay.
            refreshAll();
            loadAds(position);
        }

        /**
         * Expands the description and records it on the item, so a rebind keeps it open. Tapping
         * the description itself in onClick does the same.
         */
        @Override
        public void onReadMore() {
            if (item == null || tvDescription == null || video == null) {
                return;
            }
            item.setCollapsed(false);
            tvDescription.setContent(video.getDescription(), item.isCollapsed());
        }

        /**
         * linkType 4 goes to DeeplinkHandler.openUrl and 3 goes to ListUtils.handleTextLink; any
         * other type is ignored.
         */
        @Override
        public void onLinkClicked(String s, int linkType) {
            if (item == null || tvDescription == null || video == null) {
                return;
            }
            if (linkType == 4) {
                DeeplinkHandler.getInstance().openUrl(activity, s);
            } else if (linkType == 3) {
                ListUtils.handleTextLink(activity, s);
            }
        }

        /**
         * Nothing happens until bind has set video, channel and item and a listener exists. Like,
         * share and save require a signed-in account: an anonymous user gets the login prompt and
         * no state changes.
         */
        @Override
        public void onClick(View v) {
            if (listener == null || video == null || channel == null || item == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.llControllerComment:
                    if (listener instanceof VideoActionListener) {
                        ((VideoActionListener) listener).onCommentClick(video);
                    }
                    break;
                case R.id.tvDescription:
                    if (item == null || tvDescription == null || video == null) {
                        return;
                    }
                    item.setCollapsed(false);
                    tvDescription.setContent(video.getDescription(), item.isCollapsed());
                    break;
                case R.id.root_comment:
                    if (listener instanceof VideoActionListener) {
                        ((VideoActionListener) listener).onCommentClick(video);
                    }
                    break;
                case R.id.llControllerHear:
                    if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                        activity.showLoginPrompt();
                    } else {
                        // The like is toggled locally before the listener is called, so the row
                        // updates at once. For example, a video with 10 likes and isLike false
                        // becomes isLike true with 11 likes, and a second tap returns it to false
                        // with 10.
                        video.setLike(!video.isLike());
                        video.setTotalLike(video.isLike() ? video.getTotalLike() + 1 : video.getTotalLike() - 1);
                        updateLikeState();
                        if (listener instanceof VideoActionListener) {
                            ((VideoActionListener) listener).onLikeClick(video);
                        }
                    }
                    break;
                case R.id.llControllerShare:
                    if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                        activity.showLoginPrompt();
                    } else {
                        if (listener instanceof VideoActionListener) {
                            ((VideoActionListener) listener).onShareClick(video);
                        }
                    }
                    break;
                case R.id.reChannelInfo:
                    if (listener instanceof VideoActionListener) {
                        ((VideoActionListener) listener).onChannelInfoClick(channel);
                    }
                    break;
                case R.id.btn_banner:
                    // The flag is shared across rows. handleBannerAction then fills the confirm
                    // frame or sends the SMS, and the action frame is swapped for the confirm
                    // frame.
                    bannerOpened = true;
                    handleBannerAction();
                    frameBanner.setVisibility(View.GONE);
                    frameBannerConform.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivSave:
                    if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                        activity.showLoginPrompt();
                    } else {
                        video.setSave(!video.isSave());
                        updateSaveState();
                        if (listener instanceof VideoActionListener) {
                            ((VideoActionListener) listener).onSaveClick(video);
                        }
                    }
                    break;
                case R.id.hide:
                    if (listener instanceof VideoActionListener) {
                        ((VideoActionListener) listener).onHideClick(this);
                    }
                    break;
                case R.id.tv_btn_banner_conform:
                    // Confirming blocks showBanner for all rows, and the empty-url notification
                    // makes every attached row's bannerCallback hide its banner. When
                    // getActFakeMOInline is present, its command goes to ReportHelper with the
                    // label "banner_video", and this row's banner is also hidden directly.
                    bannerConfirmed = true;
                    BannerVideoLoader.BannerVideoListeners.getInstance().notifyListeners("");
                    if (banner.getActFakeMOInline() != null) {
                        ReportHelper.showConfirmFakemo(
                                (ApplicationController) activity.getApplication(),
                                activity,
                                null,
                                banner.getActFakeMOInline().getCommand(),
                                "banner_video"
                        );
                    }
                    rootFrameBanner.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Acts only for this row's own channel: it refreshes the subscription count and tells the
         * listener.
         */
        @Override
        public void onSubscribeClick(Channel channel) {
            if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                activity.showLoginPrompt();
            } else {
                if (channel != null && channel.equals(this.channel)) {
                    onChannelSubscribed(channel);
                }
            }
        }

        /**
         * A change for this row's channel opens the channel's Android package through
         * ListUtils.openApp, whether isSubscribed is true or false.
         */
        @Override
        public void onSubscriptionChanged(Channel channel, boolean isSubscribed) {
            if (channel != null && channel.equals(this.channel)) {
                ListUtils.openApp(activity, channel.getPackageAndroid());
            }
        }

        // endregion

        // ------------------------------------------------------------------------
        // region Special updates
        // ------------------------------------------------------------------------

        void refreshAll() {
            // Clears the item's changed flag, then applies every targeted update the payload path
            // calls one at a time. It needs item and channel set, so it runs only after bind.
            item.setChanged(false);
            btnSubscribeChannel.setChannel(channel);

            updatePlayState();
            updateSubscriptionCount();
            updateCommentCount();
            updateShareCount();
            loadImages();
            updateLikeState();
            updateSaveState();
        }

        /**
         * The hide overlay is invisible while the video plays and visible otherwise; INVISIBLE
         * keeps its space in the layout.
         */
        public void updatePlayState() {
            if (video != null) {
                if (video.isPlaying()) {
                    hide.setVisibility(View.INVISIBLE);
                } else {
                    hide.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * A follower count of zero or less hides the label; otherwise the item's preformatted text
         * is shown.
         */
        private void updateSubscriptionCount() {
            if (channel.getNumFollow() <= 0) {
                tvNumberSubscriptionsChannel.setVisibility(View.GONE);
            } else {
                tvNumberSubscriptionsChannel.setVisibility(View.VISIBLE);
                tvNumberSubscriptionsChannel.setText(item.getTotalSubscriptionText());
            }
        }

        /**
         * Updates the follower count and notifies the listener
         *
         * @param channel the subscribed channel
         */
        private void onChannelSubscribed(Channel channel) {
            updateSubscriptionCount();
            if (listener instanceof VideoActionListener) {
                ((VideoActionListener) listener).onSubscribeChannel(channel);
            }
        }

        private void updateCommentCount() {
            tvNumberComment.setText(item.getTotalCommentText());
        }

        private void updateShareCount() {
            tvNumberShare.setText(item.getTotalShareText());
        }

        /**
         * Image loading is left to the ImageDisplay objects taken from the item in bind.
         */
        private void loadImages() {
            videoDisplay.loadInto(ivVideo);
            channelDisplay.loadInto(ivChannel);
        }

        /**
         * The count text always updates, and the icon goes through setCachedIcon.
         */
        private void updateLikeState() {
            tvNumberHear.setText(item.getTotalLikeText());
            if (bitmapCache == null) {
                return;
            }
            if (video != null) {
                if (video.isLike()) {
                    setCachedIcon(ivHear, R.drawable.ic_v5_like_active_video);
                } else {
                    setCachedIcon(ivHear, R.drawable.ic_v5_like_normal_video);
                }
            }
        }

        /**
         * The save button is hidden for a null video or channel and for a channel without an id;
         * otherwise its icon reflects isSave.
         */
        private void updateSaveState() {
            if (video == null || channel == null || TextUtils.isEmpty(channel.getId())) {
                ivSave.setVisibility(View.GONE);
                return;
            } else {
                ivSave.setVisibility(View.VISIBLE);
            }
            if (bitmapCache == null) {
                return;
            }
            if (video != null) {
                if (video.isSave()) {
                    setCachedIcon(ivSave, R.drawable.ic_tab_video_save_press);
                } else {
                    setCachedIcon(ivSave, R.drawable.ic_tab_video_save);
                }
            }
        }

        /**
         * Reads the interval from Firebase Remote Config on each bind. Position 0 always shows an
         * ad; with AD_DISPLAY_COUNT set to 5, ads also show at positions 5, 10, 15 and so on. A
         * value of 0 or less leaves only position 0, and the countAd > 0 check keeps the modulo
         * from dividing by zero.
         */
        private void loadAds(int position) {
            long countAd = FirebaseRemoteConfig.getInstance().getLong("AD_DISPLAY_COUNT");
            if (layout_ads != null) {
                if (position == 0 || (countAd > 0 && position % countAd == 0)) {
                    layout_ads.setVisibility(View.VISIBLE);
                    AdManager.getInstance().renderNativeAd(layout_ads);
                } else {
                    layout_ads.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Fills the banner's action frame. The dark view is shown together with the content text
         * and hidden when there is none.
         */
        private void bindBannerDisplay() {
            // Content
            if (ListUtils.isNotEmpty(banner.getDisplay().getContent())) {
                dark.setVisibility(View.VISIBLE);
                tvContentBanner.setVisibility(View.VISIBLE);
                tvContentBanner.setText(banner.getDisplay().getContent());
            } else {
                dark.setVisibility(View.GONE);
                tvContentBanner.setVisibility(View.GONE);
            }
            // Icon
            if (ListUtils.isNotEmpty(banner.getDisplay().getIcon())) {
                ivIconBanner.setVisibility(View.VISIBLE);
                GlideImageLoader.loadFadeIn(banner.getDisplay().getIcon(), ivIconBanner);
            } else {
                ivIconBanner.setVisibility(View.GONE);
            }
            // Button
            btnBanner.setText(banner.getDisplay().getLabelBtn());
        }

        /**
         * With getActFakeMOInline present, the confirm frame is filled and the user must then tap
         * its button. Otherwise an SMS action hides the banner, notifies every row and opens SMS
         * sending at once. A banner with neither action leaves these views untouched, though the
         * caller still swaps the frames.
         */
        private void handleBannerAction() {
            if (banner.getActFakeMOInline() != null) { // Show banner confirm fakemo with inline process
                // Content
                if (ListUtils.isNotEmpty(banner.getActFakeMOInline().getContentConfirm())) {
                    dark.setVisibility(View.VISIBLE);
                    tvContentBannerConform.setVisibility(View.VISIBLE);
                    tvContentBannerConform.setText(banner.getActFakeMOInline().getContentConfirm());
                } else {
                    dark.setVisibility(View.GONE);
                    tvContentBannerConform.setVisibility(View.GONE);
                }
                // Icon
                if (ListUtils.isNotEmpty(banner.getActFakeMOInline().getIconConfirm())) {
                    ivIconBannerConform.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadFadeIn(banner.getActFakeMOInline().getIconConfirm(), ivIconBannerConform);
                } else {
                    ivIconBannerConform.setVisibility(View.GONE);
                }
                // Button
                tvBtnBannerConform.setText(banner.getActFakeMOInline().getLabelConfirm());
            } else if (banner.getActSMS() != null) { // Send SMS
                rootFrameBanner.setVisibility(View.GONE);
                BannerVideoLoader.BannerVideoListeners.getInstance().notifyListeners("");
                NavigationHelper.sendSms(activity, banner.getActSMS().getSmsCodes(), banner.getActSMS().getSmsCommand());
            }

        }

        /**
         * Uses the shared decoded bitmap when the id is cached and the drawable resource
         * otherwise, so ids not preloaded in the constructor still display.
         */
        private void setCachedIcon(ImageView imageView, @DrawableRes int resId) {
            if (bitmapCache == null) {
                return;
            }
            Bitmap bitmap = bitmapCache.get(resId);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(resId);
            }
        }

        //endregion
    }

    /**
     * Holder for the loading layouts. It finds the shimmer frame once so subclasses can change it.
     */
    class BaseShimmerHolder extends ItemViewHolder {
        View shimmerLayout;

        BaseShimmerHolder(View itemView) {
            super(itemView);
            shimmerLayout = itemView.findViewById(R.id.videoShimmerFrameLayout);
        }

    }

    class ShimmerHolder extends BaseShimmerHolder {

        ShimmerHolder(View itemView) {
            super(itemView);
            // The shimmer variant keeps its layout space but hides the shimmer frame, while
            // LoadingHolder leaves it as inflated.
            shimmerLayout.setVisibility(View.INVISIBLE);
        }
    }

    class LoadingHolder extends BaseShimmerHolder {

        LoadingHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Video rows get a view type from their aspect ratio through VideoDetailLayout, and
     * onCreateViewHolder passes that value on to VideoHolder.
     */
    @Override
    public int getItemViewType(int position) {
        Copyable data = items.get(position).getInfo();
        if(data instanceof VideoDetailItem) {
            return VideoDetailLayout.getInstance().getViewType(((VideoDetailItem) data).getVideo().getAspectRatio());
        }
        return super.getItemViewType(position);
    }

    @Override
    protected Object getChangePayload2(ItemObject oldItem, ItemObject newItem) {
        Bundle bundle = new Bundle();
        Copyable newVideo = newItem.getInfo();
        Copyable oldVideo = oldItem.getInfo();
        if (oldVideo instanceof VideoDetailItem &&
                newVideo instanceof VideoDetailItem) {
            VideoDetailItem oldItem2 = (VideoDetailItem) oldVideo;
            VideoDetailItem newItem2 = (VideoDetailItem) newVideo;

            // Like
            if (!oldItem2.getTotalLikeText().equals(newItem2.getTotalLikeText())) {
                bundle.putBoolean("like", true);
            }

            // Comment
            if (!oldItem2.getTotalCommentText().equals(newItem2.getTotalCommentText())) {
                bundle.putBoolean("comment", true);
            }

            // Share
            if (!oldItem2.getTotalShareText().equals(newItem2.getTotalShareText())) {
                bundle.putBoolean("share", true);
            }

            // Subscription
            if (!oldItem2.getTotalSubscriptionText().equals(newItem2.getTotalSubscriptionText())) {
                bundle.putBoolean("subscription", true);
            }

            // Save
            if (oldItem2.getVideo().isSave() != newItem2.getVideo().isSave()) {
                bundle.putBoolean("save", true);
            }

            // `!a == b` parses as `(!a) == b`, so this is true exactly when the playing state
            // differs between the old and new video.
            if (!oldItem2.getVideo().isPlaying() == newItem2.getVideo().isPlaying()) {
                bundle.putBoolean("play", true);
            }
        }

        // Returns null instead of an empty Bundle when nothing differs or when either item is not
        // a VideoDetailItem.
        if (bundle.isEmpty()) {
            return null;
        } else {
            return bundle;
        }
    }

    /**
     * Callbacks for row actions. onClick uses them only when the adapter's listener implements
     * this interface; otherwise taps on those controls do nothing beyond any local update.
     */
    public interface VideoActionListener extends AdapterListener {

        /**
         * Subscribe the video's channel
         *
         * @param channel the channel to subscribe
         */
        void onSubscribeChannel(Channel channel);

        /**
         * Open channel detail
         *
         * @param channel the current channel
         */
        void onChannelInfoClick(Channel channel);

        /**
         * Called when the hide view of a video is clicked
         *
         * @param holder the holder of the clicked video
         */
        void onHideClick(VideoDetailAdapter.VideoHolder holder);

        /**
         * Share the current video
         *
         * @param video the current video to share
         */
        void onShareClick(Video video);

        /**
         * Called when user click to save video
         *
         * @param video the current video
         */
        void onSaveClick(Video video);

        /**
         * Called when user click on the comment views of the current video
         *
         * @param video the current video
         */
        void onCommentClick(Video video);

        /**
         * Called when user change the like state of the current video
         *
         * @param video the current video to like
         */
        void onLikeClick(Video video);
    }
}
