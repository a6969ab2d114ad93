/*
 * Renders one media box feed entry in a thread-style list row: title, description, type label, a
 * time or featured label, a new marker and a thumbnail. The constructor looks up the child views
 * once and hides the group-avatar block. bind fills the row from a FeedItem, uses the item's first
 * and last flags to decide which of the firstItem and lastItem views show, and loads a thumbnail
 * chosen by category.
 */
package com.jalrolix.mocha.holder;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import app.image.glide.SimpleImageLoader;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.message.FeedItem;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class MediaBoxHolder extends ClickableViewHolder {

    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;
    private Resources resources;

    private TextView titleText;
    private CircleImageView avatar;
    private View avatarGroup;
    private TextView avatarText;
    private View firstItem, lastItem;
    private ImageView watchVideoIcon, songIcon, lastStatus;
    private ImageView settingIcon;
    private TextView nameText;
    private TextView unreadText;
    private EllipsisTextView lastContent;
    private TextView lastTime;
    private TextView typeText;

    private View checkboxLayout;
    private ImageView checkbox;
    private ImageView pinIcon;

    public MediaBoxHolder(View parent, BaseSlidingFragmentActivity activity) {
        super(parent);

        this.activity = activity;
        this.app = (ApplicationController) activity.getApplication();
        this.resources = activity.getResources();

        avatar = parent.findViewById(R.id.thread_avatar);
        avatarGroup = parent.findViewById(R.id.rlAvatarGroup);
        // The group-avatar block is hidden once here and never shown again by this class, so
        // reused rows keep it hidden too.
        avatarGroup.setVisibility(View.GONE);
        lastStatus = (ImageView) parent.findViewById(R.id.thread_last_status);
        typeText = parent.findViewById(R.id.thread_holder_type);
        avatarText = parent.findViewById(R.id.contact_avatar_text);
        nameText = parent.findViewById(R.id.thread_name);
        unreadText = parent.findViewById(R.id.thread_number_unread);
        songIcon = parent.findViewById(R.id.thread_song_ic);
        lastContent = parent.findViewById(R.id.thread_last_content);
        lastTime = parent.findViewById(R.id.thread_last_time);
        checkbox = parent.findViewById(R.id.holder_checkbox);
        checkboxLayout = parent.findViewById(R.id.holder_checkbox_layout);
        watchVideoIcon = parent.findViewById(R.id.thread_watch_video);
        pinIcon = parent.findViewById(R.id.ivIconPin);

        firstItem = parent.findViewById(R.id.viewFirstItem);
        lastItem = parent.findViewById(R.id.viewLastItem);
        settingIcon = parent.findViewById(R.id.ivSetting);

        titleText = parent.findViewById(R.id.tvTitleMediaBox);
    }

    /**
     * Each known category (music, movie, news, video) has its own icon. That icon is loaded
     * directly when there is no URL, and is passed as both fallback drawables to SimpleImageLoader
     * when there is one. Any other category uses ic_mediabox_thumb the same way. For example, a
     * "news" item with an empty URL shows ic_func_news through Glide.
     */
    private void loadThumbnail(FeedItem item) {
        String category = item.getType();
        String mediaUrl = item.getImageUrl();

        if ("music".equals(category)) {
            if (TextUtils.isEmpty(mediaUrl)) {
                Glide.with(app)
                        .load(R.drawable.ic_func_music).into(avatar);
            } else {
                SimpleImageLoader.loadImage(mediaUrl, R.drawable.ic_func_music, R.drawable.ic_func_music, avatar);
            }
        } else if ("movie".equals(category)) {
            if (TextUtils.isEmpty(mediaUrl)) {
                Glide.with(app).load(R.drawable.ic_func_movie).into(avatar);
            } else {
                SimpleImageLoader.loadImage(mediaUrl, R.drawable.ic_func_movie, R.drawable.ic_func_movie, avatar);
            }
        } else if ("news".equals(category)) {
            if (TextUtils.isEmpty(mediaUrl)) {
                Glide.with(app).load(R.drawable.ic_func_news).into(avatar);
            } else {
                SimpleImageLoader.loadImage(mediaUrl, R.drawable.ic_func_news, R.drawable.ic_func_news, avatar);
            }
        } else if ("video".equals(category)) {
            if (TextUtils.isEmpty(mediaUrl)) {
                Glide.with(app)
                        .load(R.drawable.ic_func_video).into(avatar);
            } else {
                SimpleImageLoader.loadImage(mediaUrl, R.drawable.ic_func_video, R.drawable.ic_func_video, avatar);
            }
        }
        // default load from mediaurl
        else {
            if (TextUtils.isEmpty(mediaUrl)) {
                Glide.with(app).load(R.drawable.ic_mediabox_thumb).into(avatar);
            } else {
                SimpleImageLoader.loadImage(mediaUrl, R.drawable.ic_mediabox_thumb, R.drawable.ic_mediabox_thumb, avatar);
            }
        }
    }

    /**
     * Falls back to the title_media_box string when the item has no header title, so an item
     * without a header still gets a title.
     */
    private String getTitle(FeedItem item) {
        String title = item.getTitleHeader();
        if (TextUtils.isEmpty(title)) {
            title = resources.getString(R.string.title_media_box);
        }

        return title;
    }

    /**
     * The first item of a run shows firstItem, the last shows lastItem, a single-item run shows
     * both, and middle items show neither. Every branch sets both views, so a reused row never
     * keeps the previous item's visibility.
     */
    private void updateDividers(FeedItem item) {
        if (item.isFirst() && item.isLast()) {
            firstItem.setVisibility(View.VISIBLE);
            lastItem.setVisibility(View.VISIBLE);
            // titleText is written only when firstItem is shown; other rows keep whatever text it
            // last held.
            titleText.setText(getTitle(item));
        } else if (item.isFirst() || item.isLast()) {
            if (item.isFirst()) {
                firstItem.setVisibility(View.VISIBLE);
                titleText.setText(getTitle(item));

                lastItem.setVisibility(View.GONE);
            } else if (item.isLast()) {
                lastItem.setVisibility(View.VISIBLE);

                firstItem.setVisibility(View.GONE);
            }
        } else {
            lastItem.setVisibility(View.GONE);
            firstItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(Object object) {
        FeedItem item = (FeedItem) object;
        lastContent.setText(item.getDescription());
        nameText.setText(item.getTitle());
        // Pinned items show the featured label in place of a time. Other items show the post time
        // relative to now, computed once at bind time, so the text does not update by itself
        // afterwards.
        if (item.isPinned()) {
            lastTime.setText(activity.getString(R.string.featured));
        } else {
            lastTime.setText(TimeUtils.formatRelativeTime(item.getTimePost(), System.currentTimeMillis(), resources));
        }

        typeText.setText(item.getTitleType());
        typeText.setTextColor(ContextCompat.getColor(app, R.color.bg_mocha));
        updateDividers(item);

        // New items get a bold name and an "N" in the unread badge. Other items reset both, which
        // matters because rows are reused.
        if (item.isNew()) {
            nameText.setTypeface(null, Typeface.BOLD);

            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText("N");
        } else {
            unreadText.setVisibility(View.GONE);
            nameText.setTypeface(null, Typeface.NORMAL);
        }

        // Setting any listener makes the icon clickable, so a tap on it does not reach the row's
        // own click listener.
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the setting icon are consumed without action
            }
        });

        // The thumbnail is loaded last, after all the text has been set.
        loadThumbnail(item);
    }
}
