/*
 * Shows a song upload's progress in a dialog that back presses and outside touches cannot close.
 * It starts with only a full-width right button. The owner calls updateProgress and setMessage
 * during the upload, then markCompleted switches to a two-button completed state. From then on the
 * right button reports 1 to the listener instead of 0 before closing the dialog.
 */
package com.jalrolix.mocha.v5.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.widget.MochaProgressBarV5;

public class UploadSongDialog extends BaseDialog {

    private AppCompatTextView messageText;
    private MochaProgressBarV5 progressBar;
    private View separatorLine;
    /**
     * Set only by markCompleted, and decides which option onActionClicked reports.
     */
    private boolean completed;

    /**
     * Reports 0 before markCompleted and 1 after it, and closes the dialog in both cases.
     */
    private void onActionClicked(View view) {
        if (completed) {
            if (listener != null) {
                listener.onOptionSelected(1);
            }
        } else {
            if (listener != null) {
                listener.onOptionSelected(0);
            }
        }
        dismiss();
        getDialog().cancel();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_upload_song_v5;
    }

    public static UploadSongDialog newInstance() {
        Bundle args = new Bundle();
        UploadSongDialog fragment = new UploadSongDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        messageText = getView().findViewById(R.id.tvMessage);
        messageText.setText(R.string.song_uploading_des);
        progressBar = getView().findViewById(R.id.progressBar);
        separatorLine = getView().findViewById(R.id.lineVertical);
        separatorLine.setVisibility(View.GONE);
        // With the left button and separator hidden and the right button at match-parent width,
        // the right button fills the row until markCompleted brings back both.
        leftButton.setVisibility(View.GONE);

        rightButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        titleText.setText(getString(R.string.song_uploading, "0%"));
        rightButton.setOnClickListener(this::onActionClicked);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogSettingWithPercent);
        setCancelable(false);
    }

    /**
     * Requires initView to have run. A value of 100 shows as 99% in the title while the bar still
     * receives 100, and a value of 42 shows 42%.
     */
    public void updateProgress(int value) {
        if (value == 100) {
            titleText.setText(getString(R.string.song_uploading, "99%"));
        } else {
            titleText.setText(getString(R.string.song_uploading, value + "%"));
        }
        progressBar.setSmoothProgress(value);
    }

    public void setMessage(String message) {
        messageText.setText(message);
        progressBar.setProgress(0);
    }

    public void markCompleted() {
        completed = true;
        progressBar.setVisibility(View.GONE);
        titleText.setText(R.string.upload_song_completed);
        messageText.setText(R.string.upload_song_completed_des);
        getView().findViewById(R.id.lineVertical).setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        separatorLine.setVisibility(View.VISIBLE);
        // Width 0 undoes the match-parent width set in initView now that the left button is
        // visible again.
        rightButton.getLayoutParams().width = 0;
        rightButton.setText(R.string.listen_together);
    }
}
