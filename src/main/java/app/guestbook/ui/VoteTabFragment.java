/*
 * Hosts two vote tabs, week and total, in a pager with a tab strip, under the same title-and-back
 * toolbar as the other guest book screens. The pager adapter is kept across view recreation. The
 * first view creates it, and a later view whose pager has no adapter attaches it again and
 * restores the current position.
 */
package app.guestbook.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.util.Logger;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.adapter.guestbook.FragmentTabPagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ReengViewPager;

import java.util.ArrayList;

public class VoteTabFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = VoteTabFragment.class.getSimpleName();
    private ApplicationController appController;
    private Resources resources;
    private GuestBookActivity activity;
    private EllipsisTextView titleView;
    private TabLayout tabLayout;
    private ReengViewPager viewPager;
    private FragmentTabPagerAdapter adapter;
    /**
     * The page selected when the pager is attached. It is never changed here, so it stays 0 and
     * the week tab opens first.
     */
    private int currentPosition = 0;

    public VoteTabFragment() {
        // Required empty public constructor
    }

    private void setupToolbar(LayoutInflater layoutInflater) {
        activity.setCustomViewToolBar(layoutInflater.inflate(R.layout.ab_detail_no_action, null));
        View toolBarView = activity.getToolbar();
        titleView = toolBarView.findViewById(R.id.ab_title);
        titleView.setText(resources.getString(R.string.guest_book_vote_title));
        ImageView backButton = toolBarView.findViewById(R.id.ab_back_btn);
        backButton.setOnClickListener(this);
    }

    private void findViews(View view, ViewGroup container, LayoutInflater inflater) {
        viewPager = view.findViewById(R.id.fragment_pager);
        tabLayout = view.findViewById(R.id.tabs_strip);
    }

    private void setupListeners() {

    }

    private void loadVotes(Bundle savedInstanceState) {
        GuestBookManager.getInstance(appController);
    }

    private void setupTab() {
        // Passes banner type 2 to the activity for this screen, where the update screen passes 0.
        activity.setBannerType(2);
        initAdapter();
    }

    /**
     * The two titles, in the order they are added, are what the adapter and the tab strip show.
     */
    private void initAdapter() {
        Logger.debug(TAG, "initAdapter");
        tabLayout.setVisibility(View.VISIBLE);
        final ArrayList<String> titles = new ArrayList<>();
        titles.add(resources.getString(R.string.guest_book_vote_tab_week));
        titles.add(resources.getString(R.string.guest_book_vote_tab_total));

        if (adapter == null) {
            Logger.debug(TAG, "initAdapter == null");
            // Uses the child fragment manager so the tab fragments belong to this fragment. An
            // offscreen limit of 1 keeps the neighbouring page alive, which with two tabs means
            // both pages.
            adapter = new FragmentTabPagerAdapter(getChildFragmentManager(), activity, titles);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(1);

            // Clamps the position to a valid tab index; for example, 2 with two titles falls back
            // to 0.
            if (currentPosition >= titles.size()) {
                currentPosition = 0;
            }

            viewPager.setCurrentItem(currentPosition, false);
            // Linked after setCurrentItem so the strip starts on the same tab as the pager.
            tabLayout.setupWithViewPager(viewPager);
        } else {
            // A recreated view has a new pager without an adapter, so the kept adapter is attached
            // again with the same settings.
            if (viewPager.getAdapter() == null) {
                Logger.debug(TAG, "getAdapter() == null");
                viewPager.setAdapter(adapter);
                viewPager.setOffscreenPageLimit(1);

                if (currentPosition >= titles.size()) {
                    currentPosition = 0;
                }

                viewPager.setCurrentItem(currentPosition, false);
                tabLayout.setupWithViewPager(viewPager);
            } else {
                // With the pager already bound, only the titles are refreshed.
                adapter.setTitles(titles);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static VoteTabFragment newInstance() {
        VoteTabFragment fragment = new VoteTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (GuestBookActivity) activity;
        this.appController = (ApplicationController) activity.getApplicationContext();
        this.resources = appController.getResources();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setupToolbar needs activity and resources from onAttach, and setupTab needs the views
        // that findViews looks up just before it.
        View rootView = inflater.inflate(R.layout.fragment_tab_pager, container, false);
        loadVotes(savedInstanceState);
        setupToolbar(inflater);
        findViews(rootView, container, inflater);
        setupTab();
        setupListeners();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
