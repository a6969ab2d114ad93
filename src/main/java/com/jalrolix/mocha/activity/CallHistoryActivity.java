/*
 * Shows the call history once the app's data is ready. If the data isn't ready at create time the
 * container is emptied, and the fragment is built later when a sync request arrives through
 * ListenerHub, where the activity is registered only between onResume and onPause. Sync callbacks
 * are posted to a handler made in onCreate, so the fragment swap runs on the main thread.
 */
package com.jalrolix.mocha.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.listener.SyncRequestListener;
import app.call.ui.CallHistoryFragment;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.ListenerHub;

public class CallHistoryActivity extends BaseSlidingFragmentActivity implements SyncRequestListener {
    /**
     * Created in onCreate and cleared in onDestroy; onSyncRequested posts through it.
     */
    private Handler handler2;
    private ApplicationController appController;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler2 = new Handler();
        appController = (ApplicationController) getApplicationContext();

        setTransparentStatusBar();
        setContentView((R.layout.activity_detail));
        noop();
        View actionBar = findViewById(R.id.tool_bar);
        setToolBar(actionBar);
        LayoutInflater inflater = getLayoutInflater();
        View mViewActionBar = inflater.inflate(R.layout.ab_title_center, null);
        setCustomViewToolBar(mViewActionBar);
        setupActionBar();
        showContentOrError();
    }

    @Override
    protected void onDestroy() {
        handler2 = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        ListenerHub.getInstance().removeLoadListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        ListenerHub.getInstance().addLoadListener(this);
        super.onResume();
    }

    private void showCallHistoryFragment() {
        Fragment fragment = CallHistoryFragment.newInstance();
        replaceFragment(fragment, R.id.fragment_container, false, false);
    }

    private void showContentOrError() {
        // Any fragment left in the container, such as one restored after recreation, is removed so
        // no stale history shows before the data is ready.
        if (!appController.isDataReady()) {
            Fragment f = getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
            removeFragment(f);
            return;
        }

        showCallHistoryFragment();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void setupActionBar() {
        View mViewActionBar = getToolbar();

        // The back button in the custom toolbar calls onBackPressed, and the title comes from the
        // call history string resource.
        mViewActionBar
                .findViewById(R.id.ab_back_btn)
                .setOnClickListener(this::onBackClicked);

        TextView tvTitle = mViewActionBar.findViewById(R.id.ab_title);
        String s = getString(R.string.menu_call_history);
        tvTitle.setText(s);
    }

    @Override
    public void onSyncRequested() {
        // Each sync request builds a fresh CallHistoryFragment, whether or not one is already
        // showing.
        handler2.post(this::showCallHistoryFragment);
    }

    private void noop() { }
}
