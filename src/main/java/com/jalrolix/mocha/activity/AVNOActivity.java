/*
 * Hosts the AVNO number screens in one fragment container: the intent extras read in onCreate
 * decide whether the AVNO list, a callback number list or the callout screen is shown first, and
 * public show methods let those screens add a package detail or a number pre-selection screen on
 * top. The activity keeps the root fragments it creates so that onActivityResult can find the
 * visible one and ask it to reload after a successful result.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AvnoIntro;
import com.jalrolix.mocha.database.model.avno.PackageInfo;
import com.jalrolix.mocha.fragment.avno.AVNOFragment;
import com.jalrolix.mocha.fragment.avno.CalloutGlobalFragment;
import com.jalrolix.mocha.fragment.avno.NumberListFragment;
import com.jalrolix.mocha.fragment.avno.PackageAVNODetailFragment;
import com.jalrolix.mocha.fragment.avno.PreSelectNumberAVNOFragment;

import java.util.ArrayList;

public class AVNOActivity extends BaseSlidingFragmentActivity {
    private static final String TAG = AVNOActivity.class.getSimpleName();
    private ApplicationController applicationController;
    private int callBack;
    /**
     * Read from the "data" extra, so a missing extra means 0; it only picks the first screen in
     * onCreate.
     */
    private int dataType;
    /**
     * Set only by the show methods below and read by onActivityResult; each stays null if its
     * screen was never created.
     */
    private AVNOFragment avnoFragment;
    private NumberListFragment callbackFragment;
    private CalloutGlobalFragment calloutFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, " onCreate ... ");
        super.onCreate(savedInstanceState);
        applicationController = (ApplicationController) getApplicationContext();
        callBack = getIntent().getIntExtra("call_back", 0);
        dataType = getIntent().getIntExtra("data", 0);
        setContentView(R.layout.activity_detail);
        applyStatusBarTheme(true);
        View toolBar =  findViewById(R.id.tool_bar);
        toolBar.setVisibility(View.GONE);
        // data type 0 lists AVNO numbers, 2 lists callback numbers, anything else shows callout
        if (dataType == 0 && applicationController.getAccountBusinessSafe().isLogin()) {
            showAvnoFragment();
        } else {
            // Also reached when dataType is 0 but no account is logged in, and that case ends on
            // the callout screen, since only 2 picks the callback list.
            if (dataType == 2) {
                showCallbackFragment(false);
            } else {
                showCalloutFragment();
            }

        }

        onStringSignal(TAG);


    }
    public void showAvnoFragment() {
        avnoFragment = AVNOFragment.newInstance();
        replaceFragment(avnoFragment, R.id.fragment_container, false, false);
    }

    public void showCallbackFragment(boolean isAddFragment) {
        callbackFragment = NumberListFragment.newInstance(callBack);
        replaceFragment(callbackFragment, R.id.fragment_container, isAddFragment, false);
    }

    public void showCalloutFragment() {
        calloutFragment = CalloutGlobalFragment.newInstance();
        replaceFragment(calloutFragment, R.id.fragment_container, false, false);
    }

    /**
     * The detail and pre-select screens go through addFragment instead of replaceFragment, and no
     * reference to them is kept.
     */
    public void showPackageDetail(PackageInfo packageDetail) {
        PackageAVNODetailFragment packageAvnoDetailFragment = PackageAVNODetailFragment.newInstance(packageDetail);
        addFragment(packageAvnoDetailFragment, R.id.fragment_container, true, false);
    }

    public void showPreSelectNumber(ArrayList<AvnoIntro> listAvno) {
        PreSelectNumberAVNOFragment preSelectNumberAvnoFragment = PreSelectNumberAVNOFragment.newInstance(listAvno);
        addFragment(preSelectNumberAvnoFragment, R.id.fragment_container, true, false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 45 with RESULT_OK reloads; the AVNO list is checked before the callout
        // screen, and a visible callback list is not reloaded.
        if (resultCode == RESULT_OK && requestCode == 45) {
            if (avnoFragment != null && avnoFragment.isVisible()) {
                avnoFragment.loadAVNOData();
            } else if (calloutFragment != null && calloutFragment.isVisible()) {
                calloutFragment.loadCalloutData();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class Keys {}

    /**
     * Posted on the default EventBus when AVNO or callout data changed on the server; the AVNO
     * list and the callout screen reload.
     */
    public static class AVNOManagerMessage {}
}
