/*
 * Declares the callbacks a Keeng music screen receives when the user taps items: topics, rankings
 * and their entries, songs and their more-options control, playlists, and generic view actions
 * identified by a string.
 */
package com.jalrolix.mocha.module.keeng.listener;

import android.view.View;

import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.RankModel;
import com.jalrolix.mocha.module.keeng.model.Topic;

public interface KeengItemListener {
    void onTopicClick(Topic returnModel);

    void onRankClick(RankModel returnModel);

    void onRankItemClick(RankModel rankModel, int position);

    void onTopicItemClick(Topic topic);

    /**
     * The action string tells the receiver which action the view triggered, so one callback can
     * serve several buttons.
     */
    void onViewAction(View view, String action);

    void onSongClick(AllModel allModel);

    void onSongMoreClick(AllModel allModel);

    void onPlaylistClick(PlayListModel playListModel);

    void onTopicMoreClick(Topic topic);
}
