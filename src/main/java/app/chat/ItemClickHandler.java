/*
 * Item listener in which only the item at index 1 has an effect. It either cancels a stranger
 * session through a request or leaves the room directly, and then lets the response listener
 * proceed.
 */
package app.chat;

import android.view.View;

import app.listener.ItemViewListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

class ItemClickHandler implements ItemViewListener {
    final MusicRoomManager musicRoomManager;
    final BaseSlidingFragmentActivity activity;
    final MusicRoomManager.InviteResponseListener responseListener;

    ItemClickHandler(MusicRoomManager musicRoomManager, BaseSlidingFragmentActivity activity, MusicRoomManager.InviteResponseListener responseListener) {
        this.musicRoomManager = musicRoomManager;
        this.activity = activity;
        this.responseListener = responseListener;
    }

    @Override
    public void onViewItemSelected(View view, Object item, int index) {
        if (index == 1) {
            // A stranger room needs a cancel request keyed by the partner's msisdn, with closeRoom
            // false, and onAllowed then comes from OptionCallback only on success. Any other room
            // is left and allowed at once.
            if (musicRoomManager.isStrangerRoom()) {
                activity.showLoadingDialog((String) null, musicRoomManager.resources.getString(R.string.waiting));
                musicRoomManager.requestCancelStranger(musicRoomManager.getPartnerMsisdn(), new OptionCallback(this), false);
            } else {
                musicRoomManager.leaveRoom(true);
                responseListener.onAllowed();
            }
        }
    }
}
