/*
 * Shows the member's loyalty profile as a header with two tabs below it. onCreateView binds the
 * views and sets up an empty pager, and that setup immediately requests subscriber information.
 * When the reply arrives, the parsed profile fills the header and is passed in one argument bundle
 * to a personal-info tab and a subscription tab. Until a request succeeds the pager has no pages.
 * Tapping the rank opens self-care screen 26, and the back arrow calls goBack.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import app.game.iq.http.HttpCallback;
import app.util.Logger;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.newsdetail.adapter.FragmentTabAdapter;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.information.subscribe.SubscribeFragment;
import com.jalrolix.mocha.module.selfcare.model.SCLoyaltyInfo;
import com.jalrolix.mocha.module.selfcare.loyalty.LumitelLoyaltyApi;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

import org.json.JSONObject;

public class LoyaltyInformationFragment extends BaseSelfCareFragment {

    private FragmentTabAdapter pagerAdapter;

    private AppCompatTextView nameView;
    private AppCompatTextView rankView;
    private AppCompatTextView amountView;
    private RoundedImageView avatarView;
    private AppCompatTextView phoneView;

    private AppCompatImageView backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Set only by a successful load, so it stays null until then.
     */
    private SCLoyaltyInfo info;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_loyalty_information;
    }

    /**
     * Does nothing when info is null. The amount is the point value, a space and the unit string;
     * for example, a value of 120 shows as "120 " followed by the unit text.
     */
    private void bindInfo(SCLoyaltyInfo info) {
        if (info != null) {
            nameView.setText(info.getAccountName());
            rankView.setText(info.getRankName());
            amountView.setText(info.getPointValue() + " " + activity.getString(R.string.sc_unit_point));
            ImageBusiness.loadProfileAvatarByLayout(info.getAvatar(), avatarView);

            phoneView.setText(info.getPhoneNumber());
        }
    }

    /**
     * Unlike the home screen, this shows the loading dialog whatever type the host activity is. A
     * new loyalty client is created on every call.
     */
    private void loadInfo() {
        activity.showLoadingDialogRes("", R.string.loading);
        LumitelLoyaltyApi loyaltyApi = new LumitelLoyaltyApi(applicationController);
        loyaltyApi.getSubcribeInformation(new HttpCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                activity.dismissLoadingDialog();
            }

            @Override
            public void onFailure(String message) {
                // Failure puts nothing on screen: the header stays blank and the pager has no
                // pages.
                super.onFailure(message);
            }

            @Override
            public void onSuccess(String msg) throws Exception {
                Logger.log(tag, " data: " + msg);

                JSONObject object = new JSONObject(msg);
                String data = object.optString("data");
                // A missing data field gives an empty string, which Gson turns into null. Both
                // tabs then receive null under info, and bindInfo leaves the header unchanged.
                info = applicationController.getGson().fromJson(data, SCLoyaltyInfo.class);

                Bundle arguments = new Bundle();
                // The same bundle object is given to both tabs, so both read the one profile
                // stored under the key info.
                arguments.putSerializable("info", info);

                // loadInfo runs once per view, from setupPager, which has just created a fresh
                // adapter, so each view ends up with exactly two pages.
                pagerAdapter.addFragment(PersonalInfoFragment.newInstance(arguments), activity.getString(R.string.sc_personal));
                pagerAdapter.addFragment(SubscribeFragment.newInstance(arguments), activity.getString(R.string.sc_subscribe));
                pagerAdapter.notifyDataSetChanged();

                bindInfo(info);
            }
        });
    }

    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        rankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.openSelfCareScreen(activity, 26, null);
            }
        });
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.iv_back);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        avatarView = view.findViewById(R.id.iv_cover);
        nameView = view.findViewById(R.id.tv_name);
        rankView = view.findViewById(R.id.tv_rank);
        amountView = view.findViewById(R.id.tv_amount);
        phoneView = view.findViewById(R.id.tv_phone_number);
    }

    private void setupPager() {
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both tabs alive while switching between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);

        // The request starts only after the adapter is attached to the pager, because the reply
        // adds pages to that adapter.
        loadInfo();
    }

    public static LoyaltyInformationFragment newInstance() {
        Bundle arguments = new Bundle();
        LoyaltyInformationFragment fragment = new LoyaltyInformationFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        bindViews(view);
        setupPager();
        setupListeners();

        return view;
    }

    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }
}
