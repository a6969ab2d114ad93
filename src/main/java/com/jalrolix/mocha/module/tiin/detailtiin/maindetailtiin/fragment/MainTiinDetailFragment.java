/*
 * Pager of Tiin article details. The first page is the article passed in the arguments under
 * "module"; further articles arrive through appendPages after presenter.loadSiblingCategory calls,
 * each shown as a ChildTiinDetailFragment. pages mirrors the adapter's fragments index for index,
 * so page selection reads the category and seen id from it. Selecting a page moves a five-line
 * indicator, scrolls the child to the top, marks newly reached pages seen and asks for the next
 * batch on the last loaded page. The presenter is attached in onCreateView before initPager uses
 * it, and is detached and cleared in onDestroyView.
 */
package com.jalrolix.mocha.module.tiin.detailtiin.maindetailtiin.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.news.CategoryManager;
import com.jalrolix.mocha.module.news.NewsUtils;
import com.jalrolix.mocha.module.tiin.detail.adapter2.TiinPagerAdapter;
import com.jalrolix.mocha.module.tiin.detail.main.presenter.MainTiinDetailContract;
import com.jalrolix.mocha.module.tiin.detail.main.presenter.MainTiinDetailPresenter;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.tiin.base.BaseFragment;
import com.jalrolix.mocha.module.tiin.base.BaseView;
import com.jalrolix.mocha.module.tiin.detailtiin.childdetailtiin.fragment.ChildTiinDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class MainTiinDetailFragment extends BaseFragment implements  BaseView {
    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.tv_category_new)
    TextView tvCategory;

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

    @BindView(R.id.view_detail_news)
    @Nullable
    ViewPager viewPager;

    private MainTiinDetailContract presenter;
    private TiinPagerAdapter pagerAdapter;

    private TiinArticle module;
    /**
     * Index i is the article at pager position i; index 0 is the opening article.
     */
    private List<TiinArticle> pages = new ArrayList<>();

    /**
     * Refers only to the opening page's child, which refreshCurrentChild relies on.
     */
    private ChildTiinDetailFragment currentChild;
    private boolean fromTiin = false;
    /**
     * Starts at 1 and an empty batch retries only while it is at most 3, so three retries follow
     * empty results (1, 2, 3 each pass); a successful batch does not reset it.
     */
    private int emptyLoadAttempts = 1;

    /**
     * Batch number passed to loadSiblingCategory: raised before each load-more and reset to 1 by
     * reloadFirstPage, while empty-batch retries reuse it.
     */
    private int pageNumber = 1;
    /**
     * Highest position already marked seen, so paging back never marks a page a second time.
     */
    int currentPage = 0;
    /**
     * pages.size() after the last non-empty batch and 0 before one, so the load-more check in
     * onPageSelected cannot fire until a batch has arrived.
     */
    private int loadedCount = 0;

    Unbinder unbinder;

    public void onRefreshStateChanged(boolean refresh) {

    }

    public static MainTiinDetailFragment newInstance(Bundle bundle) {
        MainTiinDetailFragment fragment = new MainTiinDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @SuppressLint("ResourceType")
    private void updateIndicator(int position) {

        // The five lines repeat every five pages, so position 7 gives step 2 and highlights line3.
        int step = position % 5;
        if (step == 0) {
            line1.setBackgroundResource(R.color.v5_main_color);
            line2.setBackgroundResource(R.color.v5_cancel);
            line3.setBackgroundResource(R.color.v5_cancel);
            line4.setBackgroundResource(R.color.v5_cancel);
            line5.setBackgroundResource(R.color.v5_cancel);

        } else if (step == 1) {
            line1.setBackgroundResource(R.color.v5_cancel);
            line2.setBackgroundResource(R.color.v5_main_color);
            line3.setBackgroundResource(R.color.v5_cancel);
            line4.setBackgroundResource(R.color.v5_cancel);
            line5.setBackgroundResource(R.color.v5_cancel);
        } else if (step == 2) {

            line1.setBackgroundResource(R.color.v5_cancel);
            line2.setBackgroundResource(R.color.v5_cancel);
            line3.setBackgroundResource(R.color.v5_main_color);
            line4.setBackgroundResource(R.color.v5_cancel);
            line5.setBackgroundResource(R.color.v5_cancel);
        } else if (step == 3) {
            line1.setBackgroundResource(R.color.v5_cancel);
            line2.setBackgroundResource(R.color.v5_cancel);
            line3.setBackgroundResource(R.color.v5_cancel);
            line4.setBackgroundResource(R.color.v5_main_color);
            line5.setBackgroundResource(R.color.v5_cancel);
        } else if (step == 4) {
            line1.setBackgroundResource(R.color.v5_cancel);
            line2.setBackgroundResource(R.color.v5_cancel);
            line3.setBackgroundResource(R.color.v5_cancel);
            line4.setBackgroundResource(R.color.v5_cancel);
            line5.setBackgroundResource(R.color.v5_main_color);
        }

    }


    /**
     * Reads the opening article and the fromTiin flag; an empty TiinArticle stands in when
     * "module" is missing so later calls on module still work.
     */
    private void initPager() {
        module = (TiinArticle) getArguments().getSerializable("module");
        fromTiin = getArguments().getBoolean("fromTiin");
        if (module == null) {
            module = new TiinArticle();
        }
        // The adapter outlives view recreation, so the first page is added and pages reset only
        // the first time.
        if (pagerAdapter == null) {
            pagerAdapter = new TiinPagerAdapter(getChildFragmentManager());
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", module);
            bundle.putBoolean("fromTiin", fromTiin);
            currentChild = ChildTiinDetailFragment.newInstance(bundle, true);
            pagerAdapter.addFragment(currentChild, "Home News Detail");
            pages.clear();
            pages.add(module);
        }
        if (!TextUtils.isEmpty(module.getCategory())) {
            tvCategory.setVisibility(View.VISIBLE);
            tvCategory.setText(module.getCategory());
        } else {
            tvCategory.setVisibility(View.INVISIBLE);
        }

        // The ViewPager is a new view after each onCreateView, so the adapter is set again every
        // time.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // load more when reaching the last loaded page
                if (position == loadedCount - 1 && position > 0) {
                    pageNumber++;
                    presenter.loadSiblingCategory(module.getArticleId(), pageNumber, 10);
                }

                updateIndicator(position);

                // ve dau trang
                if (pagerAdapter != null) {
                    // Every fragment added to this adapter is a ChildTiinDetailFragment, which
                    // makes the cast hold.
                    ChildTiinDetailFragment child = (ChildTiinDetailFragment) pagerAdapter.getItem(position);

                    if (child != null) {
                        child.reloadTagsForUrl();
                        child.scrollToTop();
                    }
                }

                if (tvCategory != null) {
                    tvCategory.setVisibility(View.VISIBLE);
                    tvCategory.setText(pages.get(position).getCategory());
                }

                // mark seen
                if (position > currentPage) {
                    presenter.markSeen(pages.get(position).getIdFilter());
                    NewsUtils.logNewsView(pages.get(position));
                    currentPage = position;
                }

                if (getTiinDetailActivity() != null) {
                    getTiinDetailActivity().onDetailPageSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        NewsUtils.logNewsView(module);

        presenter.markSeen(module.getIdFilter());

        // Despite its name, this shows the close button when CategoryManager.version is above 1;
        // onClickClose resets that version to 1.
        updateIndicatorVisibility(CategoryManager.version);
        // The opening page starts with line1 highlighted.
        updateIndicator(0);
    }

    /**
     * The argument is the index within the appended batch, not a pager position. Only indexes 0,
     * 1, 2 and 3 reveal a line.
     */
    private void showIndicatorLine(int position) {
        if (position == 0) {
            line2.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            line3.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            line4.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            line5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends every article except the one with the opening article's id, adding a fragment and a
     * pages entry in the same order so the two stay aligned. The indicator line revealed follows
     * the batch index i, which counts skipped items too. The adapter is notified once after the
     * loop. A null or empty batch retries the same pageNumber within the limit of
     * emptyLoadAttempts.
     */
    public void appendPages(List<TiinArticle> items) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                TiinArticle item = items.get(i);
                if (module.getArticleId() == item.getArticleId()) continue;
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", item);
                ChildTiinDetailFragment newsChildFragment = ChildTiinDetailFragment.newInstance(bundle, false);
                pagerAdapter.addFragment(newsChildFragment, "");
                pages.add(item);
                showIndicatorLine(i);
            }
            pagerAdapter.notifyDataSetChanged();
            loadedCount = pages.size();

        } else {
            if (emptyLoadAttempts <= 3) {
                emptyLoadAttempts++;
                presenter.loadSiblingCategory(module.getArticleId(), pageNumber, 10);
            }
        }
    }

    /**
     * Also stores the title in pages[0], so selecting the first page again shows it.
     */
    public void updateCategoryTitle(String categoryTitle) {
        if (tvCategory != null) {
            if (pages != null && pages.size() > 0) {
                pages.get(0).setCategory(categoryTitle);
            }
            tvCategory.setVisibility(View.VISIBLE);
            tvCategory.setText(categoryTitle);
        }
    }

    /**
     * Requests batch 1 again after a view is destroyed; presenter is null then, hence the guard.
     * Its results reach appendPages, which adds pages instead of replacing them.
     */
    public void reloadFirstPage() {
        if (presenter == null || module == null) return;
        pageNumber = 1;
        presenter.loadSiblingCategory(module.getArticleId(), pageNumber, 10);
    }

    @OnClick(R.id.btnBack)
    public void onClickBack() {
        if (getTiinDetailActivity() != null) {
            getTiinDetailActivity().onBackPressed();
        }
    }

    /**
     * A value of 2 shows ivClose and 1 hides it.
     */
    public void updateIndicatorVisibility(int currentPosition) {
        if (currentPosition > 1) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the whole detail stack and resets CategoryManager.version, so the next detail screen
     * starts with the close button hidden.
     */
    @OnClick(R.id.iv_close)
    public void onClickClose() {
        if (getTiinDetailActivity() != null) {
            getTiinDetailActivity().closeAllDetails();
            getTiinDetailActivity().onBackPressed();
            CategoryManager.version = 1;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_main_tiin, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        if (presenter == null) {
            presenter = new MainTiinDetailPresenter();
        }
        // Must be attached before initPager, which calls presenter.markSeen.
        presenter.attachView(this);
        initPager();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Nulling presenter is what makes reloadFirstPage return early once the view is gone.
        presenter.onDestroyView();
        presenter = null;
    }

    public void refreshCurrentChild() {
        if (currentChild != null) {
            currentChild.loadTagsIfReady();
        }
    }
}
