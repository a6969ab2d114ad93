/*
 * Lists the point tasks and gifts the user can exchange for one point type, taken from the
 * "TYPE_SPOINT" argument ("0" when missing). onCreateView binds the views, creates the API client
 * and loads the list. A successful response refills the shared items list behind the adapter and,
 * for type "0", stores the balance in AccumulateManager. A click branches on the model's gift
 * type: type 2 opens a deep link, an amount dialog, a conversion dialog or a direct gift exchange,
 * and type 3 asks for confirmation before changeGift. Exchanges may go through a captcha, or
 * through an OTP step via ExchangeResultListener, and success refreshes the activity's fragments.
 */
package com.jalrolix.mocha.module.spoint.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.game.iq.http.HttpCallback;
import app.util.ListUtils;

import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.accumulatepoint.AccumulatePointItem;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AccumulateManager;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.spoint.SpointActivity;
import com.jalrolix.mocha.module.spoint.SpointItemListener;
import com.jalrolix.mocha.module.spoint.list.SpointAdapter;
import com.jalrolix.mocha.module.spoint.network.model.SpointModel;
import com.jalrolix.mocha.module.spoint.network.response.SpointResponse;
import com.jalrolix.mocha.module.spoint.request.SpointApi;
import com.jalrolix.mocha.ui.dialog.ConvertSpointDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.dialog.CaptchaDialog;
import com.jalrolix.mocha.v5.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpointFragment extends Fragment implements SpointItemListener {

    private List<AccumulatePointItem> items;
    private RecyclerView recyclerView;
    private AppCompatTextView balanceText, phoneText;
    private SpointAdapter adapter;
    /**
     * Data from the last successful load; it stays null until then, and item clicks are ignored
     * while it is null.
     */
    private SpointModel spointModel;
    private UserInfo2 user;
    private SpointApi spointService;
    /**
     * Package-visible so ExchangeResultListener and ExchangeOtpDialog can reach the host's loading
     * and error dialogs.
     */
    SpointActivity activity;
    /**
     * Sent with getPointList; "0" also picks the phone label and turns on balance storage.
     */
    private String typeSpoint = "0";
    /**
     * Only the first load shows the activity's loading view; later reloads update the list in
     * place.
     */
    private boolean loaded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spoint, container, false);
        // Must be set before initViews, which hands it to the layout manager and adapter.
        activity = (SpointActivity) getActivity();
        initViews(view);
        // Must follow initViews, which creates spointService and the list this call uses.
        loadSpoint();
        initListeners();

        return view;
    }

    private void initViews(View view) {
        balanceText = view.findViewById(R.id.tv_spoint);
        recyclerView = view.findViewById(R.id.recycler_view);
        phoneText = view.findViewById(R.id.tv_phone_number);

        // A missing key keeps the default "0".
        if (getArguments() != null) {
            typeSpoint = getArguments().getString("TYPE_SPOINT", "0");
        }

        CustomLinearLayoutManager layoutManager =
            new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // bindSpoint clears and refills this same list, then calls notifyDataSetChanged on the
        // adapter built from it.
        items = new ArrayList<>();
        adapter = new SpointAdapter(activity, items, this);
        recyclerView.setAdapter(adapter);


        user = ApplicationController.getInstance().getAccountBusinessSafe().getCurrentUser();
        // Any type other than "0" uses the plus label for the phone number.
        if ("0".equals(typeSpoint)) {
            String name = String.format(activity.getString(R.string.number_spoint), user.getPhoneNumber());
            phoneText.setText(TextHelper.fromHtml(name));
        } else {
            String name = String.format(activity.getString(R.string.number_spoint_plus), user.getPhoneNumber());
            phoneText.setText(TextHelper.fromHtml(name));
        }

        spointService = new SpointApi(ApplicationController.getInstance());

    }

    public static SpointFragment newInstance(String typeSpoint) {
        SpointFragment fragment = new SpointFragment();
        Bundle args = new Bundle();
        args.putString("TYPE_SPOINT", typeSpoint);
        fragment.setArguments(args);
        return fragment;
    }

    public void loadSpoint() {
        if (!loaded) {
            activity.showLoading();
            loaded = true;
        }

        spointService.getPointList(new HttpCallback() {
            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                activity.showErrorView();
            }

            @Override
            public void onSuccess(String response) throws Exception {
                SpointResponse spointResponse = new Gson().fromJson(response, SpointResponse.class);
                // Only a "200" code replaces the model and list; other codes still hide the empty
                // views and leave the previous rows.
                if (spointResponse.getCode().equals("200")) {
                    spointModel = spointResponse.getData();
                    bindSpoint(spointModel);
                }
                activity.hideEmptyViews();
            }
        }, typeSpoint);
    }

    private void initListeners() {

    }

    /**
     * Builds the rows; e.g. 3 tasks and 2 gifts give a title row, 3 tasks, an empty code-2 row, a
     * second title row and 2 gifts, 8 rows in all.
     */
    private void bindSpoint(SpointModel model) {
        if (model == null) {
            return;
        }
        if ("0".equals(typeSpoint)) {
            // Only the type "0" balance goes to AccumulateManager, turned into a string by
            // concatenation.
            AccumulateManager.getInstance(ApplicationController.getInstance()).setPoint(model.getBalance() + "");
        }
        // Cleared first so a reload doesn't duplicate rows; a section whose list is empty is left
        // out with its title.
        items.clear();
        balanceText.setText(model.getBalanceDesc() + activity.getString(R.string.spoint));

        if (model.getListTask().size() > 0) {
            items.add(new AccumulatePointItem(activity.getString(R.string.accumulate_tab_make), 1));
            items.addAll(model.getListTask());
        }
        if (model.getListGifChange().size() > 0) {
            items.add(new AccumulatePointItem("", 2));
            items.add(new AccumulatePointItem(activity.getString(R.string.accumulate_tab_exchange), 1));
            items.addAll(model.getListGifChange());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AccumulatePointItem item) {

        if (spointModel == null) return;

        // For gift type 2 a deep link wins; otherwise item type 2 opens the amount dialog, type 1
        // the conversion dialog and any other type a direct gift exchange.
        if (spointModel.getGifType() == 2) {
            if (!TextUtils.isEmpty(item.getDeepLink())) {
                DeeplinkHandler.getInstance().openUrl(activity, item.getDeepLink());
            } else {
                if (item.getType() == 2) {
                    showChangeSpointDialog(item);
                } else if (item.getType() == 1) {
                    String des = spointModel.getBalanceDesc();
                    // A balance text of "0" means there is nothing to convert, so no dialog opens.
                    if ("0".equals(des)) {
                        activity.showErrorRes(R.string.accumulate_no_spoint);
                        return;
                    }
                    ConvertSpointDialog dialog = new ConvertSpointDialog(activity, true);
                    dialog.setMessageTop(String.format(activity.getString(R.string.accumulate_enter_spoint_des), des));
                    dialog.setTitleText(activity.getString(R.string.accumulate_enter_spoint));
                    dialog.setNegativeText(activity.getString(R.string.accumulate_cancel));
                    dialog.setMinimumValue(spointModel.getBalance());
                    dialog.setPositiveText(activity.getString(R.string.accumulate_exchange));
                    dialog.setPositiveCallback(new ValueCallback3<String>() {
                        @Override
                        public void onValue(String content) {
                            // First attempt, so OTP and sid are empty; an OTP retry comes back in
                            // through ExchangeOtpDialog with both filled.
                            exchangeViettelPlus(item, content, "", "");
                        }
                    });
                    dialog.show();
                } else {
                    exchangeGift(item);
                }
            }
        } else if (spointModel.getGifType() == 3) {
            showConfirmDialog(item);
        }
    }

    /**
     * Serves both the first attempt and the OTP retry; the OTP is also passed as the listener's
     * extra, which sets the text of any further OTP dialog.
     */
    void exchangeViettelPlus(AccumulatePointItem gift, String amount, String otp, String sid) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        AccumulateManager.getInstance(ApplicationController.getInstance()).convertSpointToViettelPlus(amount, gift, otp, sid, new ExchangeResultListener(this, amount, gift, otp));
    }

    private void exchangeGift(AccumulatePointItem gift) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        AccumulateManager.getInstance(ApplicationController.getInstance()).convertGiftPoint(gift, new AccumulateManager.ConvertCallback() {

            @Override
            public void onFailureWithTransId(int code, String message, String transId) {

            }

            // Unlike the conversion path, an error with no message falls back to the generic
            // undefined-error text.
            @Override
            public void onError(int code, String message) {
                activity.dismissLoadingDialog();
                if (!TextUtils.isEmpty(message)) {
                    activity.showMessageOnUi(message, 1);
                } else {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            }

            @Override
            public void onSuccess(String message) {
                activity.showMessageOnUi(message, 1);
                activity.dismissLoadingDialog();
                activity.refreshFragments();
            }
        });
    }

    /**
     * Code 200 shows the amount and refreshes; 202 returns a captcha image with a new sid, and the
     * user's answer calls this method again with them; other codes show desc. This repeats for as
     * long as the server answers 202.
     */
    private void exchangeSpoint(int point, long giftId, String sid, String captcha) {
        spointService.convertSpoint(new HttpCallback() {
            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                String desc = jsonObject.optString("desc");

                if (code == 200) {
                    // E.g. point 500 is put into the success text as "500".
                    String messageSuccess = String.format(activity.getString(R.string.change_succesful_spoint), "" + point);
                    activity.showToastOnMainThread(messageSuccess);

                    activity.refreshFragments();
                } else if (code == 202) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    String image = jsonData.getString("image");
                    String newSid = jsonData.getString("sid");
                    showCaptchaDialog(point, giftId, image, newSid);
                } else {
                    activity.showMessageOnUi(desc, 1);
                }
            }
        }, point, giftId, sid, captcha);
    }

    /**
     * showConfirmDialog already showed the loading dialog, and both callbacks dismiss it; a 202
     * only dismisses it, with no message.
     */
    private void queryExchange(long giftId) {
        spointService.changeGift(new HttpCallback() {
            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                activity.showErrorRes(R.string.e601_error_but_undefined);
                activity.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) throws Exception {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                String desc = jsonObject.optString("desc");

                if (code == 200) {
                    activity.showToastOnMainThread(desc);
                    activity.refreshFragments();
                } else if (code != 202) {
                    activity.showErrorMessage(desc);
                }
                activity.dismissLoadingDialog();
            }
        }, giftId);
    }

    /**
     * Puts a fresh image for the same sid into the captcha dialog's view; only success is handled,
     * and a non-200 code keeps the old image.
     */
    private void loadCaptcha(String sid, AppCompatImageView imageView) {
        spointService.getCaptcha(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                jsonObject.optString("desc");

                if (code == 200) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    String image = jsonData.getString("image");
                    jsonData.getString("sid");

                    imageView.setImageBitmap(ListUtils.base64ToBitmap(image));
                }
            }
        }, sid);
    }

    private void showCaptchaDialog(int point, long giftId, String image, String sid) {
        CaptchaDialog dialog = new CaptchaDialog(activity, false);
        dialog.setCaptchaBitmap(ListUtils.base64ToBitmap(image));
        dialog.setListener(new CaptchaDialog.CaptchaDialogListener() {
            @Override
            public void onLeftClicked() {

            }

            @Override
            public void onRightClicked(String code) {
                // An empty answer or a non-positive point value is ignored, and the dialog stays
                // as the CaptchaDialog leaves it.
                if (!TextUtils.isEmpty(code) && point > 0) {
                    exchangeSpoint(point, giftId, sid, code);
                }
            }

            @Override
            public void onReloadCaptcha(AppCompatImageView imageView) {
                loadCaptcha(sid, imageView);
            }
        });

        dialog.show();
    }

    /**
     * Asks for the number of points to exchange for the item and submits it through
     * exchangeSpoint, which may lead to the captcha.
     */
    private void showChangeSpointDialog(AccumulatePointItem item) {
        Dialog dialog = new Dialog(activity, R.style.DialogFullscreen);
        dialog.setContentView(R.layout.dialog_change_spoint);

        AppCompatTextView tvInputPoint = dialog.findViewById(R.id.tv_input_money);
        AppCompatButton btnCancel = dialog.findViewById(R.id.btnLeft);
        AppCompatButton btnChange = dialog.findViewById(R.id.btnRight);
        EditText edtInputPoint = dialog.findViewById(R.id.edt_input_money);
        AppCompatTextView tvMessage = dialog.findViewById(R.id.tvMessage);
        AppCompatTextView tvShortCut = dialog.findViewById(R.id.tvShortCut);
        LinearLayout llInput = dialog.findViewById(R.id.ll_input);

        tvMessage.setText(TextHelper.fromHtml(String.format(activity.getString(R.string.content_dialog_spoint), spointModel.getBalanceDesc())));

        edtInputPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any input switches the field to its active state and hides the hint; clearing
                // the text doesn't switch it back.
                if (s.length() > 0) {
                    tvInputPoint.setVisibility(View.VISIBLE);
                    tvShortCut.setVisibility(View.GONE);
                    llInput.setActivated(true);
                    llInput.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A balance text of "0" blocks the exchange before the input is checked.
                if ("0".equals(spointModel.getBalanceDesc())) {
                    activity.showErrorRes(R.string.accumulate_no_spoint);
                    return;
                }

                // Empty input marks the field as selected, its error state, and shows the hint.
                if (TextUtils.isEmpty(edtInputPoint.getText().toString().trim())) {
                    llInput.setSelected(true);
                    tvShortCut.setVisibility(View.VISIBLE);
                    return;
                }

                // parseInt throws NumberFormatException for text that isn't an integer within int
                // range.
                int expectPoint = Integer.parseInt(edtInputPoint.getText().toString().trim());

                if (spointModel.getBalance() < expectPoint) {
                    activity.showErrorRes(R.string.toast_limit_spoint);
                } else {
                    // The amount must be a positive multiple of 100 and no more than the balance;
                    // e.g. with balance 450, 300 passes, 250 or 0 flags the field, and 500 shows
                    // the limit error.
                    if (expectPoint > 0 && expectPoint % 100 == 0) {
                        // call api
                        exchangeSpoint(expectPoint, item.getId(), "", "");
                        // Closed as soon as the request is sent; the result arrives later as a
                        // toast, a captcha or a message.
                        dialog.dismiss();
                    } else {
                        llInput.setSelected(true);
                        tvShortCut.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Only cancel or a valid submit closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Used for gift type 3; the title and confirmation text come from the item, and any selected
     * option starts the exchange.
     */
    public void showConfirmDialog(AccumulatePointItem item) {
        ConfirmDialog dialog =
            ConfirmDialog.newInstance(item.getFakeMoTitle(), item.getFakeMoConfirm(), 0, R.string.s_cancel_dialog, R.string.s_pay);
        dialog.setListener(new BaseDialog.Listener() {
            @Override
            public void onOptionSelected(int option) {
                activity.showLoadingDialogRes("", R.string.loading);
                queryExchange(item.getId());
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        // The child fragment manager ties the dialog to this fragment's lifecycle.
        dialog.show(getChildFragmentManager(), "");
    }
}
