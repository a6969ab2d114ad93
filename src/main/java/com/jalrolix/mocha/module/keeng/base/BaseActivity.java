package com.jalrolix.mocha.module.keeng.base;

import app.api.util.ShareHelper;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.Topic;

/**
 * Base of the music and self-care hosts. Opening an album, playlist, singer or topic goes through
 * the on...Clicked methods: here they open the music screen, and TabKeengActivity shows them in
 * place on top of its current screen.
 */
public abstract class BaseActivity extends BaseSlidingFragmentActivity {

    @Override
    public void openAlbum(AllModel album) {
        onAllModelClicked(album);
    }

    @Override
    public void playPlaylist(PlayListModel playList) {
        onPlayListClicked(playList);
    }

    @Override
    public void openTopic(Topic singer) {
        onTopicAlbumClicked(singer);
    }

    @Override
    public void openTopicList(Topic topHit) {
        onTopicMoreClicked(topHit);
    }

    @Override
    public void openTopicDetail(Topic topic) {
        onTopicClicked(topic);
    }

    public void onAllModelClicked(AllModel allModel) {
        super.openAlbum(allModel);
    }

    public void onPlayListClicked(PlayListModel playlistModel) {
        super.playPlaylist(playlistModel);
    }

    public void onTopicAlbumClicked(Topic topic) {
        super.openTopic(topic);
    }

    public void onTopicMoreClicked(Topic topic) {
        super.openTopicList(topic);
    }

    public void onTopicClicked(Topic topic) {
        super.openTopicDetail(topic);
    }

    /**
     * The option picked for a song of the player queue: sharing it.
     */
    public void handleMediaOption(AllModel media) {
        if (media != null) ShareHelper.shareObject(this, media);
    }
}
