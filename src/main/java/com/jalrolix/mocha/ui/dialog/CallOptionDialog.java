/*
 * Offers a choice of call types for one conversation and reports the pick to a listener. onCreate
 * inflates the layout, looks up the three option rows, hides the video row and makes this dialog
 * their click handler. onClick maps the tapped row's id to the matching listener method, passes
 * the stored contact, and then closes the dialog.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.CallHelper;

public class CallOptionDialog extends Dialog implements View.OnClickListener {

    protected ThreadModel contact;
    protected CallHelper.CallOptionListener listener;
    private LinearLayout freeButton, outButton, videoButton;

    public CallOptionDialog(@NonNull BaseSlidingFragmentActivity activity, @NonNull ThreadModel contact, @NonNull CallHelper.CallOptionListener listener) {
        super(activity, R.style.DialogFullscreen);
        this.listener = listener;
        this.contact = contact;
        setCancelable(true);
    }

    /**
     * Needs the rows found in onCreate first; called before that, the fields are still null.
     */
    private void bindClickListeners(){
        freeButton.setOnClickListener(this);
        outButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View clickedButton) {
        // Each case hands over the same contact given to the constructor; an id outside the three
        // rows calls nothing.
        switch (clickedButton.getId()) {
            case R.id.popup_call_option_free:
                listener.onFreeCall(contact);
                break;
            case R.id.popup_call_option_out:
                listener.onCallOut(contact);
                break;
            case R.id.popup_call_option_video:
                listener.onVideoCall(contact);
                break;
        }
        // Runs after every click, matched or not, so the dialog closes once a choice is made.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_fragment_call_option);
        freeButton = (LinearLayout) findViewById(R.id.popup_call_option_free);
        outButton = (LinearLayout) findViewById(R.id.popup_call_option_out);
        videoButton = (LinearLayout) findViewById(R.id.popup_call_option_video);
        // The video call option is always hidden
        videoButton.setVisibility(View.GONE);
        bindClickListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
