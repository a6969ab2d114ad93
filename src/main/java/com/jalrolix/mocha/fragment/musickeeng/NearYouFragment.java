/*
 * Shows a list of nearby strangers served by a shared StrangerAroundLoader, with a filter header
 * inside the list and a matching filter bar that slides in once that header scrolls away. onAttach
 * caches the controller, loader and filter manager, then setupView builds the views and, when app
 * data is ready, walks location permission, then location settings, then loadCachedData, which
 * shows any stored list and asks for the first page. Loader callbacks swap the list in and stop
 * the spinners, and scrolling near the end posts a delayed message that requests the next page.
 * The flags dataLoaded, loadingMore, finishOnResume, locationRequested and pendingRefresh carry
 * state between these steps.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.MusicRoomManager;
import app.listener.ItemViewListener;
import app.listener.SyncRequestListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.adapter.StrangerAroundAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.fragment.contact.StrangerProfileFragment;
import com.jalrolix.mocha.fragment.setting.BaseSettingFragment;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.StrangerFilterManager;
import com.jalrolix.mocha.helper.api.StrangerAroundLoader;
import com.jalrolix.mocha.module.newdetails.utils.DpUtils;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;
import com.jalrolix.mocha.ui.SwipyRefresh.RefreshDirection;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;
import com.jalrolix.mocha.v5.ui.SkipFirstSpacingDecoration;

import java.util.ArrayList;

/**
 * Lists nearby strangers, with filtering and paged loading.
 */
public class NearYouFragment extends BaseSettingFragment
        implements StrangerAroundLoader.StrangerAroundListener, SwipyRefreshLayout.OnRefreshListener,
        StrangerAroundAdapter.OnStrangerListener, ItemViewListener, SyncRequestListener, PermissionHelper.PermissionRequestResultHandler, View.OnClickListener, StrangerFilterManager.OnFilterChangeListener {

    private static final String TAG = NearYouFragment.class.getSimpleName();

    // Data members
    private ArrayList<MediaItem> strangers;
    /**
     * Position and count fields are rewritten on every onScrolled call from the layout manager and
     * are read only inside that call.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    private int itemCount;

    // Core components
    private BaseSlidingFragmentActivity activity;
    private ApplicationController appController;
    /**
     * Fetched with getInstance in onAttach; loadCachedData reads its stored list through
     * getStrangers before sending any request.
     */
    private StrangerAroundLoader nearbyManager;
    private Resources resources;

    // UI Components
    private SwipyRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private ProgressLoading loadingView;
    private View progressLayout;
    /**
     * Footer row inflated in initViews and attached by setupRecyclerView; the loadMoreLayout
     * inside it is made visible when a page request is scheduled and hidden again by hideLoadMore.
     */
    private View loadMoreFooter;
    private LinearLayout loadMoreLayout;
    private AppCompatImageView toolbarBackIcon;

    // Handler
    private Handler handler;

    // Adapter & Layout
    private StrangerAroundAdapter adapter;
    /**
     * Wraps adapter and is the adapter actually set on the RecyclerView, so refreshAdapter sends
     * change notices through it.
     */
    private HeaderFooterAdapter headerAdapter;
    private LinearLayoutManager layoutManager;
    private View appBarLayout;
    private AppCompatTextView toolbarTitle;
    /**
     * filterBar is part of the fragment layout, while filterPanel is inflated separately and added
     * as the list header; both contain ivFilter and ivRefresh, so onClick handles them alike.
     */
    private View filterBar, filterPanel;
    /**
     * Set only when the attached context is a SettingActivity; otherwise it stays null and
     * onStrangerAction skips addStranger.
     */
    private StrangerProfileFragment.ProfileCallback settingCallback;

    private AppCompatImageView filterBarIcon;
    private AppCompatImageView filterPanelIcon;
    private AppCompatImageView filterPanelRefreshIcon;
    private AppCompatImageView filterBarRefreshIcon;
    private AppCompatTextView filterBarText;
    private AppCompatTextView filterPanelText;
    private StrangerFilterManager filterManager;
    /**
     * Raised by onFilterChanged and cleared by setUserVisibleHint, which then runs reloadList.
     */
    private boolean pendingRefresh;
    // State
    private boolean dataLoaded = false;
    private boolean loadingMore = false;
    private boolean finishOnResume = false;
    private boolean locationRequested = false;
    /**
     * Every message ends in loadMore; the scroll listener only sends message 100 with a delay, and
     * only when none is already queued, so a burst of scroll events schedules a single request.
     */
    private Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            loadMore();
        }
    };

    @Override
    protected void setupView(View parent) {
        // Created before anything else, because onSyncRequested, onPermissionsResult and
        // onActivityResult treat a null handler as having no view.
        handler = new Handler();
        // initViews has to run first, since updateFilterText and setupListeners use the views it
        // looks up.
        initViews(parent);

        // When app data is not ready yet, the location flow is started later by onSyncRequested or
        // by onResume.
        if (appController.isDataReady()) {
            requestLocation();
        }
        updateFilterText();
        // Registration is undone in onDestroyView.
        ListenerHub.getInstance().addLoadListener(this);
        setupListeners();
        filterManager.addListener(this);
    }

    /**
     * Shows the empty message only when the list is null or empty and the spinner is not visible,
     * and then sets the spinner INVISIBLE. Example: onError first sets the spinner GONE, so with
     * an empty list this call reveals the message. With no spinner view the message simply stays
     * hidden.
     */
    private void updateEmptyView() {
        if (loadingView == null) {
            emptyText.setVisibility(View.GONE);
        } else if ((strangers != null && !strangers.isEmpty()) || loadingView.getVisibility() == View.VISIBLE) {
            emptyText.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(resources.getString(R.string.around_empty));
        }
    }

    private void refreshData() {
        // The isRefreshing check means a tap while a refresh is running sends no second request;
        // "-1" is the same page key every full reload in this class uses.
        if (nearbyManager != null && swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
            nearbyManager.loadStrangers("-1", false, false, this);
        }
    }

    private void updateFilterText() {
        // The same text goes into the sticky bar and the list header so the two always match.
        String filterText = filterManager.getFilterText(true);
        filterBarText.setText(filterText);
        filterPanelText.setText(filterText);
    }

    private void initViews(View parent) {
        appBarLayout = parent.findViewById(R.id.layoutAppbar);
        // The toolbar appears only when newInstance was called with true; otherwise the app bar
        // keeps its layout visibility.
        if (getArguments() != null && getArguments().getBoolean("is_show_toolbar", false)) {
            appBarLayout.setVisibility(View.VISIBLE);

            toolbarTitle = appBarLayout.findViewById(R.id.txtTitleToolbar);
            toolbarTitle.setText(R.string.nearby_friends);

            toolbarBackIcon = appBarLayout.findViewById(R.id.icBackToolbar);
            toolbarBackIcon.setOnClickListener(v -> onBackClicked(v));
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup parentView = (ViewGroup) parent;

        // Inflated without attaching to the parent; setupRecyclerView later adds it as the list
        // header.
        filterPanel = inflater.inflate(R.layout.layout_filter_nearby_friend_v5, parentView, false);
        filterPanelText = filterPanel.findViewById(R.id.tvFilter);
        filterPanelIcon = filterPanel.findViewById(R.id.ivFilter);
        filterPanelRefreshIcon = filterPanel.findViewById(R.id.ivRefresh);

        swipeRefresh = parent.findViewById(R.id.stranger_music_swipy_layout);
        recyclerView = parent.findViewById(R.id.stranger_music_recycleview);
        loadingView = parent.findViewById(R.id.stranger_music_loading_progressbar);
        progressLayout = parent.findViewById(R.id.layout_progress_music);
        // The progress layout stays visible until onStrangersLoaded, onError or a non-empty cached
        // list hides it.
        progressLayout.setVisibility(View.VISIBLE);
        emptyText = parent.findViewById(R.id.stranger_music_note_text);

        loadMoreFooter = getLayoutInflater().inflate(R.layout.item_onmedia_loading_footer, parentView, false);
        loadMoreLayout = loadMoreFooter.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        filterBar = parent.findViewById(R.id.layoutFilter);
        filterBarText = filterBar.findViewById(R.id.tvFilter);
        filterBarIcon = filterBar.findViewById(R.id.ivFilter);
        filterBarRefreshIcon = filterBar.findViewById(R.id.ivRefresh);

        // All four icons share this listener, and onClick tells them apart by view id only.
        filterBarIcon.setOnClickListener(this);
        filterPanelIcon.setOnClickListener(this);
        filterPanelRefreshIcon.setOnClickListener(this);
        filterBarRefreshIcon.setOnClickListener(this);
    }

    private void requestLocation() {
        // Asks only for coarse location, with request code 2, which onPermissionsResult checks
        // before continuing.
        if (!hasLocationPermission()) {
            PermissionHelper.setResultListener(this);
            PermissionHelper.requestPermission(activity, "android.permission.ACCESS_COARSE_LOCATION", 2);
        } else {
            checkLocationSettings();
        }
    }

    private boolean hasLocationPermission() {
        // True only when neither coarse nor fine location is reported as denied.
        return !PermissionHelper.isPermissionDenied(activity, "android.permission.ACCESS_COARSE_LOCATION")
                && !PermissionHelper.isPermissionDenied(activity, "android.permission.ACCESS_FINE_LOCATION");
    }

    private void setupRecyclerView() {
        // The adapter receives this list reference, so it must exist before the adapter is built.
        if (strangers == null) {
            strangers = new ArrayList<>();
        }

        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        // Auto-measure is turned off on the layout manager before it is attached to the
        // RecyclerView.
        layoutManager.setAutoMeasureEnabled(false);

        adapter = new StrangerAroundAdapter(activity, strangers, this);
        headerAdapter = new HeaderFooterAdapter(adapter);

        recyclerView.setLayoutManager(layoutManager);
        // Adds 15dp spacing between rows through SkipFirstSpacingDecoration, built with the
        // arguments shown.
        recyclerView.addItemDecoration(new SkipFirstSpacingDecoration(DpUtils.dpToPx(15), 1));
        recyclerView.setAdapter(headerAdapter);

        // Header and footer are added only after the wrapper adapter is set on the RecyclerView.
        LoadMoreHelper.addHeaderView(recyclerView, filterPanel);
        LoadMoreHelper.addFooterView(recyclerView, loadMoreFooter);

        updateEmptyView();
    }

    private void loadCachedData() {
        // Reset so paging stays off until the fresh first page arrives in onStrangersLoaded.
        dataLoaded = false;
        strangers = nearbyManager.getStrangers();

        // A stored list is shown at once and the spinner appears only when there is nothing to
        // show; in both cases the first page is then requested.
        if (strangers == null || strangers.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            setupRecyclerView();
        }

        nearbyManager.loadStrangers("-1", true, false, this);
    }

    private void onBackClicked(View v) {
        getActivity().onBackPressed();
    }

    /**
     * ========== LOAD MORE ==========
     */
    private void loadMore() {
        // Pages by cursor: the page key of the last item currently shown is sent with the
        // load-more flag set. With no items there is nothing to page from, so the footer is hidden
        // and loadingMore cleared so a later scroll can try again.
        Logger.debug(TAG, "onLoadMore");
        if (strangers != null && !strangers.isEmpty()) {
            MediaItem lastStranger = strangers.get(strangers.size() - 1);
            nearbyManager.loadStrangers(lastStranger.getPageKey(), false, true, this);
        } else {
            hideLoadMore();
        }
    }

    /**
     * Called by the filter dialog. A true result deletes stranger history before reloading, and
     * false only reloads. On success the waiting dialog stays open until onStrangersLoaded or
     * onError dismisses it.
     */
    private void onFilterResult(Boolean result) {
        updateFilterText();
        if (result) {
            activity.showLoadingDialogRes(null, R.string.waiting);
            ApplicationController application = appController;
            application.getMusicRoomManager().deleteStrangerHistory(new MusicRoomManager.ActionResultListener() {
                @Override
                public void onError(int code) {
                    activity.dismissLoadingDialog();
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }

                @Override
                public void onSuccess() {
                    reloadList();
                    activity.showErrorRes(R.string.delete_stranger_success);
                    refreshData();
                }
            }, true);
        } else {
            reloadList();
        }
    }

    /**
     * ========== FACTORY ==========
     */
    public static NearYouFragment newInstance(boolean isShowToolbar) {
        // The is_show_toolbar key stored here is read back in initViews.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_toolbar", isShowToolbar);
        NearYouFragment fragment = new NearYouFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void refreshAdapter() {
        // The first call builds the RecyclerView. Later calls hand the current list to the adapter
        // and notify the wrapper, the adapter the view actually uses. A null list becomes an empty
        // one first.
        if (adapter == null) {
            setupRecyclerView();
        } else {
            if (strangers == null) {
                strangers = new ArrayList<>();
            }
            adapter.setStrangers(strangers);
            headerAdapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    private void openProfile(String strangerId, String strangerName, String avatar, String description, String birthday, int gender) {
        // The empty-id check comes before the equality test, so an empty id shows an error instead
        // of being compared with the user's own jid. A match with that jid opens the user's own
        // profile.
        String myJid = appController.getAccountBusinessSafe().getJid();
        if (TextUtils.isEmpty(strangerId)) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        } else if (myJid.equals(strangerId)) {
            NavigationHelper.openMyProfile(activity);
        } else {
            NavigationHelper.openStrangerProfile(appController, activity,
                    strangerId, strangerName, avatar, description, gender);
        }
    }


    private void openStrangerMedia(MediaItem stranger) {
        // An item without an id shows the generic error instead of opening a chat.
        String strangerId = stranger.getId();
        if (TextUtils.isEmpty(strangerId)) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        String name = stranger.getName();
        String avatar = stranger.getAvatar();
        DeeplinkHandler.getInstance().openContactChat(appController, activity, strangerId, name, avatar);
    }

    /**
     * ========== LOCATION MANAGEMENT ==========
     */
    private void checkLocationSettings() {
        // Each gate has to pass before loading. Play services must be enabled, then location must
        // be allowed or a saved location must exist, then a provider must be on or a saved
        // location must exist, so a saved location lets the list load with providers off. Each
        // failing gate shows a dialog whose choices return through onViewItemSelected.
        // locationRequested is set whichever branch runs.
        if (LocationHelper.getInstance(appController).isFirebaseFeatureEnabled()) {
            if (LocationHelper.getInstance(appController).isLocationAllowed() || LocationHelper.getInstance(appController).hasSavedLocation()) {
                if (LocationHelper.getInstance(appController).isAnyProviderEnabled() || LocationHelper.getInstance(appController).hasSavedLocation()) {
                    loadCachedData();
                } else {
                    LocationHelper.getInstance(appController).showTurnOnLocationDialog(activity, this);
                }
            } else {
                LocationHelper.getInstance(appController).showLocationImprovementDialog(activity, this);
            }
        } else {
            LocationHelper.getInstance(appController).showPlayServiceDialog(activity, this);
        }
        locationRequested = true;
    }

    private void reloadList() {
        // Turning the indicator on first makes refreshData ignore taps until this request answers.
        swipeRefresh.setRefreshing(true);
        nearbyManager.loadStrangers("-1", true, false, this);
    }

    private void hideLoadMore() {
        // Clearing loadingMore lets the scroll listener schedule the next page.
        loadMoreLayout.setVisibility(View.GONE);
        loadingMore = false;
    }

    private void setupListeners() {
        swipeRefresh.setOnRefreshListener(this);
        // The scroll listener is wrapped by the controller's createRecyclerScrollHelper before it
        // is added.
        recyclerView.addOnScrollListener(appController.createRecyclerScrollHelper(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        Logger.debug(TAG, "onScrollStateChanged " + newState);
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        if (layoutManager == null) {
                            return;
                        }

                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        itemCount = layoutManager.getItemCount();

                        // A first visible position above 0 means the list has scrolled away from
                        // its top row, so the sticky bar slides in; back at position 0 the bar is
                        // hidden.
                        if (firstVisiblePosition > 0) {
                            if (filterBar.getVisibility() == View.GONE) {
                                Animation anim = AnimationUtils.loadAnimation(appController, R.anim.slide_down);
                                filterBar.startAnimation(anim);
                                filterBar.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (filterBar.getVisibility() == View.VISIBLE) {
                                filterBar.setVisibility(View.GONE);
                            }
                        }
                        // Load more when near end and data is loaded
                        if (dataLoaded) {
                            // Rows near the end count as the bottom: with 30 items, nearBottom is
                            // true once the last visible position reaches 22.
                            boolean nearBottom = lastVisiblePosition >= itemCount - 8;
                            // Paging also requires the list not to be at its top row and no page
                            // request to be pending.
                            if (firstVisiblePosition > 0 && nearBottom && !loadingMore) {
                                loadMoreLayout.setVisibility(View.VISIBLE);
                                loadingMore = true;
                                if (!loadMoreHandler.hasMessages(100)) {
                                    // Sends message 100 with a 1200 ms delay; the footer shows at
                                    // once, and loadMore runs when the message is handled.
                                    loadMoreHandler.sendEmptyMessageDelayed(100, 1200);
                                }
                            }
                        }
                    }
                }));
    }

    private void showFilterDialog() {
        // The chosen result goes to onFilterResult.
        FilterFragment dialog = FilterFragment.newAroundInstance(true);
        dialog.setFilterListener(result -> onFilterResult(result));
        dialog.show(getChildFragmentManager(), "");
    }

    /**
     * ========== OVERRIDE METHODS ==========
     */
    @Override
    public void onStrangersUpdated(ArrayList<MediaItem> newStrangers, ArrayList<MediaItem> hiddenStrangers) {
        // Page results from the loader replace the whole list field. Unlike onStrangersLoaded,
        // this callback does not dismiss the waiting dialog, hide progressLayout or set
        // dataLoaded.
        Logger.debug(TAG, "onLoadMoreDataResponse");
        swipeRefresh.setRefreshing(false);
        this.strangers = newStrangers;
        loadingView.setVisibility(View.GONE);
        refreshAdapter();
        hideLoadMore();
    }

    /**
     * Stops every indicator and keeps whatever list is already shown, then lets updateEmptyView
     * decide on the empty message.
     */
    @Override
    public void onError(int errorCode) {
        Logger.debug(TAG, "onResponseError");
        activity.dismissLoadingDialog();
        loadingView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        updateEmptyView();
        hideLoadMore();
    }

    /**
     * A TOP pull reloads the first page, and any other direction pages on through loadMore. Before
     * app data is ready the indicator is just turned off.
     */
    @Override
    public void onRefresh(RefreshDirection direction) {
        Logger.debug(TAG, "onRefresh: direction --> " + direction.toString());
        if (!appController.isDataReady()) {
            swipeRefresh.setRefreshing(false);
        } else {
            if (direction == RefreshDirection.TOP) {
                nearbyManager.loadStrangers("-1", false, false, this);
            } else {
                loadMore();
            }
        }
    }

    /**
     * Passes three ga_ string resources to the activity's updatePlaybackState first. Items with
     * chat available open a chat, and the others open a profile.
     */
    @Override
    public void onStrangerClick(MediaItem item) {
        activity.updatePlaybackState(R.string.ga_category_stranger_music,
                R.string.ga_action_interaction,
                R.string.ga_label_stranger_music_click_avatar);
        if (item.isChatAvailable()) {
            openStrangerMedia(item);
        } else {
            String strangerId = item.getId();
            String strangerName = item.getName();
            String avatar = item.getAvatar();
            String description = item.getDescription();
            String birthDay = item.getBirthday();
            int gender = item.getGender();
            openProfile(strangerId, strangerName, avatar, description, birthDay, gender);
        }
    }

    /**
     * Builds a stranger thread from the item with the "mocha_stranger" type and passes it to the
     * SettingActivity callback when one is set.
     */
    @Override
    public void onStrangerAction(MediaItem item) {
        if (appController != null && appController.getStrangerManager() != null) {
            ThreadModel threadInfo = appController.getStrangerManager().createStrangerThread(item.getId(), item.getName(), item.getAvatar(), "mocha_stranger", true);
            if (settingCallback != null) {
                settingCallback.addStranger(threadInfo);
            }
        }
    }

    /**
     * Ids 178, 179 and 180 are passed on unchanged as the loader's filter option before reloading.
     * Id 1019 opens the system location settings and comes back through onActivityResult with the
     * same code. Id 142 opens the Play Store page for the Google Play services package. Id 189
     * deletes stranger history and then refreshes.
     */
    @Override
    public void onViewItemSelected(View view, Object model, int itemId) {
        switch (itemId) {
            case 178:
                nearbyManager.setFilterOption(178);
                reloadList();
                break;

            case 179:
                nearbyManager.setFilterOption(179);
                reloadList();
                break;

            case 180:
                nearbyManager.setFilterOption(180);
                reloadList();
                break;

            case 1019:
                String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
                try {
                    startActivityForResult(new Intent(action), 1019);
                } catch (ActivityNotFoundException ex) {
                    Logger.error(TAG, "Exception" + ex);
                }
                break;

            case 142:
                NavigationHelper.openPlayStore(activity, "com.google.android.gms");
                break;

            case 189:
                activity.showLoadingDialogRes(null, R.string.waiting);
                ApplicationController application = appController;
                application.getMusicRoomManager().deleteStrangerHistory(new MusicRoomManager.ActionResultListener() {
                    @Override
                    public void onError(int code) {
                        activity.dismissLoadingDialog();
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    }

                    @Override
                    public void onSuccess() {
                        activity.dismissLoadingDialog();
                        activity.showErrorRes(R.string.delete_stranger_success);
                        refreshData();
                    }
                }, true);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Dismisses any open menu popup and makes the adapter rebind its rows.
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "onConfigurationChanged");
        PopupManager.getInstance().dismissMenuPopup();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_near_you;
    }

    @Override
    public String getScreenName() {
        return "NearYouFragment";
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        // Nulling handler makes onSyncRequested, onPermissionsResult and onActivityResult skip
        // their work while no view exists. Nulling adapter makes the next refreshAdapter rebuild
        // the list on the new view.
        handler = null;
        adapter = null;
        ListenerHub.getInstance().removeLoadListener(this);
        if (filterManager != null) {
            filterManager.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        PopupManager.getInstance().dismissMenuPopup();
        // Location updates are stopped whenever the fragment leaves the foreground.
        LocationHelper.getInstance(appController).stopLocationUpdates();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set when permission is refused or location stays off after settings; the host activity
        // is closed on the next resume.
        if (finishOnResume) {
            finishOnResume = false;
            activity.finish();
        } else if (!locationRequested && hasLocationPermission()) {
            checkLocationSettings();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug(TAG, "onPermissionsResult: " + requestCode);
        // Goes on only for request code 2 with every permission granted while a view exists; any
        // other outcome closes the activity at the next resume.
        if (handler != null && requestCode == 2 &&
                PermissionHelper.isAllGranted(grantResults)) {
            checkLocationSettings();
        } else {
            finishOnResume = true;
        }
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        // Removes the result listener that requestLocation registered.
        PermissionHelper.removeResultListener(this);
        super.onDetach();
    }

    @Override
    public void onSyncRequested() {
        if (handler == null) {
            return;
        }
        // Posted through the handler instead of being called at once.
        handler.post(this::requestLocation);
    }

    @Override
    public void onAttach(Activity activity) {
        // Casts the host to BaseSlidingFragmentActivity and caches the controller, loader,
        // resources and filter manager before setupView needs them. A host of another type throws
        // ClassCastException here.
        appController = (ApplicationController) (this.activity = (BaseSlidingFragmentActivity) activity).getApplicationContext();
        nearbyManager = StrangerAroundLoader.getInstance(appController);
        resources = this.activity.getResources();
        filterManager = StrangerFilterManager.getInstance(appController);
        super.onAttach(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug(TAG, "onActivityResult");

        // Request 1019 is the location settings screen opened from onViewItemSelected. If a
        // provider is now on, loading is posted through the handler; otherwise the activity closes
        // on the next resume.
        if (requestCode == 1019) {
            if (LocationHelper.getInstance(appController).isAnyProviderEnabled()) {
                if (handler != null) {
                    handler.post(this::loadCachedData);
                }
            } else {
                finishOnResume = true;
                Logger.debug(TAG, "onRequestActivityResult: " + LocationHelper.getInstance(appController).isNetworkAndGpsEnabled());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Matches by id only, so the icons in the sticky bar and in the list header act the same
        // way.
        if (v.getId() == R.id.ivFilter) {
            showFilterDialog();
        } else if (v.getId() == R.id.ivRefresh) {
            refreshData();
        }
    }

    @Override
    public void onAttach(Context context) {
        // The base call also leads to onAttach(Activity) when an activity hosts the fragment, so
        // the cached fields are set before this check.
        super.onAttach(context);
        if (context instanceof SettingActivity) {
            settingCallback = (SettingActivity) context;
        }
    }

    /**
     * -2 gets the no-connection message. The failure is then passed to onError, so spinners and
     * the footer stop, the shown list stays and the empty text can show. With no list set up yet,
     * an empty one is, so the filter header still shows.
     */
    @Override
    public void onFailure(int errorCode) {
        if (errorCode == -2) {
            activity.showErrorRes(R.string.error_internet_disconnect);
        } else {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
        onError(errorCode);
        if (adapter == null) {
            setupRecyclerView();
        }
    }

    @Override
    public void onStrangersLoaded(ArrayList<MediaItem> results) {
        Logger.debug(TAG, "onRefreshDataResponse");
        activity.dismissLoadingDialog();
        this.strangers = results;
        loadingView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        refreshAdapter();
        swipeRefresh.setRefreshing(false);
        dataLoaded = true;
    }

    @Override
    public void onFilterChanged() {
        // With no view, the text is refreshed later by setupView, while the flag waits for
        // setUserVisibleHint.
        pendingRefresh = true;
        if (getView() != null) {
            updateFilterText();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info(TAG, "setUserVisibleHint: " + isVisibleToUser);
        // The flag is cleared before reloading, so one filter change triggers at most one reload.
        if (isVisibleToUser && pendingRefresh) {
            pendingRefresh = false;
            reloadList();
        }
    }
}
