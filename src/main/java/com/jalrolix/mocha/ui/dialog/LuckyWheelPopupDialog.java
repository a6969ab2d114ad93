/*
 * A full-screen popup with an optional header image, title, description, up to three buttons and a
 * close icon. Callers configure it through chained setters that only store values. onCreate then
 * inflates the layout, finds the views, copies the stored values into them and wires the clicks,
 * so all setters must be called before the dialog is first shown. Any click dismisses the dialog
 * before the matching listener runs. The header shows a drawable resource if one is set, otherwise
 * an image loaded from a URL through the app's image loader, otherwise nothing.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.image.ImageLoader;

public class LuckyWheelPopupDialog extends Dialog implements View.OnClickListener {

    private OnNegativeClickListener negativeListener;
    private OnNeutralClickListener neutralListener;
    private OnPositiveClickListener positiveListener;
    private OnCloseListener closeListener;

    private ImageView closeButton;
    private ImageView headerImage;
    private TextView titleView;
    private TextView descriptionView;
    private Button negativeButton;
    private Button neutralButton;
    private Button positiveButton;

    private String description;
    private String title;
    private String negativeText;
    private String neutralText;
    private String positiveText;
    private String imageUrl;
    /**
     * -1 means no drawable was given. bindData tests this before imageUrl, so a resource id wins
     * over a URL.
     */
    private int imageRes = -1;
    private boolean closeButtonHidden = false;
    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;

    /**
     * Leaves the close icon visible. Both constructors use the fullscreen style and turn off
     * cancellation, so back presses and outside touches do not close the dialog; only its own
     * views or a dismiss call do.
     */
    public LuckyWheelPopupDialog(BaseSlidingFragmentActivity activity) {
        super(activity, R.style.DialogFullscreen);
        this.activity = activity;
        // The application is cast to ApplicationController and used as the context for colours,
        // drawables and the image loader, so the activity must run under that application class or
        // the cast throws.
        app = (ApplicationController) activity.getApplication();
        closeButtonHidden = false;
        setCancelable(false);
    }

    /**
     * Same as the other constructor, but the caller decides whether the close icon is hidden.
     */
    public LuckyWheelPopupDialog(BaseSlidingFragmentActivity activity, boolean isCloseButtonHidden){
        super(activity, R.style.DialogFullscreen);
        this.activity = activity;
        app = (ApplicationController) activity.getApplication();
        closeButtonHidden = isCloseButtonHidden;
        setCancelable(false);
    }

    private static final String TAG = LuckyWheelPopupDialog.class.getSimpleName();

    @Override
    protected void onStop() {
        Logger.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * Receives clicks from the four views registered in setListeners. dismiss runs first for every
     * id, so each listener runs after the dialog is already closing. The negative and neutral
     * listeners are called without a null check, so a caller that gives those buttons a label must
     * also pass a listener.
     */
    @Override
    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
            case R.id.popup_lw_ic_close:
                if (closeListener != null)
                    closeListener.onClose();
                dismiss();
                break;
            case R.id.popup_lw_negative_button:
                negativeListener.onNegativeClick();
                break;
            case R.id.popup_lw_neutral_button:
                neutralListener.onNeutralClick();
                break;
            case R.id.popup_lw_positive_button:
                if (positiveListener != null)
                    positiveListener.onPositiveClick();
                break;
        }
    }

    /**
     * Order matters: the no-title feature must be requested before setContentView, and findViews
     * must fill the fields before bindData and setListeners use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_lucky_wheel);
        findViews();
        bindData();
        setListeners();
    }

    private void findViews() {
        closeButton = (ImageView) findViewById(R.id.popup_lw_ic_close);
        headerImage = (ImageView) findViewById(R.id.popup_lw_header_image);
        titleView = (TextView) findViewById(R.id.popup_lw_title);
        descriptionView = (TextView) findViewById(R.id.popup_lw_desc);

        negativeButton = (Button) findViewById(R.id.popup_lw_negative_button);
        neutralButton = (Button) findViewById(R.id.popup_lw_neutral_button);
        positiveButton = (Button) findViewById(R.id.popup_lw_positive_button);
    }

    private void bindData() {
        // A null or empty description becomes a single space, so the description view always gets
        // non-empty text.
        if (TextUtils.isEmpty(description)) description = " ";
        if (closeButtonHidden) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }

        // Example: imageRes = -1 and imageUrl = null hides the header. A valid imageRes with a URL
        // also set shows the drawable and never loads the URL.
        if (imageRes != -1) {
            headerImage.setVisibility(View.VISIBLE);
            headerImage.setImageDrawable(ContextCompat.getDrawable(app, imageRes));
            ImageLoader.getInstance(app).clearImage(headerImage);
        } else if (TextUtils.isEmpty(imageUrl)) {
            headerImage.setVisibility(View.GONE);
            ImageLoader.getInstance(app).clearImage(headerImage);
        } else {
            headerImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(app).displayImageBare(headerImage, imageUrl);
        }


        // Without a title the description is drawn in black; with a title it is drawn in gray
        // under the title.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            descriptionView.setTextColor(ContextCompat.getColor(app, R.color.text_black));
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            descriptionView.setTextColor(ContextCompat.getColor(app, R.color.text_gray));
        }

        descriptionView.setText(description);

        // The negative and neutral buttons are hidden when their label is empty. The positive
        // button keeps its layout visibility and only has its text set, even when that text is
        // null.
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        }
        if (TextUtils.isEmpty(neutralText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(neutralText);
        }
        positiveButton.setText(positiveText);
    }

    private void setListeners() {
        negativeButton.setOnClickListener(this);
        neutralButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Every setter stores its value and returns this for chaining; nothing reaches the views until
     * onCreate.
     */
    public LuckyWheelPopupDialog setOnCloseListener(OnCloseListener onCloseListener) {
        this.closeListener = onCloseListener;
        return this;
    }

    public LuckyWheelPopupDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    public LuckyWheelPopupDialog setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public LuckyWheelPopupDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public LuckyWheelPopupDialog setNegativeButton(String negativeButtonLabel, OnNegativeClickListener onNegativeClickListener) {
        this.negativeText = negativeButtonLabel;
        this.negativeListener = onNegativeClickListener;
        return this;
    }

    public LuckyWheelPopupDialog setNeutralButton(String neutralButtonLabel, OnNeutralClickListener onNeutralClickListener) {
        this.neutralText = neutralButtonLabel;
        this.neutralListener = onNeutralClickListener;
        return this;
    }

    public LuckyWheelPopupDialog setPositiveButton(String positiveButtonLabel, OnPositiveClickListener onPositiveClickListener) {
        this.positiveText = positiveButtonLabel;
        this.positiveListener = onPositiveClickListener;
        return this;
    }

    public LuckyWheelPopupDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    public interface OnNeutralClickListener {
        void onNeutralClick();
    }

    public interface OnNegativeClickListener {
        void onNegativeClick();
    }
}
