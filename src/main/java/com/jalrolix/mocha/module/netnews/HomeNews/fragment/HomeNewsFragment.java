/*
 * Shows the news home screen as a list of category boxes in a RecyclerView, fed by a presenter
 * that is attached in onCreateView and detached in onDestroyView. onCreateView binds the views,
 * registers with the injected notifier and calls initRecyclerView, which builds the adapter over
 * the shared newsList, binds the ad manager and, when the list is empty, asks the presenter for
 * cached news and then fresh news. Presenter callbacks such as onNewsLoaded and onDataLoaded
 * refill the list in place and hide the loading and failure views, while swipe refresh and both
 * retry controls go through onRefresh. A count label slides in and out as the list scrolls, and
 * the isAnimating flag keeps two slides from starting at once. The listener callbacks either
 * switch NetNewsActivity's fragment by tab number or launch that activity with the same extras.
 */
package com.jalrolix.mocha.module.netnews.HomeNews.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.api.util.CacheManager;
import app.api.util.network.VideoTabNotifier;
import app.listener.ChangeListener;
import app.util.AnalyticsTracker;
import app.util.Logger;
import app.util.MoreMenus;
import app.ads.ContextBannerAdManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.ads.AdPolicy;
import com.jalrolix.mocha.module.event.list.adapter.HomeBoxAdapter;
import com.jalrolix.mocha.module.news.home.presenter.HomeNewsPresenter;
import com.jalrolix.mocha.module.news.home.presenter.HomeNewsView;
import com.jalrolix.mocha.module.newsdetail.listener.NewsCommentListener;
import com.jalrolix.mocha.module.newsdetail.model.ItemDetail;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.netnews.ChildNews.fragment.ChildNewsFragment;
import com.jalrolix.mocha.module.netnews.activity.NetNewsActivity;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment;
import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;
import com.jalrolix.mocha.module.newdetails.utils.NewsReadingState;
import com.jalrolix.mocha.module.response.ListItemsResponse;
import com.jalrolix.mocha.v5.home.fragment.TabNewsFragmentV2;

import java.util.ArrayList;

public class HomeNewsFragment extends BaseFragment
        implements CategoryNewsView, SwipeRefreshLayout.OnRefreshListener, NewsCommentListener {
    @BindView(R.id.loadingView)
    View loadingView;
    @BindView(R.id.loadingFail)
    View loadingFail;
    @BindView(R.id.tvLoadFail)
    TextView tvLoadFail;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tvNewsCount)
    TextView tvNewsCount;

    /**
     * Becomes true only when onDataLoaded reports success; onRefresh2 re-fetches only while it is
     * still false.
     */
    private boolean isLoaded = false;
    /**
     * Set by newInstance, or created in onCreateView when still null, so a fragment built without
     * newInstance still gets a presenter.
     */
    HomeNewsView presenter;

    // news
    ArrayList<ItemDetail> newsList = new ArrayList<>();
    /**
     * Holds the same newsList instance, so the list is changed in place through clear, add and
     * addAll, each followed by a notify call, and is never replaced.
     */
    HomeBoxAdapter newsAdapter;
    LinearLayoutManager layoutManager;

    private VideoTabNotifier videoTabNotifier;
    /**
     * Guard shared by showNewsCount and hideNewsCount: set when a slide starts and cleared in
     * onAnimationEnd, or forced back to false by updateNewsCount and by a tap on the count label.
     */
    private boolean isAnimating = false;
    private ContextBannerAdManager adLoader;

    public static HomeNewsFragment newInstance() {
        HomeNewsFragment fragment = new HomeNewsFragment();
        fragment.presenter = new HomeNewsPresenter();
        return fragment;
    }

    /**
     * Ends the loading state. A false flag counts as a failure and shows the failure view only if
     * the list is empty, while true marks the screen as loaded so that onRefresh2 stops
     * re-fetching.
     */
    public void onDataLoaded(boolean isRefresh) {
        loadingView.setVisibility(View.GONE);
        resetRefresh();

        if (!isRefresh) {
            showLoadFail();
        } else {
            isLoaded = isRefresh;
        }
    }

    @Override
    public void onCommentAdded(NewsItem newsItem) {
        // Opens the shared item menu for newsItem and forwards any change the menu reports, with
        // its object and position, to onFavoriteAction.
        MoreMenus.showSharedItemMenu(getBaseActivity(), newsItem, new ChangeListener() {
            @Override
            public void onItemChanged(Object object, int position) {
                HomeNewsFragment.this.onFavoriteAction(object, position);
            }
        });
    }

    public void prependNewsCategory(ItemDetail categoryID) {
        // Ignores a null box or one with no data, and does nothing if initRecyclerView has not yet
        // created the adapter.
        if (categoryID == null || categoryID.getData().size() == 0) return;
        if (newsList == null || newsAdapter == null) {
            return;
        }
        // Inserts only when the first box has a different id (compared ignoring case), so repeated
        // calls add the box once. Example: if the list starts with id "5", prepending "5" changes
        // nothing, while prepending "7" puts it at index 0 and notifies position 0.
        if (newsList.isEmpty() || !newsList.get(0).getId().equalsIgnoreCase(categoryID.getId())) {
            newsList.add(0, categoryID);
            newsAdapter.notifyItemInserted(0);
        }
    }

    public void onNewsLoaded(ListItemsResponse data, boolean isRefresh) {

        if (newsList == null) {
            newsList = new ArrayList<>();
        }
        // The spinner and loading view are hidden before the data is checked. A null response
        // returns and keeps the current list, while a response with no items shows the failure
        // view only if nothing is listed yet.
        resetRefresh();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (data == null) {
            return;
        }
        if (data.getItems() == null) {
            showLoadFail();
            return;
        }
        setNewsList(data.getItems(), isRefresh);
    }

    /**
     * Slides the label up by its own height over 300 ms and sets it GONE at the end. It is skipped
     * when the label is already gone or another slide is running.
     */
    public void hideNewsCount() {
        if (tvNewsCount == null) return;
        if (tvNewsCount.getVisibility() == View.GONE) return;
        if (isAnimating) return;
        isAnimating = true;
        tvNewsCount.animate()
                .translationY(-tvNewsCount.getHeight())
                .setListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animator) {
                    }

                    public void onAnimationEnd(Animator animation) {
                        if (tvNewsCount != null) {
                            tvNewsCount.setVisibility(View.GONE);
                            // Clears the listener on the view's shared animator so later animate()
                            // calls do not run this end handler again.
                            tvNewsCount.animate().setListener(null);
                        }
                        isAnimating = false;
                    }


                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }
                }).setDuration(300)
                .start();
    }

    /**
     * Refills the list in place so the adapter keeps its reference and redraws everything. On a
     * refresh it also asks the presenter for favourites, and it returns to the top when there is
     * anything to show.
     */
    public void setNewsList(ArrayList<ItemDetail> newsData, boolean isRefresh) {
        newsList.clear();
        newsList.addAll(newsData);
        newsAdapter.notifyDataSetChanged();
        if (presenter != null && isRefresh) {
            presenter.loadFavouriteNews();
        }
        if (newsList.size() > 0 && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    public void showLoadFail() {
        // Shows the failure view only when the list is empty, so a failed reload leaves the older
        // content visible.
        if (newsList.size() == 0) {
            loadingFail.setVisibility(View.VISIBLE);
        }
    }

    public void logCareEvent(String categoryId) {
        // Stores the category id in the cache under "home_new_care_v5"; a null or empty id is
        // skipped.
        if (!TextUtils.isEmpty(categoryId)) {
            CacheManager.getInstance().put("home_new_care_v5", categoryId);
        }
    }

    @Override
    public void onCommentEdited(NewsItem newsItem) {
        // Opens the category screen for newsItem on tab 10. Inside NetNewsActivity it swaps the
        // fragment and selects the category; from any other activity it launches NetNewsActivity
        // with the id, name and KEY_TAB extras.
        if (getBaseActivity() == null) {
            return;
        }
        if (getBaseActivity() instanceof NetNewsActivity) {
            Bundle bundle = new Bundle();
            bundle.putInt("CATEGORY_ID", newsItem.getCategoryId());
            bundle.putString("CATEGORY_NAME", newsItem.getCategoryName());
            ((NetNewsActivity) getBaseActivity()).showFragment(
                    10, bundle, true);
            ((NetNewsActivity) getBaseActivity()).selectCategory(newsItem.getCategoryId());
        } else {
            Intent intent = new Intent(getBaseActivity(), NetNewsActivity.class);
            intent.putExtra("CATEGORY_ID", newsItem.getCategoryId());
            intent.putExtra("CATEGORY_NAME", newsItem.getCategoryName());
            intent.putExtra("KEY_TAB", 10);
            getBaseActivity().startActivity(intent);
        }
    }

    public void logHomeEvent(String categoryId) {
        // Stores the category id under "home_new_v5"; a null or empty id is skipped.
        if (!TextUtils.isEmpty(categoryId)) {
            CacheManager.getInstance().put("home_new_v5", categoryId);
        }
    }

    public void scrollToTop(int position) {
        if (layoutManager != null && recyclerView != null) {
            // Stops any running fling first, so the scroll cannot carry the list away again after
            // the jump to the first item.
            recyclerView.stopScroll();
            layoutManager.scrollToPosition(0);
        }
    }

    protected void initRecyclerView(View rootView) {
        layout_refresh.setOnRefreshListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getBaseActivity());
        // Prefetches up to 11 items and keeps up to 11 off-screen item views cached, so fast
        // scrolling rebinds less often.
        layoutManager.setInitialPrefetchItemCount(11);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(11);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter has to exist before bindAd, which hands the ad manager to it and notifies it
        // when a banner arrives.
        newsAdapter = new HomeBoxAdapter(getBaseActivity(), newsList, this);
        recyclerView.setAdapter(newsAdapter);

        bindAd();

        setupScrollListener();

        // Fetches only when the list is empty, first from the cache and then from the network. If
        // newsList survived a view recreation, its items are shown again without a fetch.
        if (newsList == null || newsList.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            loadingFail.setVisibility(View.GONE);
            if (presenter != null) {
                presenter.showCachedNews(null);
                presenter.loadHomeNews(false);
            }
        }

        // A tap switches the parent pager to tab 1, hides the label and resets the stored count to
        // 0 so showNewsCount stays quiet. It then asks the ChildNewsFragment at index 1 to load
        // newer news, and any exception is only logged.
        tvNewsCount.setOnClickListener(v -> {
            if (getParentFragment() != null && getParentFragment() instanceof TabNewsFragmentV2) {
                try {
                    TabNewsFragmentV2 parent = (TabNewsFragmentV2) getParentFragment();
                    parent.selectTab(1);
                    hideNewsCount();
                    NewsReadingState.getInstance().setPosition(0);
                    if (parent.getPagerAdapter() != null && parent.getPagerAdapter().getItem(1) instanceof ChildNewsFragment) {
                        (((ChildNewsFragment) parent.getPagerAdapter().getItem(1))).loadNewerNews();
                        // Clears the guard at once so that a later showNewsCount is not blocked by
                        // the hide slide that has just started.
                        isAnimating = false;
                    }
                } catch (Exception e) {
                    Logger.d(logTag, "Exception", e);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Scrolling up, or a zero delta, shows the label and scrolling down hides it.
                    // Example: dy = -12 shows it, dy = 30 hides it.
                    if (dy <= 0) {
                        showNewsCount();
                    } else {
                        hideNewsCount();
                    }
                } catch (Exception e) {
                    Logger.d(logTag, "Exception", e);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onRefresh2() {
        // Refreshes only when the device is online and no load has succeeded yet, and only once
        // the list view and presenter exist.
        if (NetworkUtils.isConnected(getBaseActivity()) && !isLoaded) {
            if (recyclerView != null && presenter != null) {
                onRefresh();
            }
        }
    }

    /**
     * lắng nghe sự kiện scroll của ống news
     */
    public void setupScrollListener() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }
    /**
     * Reads the count from NewsReadingState, where 0 means nothing to announce. Example: 7 is
     * shown as "7" in R.string.count_news, while 25 becomes "20+". The label then slides down into
     * place over 500 ms.
     */
    public void showNewsCount() {
        if (tvNewsCount == null) return;
        if (tvNewsCount.getVisibility() == View.VISIBLE) return;
        if (isAnimating) return;

        int count = NewsReadingState.getInstance().getPosition();
        if (count == 0) return;
        isAnimating = true;

        String countFinal = "";
        // từ 20 item trở lên thì hiện "20+"
        if (count >= 20) {
            countFinal = "20+";
        } else {
            countFinal = "" + count;
        }
        tvNewsCount.setText(getResources().getString(R.string.count_news, countFinal));
        // Moves the label above its own top edge before making it visible, so it slides in from
        // above instead of appearing at once.
        tvNewsCount.setY(-tvNewsCount.getHeight());
        tvNewsCount.setVisibility(View.VISIBLE);
        tvNewsCount.animate()
                .translationY(0)
                .setListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animator) {
                    }

                    public void onAnimationEnd(Animator animation) {
                        if (tvNewsCount != null) {
                            tvNewsCount.animate().setListener(null);
                        }
                        isAnimating = false;
                    }


                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }
                }).setDuration(500)
                .start();
    }

    public void updateNewsCount(int count) {
        // Only a positive count is stored. Clearing the guard lets the label appear even in the
        // middle of a slide, and a count of zero or less leaves the stored value unchanged.
        if (count > 0) {
            NewsReadingState.getInstance().setPosition(count);
            isAnimating = false;
            showNewsCount();
        }
    }

    @Override
    public void onCommentSent(String categoryName, String categoryId) {
        // categoryId must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise. The result opens tab 5, either inside NetNewsActivity
        // or by launching it.
        if (getBaseActivity() != null && getBaseActivity() instanceof NetNewsActivity) {
            Bundle bundle = new Bundle();
            bundle.putInt("CATEGORY_ID", Integer.parseInt(categoryId));
            bundle.putString("CATEGORY_NAME", categoryName);
            ((NetNewsActivity) getBaseActivity()).showFragment(5, bundle, true);

        } else {
            Intent intent = new Intent(getBaseActivity(), NetNewsActivity.class);
            intent.putExtra("CATEGORY_ID", Integer.parseInt(categoryId));
            intent.putExtra("CATEGORY_NAME", categoryName);
            intent.putExtra("KEY_TAB", 5);
            getBaseActivity().startActivity(intent);
        }
    }
    @Override
    public void onCommentClicked(NewsItem newsItem) {
        // Tags the item's source as home news before it is opened; a null item is passed on to
        // openArticle as it is.
        if (newsItem != null) {
            newsItem.setSource(AnalyticsTracker.CategoryType.HOME_NEWS.VALUE);
        }
        openArticle(newsItem);
    }

    @Override
    public void onCommentFailed(int tabId, int categoryId, String categoryName) {
        // Only tabId 9 is handled, and it opens tab 11 with the category. Any other tab id does
        // nothing.
        if (tabId == 9) {
            if (getBaseActivity() != null && getBaseActivity() instanceof NetNewsActivity) {
                Bundle bundle = new Bundle();
                bundle.putInt("CATEGORY_ID", categoryId);
                bundle.putString("CATEGORY_NAME", categoryName);
                ((NetNewsActivity) getBaseActivity()).showFragment(11, bundle, true);
            } else if (getBaseActivity() != null) {
                Intent intent = new Intent(getBaseActivity(), NetNewsActivity.class);
                intent.putExtra("CATEGORY_ID", categoryId);
                intent.putExtra("CATEGORY_NAME", categoryName);
                intent.putExtra("KEY_TAB", 11);
                getBaseActivity().startActivity(intent);
            }
        }
    }

    /**
     * button thử lại
     */
    @OnClick(R.id.tvLoadFail)
    public void loadFailClick() {
        onRefresh();
    }

    /**
     * onClick khu vực loadfail
     */
    @OnClick(R.id.imvRefresh)
    public void loadFailIconClick() {
        onRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_news, container, false);
        // Views are bound first because initRecyclerView uses the bound fields. The presenter is
        // attached before that call so that its first loads can report back to this view.
        setUnbinder(ButterKnife.bind(this, rootView));

        if (presenter == null) {
            presenter = new HomeNewsPresenter();
        }
        presenter.attachView(this);

        // register event listener from business
        videoTabNotifier = ApplicationController.getInstance().getInjectedBusiness();
        if (videoTabNotifier != null) {
            videoTabNotifier.addListener(this);
        }

        initRecyclerView(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter, unregisters from the notifier and destroys the ad manager before
        // the base class tears down the view.
        presenter.detachView();

        if (videoTabNotifier != null) {
            videoTabNotifier.removeListener(this);
        }
        if (adLoader != null) {
            adLoader.destroy();
        }

        super.onDestroyView();
    }

    /**
     * swip refresh layout
     */
    @Override
    public void onRefresh() {
        // Hides the failure view and reloads from the cache and then the network. The banner is
        // reloaded only when ads are enabled.
        if (loadingFail != null) {
            loadingFail.setVisibility(View.GONE);
        }
        if (presenter != null) {
            presenter.showCachedNews(null);
            presenter.loadHomeNews(false);
            //Update ad when refresh
            if(adLoader != null && AdPolicy.isAdEnabled()){
                adLoader.loadBanner();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When NewsReadingState is flagged, reloads the home list with true and clears the flag.
        // Without a presenter the flag stays set.
        if (NewsReadingState.getInstance().isFlagged()) {
            if (presenter != null) {
                presenter.loadHomeNews(true); // Reload Home
                NewsReadingState.getInstance().setFlagged(false);
            }
        }
    }

    @Override
    public void onCommentsCleared() {
        if (getBaseActivity() == null) {
            return;
        }
        // Opens tab 9 with no arguments, either inside NetNewsActivity or by launching it.
        if (getBaseActivity() instanceof NetNewsActivity) {
            ((NetNewsActivity) getBaseActivity()).showFragment(
                    9, null, true);
        } else {
            Intent intent = new Intent(getBaseActivity(), NetNewsActivity.class);
            intent.putExtra("KEY_TAB", 9);
            getBaseActivity().startActivity(intent);
        }
    }
    // Ads yes/No
    private void bindAd() {
        // The manager is always created, so onRefresh and onDestroyView can use it. It is
        // initialised with the remote config id "AD_PLAYER_MUSIC" and handed to the adapter only
        // when ads are enabled, and each loaded banner triggers a full adapter redraw.
        adLoader = new ContextBannerAdManager(getBaseActivity());
        if (AdPolicy.isAdEnabled()) {
            // Load ads
        String adId = FirebaseRemoteConfig.getInstance().getString("AD_PLAYER_MUSIC");
        adLoader.init(adId, AdSize.MEDIUM_RECTANGLE, new ContextBannerAdManager.BannerListener() {
            @Override
            public void onBannerLoaded(AdView ad) {
                newsAdapter.notifyDataSetChanged();
            }
            });
        newsAdapter.setAds(adLoader);
        }
    }
}
