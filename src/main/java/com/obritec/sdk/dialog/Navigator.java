package com.obritec.sdk.dialog;

import android.content.Context;

/**
 * Routes of the login dialog to the screens it does not hold itself.
 */
class Navigator {

    /**
     * Registration. The result goes to the listener of a register request; for the other
     * requests the user comes back to the login form.
     */
    static void openRegister(Context context) {
        RegisterDialog.open(context, 0);
    }

    /**
     * Registration of a user who has no account yet, after which flowType starts again from the
     * login dialog.
     */
    static void openFlow(Context context, int flowType) {
        RegisterDialog.open(context, flowType);
    }
}
