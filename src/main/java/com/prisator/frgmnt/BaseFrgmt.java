/*
 * Base dialog fragment for the SDK's full-screen views: it retains itself across configuration
 * changes, uses a frameless style, stretches its window in onStart and then calls the
 * checkNetWorkConnection hook, which is empty unless a subclass overrides it. Closing goes through
 * doCloseDialog, which hides the keyboard, clears focus and dismisses. showNotConnectNetworkDialog
 * makes a retry loop: its positive button re-runs the check, while close or cancel also closes
 * this fragment.
 */
package com.prisator.frgmnt;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prisator.R;
import com.prisator.dialog.CustomDialog;
import com.prisator.util.LogUtil;

public abstract class BaseFrgmt extends DialogFragment {
    protected static final String TAG = "BaseFrgmt";
    protected static final String SUCCESS_STATE = "success";

    protected View contentView;

    public BaseFrgmt(){
        super();
        // The retained instance keeps fields such as contentView across activity recreation;
        // onDestroyView checks this flag.
        setRetainInstance(true);
    }

    protected void clearFocusView() {
        try {
            View v = getActivity().getWindow().getCurrentFocus();
            if (v != null){
                v.clearFocus();
            }
        } catch (Exception e) {
            // getActivity can be null once detached; any failure here is only logged.
            LogUtil.d("", e);
        }
    }


    protected void doCloseDialog() {
        goBack();
    }

    protected void goBack() {
        hideSoftKeyboard();
        dismiss();
    }

    protected void hideSoftKeyboard(View view) {
        if (view == null) {
            LogUtil.v(TAG, "hideSoftKeyboard but view is null");
            return;
        }
        // Uses the view's window token, so contentView must be attached for the keyboard to hide.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                .getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Returns true whenever any active network is reported.
        return networkInfo != null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.MY_DIALOG);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            // Dropping the dismiss message stops the destruction of a retained fragment's view
            // from dismissing its dialog.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart because the dialog window exists by then; MATCH_PARENT both ways
            // makes the view full screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        checkNetWorkConnection();
    }

    protected void checkNetWorkConnection(){
    }

    protected void showNotConnectNetworkDialog() {
        try {
            // An empty title keeps CustomDialog's default window size, and null button handlers
            // route clicks to the listener below.
            new CustomDialog(getActivity())
                    .setTitle("")
                    .setMess(getString(R.string.message_error_rconnect_network_ipcc))
                    .setButtonPositive(getString(R.string.label_btn_try_again_ipcc), null)
                    .setButtonNegative(getString(R.string.label_btn_close_ipcc), null)
                    .setListener(new CustomDialog.Listener() {
                        @Override
                        public void onCancel(CustomDialog dialog) {
                            // super.onCancel dismisses the prompt before this fragment closes.
                            super.onCancel(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onClose(CustomDialog dialog) {
                            super.onClose(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onOK(CustomDialog dialog) {
                            // Closes the prompt and re-runs the check, which a subclass may answer
                            // by showing this prompt again.
                            dialog.dismiss();
                            checkNetWorkConnection();
                        }
                    }).show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    protected void hideSoftKeyboard() {
        try {
            hideSoftKeyboard(contentView);
        } catch (Exception e) {
            LogUtil.d("", e);
        }
        clearFocusView();
    }

}
