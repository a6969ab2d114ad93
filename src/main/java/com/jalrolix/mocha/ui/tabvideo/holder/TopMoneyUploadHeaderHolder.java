/*
 * Shows up to three channels in three fixed slots, center, left and right, each with an avatar,
 * name, score text and a clickable container. bindItems filters adapter items down to ChannelItem
 * payloads and binds them to slots in that order. refreshAvatars reloads only the avatars for the
 * same list. A static placeholder flag, shared by all instances and separate from
 * ChannelNormalHolder's, decides whether avatars load or show placeholders. Slot clicks save the
 * channel and pass it to the listener.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.database.dao.ChannelDao;
import app.image.glide.ImageDisplay;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopMoneyUploadHeaderHolder extends VideoListAdapter.ItemViewHolder {

    @BindView(R.id.avatar_left)
    CircleImageView ivAvatarLeft;
    @BindView(R.id.tv_name_left)
    TextView tvNameLeft;
    @BindView(R.id.tv_score_left)
    TextView tvScoreLeft;
    @BindView(R.id.layout_left)
    View viewLeft;
    @BindView(R.id.avatar_center)
    CircleImageView ivAvatarCenter;
    @BindView(R.id.tv_name_center)
    TextView tvNameCenter;
    @BindView(R.id.tv_score_center)
    TextView tvScoreCenter;
    @BindView(R.id.layout_center)
    View viewCenter;
    @BindView(R.id.avatar_right)
    CircleImageView ivAvatarRight;
    @BindView(R.id.tv_name_right)
    TextView tvNameRight;
    @BindView(R.id.tv_score_right)
    TextView tvScoreRight;
    @BindView(R.id.layout_right)
    View viewRight;

    /**
     * Holds the channel payloads from the last bindItems call, in slot order, for reuse by
     * refreshAvatars.
     */
    private ArrayList<TopMoneyUploadHolder.ChannelItem> items;

    // While set, avatars that are not ready yet show their placeholder instead of being loaded
    private static boolean placeholderMode = false;

    private TopMoneyUploadHolder.ChannelClickListener listener;

    public TopMoneyUploadHeaderHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, TopMoneyUploadHolder.ChannelClickListener listener) {
        super(inflater.inflate(R.layout.holder_top_money_upload_header, parent, false));
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    /**
     * In placeholder mode only ready images load and the rest show their placeholder resource. A
     * null display or view leaves things unchanged.
     */
    private void loadAvatar(ImageDisplay imageData, ImageView imageView) {
        if (imageData == null || imageView == null) return;
        if (placeholderMode) {
            if (imageData.isResourceReady()) {
                imageData.loadInto(imageView);
            } else {
                imageView.setImageResource(imageData.getPlaceholderRes());
            }
        } else {
            imageData.loadInto(imageView);
        }
    }

    /**
     * A null item, or one without a channel, leaves the slot as it was. Each call replaces the
     * slot's click listener, whose channel is fixed at bind time. Clicks do nothing when no
     * listener was given; otherwise the channel is saved through ChannelDao before the listener is
     * notified.
     */
    private void bindSlot(TopMoneyUploadHolder.ChannelItem item, View viewRoot, ImageView ivAvatar, TextView tvName, TextView tvScore) {
        if (item == null) return;
        final Channel channel = item.getChannel();
        if (channel == null) return;
        if (tvName != null) tvName.setText(channel.getName());
        if (tvScore != null) tvScore.setText(item.getTextTotalPoint());
        loadAvatar(item.getImageLoader(), ivAvatar);
        if (viewRoot != null) {
            viewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        ChannelDao.getInstance().insertOrUpdateChannel(channel);
                        listener.onChannelClicked(channel);
                    }
                }
            });
        }
    }

    /**
     * Static, so the setting applies to every header holder; refreshAvatars reloads avatars that
     * are already bound under the new setting.
     */
    public static void enablePlaceholderMode() {
        placeholderMode = true;
    }

    public static void disablePlaceholderMode() {
        placeholderMode = false;
    }

    /**
     * Index 0 goes to the center avatar, 1 to the left and 2 to the right, and later items are
     * skipped.
     */
    public void refreshAvatars() {
        for (int i = 0; i < items.size(); i++) {
            TopMoneyUploadHolder.ChannelItem item = items.get(i);
            if (i == 0) {
                loadAvatar(item.getImageLoader(), ivAvatarCenter);
            } else if (i == 1) {
                loadAvatar(item.getImageLoader(), ivAvatarLeft);
            } else if (i == 2) {
                loadAvatar(item.getImageLoader(), ivAvatarRight);
            }
        }
    }

    /**
     * Null entries and entries whose info is not a ChannelItem are dropped before slots are
     * assigned, so positions count only kept items. For [null, A, B, C, D], A takes the center, B
     * the left, C the right, and D is not shown. Slots without an item are not rebound and keep
     * their earlier content.
     */
    public void bindItems(List<VideoListAdapter.ItemObject> source) {
        items.clear();
        if (ListUtils.isNotEmpty(source)) {
            for (int i = 0; i < source.size(); i++) {
                VideoListAdapter.ItemObject item = source.get(i);
                if (item == null) continue;
                if (!(item.getInfo() instanceof TopMoneyUploadHolder.ChannelItem)) continue;
                TopMoneyUploadHolder.ChannelItem channelItem = (TopMoneyUploadHolder.ChannelItem) item.getInfo();
                items.add(channelItem);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            TopMoneyUploadHolder.ChannelItem item = items.get(i);
            if (i == 0) {
                bindSlot(item, viewCenter, ivAvatarCenter, tvNameCenter, tvScoreCenter);
            } else if (i == 1) {
                bindSlot(item, viewLeft, ivAvatarLeft, tvNameLeft, tvScoreLeft);
            } else if (i == 2) {
                bindSlot(item, viewRight, ivAvatarRight, tvNameRight, tvScoreRight);
            }
        }
    }
}
