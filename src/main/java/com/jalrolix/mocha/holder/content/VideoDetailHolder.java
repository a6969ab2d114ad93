/*
 * Binds one video row or card in a recycler list from a Content, a TabHomeModel wrapping a
 * Content, a Video, or a BannerDataItem wrapping a Video. bind stores the raw item and passes the
 * unwrapped model to bindTiin or bindVideo. These fill the title, duration badge, channel avatar,
 * live marker and 16:9 cover, plus a meta line of channel name, view count and publish time. In
 * the meta line, each shown label that follows another shown label gets a dot drawable in front of
 * it. Taps on the root, the option button and the avatar are debounced and passed to the
 * DragListener's onDragEnd, onDragStart and onDragMove.
 */
package com.jalrolix.mocha.holder.content;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.listener.DebouncedClickListener;
import app.listener.DragListener;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;
import com.jalrolix.mocha.module.videohome.model.BannerDataItem;
import com.jalrolix.mocha.module.tabhome.model.Content;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;

public class VideoDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {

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
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @Nullable
    @BindView(R.id.button_option)
    View btnOption;
    @Nullable
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @Nullable
    @BindView(R.id.iv_live_stream)
    View ivLiveStream;

    /**
     * Taken from the Activity at construction and used for the view-count strings, the dot
     * drawable and the publish-time text.
     */
    private Resources resources;

    /**
     * The last object passed to bind, read by the tap handlers. It is null until the first bind,
     * and taps before then are ignored.
     */
    private Object item;

    public VideoDetailHolder(View itemView, Activity activity, DragListener dragListener) {
        super(itemView);
        resources = activity.getResources();
        setClickListeners(dragListener);
    }

    /**
     * A positive width sets the root width to that many pixels, keeping the other layout params.
     * Zero or a negative value keeps the layout's own width.
     */
    public VideoDetailHolder(View itemView, Activity activity, DragListener dragListener, int width) {
        super(itemView);
        resources = activity.getResources();
        setClickListeners(dragListener);
        if (width > 0) {
            ViewGroup.LayoutParams lp = viewRoot.getLayoutParams();
            lp.width = width;
            viewRoot.setLayoutParams(lp);
            viewRoot.requestLayout();
        }
    }

    /**
     * Each optional view that has a shown or hidden state is set to VISIBLE or GONE on every call,
     * so a recycled holder never keeps a badge or label from its previous row.
     */
    private void bindVideo(@NonNull Video video) {
        if (tvTitle != null) {
            tvTitle.setText(video.getTitle());
        }
        if (tvDuration != null) {
            // Here the duration is ready-made text, and a null or empty string hides the badge.
            if (TextUtils.isEmpty(video.getDuration())) {
                tvDuration.setVisibility(View.GONE);
            } else {
                tvDuration.setText(video.getDuration());
                tvDuration.setVisibility(View.VISIBLE);
            }
        }
        if (ivAvatar != null) {
            // Without a channel object the avatar is hidden. Otherwise the avatar is loaded from
            // the channel's image URL.
            if (video.getChannel() == null) {
                ivAvatar.setVisibility(View.GONE);
            } else {
                ivAvatar.setVisibility(View.VISIBLE);
                ImageBusiness.loadChannelAvatarSized(video.getChannel().getUrlImage(), ivAvatar);
            }
        }
        long totalView = video.getTotalView();
        // a dot separator is drawn before a label when any label left of it is shown
        boolean needLeftIcon = false;
        String channelName = video.getChannelName();
        if (tvDesc != null) {
            if (!TextUtils.isEmpty(channelName)) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(channelName);
                needLeftIcon = true;
            } else {
                tvDesc.setVisibility(View.GONE);
            }
        }
        // A count of 1 uses the singular R.string.view with a literal "1", a count above 1 uses
        // R.string.video_views with ListUtils.formatNumber, and 0 or less hides the label. For
        // example, with a channel name shown and totalView 2500, the label gets the plural text
        // and a leading dot, and needLeftIcon stays true so the date gets a dot too.
        if (tvTotalView != null) {
            if (totalView == 1) {
                tvTotalView.setVisibility(View.VISIBLE);
                String views = resources.getString(R.string.view);
                tvTotalView.setText(String.format(views, "1"));
                // A null start drawable clears any dot left over from a previous bind.
                tvTotalView.setCompoundDrawablesRelativeWithIntrinsicBounds(needLeftIcon ? resources.getDrawable(R.drawable.ic_dot) : null, null, null, null);
                needLeftIcon = true;
            } else if (totalView > 1) {
                tvTotalView.setVisibility(View.VISIBLE);
                String views = resources.getString(R.string.video_views);
                tvTotalView.setText(String.format(views, ListUtils.formatNumber(totalView)));
                tvTotalView.setCompoundDrawablesRelativeWithIntrinsicBounds(needLeftIcon ? resources.getDrawable(R.drawable.ic_dot) : null, null, null, null);
                needLeftIcon = true;
            } else {
                tvTotalView.setVisibility(View.GONE);
            }
        }
        if (tvDatetime != null) {
            // A publish time of 0 or less hides the date. needLeftIcon is not updated afterward
            // because the date is the last label.
            if (video.getPublishTime() > 0) {
                tvDatetime.setVisibility(View.VISIBLE);
                tvDatetime.setText(TimeUtils.formatPublishTime(resources, video.getPublishTime()));
                tvDatetime.setCompoundDrawablesRelativeWithIntrinsicBounds(needLeftIcon ? resources.getDrawable(R.drawable.ic_dot) : null, null, null, null);
            } else {
                tvDatetime.setVisibility(View.GONE);
            }
        }
        if (ivLiveStream != null) {
            ivLiveStream.setVisibility(video.isLive() ? View.VISIBLE : View.GONE);
        }
        ImageBusiness.loadImage16x9Default(ivCover, video.getImagePath());
    }

    /**
     * Follows the same visibility and dot rules as bindVideo, but reads Content. The duration
     * comes in seconds and TimeUtils formats it, so 0 or less hides the badge. The avatar, views,
     * published time and cover come from the Content getters.
     */
    private void bindTiin(@NonNull Content content) {
        if (tvTitle != null) {
            tvTitle.setText(content.getName());
        }
        if (tvDuration != null) {
            int durationSeconds = content.getDurationSeconds();
            if (durationSeconds > 0) {
                tvDuration.setText(TimeUtils.formatDuration(durationSeconds));
                tvDuration.setVisibility(View.VISIBLE);
            } else {
                tvDuration.setVisibility(View.GONE);
            }
        }
        if (ivAvatar != null) {
            // The avatar is shown when the channel id is positive, not based on whether an avatar
            // URL is present.
            if (content.getChannelId() > 0) {
                ivAvatar.setVisibility(View.VISIBLE);
                ImageBusiness.loadChannelAvatarSized(content.getChannelAvatar(), ivAvatar);
            } else {
                ivAvatar.setVisibility(View.GONE);
            }
        }
        long totalView = content.getTotalView();
        boolean needLeftIcon = false;
        String channelName = content.getChannelTitle();
        if (tvDesc != null) {
            if (!TextUtils.isEmpty(channelName)) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(channelName);
                needLeftIcon = true;
            } else {
                tvDesc.setVisibility(View.GONE);
            }
        }
        if (tvTotalView != null) {
            if (totalView == 1) {
                tvTotalView.setVisibility(View.VISIBLE);
                String views = resources.getString(R.string.view);
                tvTotalView.setText(String.format(views, "1"));
                tvTotalView.setCompoundDrawablesRelativeWithIntrinsicBounds(needLeftIcon ? resources.getDrawable(R.drawable.ic_dot) : null, null, null, null);
                needLeftIcon = true;
            } else if (totalView > 1) {
                tvTotalView.setVisibility(View.VISIBLE);
                String views = resources.getString(R.string.video_views);
                tvTotalView.setText(String.format(views, ListUtils.formatNumber(totalView)));
                tvTotalView.setCompoundDrawablesRelativeWithIntrinsicBounds(needLeftIcon ? resources.getDrawable(R.drawable.ic_dot) : null, null, null, null);
                needLeftIcon = true;
            } else {
                tvTotalView.setVisibility(View.GONE);
            }
        }
        if (tvDatetime != null) {
            if (content.getPublishedTime() > 0) {
                tvDatetime.setVisibility(View.VISIBLE);
                tvDatetime.setText(TimeUtils.formatPublishTime(resources, content.getPublishedTime()));
                tvDatetime.setCompoundDrawablesRelativeWithIntrinsicBounds(needLeftIcon ? resources.getDrawable(R.drawable.ic_dot) : null, null, null, null);
            } else {
                tvDatetime.setVisibility(View.GONE);
            }
        }
        if (ivLiveStream != null) {
            ivLiveStream.setVisibility(content.isLive() ? View.VISIBLE : View.GONE);
        }
        ImageBusiness.loadImage16x9Default(ivCover, content.getImage());
    }

    /**
     * The listeners are set once, in the constructor, and read item and the adapter position at
     * tap time. The avatar handler is installed even while the avatar is GONE, but a GONE view
     * gets no taps.
     */
    private void setClickListeners(DragListener listener) {
        if (viewRoot != null) {
            viewRoot.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (item != null && listener != null) {
                        listener.onDragEnd(item, getAdapterPosition());
                    }
                }
            });
        }
        if (btnOption != null) {
            btnOption.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (item != null && listener != null) {
                        listener.onDragStart(item, getAdapterPosition());
                    }
                }
            });
        }
        if (ivAvatar != null) {
            ivAvatar.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (item != null && listener != null) {
                        listener.onDragMove(item, getAdapterPosition());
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
        } else if (item instanceof Video) {
            bindVideo((Video) item);
        } else if (item instanceof BannerDataItem) {
            BannerDataItem bannerDataItem = ((BannerDataItem) item);
            if (bannerDataItem.getObject() instanceof Video) {
                bindVideo((Video) bannerDataItem.getObject());
            }
        }
    }
}
