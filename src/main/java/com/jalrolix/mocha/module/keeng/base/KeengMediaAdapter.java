/*
 * Shared adapter for music lists. onCreateViewHolder turns a view type code into an inflated
 * layout and a holder, and sets SongHolder display options from the playable, highlighted and
 * showMore flags. Subclasses supply the items, getItemViewType and binding. Two scroll listeners
 * can be attached to a RecyclerView that has a LinearLayoutManager: one reports whether the end of
 * the list is visible, and the other asks a callback for more data, holding back repeat requests
 * until the item count grows or finishLoading is called. Both listeners write the shared itemCount
 * and lastVisiblePosition fields.
 */
package com.jalrolix.mocha.module.keeng.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.holder.AspectImageHolder;
import com.jalrolix.mocha.module.keeng.holder.GridHolder;
import com.jalrolix.mocha.module.keeng.holder.ImageTitleHolder;
import com.jalrolix.mocha.module.keeng.holder.ProgressHolder;
import com.jalrolix.mocha.module.keeng.holder.SongHolder;
import com.jalrolix.mocha.module.keeng.holder.SongRowHolder;
import com.jalrolix.mocha.module.keeng.holder.TitleHolder;

public abstract class KeengMediaAdapter extends KeengBaseAdapter<BaseViewHolder> {

    /**
     * Handed to each holder when it is created, so set it before the list is first laid out;
     * holders built earlier were given the earlier value.
     */
    protected KeengItemClickListener itemListener;
    /**
     * Item count recorded when the last load-more request was made; loading clears once the count
     * goes above it.
     */
    private int previousItemCount;
    private int itemCount;
    /**
     * True from a load-more request until the item count grows or finishLoading is called.
     */
    private boolean loading;
    /**
     * Load more fires once the last visible row is within this many rows of the end.
     */
    private int loadMoreThreshold = 5;
    private boolean playable = true;
    private boolean highlighted = false;
    private boolean showMore = true;
    private int lastVisiblePosition;

    public boolean isPlayable() {
        return playable;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public KeengMediaAdapter(Context context, String message) {
        super(context, message);
    }

    /**
     * The flags are read when a holder is created, not when it is bound, so changing setPlayable,
     * setHighlighted or setShowMore only affects holders created afterwards. Unknown type codes
     * fall back to the empty layout.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        switch (viewType) {
            //on item load more
            case 24:
                // The load-more row inflates from the parent's context, while every other row uses
                // the adapter's context.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_load_more, parent, false);
                return new ProgressHolder(view);
            case 0:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_empty, parent, false);
                // Type 0, which RecyclerView returns when getItemViewType is not overridden, gives
                // an empty row.
                return new BaseViewHolder(view, itemListener);
            case 11:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.item_header, parent, false);
                return new TitleHolder(view);
            case 21:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_singer, parent, false);
                return new AspectImageHolder(view, itemListener);
            case 38:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_media_song_singer, parent, false);
                // The singer song row always shows the image and options, whatever the flags say.
                SongHolder songHolder = new SongHolder(view, itemListener);
                songHolder.setShowImage(true);
                songHolder.setShowOption(true);
                return songHolder;
            case 40:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_child_topic_home, parent, false);
                return new ImageTitleHolder(view, itemListener);
            case 31:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_media_album, parent, false);
                songHolder = new SongHolder(view, itemListener);
                songHolder.setShowOption(isPlayable());
                songHolder.setShowPosition(isHighlighted());
                songHolder.setShowListens(isShowMore());
                return songHolder;
            case 43:
                view = LayoutInflater.from(context).inflate(R.layout.holder_playlist, parent, false);
                return new GridHolder(view);
            case 72://Danh sach bai hat
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_media_song_player, parent, false);
                SongHolder playerHolder = new SongHolder(view, itemListener);
                playerHolder.setShowOption(true);
                return playerHolder;
            case 73:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_media_song_player, parent, false);
                playerHolder = new SongHolder(view, itemListener);
                playerHolder.setShowOption(true);
                // Uses the same layout as type 72, with player mode switched on.
                playerHolder.setPlayerMode(true);
                return playerHolder;
            case 61:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_media_song_hot, parent, false);
                songHolder = new SongHolder(view, itemListener);
                // Types 61 and 110 share the hot-song layout with fixed options: 61 hides listens,
                // and 110 shows both listens and options.
                songHolder.setShowListens(false);
                songHolder.setShowOption(true);
                return songHolder;
            case 59:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_media_album_home_hot, parent, false);
                songHolder = new SongHolder(view, itemListener);
                songHolder.setShowListens(false);
                return songHolder;
            case 108:
                view = LayoutInflater.from(context).inflate(R.layout.holder_suggest_playlist,
                        parent, false);
                return new GridHolder(view);
            case 60:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_media_video_home_hot, parent, false);
                songHolder = new SongHolder(view, itemListener);
                songHolder.setShowListens(false);
                return songHolder;
            case 111://Xếp hạng top video
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_media_video_rank, parent, false);
                SongHolder videoHolder = new SongHolder(view, itemListener);
                videoHolder.setShowOption(isPlayable());
                videoHolder.setShowPosition(isHighlighted());
                videoHolder.setShowListens(true);
                return videoHolder;
            case 107:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_media_song_hot, parent, false);
                songHolder = new SongHolder(view, itemListener);
                songHolder.setShowOption(isPlayable());
                songHolder.setShowPosition(isHighlighted());
                songHolder.setShowListens(isShowMore());
                // Type 107 is the flag-driven version of the hot-song row, with setShowDocQuyen
                // switched off.
                songHolder.setShowDocQuyen(false);
                return songHolder;
            case 110:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_media_song_hot, parent, false);
                songHolder = new SongHolder(view, itemListener);
                songHolder.setShowListens(true);
                songHolder.setShowOption(true);
                return songHolder;
            case 30:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_media_song, parent, false);
                songHolder = new SongHolder(view, itemListener);
                songHolder.setShowOption(isPlayable());
                songHolder.setShowPosition(isHighlighted());
                songHolder.setShowListens(isShowMore());
                return songHolder;
            case 32:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_media_video, parent, false);
                songHolder = new SongHolder(view, itemListener);
                songHolder.setShowOption(isPlayable());
                songHolder.setShowPosition(isHighlighted());
                songHolder.setShowListens(isShowMore());
                return songHolder;
            case 106:
                view = LayoutInflater.from(context).inflate(R.layout.holder_rank_home, parent, false);
                // Types 105 and 106 use different rank layouts with the same row holder.
                return new SongRowHolder(view);
            case 105:
                view = LayoutInflater.from(context).inflate(R.layout.holder_rank_home_top, parent, false);
                return new SongRowHolder(view);
            default:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.holder_empty, parent, false);
                return new BaseViewHolder(view, itemListener);
        }
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * setShowRank only sets highlighted, which turns on position display in types 30, 31, 32, 107
     * and 111.
     */
    public void setShowRank(boolean showRank) {
        setHighlighted(showRank);
    }

    /**
     * setShowHeader and setLoadMoreEnabled both set showMore, which controls the listens display
     * in types 30, 31, 32 and 107; the load-more listener does not read it.
     */
    public void setShowHeader(boolean showHeader) {
        setShowMore(showHeader);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setShowMore(enabled);
    }

    /**
     * Clears loading so the next scroll can request more even if no items were added, for example
     * after an empty or failed page.
     */
    public void finishLoading() {
        loading = false;
    }

    public void setLoaded() {
        finishLoading();
    }

    /**
     * On every scroll event this reports true when the last visible position is the final item and
     * false otherwise; for example, 20 items with position 19 visible gives true. It does nothing
     * unless the view has a LinearLayoutManager, and each call adds one more listener.
     */
    public void attachEndListener(RecyclerView recyclerview, KeengItemClickListener callback) {
        if (recyclerview == null || !(recyclerview.getLayoutManager() instanceof LinearLayoutManager))
            return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                itemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (itemCount == lastVisiblePosition + 1) {
                    if (null != callback)
                        callback.onAtEndChanged(true);
                } else {
                    if (null != callback)
                        callback.onAtEndChanged(false);
                }
            }
        });
    }

    public void setItemListener(KeengItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Both of these names only attach the load-more listener; calling more than one of them, or
     * the same one twice, adds extra listeners that share the loading state.
     */
    public void setRecyclerView(RecyclerView recyclerview, KeengFragmentCallback callback) {
        attachLoadMoreListener(recyclerview, callback);
    }

    public void setupLoadMore(RecyclerView recyclerview, KeengFragmentCallback callback) {
        attachLoadMoreListener(recyclerview, callback);
    }

    /**
     * Example with threshold 5: 20 items and last visible position 15 gives 20 <= 20, so
     * onLoadMore fires, loading is set and 20 is recorded. Further scrolls at 20 items do nothing;
     * once the count reaches 30, the next scroll clears loading, records 30 and then checks 30 <=
     * last + 5.
     */
    public void attachLoadMoreListener(RecyclerView recyclerview, KeengFragmentCallback callback) {
        if (recyclerview == null || !(recyclerview.getLayoutManager() instanceof LinearLayoutManager))
            return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                itemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Loading clears only when the count has grown past the recorded count, or through
                // finishLoading.
                if (loading) {
                    if (itemCount > previousItemCount) {
                        loading = false;
                        previousItemCount = itemCount;
                    }
                }
                if (!loading && itemCount <= lastVisiblePosition + loadMoreThreshold) {
                    Logger.debug(tag, "loadmore nao ....");
                    // With no callback nothing is requested and loading stays false, so the check
                    // runs again on every scroll.
                    if (null != callback) {
                        callback.onLoadMore();
                        loading = true;
                        previousItemCount = itemCount;
                    }
                }
            }
        });
    }
}
