/*
 * Confirmation dialog whose title, message, button and checkbox texts are given beforehand as
 * string resource ids through the setters. onCreate inflates the layout, binds the views and
 * applies those texts. Presses on the negative or positive text, and each checkbox change, are
 * forwarded to the optional Callback. A press on either button also dismisses the dialog.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lumitel.superapp.R;

public class NotifyUploadVideoOnMediaDialog extends Dialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.checkbox_say_again)
    CheckBox checkboxSayAgain;
    @BindView(R.id.tv_negative)
    TextView tvNegative;
    @BindView(R.id.tv_positive)
    TextView tvPositive;

    /**
     * Each of the five ids stays 0 until its setter runs. onCreate passes it to setText, which
     * cannot resolve 0 as a resource, so set all five before the dialog is first shown.
     */
    @StringRes
    private int titleRes;
    @StringRes
    private int messageRes;
    @StringRes
    private int negativeRes;
    @StringRes
    private int positiveRes;
    @StringRes
    private int checkboxRes;
    /**
     * Read when an event fires, so it may be set or replaced after the dialog is shown. While it
     * is null, events are ignored.
     */
    private Callback callback;

    public NotifyUploadVideoOnMediaDialog(@NonNull Context context) {
        super(context);
    }

    public void setMessageRes(int messageRes) {
        this.messageRes = messageRes;
    }

    public void setNegativeRes(int negativeRes) {
        this.negativeRes = negativeRes;
    }

    public void setPositiveRes(int positiveRes) {
        this.positiveRes = positiveRes;
    }

    public void setCheckboxRes(int checkboxRes) {
        this.checkboxRes = checkboxRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Reports the new checked state on every change made after onCreate installs it, whether the
     * user or code made the change.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (callback != null) {
                callback.onSayAgainChanged(isChecked);
            }
        }
    };
    /**
     * One listener serves both buttons and tells them apart by identity. The dialog is dismissed
     * after the callback runs, even when no callback is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callback != null) {
                if (view == tvNegative) {
                    callback.onNegativeClick();
                } else if (view == tvPositive) {
                    callback.onPositiveClick();
                }
            }
            dismiss();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notify_upload_video_on_media);
        // Binding must come before the setText calls below, because they use the bound fields.
        ButterKnife.bind(this);
        tvTitle.setText(titleRes);
        tvMessage.setText(messageRes);
        tvNegative.setText(negativeRes);
        tvPositive.setText(positiveRes);
        checkboxSayAgain.setText(checkboxRes);

        tvNegative.setOnClickListener(this.clickListener);
        tvPositive.setOnClickListener(this.clickListener);
        checkboxSayAgain.setOnCheckedChangeListener(checkChangeListener);
    }

    public interface Callback {
        void onSayAgainChanged(boolean isChecked);

        void onNegativeClick();

        void onPositiveClick();
    }
}
