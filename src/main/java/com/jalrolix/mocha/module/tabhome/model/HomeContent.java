/*
 * Groups one home tab section by content type (video, news, film, music, comic, tiin) with its
 * flash-hot, play-hot and channel-hot item lists as parsed by Gson. applyStyles must run after
 * parsing. It removes groups the section type does not support, drops null items, and marks each
 * remaining Content with its parent section, its group flag and a numeric display type. isEmpty
 * then reports whether any group survived.
 */
package com.jalrolix.mocha.module.tabhome.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import app.util.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeContent implements Serializable {
    @SerializedName("id")
    private String homeId;
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("flash_hot")
    private ArrayList<Content> flashHot;
    @SerializedName("play_hot")
    private ArrayList<Content> playHot;
    @SerializedName("channel_hot")
    private ArrayList<Content> channelHot;

    public HomeContent() {
    }

    /**
     * Exactly one of the three flags is true for each call. The display types used are: video
     * 4/5/6 for flash/play/channel; film 7/8, music 9/10, news 11/12, tiin 13/14 and comic 15/16
     * for flash/play. For example, a "film" section gives each flash-hot item display type 7.
     */
    private void applyItemStyle(ArrayList<Content> listData, boolean isFlashHot, boolean isPlayHot, boolean isChannelHot) {
        // A null or unknown type clears the list entirely, so items of unsupported sections never
        // reach the screen.
        if (!(isVideo() || isNews() || isFilm() || isMusic() || isComic() || isTiin()) && listData != null) {
            listData.clear();
            return;
        }

        if (ListUtils.isNotEmpty(listData)) {
            //clear all channel hot exclude video
            if (isChannelHot && !isVideo()) {
                listData.clear();
            }

            // Iterates backwards so that removing a null item does not shift the indices still to
            // be visited.
            for (int i = listData.size() - 1; i >= 0; i--) {
                if (listData.get(i) == null) {
                    listData.remove(i);
                    continue;
                }

                listData.get(i).setParentId(homeId);
                listData.get(i).setParentType(type);
                listData.get(i).setParentName(title);
                listData.get(i).setFlashHot(isFlashHot);
                listData.get(i).setPlayHot(isPlayHot);
                listData.get(i).setChannelHot(isChannelHot);

                if (isVideo()) {
                    if (isFlashHot) {
                        listData.get(i).setDisplayType(4);
                    } else if (isPlayHot) {
                        listData.get(i).setDisplayType(5);
                    } else if (isChannelHot) {
                        listData.get(i).setDisplayType(6);
                    }
                } else if (isMusic()) {
                    if (isFlashHot) {
                        listData.get(i).setDisplayType(9);
                    } else if (isPlayHot) {
                        listData.get(i).setDisplayType(10);
                    }
                } else if (isFilm()) {
                    if (isFlashHot) {
                        listData.get(i).setDisplayType(7);
                    } else if (isPlayHot) {
                        listData.get(i).setDisplayType(8);
                    }
                } else if (isNews()) {
                    if (isFlashHot) {
                        listData.get(i).setDisplayType(11);
                    } else if (isPlayHot) {
                        listData.get(i).setDisplayType(12);
                    }
                } else if (isTiin()) {
                    if (isFlashHot) {
                        listData.get(i).setDisplayType(13);
                    } else if (isPlayHot) {
                        listData.get(i).setDisplayType(14);
                    }
                } else if (isComic()) {
                    if (isFlashHot) {
                        listData.get(i).setDisplayType(15);
                    } else if (isPlayHot) {
                        listData.get(i).setDisplayType(16);
                    }
                }
            }
        }
    }

    /**
     * Processes each group in place, so calling it again repeats the same marking on the already
     * filtered lists.
     */
    public void applyStyles() {
        applyItemStyle(flashHot, true, false, false);
        applyItemStyle(playHot, false, true, false);
        applyItemStyle(channelHot, false, false, true);
    }

    public String getHomeId() {
        return homeId;
    }

    /**
     * Creates an empty list lazily; channelHot has no getter and stays null when the JSON omits
     * it.
     */
    public ArrayList<Content> getFlashHot() {
        if (flashHot == null) {
            flashHot = new ArrayList<>();
        }
        return flashHot;
    }

    public ArrayList<Content> getPlayHot() {
        if (playHot == null) {
            playHot = new ArrayList<>();
        }
        return playHot;
    }

    public String getTitle() {
        return title;
    }

    public boolean isComic() {
        return "comic".equals(type);
    }

    /**
     * Reads the raw fields rather than the getters, so checking for emptiness creates no lists.
     */
    public boolean isEmpty() {
        return ListUtils.isEmpty(flashHot) && ListUtils.isEmpty(playHot) && ListUtils.isEmpty(channelHot);
    }

    public boolean isFilm() {
        return "film".equals(type);
    }

    public boolean isMusic() {
        return "music".equals(type);
    }

    public boolean isNews() {
        return "news".equals(type);
    }

    public boolean isTiin() {
        return "tiin".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    @NonNull
    @Override
    public String toString() {
        return "HomeContent{" + "type='" + type + '\'' + ", title='" + title + '\'' + ", description='" + description + '\'' + ", listFlashHot=" + flashHot + ", listPlayHot=" + playHot + ", listChannelHot=" + channelHot + '}';
    }

}
