/*
 * Shows one redeemable gift taken from the fragment arguments and lets the user spend points on
 * it. onCreateView finds the views, fills them from the "DATA" argument and then wires the clicks.
 * fillGiftData must run after bindViews because it writes into the views found there, and the
 * confirm click reads the gift field that fillGiftData sets. Confirming sends the gift's point
 * count and upper-cased name to the loyalty API. A response code of 200 opens a success dialog
 * that cannot be cancelled and posts a ToggleState(true) on the default EventBus; any other result
 * shows a generic error.
 */
package com.jalrolix.mocha.module.selfcare.fragment.promotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.dialog.RedeemSuccessDialog;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.state.ToggleState;
import com.jalrolix.mocha.module.selfcare.loyalty.LumitelLoyaltyApi;
import com.jalrolix.mocha.module.selfcare.model.SCGiftModel;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.game.iq.http.HttpCallback;

public class PromotionDetailFragment extends BaseSelfCareFragment {
    private AppCompatImageView backButton;
    private AppCompatTextView titleView;
    private AppCompatTextView contentView;
    private AppCompatTextView changePointView;
    private AppCompatTextView expireDateView;
    private SCGiftModel gift;
    private RoundTextView confirmButton;

    /**
     * Shows a loading dialog and then calls redeemPoint with the callback first and point and name
     * after it. onCompleted dismisses the dialog. A transport failure and a non-200 code both end
     * in the same e601 error string.
     */
    private void submitPointChange(String point, String name) {
        activity.showLoadingDialogRes("", R.string.loading);
        final LumitelLoyaltyApi api = new LumitelLoyaltyApi(applicationController);
        api.redeemPoint(new HttpCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                activity.dismissLoadingDialog();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Logger.log(logTag, "Error chang point: ");
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                Logger.log(logTag, " chang point: " + response);
                JSONObject object = new JSONObject(response);
                // optInt returns 0 when "code" is absent or not numeric, so such a response takes
                // the error branch rather than throwing.
                int responseCode = object.optInt("code");
                if (responseCode == 200) {
                    showChangePointDialog();
                    // Posted after the success dialog is shown, so any subscriber registered for
                    // ToggleState on the default bus sees it only after a 200 response.
                    ToggleState state = new ToggleState(true);
                    EventBus.getDefault().post(state);
                } else {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }

            }
        }, point, name);

    }

    private void bindEvents() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no gift in the arguments the tap does nothing. The point is sent as its
                // decimal string, so 500 becomes "500". The name is upper-cased here, the same
                // form showChangePointDialog passes to the dialog.
                if (gift != null) {
                    submitPointChange(String.valueOf(gift.getPoint()), gift.getName().toUpperCase());
                }
            }
        });
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        changePointView = view.findViewById(R.id.tv_change_point);
        expireDateView = view.findViewById(R.id.tv_expire_date);
        confirmButton = view.findViewById(R.id.btn_confirm);
    }

    /**
     * Reads the Serializable stored under "DATA". With no arguments or no such key, gift stays
     * null and the views keep their layout text. For example, point 100, cost 10 and unit "MB"
     * give the line "100 <sc_point text> = 10 MB".
     */
    private void fillGiftData() {
        Bundle args = getArguments();
        if (args != null) {
            gift = (SCGiftModel) args.getSerializable("DATA");
            if (gift != null) {
                titleView.setText(gift.getGiftName());
                contentView.setText(gift.getDescription());
                String expireBody = String.format(activity.getString(R.string.sc_expire_date_rank),
                        gift.getExpiredDate());
                expireDateView.setText(expireBody);
                String changePoint = gift.getPoint() + " " + activity.getString(R.string.sc_point)
                        + " = " + gift.getGiftCost() + " " + gift.getGiftUnit();
                changePointView.setText(changePoint);
            }
        }
    }

    /**
     * The bundle should carry the gift under "DATA"; without it the screen shows no gift and
     * confirm is inert.
     */
    public static PromotionDetailFragment newInstance(Bundle bundle) {
        PromotionDetailFragment fragment = new PromotionDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Because the dialog cannot be cancelled, the user leaves it through its select action. That
     * action dismisses the dialog and, only when hosted by TabSelfCareActivity, opens
     * showFragmentType22 with no bundle.
     */
    private void showChangePointDialog() {
        RedeemSuccessDialog dialog = new RedeemSuccessDialog();
        if (gift != null) {
            dialog.setType(gift.getName().toUpperCase());
        }
        dialog.setListener(new RedeemSuccessDialog.RedeemSuccessListener() {
            @Override
            public void onSelect() {
                dialog.dismiss();
                if (activity instanceof TabSelfCareActivity) {
                    ((TabSelfCareActivity) activity).showFragmentType22(null);
                }
            }
        });
        dialog.setCancelable(false);
        // Shown through the child fragment manager, so it belongs to this fragment, and it is
        // tagged with logTag.
        dialog.show(getChildFragmentManager(), logTag);
    }

    @Override
    public String getFragmentTag() {
        // The tag is the fully qualified class name, so it is unique per fragment class rather
        // than per instance.
        return getClass().getName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_lumitel_promotion;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three calls below must keep this order: the views come first, then the data that
        // fills them, then the listeners that read that data.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        fillGiftData();
        bindEvents();
        return view;
    }
}
