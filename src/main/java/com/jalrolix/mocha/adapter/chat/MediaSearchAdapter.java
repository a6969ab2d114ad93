/*
 * RecyclerView adapter for a mixed list of search results held as plain Objects. getItemViewType
 * maps each object's class, and for MediaModel its type, to a number from 1 to 4.
 * onCreateViewHolder turns that number into a song, video or title holder that gets the shared
 * MediaSelectionListener, or into a placeholder feed holder. Binding casts every holder to
 * ClickableViewHolder and hands it the raw item, so each holder reads its own kind of object.
 */
package com.jalrolix.mocha.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.SearchQuery;
import com.jalrolix.mocha.database.model.message.MediaAttachment;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.media.typing.TypingSongHolder;
import com.jalrolix.mocha.holder.media.typing.TypingTitleHolder;
import com.jalrolix.mocha.holder.media.typing.TypingVideoHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.PlaceholderFeedViewHolder;

import java.util.ArrayList;

public class MediaSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ApplicationController app;
    private MediaSelectionListener listener;
    private ArrayList<Object> items = new ArrayList<>();

    public MediaSearchAdapter(ApplicationController app, MediaSelectionListener listener) {
        this.app = app;
        this.inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    /**
     * Replaces the list by reference without notifying the adapter; null is accepted and gives an
     * item count of 0.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type mapping: SearchQuery and a MediaModel whose getType() is 1 both give 1, which
        // creates the song holder. Any other MediaModel gives 2, the video holder, and
        // MediaAttachment gives 3, the title holder. Everything else gives 4. For example, a
        // MediaModel with getType() 2 returns 2 and is shown by TypingVideoHolder.
        Object item = items.get(position);
        if (item instanceof SearchQuery) {
            return 1;
        } else if (item instanceof MediaModel) {
            if (((MediaModel) item).getType() == 1) return 1;
            else return 2;
        } else if (item instanceof MediaAttachment) {
            return 3;
        } else {
            return 4;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast requires every holder built by onCreateViewHolder, the placeholder included, to
        // be a ClickableViewHolder.
        ClickableViewHolder vh = ((ClickableViewHolder) holder);
        vh.bind(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 4, and any value other than 1, 2 or 3, falls through to the placeholder holder,
        // which is the only one built without the selection listener.
        return viewType == 1
                ? new TypingSongHolder(app, inflater.inflate(R.layout.holder_typing_song, parent, false), listener)
                : viewType == 2
                ? new TypingVideoHolder(app, inflater.inflate(R.layout.holder_typing_video, parent, false), listener)
                : viewType == 3
                ? new TypingTitleHolder(app, inflater.inflate(R.layout.holder_typing_item, parent, false), listener)
                : new PlaceholderFeedViewHolder(inflater.inflate(R.layout.holder_feed_default, parent, false), app);
    }

    /**
     * Implemented by the caller and handed to the song, video and title holders when they are
     * created.
     */
    public interface MediaSelectionListener {
        void onSongSelected(MediaAttachment song);

        void onItemSelected(Object item);

        void onMediaSelected(MediaModel media);
    }

}
