/*
 * Shows the winners screen of a quiz match. On view creation it binds the views, sets up the
 * winner list and shows a loading dialog. It then asks the game socket for the match report, using
 * the game id from the hosting activity and the match id from the arguments. handleWinnersResponse
 * parses the JSON reply, fills the prize texts and hands the parsed winners to the adapter, or
 * offers a retry dialog on an empty reply. The winners field is shared by the adapter setup, the
 * item click handler and the response handler. Sharing captures the activity's parent view with
 * the action row hidden.
 */
package com.jalrolix.mocha.fragment.viettelIQ;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.ListUtils;
import app.util.Logger;

import api.callback.GameSocketSender;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ViettelIQActivity;
import com.jalrolix.mocha.adapter.GameIQWinnerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog2;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WinViettelIQFragment extends Fragment {

    private static final String TAG = WinViettelIQFragment.class.getSimpleName();
    @BindView(R.id.tv_number_win)
    TextView tvNumberWin;
    @BindView(R.id.tv_total_prize_value)
    TextView tvTotalPrizeValue;
    @BindView(R.id.win_recycler_view)
    RecyclerView winRecyclerView;
    @BindView(R.id.tv_share_facebook)
    RoundTextView tvShareFacebook;
    @BindView(R.id.tvNextTimeEvent)
    TextView tvNextTimeEvent;
    @BindView(R.id.root_info)
    Space rootInfo;
    @BindView(R.id.tvRule)
    RoundTextView tvRule;

    private ViettelIQActivity activity;
    private ApplicationController application;
    private FeedItemHelper userInfoHelper;
    private GameIQWinnerAdapter winnerAdapter;
    /**
     * The adapter starts out backed by this same list object. handleWinnersResponse replaces it
     * with a freshly parsed list, and the click handler indexes into whatever this field holds at
     * click time.
     */
    private ArrayList<UserInfo> winners = new ArrayList<>();
    Unbinder unbinder;
    @BindView(R.id.rlAction)
    RelativeLayout rlAction;

    /**
     * Read from the arguments in onCreate and sent with the report request.
     */
    private String matchId;
    /**
     * Page opened by the rule button. It is overwritten by the response's rulesUrl, which falls
     * back to this same value when that key is absent.
     */
    private String rulesUrl = "http://app-home.example";


    /**
     * Must run after ButterKnife binding, because it uses winRecyclerView.
     */
    private void initView() {
        winRecyclerView.setLayoutManager(new LinearLayoutManager(application, RecyclerView.VERTICAL, false));
        winnerAdapter = new GameIQWinnerAdapter(winners, application);
        winRecyclerView.setAdapter(winnerAdapter);
        winnerAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                // The clicked row is looked up by position in the winners field. The two flags are
                // set to fixed values before the helper opens the profile.
                UserInfo userInfo = winners.get(position);
                userInfo.setUser_type(0);
                userInfo.setStateMocha(1);
                userInfoHelper.openUserProfile(userInfo);
            }

            @Override
            public void onItemLongClick(View view, int position, Object o) {

            }
        });
    }

    /**
     * Hides the action row so its buttons stay out of the image, then draws the activity's parent
     * view into a bitmap sized short side by long side. RGB_565 takes 2 bytes per pixel with no
     * alpha, so 1080x1920 needs about 4 MB. The caller must make the row visible again.
     */
    private Bitmap captureScreenshot() {
        rlAction.setVisibility(View.GONE);
        Bitmap bitmap = Bitmap.createBitmap(
                application.getScreenShortSide(), application.getScreenLongSide(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        activity.getParentView().draw(canvas);
        return bitmap;
    }

    public WinViettelIQFragment() {
    }

    /**
     * Stores the start time and match id under the keys that onCreate reads back.
     */
    public static Fragment newInstance(long startTime, String matchId) {
        Bundle args = new Bundle();
        args.putLong("startTime", startTime);
        args.putString("matchId", matchId);
        Fragment fragment = new WinViettelIQFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Builds one UserInfo for each non-null object in listWinner, copying msisdn, avatar, name and
     * prize. A missing or empty array yields an empty list, and optString turns missing keys into
     * empty strings.
     */
    private ArrayList<UserInfo> parseWinners(JSONObject dataJson) {
        ArrayList<UserInfo> winnerList = new ArrayList<>();
        JSONArray arrWinner = dataJson.optJSONArray("listWinner");
        if (arrWinner != null && arrWinner.length() != 0) {
            for (int i = 0; i < arrWinner.length(); i++) {
                JSONObject itemWinner = arrWinner.optJSONObject(i);
                if (itemWinner != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setMsisdn(itemWinner.optString("msisdn"));
                    userInfo.setAvatar(itemWinner.optString("avatar"));
                    userInfo.setName(itemWinner.optString("name"));
                    userInfo.setPrize(itemWinner.optString("prize"));
                    winnerList.add(userInfo);
                }
            }
        }

        return winnerList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be the quiz activity type, or this cast throws ClassCastException.
        activity = (ViettelIQActivity) getActivity();
        application = (ApplicationController) activity.getApplication();
        // Assumes getArguments() is non-null, so the fragment has to be created through
        // newInstance.
        matchId = getArguments().getString("matchId");
        getArguments().getLong("startTime");
        userInfoHelper = new FeedItemHelper(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viettel_iq_win, container, false);
        // Binding must come before initView, which touches the bound views. The unbinder is kept
        // so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        initView();
        // The dialog stays up until handleWinnersResponse dismisses it.
        activity.showLoadingDialogRes("", R.string.loading);
        GameSocketSender.getInstance().getReport(activity.getGameId(), matchId, this);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null. That is what the winRecyclerView null check in
        // handleWinnersResponse detects.
        unbinder.unbind();
    }

    @OnClick({R.id.tv_share_facebook, R.id.tvRule})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_share_facebook:
                // The screenshot hides rlAction, and the next line restores it so the live screen
                // keeps its buttons.
                Bitmap bitmap = captureScreenshot();
                rlAction.setVisibility(View.VISIBLE);
                activity.shareToFacebook(bitmap, "");
                break;
            case R.id.tvRule:
                // Uses rulesUrl as last set, so before a successful response this opens the
                // default page.
                ListUtils.openWebUrl(application, activity, rulesUrl,
                        "0", "", "", false);
                break;
            default:
                break;
        }
    }

    public void handleWinnersResponse(String responseString) {
        // Drops the reply when the activity is gone or finishing. It also drops it when the view
        // was already unbound, since winRecyclerView is null after onDestroyView.
        if (activity == null || activity.isFinishing() || winRecyclerView == null) return;
        activity.dismissLoadingDialog();
        // A null or empty reply is reported and shown as an error. A retry dialog then appears,
        // and its OK button reloads the game data through the activity.
        if (TextUtils.isEmpty(responseString)) {
            ReportHelper.reportError(ApplicationController.self(), "GET_WIN", "empty " + responseString);
            activity.showErrorRes(R.string.e601_error_but_undefined);
            ConfirmDialog2 dialog = new ConfirmDialog2(activity, false);
            dialog.setButtonText(getResources().getString(R.string.retry));
            dialog.setMessageText(getResources().getString(R.string.e601_error_but_undefined));
            dialog.setOkCallback(new ValueCallback2() {
                @Override
                public void onValue(Object result) {
                    activity.loadGameData();
                }
            });
            dialog.show();
            return;
        }
        try {
            JSONObject responseObject = new JSONObject(responseString);
            // optInt yields 0 when code is missing, which goes to the error branch like any code
            // other than 200.
            int code = responseObject.optInt("code");
            if (code == 200) {
                // The field now holds the new list, which the adapter receives below when it has
                // entries.
                winners = parseWinners(responseObject);
                long totalSub = responseObject.optLong("totalSub");
                activity.showWatchingCount(totalSub);
                tvNextTimeEvent.setText(responseObject.optString("nextTime"));
                tvNumberWin.setText(responseObject.optString("titlePrize"));
                tvTotalPrizeValue.setText(responseObject.optString("prizeValue"));
                rulesUrl = responseObject.optString("rulesUrl", "http://app-home.example");
                // winners
                if (!winners.isEmpty()) {
                    winRecyclerView.setVisibility(View.VISIBLE);
                    winnerAdapter.setItems(winners);
                    winnerAdapter.notifyDataSetChanged();
                    tvShareFacebook.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the list's space in the layout. The share button is removed
                    // because there is nothing to share.
                    winRecyclerView.setVisibility(View.INVISIBLE);
                    tvShareFacebook.setVisibility(View.GONE);
                }
            } else {
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        } catch (Exception e) {
            // Any parse or view failure lands here. It is only logged and shown as the generic
            // error.
            Logger.d(TAG, "JSONException", e);
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }
}
