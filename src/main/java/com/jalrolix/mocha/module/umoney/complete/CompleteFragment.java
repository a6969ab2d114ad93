/*
 * Shows the result of a finished transaction. newInstance stores a Bundle that holds a
 * FieldMapData under "UMONEY_COMPLETE". On view creation the fragment finds its text views, copies
 * the matching fields into them, and wires the back-home button, which asks the host
 * TabUmoneyActivity for screen 3.
 */
package com.jalrolix.mocha.module.umoney.complete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.sc_umoney.main_umoney.TabUmoneyActivity;
import com.jalrolix.mocha.module.umoney.model.FieldEntry;
import com.jalrolix.mocha.module.umoney.model.FieldMapData;

public class CompleteFragment extends Fragment {
    TextView backHomeView;
    TextView transactionIdView;
    TextView amountView;
    TextView feeView;
    TextView descView;
    TextView balanceView;
    TextView serviceCodeView;

    TabUmoneyActivity activity;
    FieldMapData data;

    public static CompleteFragment newInstance(Bundle bundle) {
        CompleteFragment fragment = new CompleteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sc_umoney_congratulation, container, false);
        // The cast requires the host to be a TabUmoneyActivity, and the back-home click later
        // calls it.
        activity = (TabUmoneyActivity) getActivity();
        // initViews must run first, because fillData and initListeners write to the views it
        // finds.
        initViews(view);
        fillData();
        initListeners();
        return view;
    }

    private void initListeners() {
        backHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showScreen(3, null, true);
            }
        });
    }

    private void initViews(View view) {
        backHomeView = view.findViewById(R.id.tv_back_home);
        transactionIdView = view.findViewById(R.id.tv_transaction_id);
        amountView = view.findViewById(R.id.tv_amount);
        feeView = view.findViewById(R.id.tv_fee);
        descView = view.findViewById(R.id.tv_des);
        balanceView = view.findViewById(R.id.tv_balance);
        serviceCodeView = view.findViewById(R.id.tv_transaction_type);
    }

    private void fillData() {
        // getArguments is dereferenced without a check, so newInstance must be given a non-null
        // bundle. A missing key gives null, and every view keeps its layout text.
        data = (FieldMapData) getArguments().getSerializable("UMONEY_COMPLETE");
        if (data != null) {
            // Field names are matched without regard to case, and other names are ignored. A
            // repeated name overwrites the earlier one, so the last entry wins. Each value gets
            // two leading spaces, and money values also get a suffix: an amount of 50000 shows as
            // "  50000 LAK".
            for (FieldEntry item : data.getFieldMap()) {
                if (item.getFieldName().equalsIgnoreCase("serviceCode")) {
                    serviceCodeView.setText("  " + item.getValue());
                } else if (item.getFieldName().equalsIgnoreCase("amount")) {
                    amountView.setText("  " + item.getValue() + " LAK");
                } else if (item.getFieldName().equalsIgnoreCase("transactionID")) {
                    transactionIdView.setText("  " + item.getValue());
                } else if (item.getFieldName().equalsIgnoreCase("transactionFee")) {
                    feeView.setText("  " + item.getValue() + " LAK");
                } else if (item.getFieldName().equalsIgnoreCase("balance")) {
                    balanceView.setText("  " + item.getValue() + " LAK");
                }
            }
        }
    }
}
