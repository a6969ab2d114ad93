/*
 * Builds a confirm dialog with an optional title, message, check box and up to two buttons.
 * Callers chain setters to store texts, flags, data and callbacks, then show the dialog. onCreate
 * finds the views, applies the stored values once in updateViews and wires the buttons, so setters
 * called after that do not change what is shown. A button tap passes the stored data object to the
 * matching callback and then dismisses. A second set of setters near the end forwards to the
 * first, and setPositiveListener adapts a ValueCallback2 into the ValueCallback3 that the field
 * holds.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.util.Logger;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private Button negativeButton;
    private Button positiveButton;
    private String title;
    private String message;
    private String negativeText;
    private String positiveText;
    private String checkBoxText;
    /**
     * When true, both the message and the check box label are parsed as HTML.
     */
    private boolean html = false;
    private Object data;
    private ValueCallback3<Object> positiveCallback;
    private ValueCallback2<Object> negativeCallback;
    private DismissListener dismissCallback;
    private TextView titleView;
    private TextView messageView;
    private CheckBox checkBox;
    private View divider;
    private View verticalDivider;
    /**
     * Zero means no color was chosen, so the positive button keeps its layout color.
     */
    private int textColor;
    private boolean twoButtons = true;

    public ConfirmDialog(BaseSlidingFragmentActivity activity, boolean cancellable) {
        super(activity, R.style.DialogFullscreen);
        setCancelable(cancellable);
    }

    public ConfirmDialog(Context context, boolean cancellable) {
        super(context, R.style.DialogFullscreen);
        setCancelable(cancellable);
    }

    public ConfirmDialog setOptions(DialogMarker dialogMarker) {
        return this;
    }

    private void updateViews() {
        // Clearing the stored text makes the button logic below treat the negative button as
        // absent; if positive text is also empty, both buttons and both dividers are hidden.
        if (!twoButtons) negativeText = null;
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            // For example, "<b>Yes</b>" shows as a bold Yes when html is on and as the raw tags
            // when it is off.
            if (html) {
                Spanned spannedMessage = Html.fromHtml(message);
                messageView.setText(spannedMessage);
            } else {
                messageView.setText(message);
            }
        }

        if(TextUtils.isEmpty(checkBoxText)){
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            if (html) {
                Spanned spannedMessage = Html.fromHtml(checkBoxText);
                checkBox.setText(spannedMessage);
            } else {
                checkBox.setText(checkBoxText);
            }
        }

        // Button layout follows which texts are set. With neither, both buttons and both dividers
        // are hidden. With one, the horizontal divider and that single button are shown. With
        // both, the vertical divider between them is shown as well.
        if (TextUtils.isEmpty(negativeText) && TextUtils.isEmpty(positiveText)) {
            divider.setVisibility(View.GONE);
            verticalDivider.setVisibility(View.GONE);

            negativeButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) {
                verticalDivider.setVisibility(View.VISIBLE);
            } else {
                verticalDivider.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.GONE);
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
            } else if (TextUtils.isEmpty(positiveText)) {
                negativeButton.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.GONE);
                negativeButton.setText(negativeText);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                positiveButton.setText(positiveText);
            }
        }
        // Only the positive button is recolored, and a color value of 0 can never be applied
        // because it reads as unset.
        if(textColor != 0) positiveButton.setTextColor(textColor);
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.dialog_confirm_label);
        messageView = (TextView) findViewById(R.id.dialog_confirm_message);
        // Lets a message taller than its view scroll within it.
        messageView.setMovementMethod(new ScrollingMovementMethod());
        checkBox = (CheckBox) findViewById(R.id.dialog_confirm_check_box);
        divider = findViewById(R.id.dialog_confirm_divider);
        verticalDivider = findViewById(R.id.dialog_confirm_vertical_divider);
        negativeButton = (Button) findViewById(R.id.dialog_confirm_button_negative);
        positiveButton = (Button) findViewById(R.id.dialog_confirm_button_positive);
    }

    private void bindListeners() {
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public boolean isCheckBoxChecked(){
        // Returns false before onCreate, when the check box has not been found yet, as well as
        // when it is unchecked.
        return checkBox != null && checkBox.isChecked();
    }

    public void setTextColor(int color) {
        // Stored only; it is applied in updateViews, so it must be set before the dialog is
        // created.
        this.textColor = color;
    }

    @Override
    public void dismiss() {
        // Super closes the window first, then the dismiss listener runs; every button click ends
        // here.
        Logger.log("DialogConfirm", "dismiss");
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    public ConfirmDialog setCheckBoxText(String checkBoxText) {
        this.checkBoxText = checkBoxText;
        return this;
    }

    public ConfirmDialog setDismissCallback(DismissListener callback) {
        this.dismissCallback = callback;
        return this;
    }

    /**
     * The object handed to whichever button callback runs.
     */
    public ConfirmDialog setData(Object data) {
        this.data = data;
        return this;
    }

    public ConfirmDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    /**
     * Takes a raw ValueCallback2, so the callback's type argument is not checked here.
     */
    public ConfirmDialog setNegativeCallback(ValueCallback2 callback) {
        this.negativeCallback = callback;
        return this;
    }

    public ConfirmDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public ConfirmDialog setPositiveCallback(ValueCallback3<Object> positiveCallback) {
        this.positiveCallback = positiveCallback;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Both callbacks receive the same data object; ids other than the two buttons go straight
        // to dismiss.
        switch (view.getId()) {
            case R.id.dialog_confirm_button_positive:
                if (positiveCallback != null) {
                    positiveCallback.onValue(data);
                }
                break;
            case R.id.dialog_confirm_button_negative:
                if (negativeCallback != null) {
                    negativeCallback.onValue(data);
                }
                break;
            default:
                break;
        }
        // Runs after every tap, even when no callback is set.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);

        // findViews must come first, since updateViews and bindListeners use the views it assigns.
        findViews();
        updateViews();
        bindListeners();
    }

    public ConfirmDialog setHtml(boolean html) {
        this.html = html;
        return this;
    }

    // the same setters under the names most callers use

    public ConfirmDialog setLabel(String label) {
        return setTitleText(label);
    }

    public ConfirmDialog setNegativeLabel(String label) {
        return setNegativeText(label);
    }

    public ConfirmDialog setPositiveLabel(String label) {
        return setPositiveText(label);
    }

    public ConfirmDialog setEntry(Object entry) {
        return setData(entry);
    }

    public ConfirmDialog setPositiveListener(ValueCallback2<Object> listener) {
        // The method reference wraps the ValueCallback2 as a ValueCallback3; null stays null, so
        // onClick skips the positive callback.
        return setPositiveCallback(listener == null ? null : listener::onValue);
    }

    public ConfirmDialog setNegativeListener(ValueCallback2<Object> listener) {
        // Forwards directly because the negative field already holds a ValueCallback2.
        return setNegativeCallback(listener);
    }

    /** False leaves only the positive button. */
    public ConfirmDialog setTwoButtons(boolean twoButtons) {
        // Read only by updateViews during onCreate.
        this.twoButtons = twoButtons;
        return this;
    }
}
