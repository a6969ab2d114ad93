/*
 * Shows a two-column grid of stranger music rooms for one of two tabs, chosen by firstTab: the
 * manager's confide rooms or its stranger rooms. The grid has a filter bar as its header, a sticky
 * copy of that bar once the list is scrolled, a load-more footer and a banner for new rooms. The
 * layout sits in a ViewStub and is inflated by initViews when the page becomes visible.
 * onStateChanged then registers the fragment as a MusicRoomManager observer and calls loadData to
 * read the manager's cached lists. Each manager callback checks firstTab to decide whether its
 * data belongs to this tab, replaces rooms and pushes it to the adapter through
 * updateEmptyStateList.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.home.BaseLoginFragment;
import app.listener.ItemActionListener;
import app.listener.ItemViewListener;
import app.listener.ListLoadListener;
import app.listener.SyncRequestListener;
import app.chat.MusicRoomManager;
import app.chat.MusicRoomManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.adapter.StrangerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.FriendModel;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.StrangerFilterManager;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.ui.GridSpacingItemDecoration;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.SwipyRefresh.RefreshDirection;
import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.SpanSizeLookup;
import com.jalrolix.mocha.ui.tabvideo.BaseListAdapter;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;

import java.util.ArrayList;

public class StrangerMusicFragment extends BaseLoginFragment implements MusicRoomManager.StrangerListObserver, ItemActionListener, SwipyRefreshLayout.OnRefreshListener, ListLoadListener, ItemViewListener, SyncRequestListener, View.OnClickListener, StrangerFilterManager.OnFilterChangeListener {
    private static String TAG = StrangerMusicFragment.class.getSimpleName();
    /**
     * Holds the number of sticky items, set in updateStickyState and used only in the log line of
     * logAutoChangeBanner.
     */
    private int bannerCount;
    /**
     * These scroll positions are refreshed on each onScrolled call and drive both the sticky bar
     * and the load-more decision.
     */
    private int firstVisible;
    private int lastVisible;
    private int totalItems;
    /**
     * Records whether the sticky bar is showing, so the slide-down animation runs once per reveal
     * rather than on every scroll event.
     */
    private boolean stickyShown = false;
    /**
     * Stays false until a load delivers rooms (loadData with a non-empty list, onNewRoomsLoaded or
     * onNewsRoomsLoaded). It gates the scroll-triggered load-more and the countdown restart in
     * onListUpdated.
     */
    private boolean canLoadMore = false;
    /**
     * Set when the footer is shown and cleared only by hideLoadMore, so no second load-more is
     * scheduled until a result or an error arrives.
     */
    private boolean loadMoreShown = false;
    /**
     * Drives the visibility of the new-room banner. Only onListUpdated sets it, and only on the
     * second tab; a refresh result or a tap on the banner clears it.
     */
    private boolean newRoomAvailable = false;
    /**
     * True while this page is on screen. It is set in onAttach for ModuleActivity hosts, by
     * onStateChanged, and restored from saved state, and it decides whether the refresh countdown
     * is restarted.
     */
    private boolean pageStateVisible = false;
    /**
     * The first visible onStateChanged does the initial load and later ones reload instead.
     * onDestroyView resets the flag so a recreated view loads again, and onRoomsChanged is ignored
     * while it is false.
     */
    private boolean pageLoaded = false;
    /**
     * Remembers a visible hint that arrived before the view existed, so that onCreateView can run
     * the visibility path once the view is there.
     */
    private boolean pendingVisible = false;
    private ViewStub viewStub;
    /**
     * Every message it receives triggers loadMore; the scroll listener sends message 100. A
     * Runnable posted with postDelayed runs its own callback and skips handleMessage, so the
     * delayed reload in loadData does not call loadMore.
     */
    private Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            loadMore();
        }
    };

    /**
     * Created in onCreateView and set to null in onDestroyView. Callbacks check it so that work
     * arriving after the view is gone is dropped.
     */
    private Handler uiHandler;
    private CountDownTimer refreshTimer;

    /**
     * Wraps strangerAdapter so that the filter header and the load-more footer share the grid with
     * the room cells.
     */
    private HeaderFooterAdapter headerFooterAdapter;

    private StrangerAdapter strangerAdapter;

    /**
     * Stays null until setupRecyclerView runs, and onScrolled returns early until then.
     */
    private GridLayoutManager layoutManager;

    /**
     * Shared by both accept paths. Either outcome dismisses the loading dialog and refreshes the
     * list. On success, a private call starts a call and anything else opens the chat thread, but
     * only while uiHandler is non-null, that is, while the view exists.
     */
    private MusicRoomManager.StrangerRequestListener acceptListener = new MusicRoomManager.StrangerRequestListener() {
        @Override
        public void onFailed(int code, String message, boolean isPrivateCall) {
            activity.dismissLoadingDialog();
            updateEmptyStateList();
            activity.showMessageOnUi(musicRoomManager.getErrorMessage(code, message, isPrivateCall), 1);
        }

        @Override
        public void onAccepted(ThreadModel thread, MediaItem info, boolean isPrivateCall) {
            activity.dismissLoadingDialog();
            updateEmptyStateList();
            if (uiHandler != null) {
                Logger.debug(TAG, "acceptStrangerMusicListener: " + isPrivateCall);
                if (isPrivateCall) {
                    applicationController.getCallManager().requestCall(thread, activity, false, false);
                } else {
                    NavigationHelper.openThread(activity, thread);
                }
            }
        }
    };

    /**
     * Used by the re-invite path in onItemStarred; once the confide room exists, its thread is
     * opened.
     */
    private MusicRoomManager.RoomCreatedListener inviteListener = new MusicRoomManager.RoomCreatedListener() {
        @Override
        public void onCreated(ThreadModel thread) {
            activity.dismissLoadingDialog();
            NavigationHelper.openThread(activity, thread);
        }
    };

    /**
     * Redraws the rows after a sync request. The three helpers below do the same and differ only
     * in which action calls them.
     */
    private void notifyAdapter() {
        if (strangerAdapter != null) {
            strangerAdapter.notifyDataSetChanged();
        }
    }

    private void notifyAdapterAfterAccept() {
        if (strangerAdapter != null) {
            strangerAdapter.notifyDataSetChanged();
        }
    }


    private void notifyAdapterAfterRemove() {
        if (strangerAdapter != null) {
            strangerAdapter.notifyDataSetChanged();
        }
    }

    private void notifyAdapterAfterInvite() {
        if (strangerAdapter != null) {
            strangerAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Sticky banners from the manager. The list is cleared and refilled in place rather than
     * replaced. A non-empty list suppresses the empty-list text and sets bannerCount.
     */
    private ArrayList<Object> stickyItems;

    /**
     * The current tab's rooms, replaced by reference from manager callbacks and handed to the
     * adapter through setItems. The timestamp of its last element is the cursor for load-more.
     */
    private ArrayList<MediaItem> rooms;

    private RecyclerView recyclerView;

    private SwipyRefreshLayout swipeRefresh;

    private TextView emptyText;

    private View progressLayout;

    private ProgressLoading loadingView;

    private View loadMoreFooter;

    private LinearLayout loadMoreLayout;

    private LinearLayout newRoomLayout;

    /**
     * The header bar and the sticky bar use the same view ids, so onClick handles both, and
     * updateFilterText keeps their texts in step.
     */
    private AppCompatImageView filterIcon;
    private AppCompatTextView filterText;
    private AppCompatImageView refreshIcon;

    private AppCompatImageView stickyFilterIcon;
    private AppCompatTextView stickyFilterText;

    /**
     * Set in onAttach by a cast, so a host that is not a BaseSlidingFragmentActivity throws
     * ClassCastException there.
     */
    private BaseSlidingFragmentActivity activity;
    private Resources resources;
    private ApplicationController applicationController;

    private MusicRoomManager musicRoomManager;

    private View stickyTab;
    /**
     * True selects the confide list and false the stranger list, and every loadStrangerList call
     * passes it along. It defaults to true when restored from saved state but to false when read
     * from arguments without the key.
     */
    private boolean firstTab;

    /**
     * Guards initViews so the ViewStub is inflated once per view hierarchy; a ViewStub that has
     * already been inflated has no parent and throws if inflated again. onDestroyView resets the
     * flag.
     */
    boolean viewInitialized = false;

    private StrangerFilterManager filterManager;
    /**
     * Set when the filter manager reports a change. It is consumed by a refresh on the next
     * visible hint, or cleared when the filter dialog applies the change itself.
     */
    private boolean filterChanged;

    private AppCompatImageView stickyRefreshIcon;
    private View filterView;

    /**
     * Reloads without turning on the swipe spinner; it differs from refreshList only in the third
     * argument and in not calling setRefreshing.
     */
    private void reloadStrangers() {
        musicRoomManager.loadStrangerList(false, true, false, firstTab);
    }

    private void reloadOnEventMessage() {
        musicRoomManager.loadStrangerList(false, true, false, firstTab);
        Logger.debug(TAG, "IncomingMessageProcessor -> onReloadDataWhenEventMessage");
    }

    /**
     * The argument is ignored. The pending flag is cleared because the refresh happens now rather
     * than on the next visibility change.
     */
    private void onFilterApplied(Boolean apply) {
        filterChanged = false;
        updateFilterText();
        refreshList();
    }

    private void updateNewRoomVisibility() {
        if (newRoomAvailable) {
            newRoomLayout.setVisibility(View.VISIBLE);
        } else {
            newRoomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of three outcomes: an empty number shows a generic error, the user's own number
     * opens their own profile, and any other number opens the stranger's profile.
     */
    private void openStrangerProfile(String number, String name, String lastImageId,
                                     String roomId, String status, int feature) {
        String myNumber = applicationController.getAccountBusiness().getPhoneNumber();
        if (TextUtils.isEmpty(number)) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        } else if (myNumber.equals(number)) {
            NavigationHelper.openMyProfile(activity);
        } else {
            NavigationHelper.openStrangerProfile(applicationController, activity, number, name, lastImageId, roomId, feature);
        }
    }

    /**
     * Used for direct-chat items: it opens a contact chat with the poster through the deep link
     * handler, or shows a generic error when the poster number is empty.
     */
    private void openMusicProfile(MediaItem item) {
        String number = item.getPosterNumber();
        if (TextUtils.isEmpty(number)) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        } else {
            String name = item.getPosterName();
            String channelInfo = item.getPosterLastAvatar();
            DeeplinkHandler.getInstance().openContactChat(applicationController, activity, number, name, channelInfo);
        }
    }

    /**
     * Turns the spinner on here; the result arrives through the observer callbacks, and those turn
     * it off.
     */
    private void refreshList() {
        swipeRefresh.setRefreshing(true);
        musicRoomManager.loadStrangerList(false, true, true, firstTab);
    }

    private void setupListeners() {
        swipeRefresh.setOnRefreshListener(this);
        // The listener is wrapped by the application's scroll helper before it is added, so scroll
        // events pass through that helper.
        recyclerView.addOnScrollListener(applicationController.createRecyclerScrollHelper(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Logger.debug(TAG, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Logger.debug(TAG, "onScrolled ");
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager == null) return;

                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                totalItems = layoutManager.getItemCount();

                // Once the first adapter position has scrolled off, the sticky bar slides in;
                // scrolling back to the top hides it without an animation.
                if (firstVisible > 0) {
                    if (!stickyShown) {
                        Animation animSlideDown = AnimationUtils.loadAnimation(applicationController, R.anim.slide_down);
                        stickyTab.startAnimation(animSlideDown);
                        stickyTab.setVisibility(View.VISIBLE);
                        stickyShown = true;
                    }
                } else {
                    // Ẩn header sticky khi về đầu danh sách
                    if (stickyShown) {
                        stickyTab.setVisibility(View.GONE);
                        stickyShown = false;
                    }
                }

                if (canLoadMore) {
                    // load more once the last visible item is within 8 items of the end
                    boolean reachToEndList = lastVisible >= totalItems - 8 && firstVisible > 0 ? true : false;
                    // With totalItems 30, load-more triggers once lastVisible reaches 22 and
                    // firstVisible is above 0. A list that fits without scrolling past its first
                    // item does not trigger it.
                    if (!loadMoreShown && reachToEndList) {
                        loadMoreLayout.setVisibility(View.VISIBLE);
                        loadMoreShown = true;
                        // At most one load-more is pending at a time. The one-second delay lets
                        // the footer show before the request is sent.
                        if (!loadMoreHandler.hasMessages(100)) {
                            loadMoreHandler.sendEmptyMessageDelayed(100, 1000);
                        }
                    }
                }
            }
        }));
    }

    /**
     * The dialog reports back through onFilterApplied, which updates the filter texts and
     * refreshes the list.
     */
    private void showFilterDialog() {
        FilterFragment fragment = FilterFragment.newInstance();
        fragment.setFilterListener(this::onFilterApplied);
        fragment.show(getChildFragmentManager(), "");
    }

    private void updateListUi() {
        // Posted to the UI thread so that manager callbacks can call it whatever thread they run
        // on.
        activity.runOnUiThread(() -> {
            updateNewRoomVisibility();
        });
    }


    private void logAutoChangeBanner() {
        Logger.debug(TAG, "startAutoChangeBanner: " + bannerCount + ", " + pageStateVisible);
    }

    private void startCountDownRefresh() {
        Logger.debug(TAG, "startCountDownCheckRefresh");
        // Cancels any running timer first, so only one countdown exists at a time.
        cancelCountDownRefresh();
        // The interval equals the duration, so the timer's only work is a single onFinish 30
        // seconds after start; onTick has no body.
        refreshTimer = new CountDownTimer(30000, 30000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    // The field is cleared before any other work, so a later cancel does not act
                    // on a timer that has already finished.
                    refreshTimer = null;
                    setLoadingState(true, true);
                } catch (Exception e) {
                    Logger.exception(TAG, "Exception: ", e);
                }
            }
        }.start();
    }

    private void stopAutoChangeBanner() {
        Logger.debug(TAG, "pre stopAutoChangeBanner");
    }

    private void cancelCountDownRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        setLoadingState(false, false);
    }

    /**
     * Uses the timestamp of the last room as the cursor; for example, a list whose last room has
     * timestamp 5000 asks for rooms after 5000. An empty list has no cursor, so the footer is
     * hidden and no request is made.
     */
    private void loadMore() {
        Logger.debug(TAG, "onLoadMore");
        long lastTimeStamp = 0;
        if (rooms == null || rooms.isEmpty()) {
            hideLoadMore();
            return;
        } else {
            lastTimeStamp = rooms.get(rooms.size() - 1).getTimeStamp();
        }
        musicRoomManager.loadMoreStrangers(lastTimeStamp, firstTab);
    }

    private void refreshStickyItems() {
        if (stickyItems == null || stickyItems.isEmpty()) {
            return;
        }
        updateStickyState();
    }

    /**
     * Checks run in order: no loading view, rooms present and loading visible each hide the empty
     * text. Sticky banners hide both views. Only when none of these applies is the empty text
     * shown, and the loading view is made INVISIBLE so it keeps its space.
     */
    private void updateEmptyState() {
        if (loadingView == null) {
            emptyText.setVisibility(View.GONE);
            return;
        }
        if (rooms != null && !rooms.isEmpty()) {
            emptyText.setVisibility(View.GONE);
            return;
        } else if (loadingView.getVisibility() == View.VISIBLE) {
            emptyText.setVisibility(View.GONE);
            return;
        } else if (stickyItems != null && !stickyItems.isEmpty()) {
            loadingView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            return;
        }
        loadingView.setVisibility(View.INVISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(resources.getString(R.string.list_empty));
    }

    /**
     * Skipped while a refresh is running, so repeated taps do not stack requests. The list scrolls
     * to the top before the spinner starts.
     */
    private void refreshOnTabClick() {
        if (musicRoomManager != null
                && swipeRefresh != null
                && !swipeRefresh.isRefreshing()) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            swipeRefresh.setRefreshing(true);
            musicRoomManager.loadStrangerList(false, true, false, firstTab);
        }
    }

    /**
     * With no banners only the loading state is updated; otherwise bannerCount takes the banner
     * count and is logged.
     */
    private void updateStickyState() {
        if (stickyItems == null || stickyItems.isEmpty()) {
            updateLoadingState(false);
            return;
        }
        stopAutoChangeBanner();
        bannerCount = stickyItems.size();
        logAutoChangeBanner();
    }

    /**
     * Both text views are null-checked because they exist only after initViews has run.
     */
    private void updateFilterText() {
        String text = filterManager.getFilterText(false);

        if (filterText != null) {
            filterText.setText(text);
        }
        if (stickyFilterText != null) {
            stickyFilterText.setText(text);
        }
    }

    private void bindViews(View view, ViewGroup container, LayoutInflater inflater) {
        viewStub = view.findViewById(R.id.vStub);
    }

    /**
     * The filter bar and the footer are inflated without a parent because LoadMoreHelper attaches
     * them to the list later, which is why the InflateParams lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        if (viewInitialized) {
            return;
        }
        Logger.info(TAG, "initViewStub");
        View view = viewStub.inflate();

        filterView = LayoutInflater.from(activity).inflate(R.layout.layout_filter_stranger_v5,null);
        filterIcon = filterView.findViewById(R.id.ivFilter);
        filterText = filterView.findViewById(R.id.tvFilter);
        refreshIcon = filterView.findViewById(R.id.ivRefresh);

        stickyTab = view.findViewById(R.id.stranger_music_sticky_tab);
        stickyFilterIcon = stickyTab.findViewById(R.id.ivFilter);
        stickyFilterText = stickyTab.findViewById(R.id.tvFilter);
        stickyRefreshIcon = stickyTab.findViewById(R.id.ivRefresh);

        swipeRefresh = (SwipyRefreshLayout) view.findViewById(R.id.stranger_music_swipy_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.stranger_music_recycleview);
        loadingView = view.findViewById(R.id.stranger_music_loading_progressbar);
        progressLayout = view.findViewById(R.id.layout_progress_music);
        // The progress layout stays visible until loadData finds cached rooms or a load result or
        // error hides it.
        progressLayout.setVisibility(View.VISIBLE);
        emptyText = view.findViewById(R.id.stranger_music_note_text);
        newRoomLayout = view.findViewById(R.id.stranger_music_new_room_layout);

        loadMoreFooter = LayoutInflater.from(activity).inflate(R.layout.item_onmedia_loading_footer, null);
        loadMoreLayout = loadMoreFooter.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        updateLayoutForOrientation();
        setupListeners();
        newRoomLayout.setOnClickListener(this);
        filterIcon.setOnClickListener(this);
        stickyFilterIcon.setOnClickListener(this);
        // The refresh icons of both bars call the same onClick, where the shared id ivRefresh
        // routes them to refreshOnTabClick.
        stickyRefreshIcon.setOnClickListener(this::onClick);
        refreshIcon.setOnClickListener(this::onClick);

        setupLoginView(null, null, view);
        viewInitialized = true;
    }

    /**
     * If a confide session already exists, it is cancelled first and the new stranger is accepted
     * only after the cancel succeeds. The loading dialog stays up until acceptListener or onError
     * dismisses it.
     */
    private void acceptConfideStranger(MediaItem item) {
        if (musicRoomManager.hasConfideSession()) {
            activity.showLoadingDialog(null, resources.getString(R.string.waiting));
            musicRoomManager.requestCancelStranger(musicRoomManager.getConfideSessionId(), new MusicRoomManager.ActionResultListener() {
                @Override
                public void onSuccess() {
                    if (strangerAdapter != null) {
                        strangerAdapter.notifyDataSetChanged();
                    }
                    musicRoomManager.acceptStranger(item, acceptListener, true);
                }

                @Override
                public void onError(int errorCode) {
                    activity.dismissLoadingDialog();
                    activity.showMessageOnUi(musicRoomManager.getErrorMessage(errorCode, null, true), 1);
                }
            }, true);
        } else {
            activity.showLoadingDialog(null, resources.getString(R.string.waiting));
            musicRoomManager.acceptStranger(item, acceptListener, true);
        }
    }

    /**
     * Either answer from checkJoinRoom leads to the same call: show the waiting dialog and accept
     * the room through acceptListener.
     */
    private void acceptStrangerRoom(MediaItem item) {
        musicRoomManager.checkJoinRoom(activity, 0, item.getPosterNumber(), item.getPosterName(), new MusicRoomManager.InviteResponseListener() {
            @Override
            public void onAllowed() {
                activity.showLoadingDialog(null, resources.getString(R.string.waiting));
                musicRoomManager.acceptStranger(item, acceptListener, false);
            }

            @Override
            public void onDenied() {
                activity.showLoadingDialog(null, resources.getString(R.string.waiting));
                musicRoomManager.acceptStranger(item, acceptListener, false);
            }
        });
    }

    /**
     * Creates new adapters on each call; null lists are first replaced by empty ones, so the
     * adapter is never built from null.
     */
    private void setupRecyclerView() {
        if (recyclerView == null) return;
        if (stickyItems == null) {
            stickyItems = new ArrayList<>();
        }
        if (rooms == null) {
            rooms = new ArrayList<>();
        }

        strangerAdapter = new StrangerAdapter(activity, rooms, this);
        headerFooterAdapter = new HeaderFooterAdapter(strangerAdapter);

        int mSpace = (int) activity.getResources().getDimension(R.dimen.v5_spacing_normal);
        // Decoration is added only when none exists, because setupRecyclerView can run more than
        // once and each added decoration would add spacing again.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, mSpace,
                    false, 1));
        }

        // The adapter must be set before the lookup is built, because the lookup reads the wrapper
        // back through getAdapter.
        recyclerView.setAdapter(headerFooterAdapter);

        layoutManager = new GridLayoutManager(activity, 2);
        SpanSizeLookup spanSizeLookup = new SpanSizeLookup((HeaderFooterAdapter) recyclerView.getAdapter(), layoutManager.getSpanCount());
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);

        //header
        LoadMoreHelper.setHeaderView(recyclerView, filterView);
        //footer
        LoadMoreHelper.setFooterView(recyclerView, loadMoreFooter);

        updateEmptyState();
    }

    /**
     * Reads the cached list for this tab. An empty cache shows the loading view and asks the
     * manager to reload after 1200 ms. A filled cache hides the progress views and enables
     * load-more. setupRecyclerView returns early if initViews has not run yet.
     */
    private void loadData() {
        canLoadMore = false;
        if (firstTab) {
            rooms = musicRoomManager.getConfideRooms();
        } else {
            rooms = musicRoomManager.getStrangerRooms();
        }
        ArrayList<FriendModel> stickyTabs = musicRoomManager.getStickyBanners();
        if (stickyItems == null) {
            stickyItems = new ArrayList<>();
        } else {
            stickyItems.clear();
        }
        stickyItems.addAll(stickyTabs);

        if (rooms == null || rooms.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            updateLoadingState(false);
            loadMoreHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    musicRoomManager.loadStrangerList(false, true, false, firstTab);
                }
            }, 1200);
        } else {
            progressLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            updateStickyState();
            canLoadMore = true;
        }
        setupRecyclerView();
        updateFilterText();
    }


    private void initLayout() {
    }

    private void setLoadingState(boolean isFailed, boolean showLoading) {
    }


    private void updateLoadingState(boolean isFailed) {
    }


    private void updateLayoutForOrientation() {
    }


    /**
     * Called from onRoomsChanged to register again and reread the manager's cached lists.
     */
    private void registerAndLoad() {
        MusicRoomManager.addStrangerListObserver(this);
        loadData();
    }

    /**
     * uiHandler is created first so callbacks during setup pass their null checks. If the page was
     * already visible, the visibility path runs here; a ModuleActivity host inflates its views
     * here, while a HomeActivity host does it inside onStateChanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        uiHandler = new Handler();
        View view = inflater.inflate(R.layout.fragment_stranger_music, container, false);
        bindViews(view, container, inflater);
        initLayout();
        ListenerHub.getInstance().addListener(this);
        Logger.info(TAG, "onCreateView");
        if (pendingVisible || pageStateVisible) {
            if (activity instanceof ModuleActivity) {
                initViews();
            }
            int tabPosition = HomeTabManager.getInstance(applicationController).getTabPosition(HomeTabManager.TabType.tab_stranger, null);
            onStateChanged(true, tabPosition);
        }
        filterManager.addListener(this);
        return view;
    }

    /**
     * A ModuleActivity host marks the page visible from attach, so onCreateView and onResume take
     * their visible paths without a tab visibility callback.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = (BaseSlidingFragmentActivity) activity;
        if (this.activity instanceof ModuleActivity) {
            pageStateVisible = true;
        }
        // These members are filled before super.onAttach and before onCreate, which relies on
        // applicationController to get the filter manager.
        applicationController = (ApplicationController) this.activity.getApplicationContext();
        musicRoomManager = applicationController.getMusicRoomManager();
        resources = this.activity.getResources();
        super.onAttach(activity);
    }

    /**
     * The new-room banner swaps in the manager's newer lists. ivFilter and ivRefresh exist in both
     * the header bar and the sticky bar, so one case serves each pair.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        Logger.debug(TAG, "onClick: " + view.getId());
        switch (view.getId()) {
            case R.id.stranger_music_new_room_layout:
                if (firstTab) {
                    rooms = musicRoomManager.getConfideNewsRooms();
                } else {
                    rooms = musicRoomManager.getStrangerNewsRooms();
                }
                ArrayList<FriendModel> stickyItems2 = musicRoomManager.getStickyBannersNews();
                if (stickyItems == null) {
                    stickyItems = new ArrayList<>();
                } else {
                    stickyItems.clear();
                }
                stickyItems.addAll(stickyItems2);
                // setConfideRooms picks its list by the manager's confide mode, not by tab, so the
                // new rooms go straight into this tab's own stored list.
                ArrayList<MediaItem> storedRooms = firstTab ? musicRoomManager.getConfideRooms() : musicRoomManager.getStrangerRooms();
                // After this step, rooms and the manager's stored list are the same object, so
                // later in-place edits on either side show in both.
                storedRooms.clear();
                storedRooms.addAll(rooms);
                rooms = storedRooms;
                musicRoomManager.setStickyBanners(stickyItems2);

                updateEmptyStateList();
                updateStickyState();
                // The banner is hidden because the new rooms are now on screen.
                newRoomAvailable = false;
                updateListUi();
                break;
            case R.id.ivFilter:
                showFilterDialog();
                break;
            case R.id.ivRefresh:
                refreshOnTabClick();
                break;
        }
    }

    @Override
    protected String getImpressionCategory() {
        return "Stranger";
    }

    /**
     * Any open menu popup is dismissed, and the list is redrawn for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "onConfigurationChanged");
        PopupManager.getInstance().dismissMenuPopup();
        updateLayoutForOrientation();
        refreshStickyItems();
        if (strangerAdapter != null) {
            strangerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Safe to call here because onAttach has already set applicationController.
        filterManager = StrangerFilterManager.getInstance(applicationController);
        Logger.debug(TAG, "onCreate");
        // Saved state takes priority over arguments, so a recreated fragment keeps its tab and
        // visibility.
        if (savedInstanceState != null) {
            pageStateVisible = savedInstanceState.getBoolean("PageStateVisible", false);
            firstTab = savedInstanceState.getBoolean("is_first_tab", true);
        } else if (getArguments() != null) {
            firstTab = getArguments().getBoolean("is_first_tab");
        }
    }

    /**
     * Resets the flags so a recreated view inflates its stub again and does a fresh first load,
     * and unregisters every listener added in onCreateView or on load.
     */
    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        uiHandler = null;
        viewInitialized = false;
        pageLoaded = false;
        ListenerHub.getInstance().removeListener(this);
        MusicRoomManager.removeStrangerListObserver(this);
        if (filterManager != null)
            filterManager.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        // The tab listener is removed on pause and added again in onResume, so only a resumed
        // fragment receives tab events.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).removeTabListener(this);
        }
        cancelCountDownRefresh();
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume: " + pageStateVisible);
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).addTabListener(this);
        }
        // The refresh countdown restarts only while the page is visible.
        if (pageStateVisible) {
            startCountDownRefresh();
            logAutoChangeBanner();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putBoolean("PageStateVisible", pageStateVisible);
        outState.putBoolean("is_first_tab", firstTab);
    }

    @Override
    public void onStop() {
        PopupManager.getInstance().dismissMenuPopup();
        stopAutoChangeBanner();
        super.onStop();
    }

    @Override
    public void onSyncRequested() {
        // The redraw is posted to the UI thread and is dropped once the view is destroyed.
        if (uiHandler != null) {
            uiHandler.post(() -> notifyAdapter());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info(TAG, "setUserVisibleHint: " + isVisibleToUser);
        // Before the view exists, a HomeActivity host, or an activity not yet attached, records
        // pendingVisible for onCreateView. After that, the visibility path runs at once with the
        // stranger tab's position.
        if (isVisibleToUser) {
            if (getView() == null) {
                if (activity == null || activity instanceof HomeActivity) {
                    pendingVisible = true;
                }
            } else {
                if (activity == null) return;
                if (activity instanceof HomeActivity) {
                    initViews();
                }
                int tabPosition = HomeTabManager.getInstance(applicationController).getTabPosition(HomeTabManager.TabType.tab_stranger, null);
                onStateChanged(true, tabPosition);
            }
        }
        // A filter change made while the page was hidden is applied here by refreshing when the
        // page becomes visible.
        if (isVisibleToUser && filterChanged) {
            refreshList();
            filterChanged = false;
        }
    }

    @Override
    public void onRoomsChanged() {
        // Ignored before the first load or after the view is destroyed; otherwise the fragment
        // registers again and rereads the cache on the UI thread.
        if (pageLoaded && uiHandler != null) {
            uiHandler.post(() -> registerAndLoad());
        }
    }

    /**
     * Handles a tap on the poster: direct-chat items open a contact chat and others open the
     * poster's stranger profile.
     */
    @Override
    public void onItemFlagged(MediaItem item) {
        activity.updatePlaybackState(R.string.ga_category_stranger_music, com.lumitel.superapp.R.string.ga_action_interaction, com.lumitel.superapp.R.string.ga_label_stranger_music_click_avatar);
        if (item.isDirectChat()) {
            openMusicProfile(item);
        } else {
            openStrangerProfile(item.getPosterNumber(), item.getPosterName(), item.getPosterLastAvatar(), item.getPosterRoomId(), item.getPosterStatus(), item.getPosterFeature());
        }
    }

    @Override
    public void onItemShared(MediaItem item) {
        activity.updatePlaybackState(R.string.ga_category_stranger_music, com.lumitel.superapp.R.string.ga_action_interaction, com.lumitel.superapp.R.string.ga_label_stranger_music_click_avatar);
        // The acceptor opens a contact chat only for a direct chat whose acceptor type is 20;
        // otherwise the acceptor's stranger profile opens.
        if (item.isDirectChat() && item.getAcceptorType() == 20) {
            openMusicProfile(item);
        } else {
            openStrangerProfile(item.getAcceptorNumber(), item.getAcceptorName(), item.getAcceptorLastAvatar(), item.getAcceptorRoomId(), item.getAcceptorStatus(), item.getAcceptorFeature());
        }
    }

    @Override
    public void onFilterChanged(int errorCode) {
        // Error code -2 shows the disconnected message and any other code a generic error. Feeding
        // empty lists to onNewsRoomsLoaded then empties the list, which affects only the second
        // tab.
        if (errorCode == -2) {
            activity.showErrorRes(com.lumitel.superapp.R.string.error_internet_disconnect);
        } else {
            activity.showErrorRes(com.lumitel.superapp.R.string.e601_error_but_undefined);
        }
        setLoadingState(true, false);
        onNewsRoomsLoaded(new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Resets every loading indicator (dialog, progress, spinner and footer) so the screen settles
     * on either the list or the empty text.
     */
    @Override
    public void onError(int errorCode) {
        Logger.debug(TAG, "onResponseError");
        activity.dismissLoadingDialog();
        loadingView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        setLoadingState(true, false);
        updateEmptyState();
        hideLoadMore();
    }

    /**
     * Clearing loadMoreShown lets the scroll listener schedule the next load-more.
     */
    private void hideLoadMore() {
        loadMoreLayout.setVisibility(View.GONE);
        loadMoreShown = false;
    }

    /**
     * First tab only: rooms is replaced by the list given rather than appended to, and the footer
     * is hidden so further pages can be requested.
     */
    @Override
    public void onLoadMoreRooms(ArrayList<MediaItem> confideList, ArrayList<MediaItem> strangerItems) {
        if (firstTab) {
            Logger.debug(TAG, "onLoadMoreConfideResponse");
            swipeRefresh.setRefreshing(false);
            rooms = confideList;
            loadingView.setVisibility(View.GONE);
            updateEmptyStateList();
            hideLoadMore();
        }
    }

    /**
     * First tab only. A fresh list enables load-more, clears the new-room banner and restarts the
     * countdown while the page is visible.
     */
    @Override
    public void onNewRoomsLoaded(ArrayList<MediaItem> confideList, ArrayList<FriendModel> stickyList) {
        if (firstTab) {
            Logger.debug(TAG, "onRefreshDataResponse");
            rooms = confideList;
            if (this.stickyItems == null) {
                this.stickyItems = new ArrayList<>();
            } else {
                this.stickyItems.clear();
            }
            this.stickyItems.addAll(stickyList);
            loadingView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            updateStickyState();
            updateEmptyStateList();
            swipeRefresh.setRefreshing(false);
            canLoadMore = true;
            newRoomAvailable = false;
            updateListUi();
            if (pageStateVisible) {
                startCountDownRefresh();
            }
        }
    }

    /**
     * Second-tab counterpart of onNewRoomsLoaded, applied only when firstTab is false.
     */
    @Override
    public void onNewsRoomsLoaded(ArrayList<MediaItem> strangerList, ArrayList<FriendModel> stickyLIst) {
        if (!firstTab) {
            Logger.debug(TAG, "onRefreshDataResponse");
            rooms = strangerList;
            if (this.stickyItems == null) {
                this.stickyItems = new ArrayList<>();
            } else {
                this.stickyItems.clear();
            }
            this.stickyItems.addAll(stickyLIst);
            loadingView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            updateStickyState();
            updateEmptyStateList();
            swipeRefresh.setRefreshing(false);
            canLoadMore = true;
            newRoomAvailable = false;
            updateListUi();
            if (pageStateVisible) {
                startCountDownRefresh();
            }
        }
    }

    @Override
    public void onListLoaded(ArrayList<MediaItem> mocha, boolean firstTab) {
        // The tab is taken from the argument, so a list meant for the other tab is ignored.
        if (this.firstTab == firstTab) {
            rooms = mocha;
            updateEmptyStateList();
        }
    }

    /**
     * Builds the adapter on the first call, reading rooms directly. Later calls push rooms to the
     * adapter and redraw the header/footer wrapper, with null replaced by an empty list.
     */
    public void updateEmptyStateList() {
        if (strangerAdapter == null) {
            setupRecyclerView();
        } else {
            if (rooms == null)
                rooms = new ArrayList<>();
            strangerAdapter.setItems(rooms);
            headerFooterAdapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    @Override
    public void onMoreRoomsLoaded(ArrayList<MediaItem> strangerList, ArrayList<MediaItem> confideList) {
        // Second-tab counterpart of onLoadMoreRooms.
        if (!firstTab) {
            Logger.debug(TAG, "onLoadMoreMusicResponse");
            swipeRefresh.setRefreshing(false);
            rooms = strangerList;
            loadingView.setVisibility(View.GONE);
            updateEmptyStateList();
            hideLoadMore();
        }
    }

    @Override
    public void onListUpdated(boolean hasNewListFromServer) {
        Logger.debug(TAG, "onNotifyNewRoomResponse");
        // The first tab never shows the banner. On the second tab the flag only accumulates: true
        // followed by false stays true until a refresh or a banner tap clears it.
        if (firstTab) {
            newRoomAvailable = false;
        } else {
            newRoomAvailable = hasNewListFromServer || newRoomAvailable;
        }
        updateListUi();
        if (pageStateVisible && canLoadMore) {
            startCountDownRefresh();
        }
    }

    @Override
    public void onLoading() {
        if (pageStateVisible) {
            startCountDownRefresh();
        }
    }

    /**
     * Lets callers outside the fragment replace the list and redraw it in one step.
     */
    public void setRooms(ArrayList<MediaItem> items) {
        this.rooms = items;
        updateEmptyStateList();
    }

    @Override
    public void onItemStarred(MediaItem mediaItem) {
        Logger.debug(TAG, "onClickReinvite");
        String myNumber = applicationController.getAccountBusiness().getPhoneNumber();
        // Rooms of type 3 skip the network check. The owner is offered removal, and anyone else
        // gets a time-out message.
        if (mediaItem.getRoomType() == 3) {
            if (myNumber != null && myNumber.equals(mediaItem.getPosterNumber())) {
                musicRoomManager.removeStrangerRoom(activity, mediaItem.getRoomId(), resources.getString(R.string.msg_suggest_remove_stranger_room),
                        mediaItem.getRoomType() == 3, () -> notifyAdapterAfterRemove());
            } else {
                activity.showMessageOnUi(resources.getString(R.string.e206_error_stranger_music_time_out), 1);
            }
        } else if (!NetworkUtils.isConnected(activity)) {
            activity.showMessageOnUi(resources.getString(R.string.error_internet_disconnect), 1);
        } else if (applicationController.getConnectionManager().isAuthenticated()) {
            activity.updatePlaybackState(R.string.ga_category_stranger_music, com.lumitel.superapp.R.string.ga_action_interaction, com.lumitel.superapp.R.string.ga_label_stranger_music_reinvite);
            // The owner of any other room type is offered removal. Anyone else is checked with
            // checkJoinRoom, and either answer creates a confide room that inviteListener then
            // opens.
            if (myNumber != null && myNumber.equals(mediaItem.getPosterNumber())) {
                musicRoomManager.removeStrangerRoom(activity, mediaItem.getRoomId(), resources.getString(R.string.msg_suggest_remove_stranger_room),
                        false, () -> notifyAdapterAfterInvite());
            } else {
                musicRoomManager.checkJoinRoom(activity, 0, mediaItem.getPosterNumber(), mediaItem.getPosterName(), new MusicRoomManager.InviteResponseListener() {
                    @Override
                    public void onAllowed() {
                        musicRoomManager.createConfideRoom(mediaItem, inviteListener);
                    }

                    @Override
                    public void onDenied() {
                        musicRoomManager.createConfideRoom(mediaItem, inviteListener);
                    }
                });
            }
        } else {
            activity.showMessageOnUi(resources.getString(R.string.e604_error_connect_server), 1);
        }
    }

    @Override
    public void onRefresh(RefreshDirection direction) {
        Logger.debug(TAG, "onRefresh: direction --> " + direction.toString());
        // Before the application data is ready the gesture is only cancelled. Pulling from the top
        // cancels the countdown and reloads; any other direction loads more.
        if (!applicationController.isDataReady()) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        if (direction == RefreshDirection.TOP) {
            cancelCountDownRefresh();
            musicRoomManager.loadStrangerList(false, true, false, firstTab);
        } else {
            loadMore();
        }
    }

    @Override
    public void onViewItemSelected(View view, Object itemSelected, int mode) {
        switch (mode) {
            // Mode 142 opens the Play Store page of the named package. Mode 1019 opens location
            // settings with the same number as request code, and a missing settings screen is only
            // logged.
            case 142: {
                NavigationHelper.openPlayStore(activity, "com.google.android.gms");
                break;
            }
            case 1019: {
                try {
                    if (activity != null) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1019);
                    }
                } catch (ActivityNotFoundException e) {
                    Logger.error(TAG, "Exception" + e);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onReset() {
        // The reload is posted to the UI thread, so onReset can be called from any thread.
        activity.runOnUiThread(() -> reloadOnEventMessage());
    }

    @Override
    public void onItemClicked(MediaItem item) {
        Logger.debug(TAG, "onClickAccepted");
        if (!NetworkUtils.isConnected(activity)) {
            activity.showMessageOnUi(resources.getString(R.string.error_internet_disconnect), 1);
        } else if (applicationController.getConnectionManager().isAuthenticated()) {
            activity.updatePlaybackState(R.string.ga_category_stranger_music, com.lumitel.superapp.R.string.ga_action_interaction, com.lumitel.superapp.R.string.ga_label_stranger_music_accept);
            String myNumber = applicationController.getAccountBusiness().getPhoneNumber();
            // The owner is offered removal of the room. For other rooms, the poster number is
            // mapped to a four-digit prefix when a mapping exists, then type 3 takes the confide
            // path and other types the room path.
            if (myNumber != null && myNumber.equals(item.getPosterNumber())) {
                musicRoomManager.removeStrangerRoom(activity, item.getRoomId(), resources.getString(R.string.msg_suggest_remove_stranger_room),
                        item.getRoomType() == 3, () -> notifyAdapterAfterAccept());
            } else {
                String fourPrefix = ContactPrefixHelper.getInstance(applicationController).mapFourDigitPrefix(item.getPosterNumber());
                if (fourPrefix != null) {
                    item.setConvertedNumber(fourPrefix);
                }
                if (item.getRoomType() == 3) {
                    acceptConfideStranger(item);
                } else {
                    acceptStrangerRoom(item);
                }
            }
        } else {
            activity.showMessageOnUi(resources.getString(R.string.e604_error_connect_server), 1);
        }
    }

    @Override
    public void onFilterChanged() {
        // The list refresh is deferred until setUserVisibleHint; only the filter texts change now,
        // and only when the view exists.
        filterChanged = true;
        View view = getView();
        if (view != null) {
            updateFilterText();
        }
    }

    /**
     * Header view holder whose cover view and root click are wired by the ButterKnife binding
     * class. Its constructor hands a null item view to the base holder.
     */
    static class StrangerMusicHeaderHolder extends BaseListAdapter.BaseViewHolder {
        @BindView(R.id.iv_cover)
        ImageView ivCover;

        protected StrangerMusicHeaderHolder() {
            super(null);
        }

        @OnClick(R.id.root_item_stranger_music_header)
        public void onViewClicked() {
        }
    }

    @Override
    public void onLoadFinished() {
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    /**
     * The first visible call marks the page loaded and loads only when the application data is
     * ready. If the data is not ready, later calls take the reload branch. Hiding the page after a
     * load stops the countdown.
     */
    @Override
    public void onStateChanged(boolean visible, int position) {
        Logger.debug(TAG, "onPageStateVisible: " + visible);
        pageStateVisible = visible;
        if (visible) {
            if (activity instanceof HomeActivity) {
                initViews();
            }
            if (!pageLoaded) {
                pageLoaded = true;
                if (applicationController.isDataReady()) {
                    MusicRoomManager.addStrangerListObserver(StrangerMusicFragment.this);
                    loadData();
                }
            } else {
                stopAutoChangeBanner();
                if (canLoadMore) {
                    startCountDownRefresh();
                }
                // The list is reloaded 100 ms later only when no room is active.
                if (!applicationController.getMusicRoomManager().isRoomActive()) {
                    recyclerView.postDelayed(() -> reloadStrangers(), 100);
                }
                activity.updatePlaybackState(R.string.ga_category_stranger_music, com.lumitel.superapp.R.string.ga_action_interaction, com.lumitel.superapp.R.string.ga_label_stranger_tab_view);
                logAutoChangeBanner();
            }
        } else if (pageLoaded) {
            cancelCountDownRefresh();
            stopAutoChangeBanner();
        }
    }
}
