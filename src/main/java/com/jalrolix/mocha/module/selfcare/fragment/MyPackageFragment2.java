/*
 * Shows a two-tab pager of package lists for one package type, and refreshes each tab when a
 * reload event arrives. initViews reads the SCBundle under "DATA" from the arguments. It builds
 * either the all-packages tab (type 0) or the VAS services tab (any other type), adds the
 * registered tab second, and sets the title. While started, the fragment is subscribed to
 * EventBus, so a sticky IndexEvent with index 4 reaches onMessageEvent and calls onRefresh on each
 * tab that exists; PurchaseResponseListener posts that event after a successful purchase.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.selfcare.event.IndexEvent;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.jalrolix.mocha.module.selfcare.model.SCRecommentPackage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPackageFragment2 extends BaseFragment2 {
    private ImageView backButton;
    private TextView titleView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DetailPagerAdapter adapter;
    /**
     * Only one of allServicesFragment and recommendFragment is created, depending on type. The
     * other stays null, which is why onMessageEvent checks each one before refreshing.
     */
    RecommendPackageFragment allServicesFragment;
    SelfCarePackageFragment recommendFragment;
    SCRegisterPackageFragment registeredFragment;
    /**
     * 0 selects the all-packages tab and the 4G title, and 1 the VAS tab and VAS title. Any other
     * value gets the VAS tab and keeps the layout's own title.
     */
    private int type;

    public static MyPackageFragment2 newInstance(Bundle bundle) {
        MyPackageFragment2 fragment = new MyPackageFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {
        // Precondition: the arguments must hold an SCBundle under "DATA". Without it this line or
        // the next throws.
        SCBundle scBundle = (SCBundle) getArguments().getSerializable("DATA");
        type = scBundle.getType();
        backButton = view.findViewById(R.id.btnBack);
        titleView = view.findViewById(R.id.tvTitle);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        Bundle bundle = new Bundle();
        adapter = new DetailPagerAdapter(getChildFragmentManager());
        registeredFragment = SCRegisterPackageFragment.newInstance(bundle);
        if (type == 0) {
            bundle.putSerializable("DATA", new SCBundle(type));
            allServicesFragment = RecommendPackageFragment.newInstance(bundle);
            adapter.addPage(allServicesFragment, type == 0 ? activity.getString(R.string.all) : activity.getString(R.string.sc_all_services));
        } else {
            // For non-zero types, the first tab gets a package group whose code, name and type are
            // all "VAS services", wrapped with the type in an SCBundle.
            SCRecommentPackage scRecommentPackage = new SCRecommentPackage();
            scRecommentPackage.setGroupCode("VAS services");
            scRecommentPackage.setGroupName("VAS services");
            scRecommentPackage.setGroupType("VAS services");

            bundle.putSerializable("DATA", new SCBundle(type, scRecommentPackage));
            recommendFragment = SelfCarePackageFragment.newInstance(bundle);
            adapter.addPage(recommendFragment, type == 0 ? activity.getString(R.string.all) : activity.getString(R.string.sc_all_services));
        }
        // The registered tab is always added last, so the pager has two pages: 0 for the
        // type-specific list and 1 for registered packages.
        adapter.addPage(registeredFragment, activity.getString(R.string.sc_registered));
        // After setupWithViewPager the TabLayout follows the pager's adapter, so the tabs take the
        // page titles once setAdapter runs.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        if (type == 0) {
            titleView.setText(activity.getString(R.string.internet_4g));
        } else if (type == 1) {
            titleView.setText(activity.getString(R.string.sc_value_added_services));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        onViewsReady();
        return view;
    }

    private void onViewsReady() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_my_package;
    }

    @Override
    public String getScreenName() {
        return "SCMyPackageFragment";
    }

    /**
     * Because delivery is sticky, an IndexEvent posted while this fragment was stopped arrives as
     * soon as onStart registers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(IndexEvent msg) {
        if (msg != null) {
            // index 4 asks every tab to reload its packages
            if (msg.getIndex() == 4) {
                if (allServicesFragment != null) {
                    allServicesFragment.onRefresh();
                }
                if (recommendFragment != null) {
                    recommendFragment.onRefresh();
                }
                if (registeredFragment != null) {
                    registeredFragment.onRefresh();
                }
            }
            // the event is sticky, drop it once handled
            EventBus.getDefault().removeStickyEvent(msg);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is kept paired with unregister in onStop. EventBus throws if the same
        // subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
