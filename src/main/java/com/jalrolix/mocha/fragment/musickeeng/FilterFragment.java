/*
 * Full-screen dialog that lets the user pick a location, gender and age range for a stranger
 * filter, then writes the choice to the shared StrangerFilterManager. onCreate gets the manager
 * and reads the around flag from the arguments. onCreateView binds the views, and
 * onActivityCreated styles the window and calls restoreFilterState to copy the saved filter into
 * the controls before the age listeners are attached. The age ranges are split across two radio
 * groups that act as one choice, because onCheckedChanged clears the other group whenever one is
 * picked. Applying or deleting saves through the manager, passes the hide-location switch state to
 * filterListener if one is set, and dismisses.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AddressItem;
import com.jalrolix.mocha.helper.StrangerFilterManager;
import com.jalrolix.mocha.ui.dialog.StrangerSelectLocationDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.v5.ui.ToastUtil;
import com.jalrolix.mocha.v5.widget.SwitchButton;

public class FilterFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.tvCancel)
    AppCompatTextView tvCancel;
    @BindView(R.id.tvDeleteFilter)
    AppCompatTextView tvDeleteFilter;
    @BindView(R.id.viewAddress)
    View viewAddress;

    @BindView(R.id.tvAddressInfor)
    AppCompatTextView tvAddressInfor;

    @BindView(R.id.radioGroupGender)
    RadioGroup radioGroupGender;
    @BindView(R.id.radioGroupAgeOne)
    RadioGroup radioGroupAgeOne;
    @BindView(R.id.radioGroupAgeTwo)
    RadioGroup radioGroupAgeTwo;
    @BindView(R.id.radioAge45_60)
    RadioButton rbAge45_60;
    @BindView(R.id.radioAgeOver60)
    RadioButton rbAgeOver60;
    @BindView(R.id.tvAroundTitle)
    AppCompatTextView tvAroundSettingTitle;

    @BindView(R.id.tvHideAddressTitle)
    AppCompatTextView tvHideLocation;

    @BindView(R.id.toggleHideLocation)
    SwitchButton swHideLocation;
    private ApplicationController application;
    private Unbinder unbinder;
    /**
     * Location that gets saved. It starts as the manager's selected location, is replaced by the
     * location dialog, or is reset to the manager's first location on delete.
     */
    private AddressItem selectedAddress;
    private StrangerFilterManager filterManager;
    /**
     * Set from the is_around_key argument in onCreate. When true, the age groups are hidden, the
     * address shows the nearby label, the hide-location controls are shown, and tapping the
     * address only shows a toast.
     */
    private boolean aroundMode;
    /**
     * Optional. Receives the hide-location switch state after a save from either the filter button
     * or delete.
     */
    private ValueCallback3<Boolean> filterListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point, so its animation style and full-screen size are
        // set here rather than in onCreate.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogV5Animation;
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The light status bar flag exists only from API 23, so dark status icons on the white bar
        // are set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            int statusBarColor;
            statusBarColor = ContextCompat.getColor(getContext(), com.prisator.R.color.white);
            getDialog().getWindow().setStatusBarColor(statusBarColor);

        }
        // Restoring before the listeners are attached keeps the checks made while loading saved
        // values away from onCheckedChanged. The listeners react only to the user's later picks.
        restoreFilterState();
        radioGroupAgeTwo.setOnCheckedChangeListener(this);
        radioGroupAgeOne.setOnCheckedChangeListener(this);
    }

    /**
     * Copies the manager's saved filter into the views. It uses getView(), so it can run only
     * after onCreateView has returned a view.
     */
    private void restoreFilterState() {
        selectedAddress = filterManager.getSelectedLocation();
        if (aroundMode) {
            radioGroupAgeTwo.setVisibility(View.GONE);
            radioGroupAgeOne.setVisibility(View.GONE);
            tvAddressInfor.setText(R.string.nearby);
            aroundMode = true;
            tvAroundSettingTitle.setVisibility(View.VISIBLE);
            swHideLocation.setVisibility(View.VISIBLE);
            tvHideLocation.setVisibility(View.VISIBLE);
            swHideLocation.setChecked(filterManager.isHideLocation());
            getView().findViewById(R.id.tvAgeTitle).setVisibility(View.GONE);
        } else {
            tvAddressInfor.setText(selectedAddress.getName());
        }
        // Both age groups are cleared so the single button checked below is the only age selection
        // across the two groups.
        radioGroupAgeTwo.clearCheck();
        radioGroupAgeOne.clearCheck();
        // Paint flags are OR'd with the existing ones so underlining keeps any other text flags.
        tvDeleteFilter.setPaintFlags(tvDeleteFilter.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvCancel.setPaintFlags(tvCancel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvCancel.setText(R.string.btn_cancel);
        tvDeleteFilter.setText(R.string.delete_filter);
        // Sex codes match applyFilter: 1 is male, 0 is female, and any other value (delete saves
        // -1) checks the all button.
        int sex = filterManager.getSex();
        if (sex == 1) {
            ((RadioButton) getView().findViewById(R.id.radioMale)).setChecked(true);
        } else if (sex == 0) {
            ((RadioButton) getView().findViewById(R.id.radioFeMale)).setChecked(true);
        } else {
            ((RadioButton) getView().findViewById(R.id.radioGenderAll)).setChecked(true);
        }

        // Saved bounds are clamped to 0..80 before matching. A saved range of -5 to 99 becomes 0
        // to 80 and checks all ages, while a pair matching none of the first four presets, such as
        // 20 to 40, falls through to the over-60 button.
        int from = filterManager.getAgeMin();
        int end = filterManager.getAgeMax();
        from = from < 0 ? 0 : from;
        end = end > 80 ? 80 : end;
        if (from == 0 && end == 80) {
            ((RadioButton) getView().findViewById(R.id.radioAgeAll)).setChecked(true);
        } else if (from == 15 && end == 30) {
            ((RadioButton) getView().findViewById(R.id.radioAge15_30)).setChecked(true);
        } else if (from == 30 && end == 45) {
            ((RadioButton) getView().findViewById(R.id.radioAge30_45)).setChecked(true);
        } else if (from == 45 && end == 60) {
            ((RadioButton) getView().findViewById(R.id.radioAge45_60)).setChecked(true);
        } else {
            ((RadioButton) getView().findViewById(R.id.radioAgeOver60)).setChecked(true);
        }

    }

    @OnClick({R.id.viewAddress, R.id.btnFilter, R.id.tvCancel, R.id.tvDeleteFilter})
    @Optional
    public void onClickView(View view) {
        if (view.getId() == R.id.viewAddress) {
            // In around mode the location is fixed to nearby, so only a not-supported toast is
            // shown. For an account that is not valid, nothing happens.
            if (aroundMode) {
                ToastUtil.showToastInternal(getContext(), getString(R.string.nearby_not_support), 300, R.drawable.ic_not_support_v5, ToastUtil.ToastType.customImage);
            } else if (application.getAccountBusinessSafe().isValidAccount()) {
                StrangerSelectLocationDialog strangerSelectLocationDialog = new StrangerSelectLocationDialog((BaseSlidingFragmentActivity) getActivity());
                // The chosen location is kept only in this fragment and its label. It reaches the
                // manager when the filter is applied.
                strangerSelectLocationDialog.setListener(new ValueCallback2<AddressItem>() {
                    @Override
                    public void onValue(AddressItem data) {
                        selectedAddress = data;
                        tvAddressInfor.setText(selectedAddress.getName());
                    }

                });
                strangerSelectLocationDialog.show();
            }
        } else if (view.getId() == R.id.btnFilter) {
            applyFilter();
        } else if (view.getId() == R.id.tvCancel) {
            dismiss();

        } else if (view.getId() == R.id.tvDeleteFilter) {
            // Clears every location's selected flag, then marks the first location as selected on
            // the item, in the manager and in selectedAddress, so the first entry becomes the
            // default.
            if (filterManager != null && filterManager.getLocations() != null) {
                for (AddressItem address : filterManager.getLocations()
                ) {
                    address.setSelected(false);
                }
                filterManager.getLocations().get(0).setSelected(true);
                filterManager.setSelectedLocation(filterManager.getLocations().get(0));
                selectedAddress = filterManager.getLocations().get(0);
            }
            // Saves the reset filter: sex -1 (all), ages 0 to 80, hide location false. The
            // listener is still given the switch's on-screen state.
            filterManager.saveFilter(selectedAddress, -1, 0, 80, false);
            if (filterListener != null) {
                filterListener.onValue(swHideLocation.isChecked());
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullscreenV5);
        application = ApplicationController.getInstance();
        filterManager = StrangerFilterManager.getInstance(application);
        if (getArguments() != null) {
            // Missing arguments or a missing key leave aroundMode false.
            aroundMode = getArguments().getBoolean("is_around_key", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_stranger_v5, container, false);
        // The returned Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView, which nulls the view fields and removes the
        // click listeners. The reference is then dropped so the binding is not held past the view.
        unbinder.unbind();
        unbinder = null;
    }

    private void applyFilter() {
        // -1 means all genders, and it stays -1 when radioGenderAll or nothing is checked.
        int sex = -1;
        int checkedGenderId = radioGroupGender.getCheckedRadioButtonId();
        if (checkedGenderId == R.id.radioMale) {
            sex = 1;
        } else if (checkedGenderId == R.id.radioFeMale) {
            sex = 0;
        }
        int age1Id = radioGroupAgeOne.getCheckedRadioButtonId();
        int age2Id = radioGroupAgeTwo.getCheckedRadioButtonId();
        // The defaults 0 to 80 cover all ages, so saving with no age checked stores the full
        // range.
        int from = 0;
        int end = 80;
        if (age1Id == R.id.radioAgeAll) {
            from = 0;
            end = 80;
        } else {
            if (age1Id == R.id.radioAge15_30) {
                from = 15;
                end = 30;
            } else if (age1Id == R.id.radioAge30_45) {
                from = 30;
                end = 45;
            }
        }
        // The second group is read after the first and overrides it. Since onCheckedChanged keeps
        // only one group checked, at most one applies. For example, 45-60 gives from 45 and end
        // 60, and over 60 gives 60 to 80.
        if (age2Id == R.id.radioAge45_60) {
            from = 45;
            end = 60;
        } else if (age2Id == R.id.radioAgeOver60) {
            from = 60;
            end = 80;
        }
        // Saves with selectedAddress, which may come from the location dialog rather than the
        // manager.
        filterManager.saveFilter(selectedAddress, sex, from, end, swHideLocation.isChecked());
        if (filterListener != null) {
            filterListener.onValue(swHideLocation.isChecked());
        }
        dismiss();
    }

    /**
     * Empty arguments leave aroundMode false in onCreate.
     */
    public static FilterFragment newInstance() {
        Bundle args = new Bundle();
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static FilterFragment newAroundInstance(boolean isAround) {
        Bundle args = new Bundle();
        // Stored under the same key that onCreate reads.
        args.putBoolean("is_around_key", isAround);
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Makes the two age groups one choice, so a pick in one clears the other. The listener is
     * removed around clearCheck because clearing fires this callback for the other group, which
     * would otherwise clear the group that was just picked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.radioGroupAgeOne) {
            radioGroupAgeTwo.setOnCheckedChangeListener(null);
            radioGroupAgeTwo.clearCheck();
            radioGroupAgeTwo.setOnCheckedChangeListener(this::onCheckedChanged);
        } else {
            radioGroupAgeOne.setOnCheckedChangeListener(null);
            radioGroupAgeOne.clearCheck();
            radioGroupAgeOne.setOnCheckedChangeListener(this::onCheckedChanged);
        }
    }

    /**
     * Returns this so the call can be chained after newInstance or newAroundInstance.
     */
    public FilterFragment setFilterListener(ValueCallback3<Boolean> filterListener) {
        this.filterListener = filterListener;
        return this;
    }
}
