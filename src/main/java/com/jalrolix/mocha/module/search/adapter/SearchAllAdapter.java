/*
 * Turns a mixed list of search result objects into one RecyclerView row per result group, and
 * picks each row's layout from the item's class. getItemViewType maps each item to a view-type
 * code, onCreateViewHolder maps that code to a holder and layout, and onBindViewHolder hands the
 * item to the holder, adding the current keyword for the box holders. The listener and keyword
 * live in fields set from outside. The listener is read when a holder is created and the keyword
 * when one is bound, so both should be set before rows are shown.
 */
package com.jalrolix.mocha.module.search.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.model.ContactResultList;
import com.jalrolix.mocha.module.search.model.ItemResultList;
import com.jalrolix.mocha.module.search.model.SearchHistoryItem;
import com.jalrolix.mocha.module.search.model.SearchHistoryResult;
import com.jalrolix.mocha.module.search.model.SearchModelResult;
import com.jalrolix.mocha.module.search.model.SearchResultList;
import com.jalrolix.mocha.module.search.model.ServiceResultList;
import com.jalrolix.mocha.module.search.model.VideoChannelResult;
import com.jalrolix.mocha.module.search.holder.BoxHolder;
import com.jalrolix.mocha.module.search.holder.BoxMusicHolder;
import com.jalrolix.mocha.module.search.holder.NotFoundHolder;

public class SearchAllAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {
    /**
     * Read only in onCreateViewHolder, so holders built before setListener is called receive
     * whatever the field held then, possibly null.
     */
    private SearchCallback listener;
    private String keyword;

    public SearchAllAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);

        if (obj instanceof SearchResultList) {
            return 0x001;
        } else if (obj instanceof VideoChannelResult) {
            // A video/channel result picks its layout by content, and a non-empty video list wins:
            // 3 videos and 2 channels gives 0x002, only channels gives 0x006, and both lists empty
            // falls through to -1.
            VideoChannelResult result = (VideoChannelResult) obj;

            if (ListUtils.isNotEmpty(result.getVideos())) {
                return 0x002;
            }

            if (ListUtils.isNotEmpty(result.getChannels())) {
                return 0x006;
            }
        } else if (obj instanceof ServiceResultList) {
            return 0x003;
        } else if (obj instanceof ContactResultList) {
            return 0x004;
        } else if (obj instanceof SearchModelResult) {
            return 0x005;
        } else if (obj instanceof SearchHistoryResult) {
            return 0x007;
        } else if (obj instanceof SearchHistoryItem) {
            return 0x008;
        } else if (obj instanceof ItemResultList) {
            return 0x009;
        }

        // -1 covers any other class, including a null item, since null fails every instanceof
        // check, and makes onCreateViewHolder return an EmptyViewHolder.
        return -1;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        // Box holders get the keyword as it stands at bind time, so after setKeyword the visible
        // rows only change once they are rebound, for example after a notify call.
        if (holder instanceof BoxHolder) {
            BoxHolder boxHolder = (BoxHolder) holder;
            boxHolder.bindData(getItem(position), position, keyword);
        } else if (holder instanceof BoxMusicHolder) {
            BoxMusicHolder boxMusicHolder = (BoxMusicHolder) holder;
            boxMusicHolder.bindData(getItem(position), position, keyword);
        } else {
            holder.bind(getItem(position), position);
        }

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0x001:
                return new BoxHolder(inflater.inflate(R.layout.holder_search_all_box_thread_chat, parent, false), activity, listener, viewType);
            case 0x002:
                return new BoxHolder(inflater.inflate(R.layout.holder_search_all_box_video, parent, false), activity, listener, viewType);
            case 0x003:
                return new BoxHolder(inflater.inflate(R.layout.holder_search_all_box_news, parent, false), activity, listener, viewType);
            case 0x004:
                return new BoxHolder(inflater.inflate(R.layout.holder_search_all_box_movies, parent, false), activity, listener, viewType);
            case 0x005:
                return new BoxMusicHolder(inflater.inflate(R.layout.holder_search_all_box_music, parent, false), activity, listener, viewType);
            case 0x006:
                return new BoxHolder(inflater.inflate(R.layout.holder_search_all_box_channel, parent, false), activity, listener, viewType);
            case 0x007:
                return new BoxHolder(inflater.inflate(R.layout.holder_search_all_box_history_search, parent, false), activity, listener, viewType);
            // History items are shown with the not-found layout, and this holder is built without
            // the activity or the view type.
            case 0x008:
                return new NotFoundHolder(inflater.inflate(R.layout.holder_search_all_not_found, parent, false), listener);
            // Uses the same news box layout as 0x003; the two codes differ only in the view type
            // passed to the holder.
            case 0x009:
                return new BoxHolder(inflater.inflate(R.layout.holder_search_all_box_news, parent, false), activity, listener, viewType);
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
}
