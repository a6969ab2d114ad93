package com.brirodor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirodor.R;
import com.prisator.util.LogUtil;

/**
 * @ Override dialog
 */
public class CustomDialog extends Dialog {
    private static final String TAG = CustomDialog.class.getSimpleName();

    /**
     * These fields are read only in onCreate, which runs on the first show. Set them before
     * showing, because later changes do not reach the views.
     */
    private String mess;
    private String title;
    /**
     * Empty defaults so a button left unset shows blank text rather than null.
     */
    private String buttonPositiveText = "";
    private String buttonNegativeText = "";
    private Listener listener;
    private boolean isHideButtonNegative = false;
    private View.OnClickListener buttonPositiveOnclick;
    private View.OnClickListener buttonNegativeOnclick;


    /**
     * Create a new CustomDialog with default theme.
     *
     * @param context Parent context
     */
    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Set button Negative not visible on the dialog
     *
     * @return CustomDialog
     */
    public CustomDialog hideButtonNegative() {
        isHideButtonNegative = true;
        return this;
    }

    @Override
    public void onBackPressed() {
        // Dismisses before notifying, so onClose receives a dialog that is already dismissed.
        dismiss();
        if (this.listener != null)
            this.listener.onClose(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_sdk);
        // Touching outside no longer cancels. The back key still closes through the onBackPressed
        // override above.
        setCancelable(false);

        ((TextView) findViewById(R.id.tv_message)).setText(mess);

        // check title
        if (title != null && title.length() > 0) {
            ((TextView) findViewById(R.id.title)).setText(title);
            // Widened to full width only when a title is shown. Untitled dialogs keep the default
            // window width.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // set button Positive
        Button positive = (Button) findViewById(R.id.btn_positive);
        positive.setText(buttonPositiveText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Precedence is the button's own click listener, then Listener.onOK, else a log
                // line. A per-button listener suppresses the Listener callback, and nothing here
                // dismisses the dialog.
                if (buttonPositiveOnclick != null)
                    buttonPositiveOnclick.onClick(view);
                else if (listener != null)
                    listener.onOK(CustomDialog.this);
                else
                    LogUtil.w(TAG, "Positive button is clicked but there is no listener");
            }
        });
        // set button Negative
        Button negative = (Button) findViewById(R.id.btn_negative);
        // A hidden button keeps its text and click handling.
        if (isHideButtonNegative)
            negative.setVisibility(View.GONE);
        negative.setText(buttonNegativeText);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same precedence as positive. Only the default Listener.onCancel dismisses, so a
                // per-button listener must dismiss on its own.
                if (buttonNegativeOnclick != null)
                    buttonNegativeOnclick.onClick(view);
                else if (listener != null)
                    listener.onCancel(CustomDialog.this);
                else
                    LogUtil.w(TAG, "Negative button is clicked but there is no listener");
            }
        });

        // close button dismisses the dialog
        ImageButton disableButton = (ImageButton) findViewById(R.id.btn_close);
        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always dismisses, whatever listener is set.
                dismiss();
                if (listener != null)
                    listener.onClose(CustomDialog.this);
            }
        });
    }

    /**
     * set the Negative button text and click listener
     *
     * @param buttonNegativeText    the negative text
     * @param buttonNegativeOnclick the negative listener
     */
    public CustomDialog setButtonNegative(String buttonNegativeText, View.OnClickListener buttonNegativeOnclick) {
        this.buttonNegativeText = buttonNegativeText;
        this.buttonNegativeOnclick = buttonNegativeOnclick;
        return this;
    }

    /**
     * set the Positive button text and click listener
     *
     * @param buttonPositiveText    the positive text
     * @param buttonPositiveOnclick the positive listener
     */
    public CustomDialog setButtonPositive(String buttonPositiveText, View.OnClickListener buttonPositiveOnclick) {
        this.buttonPositiveText = buttonPositiveText;
        this.buttonPositiveOnclick = buttonPositiveOnclick;
        return this;
    }

    /**
     * the dialog action set listener
     *
     * @param listener detects the {@link Listener#onClose(CustomDialog)} , {@link Listener#onOK(CustomDialog)} ,
     *                 {@link Listener#onCancel(CustomDialog)} action
     */
    public CustomDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * set the dialog message
     *
     * @param mess the message text
     */
    public CustomDialog setMess(String mess) {
        this.mess = mess;
        return this;
    }

    /**
     * set the dialog title
     *
     * @param title the title text
     */
    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Base callbacks: onClose and onOK do nothing, and onCancel dismisses. An override that skips
     * super leaves the dialog open.
     */
    public static class Listener {

        public void onClose(CustomDialog dialog) {
        }

        public void onOK(CustomDialog dialog) {
        }

        public void onCancel(CustomDialog dialog) {
            dialog.dismiss();
        }

    }
}
