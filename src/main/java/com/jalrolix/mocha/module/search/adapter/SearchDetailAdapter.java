/*
 * Lays out the detailed search results for one category, or for a mixed list, and chooses a holder
 * and layout for each item. The int set through setType selects which branch of getItemViewType
 * runs. Each branch accepts only certain item classes and yields a view-type code; any item it
 * doesn't accept gets -1 and an EmptyViewHolder. onCreateViewHolder builds the holder for that
 * code, passing the listener and, for most holders, the current type. onBindViewHolder then
 * dispatches to each holder's own bind method with the keyword and, for some holders, a last-row
 * flag. setType and setListener are plain field setters, so they should be called before any rows
 * are created.
 */
package com.jalrolix.mocha.module.search.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.search.holder.ChannelVideoDetailHolder;
import com.jalrolix.mocha.module.search.holder.CreateThreadChatHolder;
import com.jalrolix.mocha.module.search.holder.HistorySearchHolder;
import com.jalrolix.mocha.module.search.holder.MVDetailHolder;
import com.jalrolix.mocha.module.search.holder.MoviesDetailHolder;
import com.jalrolix.mocha.module.search.holder.MusicSongHolder;
import com.jalrolix.mocha.module.search.holder.NewsDetailHolder;
import com.jalrolix.mocha.module.search.holder.ThreadMessageDetailHolder;
import com.jalrolix.mocha.module.search.holder.TiinDetailHolder;
import com.jalrolix.mocha.module.search.holder.VideoDetailHolder;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.search.model.KeySearchPair;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

import app.home.model.film.Film;

import java.util.ArrayList;

public class SearchDetailAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {
    private SearchCallback listener;
    /**
     * Selects the mapping in getItemViewType and is also passed to most holders when they are
     * created. Left at its default of 0, it matches no case, so every item becomes an empty row.
     */
    private int type;
    private String keyword;

    public SearchDetailAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);

        // Only the branch for the current type is tried, so the same object can get different
        // codes: a Video is 0x003 under type 2, 0x00c under type 248, and -1 under type 1.
        switch (type) {
            // Threads, contacts and provisional contacts share the thread-message row, and a
            // KeySearchPair gets the create-chat row.
            case 1:
                if (obj instanceof ThreadModel) {
                    return 0x002;
                } else if (obj instanceof Contact) {
                    return 0x002;
                } else if (obj instanceof ContactProvisional) {
                    return 0x002;
                } else if (obj instanceof KeySearchPair) {
                    return 0x009;
                }

                break;
            case 2:
                if (obj instanceof Video)
                    return 0x003;

                break;
            // Types 3, 4, 7 and 9 accept any non-null item without checking its class; a null item
            // breaks out to -1.
            case 3:
                if (obj == null)
                    break;

                return 0x004;
            case 4:
                if (obj == null)
                    break;

                return 0x005;
            case 5:
                // Only SearchModel types 1 and 3 have rows here, handled by MusicSongHolder and
                // MVDetailHolder. Any other type, such as 2, breaks out to -1.
                if (obj instanceof SearchModel) {
                    SearchModel searchModel = (SearchModel) obj;
                    if (searchModel.getType() == 1) {
                        return 0x006;
                    } else if (searchModel.getType() == 3)
                        return 0x008;
                }
                break;
            case 6:
                if (obj instanceof Channel)
                    return 0x007;

                break;
            case 7:
                if (obj == null)
                    break;

                return 0x001;
            case 9:
                if (obj == null)
                    break;

                return 0x014;
            case 248:
                // Mixed result list: every item kind gets its own detail layout
                if (obj instanceof ThreadModel) {
                    return 0x00a;
                } else if (obj instanceof Contact) {
                    return 0x00b;
                } else if (obj instanceof ContactProvisional) {
                    return 0x00b;
                } else if (obj instanceof KeySearchPair) {
                    return 0x009;
                } else if (obj instanceof Video) {
                    return 0x00c;
                } else if (obj instanceof Channel) {
                    return 0x010;
                } else if (obj instanceof Film) {
                    return 0x00e;
                } else if (obj instanceof SearchModel) {
                    SearchModel searchModel = (SearchModel) obj;

                    if (searchModel.getType() == 1) {
                        return 0x00f;
                    } else if (searchModel.getType() == 3) {
                        return 0x011;
                    }
                } else if (obj instanceof NewsItem) {
                    return 0x00d;
                } else if (obj instanceof TiinArticle) {
                    return 0x015;
                }

                break;
        }

        // -1 is also reached when type matches none of the listed cases, such as 8, and
        // onCreateViewHolder's default branch turns it into an EmptyViewHolder.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Each holder class has its own bind signature, so this chain picks the call by holder
        // class. Holders not listed here, such as HistorySearchHolder, CreateThreadChatHolder and
        // EmptyViewHolder, take the generic bind(item, position).
        if (holder instanceof MusicSongHolder) {
            MusicSongHolder musicSongHolder = (MusicSongHolder) holder;
            // The last-row flag is true only for the final position. With 5 items, position 4
            // gives 5 == 4 + 1, which is true, and position 3 gives false.
            musicSongHolder.bindData(getItem(position), position, getItemCount() == position + 1, keyword);
        } else if (holder instanceof NewsDetailHolder) {
            NewsDetailHolder newsDetailHolder = (NewsDetailHolder) holder;
            newsDetailHolder.bindData(getItem(position), getItemCount() == position + 1, keyword);
        } else if (holder instanceof ThreadMessageDetailHolder) {
            ThreadMessageDetailHolder threadMessageDetailHolder = (ThreadMessageDetailHolder) holder;
            threadMessageDetailHolder.bind(getItem(position), position, keyword);
        } else if (holder instanceof VideoDetailHolder) {
            VideoDetailHolder videoDetailHolder = (VideoDetailHolder) holder;
            videoDetailHolder.bindData(getItem(position), position, keyword);
        } else if (holder instanceof ChannelVideoDetailHolder) {
            ChannelVideoDetailHolder channelVideoDetailHolder = (ChannelVideoDetailHolder) holder;
            channelVideoDetailHolder.bindData(getItem(position), position, keyword);
        } else if (holder instanceof MoviesDetailHolder) {
            MoviesDetailHolder moviesDetailHolder = (MoviesDetailHolder) holder;
            moviesDetailHolder.bindData(getItem(position), position, keyword);
        } else if (holder instanceof MVDetailHolder) {
            MVDetailHolder mvDetailHolder = (MVDetailHolder) holder;
            mvDetailHolder.bindItem(getItem(position), position, keyword);
        } else if (holder instanceof TiinDetailHolder) {
            TiinDetailHolder tiinDetailHolder = (TiinDetailHolder) holder;
            tiinDetailHolder.bind(getItem(position), getItemCount() == position + 1, keyword);
        } else {
            holder.bind(getItem(position), position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0x001:
                return new HistorySearchHolder(inflater.inflate(R.layout.holder_search_all_history_search, parent, false), activity, listener);
            case 0x002:
                return new ThreadMessageDetailHolder(inflater.inflate(R.layout.holder_search_all_thread_message_detail, parent, false), activity, listener);
            case 0x003:
                // Most holders receive the adapter's type rather than the view type, so they get
                // whatever type held when they were created. MusicSongHolder instead receives the
                // view type, 0x006 or 0x00f.
                return new VideoDetailHolder(inflater.inflate(R.layout.holder_search_all_video_detail, parent, false), activity, listener, type);
            case 0x004:
                return new NewsDetailHolder(inflater.inflate(R.layout.holder_search_all_news_detail, parent, false), activity, listener, type);
            case 0x005:
                return new MoviesDetailHolder(inflater.inflate(R.layout.holder_search_all_movies_detail, parent, false), activity, listener, type);
            case 0x006:
                return new MusicSongHolder(inflater.inflate(R.layout.holder_search_all_music_song, parent, false), activity, listener, viewType);
            case 0x007:
                return new ChannelVideoDetailHolder(inflater.inflate(R.layout.holder_search_all_channel_video_detail, parent, false), activity, listener, type);
            case 0x008:
                return new MVDetailHolder(inflater.inflate(R.layout.holder_search_all_mv_detail, parent, false), activity, listener, type);
            case 0x009:
                // CreateThreadChatHolder is built with only the view and the listener, without the
                // activity.
                return new CreateThreadChatHolder(inflater.inflate(R.layout.holder_search_all_create_thread_chat, parent, false), listener);
            case 0x00a:
            case 0x00b:
                return new ThreadMessageDetailHolder(inflater.inflate(R.layout.holder_search_all_thread_message_detail, parent, false), activity, listener);
            case 0x00c:
                return new VideoDetailHolder(inflater.inflate(R.layout.holder_search_all_video_submit_detail, parent, false), activity, listener, type);
            case 0x00d:
                return new NewsDetailHolder(inflater.inflate(R.layout.holder_search_all_news_detail, parent, false), activity, listener, type);
            case 0x00e:
                return new MoviesDetailHolder(inflater.inflate(R.layout.holder_search_all_movies_detail, parent, false), activity, listener, type);
            case 0x00f:
                return new MusicSongHolder(inflater.inflate(R.layout.holder_search_all_music_song, parent, false), activity, listener, viewType);
            case 0x010:
                return new ChannelVideoDetailHolder(inflater.inflate(R.layout.holder_search_all_channel_submit_detail, parent, false), activity, listener, type);
            case 0x011:
                return new MVDetailHolder(inflater.inflate(R.layout.holder_search_all_mv_submit_detail, parent, false), activity, listener, type);
            // 0x014 (any non-null item under type 9) and 0x015 (a TiinArticle under type 248)
            // build the same holder, and both reuse the news detail layout.
            case 0x014:
                return new TiinDetailHolder(inflater.inflate(R.layout.holder_search_all_news_detail, parent, false), activity, listener, type);
            case 0x015:
                return new TiinDetailHolder(inflater.inflate(R.layout.holder_search_all_news_detail, parent, false), activity, listener, type);
            default:
                return new EmptyViewHolder(inflater, parent);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListener(SearchCallback listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Works like the one-argument constructor but hands an initial item list to the base adapter;
     * type, listener and keyword still start unset.
     */
    public SearchDetailAdapter(Activity activity, ArrayList<Object> list) {
        super(activity, list);
    }
}
