/*
 * Shows a swipeable pager of news detail pages that starts with the item passed in the fragment
 * arguments and grows as related items arrive through bindRelatedNews. newsList and the pager
 * adapter are filled in step, so page i shows newsList entry i, and onPageSelected reads category
 * and tracking data from that list by position. Selecting the last page asks for the next batch of
 * related news, keyed by the timestamp of the last loaded item. Five indicator lines mark the
 * current page modulo five, and the close button follows the shared DetailStack.depth.
 */
package com.jalrolix.mocha.module.newdetails.MainDetailNews.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.listener.ChangeListener;
import app.util.Logger;
import app.util.MoreMenus;
import core.common.base.utils.NewsTracker;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newsdetail.adapter.FragmentTabAdapter;
import com.jalrolix.mocha.module.newsdetail.presenter.RelatedNewsPresenter;
import com.jalrolix.mocha.module.newsdetail.presenter.RelatedNewsPresenterImpl;
import com.jalrolix.mocha.module.newsdetail.model.ItemDetail;
import com.jalrolix.mocha.module.news.listener.NewsItemListener;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.response.NewsListResponse;
import com.jalrolix.mocha.module.newdetails.ChildDetailNews.fragment.NewsDetailFragment;
import com.jalrolix.mocha.module.newdetails.activity.NewsDetailActivity;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment;
import com.jalrolix.mocha.module.newdetails.utils.DetailStack;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;

import java.util.ArrayList;

public class MainNewsDetailFragment extends BaseFragment implements CategoryNewsView,
        NewsItemListener {
    /**
     * Parallel to the adapter's pages: index 0 is the opening item, later indexes are related
     * items in arrival order.
     */
    ArrayList<NewsItem> newsList = new ArrayList<>();
    /**
     * Page number sent with each related request; starts at 1 and grows by one each time the last
     * page is selected.
     */
    int page = 1;
    /**
     * Size of newsList after the latest bindRelatedNews; it stays 0 until related items arrive, so
     * no load-more can trigger before then.
     */
    int itemCount = 0;
    /**
     * Highest page index already tracked, so visiting pages 1, 2, 1, 3 tracks 1, 2 and 3 once
     * each; page 0 is tracked in initView instead.
     */
    int lastTrackedPosition = 0;
    /**
     * Set once a load reports full data; after that reloadData does nothing.
     */
    boolean loadedAll = false;
    NewsItem newsItem;
    NewsDetailFragment firstDetailFragment = null;
    @BindView(R.id.layout_back)
    RelativeLayout rlHeader;
    @BindView(R.id.tv_category_new)
    TextView tvCategoryNew;
    @BindView(R.id.btnClose)
    ImageView btnClose;
    @BindView(R.id.button_option)
    ImageView ivMore;
    @BindView(R.id.tab_view_pager)
    ViewPager viewPager;
    FragmentTabAdapter pagerAdapter;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.line3)
    View line3;
    @BindView(R.id.line4)
    View line4;
    @BindView(R.id.line5)
    View line5;
    RelatedNewsPresenter presenter;
    /**
     * Paging cursor sent with each request; 0 means not set yet, and loadData then takes the
     * opening item's timestamp.
     */
    long lastTime;
    /**
     * Read from the arguments and passed only to the first detail page.
     */
    boolean hasFullData = false;

    public static MainNewsDetailFragment newInstance() {
        return new MainNewsDetailFragment();
    }

    /**
     * Gives exactly one of the five lines the main colour and the rest the cancel colour, chosen
     * by position % 5; position 7 gives 2, so line3 is highlighted.
     */
    @SuppressLint("ResourceType")
    private void highlightIndicator(int position) {
        if (position % 5 == 0) {
            line1.setBackgroundResource(R.color.v5_main_color);
            line2.setBackgroundResource(R.color.v5_cancel);
            line3.setBackgroundResource(R.color.v5_cancel);
            line4.setBackgroundResource(R.color.v5_cancel);
            line5.setBackgroundResource(R.color.v5_cancel);
        } else if (position % 5 == 1) {
            line1.setBackgroundResource(R.color.v5_cancel);
            line2.setBackgroundResource(R.color.v5_main_color);
            line3.setBackgroundResource(R.color.v5_cancel);
            line4.setBackgroundResource(R.color.v5_cancel);
            line5.setBackgroundResource(R.color.v5_cancel);
        } else if (position % 5 == 2) {
            line1.setBackgroundResource(R.color.v5_cancel);
            line2.setBackgroundResource(R.color.v5_cancel);
            line3.setBackgroundResource(R.color.v5_main_color);
            line4.setBackgroundResource(R.color.v5_cancel);
            line5.setBackgroundResource(R.color.v5_cancel);
        } else if (position % 5 == 3) {
            line1.setBackgroundResource(R.color.v5_cancel);
            line2.setBackgroundResource(R.color.v5_cancel);
            line3.setBackgroundResource(R.color.v5_cancel);
            line4.setBackgroundResource(R.color.v5_main_color);
            line5.setBackgroundResource(R.color.v5_cancel);
        } else if (position % 5 == 4) {
            line1.setBackgroundResource(R.color.v5_cancel);
            line2.setBackgroundResource(R.color.v5_cancel);
            line3.setBackgroundResource(R.color.v5_cancel);
            line4.setBackgroundResource(R.color.v5_cancel);
            line5.setBackgroundResource(R.color.v5_main_color);
        }
    }

    /**
     * Reveals one more indicator line for response index 0, 1, 2 or 5; any other index leaves the
     * lines unchanged.
     */
    private void showIndicator(int position) {
        if (position == 0) {
            line2.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            line3.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            line4.setVisibility(View.VISIBLE);
        } else if (position == 5) {
            line5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the adapter only on the first call for this fragment instance; a recreated view
     * reattaches the existing adapter and its pages to the new ViewPager and keeps newsList as it
     * is.
     */
    private void setupViewPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_NEWS_ITEM_SELECT", newsItem);
            bundle.putBoolean("full_data", hasFullData);
            firstDetailFragment = NewsDetailFragment.newInstance(bundle, true);
            pagerAdapter.addFragment(firstDetailFragment, "Home News Detail");
            // Resets the list to the opening item so index 0 matches the first fragment just
            // added.
            newsList.clear();
            newsList.add(newsItem);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.d("----Alex----", "onPageScrolled: " + position);
            }

            @Override
            public void onPageSelected(int position) {
                Logger.d("----Alex----", "onPageSelected: " + position);
                // Any exception in these steps is caught and dropped, so the remaining steps are
                // skipped for that selection.
                try {
                    highlightIndicator(position);
                    // Example: the opening item plus three related gives itemCount 4; selecting
                    // page 3 moves page to 2, sets lastTime to newsList[3]'s timestamp and
                    // requests more. The position > 0 check stops a fetch while only the opening
                    // page exists.
                    if (position == itemCount - 1) {
                        if (position > 0) {
                            page = page + 1;
                            lastTime = newsList.get(newsList.size() - 1).getTimestamp();
                            loadData();
                        }
                    }
                    if (tvCategoryNew != null) {
                        tvCategoryNew.setVisibility(View.VISIBLE);
                        tvCategoryNew.setText(newsList.get(position).getCategory());
                    }
                    // Only pages past the furthest one reached are tracked and saved as seen, so
                    // swiping back does not count a view twice.
                    if (position > lastTrackedPosition) {
                        NewsTracker.trackView(newsList.get(position));
                        lastTrackedPosition = position;
                        presenter.saveSeenNews(newsList.get(position).getIdFilter());
                    }
                    if (getNewsDetailActivity() != null) getNewsDetailActivity().onPageChanged();
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * A full-data result sets loadedAll and stops later reloads; any other result shows the
     * no-network notice when offline.
     */
    public void onLoadFinished(boolean isFullData) {
        if (isFullData) {
            loadedAll = true;
        } else {
            if (!isNetworkConnected()) {
                NetworkUtils.showNoNetwork(getActivity());
            }
        }
    }

    @Override
    public void onNewsClick(NewsItem news_item) {

    }

    @Override
    public void onNewsAction(int type, final NewsItem news_item) {

    }

    /**
     * Adds one detail page per response item whose URL is non-empty and differs from the opening
     * item's, so the opening article is not shown twice; each page and its newsList entry are
     * added together to keep indexes aligned. Null or empty responses change nothing.
     */
    public void bindRelatedNews(NewsListResponse item) {
        if (item != null && item.getData() != null && item.getData().size() > 0) {
            for (int i = 0; i < item.getData().size(); i++) {
                NewsItem new_data = item.getData().get(i);
                if (!TextUtils.isEmpty(new_data.getUrl()) && !new_data.getUrl().equals(newsItem.getUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_NEWS_ITEM_SELECT", new_data);
                    NewsDetailFragment fragment = NewsDetailFragment.newInstance(bundle, false);
                    pagerAdapter.addFragment(fragment, "");
                    newsList.add(new_data);
                    // Passes the index within the response, counted before filtering, not the page
                    // index.
                    showIndicator(i);
                }
            }
            // Updated only here, so load-more fires on the last page present after the latest
            // response.
            itemCount = newsList.size();
            pagerAdapter.notifyDataSetChanged();
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
        }
    }

    @Override
    public void onPushNewsClick(NewsItem newsPushNotificationData) {

    }

    @Override
    public void onPushItemClick(NewsItem data, int type, ItemDetail object) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSectionItemClick(NewsItem news_item, int section) {

    }

    public void closeScreen() {
        if (getBaseActivity() != null)
            getBaseActivity().onBackPressed();
    }

    /**
     * Also writes the name into the opening item, so returning to page 0 shows it again through
     * onPageSelected; does nothing while tvCategoryNew is null.
     */
    public void updateCategoryName(String name) {
        if (tvCategoryNew != null) {
            if (newsList != null && newsList.size() > 0) {
                newsList.get(0).setCategory(name);
            }
            tvCategoryNew.setVisibility(View.VISIBLE);
            tvCategoryNew.setText(name);
        }
    }

    /**
     * Requests the next batch for the opening item with the current page and lastTime; the item's
     * type, and for type 3 its isFeatured flag, decide which presenter call is made. Does nothing
     * without an opening item.
     */
    public void loadData() {
        if (newsItem == null) {
            return;
        }
        if (lastTime == 0) {
            lastTime = newsItem.getTimestamp();
        }
        if (newsItem.getType() == 3) {
            if (newsItem.isFeatured()) {
                presenter.likeNews(newsItem, page, lastTime);
            } else {
                presenter.dislikeNews(newsItem, page, lastTime);
            }
        } else if (newsItem.getType() == 4) {
            presenter.shareNews(newsItem, page, lastTime);
        } else {
            presenter.loadRelated(newsItem, page, lastTime);
        }
    }

    /**
     * Retries both the first detail page's own load and the related list, unless a load has
     * already reported full data.
     */
    public void reloadData() {
        if (loadedAll) {
            return;
        }
        if (firstDetailFragment != null)
            firstDetailFragment.retryLoad();
        loadData();
    }

    /**
     * Expects bound views and a created presenter, which onCreateView sets up first.
     */
    protected void initView(View view) {
        if (getArguments() != null) {
            newsItem = (NewsItem) getArguments().getSerializable("KEY_NEWS_ITEM_SELECT");
            hasFullData = getArguments().getBoolean("full_data", false);
        }
        if (newsItem != null) {
            presenter.saveSeenNews(newsItem.getIdFilter());
            NewsTracker.trackView(newsItem);
        }

        // Every new view gets the pager set up; the first page is highlighted only on the first
        // view creation, when no items exist yet.
        if (newsList.size() == 0) {
            setupViewPager();
            highlightIndicator(0);
        } else {
            setupViewPager();
        }
        // newsItem is dereferenced here without a null check, so the arguments must carry
        // KEY_NEWS_ITEM_SELECT.
        if (!TextUtils.isEmpty(newsItem.getCategory())) {
            tvCategoryNew.setVisibility(View.VISIBLE);
            tvCategoryNew.setText(newsItem.getCategory());
        } else {
            tvCategoryNew.setVisibility(View.INVISIBLE);
        }
        // Close is shown only when DetailStack.depth is above 1.
        updateCloseButton(DetailStack.depth);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreMenus.showSharedItemMenu(getBaseActivity(), newsItem, new ChangeListener() {
                    @Override
                    public void onItemChanged(Object entry, int actionType) {

                    }
                });
            }
        });
    }

    public void updateCloseButton(int nangXu) {
        if (nangXu > 1) {
            btnClose.setVisibility(View.VISIBLE);
        } else {
            btnClose.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_news_detail, container, false);
        // Order matters: the presenter must exist and the views must be bound before initView,
        // which calls saveSeenNews and uses the bound views.
        presenter = new RelatedNewsPresenterImpl();
        setUnbinder(ButterKnife.bind(this, view));
        presenter.attachView(this);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // newsList, the adapter and its pages outlive the view; firstDetailFragment is not
        // reassigned when a later view reuses the adapter, so reloadData then only calls loadData.
        presenter.detachView();
        firstDetailFragment = null;
        super.onDestroyView();
    }

    @OnClick(R.id.btnBack)
    public void onNavBackClick() {
        if (getNewsDetailActivity() != null)
            getNewsDetailActivity().onBackPressed();
    }

    @OnClick(R.id.btnClose)
    public void onNavCloseClick() {
        if (getNewsDetailActivity() != null)
            getNewsDetailActivity().onBackPressed();
        if (getNewsDetailActivity() != null) {
            getNewsDetailActivity().clearBackStack();
            getNewsDetailActivity().onBackPressed();
        }
        // Resetting depth to 1 makes any later updateCloseButton call with it hide the close
        // button.
        DetailStack.depth = 1;
    }

    @Override
    public void onCategoryClick(String name, String category_id) {
        if (getBaseActivity() != null && getBaseActivity() instanceof NewsDetailActivity) {
            Bundle bundle = new Bundle();
            // category_id must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException and the click fails.
            bundle.putInt("CATEGORY_ID", Integer.parseInt(category_id));
            bundle.putString("CATEGORY_NAME", name);
            ((NewsDetailActivity) getBaseActivity()).showFragment(5, bundle);
        }
    }
}
