/*
 * Runs a shake game: accelerometer readings go to a ShakeDetector, whose onShake callback runs
 * handleShake. handleShake restarts a wobble animation on the image and, two seconds later, asks
 * the ShakeHelper instance for a result. The helper answers through onSuccess, which shows the
 * text on screen and in a popup, or through onFailure, which shows an error; both stop the
 * animation. New shakes are ignored while isDelayed covers the two-second wait, while
 * isDialogShowing lasts until the popup's OK button, or while the helper reports isRequesting. The
 * sensor listener is registered in onResume and removed in onPause.
 */
package com.jalrolix.mocha.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.event.ShakeHelper;
import com.jalrolix.mocha.ui.dialog.LuckyWheelPopupDialog;
import com.jalrolix.mocha.ui.roundview.RoundLinearLayout;
import com.jalrolix.mocha.ui.shake.ShakeDetector;

public class ShakeGameActivity extends BaseSlidingFragmentActivity implements ShakeDetector.Listener, View.OnClickListener, ShakeHelper.ShakeResultListener{
	private static final String TAG = ShakeGameActivity.class.getSimpleName();

	private Resources res;
	private ApplicationController application;

	private SensorManager sensorManager;
	private Sensor accelerometer;
	private ShakeDetector shakeListener;

	private RelativeLayout mainContent;
	private ImageView backButton;
	private RoundLinearLayout shareFbLayout;

	private ImageView shakeImage;
	private TextView noteText;
	private TextView resultText;

	private Animation shakeAnimation;
	/**
	 * Length in ms of one animation cycle; each accepted shake resets it to 100 and
	 * onAnimationRepeat lengthens it.
	 */
	private long animationDuration = 100;
	/**
	 * Set when a snapshot is handed to sharing and cleared in onResume, so further taps on the
	 * share button do nothing until the activity is resumed again.
	 */
	private boolean sharing = false;
	/**
	 * True from an accepted shake until the delayed request runs two seconds later.
	 */
	private boolean isDelayed = false;
	/**
	 * True from onSuccess until the popup's positive button is pressed; shakes are ignored
	 * meanwhile.
	 */
	private boolean isDialogShowing = false;
	/**
	 * Last snapshot made for sharing; it is recycled before a new one replaces it and again in
	 * onDestroy.
	 */
	private Bitmap resultBitmap;

	/**
	 * Puts the screen in its waiting state. The share button is INVISIBLE, not GONE, so it keeps
	 * its space, and shareFacebook acts only when it is VISIBLE, so sharing stays off until
	 * onSuccess shows it.
	 */
	private void initViews() {
		mainContent = (RelativeLayout) findViewById(R.id.shake_main_content);
		backButton = (ImageView) findViewById(R.id.ab_back_btn);

		shareFbLayout = (RoundLinearLayout) findViewById(R.id.shake_share_fb);
		shakeImage = (ImageView) findViewById(R.id.shake_image);
		noteText = (TextView) findViewById(R.id.shake_text_note);
		resultText = (TextView) findViewById(R.id.shake_text_result);

		noteText.setVisibility(View.VISIBLE);
		resultText.setVisibility(View.GONE);
		shareFbLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Works only while the share button is visible and no share is pending. It draws the whole
	 * mainContent view, result text included, into a new bitmap of the view's current size and
	 * passes it with a label string to shareToFacebook.
	 */
	private void shareFacebook() {
		Logger.debug(TAG, "share facebook: "+sharing);
		if (shareFbLayout.getVisibility() == View.VISIBLE && !sharing) {
			if (resultBitmap != null) {
				resultBitmap.recycle();
			}
			sharing = true;
			// RGB_565 uses two bytes per pixel and has no alpha channel; a 1080 by 1920 view gives
			// 1080 × 1920 × 2 = 4,147,200 bytes, half of what ARGB_8888 would need.
			resultBitmap = Bitmap.createBitmap(mainContent.getWidth(), mainContent.getHeight(),
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(resultBitmap);
			mainContent.draw(canvas);
			String locationName = res.getString(R.string.ga_facebook_label_share_zodiac);
			shareToFacebook(resultBitmap, locationName);
		}
	}

	private void handleShake() {
		// Any one of the three conditions drops the shake, so a shake during the wait, the request
		// or the open popup never starts a second round.
		if (isDialogShowing || isDelayed || ShakeHelper.getInstance(application).isRequesting()) {
			Logger.debug(TAG, "onShake: isDelay: " + isDelayed+" isDialog: "+isDialogShowing + " isRequesting: " + ShakeHelper.getInstance(application).isRequesting());
		} else {
			// Puts the screen back in its waiting state, so an earlier result and its share button
			// disappear when a new round starts.
			noteText.setVisibility(View.VISIBLE);
			resultText.setVisibility(View.GONE);
			shareFbLayout.setVisibility(View.INVISIBLE);
			// Each round starts fast at 100 ms and slows as onAnimationRepeat lengthens the cycle.
			animationDuration = 100;
			shakeAnimation.setDuration(animationDuration);
			shakeImage.startAnimation(shakeAnimation);
			isDelayed = true;
			// Registers this activity with the helper again, so the result of this round comes
			// back here.
			ShakeHelper.getInstance(application).setListener(ShakeGameActivity.this);
			// The runnable runs on the UI thread through the view's handler. isDelayed is cleared
			// only after requestShake has been called, and from then on the helper's isRequesting
			// keeps further shakes out.
			shakeImage.postDelayed(new Runnable() {
				@Override
				public void run() {
					ShakeHelper.getInstance(application).requestShake();
					isDelayed = false;
				}
			}, 2000);
		}
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		shareFbLayout.setOnClickListener(this);
		shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// slow the shake down a little on every repeat, up to 3 seconds
				if (animationDuration < 3000) {
					// Starting from 100, the length grows by 20 per repeat and reaches exactly
					// 3000 after 145 repeats (100 + 145 × 20). The < 3000 check then stops further
					// growth.
					animationDuration += 20;
				}
				animation.setDuration(animationDuration);
			}
		});
	}

	/**
	 * The count is only logged; every detected shake passes through the same checks in
	 * handleShake.
	 */
	@Override
	public void onShake(int count) {
		Logger.debug(TAG, "onShake: "+count);
		handleShake();
	}

	/**
	 * Shows the helper's message and stops the animation. The waiting state set by handleShake
	 * stays, so the user can shake again.
	 */
	@Override
	public void onFailure(int code, String msg) {
		showErrorMessage(msg);
		shakeImage.clearAnimation();
	}

	/**
	 * shakeCount is not used. isDialogShowing is set first and is cleared only in the popup's
	 * positive-button callback.
	 */
	@Override
	public void onSuccess(int shakeCount, String text) {
		isDialogShowing = true;
		noteText.setVisibility(View.GONE);
		resultText.setVisibility(View.VISIBLE);
		shareFbLayout.setVisibility(View.VISIBLE);
		resultText.setText(text);
		shakeImage.clearAnimation();
		LuckyWheelPopupDialog dialog = new LuckyWheelPopupDialog(this, true);
		dialog.setImageUrl(null);
		dialog.setTitle(null);
		dialog.setDescription(text);
		dialog.setPositiveButton(res.getString(R.string.non_ok), new LuckyWheelPopupDialog.OnPositiveClickListener() {
			@Override
			public void onPositiveClick() {
				Logger.debug(TAG, "DialogConfirm dismiss");
				isDialogShowing = false;
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		// Routes clicks by view id to either the back action or sharing.
		switch (view.getId()) {
			case R.id.ab_back_btn:
				onBackPressed();
				break;
			case R.id.shake_share_fb:
				shareFacebook();
				break;
		}
	}

	/**
	 * The content view must be set before initViews looks up views, and the animation must be
	 * loaded before setListeners attaches its listener to it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_game);
		application = (ApplicationController) getApplicationContext();
		res = application.getResources();
		// Get an instance of the SensorManager
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// get accelerometer from sensor manager
		accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// assign shake listener to shake service
		shakeListener = new ShakeDetector();
		shakeListener.setListener(this);
		// A device without an accelerometer is only logged here; onResume still passes the null
		// sensor to registerListener.
		if (accelerometer == null) {
			Logger.error(TAG, "mAccelerometer==null");
		}

		shakeAnimation = AnimationUtils.loadAnimation(application, R.anim.shake_main);
		// The helper is an application-wide instance, so its listener must be cleared again in
		// onDestroy.
		ShakeHelper.getInstance(application).setListener(this);
		initViews();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference first, so a reply that arrives after destruction does not reach
		// this activity's views.
		ShakeHelper.getInstance(application).setListener(null);
		if (shakeAnimation != null) {
			shakeAnimation.cancel();
		}
		if (resultBitmap != null) {
			resultBitmap.recycle();
		}
	}

	/**
	 * Stopping sensor delivery here means no shakes are detected while the screen is not in the
	 * foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// turn off listener
		sensorManager.unregisterListener(shakeListener);

	}

	@Override
	public void onResume() {
		super.onResume();
		// register the sensor listener
		sensorManager.registerListener(shakeListener, accelerometer,
				SensorManager.SENSOR_DELAY_UI);
		// Returning from the share screen comes through onResume, which lets the share button work
		// again.
		sharing = false;

	}

}
