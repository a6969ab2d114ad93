/*
 * Full-screen dialog that shows a captcha image with a text field and left, right and reload
 * buttons, forwarding each action to a listener. The bitmap and listener are set through chained
 * setters before showing. The left and right buttons close the dialog, while reload passes the
 * image view back so the caller can load a new captcha into it.
 */
package com.jalrolix.mocha.v5.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

public class CaptchaDialog extends Dialog implements View.OnClickListener {

    private EditText inputMoney;
    private AppCompatButton leftButton, rightButton;
    private AppCompatImageView captchaImage;
    private AppCompatImageView reloadButton;
    /**
     * Optional; with no listener set, the left, right and reload buttons just close the dialog.
     */
    private CaptchaDialog.CaptchaDialogListener listener;
    private Bitmap captchaBitmap;

    /**
     * cancelable controls whether back press can dismiss the dialog.
     */
    public CaptchaDialog(BaseSlidingFragmentActivity activity, boolean cancelable) {
        super(activity, R.style.DialogFullscreen);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_captcha_spoint);
        bindViews();
        // Must follow bindViews, since it needs captchaImage. A bitmap set after the dialog is
        // created is not applied by this path.
        applyCaptchaBitmap();
        setClickListeners();
    }

    public CaptchaDialog setCaptchaBitmap(Bitmap captchaBitmap) {
        this.captchaBitmap = captchaBitmap;
        return this;
    }

    private void applyCaptchaBitmap() {
        if (captchaBitmap != null) {
            captchaImage.setImageBitmap(captchaBitmap);
        }
    }


    private void bindViews() {
        AppCompatTextView tvTitle = findViewById(R.id.tvTitleDialog);
        AppCompatTextView tvMessage = findViewById(R.id.tvMessageDialog);
        leftButton = findViewById(R.id.btnLeft);
        rightButton = findViewById(R.id.btnRight);
        inputMoney = findViewById(R.id.edt_input_money);
        captchaImage = findViewById(R.id.iv_captcha);
        reloadButton = findViewById(R.id.iv_load_captcha);
    }

    private void setClickListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                if (listener != null) {
                    this.listener.onLeftClicked();
                }

                break;
            case R.id.btnRight:
                if (listener != null) {
                    // The typed text is trimmed before it is passed on, so "  ab12 " arrives as
                    // "ab12".
                    this.listener.onRightClicked(inputMoney.getText().toString().trim());
                }
                break;
            case R.id.iv_load_captcha:
                if (listener != null) {
                    this.listener.onReloadCaptcha(captchaImage);
                    // Reloading the captcha keeps the dialog open.
                    return;
                }
                // Reached only when there is no listener, and it falls through to dismiss.
                break;
            default:
                break;
        }
        // Left and right clicks always dismiss, after notifying the listener.
        dismiss();
    }


    public CaptchaDialog setListener(CaptchaDialog.CaptchaDialogListener listener) {
        this.listener = listener;
        return this;
    }


    public interface CaptchaDialogListener {

        void onLeftClicked();

        void onRightClicked(String text);

        /**
         * Receives the dialog's image view so the caller can place the new captcha into it.
         */
        void onReloadCaptcha(AppCompatImageView img);
    }
}
