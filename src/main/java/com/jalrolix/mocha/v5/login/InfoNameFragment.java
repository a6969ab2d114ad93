/*
 * Shows the name-and-avatar step of login. onAttach caches the activity, the application, the
 * current user and the host as a PageListener, and onCreateView fills the name field and avatar
 * from that user. The change-avatar option opens a bottom menu whose camera and gallery choices go
 * to the host through PageListener callbacks. The host later calls updateAvatar with the chosen
 * file, which also fills the name from a Facebook profile if one was loaded. Continue and Facebook
 * connect are handed to LoginActivity; under any other host these clicks do nothing.
 */
package com.jalrolix.mocha.v5.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.listener.PageListener;
import app.util.Logger;

import com.google.android.material.textfield.TextInputLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.ui.dialog.BottomMenuDialog;
import com.jalrolix.mocha.ui.dialog.ItemClickCallback;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

public class InfoNameFragment extends Fragment {
    private static final String TAG = InfoNameFragment.class.getSimpleName();
    Unbinder unbinder;
    @BindView(R.id.ivAvatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.tilUserName)
    TextInputLayout tilUserName;
    @BindView(R.id.btnContinue)
    RoundTextView btnContinue;

    /**
     * Taken from tilUserName in onCreateView; null before the view exists.
     */
    EditText etName;
    UserInfo2 user;

    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;
    /**
     * The host activity, used only to report which avatar source was chosen.
     */
    private PageListener listener;
    /**
     * Value passed to the PageListener callbacks; the change-avatar click sets it to 0.
     */
    private int avatarIndex;

    /**
     * Puts the caret after the existing name; a name "An" leaves the selection at 2.
     */
    private void populateUserData() {
        if (user == null) return;

        etName.setText(user.getName());
        if (!TextUtils.isEmpty(user.getName())) {
            etName.setSelection(user.getName().length());
        }

        app.getCacheManager().setHomeMenuAvatar(ivAvatar, user);
    }

    public static InfoNameFragment newInstance() {
        InfoNameFragment fragment = new InfoNameFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void addNameWatcher() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The codes 113 and 112 identify the chosen item in the callback: camera goes to onTabSelected
     * and gallery goes to onTabReselected, both with avatarIndex. Other codes, or a null listener,
     * do nothing.
     */
    private void showAvatarPicker() {
        ArrayList<MenuItem> items = new ArrayList<>();
        // 113: take a photo, 112: pick from gallery
        MenuItem item1 = new MenuItem(activity.getString(R.string.camera), R.drawable.ic_bottom_camera, null, 113);
        MenuItem item2 = new MenuItem(activity.getString(R.string.select_from_gallery), R.drawable.ic_bottom_image, null, 112);

        items.add(item1);
        items.add(item2);
        BottomMenuDialog dialog = new BottomMenuDialog(activity, true);
        dialog.setItems(items);

        dialog.setListener(new ItemClickCallback() {
            @Override
            public void onResult(int code, Object data) {
                switch (code) {
                    case 113:
                        if (listener != null) {
                            listener.onTabSelected(avatarIndex);
                        }
                        break;
                    case 112:
                        if (listener != null) {
                            listener.onTabReselected(avatarIndex);
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseSlidingFragmentActivity) getActivity();
        app = (ApplicationController) activity.getApplication();
        activity.getResources();
        user = app.getAccountBusinessSafe().getCurrentUser();

        // The host must implement PageListener; otherwise the failure is logged and a
        // ClassCastException is rethrown, so attaching fails immediately.
        try {
            listener = (PageListener) context;
        } catch (ClassCastException e) {
            Logger.logException(TAG, "ClassCastException", e);
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentSettingListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_name, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Ánh xạ các view chính
        etName = tilUserName.getEditText();
        populateUserData();

        // Đăng ký các event UI/logic
        addNameWatcher();

        // Ẩn bàn phím khi chạm ra ngoài
        UiUtils.setupHideKeyboardOnTouch(view, activity);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btnContinue, R.id.llChangeAvatar, R.id.llConnectFb, R.id.ivBack, R.id.ivAvatar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                activity.onBackPressed();
                break;
            case R.id.llChangeAvatar:
                // Set before the menu opens, so the dialog callback reads 0.
                avatarIndex = 0;
                showAvatarPicker();
                break;
            case R.id.llConnectFb:
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).loadFacebookProfile();
                }
                break;
            // The name text is passed as typed; this screen does not trim or validate it.
            case R.id.btnContinue:
                if (activity instanceof LoginActivity) {
                    ((LoginActivity)activity).showBirthDateFragment(etName.getText().toString());
                }
                break;
            // Avatar clicks take no action.
            case R.id.ivAvatar:
        }
    }

    /**
     * Re-reads the current user, then returns early if there is none or the views are already
     * unbound, since ivAvatar is null after unbind. The local path lets the avatar show the picked
     * file directly.
     */
    public void updateAvatar(String localPath) {
        user = app.getAccountBusinessSafe().getCurrentUser();

        if (user == null || ivAvatar == null) return;
        app.getCacheManager().setMyAvatarMenu(ivAvatar, null, null, user, localPath);

        // load ten vao form neu nguoi dung bam fb connet truoc
        if (activity instanceof LoginActivity) {
            // A loaded Facebook name overwrites whatever is in the name field and moves the caret
            // to its end.
            UserInfo2 inputUser = ((LoginActivity) activity).getFacebookUser();
            if (inputUser != null && !TextUtils.isEmpty(inputUser.getName())) {
                etName.setText(inputUser.getName());
                etName.setSelection(inputUser.getName().length());
            }
        }
    }
}
