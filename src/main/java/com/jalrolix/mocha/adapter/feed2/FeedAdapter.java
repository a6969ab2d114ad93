/*
 * Maps each FeedModelOnMedia of a feed to one of ten view types and builds a matching layout and
 * holder for it. getItemViewType derives the type from the content's item type, its sub type, its
 * image count and OnMediaHelper checks. Anything unmatched, or a null model or content, gets type
 * 0 and a placeholder holder. onCreateViewHolder inflates the layout, passes the controller (plus
 * the optional activity for four types) and wires action and media views per type.
 * onBindViewHolder reattaches listeners and binds the model for holders that are
 * FeedItemViewHolder.
 */
package com.jalrolix.mocha.adapter.feed2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.FeedInteractionListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.OnMediaHelper;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedBannerHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedChannelHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedFastNewsHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedItemHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedItemViewHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedMultiImageHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedSingerHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedSingleImageHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.OMFeedMovieViewHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.OMFeedVideoViewHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.PlaceholderFeedViewHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.SuggestFriendHolder;

import java.util.ArrayList;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag used by the debug lines in onCreateViewHolder.
     */
    private static final String TAG = "d";
    // view types; 0 is the default placeholder
    private static final int FEED_VIDEO = 3;
    private static final int FEED_NEWS = 4;
    private static final int FEED_TOTAL = 5;
    private static final int FEED_SINGLE_IMAGE = 6;
    private static final int FEED_LIST_ALBUM = 7;
    private static final int FEED_MAKE_FRIEND = 8;
    private static final int FEED_BANNER = 9;
    private static final int FEED_FILM = 10;
    private static final int FEED_MUSIC = 11;
    private static final int FEED_CHANNEL = 12;
    /**
     * Held by reference, and setFeeds swaps it; callers must notify the adapter afterwards. A null
     * list is treated as empty.
     */
    private ArrayList<FeedModelOnMedia> feeds;
    private ApplicationController controller;
    private FeedInteractionListener userListener;
    private TagMocha.OnClickTag tagClickListener;
    private LayoutInflater inflater;
    /**
     * Handed to holders only at creation, so setActivity must run before rows are created for the
     * video, film, music and channel holders to receive it. Holders built earlier keep whatever
     * value was set then, which may be null.
     */
    @Nullable
    private BaseSlidingFragmentActivity activity;

    public FeedAdapter(ApplicationController controller, final ArrayList<FeedModelOnMedia> feeds,
                       FeedInteractionListener userListener, TagMocha.OnClickTag tagClickListener) {
        this.controller = controller;
        this.feeds = feeds;
        this.userListener = userListener;
        this.tagClickListener = tagClickListener;
        inflater = (LayoutInflater) controller.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setActivity(@Nullable BaseSlidingFragmentActivity activity) {
        this.activity = activity;
    }

    public void setFeeds(ArrayList<FeedModelOnMedia> feeds) {
        this.feeds = feeds;
    }

    @Override
    public int getItemCount() {
        if (feeds == null) return 0;
        else return feeds.size();
    }

    /**
     * Returns null instead of throwing for a null list or an index outside 0..size-1. This lets
     * getItemViewType call it with any position.
     */
    public Object getItem(int i) {
        if (feeds == null || feeds.size() <= i || i < 0)
            return null;
        else return feeds.get(i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item rather than read from the holder, so it reflects
        // the item that is at this position now.
        int viewType = getItemViewType(position);
        FeedModelOnMedia item = (FeedModelOnMedia) getItem(position);

        // Holders that are not FeedItemViewHolder are skipped entirely. Listeners are reset on
        // every bind, so recycled holders carry the current ones.
        if (holder instanceof FeedItemViewHolder) {
            FeedItemViewHolder vh = (FeedItemViewHolder) holder;
            vh.setOnClickTag(tagClickListener);
            vh.setFeedActionListener(userListener);
            // Every nonzero type binds the item; type 0 gets the listeners but nothing is bound.
            switch (viewType) {
                case FEED_CHANNEL:
                case FEED_FILM:
                case FEED_MUSIC:
                case FEED_LIST_ALBUM:
                case FEED_SINGLE_IMAGE:
                case FEED_NEWS:
                case FEED_TOTAL:
                case FEED_VIDEO:
                case FEED_MAKE_FRIEND:
                case FEED_BANNER:
                    vh.bind(item);
                    break;
                default:
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        Logger.debug(TAG, "Create view holder viewType: " + viewType);
        // Holder setup differs by type. Video, news, single image and music get both
        // bindActionViews and bindMediaViews. Album, make-friend, film and channel get only
        // bindActionViews, and total and banner get neither. These calls run once per holder, not
        // once per bind.
        switch (viewType) {
            case FEED_VIDEO:
                view = inflater.inflate(R.layout.holder_onmedia_feeds_video, parent, false);
                // Video, film, music and channel holders also receive the activity, which may be
                // null.
                holder = new OMFeedVideoViewHolder(view, controller, activity);
                ((FeedItemViewHolder) holder).bindActionViews(view);
                ((FeedItemViewHolder) holder).bindMediaViews(view);
                break;

            case FEED_NEWS:
                view = inflater.inflate(R.layout.holder_onmedia_feeds_news, parent, false);
                holder = new FeedFastNewsHolder(view, controller);
                ((FeedItemViewHolder) holder).bindActionViews(view);
                ((FeedItemViewHolder) holder).bindMediaViews(view);
                break;

            case FEED_TOTAL:
                view = inflater.inflate(R.layout.holder_onmedia_feeds_total, parent, false);
                holder = new FeedItemHolder(view, controller);
                break;

            case FEED_SINGLE_IMAGE:
                view = inflater.inflate(R.layout.holder_onmedia_feeds_image_single, parent, false);
                holder = new FeedSingleImageHolder(view, controller);
                ((FeedItemViewHolder) holder).bindActionViews(view);
                ((FeedItemViewHolder) holder).bindMediaViews(view);
                break;

            case FEED_LIST_ALBUM:
                view = inflater.inflate(R.layout.holder_onmedia_feeds_image_album, parent, false);
                holder = new FeedMultiImageHolder(view, controller);
                ((FeedItemViewHolder) holder).bindActionViews(view);
                break;

            case FEED_MAKE_FRIEND:
                view = inflater.inflate(R.layout.holder_onmedia_feeds_suggest_friend, parent, false);
                holder = new SuggestFriendHolder(view, controller);
                ((FeedItemViewHolder) holder).bindActionViews(view);
                break;

            case FEED_BANNER:
                view = inflater.inflate(R.layout.holder_onmedia_feeds_banner, parent, false);
                holder = new FeedBannerHolder(view, controller);
                break;
            case FEED_FILM:
                view = inflater.inflate(R.layout.holder_onmedia_feeds_movie, parent, false);
                holder = new OMFeedMovieViewHolder(view, controller, activity);
                ((FeedItemViewHolder) holder).bindActionViews(view);
                break;
            case FEED_MUSIC:
                view = inflater.inflate(R.layout.holder_onmedia_feeds_audio, parent, false);
                holder = new FeedSingerHolder(view, controller, activity);
                ((FeedItemViewHolder) holder).bindActionViews(view);
                ((FeedItemViewHolder) holder).bindMediaViews(view);
                break;
            case FEED_CHANNEL:
                view = inflater.inflate(R.layout.holder_onmedia_feeds_channel, parent, false);
                holder = new FeedChannelHolder(view, controller, activity);
                ((FeedItemViewHolder) holder).bindActionViews(view);
                break;
            // Type 0, and any value not listed above, falls back to the default layout and a
            // placeholder holder.
            default:
                view = inflater.inflate(R.layout.holder_feed_default, parent, false);
                holder = new PlaceholderFeedViewHolder(view, controller);
                Logger.debug(TAG, "unknown type: ");
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null outside the list, which fails the instanceof check and yields 0.
        if (getItem(position) instanceof FeedModelOnMedia) {
            FeedModelOnMedia model = (FeedModelOnMedia) getItem(position);
            if (model != null && model.getFeedContent() != null) {
                String itemType = model.getFeedContent().getItemType();
                String itemSubType = model.getFeedContent().getItemSubType();

                // Branches are tested in order and the first match wins. A model accepted by
                // isVideoMedia becomes FEED_VIDEO even when its item type would match a later
                // branch. The film, music and channel checks run only after every item-type test
                // has failed.
                if (OnMediaHelper.isVideoMedia(model)) {
                    return FEED_VIDEO;
                } else if (("image".equals(itemType)) || "news".equals(itemType)
                        || "audio".equals(itemType) || "profile_status".equals(itemType)
                        || "social".equals(itemType)
                        && ("social_link".equals(itemSubType) || "social_status".equals(itemSubType))) {
                    // In the condition above, && binds tighter than ||, so the sub type matters
                    // only for "social", which needs "social_link" or "social_status". "image",
                    // "news", "audio" and "profile_status" match whatever their sub type. For
                    // example, "social" with "social_image" skips this branch and is judged by its
                    // image count below.
                    return FEED_NEWS;
                } else if ("total".equals(itemType)) {
                    return FEED_TOTAL;
                } else if ("profile_avatar".equals(itemType) || "profile_cover".equals(itemType)
                        || ("profile_album".equals(itemType) && model.getFeedContent().getListImage().size() == 1)
                        || ("social".equals(itemType) && "social_image".equals(itemSubType)
                        && model.getFeedContent().getListImage().size() == 1)) {
                    // Exactly one image in a "profile_album" item, or in a "social" item with sub
                    // type "social_image", gives the single-image row. "profile_avatar" and
                    // "profile_cover" take this row at any image count.
                    return FEED_SINGLE_IMAGE;
                } else if (("profile_album".equals(itemType) && model.getFeedContent().getListImage().size() > 1)
                        || ("social".equals(itemType) && "social_image".equals(itemSubType)
                        && model.getFeedContent().getListImage().size() > 1)) {
                    // Two or more images give the album row. An album or social-image item with
                    // zero images matches neither this branch nor the previous one and drops
                    // through to the remaining checks.
                    return FEED_LIST_ALBUM;
                } else if (("make_friend".equals(itemType))) {
                    return FEED_MAKE_FRIEND;
                } else if ("banner".equals(itemType)) {
                    return FEED_BANNER;
                } else if (OnMediaHelper.isFilmMedia(model)) {
                    return FEED_FILM;
                } else if (OnMediaHelper.isMusicMedia(model)) {
                    return FEED_MUSIC;
                } else if (OnMediaHelper.isChannelMedia(model)) {
                    return FEED_CHANNEL;
                }
            }
        }
        // Reached for a null model or null content, and for any item that no branch accepts.
        return 0;
    }
}
