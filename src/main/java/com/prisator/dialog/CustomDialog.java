/*
 * Builds a message dialog through chained setters, then creates its views from the stored values
 * in onCreate, so every setter must run before show. Each button prefers its own click handler;
 * without one it falls back to the matching Listener callback, and without a listener it only logs
 * a warning. The close button and the back key both dismiss first and then call onClose when a
 * listener is set.
 */
package com.prisator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prisator.R;
import com.prisator.util.LogUtil;

public class CustomDialog extends Dialog {
    private static final String TAG = CustomDialog.class.getSimpleName();
    private String title;
    private String mess;
    /**
     * Empty defaults, so a button with no label set shows no text.
     */
    private String buttonPositiveText = "";
    private String buttonNegativeText = "";
    private Listener listener;
    private View.OnClickListener buttonNegativeOnclick;
    private View.OnClickListener buttonPositiveOnclick;
    /**
     * Set by hideButtonNegative; the hidden button still gets its text and click handler.
     */
    private boolean isHideButtonNegative = false;
    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog hideButtonNegative() {
        this.isHideButtonNegative = true;
        return this;
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back handling so the dialog still closes even though onCreate
        // makes it non-cancelable.
        dismiss();
        if(listener != null){
            listener.onClose(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        setCancelable(false);
        TextView messTv = (TextView)findViewById(R.id.tv_message);
        messTv.setText(mess);
        // A null or empty title leaves the layout's title text and the default window size; a
        // non-empty title also stretches the window to full width.
        if(title != null  && title.length() > 0){
            TextView titleTv = (TextView)findViewById(R.id.title);
            titleTv.setText(title);
           getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        Button positiveButton = (Button)findViewById(R.id.btn_positive);
        positiveButton.setText(buttonPositiveText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dedicated handler replaces the listener entirely, and neither path dismisses
                // here; closing is left to the handler or to onOK.
                if(buttonPositiveOnclick != null){
                    buttonPositiveOnclick.onClick(v);
                }else{
                    if(listener != null){
                        listener.onOK(CustomDialog.this);
                    }else{
                        LogUtil.w(TAG, "Positive button is clicked but there is no listener");
                    }

                }
            }
        });
        Button negativeButton = (Button)findViewById(R.id.btn_negative);
        if(isHideButtonNegative){
            negativeButton.setVisibility(View.GONE);
        }
        negativeButton.setText(buttonNegativeText);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonNegativeOnclick != null){
                    buttonNegativeOnclick.onClick(v);
                }else{
                    if(listener != null){
                        // The default Listener.onCancel dismisses, so an override must call super
                        // or dismiss itself.
                        listener.onCancel(CustomDialog.this);
                    }else{
                        LogUtil.w(TAG, "Negative button is clicked but there is no listener");
                    }
                }
            }
        });
        ImageButton closeBtn = (ImageButton)findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.onClose(CustomDialog.this);
                }
            }
        });
    }

    public CustomDialog setButtonNegative(String text, View.OnClickListener onClickListener) {
        this.buttonNegativeText = text;
        this.buttonNegativeOnclick = onClickListener;
        return this;
    }

    public CustomDialog setButtonPositive(String text, View.OnClickListener onClickListener) {
        this.buttonPositiveText = text;
        this.buttonPositiveOnclick = onClickListener;
        return this;
    }

    public CustomDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public CustomDialog setMess(String mess) {
        this.mess = mess;
        return this;
    }

    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Callbacks have default bodies, so callers override only what they need; only onCancel acts
     * by default.
     */
    public static class Listener{
        public void onOK(CustomDialog dialog){

        }
        public void onClose(CustomDialog dialog){

        }
        public void onCancel(CustomDialog dialog){
            dialog.dismiss();
        }
    }
}
