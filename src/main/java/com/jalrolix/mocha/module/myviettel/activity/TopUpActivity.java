/*
 * Shows a top-up form where the user enters a card code and a captcha answer, then sends both with
 * the captcha id and the account phone number through MyViettelApi.payOnline. Captcha handling
 * runs in two stages: refreshCaptcha fetches captcha data, and when that request completes,
 * loadCaptchaImage displays its image through Glide. Two flags shared by these methods gate the
 * flow. captchaRequestInProgress blocks overlapping fetches, and captchaReady stays false from the
 * start of a fetch until the image step finishes, which blocks submit and manual renewal in the
 * meantime. The activity registers as a refresh listener on the injected notifier so that
 * onRefresh2 can resume a captcha load that did not finish.
 */
package com.jalrolix.mocha.module.myviettel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.ListUtils;
import app.util.Logger;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.module.myviettel.model.CaptchaResponse;
import com.jalrolix.mocha.module.myviettel.api.ChallengeCallback;
import com.jalrolix.mocha.module.myviettel.api.MyViettelApi;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;
import app.listener.DebouncedClickListener;
import app.api.util.network.VideoTabNotifier;

public class TopUpActivity extends BaseSlidingFragmentActivity implements ChannelRefreshListener {

  @BindView(R.id.text_input_card_code) TextInputLayout textInputCardCode;
  @BindView(R.id.text_input_captcha) TextInputLayout textInputCaptcha;
  @BindView(R.id.loading_captcha) View loadingCaptcha;
  @BindView(R.id.iv_captcha) ImageView ivCaptcha;
  @BindView(R.id.iv_renew_captcha) View ivRenewCaptcha;
  @BindView(R.id.button_submit) View btnSubmit;
  @BindView(R.id.button_back) View btnBack;
  @BindView(R.id.tv_receiver_number) TextView tvReceiverNumber;
  @BindView(R.id.layout_root) View viewRoot;

  /**
   * Stays empty unless the account has a phone number, and formatReceiver then leaves out the
   * label in parentheses.
   */
  private String senderLabel = "";
  private String receiverNumber = "";

  private MyViettelApi captchaService;
  private CaptchaResponse captcha;
  private EditText cardCodeInput;
  private EditText captchaInput;
  /**
   * True while a getCaptcha request is outstanding and reset only in its onComplete, so any
   * refreshCaptcha call made in the meantime is ignored.
   */
  private boolean captchaRequestInProgress = false;
  /**
   * False from the start of a fetch until the image step ends either way; the renew button and
   * submitTopUp both do nothing while it is false.
   */
  private boolean captchaReady = false;

  /**
   * May be null when the application has no injected business, so every use is null-checked.
   */
  private VideoTabNotifier networkListener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_top_up_mvt);
    ButterKnife.bind(this);

    initViews();
    // Starts the captcha fetch at once so one can be on screen before the first submit.
    refreshCaptcha();

    networkListener = ApplicationController.getInstance().getInjectedBusiness();
    if (null != networkListener) {
      networkListener.addListener(this);
    }

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (captchaInput != null) {
          UiUtils.showKeyboardFor(TopUpActivity.this, cardCodeInput);
        }
      }
    }, 300);
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initViews() {

    // The receiver is the signed-in account's own number, which is why the label is the "you"
    // string.
    receiverNumber = ApplicationController.getInstance().getAccountBusiness().getPhoneNumber();
    if (ListUtils.isNotEmpty(receiverNumber)) {
      senderLabel = getString(R.string.you);
    }
    if (viewRoot != null) {
      UiUtils.setupHideKeyboardOnTouch(viewRoot, this);
    }

    if (tvReceiverNumber != null) {
      tvReceiverNumber.setText(getString(R.string.receiver_number, formatReceiver(senderLabel, receiverNumber)));
    }
    if (textInputCardCode != null) {
      cardCodeInput = textInputCardCode.getEditText();
    }
    if (textInputCaptcha != null) {
      captchaInput = textInputCaptcha.getEditText();
    }

    btnBack.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        finish();
      }
    });

    btnSubmit.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        submitTopUp();
      }
    });

    ivRenewCaptcha.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // Ignored until the previous image step has finished, so repeated taps cannot restart a
        // fetch mid-load.
        if (captchaReady) {
          refreshCaptcha();
        }
      }
    });

    if (captchaInput != null) {
      captchaInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
          // Returning false lets the default editor-action handling still run after the submit.
          if (i == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(captchaInput);
            submitTopUp();
          }
          return false;
        }
      });
    }
  }

  private void focusInput(EditText editText) {
    if (editText != null) {
      editText.requestFocus();
    }
  }

  private void refreshCaptcha() {
    // Drops duplicate calls; the request already in flight will still show its result through
    // onComplete.
    if (captchaRequestInProgress) {
      return;
    }
    captchaRequestInProgress = true;
    captchaReady = false;
    if (loadingCaptcha != null) {
      loadingCaptcha.setVisibility(android.view.View.VISIBLE);
    }
    if (ivCaptcha != null) {
      ivCaptcha.setVisibility(android.view.View.INVISIBLE);
    }
    // Blanks the image with a white placeholder so the previous captcha is not shown while the new
    // one loads.
    ImageBusiness.loadImageResourceFit(ivCaptcha, com.prisator.R.color.white);
    getCaptchaService().getCaptcha(new ChallengeCallback<CaptchaResponse>() {
      @Override
      public void onError(String s) {
        captcha = null;
        showErrorMessage(s);
      }

      @Override
      public void onSuccess(String msg, CaptchaResponse response) throws Exception {
        // Replaced on success. On error the previous captcha is cleared.
        captcha = response;
      }

      @Override
      public void onComplete() {
        // Clears the guard before loading the image so a later refresh can start; loadCaptchaImage
        // then reads whatever captcha the earlier callback left in the field.
        captchaRequestInProgress = false;
        loadCaptchaImage();
      }
    });
  }

  private void loadCaptchaImage() {
    // A null captcha and a captcha with no URL take the same path: white placeholder, spinner
    // hidden, and captchaReady set so the user can renew or retry.
    String url = captcha != null ? captcha.getUrl() : "";
    if (ivCaptcha != null) {
      ivCaptcha.setVisibility(android.view.View.VISIBLE);
    }
    if (TextUtils.isEmpty(url)) {
      if (loadingCaptcha != null) {
        loadingCaptcha.setVisibility(android.view.View.GONE);
      }
      ImageBusiness.loadImageResourceFit(ivCaptcha, com.prisator.R.color.white);
      captchaReady = true;
      return;
    }
    if (loadingCaptcha != null) {
      loadingCaptcha.setVisibility(android.view.View.VISIBLE);
    }
    // Used only by the listener's log messages.
    String captchaUrl = url;
    com.jalrolix.mocha.module.keeng.utils.ImageBusiness.loadImageWithListener(
            ivCaptcha,
            url,
            new com.bumptech.glide.request.RequestListener<Drawable>() {

              @Override
              public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Logger.log("TopUpActivity", "onResourceReady displayCaptcha: " + captchaUrl);
                if (loadingCaptcha != null) {
                  loadingCaptcha.setVisibility(android.view.View.GONE);
                }
                captchaReady = true;
                // Returning false lets Glide put the drawable on the view itself.
                return false;
              }

              @Override
              public boolean onLoadFailed(@Nullable GlideException exception, Object model,
                               Target<Drawable> target, boolean isFirstResource) {
                Logger.log("TopUpActivity", "onLoadFailed displayCaptcha: " + captchaUrl);
                if (loadingCaptcha != null) {
                  loadingCaptcha.setVisibility(android.view.View.GONE);
                }
                // A failed load still marks the captcha ready, so the renew button and submit are
                // not left blocked.
                captchaReady = true;
                return false;
              }
            }
    );
  }

  /**
   * Creates the API object on first use and reuses it for both captcha and payment calls.
   */
  private MyViettelApi getCaptchaService() {
    if (captchaService == null) {
      captchaService = new MyViettelApi();
    }
    return captchaService;
  }

  /**
   * Returns an empty string when no phone is known, and the formatted phone alone when there is no
   * name. Otherwise it returns the formatted phone followed by the name in parentheses; for
   * example, phone p with the "you" label gives formatPhoneNumber(p) + " (" + label + ")".
   */
  private String formatReceiver(String name, String phone) {
    if (TextUtils.isEmpty(phone)) {
      return "";
    }
    if (TextUtils.isEmpty(name)) {
      return ParseUtils.formatPhoneNumber(phone);
    }
    return (ParseUtils.formatPhoneNumber(phone) + " (" + name + ")").trim();
  }

  /**
   * A null field yields an empty string, which the callers treat as missing input.
   */
  private String getTrimmedText(EditText editText) {
    return editText != null ? editText.getText().toString().trim() : "";
  }

  /**
   * Checks run in order: card code, captcha text, captchaReady, then whether a captcha exists. The
   * first check that fails stops the submit, and only the two empty-field cases show a message and
   * move focus.
   */
  private void submitTopUp() {
    final String cardCode = getTrimmedText(cardCodeInput);
    String captchaStr = getTrimmedText(captchaInput);

    if (TextUtils.isEmpty(cardCode)) {
      showErrorRes(R.string.msg_enter_pincode);
      focusInput(cardCodeInput);
      return;
    }
    if (TextUtils.isEmpty(captchaStr)) {
      showErrorRes(R.string.msg_enter_captcha);
      focusInput(captchaInput);
      return;
    }
    // While a captcha fetch or image load is pending, the submit silently does nothing.
    if (!captchaReady) {
      return;
    }
    // No captcha was received yet, so request a new one instead of submitting
    if (captcha == null) {
      refreshCaptcha();
      return;
    }

    // The dialog is dismissed in onError or onSuccess, not in onComplete.
    showLoadingDialogRes("", R.string.processing);
    getCaptchaService().payOnline(
            cardCode,
            captchaStr,
            captcha.getCaptchaId(),
            receiverNumber,
            new ChallengeCallback<Boolean>() {
              @Override
              public void onError(String s) {
                showErrorMessage(s);
                dismissLoadingDialog();
              }

              @Override
              public void onSuccess(String msg, Boolean success) throws Exception {
                // Both fields are cleared only on success; the server message is shown either way
                // through showErrorMessage.
                if (success) {
                  if (captchaInput != null) {
                    captchaInput.setText("");
                  }
                  if (cardCodeInput != null) {
                    cardCodeInput.setText("");
                  }
                }
                dismissLoadingDialog();
                showErrorMessage(msg);
              }

              @Override
              public void onComplete() {
                // Fetches a new captcha once the payment call completes, whatever its outcome.
                refreshCaptcha();
              }
            }
    );
  }

  private void hideKeyboard(EditText editText) {
    // Skips hiding the keyboard when the activity is already finishing.
    if (!isFinishing()) {
      UiUtils.hideKeyboardFor(editText, this);
    }
  }

  // Fills the card code from a scanned QR result
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 4 with RESULT_OK and non-null data is handled, and an empty extra leaves
    // the field unchanged.
    if (resultCode == Activity.RESULT_OK && requestCode == 4 && data != null) {
      String pincode = data.getStringExtra("RESULT_SCAN_QR");
      if (ListUtils.isNotEmpty(pincode) && cardCodeInput != null) {
        cardCodeInput.setText(pincode);
      }
    }
  }

  @Override
  protected void onDestroy() {
    // Matches the addListener call in onCreate so the notifier no longer holds this activity.
    if (null != networkListener) {
      networkListener.removeListener(this);
    }
    super.onDestroy();
  }

  @Override
  public void onRefresh2() {
    // With a network available, a missing captcha is fetched again, and a captcha whose image step
    // has not finished is reloaded. A ready captcha is left as it is.
    if (DeviceUtils.isNetworkAvailable(this)) {
      if (captcha == null) {
        refreshCaptcha();
      } else if (!captchaReady) {
        loadCaptchaImage();
      }
    }
  }
}
