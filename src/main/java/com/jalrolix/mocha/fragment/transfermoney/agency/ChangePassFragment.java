/*
 * Lets an agency user set a new password in two server steps. Tapping verify checks that both
 * password fields hold the same non-empty text, then opens a "reset_pass" session that carries the
 * new password. The token from that session lives only in the dialog callback, where it is sent
 * along with the one-time code the user types. On success the returned transaction id is shown and
 * the screen closes through the activity's back handling. The host activity, application and
 * resources are captured in onAttach and the input views in onCreateView, so clicks work only
 * after both have run.
 */
package com.jalrolix.mocha.fragment.transfermoney.agency;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.google.android.material.textfield.TextInputLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.dialog.DismissListener;
import com.jalrolix.mocha.ui.dialog.EditTextDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

public class ChangePassFragment extends Fragment {
    @BindView(R.id.ab_title)
    EllipsisTextView abTitle;
    @BindView(R.id.tilNewPass)
    TextInputLayout tilNewPass;
    @BindView(R.id.tilRePass)
    TextInputLayout tilRePass;
    /**
     * Set in onCreateView and used in onDestroyView to release the bound views.
     */
    Unbinder unbinder;
    /**
     * Inner EditTexts of the two TextInputLayouts, taken in onCreateView; they stay null until the
     * view exists.
     */
    EditText newPassEdit, rePassEdit;
    private BaseSlidingFragmentActivity activity;
    private ApplicationController application;
    private Resources resources;

    /**
     * Compares trimmed text, so "abc " and "abc" count as equal. Each failing case shows the same
     * message, moves focus to the field to fix and returns false, so no request is sent.
     */
    private boolean validatePasswords() {
        String newPass = newPassEdit.getText().toString().trim();
        String rePass = rePassEdit.getText().toString().trim();


        if (TextUtils.isEmpty(newPass)) {
            activity.showErrorRes(R.string.agency_pass_not_match);
            newPassEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(rePass)) {
            activity.showErrorRes(R.string.agency_pass_not_match);
            rePassEdit.requestFocus();
            return false;
        }
        if (!newPass.equals(rePass)) {
            activity.showErrorRes(R.string.agency_pass_not_match);
            rePassEdit.requestFocus();
            return false;
        }

        return true;
    }

    public static ChangePassFragment newInstance() {
        return new ChangePassFragment();
    }

    /**
     * The token comes from the reset_pass session opened in onViewClicked. The dialog caps the
     * code at 12 characters, and its positive button sends the token and the trimmed code to
     * changeOrResetPassAgency.
     */
    private void showResetPassDialog(String token) {
        EditTextDialog editTextDialog = new EditTextDialog(activity, true);
        editTextDialog.setCheckChanged(true);
        editTextDialog.setSelectAllOnShow(true);
        editTextDialog.setDialogTitle(resources.getString(R.string.agency_reset_pass));
        editTextDialog.setMessage(resources.getString(R.string.agency_reset_pass_msg));
        editTextDialog.setHint(resources.getString(R.string.agency_input_otp));
        editTextDialog.setMaxLength(12);
        editTextDialog.setShowTopMessage(true);
        editTextDialog.setNegativeText(resources.getString(R.string.cancel));
        editTextDialog.setPositiveText(resources.getString(R.string.agency_reset_pass_btn));
        editTextDialog.setPositiveCallback(new ValueCallback3<String>() {
            @Override
            public void onValue(String opt) {
                // Trims stray spaces around the typed code before it is sent.
                opt = opt.trim();
                activity.showLoadingDialogRes("", R.string.loading);

                AvnoHelper.getInstance(application).changeOrResetPassAgency(token, opt, new AvnoHelper.SimpleCallback() {
                    @Override
                    public void onChangePassSuccess(String transactionId) {
                        super.onChangePassSuccess(transactionId);
                        // The loading dialog opened for this request is closed before the result
                        // is shown and the screen is left.
                        activity.dismissLoadingDialog();
                        activity.showErrorMessage(transactionId);
                        // Leaving through onBackPressed pops this screen once the password change
                        // has gone through.
                        activity.onBackPressed();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the dialog and screen stay, so the user can read the message
                        // and try again.
                        activity.showErrorMessage(msg);
                        activity.dismissLoadingDialog();
                    }
                });


            }
        });

        // Hides the keyboard after the dialog closes, whether by cancel or by submit.
        editTextDialog.setOnDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                activity.hideKeyboardDelayed();
            }
        });

        editTextDialog.show();
    }

    /**
     * Both buttons bound here share this handler and are told apart by view id.
     */
    @OnClick({R.id.ab_back_btn, R.id.btnVerify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            case R.id.btnVerify:
                if (validatePasswords()) {
                    activity.showLoadingDialogRes("", R.string.loading);
                    // For this session type the first, fourth and fifth arguments are empty and
                    // the new password travels in the third; the transfer screen fills the same
                    // slots with number, amount and content.
                    AvnoHelper.getInstance(application).createSessionAgency("", "reset_pass", newPassEdit.getText().toString().trim()
                            , "", "", new AvnoHelper.SimpleCallback() {
                                @Override
                                public void onCreateSessionSuccess(String token) {
                                    super.onCreateSessionSuccess(token);
                                    // The loading dialog is closed before the code dialog opens,
                                    // so the two are never shown together.
                                    activity.dismissLoadingDialog();
                                    showResetPassDialog(token);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    activity.dismissLoadingDialog();
                                    activity.showErrorMessage(msg);
                                }
                            });

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the host must be a BaseSlidingFragmentActivity, otherwise this cast throws
        // ClassCastException.
        activity = (BaseSlidingFragmentActivity) getActivity();
        application = (ApplicationController) activity.getApplication();
        resources = application.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_agency_password, container, false);
        // Binding must run before tilNewPass and tilRePass are read below, since it is what fills
        // those fields.
        unbinder = ButterKnife.bind(this, view);
        abTitle.setText(resources.getString(R.string.agency_change_pass));
        newPassEdit = tilNewPass.getEditText();
        rePassEdit = tilRePass.getEditText();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; the binding throws IllegalStateException if it is unbound a
        // second time.
        unbinder.unbind();
    }
}
