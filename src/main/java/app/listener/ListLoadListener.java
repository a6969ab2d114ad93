/*
 * Receives a loaded MediaItem list with a clear flag, loading-state changes and load completion.
 */
package app.listener;

import com.jalrolix.mocha.database.model.MediaItem;

import java.util.ArrayList;

public interface ListLoadListener {
        void onListLoaded(ArrayList<MediaItem> mediaList, boolean clear);

        void onStateChanged(boolean loading, int state);

        void onLoadFinished();
    }
