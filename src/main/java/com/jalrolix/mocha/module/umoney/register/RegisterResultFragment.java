/*
 * Shows the result of a registration check that arrives in the arguments as an int "code_info" and
 * a text "desc_info". The description becomes the title. Code 10116 labels the button Register and
 * opens screen 2 of the host TabUmoneyActivity; any other code labels it OK and finishes the
 * activity.
 */
package com.jalrolix.mocha.module.umoney.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.sc_umoney.main_umoney.TabUmoneyActivity;
import com.jalrolix.mocha.module.umoney.api.UmoneyApi;

public class RegisterResultFragment extends Fragment {
    TextView registerButton;
    TextView titleView;
    TabUmoneyActivity activity;
    /**
     * If there are no arguments, code stays 0, and a tap closes the activity while the button
     * keeps its layout text.
     */
    private int code = 0;
    private String desc = "";

    public static RegisterResultFragment newInstance(Bundle bundle) {
        RegisterResultFragment fragment = new RegisterResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sc_umoney_check_register, container, false);
        activity = (TabUmoneyActivity) getActivity();
        // initData needs both the found views and the activity cast above, because it sets the
        // labels through activity.getString.
        initViews(view);
        initData();
        initListeners();
        return view;
    }

    private void initListeners() {
        registerButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // This reads the code that initData stored, so the tap follows the same code that
                // chose the label.
                if (code == 10116) {
                    activity.showScreen(2, null, false);
                } else {
                    activity.finish();
                }
            }
        });
    }

    private void initViews(View view) {
        registerButton = view.findViewById(R.id.tv_register);
        titleView = view.findViewById(R.id.tv_title);
    }

    private void initData() {
        UmoneyApi api = new UmoneyApi(ApplicationController.getInstance());
        if (getArguments() != null) {
            // Both reads have defaults, so a missing key gives code 0 and an empty title rather
            // than an exception.
            code = getArguments().getInt("code_info", 0);
            desc = getArguments().getString("desc_info", "");
            // 10116 offers registration; any other code only closes the screen
            if (code == 10116) {
                registerButton.setText(activity.getString(R.string.register));
                titleView.setText(desc);
            } else {
                registerButton.setText(activity.getString(R.string.ok));
                titleView.setText(desc);
            }
        }
    }
}
