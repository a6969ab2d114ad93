/*
 * Dialog callback that starts a cancel request for one room. The selected value is ignored. It
 * shows a waiting dialog, and the request result goes to an OptionResultCallback that reads this
 * handler's fields.
 */
package app.chat;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

class ConfirmHandler implements ValueCallback3<Object> {
    final MusicRoomManager musicRoomManager;
    final BaseSlidingFragmentActivity activity;
    final String roomId;
    final MusicRoomManager.ConfirmCallback confirmCallback;
    final boolean closeRoom;

    ConfirmHandler(MusicRoomManager musicRoomManager, BaseSlidingFragmentActivity activity, String roomId, MusicRoomManager.ConfirmCallback confirmCallback, boolean closeRoom) {
        this.musicRoomManager = musicRoomManager;
        this.activity = activity;
        this.roomId = roomId;
        this.confirmCallback = confirmCallback;
        this.closeRoom = closeRoom;
    }

    @Override
    public void onValue(Object selected) {
        activity.showLoadingDialog((String) null, musicRoomManager.resources.getString(R.string.waiting));
        // closeRoom is passed both to the request and, through the callback, to the error message
        // lookup.
        musicRoomManager.requestCancelStranger(roomId, new OptionResultCallback(this), closeRoom);
    }
}
