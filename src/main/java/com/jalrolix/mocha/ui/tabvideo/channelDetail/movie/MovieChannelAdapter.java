/*
 * Adapter for a channel's movie list, where rows are mixed item objects that each become a movie
 * row, a coloured spacer or a footer. getItemViewType maps each item to a view-type code,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder dispatches on the holder's
 * class. The click listener is handed to movie holders only when they are created, so setListener
 * must run before the list first lays out.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.movie;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.listener.ContentItemListener;
import app.video.util.ViewTypeUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.holder.content.MovieDetailHolder;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.tabvideo.BaseListAdapter;

public class MovieChannelAdapter extends BaseListAdapter<Object, LinearLayoutManager, RecyclerView.ViewHolder> {
    private ContentItemListener listener;

    public MovieChannelAdapter(Activity activity) {
        super(activity);
    }

    public Object getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is out of range,
        // for example position 5 with 3 items.
        return items != null && items.size() > position && position >= 0 ? items.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Checked first, so a Video is always type 1 even if ViewTypeUtils would also match it;
        // any item matching neither code falls to type 0, the footer.
        if (item instanceof Video) {
            return 1;
        } else if (ViewTypeUtils.isType(item, -2)) {
            return -2;
        } else if (ViewTypeUtils.isType(item, -1)) {
            return -1;
        } else {
            return 0;
        }
    }

    public void setListener(ContentItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MovieDetailHolder) {
            ((MovieDetailHolder) viewHolder).bind(getItem(position), position);
        } else if (viewHolder instanceof BaseViewHolder) {
            ((BaseViewHolder) viewHolder).bind(items, position);
        }
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1: {
                // Layout inflated with attachToRoot false because RecyclerView attaches the row
                // itself.
                MovieDetailHolder viewHolder = new MovieDetailHolder(inflater.inflate(R.layout.item_movie_channel, parent, false), activity, listener);
                viewHolder.setRoundCover(true);
                holder = viewHolder;
                break;
            }
            case -2:
                holder = new SpaceViewHolder(activity, inflater, parent, R.color.v5_cancel);
                break;
            case -1:
                holder = new SpaceViewHolder(activity, inflater, parent, android.R.color.white);
                break;
            // Type 0 and any unknown code both get a footer.
            default:
                holder = new FooterViewHolder(activity, inflater, parent);
                break;
        }
        return holder;
    }

    /**
     * Spacer row that reuses the footer holder type but inflates its own layout and tints the
     * background with the given colour resource, resolved against the activity.
     */
    public static class SpaceViewHolder extends FooterViewHolder {
        SpaceViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent, int bgColor) {
            super(inflater.inflate(R.layout.item_channel_space_v5, parent, false));
            itemView.setBackgroundColor(ContextCompat.getColor(activity, bgColor));
        }
    }
}
