/*
 * Result listener for the ItemClickHandler cancel request. Both outcomes close the loading dialog.
 * An error shows the message looked up with closeRoom false; success resets the music session and
 * then calls the handler's onAllowed.
 */
package app.chat;

class OptionCallback implements MusicRoomManager.ActionResultListener {
    final ItemClickHandler handler;

    OptionCallback(ItemClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onError(int code) {
        handler.activity.dismissLoadingDialog();
        ItemClickHandler clickHandler = handler;
        clickHandler.activity.showMessageOnUi(clickHandler.musicRoomManager.getErrorMessage(code, (String) null, false), 1);
    }

    @Override
    public void onSuccess() {
        handler.activity.dismissLoadingDialog();
        handler.musicRoomManager.resetSessionMusic();
        handler.responseListener.onAllowed();
    }
}
