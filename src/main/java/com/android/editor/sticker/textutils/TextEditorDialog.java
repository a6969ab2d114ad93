/*
 * Dialog for typing or editing a sticker's text. Its inputs come in as arguments from newInstance
 * and are reread from the saved bundle after recreation. onViewCreated loads that state, fills the
 * fields and only then binds listeners. The host activity must implement TextEditorListener, or
 * onAttach throws. The confirm button is enabled only when the trimmed text is non-empty and
 * differs from the starting text; confirming passes the trimmed text and the action to the host,
 * then dismisses.
 */
package com.android.editor.sticker.textutils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.android.editor.sticker.LayoutIds;
import com.android.editor.sticker.ViewIds;
import com.android.editor.sticker.utils.StickerAction;

public class TextEditorDialog extends DialogFragment implements View.OnClickListener {

    /**
     * This is the starting text that the text watcher compares against to decide whether
     * confirming is allowed.
     */
    private String inputText = "";
    private String hint;
    private String yesLabel;
    private String noLabel;
    private StickerAction.ActionType action;

    private EditText editText;
    private Button yesButton;
    private Button noButton;

    private TextEditorListener listener;

    /**
     * The yes button is disabled whichever way this is called; only the text watcher turns it back
     * on.
     */
    private void setEditingEnabled(boolean editing) {
        // Focus and any pending IME composition are dropped before the field stops being
        // focusable.
        if (!editing) {
            editText.clearFocus();
            editText.clearComposingText();
        }
        editText.setFocusableInTouchMode(editing);
        editText.setFocusable(editing);
        yesButton.setEnabled(false);
    }

    private void bindListeners() {
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text is compared with the trimmed baseline. For example, with a
                // baseline of "Hi", typing "Hi " trims to "Hi", which matches, so confirm stays
                // disabled.
                String newInput = s.toString().trim();
                if (newInput.length() > 0 && !newInput.equals(inputText)) {
                    yesButton.setEnabled(true);
                } else {
                    yesButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void populateFields(String currentText) {
        editText.setHint(hint);
        // The text is set before bindListeners runs, so the watcher does not react to the initial
        // value.
        editText.setText(currentText);
        // This runs after the view is laid out. Selecting all makes the first keystroke replace
        // the old text.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.selectAll();
                editText.requestFocus();
            }
        });
        yesButton.setText(yesLabel);
        noButton.setText(noLabel);
    }

    private void loadState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            inputText = savedInstanceState.getString("input_string");
            // The action is stored as its enum ordinal. A missing key gives ordinal 0, the first
            // constant, and an out-of-range value throws.
            action = StickerAction.ActionType.values()[savedInstanceState.getInt("input_action", 0)];
            yesLabel = savedInstanceState.getString("dialog_yes_label");
            noLabel = savedInstanceState.getString("dialog_no_label");
            hint = savedInstanceState.getString("dialog_hint");
        } else if (getArguments() != null) {
            inputText = getArguments().getString("input_string");
            action = StickerAction.ActionType.values()[getArguments().getInt("input_action", 0)];
            yesLabel = getArguments().getString("dialog_yes_label");
            noLabel = getArguments().getString("dialog_no_label");
            hint = getArguments().getString("dialog_hint");
        }
    }

    /**
     * These bundle keys must match loadState and onSaveInstanceState. action must be non-null
     * because its ordinal is stored.
     */
    public static TextEditorDialog newInstance(String string, StickerAction.ActionType action, String yesLabel, String noLabel, String hint) {
        // Pass initial text to the dialog
        TextEditorDialog editorDialog = new TextEditorDialog();
        Bundle bundle = new Bundle();
        bundle.putString("input_string", string);
        bundle.putInt("input_action", action.ordinal());
        bundle.putString("dialog_yes_label", yesLabel);
        bundle.putString("dialog_no_label", noLabel);
        bundle.putString("dialog_hint", hint);
        editorDialog.setArguments(bundle);

        return editorDialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to the listener here, so every host activity must implement it.
        if (context instanceof TextEditorListener) {
            listener = (TextEditorListener) context;
        } else {
            throw new IllegalStateException(context.getClass().getName() + " must implement "
                    + TextEditorListener.class.getName());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.no_button) {
            dismiss();
        } else if (view.getId() == ViewIds.yes_button) {
            // A local copy is used so the null check and the call see the same reference.
            TextEditorListener listener = this.listener;
            if (null != listener) {
                // The trimmed text is sent first. The dismiss that follows then triggers
                // onDismiss, so the host also receives onDismissed.
                listener.onTextSubmitted(editText.getText().toString().trim(), action);
            }
            dismiss();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create dialog
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Remove default title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.dialog_text_editor, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onDetach() {
        // The listener is cleared so that a dismiss arriving after detach does not call back into
        // the old host.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != listener) {
            listener.onDismissed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting waits until the field is attached, so that focus and the soft keyboard request
        // take effect. Calling setEditingEnabled(true) also resets the confirm button to disabled.
        editText.post(new Runnable() {
            @Override
            public void run() {
                setEditingEnabled(true);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved text is the trimmed current edit. On restore it becomes the new baseline, so
        // confirm stays disabled until the user changes it again.
        outState.putString("input_string", editText.getText().toString().trim());
        outState.putInt("input_action", action.ordinal());
        outState.putString("dialog_yes_label", yesLabel);
        outState.putString("dialog_no_label", noLabel);
        outState.putString("dialog_hint", hint);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // State must be loaded before populateFields, because that method reads hint and the
        // labels from these fields.
        loadState(savedInstanceState);

        // Retrieve views
        editText = view.findViewById(ViewIds.edit_text);
        noButton = view.findViewById(ViewIds.no_button);
        yesButton = view.findViewById(ViewIds.yes_button);

        populateFields(inputText);

        // Listeners are bound last so that filling in the text does not toggle the confirm button.
        bindListeners();
    }
}
