/*
 * Gives the SDK's dialog fragments shared behaviour: a retained, full-screen dialog, hiding the
 * soft keyboard before closing, and a network check with a retry prompt. Closing goes
 * doCloseDialog, then goBack, which hides the keyboard and clears focus before dismissing. The
 * prompt's retry button calls checkNetWorkConnection, which is empty here, so subclasses override
 * it to re-run their own check. Subclasses must set contentView for keyboard hiding to work.
 */
package com.brirodor.frgmnt;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brirodor.R;
import com.brirodor.dialog.CustomDialog;
import com.prisator.util.LogUtil;

/**
 * @ control soft keyboard
 */
public abstract class BaseFrgmt extends DialogFragment {
    protected static final String SUCCESS_STATE = "success";
    protected static final String TAG = "BaseFrgmt";
    protected View contentView;

    /**
     * Retaining the instance is what onDestroyView checks before clearing the dialog's dismiss
     * message.
     */
    public BaseFrgmt() {
        // not destroy fragment when configurationChange
        setRetainInstance(true);
    }

    /**
     * Errors such as a detached fragment with no activity are logged and ignored.
     */
    protected void clearFocusView() {
        try {
            View view = getActivity().getWindow().getCurrentFocus();
            if (view != null)
                view.clearFocus();
        } catch (Exception e) {
            //totally not care that task
            LogUtil.d("", e);
        }
    }

    /**
     * Overridable close hook; by default it behaves like goBack.
     */
    protected void doCloseDialog() {
        goBack();
    }

    protected void goBack() {
        // Runs before dismiss so the keyboard and focus are cleared while the fragment is still
        // attached.
        hideSoftKeyboard();
        dismiss();
    }

    /**
     * Hides the soft keyboard running on the activity.
     *
     * @param view from which the keyboard shall be hidden
     */
    protected void hideSoftKeyboard(View view) {
        if (view == null) {
            LogUtil.v(TAG, "hideSoftKeyboard but view is null");
            return;
        }

        // Throws if the fragment has no activity; the no-argument overload catches that.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The result depends only on whether an active network record exists.
        return activeNetworkInfo != null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, for MY_DIALOG to apply.
        setStyle(STYLE_NORMAL, R.style.MY_DIALOG);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // keeps a retained dialog from being dismissed when its view is destroyed
        if ((dialog != null) && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // safety check
        if (dialog != null) {
            // Set in onStart because the window is sized only after the dialog exists; both
            // dimensions fill the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    protected void showNotConnectNetworkDialog() {
        try {
            // An empty title keeps the layout's default title and width, and the null click
            // handlers send both buttons to the Listener below; any failure, such as a missing
            // context, is logged and no prompt appears.
            new CustomDialog(getContext())
                    .setTitle("")
                    .setMess(getString(R.string.message_error_connect_network))
                    .setButtonPositive(getString(R.string.label_btn_try_again), null)
                    .setButtonNegative(getString(R.string.label_btn_close), null)
                    .setListener(new CustomDialog.Listener() {
                        @Override
                        public void onCancel(CustomDialog dialog) {
                            // The base onCancel dismisses the prompt, then the fragment itself
                            // closes.
                            super.onCancel(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onClose(CustomDialog dialog) {
                            // The base onClose does nothing here, since CustomDialog already
                            // dismissed itself before calling it.
                            super.onClose(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onOK(CustomDialog dialog) {
                            // Dismisses the prompt first, then retries; with the empty default
                            // below, the retry only hides the prompt.
                            dialog.dismiss();
                            checkNetWorkConnection();
                        }
                    }).show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    /**
     * Hides the soft keyboard running on the this class's host activity.
     */
    protected void hideSoftKeyboard() {
        try {
            // When contentView is still null, the overload logs and returns without touching the
            // keyboard.
            hideSoftKeyboard(contentView);
        } catch (Exception e) {
            LogUtil.d("", e);
        }
        clearFocusView();
    }

    /**
     * Empty by default; subclasses override it to run their own network check on retry.
     */
    protected void checkNetWorkConnection() {
    }
}
