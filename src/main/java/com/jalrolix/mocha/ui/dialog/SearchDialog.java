/*
 * Turns the inherited text-input dialog into a single-line message search box and forwards the
 * trimmed query to an OnSearchListener. The positive button is disabled and dimmed while the input
 * is blank, checked when the dialog starts and again on every text change. The listener is cleared
 * after one search and on cancel, so each dialog delivers at most one query. With finishOnCancel
 * set, cancelling also closes the search of a MessageSearchFragment listener.
 */
package com.jalrolix.mocha.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.fragment.message.MessageSearchFragment;

public class SearchDialog extends EditTextDialog {
    private OnSearchListener listener = null;
    boolean finishOnCancel = false;

    public SearchDialog(BaseSlidingFragmentActivity activity, boolean finishOnCancel, OnSearchListener listener) {
        super(activity, true);
        this.finishOnCancel = finishOnCancel;
        this.listener = listener;
        // If activity is null, setupSearch returns at once and none of the settings below apply.
        this.setupSearch(activity);
    }

    private void setupSearch(BaseSlidingFragmentActivity activity) {
        if(activity == null)
            return;
        setCheckChanged(true);
        setMultiLine(false);
        setSelectAllOnShow(true);
        setDialogTitle(activity.getString(R.string.thread_search_message));
        setMessage(null);
        setHint(activity.getString(R.string.search_input_here));
        setMaxLength(30);
        setNegativeText(activity.getString(R.string.cancel));
        setPositiveText(activity.getString(R.string.search));
        setPositiveCallback(new ValueCallback3<String>() {
            @Override
            public void onValue(String searchText) {
                // The query is read from the input rather than from the callback argument, then
                // trimmed, so "  abc " is sent as "abc".
                if (listener != null)
                    if (input != null && input.getText() != null)
                        listener.onSearch(input.getText().toString().trim());
                listener = null;
            }
        });
        setNegativeCallback(new ValueCallback2() {
            @Override
            public void onValue(Object object) {
                // Routes through the overridden cancel below, so the negative button also honours
                // finishOnCancel.
                cancel();
            }
        });
        setOnDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                activity.hideKeyboardDelayed();
            }
        });
        setCancelable(true);
    }
    @Override
    public void cancel() {
        try{
            // Runs only while the listener is still set, so after a search has been delivered,
            // cancelling no longer closes the fragment's search. Exceptions are swallowed.
            if (finishOnCancel && listener != null && listener instanceof MessageSearchFragment) {
                ((MessageSearchFragment) listener).closeSearch();
            }
            listener = null;
            super.cancel();
        }catch (Exception e){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The watcher is attached after super.onCreate; addTextWatcher adds nothing if input is
        // still null.
        addTextWatcher();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the same blank rule to preset text, so an input holding "   " starts with the
        // button disabled.
        if(positiveButton != null && input != null && input.getText() != null){
            if(input.getText().toString().trim().isEmpty() ){
                positiveButton.setEnabled(false);
                positiveButton.setFocusable(false);
                positiveButton.setAlpha((float)0.3);
            }else {
                positiveButton.setEnabled(true);
                positiveButton.setFocusable(true);
                positiveButton.setAlpha((float)1);
            }
        }

    }

    public void addTextWatcher() {
        if (input == null) {
            return;
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, so typing the first non-space character enables the button
                // and deleting back to blank disables it again.
                if (input != null && positiveButton != null) {
                    if (input.getText().toString().trim().isEmpty()) {
                            positiveButton.setEnabled(false);
                            positiveButton.setAlpha((float)0.3);
                            positiveButton.setFocusable(false);
                    } else {
                        positiveButton.setEnabled(true);
                        positiveButton.setAlpha((float)1);
                        positiveButton.setFocusable(true);
                    }
                }
            }

            @Override
            public synchronized void afterTextChanged(Editable editable) {
            }
        });
    }
    public interface OnSearchListener {
        void onSearch(String query);
    }

}
