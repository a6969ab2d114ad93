/*
 * Bottom sheet for topping up, which offers a Visa web payment and, for Vietnam accounts only, a
 * mobile card form taking a number and a serial. One onClick switch handles every button: choosing
 * the mobile card swaps the selection panel for the form, the charge button validates both fields
 * and passes them to OnCardSubmitListener, and choosing Visa builds a URL from a configured host
 * plus the encrypted msisdn and opens it in a web view. After a submit the sheet stays open, so
 * the listener decides whether to dismiss it. onCreate must bind the views before the listeners
 * are set.
 */
package com.jalrolix.mocha.ui.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.encrypt.EncryptHelper;
import com.jalrolix.mocha.ui.roundview.RoundLinearLayout;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import app.util.Logger;

public class CardChargeDialog extends BottomSheetDialog implements View.OnClickListener {
    private static final String TAG = CardChargeDialog.class.getSimpleName();
    private ApplicationController app;

    private BaseSlidingFragmentActivity activity;
    private EditText cardNumberEdit;
    private EditText cardSeriEdit;
    private RoundTextView chargeButton;
    private TextView paymentCardTitle;
    private RoundLinearLayout visaView;
    private RoundLinearLayout mobileView;
    private LinearLayout paymentSelectLayout;
    private RelativeLayout cardLayout;
    private TextView closeView;
    private TextView titleView;
    private OnCardSubmitListener listener;

    public CardChargeDialog(@NonNull BaseSlidingFragmentActivity context, boolean cancelable) {
        super(context);
        this.activity = context;
        this.app = (ApplicationController) context.getApplicationContext();
        setCancelable(cancelable);
    }

    private void bindViews() {
        cardNumberEdit = findViewById(R.id.edt_card_number);
        cardSeriEdit = findViewById(R.id.edt_card_seri);
        chargeButton = findViewById(R.id.btn_charger);
        paymentCardTitle = findViewById(R.id.tvPaymentCard);

        cardLayout = findViewById(R.id.layout_card);
        paymentSelectLayout = findViewById(R.id.view_select_payment);
        visaView = findViewById(R.id.round_visa);
        mobileView = findViewById(R.id.round_card_mobile);
        titleView = findViewById(R.id.tvw_info_card_title);
        closeView = findViewById(R.id.tvw_close_charger_card);

        // The account's isVietnam flag decides both the title text and whether the mobile card
        // option is offered at all.
        boolean isVietNam =  app.getAccountBusinessSafe().isVietnam();

        if(isVietNam){
            mobileView.setVisibility(View.VISIBLE);
            paymentCardTitle.setText(app.getResources().getString(R.string.title_avno_visa));
        }else{
            paymentCardTitle.setText(app.getResources().getString(R.string.title_avno_visa_not_vn));
            mobileView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the fields without trimming, so a field holding only spaces counts as filled. The
     * listener is called only when both fields are non-empty.
     */
    private void submitCard() {
        String number = cardNumberEdit.getText().toString();
        String seri = cardSeriEdit.getText().toString();

        // Both-empty is checked first so the user sees one combined message instead of two
        // separate ones.
        if (TextUtils.isEmpty(number) && TextUtils.isEmpty(seri)) {
            activity.showErrorRes(R.string.avno_toast_empty_card_info);
            onFieldError(cardNumberEdit);
            onFieldError(cardSeriEdit);
        } else if (TextUtils.isEmpty(number)) {
            activity.showErrorRes(R.string.avno_toast_empty_card_number);
            onFieldError(cardNumberEdit);
        } else if (TextUtils.isEmpty(seri)) {
            activity.showErrorRes(R.string.avno_toast_empty_card_seri);
            onFieldError(cardSeriEdit);
        } else {
            if(listener != null) {
                listener.onSubmit(number, seri);
            }
        }
    }

    private void onFieldError(View view) {
    }

    /**
     * Must run after bindViews, since every view referenced here is null until then.
     */
    private void setListeners() {
        chargeButton.setOnClickListener(this);
        visaView.setOnClickListener(this);
        mobileView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public CardChargeDialog setSubmitListener(OnCardSubmitListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_charger:
                submitCard();
                break;
            case R.id.round_card_mobile:
                // The card form replaces the selection panel inside the same sheet, and the title
                // changes to match.
                paymentSelectLayout.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);
                titleView.setText(app.getResources().getString(R.string.avno_card_info_title));
                break;
            case R.id.round_visa:
                // A missing or empty config value shows an error and leaves the sheet open.
                String host = app.getSettingBusiness().getConfigValue("avno.payment.wapsite");
                if (TextUtils.isEmpty(host)) {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                    break;
                }

                EncryptHelper enHelper = EncryptHelper.getInstance(app);

                String enMsisdn = enHelper.encrypt(app, app.getAccountBusinessSafe().getMsisdn());
                // Uri.encode percent-escapes reserved characters, so a value like "a+b/c=" becomes
                // "a%2Bb%2Fc%3D" and cannot break the query string.
                enMsisdn = Uri.encode(enMsisdn);
                // For a host H the result is "H?search=<encoded>", so the configured host must not
                // already carry a query string.
                String URL = host + "?" + "search" + "=" + enMsisdn;
                Logger.info(TAG,"URL: " + URL);
                DomainManager.openWebView(app, activity, URL);
                // The sheet closes only after the web view has been opened.
                dismiss();
                break;
            case R.id.tvw_close_charger_card:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_sheet_charger_card);

        Window window = getWindow();
        if (window != null) {
            // Full width, with the height wrapping the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        bindViews();
        setListeners();
    }

    /**
     * Receives the raw, untrimmed number and serial, both guaranteed non-empty by submitCard.
     */
    public interface OnCardSubmitListener {
        void onSubmit(String number, String seri);
    }

}
