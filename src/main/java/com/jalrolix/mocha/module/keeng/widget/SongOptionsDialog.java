/*
 * Shows a small dialog with a song's name, singer and listen count, plus share and close buttons.
 * Sharing goes through ShareHelper, but an anonymous account gets the activity's login prompt
 * instead.
 */
package com.jalrolix.mocha.module.keeng.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.api.util.ShareHelper;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.keeng.model.AllModel;

/**
 * The details of a song (name, singer, listens) with a share button.
 */
public class SongOptionsDialog extends Dialog {
    private final BaseSlidingFragmentActivity activity;
    private final AllModel song;

    public SongOptionsDialog(BaseSlidingFragmentActivity activity, AllModel song) {
        super(activity);
        this.activity = activity;
        this.song = song;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features once the content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_song_options);
        ((TextView) findViewById(R.id.tv_title)).setText(song.getName());
        ((TextView) findViewById(R.id.tv_singer)).setText(song.getSinger());
        TextView listens = findViewById(R.id.tv_listen_no);
        // The line is hidden when getListened() is 0 or less. When shown, its text comes from
        // getListenNo() formatted into the string resource.
        if (song.getListened() > 0) {
            listens.setText(activity.getString(R.string.m_listens_no, song.getListenNo()));
        } else {
            listens.setVisibility(View.GONE);
        }
        findViewById(R.id.button_share).setOnClickListener(v -> {
            // The dialog is dismissed before the share or login screen opens, so it does not stay
            // behind them.
            dismiss();
            // The account check runs at tap time rather than when the dialog was built.
            if (activity.getApplicationController().getAccountBusinessSafe().isAnonymousLogin()) {
                activity.showLoginPrompt();
            } else {
                ShareHelper.shareObject(activity, song);
            }
        });
        findViewById(R.id.button_close).setOnClickListener(v -> dismiss());
    }
}
