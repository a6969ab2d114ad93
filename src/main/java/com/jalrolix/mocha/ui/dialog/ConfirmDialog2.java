/*
 * Shows a single-button message dialog. The title, message, button label, HTML mode and close icon
 * are gathered by chained setters and copied into the views only once, in onCreate, so setters
 * called after creation change the fields but not the screen. Pressing OK runs the optional
 * callback with a null value and then dismisses. The close icon dismisses without the callback.
 * Both buttons end in dismiss(), which notifies the dismiss listener.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import app.util.Logger;

public class ConfirmDialog2 extends Dialog {
	private String title;
	private String message;
	private String buttonText;
	private ValueCallback2<Object> okCallback;
	private DismissListener dismissListener;

	private TextView titleView;
	private TextView messageView;
	private View divider;
	private Button okButton;

	private BaseSlidingFragmentActivity activity;
	private boolean htmlMode = false;
	private boolean showClose;
	private int gravityFlag;

	public ConfirmDialog2(BaseSlidingFragmentActivity activity, boolean cancelable) {
		super(activity, R.style.DialogFullscreen);
		this.activity = activity;
		setCancelable(cancelable);
	}

	/**
	 * An empty or null title or message hides its view with GONE, so it takes no layout space. An
	 * empty button label falls back to the app's OK string. This must run after bindViews, because
	 * it dereferences the bound views.
	 */
	private void updateViews() {
		// title
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
		// message
		if (TextUtils.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			if (htmlMode) {
				// The message is parsed as markup only when htmlMode was set before creation, so
				// tags such as <b> render instead of showing literally.
				messageView.setText(Html.fromHtml(message));
			} else {
				messageView.setText(message);
			}
		}
		// button
		if (TextUtils.isEmpty(buttonText)) {
			okButton.setText(activity.getResources().getString(R.string.ok));
		} else {
			okButton.setText(buttonText);
		}
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.dialog_confirm_label);
		messageView = (TextView) findViewById(R.id.dialog_confirm_message);
		divider = findViewById(R.id.dialog_confirm_divider);
		okButton = (Button) findViewById(R.id.dialog_button_ok);
	}

	public ConfirmDialog2 setOnDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
		return this;
	}

	@Override
	public void dismiss() {
		Logger.debug("DialogConfirm", "dismiss");
		// The listener fires after super.dismiss(), so it sees the dialog already closed. It runs
		// for every dismissal routed through this method, including the close icon and OK.
		super.dismiss();
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	public ConfirmDialog2 setTitleText(String title) {
		this.title = title;
		return this;
	}

	public ConfirmDialog2 setButtonText(String buttonText) {
		this.buttonText = buttonText;
		return this;
	}

	public ConfirmDialog2 setMessageText(String message) {
		this.message = message;
		return this;
	}

	public ConfirmDialog2 setOkCallback(ValueCallback2 okCallback) {
		this.okCallback = okCallback;
		return this;
	}

	public ConfirmDialog2 setShowClose(boolean showClose) {
		this.showClose = showClose;
		return this;
	}

	public ConfirmDialog2 setHtmlMode(boolean htmlMode) {
		this.htmlMode = htmlMode;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_message);
		bindViews();
		updateViews();
		View closeButton = findViewById(R.id.iv_close);
		closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
		closeButton.setOnClickListener(v -> dismiss());
		// A positive gravityFlag centres the message once. Resetting it to zero means a later
		// onCreate keeps the layout's own gravity.
		if (gravityFlag > 0) {
			messageView.setGravity(Gravity.CENTER);
			gravityFlag = 0;
		}
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okCallback != null) {
					// The callback runs before dismissal, so it can still read the dialog's views.
					// The dismiss listener fires afterwards.
					okCallback.onValue(null);
					ConfirmDialog2.this.dismiss();
				} else {
					ConfirmDialog2.this.dismiss();
				}
			}
		});
	}
}
