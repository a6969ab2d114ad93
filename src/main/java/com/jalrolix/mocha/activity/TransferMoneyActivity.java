/*
 * Runs a money transfer in two steps in one fragment container. A NumberFragment is built from the
 * "number" extra, and showTransferFragment replaces it with a TransferFragment for the chosen
 * recipient. A new intent restarts at the number step with its own extra. Neither step is added to
 * the back stack (third argument false).
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.util.Logger;
import app.client.core.ui.transfer.NumberFragment;
import app.client.core.ui.transfer.TransferFragment;

import com.lumitel.superapp.R;

public class TransferMoneyActivity extends BaseSlidingFragmentActivity {
    private final static String TAG = TransferMoneyActivity.class.getSimpleName();
    private String number;
    private View toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        applyStatusBarTheme(true);
        Bundle args = getIntent().getExtras();
        // Without extras the number stays null and NumberFragment receives null.
        if (args != null) {
            number = args.getString("number");
        }
        setupToolBar();
        setupPlaceholder();
        showNumberFragment(number);
        onStringSignal(TAG);
    }

    /**
     * Empty; calling it has no effect.
     */
    private void setupPlaceholder() {

    }

    private void showNumberFragment(String number) {
        NumberFragment numberFragment = NumberFragment.newInstance(number);
        replaceFragment(numberFragment, R.id.fragment_container, false, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupToolBar() {
        toolBar = findViewById(R.id.tool_bar);
        setToolBar(toolBar);
        LayoutInflater inflater = getLayoutInflater();
        View mCustomView = inflater.inflate(R.layout.ab_detail, null);
        setCustomViewToolBar(mCustomView);
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            number = intent.getStringExtra("number");
            showNumberFragment(number);
        }
    }

    @Override
    protected void onStop() {
        Logger.debug(TAG, "onDestroy: ");
        super.onStop();
    }

    /**
     * Lets hosted fragments reach the toolbar view saved in setupToolBar.
     */
    public View getToolBar() {
        return toolBar;
    }

    /**
     * Replaces the number step with the transfer form, passing the recipient's number, avatar,
     * msisdn and name.
     */
    public void showTransferFragment(String number, String avatar, long mMsisdn, String name) {
        TransferFragment transferFragment = TransferFragment.newInstance(number, avatar, mMsisdn, name);
        replaceFragment(transferFragment, R.id.fragment_container, false, true);
    }
}
