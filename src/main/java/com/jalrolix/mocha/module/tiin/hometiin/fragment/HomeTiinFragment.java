/*
 * A fragment that shows the Tiin home sections in a vertical RecyclerView with pull-to-refresh, an
 * optional banner ad and a failure view. onCreateView attaches a lazily created presenter, binds
 * the views, registers with the injected notifier and only then runs setupViews, which starts a
 * cache-then-network load when no sections are held. Loaded sections come in through setItems,
 * which refills the same list object handed to the adapter and then notifies it. The end of a load
 * comes in through onLoadFinished. Clicks reported by the adapter through TiinActionListener
 * either start TiinActivity with extras or switch pages on the parent TabTiinFragment.
 */
package com.jalrolix.mocha.module.tiin.hometiin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.api.util.CacheManager;
import app.api.util.network.VideoTabNotifier;
import app.listener.ChangeListener;
import app.ads.ContextBannerAdManager;
import app.util.Logger;
import app.util.MoreMenus;

import com.google.android.gms.ads.AdSize;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.ads.AdPolicy;
import com.jalrolix.mocha.module.news.CategoryManager;
import com.jalrolix.mocha.module.tiin.adapter.TiinSectionAdapter;
import com.jalrolix.mocha.module.tiin.home.presenter.TiinHomeContract;
import com.jalrolix.mocha.module.tiin.home.presenter.TiinHomePresenter;
import com.jalrolix.mocha.module.tiin.model.HomeTiinModel;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.tiin.activitytiin.TiinActivity;
import com.jalrolix.mocha.module.tiin.base.BaseFragment;
import com.jalrolix.mocha.module.tiin.base.BaseView;
import com.jalrolix.mocha.module.tiin.base.callback.TiinActionListener;
import com.jalrolix.mocha.module.tiin.maintiin.fragment.TabTiinFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, as the refresh listener of the inherited layout_refresh swipe
 * layout, and as the action listener given to the adapter.
 */
public class HomeTiinFragment extends BaseFragment implements BaseView, SwipeRefreshLayout.OnRefreshListener, TiinActionListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loadingView)
    View loadingView;
    @BindView(R.id.loadingFail)
    View loadingFail;
    /**
     * Set in onCreateView and released in onDestroyView, which clears the bound view fields.
     */
    Unbinder unbinder;
    private TiinSectionAdapter adapter;
    private VideoTabNotifier dataManager;
    private ContextBannerAdManager adLoader;

    public static HomeTiinFragment newInstance() {
        Bundle args = new Bundle();
        HomeTiinFragment fragment = new HomeTiinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept across view recreation, so a rebuilt view with sections already held skips the initial
     * load in setupViews.
     */
    private List<HomeTiinModel> items = new ArrayList<>();

    /**
     * Created only when null, so the same presenter survives view recreation; attachView is still
     * called on every onCreateView.
     */
    TiinHomeContract presenter;
    LinearLayoutManager layoutManager;

    /**
     * Must run after ButterKnife binding because it touches the bound views. It rebuilds the
     * layout manager, adapter and ad loader on every view creation.
     */
    private void setupViews() {
        if (layout_refresh != null) {
            layout_refresh.setColorSchemeColors(getResources().getColor(R.color.colorNewBg));
            layout_refresh.setOnRefreshListener(this);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TiinSectionAdapter(getBaseActivity(), items, this);
        recyclerView.setAdapter(adapter);

        // Built even when ads are disabled, so onDestroyView and onRefresh can always reach it;
        // the load callback redraws the whole list so the adapter can place the banner.
        adLoader = new ContextBannerAdManager(getBaseActivity());
        if (AdPolicy.isAdEnabled()) {
            String AD_ID = FirebaseRemoteConfig.getInstance().getString("AD_PLAYER_MUSIC");
            adLoader.init(AD_ID, AdSize.MEDIUM_RECTANGLE, bannerAd -> {
                adapter.notifyDataSetChanged();
            });
            adapter.setAdsManager(adLoader);
        }

        // On an empty list the spinner is shown and the failure view hidden before the cache load
        // and then the network load.
        if (items == null || items.size() == 0) {
            layout_refresh.setRefreshing(true);
            loadingFail.setVisibility(View.GONE);

            if (presenter != null) {
                presenter.loadCache();
                presenter.loadData();
            }
        }
    }

    /**
     * A null argument is ignored and the current sections stay on screen; otherwise the list
     * contents are replaced in place.
     */
    public void setItems(List<HomeTiinModel> originalItems) {
        if (originalItems == null) {
            return;
        }

        items.clear();
        items.addAll(originalItems);
        // An empty input leaves the list empty and returns without notifying the adapter or
        // stopping the spinner.
        if (items == null || items.size() == 0) {
            return;
        }

        // Move the first "Video" section to index 4, or to the end of a shorter list (an empty model if there is none)
        HomeTiinModel video = new HomeTiinModel();
        // Only the first match is moved; the loop breaks right after remove(i), so the index shift
        // cannot skip an entry. Null entries are passed over but kept.
        for (int i = 0; i< items.size(); i ++) {
            if(items.get(i) == null){
                continue;
            }
            if (items.get(i).getCategoryName().equals("Video")) {
                video = items.get(i);
                items.remove(i);
                break;
            }
        }
        // Example: [A, B, Video, C, D, E] becomes [A, B, C, D, E] after the removal, and insertion
        // at min(4, 5) = 4 gives [A, B, C, D, Video, E]; [A, Video] becomes [A] and then [A,
        // Video] again at index min(4, 1) = 1.
        items.add(Math.min(4, items.size()), video);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (layout_refresh != null) {
            layout_refresh.setRefreshing(false);
        }

        // New data always puts the list back at the top.
        if (items.size() > 0 && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Stops both the swipe spinner and the base-class refresh indicator. A failed load shows the
     * failure view only through showLoadFail, which keeps cached sections visible.
     */
    public void onLoadFinished(boolean isNetwork) {
        if (layout_refresh != null) {
            layout_refresh.setRefreshing(false);
        }
        hideRefresh();
        if (!isNetwork) {
            showLoadFail();
        }
    }

    /**
     * The failure view appears only when no sections are held.
     */
    public void showLoadFail() {
        if (items.size() == 0 && loadingFail != null) {
            loadingFail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty string returns early, so it never overwrites the stored cache.
     */
    public void saveHomeCache(String strData) {
        if (TextUtils.isEmpty(strData)) {
            return;
        }
        CacheManager.getInstance().putString("home_data_cache", strData);
    }

    /**
     * Does nothing before the views exist or after they are destroyed; stopScroll first keeps an
     * ongoing fling from carrying the list past the target.
     */
    public void scrollToPosition(int pos) {
        Logger.log("---Duong----", "HomeTiinFragment");
        if (layoutManager == null || recyclerView == null) {
            return;
        }

        recyclerView.stopScroll();
        layoutManager.scrollToPosition(pos);
    }

    /**
     * Shared by swipe-to-refresh, both failure-view clicks and onRefresh2. The banner reload needs
     * both a presenter and enabled ads.
     */
    @Override
    public void onRefresh() {
        if (loadingFail.getVisibility() == View.VISIBLE) {
            loadingFail.setVisibility(View.GONE);
        }

        if (presenter != null) {
            presenter.loadCache();
            presenter.loadData();
            if (adLoader != null && AdPolicy.isAdEnabled()) {
                adLoader.loadBanner();
            }
        }
    }

    /**
     * Without a network connection, or before the view is set up, nothing happens and the spinner
     * is left unchanged.
     */
    @Override
    public void onRefresh2() {
        if (NetworkUtils.isNetworkAvailable(getBaseActivity())) {
            if (recyclerView == null || presenter == null) {
                return;
            }

            onRefresh();
        }
    }

    /**
     * Unlisted typeAction values are ignored. For types 5 and 11 the parent fragment must be a
     * TabTiinFragment, or the cast throws.
     */
    @Override
    public void onActionResult(int typeAction, int keyId, String titleDesc) {
        if (typeAction == 1) {
            Intent intent = new Intent(getBaseActivity(), TiinActivity.class);
            intent.putExtra("key", 3);
            intent.putExtra("title", titleDesc);
            getBaseActivity().startActivity(intent);
        } else if (typeAction == 3) {
            Intent intent = new Intent(getBaseActivity(), TiinActivity.class);
            intent.putExtra("key", 5);
            intent.putExtra("idcategory", keyId);
            intent.putExtra("title", titleDesc);
            getBaseActivity().startActivity(intent);
        } else if (typeAction == 5) {
            // The default category ids are a comma-separated string, and empty entries are
            // skipped.
            String defaultCateId = CategoryManager.getInstance().getTitle();
            String[] listIds = defaultCateId.split(",");

            // Example: "7,,12" splits into ["7", "", "12"]; with keyId 12 the match is at index 2,
            // so page 2 + 2 = 4 is selected.
            int indexCheckShowButton = -1;
            if (listIds.length > 0) {
                for (int i = 0; i < listIds.length; i++) {
                    if (!TextUtils.isEmpty(listIds[i])) {
                        if (Integer.parseInt(listIds[i]) == keyId) {
                            indexCheckShowButton = i;
                            break;
                        }
                    }
                }
            }

            // Open the category's tab if it is one of the default ones, else its list screen
            if (indexCheckShowButton != -1) {
                ((TabTiinFragment)getParentFragment()).selectPage(indexCheckShowButton+2);
            } else {
                Intent intent = new Intent(getBaseActivity(), TiinActivity.class);
                intent.putExtra("key", 5);
                intent.putExtra("idcategory", keyId);
                intent.putExtra("title", titleDesc);
                getBaseActivity().startActivity(intent);
            }
        } else if (typeAction == 11) {
            ((TabTiinFragment)getParentFragment()).selectPage(1);
        }
    }

    @Override
    public void onMoreClick(TiinArticle articleModel) {
        // The chosen menu entry is forwarded to the inherited handleAction.
        MoreMenus.showShareOnlyMenu(getBaseActivity(), articleModel, new ChangeListener() {
            @Override
            public void onItemChanged(Object childData, int type) {
                handleAction(childData, type);
            }
        });
    }

    @Override
    public void onHashtagClick(TiinArticle articleModel) {
        // Passes a fixed category id together with the article's hashtag slug and name.
        Intent intent = new Intent(getBaseActivity(), TiinActivity.class);
        intent.putExtra("key", 5);
        intent.putExtra("idcategory", 10001);
        intent.putExtra("hashtag", articleModel.getHasTagSlug());
        intent.putExtra("title", articleModel.getHasTagName());
        getBaseActivity().startActivity(intent);
    }

    @Override
    public void onItemClick(TiinArticle articleModel) {
        openTiinDetail(articleModel);
    }

    /**
     * Both failure controls behave the same: hide the failure view and refresh.
     */
    @OnClick(R.id.tvLoadFail)
    public void loadFailClick() {
        loadingFail.setVisibility(View.GONE);
        onRefresh();
    }

    @OnClick(R.id.imvRefresh)
    public void loadImageFailClick() {
        loadingFail.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * Uses the article id as the category id for the list screen.
     */
    @Override
    public void onItemLike(TiinArticle articleModel) {
        Intent intent = new Intent(getBaseActivity(), TiinActivity.class);
        intent.putExtra("key", 5);
        intent.putExtra("idcategory", articleModel.getArticleId());
        intent.putExtra("title", articleModel.getTitle());
        getBaseActivity().startActivity(intent);
    }

    /**
     * The presenter is attached before binding, but setupViews runs after binding because it uses
     * the bound views and may call the presenter.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_tiin, container, false);
        if (presenter == null) {
            presenter = new TiinHomePresenter();
        }
        presenter.attachView(this);
        unbinder = ButterKnife.bind(this, view);

        // Registered here and removed in onDestroyView, so the notifier does not reach a fragment
        // whose view is gone.
        dataManager = ApplicationController.getInstance().getInjectedBusiness();
        if (dataManager != null) {
            dataManager.addListener(HomeTiinFragment.this);
        }

        setupViews();
        return view;
    }

    /**
     * The ad loader is destroyed but kept non-null; setupViews replaces it on the next view
     * creation, and items is kept for that view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (dataManager != null) {
            dataManager.removeListener(HomeTiinFragment.this);
        }
        if (adapter != null) {
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
    }
}
