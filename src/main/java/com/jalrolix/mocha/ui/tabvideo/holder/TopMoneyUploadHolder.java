/*
 * Renders one ranked channel row with a round avatar, the channel name, a rank number and an
 * optional score line, and handles taps on the row. ChannelItem.createViewObject wraps a Channel
 * in an adapter ItemObject whose info is a ChannelItem holding an image display set up for that
 * row. bindData reads such a ChannelItem, fills the text views and then calls loadAvatar. The
 * static fallback flag is shared by all instances, so toggling it changes how every row loads its
 * avatar on its next loadAvatar call. A tap clears the channel's new-video flag, saves the channel
 * through ChannelDao and then notifies the listener.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.database.dao.ChannelDao;
import app.api.util.ScreenUtils;
import app.image.glide.GlideImageLoader;
import app.image.glide.ImageDisplay;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;

public class TopMoneyUploadHolder extends VideoListAdapter.ItemViewHolder {
    /**
     * Static, so enableFallbackAvatar and disableFallbackAvatar affect every holder at once; it
     * starts false, which means avatars load without checking readiness.
     */
    private static boolean useFallbackAvatar;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    /**
     * Set from the ChannelItem on each bindData and null before the first bind, which loadAvatar
     * checks for.
     */
    private ImageDisplay imageLoader;
    /**
     * Channel of the last bound item; the click handler reads it and does nothing while it is
     * null.
     */
    private Channel channel;
    private ChannelClickListener listener;

    /**
     * Inflates the row without attaching it to the parent, then binds the annotated views before
     * anything reads them.
     */
    public TopMoneyUploadHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, ChannelClickListener listener) {
        super(layoutInflater.inflate(R.layout.holder_top_money_upload, viewGroup, false));
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    public static void enableFallbackAvatar() {
        useFallbackAvatar = true;
    }

    public static void disableFallbackAvatar() {
        useFallbackAvatar = false;
    }

    /**
     * Can be called again after a bind to refresh the avatar with the current loader, for example
     * after the fallback flag changes; it does nothing when no item has been bound yet.
     */
    public void loadAvatar() {
        if (imageLoader != null && ivAvatar != null) {
            // With the fallback on, only a ready image is loaded; otherwise the placeholder is shown
            if (useFallbackAvatar) {
                if (imageLoader.isResourceReady()) {
                    imageLoader.loadInto(ivAvatar);
                } else {
                    ivAvatar.setImageResource(imageLoader.getPlaceholderRes());
                }
            } else {
                imageLoader.loadInto(ivAvatar);
            }
        }
    }

    public void bindData(ChannelItem object, int position) {
        this.imageLoader = object.getImageLoader();
        this.channel = object.getChannel();
        tvName.setText(channel.getName());
        // The displayed rank is the adapter position plus three: position 0 shows "3" and position
        // 4 shows "7".
        tvPosition.setText(String.valueOf(position + 3));
        // A null or empty score hides the view with GONE, so the row collapses instead of leaving
        // a blank line. VISIBLE is set explicitly because a recycled holder may still be GONE from
        // an earlier item.
        if (TextUtils.isEmpty(object.getTextTotalPoint())) {
            tvScore.setVisibility(View.GONE);
        } else {
            tvScore.setVisibility(View.VISIBLE);
            tvScore.setText(object.getTextTotalPoint());
        }
        // Runs last so the avatar uses the loader just taken from this item.
        loadAvatar();
    }

    /**
     * The switch matches only root_item, the single id this method is bound to.
     */
    @OnClick(R.id.root_item)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.root_item:
                if (channel != null) {
                    // The flag is cleared and saved before the listener runs, so the listener
                    // receives a channel that is already updated.
                    channel.setHaveNewVideo(false);
                    ChannelDao.getInstance().insertOrUpdateChannel(channel);
                    if (listener != null) {
                        listener.onChannelClicked(channel);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Combines the adapter listener type with the channel click listener type, so a single object
     * satisfies both.
     */
    public interface ChannelClickListener extends VideoListAdapter.AdapterListener,
            com.jalrolix.mocha.ui.tabvideo.listener.ChannelClickListener {
    }

    /**
     * Per-row data: the channel, its score text captured when the channel is set, and the image
     * display used for the avatar.
     */
    public static class ChannelItem implements VideoListAdapter.Copyable {
        private ImageDisplay imageLoader;
        private Channel channel;
        private String textTotalPoint;

        static ChannelItem createItem(Channel channel, int position, Activity activity) {

            // The placeholder comes from the position modulo errorDrawables.length, minus one;
            // with four drawables, position 6 gives 6 % 4 - 1 = 1.
            int imgPlaceholderId = GlideImageLoader.newBuilder().build().errorDrawableAt(position % GlideImageLoader.errorDrawables.length - 1);

            GlideImageLoader.GlideImageOptions builder = GlideImageLoader.newBuilder();
            builder.setUrl(channel.getUrlImage());
            // The image is sized to a quarter of the screen width in both dimensions and then
            // center-cropped into that square.
            builder.setOverrideSize(ScreenUtils.getScreenWidth(activity) / 4, ScreenUtils.getScreenWidth(activity) / 4);
            builder.setTransformations(new CenterCrop());
            builder.setPlaceholder(imgPlaceholderId);
            ImageDisplay imageDisplay = builder.build().buildDisplay();

            ChannelItem channelObject = new ChannelItem();
            channelObject.setChannel(channel);
            channelObject.setImageLoader(imageDisplay);
            return channelObject;
        }

        /**
         * A null channel yields an empty string, which bindData treats as no score and hides.
         */
        static String extractTextTotalPoint(Channel object) {
            if (object == null) {
                return "";
            }
            return object.getTextTotalPoint();
        }

        /**
         * The item id is the channel id, and the info is a ChannelItem of the kind bindData reads.
         */
        public static VideoListAdapter.ItemObject createViewObject(Channel channel, int position, Activity activity) {
            VideoListAdapter.ItemObject itemObject = new VideoListAdapter.ItemObject();
            itemObject.setId(channel.getId());
            itemObject.setInfo(createItem(channel, position, activity));
            return itemObject;
        }

        public Channel getChannel() {
            return channel;
        }

        /**
         * There is no separate setter for the score text, so it always follows the channel set
         * here.
         */
        public void setChannel(Channel channel) {
            this.channel = channel;
            this.textTotalPoint = extractTextTotalPoint(channel);
        }

        ImageDisplay getImageLoader() {
            return imageLoader;
        }

        void setImageLoader(ImageDisplay imageLoader) {
            this.imageLoader = imageLoader;
        }

        public String getTextTotalPoint() {
            return textTotalPoint;
        }

        @Override
        public String toString() {
            return "ChannelObject{" +
                    "channel=" + channel +
                    ", textTotalPoint='" + textTotalPoint + '\'' +
                    '}';
        }

        /**
         * Shallow copy: the new item shares the same Channel and ImageDisplay objects. If
         * construction throws, the original instance is returned instead.
         */
        @Override
        public VideoListAdapter.Copyable clone() {
            ChannelItem result;
            try {
                result = new ChannelItem();
                result.channel = this.channel;
                result.textTotalPoint = this.textTotalPoint;
                result.imageLoader = this.imageLoader;
            } catch (Exception ignored) {
                result = this;
            }
            return result;
        }
    }
}
