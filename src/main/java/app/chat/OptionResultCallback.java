/*
 * Result listener for the ConfirmHandler cancel request. Both outcomes close the loading dialog.
 * An error shows the message looked up with the handler's closeRoom flag; success calls the
 * confirm callback only when one was given.
 */
package app.chat;

class OptionResultCallback implements MusicRoomManager.ActionResultListener {
    final ConfirmHandler handler;

    OptionResultCallback(ConfirmHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onError(int code) {
        handler.activity.dismissLoadingDialog();
        ConfirmHandler confirmHandler = handler;
        confirmHandler.activity.showMessageOnUi(confirmHandler.musicRoomManager.getErrorMessage(code, (String) null, confirmHandler.closeRoom), 1);
    }

    @Override
    public void onSuccess() {
        handler.activity.dismissLoadingDialog();
        MusicRoomManager.ConfirmCallback confirmCallback = handler.confirmCallback;
        if (confirmCallback != null) {
            confirmCallback.onConfirm();
        }
    }
}
