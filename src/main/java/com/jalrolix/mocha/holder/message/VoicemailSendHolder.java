/*
 * Renders a sent voice message with a play or pause icon, a two-bitmap progress bar and the
 * duration. createView builds the bar once from two drawables sized by dimension resources.
 * bindData binds the base, passes the message id and root view to VoicemailViewHelper, and picks
 * the icon from isPlaying.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.view.VoicemailViewHelper;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.StopWatch;
import com.jalrolix.mocha.ui.imageview.RevealView;

public class VoicemailSendHolder extends BaseMessageHolder {

	private ImageView playButton;
	private TextView lengthText;
	private ChatMessage2 message;
	private RevealView progressView;

	public VoicemailSendHolder(Context context) {
		init(context);
	}

	@Override
	public void createView(ViewGroup viewGroup, View convertView, int position,
			LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(R.layout.holder_voicemail_send,
				viewGroup, false);

		initBaseViews(view);

		playButton = (ImageView) view
				.findViewById(R.id.voicemail_detail_button_play);
		lengthText = (TextView) view
				.findViewById(R.id.voicemail_detail_length);

		progressView = (RevealView) view.findViewById(R.id.image_progress);
		Resources resources = getContext().getResources();

		// These pixel sizes give the target size for both progress bitmaps.
		int barWidthPx = resources
				.getDimensionPixelOffset(R.dimen.voice_progress_bar_width);
		int barHeightPx = resources
				.getDimensionPixelOffset(R.dimen.voice_progress_bar_height);

		// The coloured bitmap is scaled to the bar size here. The gray one is decoded at native
		// size and passed with the target size to setSecondBitmap.
		Bitmap progressBitmap = Bitmap.createScaledBitmap(BitmapFactory
				.decodeResource(resources, R.drawable.ic_voicemail_progress_mocha),
				barWidthPx, barHeightPx, false);
		progressView.setImageBitmap(progressBitmap);

		progressBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.ic_voicemail_progress_gray);
		progressView.setSecondBitmap(progressBitmap, barWidthPx, barHeightPx);

		view.setTag(this);
		setRootView(view);

	}

	@Override
	public void bindData(Object item) {
		message = (ChatMessage2) item;
		bindBase(item);

		lengthText.setTextSize(TypedValue.COMPLEX_UNIT_PX,MessageHelper.getTextSizeForLevel(context,4));

		VoicemailViewHelper.bind(message.getId(), getRootView());

        // Only the stopped state resets progress to 0; while playing, the bar is left as it is.
        if (message.isPlaying()) {
            playButton.setImageResource(R.drawable.ic_voicemail_pause);
        } else {
            playButton.setImageResource(R.drawable.ic_voicemail_play);
            progressView.setPercentage(0);
        }

		// The duration is formatted as stored on the message, with no unit conversion.
		lengthText.setText(StopWatch.formatDuration(false, message.getDuration()));
	}

}
