/*
 * Collects the new phone number and its country for a number change, inside a
 * ChangeNumberActivity. When the view is created, the country spinner is filled from the message
 * manager's list and preselects the account's region, and the current number is shown. The
 * keyboard Done action opens a confirmation dialog whose positive button calls
 * activity.requestOtp(true). The activity reads the chosen values back through getPhoneNumber and
 * getCountryCode. countryCode is shared state: setupCountryAdapter seeds it and the spinner
 * listener overwrites it.
 */
package com.jalrolix.mocha.fragment.changenumber;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChangeNumberActivity;
import com.jalrolix.mocha.adapter.GenericArrayAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.CountryCode;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

public class InputNumberFragment extends Fragment {

    Unbinder unbinder;
    @BindView(R.id.edit_phone_number)
    EditText editPhoneNumber;
    @BindView(R.id.spCountryCode)
    Spinner spCountryCode;
    @BindView(R.id.tvCurrentNumber)
    TextView tvCurrentNumber;

    /**
     * countryCode holds the account region code until the spinner reports a selection, then the
     * selected item's code; phoneNumber is refreshed only when getPhoneNumber is called.
     */
    private String countryCode, phoneNumber;
    private ArrayList<CountryCode> countryCodes;
    private GenericArrayAdapter adapter;

    private ApplicationController application;
    private ChangeNumberActivity activity;

    private void setEditorActionListener() {
        editPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the Done action opens the dialog; returning false leaves the editor free to
                // run its own default handling of the action as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    showChangeNumberDialog();
                }

                return false;
            }
        });
    }


    private void setupCountrySpinner() {
        spCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes countryCodes directly because the adapter was built from that
                // same list in setupCountryAdapter.
                countryCode = countryCodes.get(i).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setupCountryAdapter() {
        countryCodes = application.getMessageManager().getCountryCodes();
        countryCode = application.getAccountBusinessSafe().getRegionCode();
        // The region code is mapped to a spinner position so the account's own country is the
        // default selection.
        int posdefault = application.getMessageManager().getCountryPosition(countryCode);

        adapter = new GenericArrayAdapter<CountryCode>(application, countryCodes);
        spCountryCode.setAdapter(adapter);
        spCountryCode.setSelection(posdefault);
    }

    public static InputNumberFragment newInstance() {
        return new InputNumberFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host is cast to ChangeNumberActivity, so attaching this fragment to any other
        // activity throws ClassCastException here.
        this.activity = ((ChangeNumberActivity) getActivity());
        this.application = (ApplicationController) activity.getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_change_number, container, false);
        unbinder = ButterKnife.bind(this, view);

        // This needs application from onAttach and the views bound just above, so it must come
        // after bind; the adapter is set before the listener is attached.
        setupCountryAdapter();
        setupCountrySpinner();
        setEditorActionListener();

        tvCurrentNumber.setText(application.getAccountBusinessSafe().getCurrentNumber());

        return view;
    }

    private void showChangeNumberDialog() {
        Resources res = activity.getResources();
        // Nothing happens on cancel; only the positive callback moves the flow on, by asking the
        // activity for an OTP.
        ConfirmDialog dialog = new ConfirmDialog(activity, true);
        dialog.setTitleText(res.getString(R.string.title_popup_change_number));
        dialog.setMessage(res.getString(R.string.msg_popup_change_number));
        dialog.setHtml(true);
        dialog.setNegativeText(res.getString(R.string.cancel));
        dialog.setPositiveText(res.getString(R.string.confirm));
        dialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object object) {
                activity.requestOtp(true);
            }
        });
        dialog.show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so getPhoneNumber must not be called after the
        // view is destroyed.
        unbinder.unbind();
    }

    /**
     * Surrounding whitespace is trimmed, so input of only spaces yields an empty string.
     */
    public String getPhoneNumber() {
        phoneNumber = editPhoneNumber.getText().toString().trim();
        return phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
