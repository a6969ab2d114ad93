/*
 * Collects birth date and gender as a sign-up step. Values come first from the current account
 * and, when the host is LoginActivity with a Facebook profile, from that profile. Only the date
 * picker popup writes the date field, since the field is read-only. The chosen gender lives in the
 * gender field and is mirrored on two icon/label pairs. Continue parses the date text and passes
 * it, with the name held by LoginActivity, to updateDateOfBirth. That method sends the profile
 * update, may start an avatar upload, and then leaves the login flow. onAttach must run before
 * onCreateView, because bindUserData reads the user and activity cached there.
 */
package com.jalrolix.mocha.v5.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.Logger;

import com.google.android.material.textfield.TextInputLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.api.UserApi;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.Calendar;

public class DateOfBirthFragment extends Fragment {
    private static final String TAG = DateOfBirthFragment.class.getSimpleName();
    @BindView(R.id.btnContinue)
    RoundTextView btnContinue;
    @BindView(R.id.tilDOB)
    TextInputLayout tilDOB;
    @BindView(R.id.tvGenderTitle)
    TextView tvGenderTitle;
    @BindView(R.id.ivBgMale)
    CircleImageView ivBgMale;
    @BindView(R.id.ivMale)
    ImageView ivMale;
    @BindView(R.id.tvGenderMale)
    AppCompatTextView tvGenderMale;
    @BindView(R.id.ivBgFemale)
    CircleImageView ivBgFemale;
    @BindView(R.id.ivFemale)
    ImageView ivFemale;
    @BindView(R.id.tvGenderFemale)
    AppCompatTextView tvGenderFemale;
    Unbinder unbinder;
    /**
     * Snapshot of the account user taken in onAttach; when it is null, bindUserData leaves the
     * views as the layout defines them.
     */
    UserInfo2 user;
    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;

    EditText dobEditText;

    /**
     * Value sent by updateDateOfBirth; bindUserData shows any non-zero value as male.
     */
    int gender = 0; // 0-female, 1-male

    /**
     * Preselects the date in the field, or a fixed default timestamp when the field is empty. The
     * picked date string is written to the field verbatim, and Continue later parses that same
     * text with TimeUtils.parseDate.
     */
    private void showDatePicker() {
        String currentDate = TextUtils.isEmpty(dobEditText.getText().toString())
                ? TimeUtils.formatDate(631152000000L) : dobEditText.getText().toString();

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        com.bruce.pickerview.popwindow.DatePickerPopWin.Builder picker = new com.bruce.pickerview.popwindow.DatePickerPopWin.Builder(activity,
                new com.bruce.pickerview.popwindow.DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String date) {
                        dobEditText.setText(date);
                    }
                });
        picker.textConfirm("CONFIRM");
        picker.textCancel("CANCEL");
        picker.btnTextSize(16);
        picker.viewTextSize(25);
        picker.colorCancel(Color.parseColor("#999999"));
        picker.colorConfirm(Color.parseColor("#009900"));
        // With current year Y, the selectable years run from Y-100 through Y-12.
        picker.minYear(currentYear - 100);
        picker.maxYear(currentYear - 12);
        picker.dateChose(currentDate);
        picker.build().showPopWin(activity);
    }

    /**
     * Called in pairs with setGenderUnselected on the other gender, so one option always looks
     * selected: background colour swapped, icon tinted white and label recoloured.
     */
    private void setGenderSelected(ImageView ivBg, ImageView iv, TextView tv) {
        ivBg.setImageResource(R.color.v5_bg_gender_selected);
        iv.setColorFilter(ContextCompat.getColor(activity, com.prisator.R.color.white));
        tv.setTextColor(ContextCompat.getColor(activity, R.color.v5_text));
    }

    private void setGenderUnselected(ImageView ivBg, ImageView iv, TextView tv) {
        ivBg.setImageResource(R.color.v5_bg_gender_unselected);
        iv.setColorFilter(ContextCompat.getColor(activity, R.color.v5_gender_unselected));
        tv.setTextColor(ContextCompat.getColor(activity, R.color.v5_avatar_default));
    }

    // Utility method to make EditText read-only
    private void makeReadOnly(EditText editText) {
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setCursorVisible(false);
        // With no key listener, typed input is refused even if the field regains focus.
        editText.setKeyListener(null);
        editText.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Account values load first and Facebook values override them. The Facebook birthday wins only
     * when non-empty, but the Facebook gender always wins when a Facebook user exists. For
     * example, account gender 1 with a Facebook gender of 0 ends with female selected.
     */
    private void bindUserData() {
        if (user == null) return;

        String dob = user.getBirthdayString();
        gender = user.getGender();

        // doi voi fb login => uu tien lay birthdate, gender cua fb
        if (activity instanceof LoginActivity) {
            UserInfo2 inputUser = ((LoginActivity) activity).getFacebookUser();
            if (inputUser != null) {
                if (!TextUtils.isEmpty(inputUser.getBirthdayString())) {
                    dob = inputUser.getBirthdayString();
                }

                gender = inputUser.getGender();
            }
        }

        if (!TextUtils.isEmpty(dob)) {
            // The stored birthday string is converted by TimeUtils.convertBirthday before display.
            dobEditText.setText(TimeUtils.convertBirthday(dob));
        }

        if (gender == 0) {
            setGenderSelected(ivBgFemale, ivFemale, tvGenderFemale);
            setGenderUnselected(ivBgMale, ivMale, tvGenderMale);
        } else {
            setGenderSelected(ivBgMale, ivMale, tvGenderMale);
            setGenderUnselected(ivBgFemale, ivFemale, tvGenderFemale);
        }
    }

    public static DateOfBirthFragment newInstance() {
        DateOfBirthFragment fragment = new DateOfBirthFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseSlidingFragmentActivity) getActivity();
        app = (ApplicationController) activity.getApplication();
        activity.getResources();
        user = app.getAccountBusinessSafe().getCurrentUser();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_dob, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Setup DOB field as read-only
        dobEditText = tilDOB.getEditText();
        makeReadOnly(dobEditText);

        // Bind user data to the views
        bindUserData();

        // Setup hide keyboard on touch
        UiUtils.setupHideKeyboardOnTouch(view, activity);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btnContinue, R.id.tilDOB, R.id.llGenderMale, R.id.llGenderFemale, R.id.ivBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnContinue:
                // The name comes from LoginActivity because this screen has no name field; this
                // branch requires the host to be LoginActivity.
                long mDob = TimeUtils.parseDate(dobEditText.getText().toString());
                updateDateOfBirth(((LoginActivity)activity).getPendingName(), mDob, gender);
                break;
            case R.id.tilDOB:
                showDatePicker();
                break;
            case R.id.ivBack:
                activity.onBackPressed();
                break;
            case R.id.llGenderMale:
                gender = 1;
                setGenderSelected(ivBgMale, ivMale, tvGenderMale);
                setGenderUnselected(ivBgFemale, ivFemale, tvGenderFemale);
                break;
            case R.id.llGenderFemale:
                gender = 0;
                setGenderSelected(ivBgFemale, ivFemale, tvGenderFemale);
                setGenderUnselected(ivBgMale, ivMale, tvGenderMale);
                break;
        }
    }

    /**
     * With no network, it shows an error dialog and returns before any navigation. Otherwise the
     * profile update is issued asynchronously, and the avatar upload and navigation below run
     * right away without waiting for its callback.
     */
    private void updateDateOfBirth(String newName, long newDob, int newGender) {
        String title = activity.getString(R.string.error);
        if (!NetworkUtils.isConnected(activity)) {
            activity.showInfoDialog(activity.getString(R.string.error_internet_disconnect), title);
            return;
        }
        activity.showLoadingDialogRes("", R.string.processing);

        UserInfo2 userInfo = app.getAccountBusinessSafe().getCurrentUser();
        if (userInfo != null) { // cap nhat ten vao server neu co
            userInfo.setName(newName);
            userInfo.setGender(newGender);
            // The birthday is stored twice: as the raw millisecond value in string form and as a
            // formatted string.
            userInfo.setBirthday(String.valueOf(newDob));
            userInfo.setBirthdayString(TimeUtils.formatBirthday(newDob));
            updateUserInfo(userInfo);
        } else {
            activity.dismissLoadingDialog();
        }

        // cap nhat anh dai dien vao server neu co
        if (((LoginActivity) activity).isAvatarSet() && !TextUtils.isEmpty(((LoginActivity) activity).getAvatarPath())) {
            ((LoginActivity) activity).setAvatarSet(false);
            // avatarSet was cleared just above, before the upload starts, so a later Continue does
            // not upload the same path again.
            app.getAccountBusinessSafe().uploadAvatar(((LoginActivity) activity).getAvatarPath());
        }

        // When the account asks for login to finish, the activity closes, the flag is reset and
        // listeners are told of an anonymous login; otherwise the home screen opens.
        if (app.getAccountBusinessSafe().needFinishLogin()) {
            activity.finish();
            app.getAccountBusinessSafe().setNeedFinishLogin(false);
            ListenerHub.getInstance().notifyLoginAnonymous();
        } else
            activity.openHomeActivity();
    }

    /**
     * Both outcomes are reported through showErrorRes, the success case with the update_info_ok
     * string.
     */
    public void updateUserInfo(UserInfo2 userInfo) {
        UserApi.UserInfoCallback callback = new UserApi.UserInfoCallback() {
            @Override
            public void onError(int code) {
                Logger.log(TAG, "onError: " + code);
                activity.showErrorRes(R.string.update_infor_fail);
            }

            @Override
            public void onSuccess(UserInfo2 user) {
                activity.showErrorRes(R.string.update_info_ok);
            }
        };

        UserApi.getInstance(app).updateUserInfo(userInfo, callback);
    }
}
