/*
 * Shows one movie category as a title bar over a tabbed ViewPager, with one CategoryDetailFragment
 * per tab. onCreate reads the Category2 passed under the "DATA" extra. It then either fetches that
 * category's sub-categories through MovieApi, which answers in onResult or onError, or builds the
 * tab list locally, and both routes end in setupViewPager. The categories list is shared state
 * that every path clears or refills before the pager is rebuilt, and four show methods switch
 * between the loading, empty, error and content views. EventBus events, registered in onStart,
 * toggle the delete button, and that button posts a TabMovieState back onto the bus.
 */
package com.jalrolix.mocha.module.movie.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.api.MovieApi;
import api.callback.ResultCallback;
import app.home.model.film.Category2;
import app.util.ListUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.category.event.TabMovieState;
import com.jalrolix.mocha.module.category.event.TabMovieUnsupported;
import com.jalrolix.mocha.module.movie.fragment.CategoryDetailFragment;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.tabvideo.BaseActivity;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Acts as its own pager, tab, refresh and API result listener, so every callback below reads and
 * writes the same fields.
 */
public class CategoryActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener,
        ChannelRefreshListener, ResultCallback<ArrayList<Category2>> {

    @BindView(R.id.empty_progress)
    ProgressLoading emptyProgress;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.empty_retry_text1)
    TextView emptyRetryText1;
    @BindView(R.id.empty_retry_text2)
    TextView emptyRetryText2;
    @BindView(R.id.empty_retry_button)
    ImageView emptyRetryButton;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.frame_empty)
    LinearLayout frameEmpty;
    @BindView(R.id.tab)
    TabLayout tab;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.button_delete)
    ImageView btnDelete;
    @BindView(R.id.line)
    View line;

    /**
     * Tab source, where each entry becomes one tab in order; onCreate and onResult empty and
     * refill it rather than replace it.
     */
    private ArrayList<Category2> categories = new ArrayList<>();
    /**
     * Category taken from the intent; it stays null only when onCreate finishes the activity
     * early.
     */
    private Category2 category = null;
    /**
     * Copied from the intent category and written into each tab's Category2 before that object is
     * bundled.
     */
    private boolean isHighlight = false;
    /**
     * Set whenever the pager is built, whatever the result; onRefresh2 reads it to avoid a second
     * fetch.
     */
    private boolean isDataRequested = false;

    /**
     * Builds the adapter from categories, picks the tab bar layout by tab count, and finally swaps
     * in the content or empty view. It must run after categories holds its final entries, because
     * the list is filtered here and each entry is bundled as it stands.
     */
    private void setupViewPager() {
        isDataRequested = true;

        if (viewPager != null) {
            FragmentPagerItems.Creator pagesBuilder = new FragmentPagerItems.Creator(this);
            if (!categories.isEmpty()) {
                // drop entries without a name before building the tabs
                for (int i = categories.size() - 1; i >= 0; i--) {
                    // Walking backwards keeps the indices valid while removing: dropping index 3
                    // of 5 does not shift index 2, which is checked next.
                    if (categories.get(i) == null || TextUtils.isEmpty(categories.get(i).getName())) {
                        categories.remove(i);
                    }
                }
                for (int i = 0; i < categories.size(); i++) {
                    // The Category2 object itself goes into the bundle under "DATA", so the
                    // highlight flag must be set on it first.
                    categories.get(i).setHighlight(isHighlight);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DATA", categories.get(i));
                    pagesBuilder.add(FragmentPagerItem.of(categories.get(i).getName(), CategoryDetailFragment.class, bundle));
                }
            }
            // Built even when the list is empty, which gives a pager with no pages.
            PagerAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pagesBuilder.create());
            viewPager.setAdapter(adapter);
            // Keeps up to three pages on each side of the current one alive, so with five tabs,
            // tab 0 keeps tabs 1 to 3 loaded.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setCurrentItem(0);
            viewPager.addOnPageChangeListener(this);

            if (tab != null) {
                // Tab titles come from the FragmentPagerItem names added above.
                tab.setupWithViewPager(viewPager);
                tab.addOnTabSelectedListener(this);
            }
            adapter.notifyDataSetChanged();
            int size = categories.size();
            // With zero or one tab the tab bar is hidden and the divider line shown; with two or
            // more, the tabs are shown and the line hidden.
            if (size < 2) {
                if (appBarLayout != null)
                    appBarLayout.setVisibility(View.GONE);
                if (line != null)
                    line.setVisibility(View.VISIBLE);
            } else {
                if (appBarLayout != null)
                    appBarLayout.setVisibility(View.VISIBLE);
                if (line != null)
                    line.setVisibility(View.GONE);
                if (tab != null)
                    if (size > 3) {
                        tab.setTabGravity(TabLayout.GRAVITY_CENTER);
                        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
                    } else {
                        tab.setTabGravity(TabLayout.GRAVITY_FILL);
                        tab.setTabMode(TabLayout.MODE_FIXED);
                    }
            }
        }
        // Checked after filtering, so a list holding only unnamed entries ends in the empty state.
        if (categories.isEmpty()) {
            showEmptyState();
        } else {
            showContent();
        }
    }

    /**
     * The result arrives later through onResult or onError, and each of those replaces
     * the loading state.
     */
    private void loadCategories() {
        showLoading();
        // Passes the parent category so that the API returns its children, with this activity as
        // the receiver of the reply.
        new MovieApi().getCategories(category, this);
    }

    /**
     * Hides the pager area and shows the no-data text, with the spinner and all retry controls
     * off.
     */
    private void showEmptyState() {
        if (coordinatorLayout != null)
            coordinatorLayout.setVisibility(View.GONE);
        if (frameEmpty != null)
            frameEmpty.setVisibility(View.VISIBLE);
        if (emptyText != null) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.no_data);
        }
        if (emptyProgress != null) {
            emptyProgress.setVisibility(View.GONE);
        }
        if (emptyRetryText1 != null)
            emptyRetryText1.setVisibility(View.GONE);
        if (emptyRetryText2 != null)
            emptyRetryText2.setVisibility(View.GONE);
        if (emptyRetryButton != null)
            emptyRetryButton.setVisibility(View.GONE);
    }

    /**
     * Shows the retry button and one of two retry texts chosen by current connectivity: the first
     * when a network is available, the second when it is not.
     */
    private void showErrorState() {
        if (coordinatorLayout != null)
            coordinatorLayout.setVisibility(View.GONE);
        if (frameEmpty != null)
            frameEmpty.setVisibility(View.VISIBLE);
        if (emptyRetryButton != null) {
            emptyRetryButton.setVisibility(View.VISIBLE);
        }
        if (emptyProgress != null) {
            emptyProgress.setVisibility(View.GONE);
        }
        if (emptyText != null)
            emptyText.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (emptyRetryText1 != null)
                emptyRetryText1.setVisibility(View.VISIBLE);
            if (emptyRetryText2 != null)
                emptyRetryText2.setVisibility(View.GONE);
        } else {
            if (emptyRetryText1 != null)
                emptyRetryText1.setVisibility(View.GONE);
            if (emptyRetryText2 != null)
                emptyRetryText2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of the empty and error states: the pager area is visible and every placeholder view
     * is hidden.
     */
    private void showContent() {
        if (coordinatorLayout != null)
            coordinatorLayout.setVisibility(View.VISIBLE);
        if (frameEmpty != null)
            frameEmpty.setVisibility(View.GONE);
        if (emptyProgress != null) {
            emptyProgress.setVisibility(View.GONE);
        }
        if (emptyText != null)
            emptyText.setVisibility(View.GONE);
        if (emptyRetryText1 != null)
            emptyRetryText1.setVisibility(View.GONE);
        if (emptyRetryText2 != null)
            emptyRetryText2.setVisibility(View.GONE);
        if (emptyRetryButton != null)
            emptyRetryButton.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner inside the empty frame and leaves the coordinator layout's visibility as
     * it was.
     */
    private void showLoading() {
        if (frameEmpty != null)
            frameEmpty.setVisibility(View.VISIBLE);
        if (emptyProgress != null) {
            emptyProgress.setVisibility(View.VISIBLE);
        }
        if (emptyText != null)
            emptyText.setVisibility(View.GONE);
        if (emptyRetryText1 != null)
            emptyRetryText1.setVisibility(View.GONE);
        if (emptyRetryText2 != null)
            emptyRetryText2.setVisibility(View.GONE);
        if (emptyRetryButton != null)
            emptyRetryButton.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Expanding the app bar on each page change brings the tab bar back into view if it had
     * scrolled away.
     */
    @Override
    public void onPageSelected(int position) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * Fetches only when online, when setupViewPager has not yet run and when no categories are
     * held, so refresh calls after a load do nothing.
     */
    @Override
    public void onRefresh2() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (!isDataRequested && ListUtils.isEmpty(categories)) {
                loadCategories();
            }
        }
    }

    /**
     * Replaces the held list with the response; a null or empty response leaves it empty, which
     * setupViewPager turns into the empty state.
     */
    @Override
    public void onResult(String originalRequest, ArrayList<Category2> categories) throws JSONException {
        if (this.categories == null) {
            this.categories = new ArrayList<>();
        } else {
            this.categories.clear();
        }
        if (ListUtils.isNotEmpty(categories)) {
            this.categories.addAll(categories);
        }
        setupViewPager();
    }

    @Override
    public void onError(String originalRequest) {
        // Shows the error state only when no categories are held, so a failed reload keeps any
        // tabs already on screen.
        if (ListUtils.isEmpty(categories)) {
            showErrorState();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_category);
        ButterKnife.bind(this);

        Serializable extraObject = getIntent().getSerializableExtra("DATA");
        if (extraObject instanceof Category2) {
            category = (Category2) extraObject;
        }
        // Without a Category2 extra there is nothing to show; the return skips the title and tab
        // setup, which would dereference category.
        if (category == null) {
            finish();
            return;
        }

        isHighlight = category.isHighlight();
        tvTitle.setText(category.getName());
        if (categories == null) {
            categories = new ArrayList<>();
        } else {
            categories.clear();
        }

        // Categories with sub-categories wait for the network, while all others are shown at once
        // from local data.
        if (category.hasSubCategories()) {
            loadCategories();
        } else {
            if (category.getType() == 0 && "-5".equals(category.getId())) {
                // category "-5" is shown as two tabs: "-7" and "-8"
                Category2 category2 = new Category2();
                category2.setType(0);
                category2.setId("-7");
                category2.setName(getString(R.string.movie_odd));
                category2.setHighlight(isHighlight);
                categories.add(category2);

                Category2 category3 = new Category2();
                category3.setType(0);
                category3.setId("-8");
                category3.setName(getString(R.string.movie_series));
                category3.setHighlight(isHighlight);
                categories.add(category3);
            } else {
                // Any other category becomes the single tab, so setupViewPager hides the tab bar.
                categories.add(category);
            }
            setupViewPager();
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        finish();
    }

    @OnClick(R.id.button_delete)
    public void onDeleteClicked() {
        // Posts a selected TabMovieState for the current category on the default EventBus.
        if (category != null) {
            TabMovieState lsState = new TabMovieState(category);
            lsState.setSelected(true);
            EventBus.getDefault().post(lsState);
        }
    }

    @OnClick(R.id.empty_retry_button)
    public void onEmptyRetryButtonClicked() {
        loadCategories();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the isRegistered check prevents a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onStart, so events stop once the activity is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because it changes view visibility; only the type-0 category
     * with id "-4" reacts, showing the delete button when the event is enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabMovieUnsupported event) {
        if (event == null) {
            return;
        }
        if (category != null && category.getType() == 0 && "-4".equals(category.getId())) {
            if (btnDelete != null) {
                btnDelete.setVisibility(event.isEnabled() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
