/*
 * Shows personal details from the profile passed in the arguments bundle under the key info: name,
 * address, birth date, ID number and gender. The profile is read and shown in onCreateView, right
 * after the views are found, and onActivityCreated then attaches a gender listener. Nothing shown
 * here is written back to the profile or sent anywhere.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.model.SCLoyaltyInfo;

public class PersonalInfoFragment extends BaseSelfCareFragment {

    private AppCompatTextView nameView;
    private AppCompatTextView addressView;
    private AppCompatButton birthDateButton;
    private AppCompatButton idNoButton;

    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private RadioGroup genderGroup;

    private SCLoyaltyInfo info;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_info_personal;
    }

    /**
     * Gender F checks the female radio and M checks the male one. Any other value, including null,
     * leaves both radios as the layout set them.
     */
    private void bindInfo(SCLoyaltyInfo info) {
        if (info != null) {
            nameView.setText(info.getAccountName());
            addressView.setText(info.getAddress());

            birthDateButton.setText(info.getBirthDate());
            idNoButton.setText(info.getIdNo());

            if ("F".equals(info.getGender())) {
                femaleRadio.setChecked(true);
            } else if ("M".equals(info.getGender())){
                maleRadio.setChecked(true);
            }
        }
    }

    private void bindViews(View view) {
        nameView = view.findViewById(R.id.edt_name);
        addressView = view.findViewById(R.id.edt_address);
        birthDateButton = view.findViewById(R.id.edt_date);
        idNoButton = view.findViewById(R.id.edt_id_no);

        maleRadio = view.findViewById(R.id.rb_male);
        femaleRadio = view.findViewById(R.id.rb_female);
        genderGroup = view.findViewById(R.id.rg_gender);

        // Reading the arguments here rather than in onActivityCreated fills the fields before the
        // gender listener exists, so the initial check does not reach onGenderChanged.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The caller must store an SCLoyaltyInfo or null under this key. A missing key gives
            // null, and bindInfo then does nothing.
            info = (SCLoyaltyInfo) arguments.getSerializable("info");

            bindInfo(info);
        }
    }

    /**
     * The bundle is stored as given. LoyaltyInformationFragment passes this same bundle to its
     * other tab as well.
     */
    public static PersonalInfoFragment newInstance(Bundle arguments) {
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Reads the group's current selection instead of checkId and checks that radio again. Any
     * other id, such as -1 after the group's check is cleared, changes nothing.
     */
    private void onGenderChanged(RadioGroup group, int checkId) {
        int selectedRadioId = group.getCheckedRadioButtonId();
        if (selectedRadioId == R.id.rb_male) {
            maleRadio.setChecked(true);
        } else if (selectedRadioId == R.id.rb_female) {
            femaleRadio.setChecked(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupListeners();

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                onGenderChanged(radioGroup, checkId);
            }
        });
    }

    private void setupListeners() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        bindViews(view);

        return view;
    }

    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }
}
