/*
 * Supplies RecyclerView rows for home-tab content items, choosing a holder and layout for each
 * integer view type. getItemViewType gets each item's type in one of two ways: from a forced row
 * type set through setForcedViewType, or from the item's own class and TabHomeModel type.
 * onCreateViewHolder then maps that type to a detail holder inflated with either a grid or a large
 * layout. Holders receive the activity and the TabHomeView listener when they are created, so
 * setListener must be called before the first rows are built. onBindViewHolder then hands each
 * item to its holder's bind.
 */
package com.jalrolix.mocha.module.home.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.holder.content.ChannelDetailHolder;
import com.jalrolix.mocha.holder.content.ComicDetailHolder;
import com.jalrolix.mocha.holder.content.MovieDetailHolder;
import com.jalrolix.mocha.holder.content.MusicDetailHolder;
import com.jalrolix.mocha.holder.content.MusicPlaylistDetailHolder;
import com.jalrolix.mocha.holder.content.NewsDetailHolder;
import com.jalrolix.mocha.holder.content.TiinDetailHolder;
import com.jalrolix.mocha.holder.content.VideoDetailHolder;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;
import com.jalrolix.mocha.module.tabhome.model.TabHomeSelection;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.jalrolix.mocha.module.tabhome.view.TabHomeView;
import com.jalrolix.mocha.module.tab_home.holder.QuickContactDetailHolder;

public class ContentAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    /**
     * -1 means no forced type, so view types come from the items themselves. Any value other than
     * the seven checked ones also falls through to the item-based types.
     */
    private int forcedViewType = -1;
    /**
     * Passed into every content holder when it is created, and protected so the horizontal
     * subclass can hand it to its nested row holders. Holders created before setListener keep the
     * reference they were given.
     */
    protected TabHomeView listener;

    public ContentAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(TabHomeView listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Fetched before the forced checks but only used when no forced type matches.
        Object object = getItem(position);
        // A forced row type maps every item to that row's detail view type
        if (forcedViewType == 12)
            return 13;
        if (forcedViewType == 18)
            return 19;
        if (forcedViewType == 15)
            return 16;
        if (forcedViewType == 21)
            return 22;
        if (forcedViewType == 27)
            return 28;
        if (forcedViewType == 29)
            return 30;
        if (forcedViewType == 24)
            return 25;
        // With no forced type, a TabHomeModel reports its own type: for example, 11 builds a large
        // VideoDetailHolder and 13 a grid one. A TabHomeSelection always maps to 4, the quick
        // contact detail holder.
        if (object instanceof TabHomeModel) {
            return ((TabHomeModel) object).getType();
        } else if (object instanceof TabHomeSelection) {
            return 4;
        }

        // Any other item, including null, gets -1, which onCreateViewHolder sends to the default
        // EmptyViewHolder.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Object object = getItem(position);
        // Logs every bind under the base adapter's tag, including the item's string form.
        Logger.log(tag, "onBindViewHolder position:" + position + ", item: " + object);
        holder.bind(object, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Grid layouts get a grid parameter from HomeMenuUtils, while large layouts are built
        // without one. A type with no case here falls to EmptyViewHolder: for example -1, or a row
        // type such as 12 that only the horizontal subclass handles.
        switch (viewType) {
            case 13:
                return new VideoDetailHolder(inflater.inflate(R.layout.holder_grid_video, parent, false), activity, listener, HomeMenuUtils.getVideoGridParam());
            case 11:
                return new VideoDetailHolder(inflater.inflate(R.layout.holder_large_video, parent, false), activity, listener);
            case 4:
                return new QuickContactDetailHolder(inflater.inflate(R.layout.holder_tab_home_quick_contact_detail, parent, false), listener);
            case 30:
                return new ChannelDetailHolder(inflater.inflate(R.layout.holder_grid_channel, parent, false), activity, listener, HomeMenuUtils.getChannelGridParam());
            case 28:
                ComicDetailHolder horizontalComicHolder = new ComicDetailHolder(inflater.inflate(R.layout.holder_grid_comic, parent, false), activity, listener);
                // Both comic layouts share one holder class, so the holder is told its view type:
                // 28 for grid, 26 for large.
                horizontalComicHolder.setType(viewType);
                return horizontalComicHolder;
            case 26:
                ComicDetailHolder largeComicHolder = new ComicDetailHolder(inflater.inflate(R.layout.holder_large_comic, parent, false), activity, listener);
                largeComicHolder.setType(viewType);
                return largeComicHolder;
            case 17:
                return new MusicDetailHolder(inflater.inflate(R.layout.holder_large_music, parent, false), activity, listener);
            case 19:
                return new MusicPlaylistDetailHolder(inflater.inflate(R.layout.holder_grid_music_playlist, parent, false), activity, listener, HomeMenuUtils.getMusicPlaylistGridParam()
                );
            case 14:
                MovieDetailHolder largeMovieHolder = new MovieDetailHolder(inflater.inflate(R.layout.holder_large_movie, parent, false), activity, listener);
                // Large movie covers are not rounded, while the grid variant at type 16 turns
                // rounding on.
                largeMovieHolder.setRoundCover(false);
                return largeMovieHolder;
            case 16:
                MovieDetailHolder horizontalMovieHolder = new MovieDetailHolder(inflater.inflate(R.layout.holder_grid_movie, parent, false), activity, listener, HomeMenuUtils.getMovieGridParam());
                horizontalMovieHolder.setRoundCover(true);
                return horizontalMovieHolder;
            case 22:
                return new NewsDetailHolder(inflater.inflate(R.layout.holder_grid_news, parent, false), activity, listener, HomeMenuUtils.getNewsGridParam());
            case 20:
                return new NewsDetailHolder(inflater.inflate(R.layout.holder_large_news, parent, false), activity, listener);
            case 23:
                return new TiinDetailHolder(inflater.inflate(R.layout.holder_large_tiin, parent, false), activity, listener);
            case 25:
                return new TiinDetailHolder(inflater.inflate(R.layout.holder_grid_tiin, parent, false), activity, listener, HomeMenuUtils.getTiinGridParam());
            default:
                return new EmptyViewHolder(inflater, parent);
        }
    }

    /**
     * Read on every getItemViewType call, so rows already laid out keep their holders until the
     * list is refreshed.
     */
    public void setForcedViewType(int forcedViewType) {
        this.forcedViewType = forcedViewType;
    }
}
