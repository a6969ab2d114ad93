/*
 * Wraps a platform ProgressDialog in a DialogFragment. newInstance puts the title, message and
 * indeterminate flag into the fragment arguments and keeps the listener in a field. onCreateDialog
 * builds the dialog from those arguments whenever the fragment needs one. The clamped percent is
 * held by the fragment, so setProgress may run before the dialog exists and the value is used once
 * it is built.
 */
package com.jalrolix.mocha.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jalrolix.mocha.database.model.MediaModel;

/**
 * Progress dialog of the upload screens: a title, an optional message and a percent bar fed by
 * {@link #setProgress}. Back / outside tap reports {@link DialogListener#onCancel()}; its Cancel button
 * reports {@link DialogListener#onUploadCancelled()}.
 */
public class ApplicationDialogHelper extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_INDETERMINATE = "indeterminate";
    private static final String ARG_MESSAGE = "message";

    private DialogListener listener;
    private int progress;

    public static ApplicationDialogHelper newInstance(String title, boolean indeterminate,
                                                      DialogListener listener, String message) {
        ApplicationDialogHelper dialog = new ApplicationDialogHelper();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_INDETERMINATE, indeterminate);
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments, an empty bundle is read instead, which gives a null title, no message
        // and indeterminate false, so a 0..100 bar.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setTitle(args.getString(ARG_TITLE));
        if (args.getString(ARG_MESSAGE) != null) {
            dialog.setMessage(args.getString(ARG_MESSAGE));
        }
        boolean indeterminate = args.getBoolean(ARG_INDETERMINATE);
        dialog.setIndeterminate(indeterminate);
        // Only the determinate style gets the horizontal bar scaled to 100, so a percent from
        // setProgress maps one to one; it starts at the last stored value.
        if (!indeterminate) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(100);
            dialog.setProgress(progress);
        }
        // A touch outside the dialog does not cancel it; Back still does, and that reaches
        // onCancel below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (d, which) -> {
            if (listener != null) listener.onUploadCancelled();
        });
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) listener.onCancel();
    }

    /** Percent done, 0..100. */
    public void setProgress(int progress) {
        // The value is clamped before it is stored, so 130 becomes 100 and -5 becomes 0;
        // onCreateDialog reads this stored value when it builds the dialog.
        this.progress = Math.max(0, Math.min(100, progress));
        Dialog dialog = getDialog();
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setProgress(this.progress);
        }
    }

    public interface DialogListener {
        void onCancel();

        /**
         * A listener that only implements onCancel treats the Cancel button the same as Back.
         */
        default void onUploadCancelled() {
            onCancel();
        }

        default void onMediaLoaded(MediaModel mediaModel) {
        }

        default void onMediaSelected(MediaModel mediaModel) {
        }
    }
}
