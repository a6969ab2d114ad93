/*
 * Shows the news section as a header with two labels over a ViewPager and a collapsible
 * three-column grid of categories. On view creation it binds the views, attaches the presenter and
 * fetches categories from the network on a new calendar day or when the cache is empty, otherwise
 * from the cache. The pager lives in a ViewStub that is inflated only when the fragment becomes
 * visible in a HomeActivity or is hosted by a ModuleActivity. The pager starts with a home tab and
 * a latest tab, followed by one tab per id in the comma list from NewsReadingState. Those category
 * tabs are rebuilt when that list changes on resume or after categories load, and selecting a page
 * refreshes that page's fragment.
 */
package com.jalrolix.mocha.module.netnews.MainNews.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.api.util.CacheManager;
import app.util.ListUtils;
import app.util.Logger;

import com.google.android.material.appbar.AppBarLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.response.ListResponse;
import com.jalrolix.mocha.module.news.category.adapter.CategoryAdapter;
import com.jalrolix.mocha.module.news.category.adapter.TabPagerAdapter;
import com.jalrolix.mocha.module.news.tab.presenter.TabNewsView;
import com.jalrolix.mocha.module.news.tab.presenter.TabNewsPresenter;
import com.jalrolix.mocha.module.newsdetail.listener.NewsSelectionListener;
import com.jalrolix.mocha.module.newsdetail.model.FavouriteCategories;
import com.jalrolix.mocha.module.newsdetail.model.NewsCategory;
import com.jalrolix.mocha.module.newsdetail.model.TabItem;
import com.jalrolix.mocha.module.netnews.ChildNews.fragment.ChildNewsFragment;
import com.jalrolix.mocha.module.netnews.HomeNews.fragment.HomeNewsFragment;
import com.jalrolix.mocha.module.netnews.activity.NetNewsActivity;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment;
import com.jalrolix.mocha.module.newdetails.utils.NetNewsPreferences;
import com.jalrolix.mocha.module.newdetails.utils.NewsReadingState;
import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the presenter's view and as the selection listener given to the category grid adapter,
 * which reports favourite toggles through onNewsSelected.
 */
public class TabNewsFragment extends BaseFragment implements CategoryNewsView, NewsSelectionListener {

    /**
     * Number of leading tabs (home and latest) that reloadCategories never removes. It is static,
     * so all instances share it. It is reset in onCreateView and initCategoryView to the two tabs
     * a retained adapter already holds, or to zero, and raised only when setupViewPager creates
     * the adapter.
     */
    public static int fixedTabCount = 0;

    @BindView(R.id.btnSwitch)
    Switch btnSwitch;

    @BindView(R.id.iv_search)
    ImageView btnSearch;

    @BindView(R.id.btnConfig)
    ImageView btnConfig;

    @BindView(R.id.ivBack)
    ImageView ivBack;

    @BindView(R.id.headerController)
    LinearLayout headerController;

    @BindView(R.id.ll_recycler_category)
    LinearLayout llRecyclerCategory;

    @BindView(R.id.ic_menu_category)
    ImageView ivMenuCategory;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.tv_new_home)
    TextView tvNewHome;

    @BindView(R.id.tv_new_hot)
    TextView tvNewHot;

    @BindView(R.id.vStub)
    ViewStub vStub;

    /**
     * Both stay null until initViewStub inflates the stub, so code that touches them must run
     * after that inflation.
     */
    ViewPager viewPager;
    AppBarLayout appBar;
    boolean isCategoryExpanded = false;
    ArrayList<NewsCategory> categories = new ArrayList<>();
    CategoryAdapter categoryAdapter;
    TabNewsView categoryPresenter;
    /**
     * Created once per fragment instance and kept across onDestroyView, so a later view reuses the
     * same home and latest tabs instead of adding them again; this is why fixedTabCount is set to
     * 2 when it is non-null.
     */
    private TabPagerAdapter tabAdapter;
    TabItem homeTab;
    TabItem latestTab;
    private int currentPage;
    /**
     * Comma list of category ids applied by the last reloadCategories; it is null until the first
     * rebuild, so onResume does nothing before one has happened.
     */
    String lastCategoryIds = null;

    /**
     * Cleared in onDestroyView because each new view brings a fresh ViewStub that still has to be
     * inflated.
     */
    boolean isViewStubInflated = false;

    /**
     * Records that a load was requested before a view existed; onCreateView checks it to inflate
     * the pager at once.
     */
    private boolean pendingVisibleLoad = false;

    /**
     * Returns true when the stored TIME_CATEGORY stamp falls on an earlier calendar day than now,
     * comparing the year first and then the day of the year in the default time zone. A missing
     * stamp defaults to 0, a 1970 date, so it counts as expired.
     */
    private boolean isCategoryTimeExpired() {
        long timeCategory = NetNewsPreferences.create(getBaseActivity()).getLong("TIME_CATEGORY", 0);
        long timeCategoryUpdate = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeCategory);
        int currentDayNumber = calendar.get(Calendar.DAY_OF_YEAR);
        int currentDayYear = calendar.get(Calendar.YEAR);

        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(timeCategoryUpdate);
        int currentDayCal = c1.get(Calendar.DAY_OF_YEAR);
        int currentDayYearCal = c1.get(Calendar.YEAR);
        // Example: a stamp on day 364 of one year and now on day 2 of the next year gives true
        // from the year test, even though 2 is less than 364; a stamp from earlier today, or one
        // dated in the future, gives false.
        if (currentDayYearCal > currentDayYear) {
            return true;
        } else if (currentDayYearCal < currentDayYear) {
            return false;
        } else {
            if (currentDayCal > currentDayNumber) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inflates the pager layout at most once per view and then builds the tabs; the guard matters
     * because ViewStub.inflate throws if it is called again after the stub has replaced itself.
     */
    private void initViewStub() {
        if (isViewStubInflated) return;
        Logger.log(logTag, "initViewStub");
        isViewStubInflated = true;

        View inflated = vStub.inflate();

        appBar = inflated.findViewById(R.id.id_appbar);
        viewPager = inflated.findViewById(R.id.tab_view_pager);

        setupViewPager();
    }

    /**
     * Rebuilds every tab after the fixed ones from the comma-separated id list in
     * NewsReadingState. It removes the old category tabs, then adds a ChildNewsFragment tab for
     * each id that matches a loaded category, in list order. Ids with no match in categories are
     * skipped, which is why onDataLoaded runs this again once categories arrive. Any exception
     * ends the rebuild with nothing else done.
     */
    private void reloadCategories() {
        try {
            // Saved before the rebuild so onResume can tell when the chosen list has changed.
            lastCategoryIds = NewsReadingState.getInstance().getTitle();
            String[] categoryIds = NewsReadingState.getInstance().getTitle().split(",");

            // split drops trailing empty strings, so only a string made entirely of commas yields
            // zero entries and returns here; an empty string still yields one empty id, which
            // matches nothing and leaves just the fixed tabs.
            if (categoryIds.length > 0) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // Walks from the last index down to fixedTabCount so that removing a tab never
                // shifts one not yet visited; with 5 tabs and fixedTabCount 2 it removes indices
                // 4, 3 and 2 and keeps home and latest. Each fragment also leaves the child
                // fragment manager in a single transaction.
                for (int i = tabAdapter.getCount() - 1; i >= fixedTabCount; i--) {
                    ft.remove(tabAdapter.getItem(i));
                    tabAdapter.removeTab(i);
                }
                ft.commit();

            } else {
                return;
            }

            for (int i = 0; i < categoryIds.length; i++) {
                NewsCategory newCategory = findCategoryById(categoryIds[i]);
                if (newCategory != null) {
                    // Each tab's fragment receives the category id and name through its arguments,
                    // the same way the latest tab receives id 0.
                    Bundle bundle = new Bundle();
                    bundle.putInt("CATEGORY_ID", newCategory.getId());
                    bundle.putString("CATEGORY_NAME", newCategory.getName());
                    TabItem tabItem = new TabItem(
                            ChildNewsFragment.newInstance(bundle),
                            newCategory.getName(),
                            newCategory.getId()
                    );
                    tabAdapter.addTab(tabItem);
                }
            }

            tabAdapter.notifyDataSetChanged();
            // Returns the pager to the home tab after the set of pages has changed.
            viewPager.setCurrentItem(0);

        } catch (Exception e) {
        }
    }

    /**
     * Builds the adapter with its two fixed tabs only the first time, attaches it to the newly
     * inflated pager, appends the category tabs and registers the page listener. It runs once per
     * inflated view, so each new ViewPager gets one listener.
     */
    private void setupViewPager() {

        if (tabAdapter == null) {
            tabAdapter = new TabPagerAdapter(getChildFragmentManager(), viewPager, null);


            homeTab = new TabItem(HomeNewsFragment.newInstance(), getString(R.string.home_news), -1);
            tabAdapter.addTab(homeTab);
            // Each fixed tab raises the shared count, taking it from 0 to 2 when the adapter is
            // new; reloadCategories keeps every index below this value.
            fixedTabCount++;


            Bundle bundle = new Bundle();
            bundle.putInt("CATEGORY_ID", 0);
            bundle.putString("CATEGORY_NAME", getString(R.string.latest_news));
            latestTab = new TabItem(ChildNewsFragment.newInstance(bundle), getString(R.string.latest_news), 0);
            tabAdapter.addTab(latestTab);
            fixedTabCount++;
        }

        // update UI header
        updateTabSelection(0);

        // set adapter cho ViewPager
        viewPager.setAdapter(tabAdapter);
        // Must come after setAdapter and after the fixed tabs exist, since it removes and adds
        // tabs above fixedTabCount and then moves the pager to page 0.
        reloadCategories();

        // Listen page change
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

                updateTabSelection(position);

                // Expands the app bar again, with animation, whenever the page changes.
                if (appBar != null) appBar.setExpanded(true, true);

                try {
                    // On the latest tab, the reading position is reset to 0 when the home tab is
                    // in place, and the latest fragment fetches newer items; the refreshNews call
                    // below also runs for index 1.
                    if (position == 1) {
                        if (getTabAdapter() != null) {
                            if (getTabAdapter().getItem(0) instanceof HomeNewsFragment) {
                                HomeNewsFragment tabFragment = (HomeNewsFragment) getTabAdapter().getItem(0);
                                NewsReadingState.getInstance().setPosition(0);
                            }
                        }

                        if (getTabAdapter() != null) {
                            if (getTabAdapter().getItem(1) instanceof ChildNewsFragment) {
                                ChildNewsFragment tabFragment = (ChildNewsFragment) getTabAdapter().getItem(1);
                                tabFragment.loadNewerNews();
                            }
                        }
                    }

                    // The home tab refreshes through onRefresh and every other index refreshes its
                    // ChildNewsFragment; any exception from either is ignored, so a page change
                    // itself always completes.
                    if (position == 0) {
                        if (getTabAdapter() != null) {
                            if (getTabAdapter().getItem(0) instanceof HomeNewsFragment) {
                                HomeNewsFragment tabFragment = (HomeNewsFragment) getTabAdapter().getItem(0);
                                tabFragment.onRefresh();
                            }
                        }
                    } else {
                        if (getTabAdapter() != null) {
                            if (getTabAdapter().getItem(position) instanceof ChildNewsFragment) {
                                ChildNewsFragment tabFragment = (ChildNewsFragment) getTabAdapter().getItem(position);
                                tabFragment.refreshNews();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Saves the favourite ids to the cache under FAVOURITE. With no stored list, or an empty one,
     * a new list holding only this id is saved, whatever isFavourite returns. Otherwise the id's
     * existing entry is removed and added back at the end only if the category is a favourite: ids
     * [3, 7] with category 7 become [3] when it is not a favourite and [3, 7] when it is.
     */
    @Override
    public void onNewsSelected(NewsCategory category) {
        FavouriteCategories favorite = CacheManager.getInstance().get("FAVOURITE", FavouriteCategories.class);
        if (favorite == null || favorite.getIds().size() == 0) {
            favorite = new FavouriteCategories();
            favorite.getIds().add(String.valueOf(category.getId()));
        } else {
            // Stops after the first match so the loop does not continue over a list it has just
            // changed; any later duplicate entries stay.
            for (String id : favorite.getIds()) {
                if (id.equals("" + category.getId())) {
                    favorite.getIds().remove(id);
                    break;
                }
            }
            if (category.isFavourite()) {
                favorite.getIds().add(String.valueOf(category.getId()));
            }
        }
        CacheManager.getInstance().put("FAVOURITE", favorite);
    }

    /**
     * Linear search that compares the given string with each category's numeric id converted to a
     * string, returning the first match or null; for example, "12" matches a category whose
     * getId() is 12.
     */
    public NewsCategory findCategoryById(String categoryId) {
        for (int i = 0; i < categories.size(); i++) {
            if (categoryId.equals("" + (categories.get(i).getId()))) {
                return categories.get(i);
            }
        }
        return null;
    }

    public TabPagerAdapter getTabAdapter() {
        return tabAdapter;
    }

    /**
     * Sets up the header and the category grid. Categories are requested from the presenter when a
     * new day has begun or the cache is empty; otherwise the cached list is used. The grid adapter
     * is built over the current categories list.
     */
    protected void initCategoryView(View view) {
        fixedTabCount = tabAdapter == null ? 0 : 2;

        // Outside HomeActivity the header gets a back arrow, a white background and a tinted
        // search icon.
        if (!(getBaseActivity() instanceof HomeActivity)) {
            ivBack.setVisibility(View.VISIBLE);
            headerController.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), com.prisator.R.color.white));
            ImageViewCompat.setImageTintList(btnSearch, ColorStateList.valueOf(ContextCompat.getColor(getBaseActivity(), R.color.bg_ab_icon)));
        }

        NewsReadingState.sourceType = 1;

        boolean isTimeExpired = isCategoryTimeExpired();
        // The stamp is saved when the request starts, not when it finishes, so later views on the
        // same day take the cache path below.
        if (isTimeExpired) {
            long updateTime = System.currentTimeMillis();
            NetNewsPreferences.create(getBaseActivity()).putLong("TIME_CATEGORY", updateTime);
            categoryPresenter.loadData(getBaseActivity());
        } else {
            ListResponse cacheData = CacheManager.getInstance().get("list_category", ListResponse.class);
            if (cacheData != null && cacheData.getItems() != null && cacheData.getItems().size() != 0) {
                categories = cacheData.getItems();
            } else {
                categoryPresenter.loadData(getBaseActivity());
            }
        }

        categoryAdapter = new CategoryAdapter(categories, getBaseActivity(), this);
        // Three columns laid out vertically; only the right padding is replaced, by the normal
        // spacing dimension, and the other sides keep their current values.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setPadding(recyclerView.getPaddingLeft(),
                recyclerView.getPaddingTop(),
                getResources().getDimensionPixelOffset(R.dimen.v5_spacing_normal),
                recyclerView.getPaddingBottom());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(categoryAdapter);

        ivMenuCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the grid's visibility, the flag and the icon together so that all three
                // stay in step.
                if (isCategoryExpanded) {
                    llRecyclerCategory.setVisibility(View.GONE);
                    isCategoryExpanded = false;
                    ivMenuCategory.setImageResource(R.drawable.ic_menu_category);
                } else {
                    llRecyclerCategory.setVisibility(View.VISIBLE);
                    isCategoryExpanded = true;
                    ivMenuCategory.setImageResource(R.drawable.ic_close_black_24dp);
                }
            }
        });
    }

    /**
     * Highlights the home label for position 0 and the other label for any other position, making
     * the chosen one bold and scaling it to 1.4 over 100 ms. The click listeners are reassigned on
     * each call. A click selects its label and moves the pager, which fires onPageSelected and
     * runs this method again when the page actually changes.
     */
    public void updateTabSelection(int position) {

        if (position == 0) {
            tvNewHome.setSelected(true);
            tvNewHot.setSelected(false);

            tvNewHome.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvNewHot.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            tvNewHome.animate().scaleX(1.4f).scaleY(1.4f).setDuration(100).start();
            tvNewHot.animate().scaleX(1f).scaleY(1f).setDuration(100).start();

        } else {

            tvNewHome.setSelected(false);
            tvNewHot.setSelected(true);

            tvNewHome.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvNewHot.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            tvNewHome.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
            tvNewHot.animate().scaleX(1.4f).scaleY(1.4f).setDuration(100).start();
        }

        tvNewHome.setOnClickListener(v -> {
            updateTabSelection(0);
            viewPager.setCurrentItem(0);

        });

        tvNewHot.setOnClickListener(v -> {
            updateTabSelection(1);
            viewPager.setCurrentItem(1);
        });
    }

    /**
     * Passes a newly loaded list to the grid and stores it under list_category, the key
     * initCategoryView reads while the day has not changed.
     */
    public void setCategories(ArrayList<NewsCategory> categories) {
        categoryAdapter.setCategories(categories);
        ListResponse listResponse = new ListResponse();
        listResponse.setItems(categories);
        CacheManager.getInstance().put("list_category", listResponse);
    }

    /**
     * Creates the presenter if needed so that it exists before onCreateView attaches the view.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (categoryPresenter == null) categoryPresenter = new TabNewsPresenter();

        // Under a ModuleActivity the pager is built as soon as the view is created, instead of
        // waiting for setUserVisibleHint.
        if (getActivity() instanceof ModuleActivity) {
            pendingVisibleLoad = true;
        }
    }

    /**
     * Inside NetNewsActivity the value 6 is passed to showFragment; from any other host the same
     * value is sent as KEY_TAB to a newly started NetNewsActivity.
     */
    @OnClick(R.id.btnConfig)
    public void onConfigClick() {
        if (getBaseActivity() instanceof NetNewsActivity) {
            ((NetNewsActivity) getBaseActivity()).showFragment(6, null, true);
        } else {
            Intent intent = new Intent(getBaseActivity(), NetNewsActivity.class);
            intent.putExtra("KEY_TAB", 6);
            getBaseActivity().startActivity(intent);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_news, container, false);
        // Zeroed before setupViewPager can count the two fixed tabs again for this view, unless a
        // retained adapter already holds them.
        fixedTabCount = tabAdapter == null ? 0 : 2;

        if (categoryPresenter == null) categoryPresenter = new TabNewsPresenter();

        // Views must be bound before initCategoryView, which uses them at once, and the presenter
        // is attached before loadData may be called there.
        setUnbinder(ButterKnife.bind(this, view));
        categoryPresenter.attachView(this);
        initCategoryView(view);

        // This path also calls setUserVisibleHint(true), which for a HomeActivity host may open
        // the free-data intro.
        if (pendingVisibleLoad) {
            Logger.log(logTag, "load on create");
            initViewStub();
            setUserVisibleHint(true);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter from the view being destroyed and clears the stub flag so the
        // next view inflates its own stub; tabAdapter is kept.
        categoryPresenter.detachView();
        isViewStubInflated = false;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the category tabs only when the id list differs from the one used in the last
        // rebuild, and then records NEWS_TAB_CUSTOMIZED as true.
        if (lastCategoryIds != null && !lastCategoryIds.equals(NewsReadingState.getInstance().getTitle())) {
            reloadCategories();
            NetNewsPreferences preferences = this.preferences;
            if (preferences != null)
                preferences.putBoolean("NEWS_TAB_CUSTOMIZED", true);
        }
    }

    @OnClick(R.id.iv_search)
    public void onSearchClick() {
        ListUtils.openSearch(getBaseActivity(), 240);
    }

    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        getBaseActivity().onBackPressed();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // A visible hint that arrives before both the view and the activity exist is only
        // remembered; onCreateView acts on it later.
        if (isVisible && getView() == null && getActivity() == null) {
            pendingVisibleLoad = true;
            return;
        }

        // Only a HomeActivity host builds the pager here and may show the intro; other hosts build
        // it in onCreateView when pendingVisibleLoad is set.
        if (isVisible && getActivity() instanceof HomeActivity) {
            if (getView() == null) {
                pendingVisibleLoad = true;
                return;
            }

            initViewStub();

            // The free-data intro is shown at most once a day and no more than four times in total
            if (ApplicationController.getInstance().getAccountBusinessSafe().isValidAccount()
                    && NetworkUtils.isConnected(ApplicationController.getInstance())) {
                long timeStampLastShowDialog = ApplicationController.getInstance().getSharedPreferences2().getLong("PREF_LAST_SHOW_DIALOG_FREE_DATA_NETNEWS", 0L);
                int countShowDialog = ApplicationController.getInstance().getSharedPreferences2().getInt("PREF_COUNT_SHOW_DIALOG_FREE_DATA_NETNEWS", 0);

                // The stored stamp defaults to 0, which never counts as today. With a count of 3
                // the intro still opens and the count becomes 4, after which it no longer opens.
                boolean isSameDate = TimeUtils.isToday(timeStampLastShowDialog);
                if (!isSameDate && countShowDialog <= 3) {
                    DeeplinkHandler.getInstance().openUrl(getBaseActivity(), "mocha://intro?ref=31");
                    SharedPreferences.Editor editor = ApplicationController.getInstance().getSharedPreferences2().edit();
                    editor.putLong("PREF_LAST_SHOW_DIALOG_FREE_DATA_NETNEWS", System.currentTimeMillis());
                    editor.putInt("PREF_COUNT_SHOW_DIALOG_FREE_DATA_NETNEWS", ++countShowDialog);
                    editor.apply();
                }
            }

        }
    }

    /**
     * After the categories arrive, the chosen category tabs are built again from them.
     */
    public void onDataLoaded(boolean success) {
        if (success && tabAdapter != null) {
            reloadCategories();
        }
    }

    /**
     * Has no body, so these calls change nothing; loading is driven by setUserVisibleHint and
     * onCreateView.
     */
    public void onVisibilityChanged(boolean isVisible) {

    }
}
