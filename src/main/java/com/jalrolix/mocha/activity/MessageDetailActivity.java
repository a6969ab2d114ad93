/*
 * Hosts one MessageFragment for a message in a thread, under a custom toolbar. The thread id,
 * message id and status string come from the launching intent's extras, or from saved state when
 * the intent has none. They are written back with the same keys on save so a recreated activity
 * can read them again.
 */
package com.jalrolix.mocha.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.fragment.message.MessageFragment;

public class MessageDetailActivity extends BaseSlidingFragmentActivity {

    private static final String TAG = MessageDetailActivity.class.getSimpleName();
    private int threadId;
    private int messageId;
    private String abStatus;

    private void showMessageFragment(int threadId, int messageId, String abStatus) {
        MessageFragment messageFragment = MessageFragment.newInstance(threadId, messageId, abStatus);
        replaceFragment(messageFragment, R.id.fragment_container, false, false);
    }

    private void readIntentArguments(Bundle savedInstanceState) {
        // Intent extras win over saved state whenever the intent has a bundle; a missing int key
        // reads as 0 and a missing status as null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            threadId = bundle.getInt("thread_id");
            messageId = bundle.getInt("id");
            abStatus = bundle.getString("ab_status");
        } else if (savedInstanceState != null) {
            threadId = savedInstanceState.getInt("thread_id");
            messageId = savedInstanceState.getInt("id");
            abStatus = savedInstanceState.getString("ab_status");
        }
        // Only on a fresh start; a recreated activity keeps the fragment restored by the system.
        if (savedInstanceState == null) {
            showMessageFragment(threadId, messageId, abStatus);
        }
    }

    private void setupToolbar(){
        // Runs after setContentView so the toolbar view can be found; the custom bar view is
        // inflated without a parent and handed to the toolbar.
        LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setToolBar(findViewById(R.id.tool_bar));
        View view = mInflater.inflate(R.layout.ab_message_detail, null);
        setCustomViewToolBar(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        applyStatusBarTheme(true);
        setupToolbar();
        readIntentArguments(savedInstanceState);
        onStringSignal(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in readIntentArguments.
        outState.putInt("thread_id", threadId);
        outState.putInt("id", messageId);
        outState.putString("ab_status", abStatus);
        super.onSaveInstanceState(outState);
    }

}
