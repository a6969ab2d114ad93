/*
 * Presents up to three introductory rows plus one action button, which lets the user either delete
 * the current number or start buying one. newInstance stores a list of AvnoIntro items under
 * "info", onCreateView reads it and sets up the action bar, and onResume fills the rows and the
 * button label. The button's behaviour follows whether the account currently has a stored number.
 * A deletion calls the helper, clears the number in the saved user info and finishes the activity,
 * while a purchase starts AVNOActivity.
 */
package com.jalrolix.mocha.fragment.avno;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.listener.ResultCallback;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.AVNOActivity;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.avno.AvnoIntro;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

public class PreSelectNumberAVNOFragment extends Fragment {

    private static final String TAG = PreSelectNumberAVNOFragment.class.getSimpleName();
    Unbinder unbinder;

    @BindView(R.id.tvTitle1)
    TextView tvTitle1;

    @BindView(R.id.tvDesc1)
    TextView tvDesc1;

    @BindView(R.id.rl1)
    LinearLayout rl1;

    @BindView(R.id.tvTitle2)
    TextView tvTitle2;

    @BindView(R.id.tvDesc2)
    TextView tvDesc2;

    @BindView(R.id.rl2)
    LinearLayout rl2;

    @BindView(R.id.tvTitle3)
    TextView tvTitle3;

    @BindView(R.id.tvDesc3)
    TextView tvDesc3;

    @BindView(R.id.rl3)
    LinearLayout rl3;

    @BindView(R.id.tvView)
    RoundTextView tvView;

    private BaseSlidingFragmentActivity activity;
    private ApplicationController applicationController;
    private Resources resources;

    /**
     * Read once from the arguments, and replaced with an empty list when missing, so bindRows can
     * always call size() on it.
     */
    private ArrayList<AvnoIntro> infoList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires a BaseSlidingFragmentActivity host, and the fields set here are used by every
        // later method, including the click handler.
        activity = (BaseSlidingFragmentActivity) getActivity();
        applicationController = (ApplicationController) activity.getApplication();
        resources = applicationController.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pre_select_number_avno, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        if(getArguments() != null) {
            try {
                // Unchecked cast from the Serializable argument; a failure is logged and leaves
                // infoList null for the fallback below.
                infoList = (ArrayList<AvnoIntro>) getArguments().getSerializable("info");
            } catch (Exception e) {
                Logger.d(TAG, "Exception", e);
            }
        }
        // The empty list is assigned before going back so that a later onResume, which binds the
        // rows, finds a list with size zero instead of null.
        if(infoList == null) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            infoList = new ArrayList<>();
            activity.onBackPressed();
        }

        initActionBar(rootView);
        return rootView;
    }

    /**
     * Rows are only ever made visible, never hidden here, so their hidden state comes from the
     * layout. For example, a list of two items shows rows 1 and 2 and leaves row 3 as the layout
     * defines it, and items after the third are ignored.
     */
    private void bindRows() {
        if(infoList.size() >= 1) {
            rl1.setVisibility(View.VISIBLE);
            AvnoIntro info = infoList.get(0);
            tvTitle1.setText(info.getTitle());
            tvDesc1.setText(info.getDescription());
        }

        if(infoList.size() >= 2) {
            rl2.setVisibility(View.VISIBLE);
            AvnoIntro info = infoList.get(1);
            tvTitle2.setText(info.getTitle());
            tvDesc2.setText(info.getDescription());
        }

        if(infoList.size() >= 3) {
            rl3.setVisibility(View.VISIBLE);
            AvnoIntro info = infoList.get(2);
            tvTitle3.setText(info.getTitle());
            tvDesc3.setText(info.getDescription());
        }
        // A non-empty stored number switches the button to delete, and an empty or missing one
        // switches it to buy, matching the branches in onViewClicked.
        if(!TextUtils.isEmpty(applicationController.getAccountBusinessSafe().getAvnoNumber())) {
            tvView.setText(resources.getString(R.string.avno_delete_number));
        } else {
            tvView.setText(resources.getString(R.string.avno_buy_number));
        }
    }

    public static PreSelectNumberAVNOFragment newInstance(ArrayList<AvnoIntro> info) {
        PreSelectNumberAVNOFragment fragment = new PreSelectNumberAVNOFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Binding on every resume refreshes the button label when the user returns from the purchase
     * screen with a new number.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindRows();
    }

    private void initActionBar(View rootView) {
        ((ImageView) rootView.findViewById(R.id.ab_back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        ((EllipsisTextView) rootView.findViewById(R.id.ab_title)).setText(resources.getString(R.string.avno_number_mocha));
        ((ImageView) rootView.findViewById(R.id.ab_more_btn)).setVisibility(View.GONE);
    }

    @OnClick(R.id.tvView)
    public void onViewClicked() {
        // The stored number is read again at the moment of the tap, so the action follows the
        // current account state rather than the label shown.
        if(!TextUtils.isEmpty(applicationController.getAccountBusinessSafe().getAvnoNumber())) {
            // delete number
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
            // The delete message is a format string that takes the current number.
            confirmDialog.setMessage(String.format(resources.getString(R.string.avno_msg_delete_number), applicationController.getAccountBusinessSafe().getAvnoNumber()));
            confirmDialog.setPositiveText(resources.getString(R.string.ok));
            confirmDialog.setNegativeText(resources.getString(R.string.cancel));
            confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
                @Override
                public void onValue(Object result) {
                    activity.showLoadingDialogRes("", R.string.loading);
                    // The number is read once more when the dialog is confirmed and passed to the
                    // helper, which reports back through one of the two callbacks below.
                    AvnoHelper.getInstance(applicationController).deleteAvnoNumber(applicationController.getAccountBusinessSafe().getAvnoNumber(), new ResultCallback() {
                        @Override
                        public void onSuccess(String s) {
                            activity.dismissLoadingDialog();
                            // Shows the success text returned by the call through the
                            // error-message display, then updates local state.
                            activity.showErrorMessage(s);
                            // update local
                            UserInfo2 userInfo = applicationController.getAccountBusinessSafe().getUserInfo();
                            // Storing an empty string makes every isEmpty check in this screen
                            // treat the account as having no number.
                            userInfo.setAvnoNumber("");
                            applicationController.getAccountBusinessSafe().saveUserInfo(userInfo);
                            activity.finish();
                        }

                        @Override
                        public void onFailure(int code, String error) {
                            // On failure the loading dialog is closed and the error is shown,
                            // leaving the stored number and the screen unchanged.
                            activity.dismissLoadingDialog();
                            activity.showErrorMessage(error);
                        }
                    });
                }
            });
            confirmDialog.show();
        } else {
            // buy number
            Intent intent = new Intent(activity, AVNOActivity.class);
            // Passes the integer 2 under the "data" key for AVNOActivity to read when it starts.
            intent.putExtra("data", 2);
            activity.startActivity(intent);
        }
    }
}
