/*
 * Shows a bottom-sheet menu of self-care sections whose seven entries all report clicks to this
 * object. A click maps the view id to a numeric type and an optional SCBundle, starts
 * TabSelfCareActivity with them as the TYPE and DATA extras, and then dismisses the sheet.
 * dismissDialog drops the dialog and the view references, so each instance is single use:
 * showDialog does nothing afterwards.
 */
package com.jalrolix.mocha.module.selfcare.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.jalrolix.mocha.ui.BottomSheetDialogWrapper;

import java.io.Serializable;

public class SelfCareHomeDialog implements View.OnClickListener {

    /**
     * Set to null by dismissDialog. showDialog and dismissDialog both check for null.
     */
    BottomSheetDialogWrapper dialog;
    Context context;

    private View layoutMyAccount;
    private View layoutMyUtilities;
    private View layoutMyPackage;
    private View layoutUsageHistory;
    private View layoutValue;
    private View layoutStore;
    private View layoutConnect;

    public SelfCareHomeDialog(@NonNull Context ctx) {
        // Inflated with no parent, because setContentView on the dialog supplies the container.
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_sc_bottom_sheet_home, null);
        dialog = new BottomSheetDialogWrapper(ctx, R.style.BottomSheetDialogTheme);
        dialog.setContentView(view);
        this.context = ctx;

        initViews(view);
    }

    /**
     * The cast means the argument must be null or Serializable. A null is put as a null extra, and
     * any other non-Serializable object would throw ClassCastException here. Nothing is started
     * once context is null.
     */
    private void startSelfCareTab(int typeId, Object object) {
        if (context != null) {
            Intent selfCareIntent = new Intent(context, TabSelfCareActivity.class);
            selfCareIntent.putExtra("TYPE", typeId);
            selfCareIntent.putExtra("DATA", (Serializable) object);
            context.startActivity(selfCareIntent);
        }
    }

    /**
     * A second call skips the dismiss and only sets the fields to null again.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        layoutMyAccount = null;
        layoutMyUtilities = null;
        layoutMyPackage = null;
        layoutUsageHistory = null;
        layoutValue = null;
        layoutStore = null;
        layoutConnect = null;
    }

    protected void initViews(View view) {
        layoutMyAccount = view.findViewById(R.id.layout_my_account);
        layoutMyUtilities = view.findViewById(R.id.layout_my_utilities);
        layoutMyPackage = view.findViewById(R.id.layout_my_package);
        layoutUsageHistory = view.findViewById(R.id.layout_usage_history);
        layoutValue = view.findViewById(R.id.layout_value);
        layoutStore = view.findViewById(R.id.layout_store);
        layoutConnect = view.findViewById(R.id.layout_connect);

        layoutMyAccount.setOnClickListener(this);
        layoutMyUtilities.setOnClickListener(this);
        layoutMyPackage.setOnClickListener(this);
        layoutUsageHistory.setOnClickListener(this);
        layoutValue.setOnClickListener(this);
        layoutStore.setOnClickListener(this);
        layoutConnect.setOnClickListener(this);
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Several entries share a type and are told apart only by their bundle. For example, My
        // Account opens type 2 with no data, while Usage History opens type 2 with SCBundle(1).
        // Package and Value both open type 10, with SCBundle(0) and SCBundle(1). In every case the
        // activity is started before the sheet is dismissed.
        switch (v.getId()) {
            case R.id.layout_my_account:
                startSelfCareTab(2, null);
                dismissDialog();
                break;
            case R.id.layout_connect:
                startSelfCareTab(11, null);
                dismissDialog();
                break;
            case R.id.layout_my_package:
                SCBundle scBundle = new SCBundle(0);
                startSelfCareTab(10, scBundle);
                dismissDialog();
                break;
            case R.id.layout_value:
                SCBundle scBundle1 = new SCBundle(1);
                startSelfCareTab(10, scBundle1);
                dismissDialog();
                break;
            case R.id.layout_usage_history:
                SCBundle scBundle2 = new SCBundle(1);
                startSelfCareTab(2, scBundle2);
                dismissDialog();
                break;
            case R.id.layout_my_utilities:
                SCBundle scBundle3 = new SCBundle(2);
                startSelfCareTab(9, scBundle3);
                dismissDialog();
                break;
            case R.id.layout_store:
                startSelfCareTab(6, null);
                dismissDialog();
                break;
        }
    }
}
