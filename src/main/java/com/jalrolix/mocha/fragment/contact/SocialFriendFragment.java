/*
 * Hosts two tabs, both FriendRequestFragment with different creation arguments, in a ViewPager
 * linked to a TabLayout. While its view exists, the activity toolbar is hidden: onCreateView hides
 * it and onDestroyView shows it again. The back icon returns through the activity.
 */
package com.jalrolix.mocha.fragment.contact;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.jalrolix.mocha.activity.ContactListActivity;

public class SocialFriendFragment extends Fragment {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    Unbinder unbinder;
    private ContactListActivity activity;
    private Resources resources;

    /**
     * Builds one FragmentPagerItemAdapter page per tab title; the child fragment manager owns the
     * pages.
     */
    private PagerAdapter createPagerAdapter() {
        FragmentPagerItems.Creator creator = new FragmentPagerItems.Creator(activity);

        creator.add(FragmentPagerItem.of(resources.getString(R.string.social_tab_be_followed), FriendRequestFragment.class, FriendRequestFragment.createArguments(2)));
        creator.add(FragmentPagerItem.of(resources.getString(R.string.title_suggest_friend), FriendRequestFragment.class, FriendRequestFragment.createArguments(3)));

        return new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
    }

    private void setupViewPager() {
        viewPager.setAdapter(createPagerAdapter());
        // With only two pages, a limit of 2 keeps both tabs alive while switching between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);

        // Called after the adapter is set, so the tabs take their titles from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    public static SocialFriendFragment newInstance() {
        SocialFriendFragment fragment = new SocialFriendFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a ContactListActivity; resources are cached only when an activity is
        // attached.
        activity = (ContactListActivity) getActivity();

        if (activity == null) return;

        resources = activity.getResources();
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_friend, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupViewPager();

        // Hidden here and made visible again in onDestroyView.
        View toolbarView = activity.getToolbar();
        toolbarView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before unbind; it touches only the activity's toolbar, not bound fields.
        activity.getToolbar().setVisibility(View.VISIBLE);
        unbinder.unbind();
    }

    /**
     * Both icons route here through the generated binding; only ivBack has an action.
     */
    @OnClick({R.id.ivBack, R.id.ivSearch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                activity.onBackPressed();
                break;
            case R.id.ivSearch:
                break;
        }
    }
}
