/*
 * Shows a gift's point-conversion offer and lets the user pick a number of points and redeem them.
 * After the activity is created, loadGift fetches the gift for this fragment's category, and
 * bindGift fills the views and caps the seek bar at the point balance. The two preset labels, the
 * "all" label and the seek bar all write the shared selectedPoints and the from/to preview texts.
 * The confirm button checks selectedPoints against maxPoints and opens a confirmation dialog, and
 * agreeing there calls exchangePoints. A successful redemption reloads the gift, posts a
 * ToggleState event and shows a success dialog.
 */
package com.jalrolix.mocha.module.selfcare.fragment.promotion2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.dialog.PointRedeemDialog;
import com.jalrolix.mocha.module.selfcare.dialog.RedeemSuccessDialog;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.state.ToggleState;
import com.jalrolix.mocha.module.selfcare.loyalty.LoyaltyApi;
import com.jalrolix.mocha.module.selfcare.model.SCGiftModel;
import com.jalrolix.mocha.ui.LoadingView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

import app.game.iq.http.HttpCallback;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ExchangePointFragment extends BaseSelfCareFragment implements View.OnClickListener {

    private AppCompatTextView tvChangePoint1, tvChangePoint2, tvChangePointAll,
            tvPointFrom, tvPointTo, btnConfirm, tvTitle, tvContent,
            tvCurrentPoint;
    private AppCompatSeekBar sbChangePoint;
    private String category;
    private SCGiftModel gift;
    /**
     * selectedPoints is the amount the next redemption sends. maxPoints is the balance taken from
     * the bound gift; it stays 0 until bindGift runs and is the upper bound both for the confirm
     * check and for the seek bar.
     */
    private int selectedPoints, maxPoints;
    private RoundedImageView ivCover;
    private LoadingView loadingView;

    /**
     * Sends selectedPoints as a string, together with the category, to redeemPoint. Success
     * requires "code" 200 in the JSON reply; a reply without "code" reads as 0 through optInt and
     * takes the error-toast branch.
     */
    private void exchangePoints(){
        new LoyaltyApi(applicationController).redeemPoint(new HttpCallback(){
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Logger.debug(tag, "Error chang point: ");
                activity.showToast(R.string.e601_error_but_undefined);
            }
            @Override
            public void onSuccess(String message) throws Exception {
                Logger.debug(tag, " chang point: " + message);
                JSONObject object = new JSONObject(message);
                int status = object.optInt("code");
                if (status == 200) {
                    // Reloading after a successful redemption refreshes the balance label,
                    // maxPoints and the seek bar maximum.
                    loadGift();
                    EventBus.getDefault().post(new ToggleState(true));
                    showSuccessDialog();
                } else {
                    activity.showToast(R.string.e601_error_but_undefined);
                }

            }
        }, String.valueOf(selectedPoints), category);
    }

    /**
     * A null gift leaves every view unchanged. The preset labels are fixed texts (5 → 500, 10 →
     * 1000) that agree with the rate of 100 used in onClick and in the seek bar listener.
     */
    private void bindGift(SCGiftModel gift) {
        if (gift == null) return;
        tvTitle.setText(gift.getGiftName());
        ImageBusiness.loadImage21x9(gift.getBanner(), ivCover);
        tvChangePoint1.setText("5" + " " + activity.getString(R.string.sc_unit_point) + " = " + "500" + " " + gift.getGiftUnit());
        tvChangePoint2.setText("10" + " " + activity.getString(R.string.sc_unit_point) + " = " + "1000" + " " + gift.getGiftUnit());
        tvContent.setText(gift.getDescription());
        tvPointFrom.setText("0" + " " + gift.getGiftUnitBase());
        // The cast narrows the gift's point value to int, and that value becomes both the balance
        // shown and the confirm limit.
        maxPoints = (int)gift.getPointValue();
        tvCurrentPoint.setText(maxPoints + " " + activity.getString(R.string.sc_unit_point));
        // The bar then runs from 0 to maxPoints, so dragging alone cannot select more than the
        // balance.
        sbChangePoint.setMax(maxPoints);
    }

    private void setListeners() {
        tvChangePoint1.setOnClickListener(this);
        tvChangePoint2.setOnClickListener(this);
        tvChangePointAll.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // Every progress change, whether from the user or from code, overwrites selectedPoints and
        // clears all three preset highlights. For example, progress 7 shows "7" points and "700"
        // gift units. The preview texts change only when a gift is loaded, but selectedPoints is
        // updated either way.
        sbChangePoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 1 point = 100 gift units
                int rate = 100;
                int money = progress * rate;
                if (gift != null) {
                    tvPointFrom.setText(progress + " " + activity.getString(R.string.sc_unit_point));
                    tvPointTo.setText(money + " " + gift.getGiftUnit());
                }

                tvChangePoint1.setSelected(false);
                tvChangePoint2.setSelected(false);
                tvChangePointAll.setSelected(false);
                selectedPoints = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void bindViews(View view) {
        tvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
        tvContent = (AppCompatTextView) view.findViewById(R.id.tv_content);
        tvChangePoint1 = (AppCompatTextView) view.findViewById(R.id.tv_change_point1);
        tvChangePoint2 = (AppCompatTextView) view.findViewById(R.id.tv_change_point2);
        tvPointFrom = (AppCompatTextView) view.findViewById(R.id.tv_point_from);
        tvPointTo = (AppCompatTextView) view.findViewById(R.id.tv_point_to);
        sbChangePoint = (AppCompatSeekBar) view.findViewById(R.id.sb_change_point);
        btnConfirm = (AppCompatTextView) view.findViewById(R.id.btn_confirm);
        tvChangePointAll = (AppCompatTextView) view.findViewById(R.id.tv_change_point_all);
        ivCover = (RoundedImageView) view.findViewById(R.id.iv_cover);
        tvCurrentPoint = (AppCompatTextView) view.findViewById(R.id.tv_current_point);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view_tab);
    }

    private void setupViews() {
    }

    /**
     * The spinner shows first. onFailure hides it, and a successful reply has its "data" field
     * parsed into an SCGiftModel by Gson. The gift field is replaced even when the parse yields
     * null, in which case the loading view is hidden without showing content.
     */
    private void loadGift() {
        loadingView.showLoading();
        new LoyaltyApi(applicationController).getGiftInfo(new HttpCallback() {

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onFailure(String message) {
                loadingView.hideLoading();
                super.onFailure(message);
            }

            @Override
            public void onSuccess(String message) throws Exception {
                Logger.debug(tag, "Data: " + message);
                JSONObject response = new JSONObject(message);
                gift = applicationController.getGson().fromJson(response.optString("data"),
                        SCGiftModel.class);
                if (gift == null) {
                    loadingView.hideLoading();
                } else {
                    loadingView.showContent();
                    bindGift(gift);
                }
            }
        }, this.category, "1");
    }

    /**
     * The category is kept in a plain field and also in the arguments Bundle.
     */
    public static ExchangePointFragment newInstance(String category) {
        ExchangePointFragment exchangePointFragment = new ExchangePointFragment();
        exchangePointFragment.setCategory(category);
        Bundle args = new Bundle();
        // The Bundle copy lets onActivityCreated recover the category when the system recreates
        // this fragment through the no-arg constructor and the field starts out null.
        args.putString("category", category);
        exchangePointFragment.setArguments(args);
        return exchangePointFragment;
    }

    /**
     * The dialog receives selectedPoints as the quantity and maxPoints as a string through
     * setItemName. Unit and currency are set only once a gift has loaded.
     */
    private void showConfirmDialog() {
        PointRedeemDialog dialog = new PointRedeemDialog();
        dialog.setQuantity(selectedPoints);
        dialog.setItemName(String.valueOf(this.maxPoints));
        if (gift != null) {
            dialog.setUnit(activity.getString(R.string.sc_unit_point));
            dialog.setCurrency(gift.getGiftUnit());
        }

        dialog.setListener(new PointRedeemDialog.RedeemListener() {
            @Override
            public void onLeftClick() {
                // Cancelling flips btnConfirm's selected state again, which undoes the toggle made
                // in onClick just before the dialog opened.
                btnConfirm.setSelected(!btnConfirm.isSelected());
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                exchangePoints();
                dialog.dismiss();
            }
        });
        // Because the dialog is not cancelable, back presses and outside touches do not close it,
        // so only its two buttons can.
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), tag);
    }

    private void showSuccessDialog() {
        RedeemSuccessDialog dialog = new RedeemSuccessDialog();
        // The category goes to the dialog as its type. Choosing its action dismisses it and, only
        // when the host is a TabSelfCareActivity, calls showFragmentType22 with null.
        dialog.setType(category);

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
        dialog.show(getChildFragmentManager(), tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_child_telecom_promotion;
    }

    @Override
    public String getTagName() {
        return getClass().getName();
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The field wins when it was set by newInstance. The arguments are used only when it is
        // null.
        if (category == null && getArguments() != null) {
            category = getArguments().getString("category");
        }
        // The gift is fetched every time the activity-created callback runs, after onCreateView
        // has bound the views that loadGift and bindGift touch.
        loadGift();
    }

    @Override
    public void onClick(View v) {
        int rate = 100; // 1 point = 100 gift units
        switch (v.getId()) {
            case R.id.tv_change_point1:
                // Each preset toggles its own highlight and clears the other two, but it sets
                // selectedPoints to its amount even when the tap removes the highlight. For
                // example, 5 × 100 previews 500 gift units.
                tvChangePoint1.setSelected(!tvChangePoint1.isSelected());
                tvChangePoint2.setSelected(false);
                tvChangePointAll.setSelected(false);
                selectedPoints = 5;
                int money = selectedPoints * rate;
                if (gift != null) {
                    tvPointFrom.setText(selectedPoints + " " + activity.getString(R.string.sc_unit_point));
                    tvPointTo.setText(money + " " + gift.getGiftUnit());
                }
                break;
            case R.id.tv_change_point2:
                tvChangePoint2.setSelected(!tvChangePoint2.isSelected());
                tvChangePoint1.setSelected(false);
                tvChangePointAll.setSelected(false);
                selectedPoints = 10;
                money = selectedPoints * rate;
                if (gift != null) {
                    tvPointFrom.setText(selectedPoints + " " + activity.getString(R.string.sc_unit_point));
                    tvPointTo.setText(money + " " + gift.getGiftUnit());
                }
                break;
            case R.id.tv_change_point_all:
                tvChangePointAll.setSelected(!tvChangePointAll.isSelected());
                tvChangePoint2.setSelected(false);
                tvChangePoint1.setSelected(false);
                // Without a loaded gift, only the highlights change and selectedPoints keeps its
                // previous value.
                if (gift != null) {
                    selectedPoints = (int) gift.getPointValue();
                    money = selectedPoints * rate;
                    tvPointFrom.setText(selectedPoints + " " + activity.getString(R.string.sc_unit_point));
                    tvPointTo.setText(money + " " + gift.getGiftUnit());
                }
                break;
            case R.id.btn_confirm:
                // For example, with maxPoints 8 the 5 preset passes and the 10 preset is rejected
                // with a toast. Before a gift loads, maxPoints is 0, so every confirm is rejected.
                if (selectedPoints > 0 && selectedPoints <= this.maxPoints) {
                    btnConfirm.setSelected(!btnConfirm.isSelected());
                    showConfirmDialog();
                } else {
                    activity.showToast("Vui lòng nhập số điểm cần đổi!");
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews must run before setListeners, because the listeners attach to the fields it
        // fills. Data loading waits for onActivityCreated.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        setupViews();
        setListeners();
        return view;
    }
}
