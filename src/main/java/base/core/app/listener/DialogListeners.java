/*
 * Holds listener interfaces; OnConfirmDialogListener receives a dialog's confirm and cancel
 * outcomes.
 */
package base.core.app.listener;

public class DialogListeners {

    public interface OnConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }
}
