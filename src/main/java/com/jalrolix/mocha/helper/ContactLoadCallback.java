/*
 * Takes a value from a dialog and posts it as a confide-stranger request through the music room
 * manager, showing a waiting dialog in the meantime. ContactListener receives the result and reads
 * this object's fields. It uses the activity to close the dialog, the listener to pass the list
 * on, and openStrangerTab to decide whether to switch tabs.
 */
package com.jalrolix.mocha.helper;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import app.chat.MusicRoomManager.StrangerResultListener;

class ContactLoadCallback implements ValueCallback3<String> {
    final BaseSlidingFragmentActivity activity;
    final ApplicationController controller;
    final DeeplinkHandler handler;
    final StrangerResultListener listener;
    final boolean openStrangerTab;

    ContactLoadCallback(DeeplinkHandler deeplinkHandler, BaseSlidingFragmentActivity baseSlidingFragmentActivity, ApplicationController applicationController, StrangerResultListener strangerResultListener, boolean openStrangerTab) {
        this.handler = deeplinkHandler;
        this.activity = baseSlidingFragmentActivity;
        this.controller = applicationController;
        this.listener = strangerResultListener;
        this.openStrangerTab = openStrangerTab;
    }

    @Override
    public void onValue(String value) {
        this.activity.showLoadingDialog(null, this.controller.getResources().getString(R.string.waiting));
        this.controller.getMusicRoomManager().postConfideStranger(value, new ContactListener(this));
    }
}
