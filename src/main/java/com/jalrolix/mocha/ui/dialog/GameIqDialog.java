/*
 * Shows a fixed-title dialog with the supplied message and two buttons, watch and play-continue;
 * each tells the optional listener and then dismisses. In continue mode the play button counts
 * down from five, relabelling itself once per second through countdownTask posted on the button.
 * It closes the dialog shortly after reaching zero. Otherwise the button carries an invite label
 * and nothing is scheduled. dismiss() removes any pending countdown step so it cannot run after
 * the dialog closes, then notifies the dismiss listener.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class GameIqDialog extends Dialog {
	private String message;

	private TextView titleView;
	private TextView messageView;
	private View divider;
	private GameIqListener listener;
	private RoundTextView watchButton;
	private RoundTextView playContinueButton;
	private DismissListener dismissListener;
	private BaseSlidingFragmentActivity activity;
	private boolean continueMode;
	/**
	 * Seconds left in the continue-mode countdown. It is decremented in place and never reset by
	 * the code here.
	 */
	private int countdown = 5;

	public GameIqDialog(BaseSlidingFragmentActivity activity, boolean cancelable, boolean mode) {
		super(activity, R.style.DialogFullscreen);
		this.activity = activity;
		continueMode = mode;
		setCancelable(cancelable);
	}

	private void populateContent() {
		titleView.setText(activity.getResources().getString(R.string.title_incorrect_game_iq));
		messageView.setText(message);
		watchButton.setText(activity.getResources().getString(R.string.button_incorrect_game_iq));
		playContinueButton.setVisibility(View.VISIBLE);
		updatePlayContinueText(countdown);
		// The first tick is delayed by one second, while the label already shows the starting
		// value of 5.
		if (continueMode) playContinueButton.postDelayed(countdownTask, 1000);
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.dialog_confirm_label);
		messageView = (TextView) findViewById(R.id.dialog_confirm_message);
		divider = findViewById(R.id.dialog_confirm_divider);
		watchButton = (RoundTextView)findViewById(R.id.tvwWatch);
		playContinueButton = (RoundTextView)findViewById(R.id.tvwPlayContinue);
	}

	Runnable countdownTask = new Runnable(){
		@Override
		public void run() {
			// Trace: the label reads 5, then 4, 3, 2, 1 and 0, one second apart. At 0 the task
			// stops rescheduling itself and posts a 200 ms close instead.
			countdown--;
			updatePlayContinueText(countdown);
			if (countdown == 0){
				playContinueButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The isShowing check skips a second dismiss when the dialog was already
						// closed during the delay. This runnable is not the one that dismiss()
						// removes.
						if (isShowing()) dismiss();
					}
				}, 200);
			}
			else{
				playContinueButton.postDelayed(countdownTask, 1000);
			}
		}
	};

	private void updatePlayContinueText(int countdown){
		// String.format puts the current count into the continue label. Non-continue mode ignores
		// the argument.
		if (continueMode) playContinueButton.setText(String.format(activity.getResources().getString(R.string.button_play_continue_game_iq), countdown));
		else playContinueButton.setText(activity.getResources().getString(R.string.button_invite_game_iq));
	}

	@Override
	public void dismiss() {
		// The null check covers a dismiss that happens before onCreate has bound the views.
		if (playContinueButton != null) playContinueButton.removeCallbacks(countdownTask);
		super.dismiss();
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	public GameIqDialog setListener(GameIqListener listener) {
		this.listener = listener;
		return this;
	}

	public GameIqDialog setOnDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
		return this;
	}

	public GameIqDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gameiq);
		bindViews();
		populateContent();

		watchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onWatchClick();
				GameIqDialog.this.dismiss();
			}
		});

		playContinueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onPlayContinueClick();
				GameIqDialog.this.dismiss();
			}
		});
	}

	public interface GameIqListener{
		void onWatchClick();
		void onPlayContinueClick();
	}
}
