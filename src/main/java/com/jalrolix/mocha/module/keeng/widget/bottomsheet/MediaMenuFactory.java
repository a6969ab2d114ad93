package com.jalrolix.mocha.module.keeng.widget.bottomsheet;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.CategoryModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of the option sheets of songs, videos and playlists.
 */
public class MediaMenuFactory {

    private MediaMenuFactory() {
    }

    /**
     * A song's sheet: share, its info when dialogs may be shown, and removal when the song sits in
     * the player's queue. The upload, delete and edit rows have no action in this app.
     */
    public static List<CategoryModel> createMusicMenu(AllModel media, boolean showInfo, boolean canUpload,
                                                      boolean canDelete, boolean canEdit, boolean inQueue) {
        List<CategoryModel> list = new ArrayList<>();
        if (media == null) return list;
        list.add(new CategoryModel(CategoryModel.TYPE_SHARE, R.string.share, R.drawable.ic_share_option, media));
        if (showInfo || inQueue) {
            list.add(new CategoryModel(CategoryModel.TYPE_SONG_INFO, R.string.song_info, R.drawable.ic_info_option, media));
        }
        if (inQueue) {
            list.add(new CategoryModel(CategoryModel.TYPE_REMOVE_FROM_QUEUE, R.string.remove_from_playlist, R.drawable.ic_close_option, media));
        }
        return list;
    }

    public static List<CategoryModel> createMenu(AllModel media, boolean showInfo, boolean canUpload,
                                                 boolean canDelete, boolean canEdit, boolean inQueue) {
        return createMusicMenu(media, showInfo, canUpload, canDelete, canEdit, inQueue);
    }

    public static List<CategoryModel> createVideoMenu(AllModel media) {
        List<CategoryModel> list = new ArrayList<>();
        if (media != null) {
            list.add(new CategoryModel(CategoryModel.TYPE_SHARE, R.string.share, R.drawable.ic_share_option, media));
        }
        return list;
    }

    public static List<CategoryModel> createPlaylistMenu(PlayListModel playlist) {
        List<CategoryModel> list = new ArrayList<>();
        if (playlist != null) {
            list.add(new CategoryModel(CategoryModel.TYPE_SHARE, R.string.share, R.drawable.ic_share_option, playlist));
        }
        return list;
    }
}
