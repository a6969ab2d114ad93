/*
 * Renders a received voicemail message with a play/pause button, a duration label and a progress
 * bar made of two images. inflateView builds the progress bar once per view, from a colored and a
 * gray drawable sized to the progress dimensions. bind gives VoicemailViewHelper the message id
 * and root view, then refreshes the button icon, the progress and the duration for that message.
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

public class VoicemailHolder extends BaseMessageHolder {
    private ChatMessage2 message;

    private ImageView playButton;
    private TextView lengthText;

    private RevealView progressView;


    public VoicemailHolder(Context context) {

        init(context);
    }

    public VoicemailHolder(Context context, boolean b) {
        super.compact = b;

        init(context);
    }

    @Override
    public void inflateView(ViewGroup parent, View convertView, int viewType, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_voicemail_received, parent, false);
        setupView(convertView);

        playButton = (ImageView) convertView.findViewById(R.id.voicemail_detail_button_play);
        lengthText = (TextView) convertView.findViewById(R.id.voicemail_detail_length);
        progressView = (RevealView) convertView.findViewById(R.id.image_progress);
        Resources resources = getContext().getResources();
        int progressWidth = resources.getDimensionPixelOffset(R.dimen.voice_progress_bar_width);
        int progressHeight = resources.getDimensionPixelOffset(R.dimen.voice_progress_bar_height);
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_voicemail_progress_mocha);
        // Only the colored image is scaled here, to the exact progress width and height in pixels.
        // The gray image is decoded at its own size, and the same dimensions are handed to
        // setSecondBitmap along with it.
        bitmap = Bitmap.createScaledBitmap(bitmap, progressWidth,
                progressHeight, false);
        progressView.setImageBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_voicemail_progress_gray);
        progressView.setSecondBitmap(bitmap, progressWidth,
                progressHeight);

        convertView.setTag(this);
        attachView(convertView);
    }

    @Override
    public void bind(Object message) {
        this.message = (ChatMessage2) message;
        bindCommon(message);
        lengthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));

        VoicemailViewHelper.bind(this.message.getId(), getRootView());
        // A playing message keeps its current progress and shows the pause icon. A stopped one
        // shows the play icon and resets the bar to 0, so a reused view does not keep showing
        // another message's progress.
        if (this.message.isPlaying()) {
            playButton.setImageResource(R.drawable.ic_voicemail_pause);
        } else {
            playButton.setImageResource(R.drawable.ic_voicemail_play);
            progressView.setPercentage(0);
        }
        // The duration text is rewritten on every bind, just like the text size above it.
        lengthText.setText(StopWatch.formatDuration(false, this.message.getDuration()));
    }

}
