/*
 * Handles the result of a confide-stranger post, and both outcomes first close the waiting dialog
 * that ContactLoadCallback opened. On an error, the music room manager turns the code into a
 * message, which is then shown. On success, confide is set to true, the list is passed on and the
 * stranger tab may be opened.
 */
package com.jalrolix.mocha.helper;

import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import app.chat.MusicRoomManager.StrangerResultListener;

import java.util.ArrayList;

class ContactListener implements StrangerResultListener {
    final ContactLoadCallback callback;

    ContactListener(ContactLoadCallback contactLoadCallback) {
        this.callback = contactLoadCallback;
    }

    @Override
    public void onError(int code) {
        this.callback.activity.dismissLoadingDialog();
        String message = this.callback.controller.getMusicRoomManager().getErrorMessage(code, null, true);
        this.callback.activity.showMessageOnUi(message, 1);
    }

    @Override
    public void onLoaded(ArrayList<MediaItem> arrayList, boolean loaded) {
        this.callback.activity.dismissLoadingDialog();
        this.callback.controller.getMusicRoomManager().setConfide(true);
        StrangerResultListener listener = this.callback.listener;
        if (listener != null) {
            // The caller's listener always receives true here, whatever flag arrived with the
            // result.
            listener.onLoaded(arrayList, true);
        }
        if (this.callback.openStrangerTab) {
            this.callback.handler.openTab(this.callback.activity, HomeTabManager.TabType.tab_stranger, null);
        }
    }
}
