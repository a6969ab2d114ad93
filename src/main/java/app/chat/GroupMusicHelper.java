package app.chat;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadModel;

import java.util.ArrayList;

/**
 * The music of group threads: a group whose room is open (state 0) with songs in its media list
 * plays that list as a playlist room.
 */
public class GroupMusicHelper {
    private static GroupMusicHelper instance;
    private final ApplicationController application;

    private GroupMusicHelper(ApplicationController application) {
        this.application = application;
    }

    public static synchronized GroupMusicHelper getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new GroupMusicHelper(application);
        }
        return instance;
    }

    public boolean isPlaylistRoom(String roomId) {
        ThreadModel thread = application.getThreadManager().findGroupThreadByName(roomId);
        if (thread == null || thread.getState() != 0) {
            return false;
        }
        ArrayList<MediaModel> mediaList = thread.getMediaList();
        return mediaList != null && !mediaList.isEmpty();
    }

    /**
     * Drops the playlist of the group room, which ended.
     */
    public void removeRoom(String roomId) {
        ThreadModel thread = application.getThreadManager().findGroupThreadByName(roomId);
        if (thread != null) {
            thread.setMediaList(null);
        }
    }
}
