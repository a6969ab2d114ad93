/*
 * Pairs an option-sheet action with the one item it targets. The constructor chosen decides
 * whether media or playlist is filled, and the other stays null. Type, label and icon are fixed at
 * construction, and listeners read the type to pick the action.
 */
package com.jalrolix.mocha.module.keeng.model;

import java.io.Serializable;

/**
 * One row of a media option sheet: the action (type), its label and icon, and the song or
 * playlist it acts on.
 */
public class CategoryModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_SHARE = 4;
    public static final int TYPE_REMOVE_FROM_QUEUE = 40;
    public static final int TYPE_SONG_INFO = 41;

    private final int type;
    private final int titleRes;
    private final int iconRes;
    private AllModel media;
    private PlayListModel playlist;

    /**
     * Leaves playlist null. A bare null as the last argument matches both constructors and does
     * not compile, so cast it to the wanted type.
     */
    public CategoryModel(int type, int titleRes, int iconRes, AllModel media) {
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.media = media;
    }

    public CategoryModel(int type, int titleRes, int iconRes, PlayListModel playlist) {
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.playlist = playlist;
    }

    public int getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public AllModel getMedia() {
        return media;
    }

    public PlayListModel getPlaylist() {
        return playlist;
    }
}
