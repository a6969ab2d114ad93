/*
 * Shows one playlist's header (name, owner, play count, cover collage) and its media in a list or
 * a two-column grid, filled by a single Keeng request. The playlist passed in the arguments under
 * DATA is bound first after a short delay, and is fetched only when no items are held yet. The
 * response replaces the playlist, and its media go through addItems into the shared items list
 * that the adapter displays. The loading, errorCount, needRefresh and page fields drive the load
 * cycle: loadPlaylist sets loading, and resetState clears it and empties items on a refresh. Play,
 * shuffle, item taps and option sheets all read that same items list and playlist, and the header
 * views fade as the app bar collapses.
 */
package com.jalrolix.mocha.module.keeng.detail;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.util.ShareHelper;
import app.api.util.network.VideoTabNotifier;
import app.util.AnalyticsTracker;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppBarHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.adapter.detail.PlaylistDetailAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.base.KeengActionListener;
import com.jalrolix.mocha.module.keeng.base.KeengCategoryListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.CategoryModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestPlaylist;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.keeng.widget.GridSpaceItemDecoration;
import com.jalrolix.mocha.module.keeng.widget.LoadingView;
import com.jalrolix.mocha.module.keeng.widget.bottomsheet.BottomSheetAdapter;
import com.jalrolix.mocha.module.keeng.widget.bottomsheet.BottomSheetDialog2;
import com.jalrolix.mocha.module.keeng.widget.bottomsheet.MediaMenuFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own listener for swipe refresh, button clicks, app bar scrolling, adapter item
 * actions and bottom-sheet category picks, so every callback below shares the fields declared
 * here.
 */
public class PlaylistDetailFragment extends BaseFragment2 implements KeengActionListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AppBarLayout.OnOffsetChangedListener, KeengCategoryListener {
    private SwipeRefreshLayout refreshLayout;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private PlaylistDetailAdapter adapter;

    private ImageView coverImage, topLeftImage, bottomLeftImage, topRightImage, bottomRightImage;
    private View imageLayout, rightLayout;
    private TextView toolbarTitle, title, description, listenCount, countText;
    private View optionButton, shuffleButton, playButton;

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private LinearLayoutManager layoutManager;

    private BottomSheetDialog2 bottomSheet;

    /**
     * Reset to 1 whenever a load starts with needRefresh set, and incremented by addItems after
     * each non-empty batch of media.
     */
    private int page = 1;
    /**
     * Counts consecutive request failures; resetState sets it back to 0, so only back-to-back
     * failures reach the error screen.
     */
    private int errorCount = 0;
    /**
     * Starts true so that the first completed load clears items before adding; onRefresh sets it
     * again to force the next load to start from scratch.
     */
    private boolean needRefresh = true;
    /**
     * Guards loadPlaylist against sending a second request while one is in flight.
     */
    private boolean loading = false;

    /**
     * Backing list handed to the adapter in onActivityCreated; it is cleared and refilled in
     * place, so the adapter keeps seeing the same instance.
     */
    private List<AllModel> items = new ArrayList<>();
    /**
     * Holds the argument playlist at first and the server's copy after a successful load.
     */
    private PlayListModel playlist = null;
    private VideoTabNotifier listenerRegistry;
    /**
     * Last app bar state seen by onOffsetChanged, so the header changes in each branch run only
     * when the state actually changes.
     */
    private AppBarHelper.AppBarState appBarState = AppBarHelper.AppBarState.IDLE;

    /**
     * The bundle starts empty; a caller must put a PlayListModel under DATA, otherwise
     * onActivityCreated finds no playlist and opens the home activity.
     */
    public static PlaylistDetailFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTagName() {
        return "PlaylistDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playlist_detail;
    }

    /**
     * Starts the playlist request and reports to onPlaylistLoaded or onLoadFailed; showLoading
     * only controls whether the loading view is updated first.
     */
    private void loadPlaylist(boolean showLoading) {
        // A call made while a request is still pending is dropped here; onLoadFailed clears
        // loading itself before retrying for this reason.
        if (loading) return;

        if (showLoading && loadingView != null) {
            loadingView.showConnectionError();
        }
        loading = true;

        if (needRefresh) {
            page = 1;
        }

        // A playlist is only requestable by a positive id or a non-empty identify string; with
        // neither, or with no playlist at all, the deleted-playlist screen is shown and no request
        // is sent.
        if (playlist == null || (playlist.getId() <= 0 && TextUtils.isEmpty(playlist.getIdentify()))) {
            showDeleted();
            return;
        }
        KeengApi api = new KeengApi();
        api.getPlaylistRequest(playlist.getId(), playlist.getIdentify(), playlist.getType(), this::onPlaylistLoaded, this::onLoadFailed);
    }

    /**
     * Recreates the list if it is null, so callers can chain size(), isEmpty() or addAll() without
     * checks.
     */
    private List<AllModel> getItems() {
        // Safe getter - luôn trả về non-null
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Must run after onCreateView has looked up the views, because the three button fields are
     * used without null checks.
     */
    private void setupViews() {
        playButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(" ");
            collapsingToolbar.setTitleEnabled(false);
        }
        if (toolbar != null) {
            toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.ic_v5_back_white));
            toolbar.setNavigationOnClickListener(this::onBackClick);
        }

        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
            // Registers this fragment for onOffsetChanged, which drives the header fade while the
            // user scrolls.
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    /**
     * Runs on a successful response; a null body or null data is treated as a deleted playlist.
     */
    private void onPlaylistLoaded(RestPlaylist result) {
        if (result == null || result.getData() == null) {
            showDeleted();
            return;
        }
        // Type and favourite state are read from the current playlist before it is replaced, then
        // copied onto the response, so the server copy keeps the values the screen was opened
        // with.
        boolean isFavourite = playlist.isFavorite();
        int type = playlist.getType();
        playlist = result.getData();
        playlist.setType(type);
        playlist.setFavorite(isFavourite);

        // The layout manager is picked only now, because whether the playlist holds videos is
        // known from the loaded data.
        if (playlist.isVideoList()) {
            setupGridLayout(2, R.dimen.padding_16, true);
        } else {
            setupLinearLayout();
        }
        bindPlaylistInfo();
        // Media are added before updateCountText so the count reflects the new items.
        addItems(playlist.getMediaList());
        loadCover(true);
        updateCountText();
        // Clears the media list on the playlist model once addItems has copied its entries into
        // items.
        playlist.setMediaList(null);
    }

    /**
     * Allows one automatic retry: the first failure makes errorCount 1 and reloads quietly, and
     * the second makes it 2 and shows the error screen.
     */
    private void onLoadFailed(VolleyError error) {
        KeengLogger.logErrorResponse(tag, error);
        errorCount++;
        // loading is cleared before the retry because loadPlaylist would otherwise return at its
        // first check.
        if (errorCount < 2) {
            loading = false;
            loadPlaylist(false);
        } else {
            showLoadError();
        }
    }

    private void onBackClick(View view) {
        openHomeActivity();
    }

    private void onRetryClick(View view) {
        loadPlaylist(true);
    }

    /**
     * Fills the header from the argument playlist right away, then requests media only when
     * nothing is loaded yet, so a view that already holds items is not reloaded.
     */
    private void reloadData() {
        bindPlaylistInfo();
        loadCover(false);
        updateCountText();
        if (getItems().isEmpty()) {
            loadPlaylist(true);
        }
    }

    /**
     * resetState runs first so a later retry is not blocked by the loading flag and starts with a
     * fresh error count.
     */
    private void showLoadError() {
        resetState();
        // Chỉ show error nếu không có dữ liệu
        if (getItems().isEmpty()) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (loadingView != null) {
                loadingView.showNoConnection();
                loadingView.setLoadingErrorListener(this::onRetryClick);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            // Đã có dữ liệu, chỉ hiển thị content
            showContent();
        }
    }

    /**
     * Chooses between the empty view and the list by the current item count, and always shows the
     * play and shuffle buttons.
     */
    private void showContent() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // With no items the empty message replaces the list instead of an empty RecyclerView.
        if (getItems().isEmpty()) {
            if (loadingView != null) {
                loadingView.showEmpty();
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (loadingView != null) {
                loadingView.hideAll();
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        if (shuffleButton != null) {
            shuffleButton.setVisibility(View.VISIBLE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the list and both play buttons, since nothing can be played from a playlist the server
     * did not return.
     */
    private void showDeleted() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingView != null) {
            loadingView.showEmptyWithMessage(activity.getString(R.string.playlist_was_deleted));
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (shuffleButton != null) {
            shuffleButton.setVisibility(View.GONE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the playlist argument, wires the views and adapter, schedules the first bind and
     * registers with the injected notifier; onDestroyView unregisters it again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // If the arguments bundle is null or holds a different type, the exception is logged and
        // playlist stays null, which leads to the home activity below.
        try {
            playlist = (PlayListModel) bundle.getSerializable("DATA");
        } catch (Exception ex) {
            KeengLogger.logException(tag, ex);
        }
        if (playlist == null) {
            openHomeActivity();
            return;
        }
        // Pull-to-refresh is switched off on this screen; onRefresh can still be reached through
        // onFragmentShown.
        if (refreshLayout != null) refreshLayout.setEnabled(false);
        // 1. Thiết lập các view (Nút bấm, Toolbar icon, AppBar listener)
        setupViews();

        // 2. Khởi tạo Adapter
        adapter = new PlaylistDetailAdapter(activity, getItems());
        adapter.setListener(this);
        // Posts reloadData 300 ms later on the handler of the calling thread.
        new Handler().postDelayed(() -> reloadData(), 300);
        listenerRegistry = ApplicationController.self().getInjectedBusiness();
        if (listenerRegistry != null) {
            listenerRegistry.addListener(this);
        }
    }

    /**
     * Ignores clicks once the activity is finishing or when there is no playlist; play starts at
     * index 0 and shuffle picks its own random start in playMedia.
     */
    @Override
    public void onClick(View view) {
        if (activity == null || activity.isFinishing() || playlist == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.button_shuffle:
                playMedia(true, 0);
                break;
            case R.id.button_play:
                playMedia(false, 0);
                break;

            case R.id.button_option:
                showOptionSheet(playlist);
                break;

            default:
                break;
        }
    }

    /**
     * Receives the option picked in a bottom sheet; the sheet is closed before the action is
     * handled.
     */
    @Override
    public void onCategorySelected(CategoryModel cat) {
        if (activity == null || activity.isFinishing() || cat == null || playlist == null) {
            return;
        }
        if (bottomSheet != null) bottomSheet.dismiss();
        // Only TYPE_SHARE is handled; every other type just closes the sheet.
        switch (cat.getType()) {
            case CategoryModel.TYPE_SHARE:
                // Sharing needs a logged-in account, so a guest gets the login prompt instead.
                if (!ApplicationController.self().getAccountBusinessSafe().isLoggedIn()) {
                    activity.showLoginPrompt();
                } else {
                    ShareHelper.shareObject(activity, cat.getPlaylist());
                }
                break;
        }
    }

    /**
     * Only looks up views; behaviour is attached later in setupViews and onActivityCreated, once
     * the activity is available.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refresh_view);
        loadingView = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        coverImage = view.findViewById(R.id.iv_cover);
        topLeftImage = view.findViewById(R.id.iv_top_left);
        topRightImage = view.findViewById(R.id.iv_top_right);
        bottomLeftImage = view.findViewById(R.id.iv_bottom_left);
        bottomRightImage = view.findViewById(R.id.iv_bottom_right);
        imageLayout = view.findViewById(R.id.layout_image);
        rightLayout = view.findViewById(R.id.right_layout);
        toolbarTitle = view.findViewById(R.id.tv_title_toolbar);
        title = view.findViewById(R.id.tv_title);
        description = view.findViewById(R.id.tv_description);
        listenCount = view.findViewById(R.id.tv_listen_no);
        countText = view.findViewById(R.id.tv_count);
        optionButton = view.findViewById(R.id.button_option);
        playButton = view.findViewById(R.id.button_play);
        shuffleButton = view.findViewById(R.id.button_shuffle);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        toolbar = view.findViewById(R.id.toolbar);
        return view;
    }

    /**
     * Removes the listener added in onActivityCreated before the view goes away.
     */
    @Override
    public void onDestroyView() {
        if (listenerRegistry != null) {
            listenerRegistry.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cancels any pending playlist-info request so its callbacks do not run against a detached
        // fragment.
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getPlaylistInfoV1");
        super.onDetach();
    }

    /**
     * verticalOffset runs from 0 when fully expanded down to minus the total scroll range when
     * fully collapsed.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Fully expanded: the header is fully visible, the play button is shown and the toolbar
        // title is hidden.
        if (verticalOffset == 0) {
            if (appBarState != AppBarHelper.AppBarState.EXPANDED) {
                imageLayout.setAlpha(1.0f);
                title.setAlpha(1.0f);
                description.setAlpha(1.0f);
                listenCount.setAlpha(1.0f);
                playButton.setVisibility(View.VISIBLE);
                toolbarTitle.setAlpha(0.0f);
            }
            appBarState = AppBarHelper.AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (appBarState != AppBarHelper.AppBarState.COLLAPSED && playlist != null) {
                imageLayout.setAlpha(0.0f);
                title.setAlpha(0.0f);
                description.setAlpha(0.0f);
                listenCount.setAlpha(0.0f);
                playButton.setVisibility(View.GONE);
                toolbarTitle.setAlpha(1.0f);
            }
            appBarState = AppBarHelper.AppBarState.COLLAPSED;
        } else {
            if (appBarState != AppBarHelper.AppBarState.IDLE) {
                imageLayout.setAlpha(1.0f);
                title.setAlpha(1.0f);
                description.setAlpha(1.0f);
                listenCount.setAlpha(1.0f);
                playButton.setVisibility(View.GONE);
                toolbarTitle.setAlpha(0.0f);
            }
            appBarState = AppBarHelper.AppBarState.IDLE;
        }
        // After the state branches, the four header views always get a proportional fade: an
        // offset of -150 with a scroll range of 300 gives alpha 1 - 0.5 = 0.5.
        if (appBarLayout != null) {
            float alpha = 1.0f - Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange());
            imageLayout.setAlpha(alpha);
            title.setAlpha(alpha);
            description.setAlpha(alpha);
            listenCount.setAlpha(alpha);
        }
    }

    /**
     * Loads again when the tab comes back into view with a network, a view and a playlist but no
     * items, for example after an earlier failed load.
     */
    @Override
    public void onFragmentShown() {
        if (NetworkUtils.isNetworkAvailable(activity) &&
                recyclerView != null &&
                playlist != null && getItems().isEmpty()) {
            onRefresh();
        }
    }

    /**
     * Folds one server batch into items: resetState may first clear old items, the batch is
     * filtered by media type, appended, and the page counter advances only when the batch was
     * non-empty.
     */
    private void addItems(List<AllModel> listDataInfo) {
        validateItems(listDataInfo);
        resetState();
        if (listDataInfo != null && !listDataInfo.isEmpty()) {
            // Video playlists keep type 3 and music playlists keep type 1 when passed to
            // filterByType, with 9 as the other argument.
            if (playlist.isVideoList()) {
                KeengModelConverter.filterByType(listDataInfo, 9, 3);
            } else {
                KeengModelConverter.filterByType(listDataInfo, 9, 1);
            }
            getItems().addAll(listDataInfo);
            page++;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showContent();
    }

    /**
     * position must be a valid index into items; video playlists play only that one item, while
     * music playlists queue the whole list starting there.
     */
    private void playMedia(boolean shuffle, int position) {
        if (activity == null || activity.isFinishing()) return;
        if (playlist == null || getItems().isEmpty()) return;

        if (playlist.isVideoList()) {
            activity.playVideo(getItems().get(position));
        } else {
            PlayingList playingList = new PlayingList(getItems(),
                    playlist.getType(), 9);
            playingList.setName(playlist.getName());
            playingList.setId(playlist.getId());
            playingList.setSinger(playlist.getSinger());
            // Shuffle replaces the start index with a random one in 0 to size - 1, so for 5 songs
            // the start is 0 to 4.
            if (shuffle) {
                int maxSize = getItems().size();
                if (maxSize > 0) position = new Random().nextInt(maxSize);
            }
            activity.playMediaList(playingList, position, 0, shuffle ? 1 : 0);
        }
        // The play event is logged for both video and music playback, with the playlist name as
        // its only parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("playlist_name", playlist.getName());
        AnalyticsTracker.trackEvent(ApplicationController.self(), "playlist_play", params);
    }

    /**
     * Called when a load finishes either way: it unblocks loadPlaylist, clears the error count
     * and, if a refresh was requested, empties items once and clears the request.
     */
    private void resetState() {
        loading = false;
        errorCount = 0;
        if (needRefresh) {
            needRefresh = false;
            page = 1;
            clearItems();
        }
    }

    /**
     * reload is passed on to getListAvatar; without a playlist a single default image and a
     * blurred cover are shown instead of the collage.
     */
    private void loadCover(boolean reload) {
        if (playlist != null) {
            // The collage shows up to four images in the corner views, and rightLayout is passed
            // along with them.
            List<String> listAvatar = playlist.getListAvatar(reload);
            ImageBusiness.loadPlaylistCovers(listAvatar, topLeftImage, topRightImage, bottomRightImage, bottomLeftImage, rightLayout);

            ImageBusiness.loadSlideImageWithDefault(coverImage, playlist.getCoverUrl(), (int) playlist.getId());
        } else {
            rightLayout.setVisibility(View.GONE);
            topLeftImage.setVisibility(View.VISIBLE);
            topRightImage.setVisibility(View.GONE);
            bottomLeftImage.setVisibility(View.GONE);
            bottomRightImage.setVisibility(View.GONE);

            ImageBusiness.loadDefaultAvatarMedia(topLeftImage);
            ImageBusiness.loadCoverBlurred(coverImage, 200);
        }
    }

    /**
     * Uses the singular string for exactly one item and the plural one otherwise; with 0 items the
     * count label is hidden.
     */
    private void updateCountText() {
        int size = getItems().size();
        if (size == 0) {
            countText.setVisibility(View.GONE);
            countText.setText("");
        } else if (playlist.isVideoList()) {
            countText.setVisibility(View.VISIBLE);
            if (size == 1) {
                countText.setText(getString(R.string.total_video, size));
            } else {
                countText.setText(getString(R.string.total_videos, size));
            }
        } else {
            countText.setVisibility(View.VISIBLE);
            if (size == 1) {
                countText.setText(getString(R.string.music_total_song, size));
            } else {
                countText.setText(getString(R.string.music_total_songs, size));
            }
        }
    }

    /**
     * spacing is a dimension resource id, converted to pixels here.
     */
    private void setupGridLayout(int spanCount, int spacing, boolean includeEdge) {
        if (recyclerView == null) return;
        // A present item decoration marks the RecyclerView as already set up, so the layout
        // manager and spacing are added only once and decorations do not pile up on later loads.
        if (recyclerView.getItemDecorationCount() <= 0) {
            layoutManager = new CustomGridLayoutManager(activity, spanCount);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            int spacingInPixels = activity.getResources().getDimensionPixelOffset(spacing);
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(spanCount, spacingInPixels, includeEdge));
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills the header texts; the owner line is hidden when no owner name is given.
     */
    private void bindPlaylistInfo() {
        if (playlist == null || activity == null) return;

        title.setText(playlist.getName());
        toolbarTitle.setText(playlist.getName());

        String ownerName = playlist.getNameUser();
        if (TextUtils.isEmpty(ownerName)) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
            description.setText(activity.getString(R.string.create_by, ownerName));
        }

        // Under 1 the count is hidden, exactly 1 uses the singular string with a literal "1", and
        // anything higher uses the plural string with the value of getListenNo.
        if (playlist.getListened() < 1) {
            listenCount.setVisibility(View.GONE);
            listenCount.setText("");
        } else if (playlist.getListened() == 1) {
            if (playlist.isVideoList()) {
                listenCount.setVisibility(View.VISIBLE);
                listenCount.setText(getString(R.string.m_view_no, "1"));
            } else {
                listenCount.setVisibility(View.VISIBLE);
                listenCount.setText(getString(R.string.m_listen_no, "1"));
            }
        } else {
            if (playlist.isVideoList()) {
                listenCount.setVisibility(View.VISIBLE);
                listenCount.setText(getString(R.string.m_views_no, playlist.getListenNo()));
            } else {
                listenCount.setVisibility(View.VISIBLE);
                listenCount.setText(getString(R.string.m_listens_no, playlist.getListenNo()));
            }
        }
    }

    /**
     * Same one-time setup rule as setupGridLayout, using a divider instead of grid spacing.
     */
    private void setupLinearLayout() {
        if (recyclerView == null) return;
        if (recyclerView.getItemDecorationCount() <= 0) {
            layoutManager = new CustomLinearLayoutManager(activity);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration2(activity, R.drawable.divider_default));
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a fresh options sheet for the playlist, with its own collage, name and singer, and
     * routes picks to onCategorySelected.
     */
    private void showOptionSheet(PlayListModel playList) {
        if (playList == null) return;
        // Closes a previous sheet first, so only the newest one stays open and the field always
        // refers to it.
        if (bottomSheet != null) bottomSheet.dismiss();
        bottomSheet = new BottomSheetDialog2(activity);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_playlist, null);
        sheetView.findViewById(R.id.layout_title).setVisibility(View.GONE);

        TextView sheetTitle = sheetView.findViewById(R.id.tv_title);
        TextView sheetDesc = sheetView.findViewById(R.id.tv_description);
        ImageView tl = sheetView.findViewById(R.id.iv_top_left);
        ImageView tr = sheetView.findViewById(R.id.iv_top_right);
        ImageView bl = sheetView.findViewById(R.id.iv_bottom_left);
        ImageView br = sheetView.findViewById(R.id.iv_bottom_right);
        // These locals belong to the sheet's layout and only shadow the header's rightLayout field
        // and the adapter field within this method.
        View rightLayout = sheetView.findViewById(R.id.right_layout);

        List<String> listAvatar = playList.getListAvatar(false);
        ImageBusiness.loadPlaylistCovers(listAvatar, tl, tr, br, bl, rightLayout);

        sheetTitle.setText(playList.getName());
        sheetDesc.setText(playList.getSinger());

        RecyclerView recycler = sheetView.findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new CustomLinearLayoutManager(activity));
        BottomSheetAdapter adapter = new BottomSheetAdapter(activity, MediaMenuFactory.createPlaylistMenu(playList), tag, this);
        recycler.setAdapter(adapter);

        bottomSheet.setContentView(sheetView);
        bottomSheet.show();
    }

    private void validateItems(List<AllModel> items) {
        if (items != null) {
            items.isEmpty();
        }
    }

    /**
     * Empties the list in place instead of replacing it, so the adapter built on this list keeps
     * seeing its updates.
     */
    private void clearItems() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
    }

    /**
     * Shows the per-item menu: video items get the video menu, music items the music menu with
     * upload and edit options that depend on who owns the playlist.
     */
    @Override
    public void onItemMoreClick(View v, AllModel media) {
        if (activity == null || activity.isFinishing() || media == null || playlist == null)
            return;
        boolean isMyUser = playlist.getUser().isMyUser(activity);

        boolean allowUpload = !isMyUser;
        // allowEdit is true only when the current user owns the playlist and it has 100 plays or
        // fewer; allowUpload is true only for playlists of other users.
        boolean allowEdit = isMyUser && playlist.getListened() > 100 ? false : isMyUser;
        if (playlist.isVideoList()) {
            activity.showCategoryBottomSheet(MediaMenuFactory.createVideoMenu(media), media);
        } else {
            activity.showCategoryBottomSheet(MediaMenuFactory.createMusicMenu(media, activity.canShowDialogs(), allowUpload, false, allowEdit, false), media);
        }
    }

    /**
     * Sets needRefresh so the next completed load clears the held items before adding the new
     * batch.
     */
    @Override
    public void onRefresh() {
        needRefresh = true;
        loadPlaylist(false);
    }

    /**
     * pos comes from the adapter and is used directly as the index into items in playMedia.
     */
    @Override
    public void onItemClick(View v, int pos) {
        if (activity == null || activity.isFinishing() || playlist == null) return;
        playMedia(false, pos);
    }
}
