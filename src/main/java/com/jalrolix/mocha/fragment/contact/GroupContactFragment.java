/*
 * Shows the signed-in user's group chat threads in a list and keeps that list current while the
 * tab is shown. Data comes from the app's thread manager. The group list is fetched from the
 * server through GroupListLoader only until one fetch succeeds, which is recorded as a
 * shared-preference flag; after that, every load rebuilds from local threads. Loads start when the
 * page becomes visible with app data ready, on sync requests, on data refreshes and on item-rated
 * callbacks, and are always moved onto the UI thread. Each rebuild sorts the threads, replaces the
 * adapter items and re-checks whether the whole list fits on screen, so the tab's app bar can be
 * expanded or left to scroll.
 */
package com.jalrolix.mocha.fragment.contact;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatManager;
import app.home.BaseLoginFragment;
import app.listener.ItemViewListener;
import app.listener.MessageActionListener;
import app.listener.RefreshListener;
import app.listener.SyncRequestListener;
import app.listener.TagListener;
import app.util.Logger;
import app.xmpp.ApiResponse;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.adapter.GroupThreadAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.StickerComparators;
import com.jalrolix.mocha.helper.group.GroupListLoader;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class GroupContactFragment extends BaseLoginFragment implements SyncRequestListener, TagListener, RefreshListener,
        BaseLoginFragment.LoginRetryListener, ItemViewListener, MessageActionListener {

    private static final String TAG = GroupContactFragment.class.getSimpleName();
    private HomeActivity homeActivity;
    private ApplicationController appController;
    private RecyclerView recyclerView;
    private GroupThreadAdapter adapter;
    private Resources resources;
    private ChatManager groupDataManager;
    private GroupListLoader groupManager;
    /**
     * Set by setPageStateVisible and checked before sync-triggered and view-creation loads; saved
     * under "PageStateVisible" in onSaveInstanceState and restored in onCreate, so a recreated
     * fragment keeps its visibility state.
     */
    private boolean pageStateVisible = false;

    /**
     * Update AppBar expanded state based on scroll position
     */
    private void updateScrollState() {
        // setUserVisibleHint can call this before onCreateView has created the list and adapter,
        // so both are checked.
        if (recyclerView == null || adapter == null) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        // Both positions are -1 when no row is fully visible, which also covers an empty adapter:
        // fi is then not 0 and the else branch runs.
        int fi = layoutManager.findFirstCompletelyVisibleItemPosition();
        int li = layoutManager.findLastCompletelyVisibleItemPosition();
        // Example: with 4 items, fi 0 and li 3 mean every row fits, so the app bar is pinned
        // expanded and nested scrolling is turned off, which stops a drag on the list from
        // collapsing it.
        if (fi == 0 && li == adapter.getItemCount() - 1) {
            EventBus.getDefault().post(new TabMobileFragment.SetExpandAppBarLayoutEvent(true));
            recyclerView.setNestedScrollingEnabled(false);
            return;
        }
        // At least one row is cut off, so the app bar may collapse and nested scrolling follows
        // the list.
        EventBus.getDefault().post(new TabMobileFragment.SetExpandAppBarLayoutEvent(false));
        recyclerView.setNestedScrollingEnabled(true);
    }

    private void setupRecyclerView(View rootView, LayoutInflater inflater) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Installs the placeholder shown for an empty list; onCreateView hides it right away.
        initEmptyView(inflater, recyclerView, this);
        resources.getString(R.string.list_empty);
    }

    private void refreshList() {
        ArrayList<ThreadModel> threadModels = appController.getThreadManager().getGroupThreads(false);
        if (!threadModels.isEmpty()) {
            // Sorting is skipped for an empty list; otherwise threads are ordered by the shared
            // thread comparator.
            Collections.sort(threadModels, StickerComparators.getThreadComparator());
        }
        // A new ArrayList is handed to the adapter, so the adapter does not hold the list returned
        // by the thread manager.
        adapter.setItems(new ArrayList(threadModels));
        adapter.notifyDataSetChanged();
        // Runs after the data change because a new item count can change whether the list fits on
        // screen.
        updateScrollState();
    }

    /**
     * Load groups if needed
     */
    private void loadGroupsIfNeeded() {
        // Anonymous sessions load nothing and the current list is left as it is.
        if (appController.getAccountBusinessSafe().isAnonymousLogin()) {
            return;
        }
        // The flag becomes true only in onSuccess below. Until then, each trigger repeats the
        // network fetch; once it is set, loads only rebuild from local threads.
        boolean hasData = appController.getSharedPreferences2()
                .getBoolean("PREF_GET_LIST_GROUP_SUCCESS", false);
        if (!hasData) {
            Logger.d(TAG, "reloadDataAsyncTask");
            homeActivity.showLoadingDialog("", R.string.loading);
            // Both callbacks hide the loading dialog. On error the message is shown and the flag
            // stays false, so the next trigger retries. On success the returned models are not
            // used directly: the list is rebuilt from the thread manager.
            groupManager.fetchGroupList(new GroupListLoader.GroupListCallback() {
                @Override
                public void onError(int code, String message) {
                    homeActivity.hideLoadingDialog();
                    homeActivity.showToast(message);
                    updateScrollState();
                }

                @Override
                public void onSuccess(ArrayList<ThreadModel> groupModels) {
                    appController.getSharedPreferences2()
                            .edit().putBoolean("PREF_GET_LIST_GROUP_SUCCESS", true).apply();
                    homeActivity.hideLoadingDialog();
                    refreshList();
                }
            }, 0, 0);
        } else {
            refreshList();
        }
    }

    /**
     * Loads only when becoming visible, after onAttach has set appController, and when app data is
     * ready. runOnUiThread makes it safe to call from any thread; on the UI thread the load runs
     * at once.
     */
    public void setPageStateVisible(boolean v) {
        Logger.d(TAG, "onPageStateVisible: " + v);
        this.pageStateVisible = v;
        if (v && appController != null && appController.isDataReady()) {
            if (homeActivity != null) {
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadGroupsIfNeeded();
                    }
                });
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a HomeActivity or the cast throws. The fields are set before
        // super.onAttach so they are ready for every later callback.
        homeActivity = (HomeActivity) activity;
        appController = (ApplicationController) homeActivity.getApplication();
        resources = homeActivity.getResources();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pageStateVisible = savedInstanceState.getBoolean("PageStateVisible", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        setupRecyclerView(rootView, inflater);
        hideEmptyView();
        // Same object as appController.getThreadManager(); onSyncRequested registers the message
        // listener through it.
        groupDataManager = appController.getThreadManager();
        adapter = new GroupThreadAdapter(homeActivity, 5, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The same as in the contacts tab.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        groupManager = new GroupListLoader(appController);
        // A tap opens the thread's detail screen with the ThreadModel bound to that row; long
        // presses do nothing.
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                ThreadModel model = (ThreadModel) data;
                NavigationHelper.navigateToThreadDetail(homeActivity, model);
            }

            @Override
            public void onItemLongClick(View view, int position, Object data) {
            }
        });
        // The first load happens here only if the page is already visible and data is ready;
        // otherwise it waits for setPageStateVisible or onSyncRequested.
        if (appController.isDataReady() && pageStateVisible) {
            loadGroupsIfNeeded();
        }
        setupLoginView(inflater, container, rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setPageStateVisible(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible re-checks the app bar state, because another tab may have changed
            // it.
            updateScrollState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appController.isDataReady()) {
            // The message listener is registered while resumed and removed in onPause. The list is
            // rebuilt on every resume, whether or not the page is visible.
            appController.getThreadManager().addMessageListener(this);
            refreshList();
        }
    }

    @Override
    protected String getImpressionCategory() {
        return "Groups";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PageStateVisible", pageStateVisible);
    }

    @Override
    public void onStart() {
        // The sync listener is registered only between onStart and onStop.
        ListenerHub.getInstance().addSyncRequestListener(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        ListenerHub.getInstance().removeSyncRequestListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "OnPause");
        super.onPause();
        appController.getThreadManager().removeListener(this);
    }

    @Override
    public void onSyncRequested() {
        // Registers for message callbacks on every sync, even though onResume may already have
        // registered; loading still depends on visibility.
        groupDataManager.addMessageListener(this);
        if (pageStateVisible) {
            homeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadGroupsIfNeeded();
                }
            });
        }
    }

    @Override
    public void onTagChanged(String from, boolean isGroup) {
    }

    @Override
    public void onCountChanged(int count) {
        // Posting to the RecyclerView runs the rebuild on the UI thread after pending work; the
        // count value itself is not used.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }

    @Override
    public void onContactAdded(String name, ThreadModel model) {
    }

    @Override
    public void onDataRefreshed() {
        // Unlike sync requests, a data refresh reloads whether or not the page is visible.
        homeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadGroupsIfNeeded();
            }
        });
    }

    @Override
    public void onRetryClick() {
    }

    @Override
    public void onViewItemSelected(View view, Object clickItem, int position) {
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onKeyboardShown() {
    }

    @Override
    public void onMessageDeleted(int threadId, ChatMessage2 message2, boolean isRemoveThread, String callProcess) {
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onMessageForwarded(ChatMessage2 message, ThreadModel model) {
    }

    @Override
    public void onItemRated(ThreadModel model, int rating) {
        Logger.d(TAG, "onConfigGroupChange");
        // The rated model and rating are ignored; the whole list goes through the normal load path
        // again.
        homeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadGroupsIfNeeded();
            }
        });
    }

    @Override
    public void onMessageReacted(ChatMessage2 chatMessage2, ApiResponse message) {
    }

    @Override
    public void onMessageReplied(ChatMessage2 chatMessage2, ThreadModel model) {
        // A reply can change a thread's order, so the sorted list is rebuilt on the UI thread.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }

    public void scrollToTop() {
        // Does nothing before the view has been created.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
