/*
 * Shows a two-button bottom sheet of self-care utilities. Each button starts TabSelfCareActivity
 * with only a TYPE extra, 21 for clearing refill and 20 for checking a serial, and then dismisses
 * the sheet. Dismissing sets the dialog and the buttons to null, so an instance cannot be shown
 * again.
 */
package com.jalrolix.mocha.module.selfcare.widget;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.keeng.widget.bottomsheet.BottomSheetDialog2;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;

public class SelfCareUtilitiesDialog implements View.OnClickListener {

    BottomSheetDialog2 dialog;
    BaseSlidingFragmentActivity activity;

    private View checkSerialButton;
    private View clearRefillButton;

    public SelfCareUtilitiesDialog(@NonNull BaseSlidingFragmentActivity context) {
        // Inflated with no parent, because the dialog supplies the container when the view is set
        // as its content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sc_bottom_sheet_utilities, null);
        dialog = new BottomSheetDialog2(context);
        dialog.setContentView(view);
        this.activity = context;

        initViews(view);
    }

    /**
     * A second call skips the dismiss and only sets the button fields to null again.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        checkSerialButton = null;
        clearRefillButton = null;
    }

    protected void initViews(View view) {
        checkSerialButton = view.findViewById(R.id.btnCheckSerial);
        clearRefillButton = view.findViewById(R.id.btnClearRefill);

        checkSerialButton.setOnClickListener(this);
        clearRefillButton.setOnClickListener(this);
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClearRefill:
                // The sheet is dismissed even when no activity is held and nothing is started.
                if (activity != null) {
                    Intent selfCareIntent = new Intent(activity, TabSelfCareActivity.class);
                    selfCareIntent.putExtra("TYPE", 21);
                    activity.startActivity(selfCareIntent);
                }
                dismissDialog();
                break;
            case R.id.btnCheckSerial:
                if (activity != null) {
                    Intent selfCareIntent = new Intent(activity, TabSelfCareActivity.class);
                    selfCareIntent.putExtra("TYPE", 20);
                    activity.startActivity(selfCareIntent);
                }
                dismissDialog();
                break;
        }
    }
}
