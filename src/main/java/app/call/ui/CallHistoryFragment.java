/*
 * A call history tab that shows the cached call list with banners and opens a call, a detail
 * screen, a banner action or a delete menu from its rows. onCreateView registers the fragment with
 * ListenerHub and CallHistoryManager, fills the shared items list and builds the adapter around
 * that same list. Data changes, sync requests and load completions all post reloadHistory to a
 * Handler created in onCreateView. onDestroyView nulls that Handler, so callbacks that arrive
 * later are dropped. After each refresh, updateScrollState posts an EventBus event to expand or
 * collapse the parent app bar.
 */
package app.call.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.CallHistoryManager;
import app.home.BaseLoginFragment;
import app.listener.ItemViewListener;
import app.listener.SyncRequestListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.ContactHistoryAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BannerMocha;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.callhistory.CallHistory;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.IntentHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.ui.ClickListener;
import com.jalrolix.mocha.ui.ProgressLoading;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CallHistoryFragment extends BaseLoginFragment implements
        CallHistoryManager.ChangeListener, View.OnClickListener, SyncRequestListener, ItemViewListener {
    private static final String TAG = CallHistoryFragment.class.getSimpleName();
    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;
    private CallHistoryManager callHistoryManager;
    private Resources resources;
    /**
     * onResume consumes this flag once: it clears the flag and then navigates to tab 5.
     */
    private boolean pendingKeyboardOpen;
    /**
     * onResume reloads contacts only while this is false and both contact permissions are granted.
     * It then sets the flag back to true, so each reload happens only once.
     */
    private boolean contactsPermissionPending = true;
    /**
     * Created in onCreateView and nulled in onDestroyView. The listener callbacks test it to
     * decide whether the view still exists.
     */
    private Handler handler;
    private View noHistoryLayout;
    private RecyclerView recyclerView;
    private TextView emptyNoteView;
    private ProgressLoading loadingView;
    private ContactHistoryAdapter adapter;
    /**
     * The adapter holds this exact list object, so loadHistory refills it in place rather than
     * replacing it.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * The last snapshot taken from CallHistoryManager. It is null until the first successful load,
     * and both the empty state and the scroll state are judged from it rather than from items.
     */
    private ArrayList<CallHistory> historyItems;
    private View rootView;
    private RelativeLayout noThreadLayout;

    private void initViews() {
        noHistoryLayout = rootView.findViewById(R.id.call_history_no_history_layout);
        recyclerView = rootView.findViewById(R.id.call_history_recycler);
        emptyNoteView = rootView.findViewById(R.id.call_history_note_empty);
        loadingView = rootView.findViewById(R.id.call_history_loading_progressbar);
        noThreadLayout = rootView.findViewById(R.id.rlNoThreadRoot);
        rootView.findViewById(R.id.call_history_open_keyboard).setOnClickListener(this);
        UiUtils.setupHideKeyboardOnTouch(rootView, activity);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the cached call history, or starts loading it when it is not ready yet.
     */
    private void loadHistory() {
        // Both the manager's cache and the app data must be ready. Otherwise only the spinner
        // shows, initData is requested, and items keeps its previous contents.
        if (callHistoryManager.isDataLoaded() && app.isDataReady()) {
            loadingView.setVisibility(View.GONE);
            historyItems = callHistoryManager.getCallHistory();
            // Clearing and refilling the list keeps the reference the adapter already holds valid.
            items.clear();
            items.addAll(historyItems);
            updateEmptyState();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            callHistoryManager.initData();
            noHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a non-null adapter. The callbacks that reach this method only run through the handler,
     * which exists only between onCreateView and onDestroyView.
     */
    private void reloadHistory() {
        loadHistory();
        adapter.notifyDataSetChanged();
        updateScrollState();
    }

    @Override
    protected String getImpressionCategory() {
        return "Call";
    }

    public static CallHistoryFragment newInstance() {
        CallHistoryFragment fragment = new CallHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * update Scroll State.
     */
    private void updateScrollState() {
        // Before the view and adapter exist there is nothing to measure, so no event is posted.
        if (recyclerView == null || adapter == null) {
            return;
        }
        // With no history there is nothing to scroll, so the app bar is forced open and nested
        // scrolling is turned off.
        if (historyItems == null || historyItems.isEmpty()) {
            EventBus.getDefault().post(new TabMobileFragment.SetExpandAppBarLayoutEvent(true));
            recyclerView.setNestedScrollingEnabled(false);
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        // These return -1 when no row is fully visible. With 5 rows, first 0 and last 4 means
        // every row fits, so the bar expands. First 0 and last 2 means the list overflows, so the
        // bar collapses.
        int firstItem = lm.findFirstCompletelyVisibleItemPosition();
        int lastItem = lm.findLastCompletelyVisibleItemPosition();
        //need to expand app bar
        if ((firstItem == 0 && lastItem == adapter.getItemCount() - 1) || firstItem == -1) {
            EventBus.getDefault().post(new TabMobileFragment.SetExpandAppBarLayoutEvent(true));
            recyclerView.setNestedScrollingEnabled(false);
        }
        //need to collapse app bar
        else {
            EventBus.getDefault().post(new TabMobileFragment.SetExpandAppBarLayoutEvent(false));
            recyclerView.setNestedScrollingEnabled(true);
        }

    }

    /**
     * banner clicked
     */
    private void handleBannerClick(BannerMocha banner) {
        // Types 1 to 4 each select an action below. Any other type is still tracked and refreshes
        // the list, but opens nothing.
        int action = banner.getType();
        String content = banner.getLink();
        String confirm = banner.getConfirm();
        // An empty link returns before the tracking call, so such a click is not recorded.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        activity.updatePlayerInfo(resources.getString(R.string.ga_category_banner), banner.getTitle(), resources.getString(R.string.ga_label_banner_click));
        refreshList();
        if (action == 1) {
            DomainManager.getInstance(app);
            DomainManager.openPaymentWebView(app, activity, content);
        } else if (action == 2) {
            DeeplinkHandler.getInstance().openUrl(activity, content);
        } else if (action == 3) {
            DomainManager.openUrl(activity, content);
        } else if (action == 4) {
            ReportHelper.showConfirmFakemo(app, activity, confirm, content, "inbox_banner");
        }
    }

    /**
     * Creates the adapter on first use. Otherwise it re-reads the width mode, because the call
     * view width can change between refreshes.
     */
    private void refreshList() {
        if (adapter == null) {
            setupAdapter();
        } else {
            adapter.setMode(CallHistoryManager.getInstance().getCallViewWidth());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }
        updateScrollState();
    }

    /**
     * Creates the history adapter and attaches it to the recycler view.
     */
    private void setupAdapter() {
        // Keeps the adapter from being built around a null list.
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new ContactHistoryAdapter(app, items);
        adapter.setMode(CallHistoryManager.getInstance().getCallViewWidth());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        setupAdapterListeners();
    }

    /**
     * Wires the row call actions and the item clicks to their handlers.
     */
    private void setupAdapterListeners() {
        adapter.setItemListener(new ContactHistoryAdapter.ItemActionListener() {
            @Override
            public void onItemSelected(CallHistory callHistory) {
                // The row's call action looks up the thread by the friend number. A long press on
                // it dials the number directly instead.
                ThreadModel threadModel = app.getThreadManager().getThreadByNumber(callHistory.getFriend());
                app.getCallManager().requestCall(threadModel, activity, false, true);
            }

            @Override
            public void onItemLongSelected(CallHistory callHistory) {
                app.getCallManager().startCallByNumber(activity, callHistory.getFriend());
            }
        });

        adapter.setSelectionListener(new ClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object model) {
                // Row types other than CallHistory and BannerMocha are ignored.
                if (model instanceof CallHistory) {
                    NavigationHelper.openCallHistoryDetail(activity, (CallHistory) model);
                } else if (model instanceof BannerMocha) {
                    BannerMocha banner = (BannerMocha) model;
                    handleBannerClick(banner);
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object model) {
                showItemOptions(model);
            }
        });
    }

    /**
     * Makes the empty-thread view clickable.
     */
    private void setupNoThreadClick() {
        noThreadLayout.setOnClickListener(this);
    }

    /**
     * Shows the long-press menu for a saved history row.
     */
    private void showItemOptions(Object model) {
        // Despite the variable's name, the menu title is the friend name that the thread manager
        // resolves. A Contact returns early, and any other type leaves the list empty, so no
        // dialog appears.
        String phoneNumber = null;
        ArrayList<MenuItem> list = new ArrayList<>();
        if (model instanceof CallHistory) {
            CallHistory history = (CallHistory) model;
            phoneNumber = app.getThreadManager().getFriendName(history.getFriend());
            // The last argument, 100, is the value onViewItemSelected receives as position to
            // recognise delete.
            list.add(new MenuItem(resources.getString(R.string.delete), -1, model, 100));
        } else if (model instanceof Contact) {
            return;
        }

        if (!list.isEmpty()) {
            PopupManager.getInstance().showMenuDialog(activity, phoneNumber, list, this);
        }
    }

    /**
     * Handles the delete action of the item menu.
     */
    @Override
    public void onViewItemSelected(View inView, Object item, int position) {
        // The cast relies on the delete entry being built only for CallHistory rows.
        if (position == 100) {
            CallHistory history = (CallHistory) item;
            callHistoryManager.deleteCall(history);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a BaseSlidingFragmentActivity and its application an
        // ApplicationController, otherwise these casts throw ClassCastException.
        this.activity = (BaseSlidingFragmentActivity) activity;
        app = (ApplicationController) this.activity.getApplicationContext();
        resources = this.activity.getResources();
        callHistoryManager = CallHistoryManager.getInstance();
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rlNoThreadRoot:
                NavigationHelper.navigateToTab(activity, 5);
                break;
                //close view
            case R.id.img_search_back:
                UiUtils.hideKeyboard(activity);
                activity.onBackPressed();
                break;
            case R.id.call_history_open_keyboard: {
                // The animation is applied only when the dialog already has a window.
                Dialog keypadDialog = new KeypadDialog(activity, "");
                if(keypadDialog.getWindow() != null) {
                    keypadDialog.getWindow().getAttributes().windowAnimations = R.style.DialogKeyBoardAnimation;
                }
                keypadDialog.show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The width mode is re-read so rows lay out for the new orientation.
        if (adapter != null) {
            adapter.setMode(CallHistoryManager.getInstance().getCallViewWidth());
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before loadHistory, because loadHistory touches the loading and empty
        // views. loadHistory runs before setupAdapter, so the adapter starts with whatever items
        // were loaded.
        rootView = inflater.inflate(R.layout.fragment_call_history, container, false);
        handler = new Handler();
        initViews();
        ListenerHub.getInstance().addLoadListener(this);
        callHistoryManager.addListener(this);
        loadHistory();
        setupAdapter();
        setupNoThreadClick();
        setupLoginView(inflater, container, rootView);
        return rootView;
    }

    @Override
    public void onDataChanged() {
        // The field is copied to a local so that onDestroyView nulling it between the check and
        // the post cannot cause a NullPointerException.
        final Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.post(() -> reloadHistory());
    }

    @Override
    public void onDestroyView() {
        // The handler is cleared first, so any callback that arrives while unregistering is
        // dropped.
        handler = null;
        ListenerHub.getInstance().removeLoadListener(this);
        callHistoryManager.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so the empty layout matches the current snapshot when the
        // screen shows.
        updateEmptyState();
        super.onResume();
        if (!contactsPermissionPending && hasContactsPermission()) {
            app.startReloadContactThread();
            contactsPermissionPending = true;
        }
        if (pendingKeyboardOpen) {
            pendingKeyboardOpen = false;
            NavigationHelper.navigateToTab(activity, 5);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, the app bar state is recomputed and the rows are redrawn, provided
        // the view and adapter exist.
        if (isVisibleToUser) {
            updateScrollState();
            if (getView() != null && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        Logger.log(TAG, "setUserVisibleHint: " + isVisibleToUser);
    }

    /**
     * Shows the empty layout only when there is no history and nothing is loading.
     */
    private void updateEmptyState() {
        if (historyItems == null || historyItems.isEmpty()) {
            // While loading, the empty layout stays hidden, so only the spinner shows.
            if (loadingView.getVisibility() == View.VISIBLE) {
                noHistoryLayout.setVisibility(View.GONE);
            } else {
                noHistoryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            noHistoryLayout.setVisibility(View.GONE);
        }
        // The note view is hidden in every case.
        emptyNoteView.setVisibility(View.GONE);
    }

    private boolean hasContactsPermission() {
        boolean has = false;
        // Without an attached activity the answer is false.
        if (getActivity() != null) {
            // Both read and write access must report state 1 for the check to pass.
            boolean hasRead = PermissionHelper.getPermissionState(getActivity(), Manifest.permission.READ_CONTACTS) == 1;
            boolean hasWrite = PermissionHelper.getPermissionState(getActivity(), Manifest.permission.WRITE_CONTACTS) == 1;

            has = hasRead && hasWrite;
        }
        return has;
    }

    @Override
    public void onSyncRequested() {
        // Posting moves the reload onto the thread that created the handler, the one that ran
        // onCreateView.
        final Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        // Re-runs loadHistory and refreshes the adapter and scroll state.
        handler.post(() -> reloadHistory());
    }

    @Override
    public void onLoadCompleted() {
        final Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.post(() -> reloadHistory());
    }

}
