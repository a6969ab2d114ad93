/*
 * Shows one call history entry or a callout subscription, chosen by a type that travels with an
 * entry id and a ServiceInfo through the intent and saved state. Like the list screen, it empties
 * the container until the app's data is ready and rebuilds the fragment when ListenerHub delivers
 * a sync request between onResume and onPause, posting through a main-thread handler. As the
 * fragment's DetailListener it opens a chat or a contact profile for a number, and
 * refreshDetailFragment lets callers reload the subscription view.
 */
package com.jalrolix.mocha.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import app.listener.SyncRequestListener;
import app.call.ui.CallHistoryDetailFragment;
import app.call.ui.CallSubscriptionFragment;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.callhistory.ServiceInfo;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;

public class CallHistoryDetailActivity extends BaseSlidingFragmentActivity implements
        SyncRequestListener, CallHistoryDetailFragment.DetailListener {
    private final String TAG = CallHistoryDetailActivity.class.getSimpleName();
    private Handler handler3;
    private ApplicationController appController;
    // fragment data
    private long historyDetailId;
    private int historyType;
    private ServiceInfo calloutData;
    /**
     * Set only when showDetailFragment takes the subscription branch; it stays null for type 1,
     * which makes refreshDetailFragment do nothing.
     */
    CallSubscriptionFragment detailFragment;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, " onCreate ... ");

        handler3 = new Handler();
        appController = (ApplicationController) getApplicationContext();

        setContentView((R.layout.activity_detail));
        applyStatusBarTheme(true);
        noop();
        View actionBar = findViewById(R.id.tool_bar);
        setToolBar(actionBar);
        LayoutInflater inflater = getLayoutInflater();
        View mViewActionBar = inflater.inflate(R.layout.ab_detail, null);
        setCustomViewToolBar(mViewActionBar);

        restoreArguments(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        handler3 = null;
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same keys that restoreArguments reads from both the saved state and the
        // intent extras.
        outState.putLong("FRAGMENT_HISTORY_DETAIL_ID", historyDetailId);
        outState.putInt("FRAGMENT_HISTORY_TYPE", historyType);
        outState.putSerializable("FRAGMENT_CALLOUT_DATA", calloutData);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each call builds a new fragment, so a sync request replaces the current screen with a
     * freshly loaded one.
     */
    private void showDetailFragment() {
        // type 1 shows a single history entry, otherwise the callout subscription
        if (historyType == 1)
            replaceFragment(CallHistoryDetailFragment.newInstance(historyDetailId), R.id.fragment_container, false, false);
        else
            replaceFragment(detailFragment = CallSubscriptionFragment.newInstance(calloutData), R.id.fragment_container,
                    false, false);
    }

    private void restoreArguments(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();

        // Saved state wins over the intent; with neither, the fields keep 0, 0 and null, so the
        // subscription screen is built with a null ServiceInfo.
        if (savedInstanceState != null) {
            historyDetailId = savedInstanceState.getLong("FRAGMENT_HISTORY_DETAIL_ID");
            historyType = savedInstanceState.getInt("FRAGMENT_HISTORY_TYPE");
            calloutData = (ServiceInfo) savedInstanceState.getSerializable("FRAGMENT_CALLOUT_DATA");
        } else if (bundle != null) {
            historyDetailId = bundle.getLong("FRAGMENT_HISTORY_DETAIL_ID");
            historyType = bundle.getInt("FRAGMENT_HISTORY_TYPE");
            calloutData = (ServiceInfo) bundle.getSerializable("FRAGMENT_CALLOUT_DATA");
        }

        // Checked after the fields are filled, so a later sync request can still build the
        // fragment from them.
        if (!appController.isDataReady()) {
            removeFragment(getSupportFragmentManager().findFragmentById(R.id.fragment_container));
            return;
        }

        showDetailFragment();
    }

    @Override
    public void onSyncRequested() {
        // Data readiness is not checked again here; the request itself is taken as the signal to
        // show the screen.
        handler3.post(this::showDetailFragment);
    }

    private void noop() { }

    @Override
    public void onMessageClick(String number) {
        // Looks up the chat thread for the number through the thread manager and opens it.
        NavigationHelper.openChat(this, appController.getThreadManager().getThreadByNumber(number));
    }

    @Override
    public void onProfileClick(String number) {
        Intent intent = new Intent(getApplicationContext(), ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        // Saved contacts open as detail type 1 by their number id, known strangers as type 3 with
        // name, phone and avatar, and any other number as type 1 with the raw number.
        Contact recentlyContact = appController.getContactBusiness().findContactByNumber(number);

        if (recentlyContact != null) {
            bundle.putInt("CONTACT_DETAIL_TYPE", 1);
            bundle.putString("number_id", recentlyContact.getNumberId());
        } else {
            ContactEntity entity = appController.getStrangerManager().getStrangerByNumber(number);

            if (entity != null) {
                bundle.putInt("CONTACT_DETAIL_TYPE", 3);
                bundle.putString("name", entity.getName());
                bundle.putString("STRANGER_PHONE_NUMBER", entity.getPhoneNumber());
                bundle.putString("lc_avatar", entity.getAvatar());
            } else {
                bundle.putInt("CONTACT_DETAIL_TYPE", 1);
                bundle.putString("number", number);
            }
        }

        intent.putExtras(bundle);
        startActivityOptional(intent, true);
    }

    public void refreshDetailFragment() {
        // Reloads only while the subscription screen is visible; otherwise the call does nothing.
        if (detailFragment != null && detailFragment.isVisible())
            detailFragment.loadCallSubscription();
    }
}
