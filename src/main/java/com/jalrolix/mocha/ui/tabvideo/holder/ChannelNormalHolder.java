/*
 * Shows one channel row in the video tab list: name, avatar, follower count, video count, a
 * new-video marker and a subscribe button. createViewItem wraps a prepared ChannelObject in an
 * adapter item, precomputing the avatar display settings and follower text. bindChannel then
 * pushes that object into the views. A static placeholder flag, shared by every instance, decides
 * whether loadImage loads avatars or shows placeholders. Clicking the row clears the channel's
 * new-video flag, saves the channel and passes it to the listener.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.database.dao.ChannelDao;
import app.api.util.ScreenUtils;
import app.image.glide.GlideImageLoader;
import app.image.glide.ImageDisplay;
import app.util.ListUtils;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelClickListener;
import com.jalrolix.mocha.ui.view.tab_video.SubscribeChannelLayout;

public class ChannelNormalHolder extends VideoListAdapter.ItemViewHolder {

    // While set, images that are not ready yet show their placeholder instead of being loaded
    private static boolean placeholderMode = false;

    /**
     * Set by bindChannel and read by bindSubscriptionInfo and the click handler, so those need a
     * prior bind to find a channel.
     */
    private Channel channel;
    private ChannelObject item;
    private ImageDisplay imageData;
    /**
     * The same listener also receives the subscribe button's events, wired in the constructor.
     */
    private ChannelListener listener;

    @BindView(R.id.v_status)
    View vStatus;
    @BindView(R.id.iv_channel)
    RoundedImageView ivChannel;
    @BindView(R.id.tv_channel)
    TextView tvChannel;
    @BindView(R.id.tv_number_follow)
    TextView tvNumberFollow;
    @BindView(R.id.tv_number_video)
    TextView tvNumberVideo;
    @BindView(R.id.btn_subscriptions_channel)
    SubscribeChannelLayout btnSubscriptionsChannel;
    @BindView(R.id.root_item)
    LinearLayout rootItem;

    public ChannelNormalHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, ChannelListener listener) {
        super(inflater.inflate(R.layout.item_channel_normal, parent, false));
        ButterKnife.bind(this, itemView);
        btnSubscriptionsChannel.setSubscribeChannelListener(listener);
        this.listener = listener;
    }
    /**
     * Does nothing until a channel is bound. Otherwise the marker is visible only while the
     * channel reports a new video, and GONE so it takes no space.
     */
    private void updateNewVideoStatus() {
        if (channel != null) {
            if (channel.isHaveNewVideo()) {
                vStatus.setVisibility(View.VISIBLE);
            } else vStatus.setVisibility(View.GONE);
        }

    }

    /**
     * Static, so it affects every ChannelNormalHolder at once; rows already bound keep their
     * current image until loadImage runs again.
     */
    public static void enablePlaceholderMode() {
        placeholderMode = true;
    }

    public static void disablePlaceholderMode() {
        placeholderMode = false;
    }

    /**
     * Expects a ChannelObject with a non-null channel, since the name is read at once. The avatar,
     * marker and subscription texts are then filled from the same object.
     */
    public void bindChannel(ChannelNormalHolder.ChannelObject item) {
        this.item = item;
        this.channel = item.getChannel();
        this.imageData = this.item.getImageData();
        this.tvChannel.setText(channel.getName());
        loadImage();
        updateNewVideoStatus();
        bindSubscriptionInfo();
    }

    /**
     * With placeholder mode on, only an image that isResourceReady reports as ready is loaded, and
     * any other shows its placeholder resource. With the mode off, the image is always loaded. A
     * null display leaves the view as it was.
     */
    public void loadImage() {
        if (imageData == null) return;
        if (placeholderMode) {
            if (imageData.isResourceReady()) {
                imageData.loadInto(ivChannel);
            } else {
                ivChannel.setImageResource(imageData.getPlaceholderRes());
            }
        } else {
            imageData.loadInto(ivChannel);
        }
    }

    /**
     * Hands the channel to the subscribe button and writes the precomputed follower text. The
     * video count picks its string by value: 0 or 1 uses music_total_video, while 5 uses
     * music_total_videos with 5 as the format argument.
     */
    public void bindSubscriptionInfo() {
        btnSubscriptionsChannel.setChannel(channel);
        tvNumberFollow.setText(item.getFollowText());
        if (tvNumberVideo != null) {
            tvNumberVideo.setVisibility(View.VISIBLE);
            if (item.getChannel().getNumVideo() <= 1) {
                tvNumberVideo.setText(tvNumberVideo.getContext().getString(R.string.music_total_video, item.getChannel().getNumVideo()));
            } else tvNumberVideo.setText(tvNumberVideo.getContext().getString(R.string.music_total_videos, item.getChannel().getNumVideo()));
        }
    }

    /**
     * Adapter payload for one channel row, holding the channel with its prepared avatar display
     * and follower text so binding does no formatting.
     */
    public static class ChannelObject implements VideoListAdapter.Copyable {

        private Channel channel;
        private ImageDisplay imageData;
        private String followText;

        /**
         * The adapter item's id is the channel's id, and its info is the ChannelObject built by
         * createItem.
         */
        public static VideoListAdapter.ItemObject createViewItem(Channel channel, int position, Activity activity) {
            VideoListAdapter.ItemObject viewItem = new VideoListAdapter.ItemObject();
            viewItem.setId(channel.getId());
            viewItem.setInfo(createItem(channel, position, activity));
            return viewItem;
        }

        static ChannelObject createItem(Channel channel, int position, Activity activity) {
            // The placeholder drawable is picked from the loader's error drawables by the item's
            // position.
            int defaultImage = GlideImageLoader.newBuilder()
                    .build()
                    .errorDrawableAt(position % GlideImageLoader.errorDrawables.length - 1);
            GlideImageLoader.GlideImageOptions options = GlideImageLoader.newBuilder();
            options.setUrl(channel.getUrlImage());
            // Decodes the avatar at a quarter of the screen width on both sides, for example 270
            // by 270 pixels on a screen 1080 pixels wide, center-cropped to fill that square.
            options.setOverrideSize(ScreenUtils.getScreenWidth(activity) / 4, ScreenUtils.getScreenWidth(activity) / 4);
            options.setTransformations(new CenterCrop());
            options.setPlaceholder(defaultImage);

            ImageDisplay imageDisplay = options.build().buildDisplay();

            ChannelObject item = new ChannelObject();
            item.setChannel(channel);
            item.setImageData(imageDisplay);
            item.setFollowText(formatFollowers(channel.getNumFollow()));
            return item;
        }

        /**
         * Formats the count with ListUtils.formatNumber into the people_subscription string. When
         * no ApplicationController instance exists it returns the bare number, so 1500 gives
         * "1500".
         */
        private static String formatFollowers(long numFollow) {
            if (ApplicationController.getInstance() != null) {
                return String.format(ApplicationController.getInstance().getString(R.string.people_subscription), ListUtils.formatNumber(numFollow));
            }
            return String.valueOf(numFollow);
        }

        public Channel getChannel() {
            return channel;
        }

        ImageDisplay getImageData() {
            return imageData;
        }

        public String getFollowText() {
            return followText;
        }

        public void setChannel(Channel channel) {
            this.channel = channel;
        }

        void setImageData(ImageDisplay imageData) {
            this.imageData = imageData;
        }

        void setFollowText(String followText) {
            this.followText = followText;
        }

        @NonNull
        @Override
        public String toString() {
            return "ChannelObject{" +
                    "channel=" + channel +
                    ", textFollow='" + followText + '\'' +
                    '}';
        }

        @Override
        public VideoListAdapter.Copyable clone() {
            try {
                ChannelObject item = new ChannelObject();
                item.setChannel(channel);
                item.setFollowText(followText);
                item.setImageData(imageData);
                return item;
            } catch (Exception e) {
                return this;
            }
        }
    }

    /**
     * Order matters: the flag is cleared and the marker hidden first, so the channel saved through
     * ChannelDao and the one passed to the listener both carry the cleared flag.
     */
    @OnClick(R.id.root_item)
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.root_item) {
            channel.setHaveNewVideo(false);
            updateNewVideoStatus();
            ChannelDao.getInstance().insertOrUpdateChannel(channel);
            if (listener != null) {
                listener.onChannelClicked(channel);
            }
        }
    }

    /**
     * One listener type covers adapter callbacks, channel clicks and subscribe-button events, so
     * the holder and its button share a single object.
     */
    public interface ChannelListener extends VideoListAdapter.AdapterListener, ChannelClickListener, SubscribeChannelLayout.SubscribeChannelListener {
    }
}
