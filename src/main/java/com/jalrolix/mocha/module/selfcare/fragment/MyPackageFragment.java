/*
 * Hosts two tabs, FreeTalk first and FreeSMS second, each a SelfCarePackageFragment that receives
 * an SCBundle with the caller's type and a package group named by its code. The arguments must
 * carry an SCBundle under DATA whose object is the page to open first: 0 for FreeTalk and 1 for
 * FreeSMS, by the order the pages are added. While started it takes sticky IndexEvents and, on
 * index 4, refreshes both tabs.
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
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.selfcare.event.IndexEvent;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.jalrolix.mocha.module.selfcare.model.SCRecommentPackage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPackageFragment extends BaseFragment2 {

    public static MyPackageFragment newInstance(Bundle bundle) {

        MyPackageFragment f = new MyPackageFragment();
        f.setArguments(bundle);
        return f;
    }

    private ImageView btnBack;
    private TextView tvTitle;
    private int type;
    private DetailPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    SelfCarePackageFragment freeTalkFragment;
    SelfCarePackageFragment freeSmsFragment;

    private void setupContent() {

    }

    @Override
    public String getTagName() {
        return "SCMyPackageFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_my_package;
    }

    private void initViews(View view) {

        // getArguments() and its DATA entry must be non-null and the object must be an Integer, or
        // this throws; unboxing that object gives the start page.
        SCBundle data = (SCBundle) getArguments().getSerializable("DATA");
        type = data.getType();
        int page = (int) data.getObject();

        btnBack = view.findViewById(R.id.btnBack);
        tvTitle = view.findViewById(R.id.tvTitle);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        adapter = new DetailPagerAdapter(getChildFragmentManager());

        Bundle bundle = new Bundle();

        // Group code, name and type all carry the same FreeTalk string, and the tab fragment
        // receives this group together with the caller's type.
        SCRecommentPackage freeTalk = new SCRecommentPackage();
        freeTalk.setGroupCode("FreeTalk");
        freeTalk.setGroupName("FreeTalk");
        freeTalk.setGroupType("FreeTalk");
        bundle.putSerializable("DATA", new SCBundle(type, freeTalk));
        freeTalkFragment = SelfCarePackageFragment.newInstance(bundle);

        // Each tab gets its own Bundle, so the two fragments do not share one arguments object.
        Bundle bundle1 = new Bundle();
        SCRecommentPackage freeSms = new SCRecommentPackage();
        freeSms.setGroupCode("FreeSMS");
        freeSms.setGroupName("FreeSMS");
        freeSms.setGroupType("FreeSMS");
        bundle1.putSerializable("DATA", new SCBundle(type, freeSms));
        freeSmsFragment = SelfCarePackageFragment.newInstance(bundle1);

        // The order of addPage fixes the tab indexes that page refers to: 0 is FreeTalk and 1 is
        // FreeSMS.
        adapter.addPage(freeTalkFragment, activity.getString(R.string.sc_free_talk));
        adapter.addPage(freeSmsFragment, activity.getString(R.string.sc_free_sms));

        // Calling setupWithViewPager before setAdapter still works, because TabLayout follows the
        // pager's adapter changes and builds its tabs once the adapter is set.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setAdapter(adapter);
        // ViewPager clamps an out-of-range page to the nearest valid tab.
        viewPager.setCurrentItem(page);
        adapter.notifyDataSetChanged();


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        tvTitle.setText(activity.getString(R.string.sc_cheap_call_and_sms));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        initViews(view);
        setupContent();
        return view;
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(IndexEvent event) {
        if (event != null) {
            // Index 4 refreshes both tab fragments. Any index, once handled, is removed from the
            // sticky store so that it is not replayed after the next onStart.
            if (event.getIndex() == 4) {
                if (freeTalkFragment != null) {
                    freeTalkFragment.onRefresh();
                }

                if (freeSmsFragment != null) {
                    freeSmsFragment.onRefresh();
                }
            }

            EventBus.getDefault().removeStickyEvent(event);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events that arrive while the fragment is
        // stopped are delivered as sticky ones on restart.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


}
