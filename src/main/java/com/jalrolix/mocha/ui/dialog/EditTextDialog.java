/*
 * Shows a text-input dialog configured by chained setters: an optional title, a message above or
 * below the field, a hint, prefilled text, and positive and negative buttons that are hidden when
 * their label is empty. onCreate binds the views, applies the stored settings, then attaches the
 * click and text listeners. The watcher is added last, so filling in the default text does not run
 * the length or change checks. Each edit passes through onTextChanged, which toggles the positive
 * button and truncates input past maxLength. A click hands the trimmed text to the positive
 * callback, or null to the negative one, and dismisses unless dismissOnClick was turned off.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.helper.UiUtils;
import app.util.Logger;

public class EditTextDialog extends Dialog
		implements
			View.OnClickListener,
			TextWatcher {
	private String title;
	private String message;
	private String hint;
	private String positiveText, negativeText;
	private ValueCallback3<String> positiveCallback;
	private ValueCallback2<String> negativeCallback;
	private DismissListener dismissListener;
	private String defaultText;

	private TextView titleView;
	protected EditText input;
	private TextView messageView;
	private TextView topMessageView;
	protected Button positiveButton;
	protected Button negativeButton;

	/**
	 * For maxLength, -1 means no limit, and any value of zero or below disables the length check.
	 * For inputType, -1 means the type chosen in updateViews is kept.
	 */
	private int maxLength = -1;
	private int inputType = -1;
	private boolean checkChanged = false;
	private boolean multiLine = false;
	private boolean selectAllOnShow = false;
	private boolean dismissOnClick = true;
	/**
	 * Starts true so that the first over-length change truncates the text. It then flips on each
	 * over-length change, which stops the re-entry caused by the truncating setText.
	 */
	private boolean ignoreNextChange = true;
	private boolean showTopMessage = false;
	private int savedCursor;

	private BaseSlidingFragmentActivity activity;

	public EditTextDialog(BaseSlidingFragmentActivity activity, boolean cancelable) {
		super(activity, R.style.DialogFullscreen);
		this.activity = activity;
		setCancelable(cancelable);
	}

	/**
	 * setInputType runs after setRawInputType, so a custom type replaces the capitalisation and
	 * multi-line flags chosen here.
	 */
	private void updateViews() {
		if (multiLine) {
			input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
					InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			input.setSingleLine(false);
			input.setMaxLines(10);
		} else {
			input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			input.setSingleLine(true);
		}

		if (inputType != -1) {
			input.setInputType(inputType);
		}

		// title
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}

		// message
		if (TextUtils.isEmpty(message)) {
			topMessageView.setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
		} else {
			if (showTopMessage) {
				topMessageView.setVisibility(View.VISIBLE);
				messageView.setVisibility(View.GONE);
				topMessageView.setText(message);
			} else {
				topMessageView.setVisibility(View.GONE);
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(message);
			}
		}

		// hint
		if (TextUtils.isEmpty(hint)) {
			input.setHint("");
		} else {
			input.setHint(hint);
		}

		// default text
		if (!TextUtils.isEmpty(defaultText)) {
			// This runs before the text watcher is attached, so it does not count as an edit. The
			// cursor goes to the end unless selectAllOnShow asks for the whole text to be
			// highlighted.
			input.setText(defaultText);
			if (selectAllOnShow) {
				input.selectAll();
			} else {// focus at end
				input.setSelection(defaultText.length());
			}
		}

		// negative text
		if (TextUtils.isEmpty(negativeText)) {
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(negativeText);
		}

		// positive text
		if (TextUtils.isEmpty(positiveText)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(positiveText);
		}
		input.requestFocus();
		UiUtils.showKeyboardFor(activity, input);
		// Sets the starting state explicitly, since no edit event has fired yet. With checkChanged
		// on, the positive button begins disabled.
		updateConfirmEnabled("");
	}

	/**
	 * enable or disable button confirm
	 */
	private void updateConfirmEnabled(String content) {
		// With checkChanged on, the button is enabled only for non-empty content that differs from
		// defaultText. Content arrives trimmed, so with default "Bob", typing "Bob " keeps it
		// disabled. With checkChanged off, the button is enabled whatever the content.
		if (checkChanged) {
			if (TextUtils.isEmpty(content)) {
				positiveButton.setEnabled(false);
			} else if (TextUtils.isEmpty(defaultText)) {
				positiveButton.setEnabled(true);
			} else {
				if (content.equals(defaultText)) {
					positiveButton.setEnabled(false);
				} else {
					positiveButton.setEnabled(true);
				}
			}
		} else {
			positiveButton.setEnabled(true);
		}
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.dialog_title);
		input = (EditText) findViewById(R.id.dialog_input);
		messageView = (TextView) findViewById(R.id.dialog_message);
		topMessageView = (TextView) findViewById(R.id.dialog_message_top);
		negativeButton = (Button) findViewById(R.id.dialog_button_negative);
		positiveButton = (Button) findViewById(R.id.dialog_button_positive);
	}

	private void setListeners() {
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		input.addTextChangedListener(this);
	}

	public EditTextDialog setDefaultText(String defaultText) {
		this.defaultText = defaultText;
		return this;
	}

	public EditTextDialog setDismissOnClick(boolean dismissOnClick) {
		this.dismissOnClick = dismissOnClick;
		return this;
	}

	@Override
	public void dismiss() {
		Logger.debug("DialogEditText", "dismiss");
		// The keyboard is hidden first, then the dialog closes, and only then is the listener
		// told.
		UiUtils.hideKeyboardFor(input, activity);
		super.dismiss();
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	public EditTextDialog setCheckChanged(boolean checkChanged) {
		this.checkChanged = checkChanged;
		return this;
	}

	public EditTextDialog setShowTopMessage(boolean showTopMessage) {
		this.showTopMessage = showTopMessage;
		return this;
	}

	public EditTextDialog setOnDismissListener(
			DismissListener dismissListener) {
		this.dismissListener = dismissListener;
		return this;
	}

	public EditTextDialog setInputType(int inputType) {
		this.inputType = inputType;
		return this;
	}

	public EditTextDialog setDialogTitle(String title) {
		this.title = title;
		return this;
	}

	public EditTextDialog setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		return this;
	}

	public EditTextDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public EditTextDialog setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
		return this;
	}

	public EditTextDialog setNegativeText(String negativeText) {
		this.negativeText = negativeText;
		return this;
	}

	public EditTextDialog setNegativeCallback(ValueCallback2 negativeCallback) {
		this.negativeCallback = negativeCallback;
		return this;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_button_negative) {
			if (negativeCallback != null) {
				negativeCallback.onValue(null);
			}
		} else if (id == R.id.dialog_button_positive) {
			if (positiveCallback != null) {
				// The text is trimmed before it is passed, so a whitespace-only entry reaches the
				// callback as an empty string.
				String content = input.getText().toString();
				content = content.trim();
				positiveCallback.onValue(content);
			}
		}
		// With dismissOnClick false, both buttons leave the dialog open, and the caller has to
		// dismiss it.
		if (dismissOnClick) {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edit_text);
		bindViews();
		updateViews();
		setListeners();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String content = s.toString();
		// Trimming here matches the trimmed value the positive callback receives, so trailing
		// spaces cannot enable the button on their own.
		updateConfirmEnabled(content.trim());
		// Example with maxLength 10 and an eleventh character typed. The error is shown, the flag
		// goes from true to false, the cursor at 11 is clamped to 10, and the text is cut to its
		// first 10 characters. That setText calls this method again with length 10, which still
		// meets >=, so the error shows again, but the flag flips back to true without cutting,
		// which ends the recursion. Reaching exactly maxLength also shows the message.
		if (maxLength > 0 && s.toString().length() >= maxLength) {
			String maxLengthMg = String.format(activity.getResources()
					.getString(R.string.toast_type_max_length), maxLength);
			activity.showErrorMessage(maxLengthMg);
			if (ignoreNextChange) {
				ignoreNextChange = false;
				savedCursor = input.getSelectionEnd();
				if (savedCursor > maxLength) {
					savedCursor = maxLength;
				}
				input.setText(s.subSequence(0, maxLength));
				input.setSelection(savedCursor);
			} else {
				ignoreNextChange = true;
			}
		}
	}

	public EditTextDialog setPositiveText(String positiveText) {
		this.positiveText = positiveText;
		return this;
	}

	public EditTextDialog setPositiveCallback(ValueCallback3<String> positiveCallback) {
		this.positiveCallback = positiveCallback;
		return this;
	}

	public EditTextDialog setSelectAllOnShow(boolean selectAllOnShow) {
		this.selectAllOnShow = selectAllOnShow;
		return this;
	}

	public EditTextDialog setHint(String hint) {
		this.hint = hint;
		return this;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
}
