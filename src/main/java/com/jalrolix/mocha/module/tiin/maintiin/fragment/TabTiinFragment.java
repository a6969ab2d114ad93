/*
 * Hosts a tabbed news screen whose pager holds a home page at index 0, a "new" page at index 1 and
 * then one ChildTiinFragment per chosen category. The pager, tabs and app bar sit in a ViewStub
 * that initViewStub inflates either in onCreateView, when openedFromModule is set, or from
 * setUserVisibleHint once the fragment is visible inside HomeActivity with a view. Category pages
 * come from CategoryManager's category list and its comma-separated id string; setCategories,
 * setCategoryIds and resetCategories append pages, and onResume rebuilds them when the manager is
 * enabled and its ids differ from categoryIds. Page changes log an analytics event naming the tab.
 * EventBus LoadParams events are received between onStart and onStop, and a reselected tab posts
 * one carrying its position.
 */
package com.jalrolix.mocha.module.tiin.maintiin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.news.CategoryManager;
import com.jalrolix.mocha.module.news.NewsUtils;
import com.jalrolix.mocha.module.tiin.model.TiinCategory;
import com.jalrolix.mocha.module.tiin.activitytiin.TiinActivity;
import com.jalrolix.mocha.module.tiin.base.BaseFragment;
import com.jalrolix.mocha.module.tiin.base.BaseView;
import com.jalrolix.mocha.module.tiin.base.callback.LoadParams;
import com.jalrolix.mocha.module.tiin.childtiin.fragment.ChildTiinFragment;
import com.jalrolix.mocha.module.tiin.home.pager.TiinTabPagerAdapter;
import com.jalrolix.mocha.module.tiin.home.presenter2.TiinHomePresenter;
import com.jalrolix.mocha.module.tiin.home.presenter2.TiinHomeView;
import com.jalrolix.mocha.module.tiin.hometiin.fragment.HomeTiinFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements BaseView so that onCreateView can attach the fragment to the presenter.
 */
public class TabTiinFragment extends BaseFragment implements BaseView {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tv_tab_name)
    TextView tvTabName;
    @BindView(R.id.headerController)
    RelativeLayout headerController;
    @BindView(R.id.vStub)
    ViewStub vStub;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * These three stay null until initViewStub inflates the stub; of the methods here, only
     * selectPage checks for that.
     */
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TiinTabPagerAdapter pagerAdapter;
    private TiinHomeView presenter;

    /**
     * Comma-separated ids of the category pages built so far, for example "3,7,". onResume
     * compares it with the manager's title to detect a change.
     */
    private String categoryIds = "";
    /**
     * previousPosition starts at -1, so the first onPageSelected always logs an analytics event.
     */
    private int selectedPosition = 0;
    private int previousPosition = -1;

    /**
     * Must be non-null before findCategoryById, setCategoryIds or setCategories iterate it.
     */
    private ArrayList<TiinCategory> categories;

    /**
     * When true, onCreateView inflates the stub at once instead of waiting for a visibility hint.
     */
    private boolean openedFromModule = false;

    public static TabTiinFragment newInstance() {
        return new TabTiinFragment();
    }

    /**
     * Rebuilds the category pages from the manager's id string, keeping their order and skipping
     * ids with no matching category. Errors, such as views that are still null before the stub is
     * inflated, are only logged. An empty title splits to one empty string that matches no
     * category, so this only removes the old category pages.
     */
    private void reloadCategories() {
        try {
            categories = CategoryManager.getInstance().getCategories();
            categoryIds = CategoryManager.getInstance().getTitle();
            String[] currentArrIdStr = CategoryManager.getInstance().getTitle().split(",");
            if (currentArrIdStr.length > 0) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                // The first two tabs (home and latest) are fixed; only category tabs are rebuilt.
                for (int i = tabLayout.getTabCount() - 1; i >= 2; i--) {
                    if (tabLayout.getChildCount() > 0) {
                        tabLayout.removeTabAt(i);
                    }
                }
                // Walks from the end so that each removal does not shift the indexes still to
                // visit.
                for (int i = pagerAdapter.getCount() - 1; i >= 2; i--) {
                    fragmentTransaction.remove(pagerAdapter.getItem(i));
                    pagerAdapter.removeFragment(i);
                }
                fragmentTransaction.commit();

                for (String currentArrIdStr1 : currentArrIdStr) {
                    TiinCategory category = findCategoryById(currentArrIdStr1);
                    if (category != null) {
                        pagerAdapter.addFragment(ChildTiinFragment.newInstance(category.getCategoryId()), (category.getCategoryName()));
                    }
                }
                // setupWithViewPager keeps the tab layout in sync with the adapter, so this call
                // recreates the tabs from the new page titles.
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            }
        } catch (Exception e) {
            Logger.error(TAG,e.getMessage());
        }
    }

    /**
     * The adapter is built once per fragment and survives view recreation; later calls only attach
     * it to the new ViewPager. With the two fixed pages just added, the count is 2, so the
     * presenter is asked for categories in both branches. When the manager holds no categories,
     * local ones are parsed and stored first.
     */
    private void setupViewPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new TiinTabPagerAdapter(getChildFragmentManager());
            pagerAdapter.addFragment(HomeTiinFragment.newInstance(), (getBaseActivity().getResources().getString(R.string.home_tiin)));
            pagerAdapter.addFragment(ChildTiinFragment.newInstance(0), (getBaseActivity().getResources().getString(R.string.new_tiin)));
            categories = CategoryManager.getInstance().getCategories();
            if (categories == null || categories.size() == 0) {
                categories = NewsUtils.parseCategories(getBaseActivity());
                CategoryManager.getInstance().setCategories(categories);
                presenter.onCategoryAction(manager);
            } else {
                if (pagerAdapter.getCount() <= 2) {
                    presenter.onCategoryAction(manager);
                }
            }
        }
        // Called only from initViewStub, which guards with viewStubInflated, so the listeners
        // below are added once per view.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                String tabName = "";
                selectedPosition = i;
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(true, true);
                }
                // Returning to page 0 refreshes the home page each time it is selected.
                if (i == 0 && getPagerAdapter() != null && getPagerAdapter().getItem(0) instanceof HomeTiinFragment) {
                    ((HomeTiinFragment) getPagerAdapter().getItem(i)).onRefresh();
                }
                // Logs only when the page actually changed. With previousPosition at 3, selecting
                // 1 logs tiin_tab as the "new" label, and selecting 3 logs nothing.
                if (previousPosition != i) {
                    if (i == 0) {
                        tabName = getString(R.string.home_tiin);
                    } else if (i == 1) {
                        tabName = getString(R.string.new_tiin);
                    } else {
                        // Category pages start at pager index 2 and take the name shown on their
                        // tab. An index out of range leaves the tab name empty.
                        CharSequence pageTitle = getPagerAdapter() != null && i < getPagerAdapter().getCount() ? getPagerAdapter().getPageTitle(i) : null;
                        if (pageTitle != null) {
                            tabName = pageTitle.toString();
                        }
                    }
                    Map<String, Object> upParameters = new HashMap<>();
                    upParameters.put("tiin_tab", tabName);
                    AnalyticsTracker.logEvent(ApplicationController.getInstance(),
                            "tiin_screen_click",
                            upParameters);
                }
                previousPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tells subscribers which tab was tapped again.
                EventBus.getDefault().post(new LoadParams(tab.getPosition()));
            }
        });
        CategoryManager.version = 1;
    }

    /**
     * Acts only when forceRefresh is false: it reloads the parsed categories and appends their
     * selected entries through setCategories, without removing the pages already present.
     */
    public void resetCategories(boolean forceRefresh) {
        if (!forceRefresh) {
            categories = NewsUtils.parseCategories(getBaseActivity());
            CategoryManager.getInstance().setCategories(categories);
            setCategories(categories);
        }
    }


    /**
     * With an empty argument, pages and ids come from the selected flags. Categories 3 (selected),
     * 5 and 7 (selected) give two pages and the string "3,7,". Otherwise pages are added in the
     * order of the given ids, but only while just the two fixed pages exist. In both cases the
     * final ids are passed to manager under the key idCategory.
     */
    public void setCategoryIds(String arrayIntegerTemp) {
        categoryIds = arrayIntegerTemp;
        CategoryManager.getInstance().setTitle(arrayIntegerTemp);
        if (TextUtils.isEmpty(arrayIntegerTemp)) {
            String ids = "";
            for (TiinCategory tiinCategory : categories) {
                if (tiinCategory.isSelected()) {
                    pagerAdapter.addFragment(ChildTiinFragment.newInstance(tiinCategory.getCategoryId()), (tiinCategory.getCategoryName()));
                    ids += tiinCategory.getCategoryId() + ",";
                }
            }
            categoryIds = ids;
            CategoryManager.getInstance().setTitle(categoryIds);
            pagerAdapter.notifyDataSetChanged();
        } else {
            if (pagerAdapter.getCount() == 2) {
                String[] currentArrIdStr = CategoryManager.getInstance().getTitle().split(",");
                if (currentArrIdStr.length > 0) {
                    for (String currentArrIdStr1 : currentArrIdStr) {
                        TiinCategory category = findCategoryById(currentArrIdStr1);
                        if (category != null) {
                            pagerAdapter.addFragment(ChildTiinFragment.newInstance(category.getCategoryId()), (category.getCategoryName()));
                        }
                    }
                }
                CategoryManager.getInstance().setTitle(categoryIds);
            }
            pagerAdapter.notifyDataSetChanged();
        }
        manager.putString("idCategory", categoryIds);
    }

    /**
     * Linear search that compares the string form of each id, so "7" matches id 7 but " 7" does
     * not. Returns null when nothing matches.
     */
    public TiinCategory findCategoryById(String categoryId) {
        for (int index = 0; index < categories.size(); index++) {
            if (categoryId.equals(categories.get(index).getCategoryId() + "")) {
                return categories.get(index);
            }
        }
        return null;
    }

    public TiinTabPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * Sends the offset to the current page: a home page scrolls to it and a category page resets
     * its scroll. The app bar is then expanded. A failure, for example a null viewPager, is only
     * logged.
     */
    public void refreshCurrentPage(int offSet) {
        Logger.error("---Sample----", "TabTiinFragment");
        try {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof HomeTiinFragment) {
                ((HomeTiinFragment) fragment).scrollToPosition(offSet);
            } else if (fragment instanceof ChildTiinFragment) {
                ((ChildTiinFragment) fragment).resetScroll(offSet);
            }
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true, true);
            }
        } catch (Exception e) {
            Logger.error(TAG,e.getMessage());
        }
    }

    /**
     * Does nothing when the position is already selected. Without a viewPager, the refresh failure
     * is logged and selectedPosition is still updated.
     */
    public void selectPage(int position) {
        if (position == selectedPosition) {
            return;
        }
        if (viewPager != null) {
            tabLayout.setScrollPosition(position, 0, true);
            viewPager.setCurrentItem(position);
        }
        refreshCurrentPage(0);
        selectedPosition = position;
    }

    /**
     * Replaces the list and appends one page per selected category without clearing the existing
     * category pages. It then stores the joined ids, with a trailing comma, in the field, in
     * CategoryManager and under idCategory.
     */
    public void setCategories(ArrayList<TiinCategory> categories) {
        this.categories = categories;
        String ids = "";
        for (TiinCategory tiinCategory : categories) {
            if (tiinCategory.isSelected()) {
                pagerAdapter.addFragment(ChildTiinFragment.newInstance(tiinCategory.getCategoryId()), (tiinCategory.getCategoryName()));
                ids += tiinCategory.getCategoryId() + ",";
            }
        }
        categoryIds = ids;
        CategoryManager.getInstance().setTitle(categoryIds);
        CategoryManager.getInstance().setCategories(this.categories);
        manager.putString("idCategory", categoryIds);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A ModuleActivity host makes onCreateView build the pager straight away.
        if (getActivity() instanceof ModuleActivity) {
            openedFromModule = true;
        }
    }

    @OnClick(R.id.btnConfig)
    public void onClickConfig() {
        Intent categoryIntent = new Intent(getBaseActivity(), TiinActivity.class);
        // TiinActivity receives the extra "key" set to 2.
        categoryIntent.putExtra("key", 2);
        getBaseActivity().startActivity(categoryIntent);
    }

    @OnClick(R.id.iv_search)
    public void onClickSearch() {
        ListUtils.openSearch(getBaseActivity(), 268);
    }

    /**
     * The presenter is created once and kept across view recreation, but it is attached again to
     * each new view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        long startTime = System.currentTimeMillis();
        View rootView = inflater.inflate(R.layout.fragment_main_tiin, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        if (presenter == null) {
            presenter = new TiinHomePresenter();
        }
        presenter.attachView(this);

        if (openedFromModule) {
            Logger.info(TAG, "load on create");
            // getView is still null here, so the hint only sets openedFromModule again; the next
            // call inflates the stub.
            setUserVisibleHint(true);
            initViewStub();
        }

        // Inside HomeActivity the back button is hidden and the title gets a left margin; other
        // hosts show the back button with no left margin. The header gets a top margin of 0 in
        // both cases.
        if (getBaseActivity() instanceof HomeActivity) {
            ivBack.setVisibility(View.GONE);
            ListUtils.setMargins(tvTabName, ListUtils.getDimension(R.dimen.v5_spacing_normal, getResources()), tvTabName.getTop(), tvTabName.getRight(), tvTabName.getBottom());
            ListUtils.setMargins(headerController, headerController.getLeft(), 0, headerController.getRight(), headerController.getBottom());

        } else {
            ivBack.setVisibility(View.VISIBLE);
            ListUtils.setMargins(tvTabName, 0, tvTabName.getTop(), tvTabName.getRight(), tvTabName.getBottom());
            ListUtils.setMargins(headerController, headerController.getLeft(), 0, headerController.getRight(), headerController.getBottom());
        }


        Logger.debug(TAG, "[perform] onCreateView: " + (System.currentTimeMillis() - startTime));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Lets the stub of the next view be inflated. The old tab and pager references stay until
        // then.
        viewStubInflated = false;
    }

    /**
     * Delivered on the main thread; only refresh requests act, resetting the current page to
     * offset 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadParams loadParams) {
        if (loadParams.isRefresh()) {
            refreshCurrentPage(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (categoryIds == null)
            categoryIds = "";
        // Runs at most once per change, since the manager is disabled right after the reload.
        if (CategoryManager.getInstance().isEnabled()) {
            if (!categoryIds.equals(CategoryManager.getInstance().getTitle())) {
                reloadCategories();
                CategoryManager.getInstance().setEnabled(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        getBaseActivity().onBackPressed();
    }

    /**
     * Set before inflating, because a ViewStub can be inflated only once. The field is reset
     * in onDestroyView, since a new view brings a new stub.
     */
    boolean viewStubInflated = false;

    /**
     * Sets the flag before inflating because a stub inflates only once. It then finds the app bar,
     * tabs and pager and builds the pager.
     */
    private void initViewStub() {
        if (viewStubInflated) {
            return;
        }

        Logger.info(TAG, "initViewStub");

        viewStubInflated = true;
        View inflatedView = vStub.inflate();
        appBarLayout = (AppBarLayout) inflatedView.findViewById(R.id.id_appbar);
        tabLayout = (TabLayout) inflatedView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) inflatedView.findViewById(R.id.tab_view_pager);
        setupViewPager();
    }

    /**
     * A hint that arrives before attach, with no view and no activity, or in HomeActivity before
     * the view exists, defers the build to onCreateView. A visible HomeActivity fragment that
     * already has a view builds it now. Other hosts that already have a view are left as they are.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && getView() == null && getActivity() == null) {
            openedFromModule = true;
        } else if (isVisibleToUser && getActivity() instanceof HomeActivity) {
            if (getView() == null) {
                openedFromModule = true;
            } else {
                initViewStub();
            }
        }
    }

}
