/*
 * Shows the document list for one group and returns the document the user picks to the caller. The
 * group id comes from the launching intent, and the fragment is built from it on each create.
 * onDocumentSelected sends the choice back as RESULT_OK and closes.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.os.Bundle;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.DocumentModel;
import com.jalrolix.mocha.fragment.message.GroupDocumentFragment;

public class ChooseDocumentActivity extends BaseSlidingFragmentActivity implements
        GroupDocumentFragment.OnDocumentSendListener {

    private static final String TAG = ChooseDocumentActivity.class.getCanonicalName();

    private String groupId;

    private void showDocumentFragment() {
        Logger.debug(TAG, "displayFragment: " + groupId);
        GroupDocumentFragment mFragment = GroupDocumentFragment.newInstance(groupId);
        replaceFragment(mFragment, R.id.fragment_container, false, false);
    }

    /**
     * Leaves groupId null when the intent has no group_id extra, and the fragment is then built
     * with null.
     */
    private void readGroupId() {
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra("group_id");
        }
    }

    @Override
    public void onDocumentSelected(DocumentModel document) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("document_data", document);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        applyStatusBarTheme(true);
        setToolBar(findViewById(R.id.tool_bar));
        readGroupId();
        showDocumentFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
