/*
 * Shows poll screens in one fragment container: a data type of 1 opens poll creation, and any
 * other type opens the detail of an existing poll. A settings screen can replace either one on
 * request. Thread id, data type, poll id and update flag are read from the saved state or, on a
 * first start, from the intent. onSaveInstanceState writes them back under the same keys, so a
 * recreated activity rebuilds the same screen.
 */
package com.jalrolix.mocha.activity;

import android.os.Bundle;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.message.PollCreateFragmentV2;
import com.jalrolix.mocha.fragment.message.PollDetailFragmentV2;
import com.jalrolix.mocha.fragment.message.PollSettingFragmentV2;
import com.jalrolix.mocha.helper.UiUtils;

import java.util.ArrayList;

public class PollMessageActivity extends BaseSlidingFragmentActivity {

    /**
     * -1 marks a missing value; if either stays -1, restorePollFragment places no fragment.
     */
    private int threadId = -1, dataType = -1;
    private String pollDetailId;
    private boolean pollUpdate;

    /**
     * Saved state takes priority over the intent, so after recreation the fragment matches the
     * last saved values rather than the launch extras.
     */
    private void restorePollFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            threadId = savedInstanceState.getInt("thread_id");
            dataType = savedInstanceState.getInt("data_type");
            pollDetailId = savedInstanceState.getString("poll_detail_id");
            pollUpdate = savedInstanceState.getBoolean("poll_update");
        } else if (getIntent() != null) {
            threadId = getIntent().getIntExtra("thread_id", -1);
            dataType = getIntent().getIntExtra("data_type", -1);
            pollDetailId = getIntent().getStringExtra("poll_detail_id");
            pollUpdate = getIntent().getBooleanExtra("poll_update", false);
        }
        if (dataType != -1 && threadId != -1) {
            // data type 1 creates a new poll, anything else shows an existing one
            if (dataType == 1) {
                replaceFragment(PollCreateFragmentV2.newInstance(threadId),
                        R.id.fragment_container, false, false);
            } else {
                replaceFragment(PollDetailFragmentV2.newInstance(pollDetailId, threadId, pollUpdate),
                        R.id.fragment_container, false, false);
            }
        }
    }

    /**
     * Replaces the create or detail screen without a back stack entry, so Back from settings
     * leaves the activity.
     */
    public void showPollSettings(int threadId, String pollName, ArrayList<String> listPollOption) {
        replaceFragment(PollSettingFragmentV2.newInstance(threadId, pollName, listPollOption),
                R.id.fragment_container, false, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the toolbar lookup and before restorePollFragment, which needs
        // R.id.fragment_container.
        setContentView(R.layout.activity_detail);
        applyStatusBarTheme(true);
        ApplicationController applicationController = (ApplicationController) getApplicationContext();
        setToolBar(findViewById(R.id.tool_bar));
        restorePollFragment(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // onResume already runs on the UI thread, so runOnUiThread runs the hide at once, before
        // super.onResume.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtils.hideKeyboard(PollMessageActivity.this);
            }
        });
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in restorePollFragment, or a recreated activity falls back to
        // -1, null and false.
        outState.putInt("thread_id", threadId);
        outState.putInt("data_type", dataType);
        outState.putString("poll_detail_id", pollDetailId);
        outState.putBoolean("poll_update", pollUpdate);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
