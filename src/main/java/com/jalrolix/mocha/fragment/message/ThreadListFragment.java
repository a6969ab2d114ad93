/*
 * Shows the home chat thread list in a RecyclerView, with pinned threads first, then the other
 * threads by last time, and any unexpired banners placed above them. Thread manager, ListenerHub
 * and EventBus callbacks post reload or redraw work to a main-thread Handler; onResume creates
 * that handler before it registers the listeners that post to it. A long click enters select mode,
 * where each thread's isHidden flag is its selection mark and every adapter position is a thread
 * index plus banners.size(). Selection counts go to TabMobileFragment through EventBus, and its
 * footer and header events drive the delete, pin, hide and DeleteMessagesTask actions, each run as
 * an AsyncTask.
 */
package com.jalrolix.mocha.fragment.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.util.CacheManager;
import api.callback.CommonApi;
import api.callback.ConfigService;
import app.game.iq.http.HttpRequest;
import app.chat.AppSettings;
import app.chat.SettingBusiness;
import app.chat.home.BannerListener;
import app.chat.ChatManager;
import app.chat.ContactDataManager;
import app.chat.ContactManager;
import app.chat.ErrorMessages;
import app.chat.SessionManager;
import app.home.BaseLoginFragment;
import app.listener.DismissListener;
import app.listener.ItemViewListener;
import app.listener.LifecycleListener;
import app.listener.MessageActionListener;
import app.listener.PagingListener;
import app.listener.SyncRequestListener;
import app.listener.TagListener;
import app.listener.UrlActionListener;
import app.util.Logger;
import app.xmpp.ApiResponse;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.adapter.MixedFeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.BannerMocha;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.fragment.setting.SettingNotificationFragment;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.IntentHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.StickerComparators;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.helper.api.RoomChatManager;
import com.jalrolix.mocha.helper.bplus.DeleteMessagesTask;
import com.jalrolix.mocha.helper.bplus.GroupAction;
import com.jalrolix.mocha.helper.workmanager.SettingWorkManager;
import com.jalrolix.mocha.module.keeng.utils.KeengPreferences;
import com.jalrolix.mocha.module.security.api.SecurityApi;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog2;
import com.jalrolix.mocha.ui.dialog.OnDialogDismissListener;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;
import com.jalrolix.mocha.ui.view.selection.SelectionHelper;
import com.jalrolix.mocha.ui.view.selection.SelectionTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreadListFragment extends BaseLoginFragment implements
        MessageActionListener, PagingListener, SyncRequestListener, TagListener,
        BannerListener, LifecycleListener, ItemViewListener, View.OnClickListener, DismissListener, ContactPrefixHelper.MembersCallback, UrlActionListener {
    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String TAG = ThreadListFragment.class.getSimpleName();
    /**
     * Used both as the total length and as the tick interval of the typing countdown, so the timer
     * makes no useful ticks and only calls onFinish once, 10 000 ms after it starts.
     */
    private static int TYPING_TIMEOUT = 10000;
    private View rootView;
    private RecyclerView recyclerView;
    private ProgressLoading loadingProgress;
    /**
     * Kept so that a new typing signal, a reply in the same thread, or onPause can cancel the
     * running countdown before it fires.
     */
    private CountDownTimer typingTimer;
    /**
     * Sorted list built by loadSortedThreads; thread index i appears at adapter position i +
     * banners.size() whenever banners are shown.
     */
    private ArrayList<ThreadModel> threads;
    /**
     * Backing list handed to the adapter: banners first (only when threads is non-empty), then
     * threads. Created in onCreate and rebuilt in place by refreshThreadList.
     */
    private ArrayList<Object> listItems;
    private TextView contactNumberText;
    private MixedFeedAdapter adapter;
    /**
     * Wraps adapter and adds footerView; this is the adapter the RecyclerView actually holds, so
     * its item count is the one updateNestedScrolling compares against.
     */
    private LoadMoreAdapter loadMoreAdapter;
    private View footerView;
    private RelativeLayout chatMoreLayout;
    private TextView chatMoreOptionText;
    private ApplicationController app;
    private ChatManager threadManager;
    private ContactManager userInfoManager;
    private SettingBusiness bannerManager;
    private SessionManager accountManager;
    private HomeActivity homeActivity;
    private Resources resources;
    /**
     * Thread currently flagged with setIsBlocked(true) by onContactAdded. The flag is cleared when
     * the countdown finishes, when a reply arrives in that thread, or in onPause.
     */
    private ThreadModel typingThread = null;

    /**
     * Main-thread Handler created in onResume, or lazily in refreshThreadList and onBannerChanged;
     * listener callbacks post their UI work through it.
     */
    private Handler handler;
    private TextView emptyNoteText;
    /**
     * Starts at -1, meaning the count is not known yet; it is filled from getSupportCount or
     * onPageChanged. updateHeaderCounts uses singular strings for values up to 1 and shows the
     * empty layout only when the value is at least 0.
     */
    private int unreadCount = -1;
    /**
     * Set to true once app data is ready, in onResume or onSyncRequested; the no-message layout
     * can only appear after that.
     */
    private boolean dataLoaded = false;

    private View noMessageLayout;
    private View noThreadRootView;
    private TextView noteThereAre;
    private TextView noteContacts;
    /**
     * Touch listener that drives drag range selection; a long click on a thread hands its position
     * to it through selectItem.
     */
    private SelectionTouchListener selectionHelper;

    /**
     * True from the first long click on a thread until a BackPressEvent with isCloseInvite
     * arrives; while it is true, clicks toggle selection instead of opening threads.
     */
    private boolean selectMode = false;
    /**
     * True while the entry slide animation runs; the layout manager built in initViews refuses
     * vertical scrolling while it is set.
     */
    private boolean animating = false;
    /**
     * Mirrors PREF_HAS_MESSAGE_YET, so loadSortedThreads writes the preference only the first time
     * it finds a displayable unpinned thread.
     */
    private boolean hasMessageYet = false;

    /**
     * First visible index from the previous onScrolled call, compared with the current one to tell
     * the scroll direction.
     */
    private int lastFirstVisiblePosition;
    /**
     * Number of threads whose isHidden flag is true; countSelected recomputes it and
     * setAllSelected sets it directly.
     */
    private int selectedCount = 0;

    /**
     * Whether this page is currently shown; banner views are logged only while it is true.
     */
    private boolean userVisible = false;

    /**
     * Banner list read from bannerManager. Expired entries are pruned in refreshThreadList, and a
     * clicked banner is removed in onBannerClick.
     */
    private ArrayList<BannerMocha> banners;
    private AppSettings appSettings;
    private TextView disableNotifyText;

    /**
     * Selection stored by showHideThreadDialog, then read by onHideThreadChatEvent once the
     * settings screen reports back.
     */
    private ArrayList<ThreadModel> pendingHideThreads;


    /**
     * Logs a banner view for statistics.
     */
    private void logBannerView() {
        // A banner view is not counted while the page is off screen.
        if (!userVisible) {
            return;
        }
        // Banners are only placed above a non-empty thread list (see refreshThreadList), so a view
        // is only logged in that case, and only for the first banner, the one shown at the top.
        if (threads != null && !threads.isEmpty()) {
            if (banners != null && !banners.isEmpty()) {
                BannerMocha bannerMocha = banners.get(0);
                if (bannerMocha.getTitle() != null) {
                    homeActivity.updatePlayerInfo(resources.getString(R.string.ga_category_banner), bannerMocha.getTitle(),
                            resources.getString(R.string.ga_label_banner_view));
                }
            }
        }
    }

    /**
     * Returns true when no thread is selected, or when any selected thread has getLastReadTime()
     * of 0, which loadSortedThreads treats as not pinned. Returns false for a null or empty list,
     * or when every selected thread is pinned. Example: selected A with time 500 and B with 0
     * gives true; A alone gives false.
     */
    private boolean hasUnpinnedSelection() {
        if (threads != null && !threads.isEmpty()) {
            ArrayList<ThreadModel> selectedItems = new ArrayList<>();
            for (ThreadModel threadModel : threads) {
                if (threadModel.isHidden()) {
                    selectedItems.add(threadModel);
                }
            }

            // An empty selection is reported as unpinned.
            if (selectedItems.isEmpty()) {
                return true;
            }

            for (ThreadModel threadModel : selectedItems) {
                if (threadModel.getLastReadTime() == 0L) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gathers the threads marked selected and starts the hide flow for them; nothing happens when
     * none are selected.
     */
    private void onHideSelectedThreads() {
        if (threads == null || threads.isEmpty()) {
            return;
        }

        ArrayList<ThreadModel> threadModels = new ArrayList<>();
        for (ThreadModel threadModel : threads) {
            if (threadModel.isHidden()) {
                threadModels.add(threadModel);
            }
        }

        if (threadModels.isEmpty()) {
            return;
        }

        // A non-empty stored PIN string means a PIN already exists, so the settings screen opens
        // directly; otherwise a dialog first invites the user to set one.
        boolean isSet = !TextUtils.isEmpty(app.getSharedPreferences2().getString("PREF_PIN_HIDE_THREAD_CHAT", ""));
        showHideThreadDialog(isSet, threadModels);
    }

    /**
     * Reached through operation 186 after the dialog from confirmDeleteRoom. The avatar is looked
     * up by the thread's draft text, the same value the click path passes as planId for type 3
     * threads. The room is left by the avatar's JID, and only on success are the thread's deferred
     * ids cleared and the thread deleted. When no avatar is found, nothing happens.
     */
    private void onThreadActionConfirmed(ThreadModel threadModel) {
        AvatarModel avatarModel = app.getContactDataManager().getAvatar(threadModel.getDraftText());
        if (avatarModel != null) {
            ContactDataManager.LeaveRoomCallback callback = new ContactDataManager.LeaveRoomCallback() {
                @Override
                public void onError(int i, String s) {
                    homeActivity.dismissLoadingDialog();
                    homeActivity.showErrorRes(R.string.e601_error_but_undefined);
                }

                @Override
                public void onSuccess() {
                    homeActivity.dismissLoadingDialog();
                    threadManager.clearDeferredIds(threadModel);
                    threadManager.deleteThread2(threadModel);
                }
            };
            // The dialog is shown before the leave call; both callbacks dismiss it.
            homeActivity.showLoadingDialog(resources.getString(R.string.loading), "");
            RoomChatManager.getInstance(app).leaveRoom(avatarModel.getJid(), callback);
        }
    }


    /**
     * With isSelectAll the task gets the thread manager's full list, which can include threads
     * that loadSortedThreads keeps out of this view; otherwise it gets only the selected threads.
     * Both variants run on the thread pool executor.
     */
    private void loadSelectedThreads(boolean isSelectAll, boolean isPin) {
        if (isSelectAll) {
            DeleteMessagesTask task = new DeleteMessagesTask(
                    app,
                    homeActivity,
                    app.getThreadManager().getThreads(),
                    isPin
            );
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // A new list, so later changes to the threads field do not alter what the running task
            // sees.
            CopyOnWriteArrayList<ThreadModel> selectedThreads = new CopyOnWriteArrayList<>();
            if (threads != null) {
                for (ThreadModel model : threads) {
                    if (model.isHidden()) {
                        selectedThreads.add(model);
                    }
                }
            }
            new DeleteMessagesTask(app, homeActivity, selectedThreads, isPin).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Pins when any selected thread is unpinned and unpins when all of them are pinned, within a
     * limit of three pinned threads. The actual write is done by PinThreadsTask.
     */
    private void pinSelectedThreads() {
        if (threads == null || threads.isEmpty()) {
            return;
        }
        boolean isPin = false;
        ArrayList<ThreadModel> selectedThreads = new ArrayList<>();
        for (ThreadModel model : threads) {
            if (model.isHidden()) {
                selectedThreads.add(model);
            }
        }

        if (selectedThreads.isEmpty()) {
            return;
        }

        // pin when at least one selected thread is not pinned yet
        for (ThreadModel threadModel : selectedThreads) {
            if (threadModel.getLastReadTime() == 0L) {
                isPin = true;
                break;
            }
        }

        // Counts pinned threads outside the selection, which stay pinned whatever happens.
        // Example: one other pinned thread plus three selected gives 3 + 1 = 4, which is above 3,
        // so pinning is refused.
        int pinnedThreadsCount = 0;
        for (ThreadModel thread : threads) {
            if (thread.getLastReadTime() > 0) {
                boolean isSelected = false;
                for (int i = 0; i < selectedThreads.size(); i++) {
                    if (thread.getThreadId() == selectedThreads.get(i).getThreadId()) {
                        isSelected = true;
                        break;
                    }
                }
                if (!isSelected) {
                    pinnedThreadsCount++;
                }
            }
        }

        if (!selectedThreads.isEmpty()) {
            // Unpinning is also refused when more than three threads are selected.
            if (selectedThreads.size() > 3 && !isPin) {
                homeActivity.showErrorRes(R.string.option_pin_max_item);
                return;
            }
            if (selectedThreads.size() + pinnedThreadsCount > 3 && isPin) {
                homeActivity.showErrorRes(R.string.option_pin_max_item);
                return;
            }
            // Runs on the thread pool; the toast and the back press come from onPostExecute.
            new PinThreadsTask(selectedThreads, isPin).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * A toast is shown only for a non-empty message and only when the delete did not happen; it is
     * posted so it runs on the main thread.
     */
    @Override
    public void onMessageDeleted(int position, ChatMessage2 entry, boolean deleted, String message) {
        if (message != null && message.length() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!deleted) {
                        homeActivity.showMessageOnUi(message, Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    /**
     * Maps the two flags to views: visible with chat-more shows the footer and chat-more layout;
     * visible alone shows the footer and option text; chat-more alone still shows the footer with
     * chat-more; neither hides all three. Does nothing until setupAdapter has created
     * loadMoreAdapter.
     */
    private void updateFooterVisibility(boolean isVisible, boolean withChatMore) {
        if (loadMoreAdapter != null) {
            Logger.debug(TAG, "hideOrVisibleFooter - isVisible: " + isVisible
                    + " visibleChatMore: " + withChatMore);
            if (isVisible) {
                footerView.setVisibility(View.VISIBLE);
                if (withChatMore) {
                    chatMoreLayout.setVisibility(View.VISIBLE);
                    chatMoreOptionText.setVisibility(View.GONE);
                } else {
                    chatMoreLayout.setVisibility(View.GONE);
                    chatMoreOptionText.setVisibility(View.VISIBLE);
                }
            } else {
                if (withChatMore) {
                    footerView.setVisibility(View.VISIBLE);
                    chatMoreLayout.setVisibility(View.VISIBLE);
                    chatMoreOptionText.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.GONE);
                    chatMoreLayout.setVisibility(View.GONE);
                    chatMoreOptionText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same four-way mapping as updateFooterVisibility; refreshThreadList uses this one, while
     * updateEmptyState and showChatPanel use the other.
     */
    private void refreshFooterVisibility(boolean isVisible, boolean isMore) {
        if (loadMoreAdapter != null) {
            Logger.debug(TAG, "hideOrVisibleFooter - isVisible: " + isVisible
                    + " visibleChatMore: " + isMore);
            if (isVisible) {
                footerView.setVisibility(View.VISIBLE);
                if (isMore) {
                    chatMoreLayout.setVisibility(View.VISIBLE);
                    chatMoreOptionText.setVisibility(View.GONE);
                } else {
                    chatMoreLayout.setVisibility(View.GONE);
                    chatMoreOptionText.setVisibility(View.VISIBLE);
                }
            } else {
                if (isMore) {
                    footerView.setVisibility(View.VISIBLE);
                    chatMoreLayout.setVisibility(View.VISIBLE);
                    chatMoreOptionText.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.GONE);
                    chatMoreLayout.setVisibility(View.GONE);
                    chatMoreOptionText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rebuilds the adapter's rows from threads and banners and redraws them. It returns early
     * before initViews has run, since loadingProgress is still null then.
     */
    private void refreshThreadList() {
        Logger.debug(TAG, "notifyChangeAdapter");
        if (loadingProgress == null) return;
        // The spinner is hidden before updateHeaderCounts, which keeps the empty layout hidden
        // while the spinner is visible.
        loadingProgress.setVisibility(View.GONE);
        updateHeaderCounts();

        if (threads != null && !threads.isEmpty()) {
            refreshFooterVisibility(true, false);
        } else {
            refreshFooterVisibility(false, false);
        }

        if (threads != null) {
            // listItems is rebuilt only when threads is non-null; otherwise the adapter gets its
            // previous contents again.
            listItems.clear();
            listItems.addAll(threads);

            // Expired banners are removed from the banners field itself, so they stay removed on
            // later refreshes, and the rest are put at index 0. This is why thread positions are
            // offset by banners.size() in getSelectedPositions and selectRange.
            if (banners != null && !threads.isEmpty() && !banners.isEmpty()) {
                ArrayList<BannerMocha> banarsRemove = new ArrayList<>();
                for (BannerMocha banner : banners) {
                    if (banner.isExpired()) {
                        banarsRemove.add(banner);
                    }
                }

                banners.removeAll(banarsRemove);
                listItems.addAll(0, banners);
            }
        }

        // onCreateView normally creates the adapter; this covers a call that comes first.
        if (adapter == null) {
            setupAdapter();
        }

        adapter.setItems(listItems);
        // A full redraw, since every row may have moved.
        adapter.notifyDataSetChanged();


        // Callbacks that post to handler need it to exist.
        if (handler == null) {
            handler = new Handler();
        }

        // Re-evaluates whether the list fits on screen after its content changed.
        updateNestedScrolling();
    }

    /**
     * Does nothing, not even logging, when the link is empty. Otherwise it logs the click, removes
     * the banner, redraws, and saves the shorter list under PREF_CONFIG_BANNER_CONTENT_V2, then
     * opens the link by type: 1 a payment web view, 2 a deep link after reporting the link to the
     * config service, 3 another app, 4 a confirmation through ReportHelper. For any other type the
     * banner is still removed, but nothing is opened.
     */
    private void onBannerClick(BannerMocha bannerMocha) {
        int type = bannerMocha.getType();
        String link = bannerMocha.getLink();
        String confirm = bannerMocha.getConfirm();

        if (TextUtils.isEmpty(link)) return;

        homeActivity.updatePlayerInfo(resources.getString(R.string.ga_category_banner), bannerMocha.getTitle(),
                resources.getString(R.string.ga_label_banner_click));

        // Removed before the redraw so that the clicked banner disappears at once.
        banners.remove(bannerMocha);

        refreshThreadList();

        bannerManager.saveBanners(banners, "PREF_CONFIG_BANNER_CONTENT_V2");

        if (type == 1) {
            DomainManager.getInstance(app);
            DomainManager.openPaymentWebView(app, homeActivity, link);
        } else if (type == 2) {
            if (app != null) {
                app.getConfigService().sendLinkMessage(link, ConfigService.Screen.INBOX, null);
            }
            DeeplinkHandler.getInstance().openUrl(homeActivity, link);
        } else if (type == 3) {
            IntentHelper.openApp(homeActivity, link);
        } else if (type == 4) {
            ReportHelper.showConfirmFakemo(app, homeActivity, confirm, link, "inbox_banner");
        }
    }

    /**
     * The selection is stored first, so it is still available when HideThreadEvent arrives from
     * the settings screen. With a PIN set, SettingActivity opens with fragment extra 22. Without
     * one, a dialog with singular or plural text offers to set a PIN, and its positive button
     * opens SettingActivity with extra 21. Cancelling leaves pendingHideThreads as it is.
     */
    private void showHideThreadDialog(boolean isSet, ArrayList<ThreadModel> selectedItems) {
        pendingHideThreads = selectedItems;
        Intent intent = new Intent(homeActivity, SettingActivity.class);
        if (isSet) {
            intent.putExtra("fragment", 22);
            homeActivity.startActivityOptional(intent, true);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(homeActivity, true);
            if (selectedItems.size() == 1) {
                confirmDialog.setMessage(homeActivity.getString(R.string.msg_popup_hide_thread_chat));
                confirmDialog.setTitleText(homeActivity.getString(R.string.hide_thread_chat));
            } else {
                confirmDialog.setMessage(homeActivity.getString(R.string.msg_popup_hide_multi_thread_chat));
                confirmDialog.setTitleText(homeActivity.getString(R.string.hide_multi_thread_chat));
            }
            confirmDialog.setPositiveText(homeActivity.getString(R.string.set_pin));
            confirmDialog.setNegativeText(homeActivity.getString(R.string.cancel));
            confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
                @Override
                public void onValue(Object result) {
                    Intent intent = new Intent(homeActivity, SettingActivity.class);
                    intent.putExtra("fragment", 21);
                    homeActivity.startActivityOptional(intent, true);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * The RecyclerView holds the LoadMoreAdapter that wraps the feed adapter, and the footer is
     * attached to that wrapper. setupItemEvents installs its listener on whatever adapter exists
     * at that moment, so an adapter created here later would need the listener set again.
     */
    private void setupAdapter() {
        adapter = new MixedFeedAdapter(homeActivity, 5, this);
        adapter.setShowFooter(true);
        loadMoreAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(loadMoreAdapter);

        loadMoreAdapter.setFooterView(footerView);
    }

    /**
     * Sets every thread's flag and selectedCount to either all or zero; for a null or empty list
     * nothing changes, selectedCount included.
     */
    private void setAllSelected(boolean isSelected) {
        if (threads != null && !threads.isEmpty()) {
            for (ThreadModel threadModel : threads) {
                threadModel.setIsHidden(isSelected);
            }
            if (isSelected) {
                selectedCount = threads.size();
            } else {
                selectedCount = 0;
            }
        }
    }

    /**
     * Connects SelectionHelper, which works in adapter positions, to threads, which use thread
     * indexes; a position is a thread index plus banners.size(). initViews calls this after
     * recyclerView is found, so the touch listener is attached.
     */
    private void setupSelection() {
        SelectionHelper selectionHelper = new SelectionHelper(new SelectionHelper.SelectionCallback() {
            @Override
            public boolean isSelected(int position) {
                return getSelectedPositions().contains(position);
            }

            @Override
            public void onRangeSelected(int start, int end, boolean selected, boolean calledFromOnStart) {
                // Converts adapter positions back to thread indexes. Example: with 2 banners,
                // dragging over rows 3 to 5 selects threads 1 to 3.
                int bannerSize = banners != null ? banners.size() : 0;
                selectRange(start - bannerSize, end - bannerSize, selected);
            }

            @Override
            public HashSet<Integer> getSelection() {
                return getSelectedPositions();
            }
        });

        selectionHelper.setMode(2);
        SelectionTouchListener selectionListener = new SelectionTouchListener();
        selectionListener.setSelectionHelper(selectionHelper);
        this.selectionHelper = selectionListener;
        if (recyclerView != null) {
            recyclerView.addOnItemTouchListener(selectionListener);
        }
    }

    /**
     * Installs click and long-click handling on the adapter and two scroll listeners on the list.
     * It must run after setupAdapter, because it uses adapter.
     */
    private void setupItemEvents() {
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, Object item) {
                Logger.debug(TAG, "-------------------------- onClick: " + pos);
                if (item instanceof ThreadModel) {
                    ThreadModel threadMessage = (ThreadModel) item;
                    // In select mode a click flips the row's checkbox view, copies that state into
                    // the thread's isHidden flag, recounts, and broadcasts the new selection.
                    if (selectMode) {
                        ImageView cursorView = view.findViewById(R.id.holder_checkbox);
                        cursorView.setSelected(!cursorView.isSelected());
                        threadMessage.setIsHidden(cursorView.isSelected());
                        if (view != null) {
                            view.setSelected(cursorView.isSelected());
                        }
                        countSelected();

                        // Select-all is reported only when the count equals the thread count; 3 of
                        // 3 gives true, 2 of 3 gives false.
                        boolean isSelectedAll = threads == null || selectedCount != threads.size() ? false : true;
                        boolean isUnpinned = hasUnpinnedSelection();
                        EventBus.getDefault().post(new TabMobileFragment.SelectItemEvent(selectedCount, isSelectedAll, isUnpinned));

                    } else {
                        // Outside select mode, type 3 threads open through a contact-chat deep
                        // link that uses the draft text as plan id and the thread name as owner;
                        // every other type opens the thread screen.
                        showChatPanel(false);
                        if (threadMessage.getThreadType() == 3) {
                            String planId = threadMessage.getDraftText();
                            String channelOwner = threadMessage.getThreadName();
                            AvatarModel avatarModel = app.getContactDataManager().getAvatar(planId);
                            String avatarUrl = avatarModel != null ? avatarModel.getName() : null;
                            DeeplinkHandler.getInstance().openContactChat(app, homeActivity, planId, channelOwner, avatarUrl);
                        } else {
                            NavigationHelper.openThread(homeActivity, threadMessage);
                        }
                    }
                } else if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    // Contacts without a JID are ignored. myNumberInEntry is true only when the
                    // user's own number is known and differs from the contact's. A different
                    // number opens a chat if the contact is a customer account, or a Ht account
                    // while the user is on an operator phone. An unknown or equal own number shows
                    // msg_not_send_me, and any other case opens an invite link.
                    String jid = contact.getJid();
                    if (jid != null) {
                        String myNumber = accountManager.getUserPhoneNumber();
                        String friendPhoneNumber = contact.getPhoneNumber();
                        boolean myNumberInEntry = myNumber != null && !friendPhoneNumber.equals(myNumber);
                        boolean isOpenChatOrInvite = contact.isCustomerAccount() || (accountManager.isOperatorPhone() && contact.isHtAccount());
                        if (myNumberInEntry && isOpenChatOrInvite) {
                            ThreadModel thread = threadManager.findOrCreateThread(contact.getPhoneNumber());
                            showChatPanel(true);
                            NavigationHelper.openThread(homeActivity, thread);
                        } else if (!myNumberInEntry) {
                            homeActivity.showMessageOnUi(resources.getString(R.string.msg_not_send_me), Toast.LENGTH_LONG);
                        } else {
                            InviteFriendHelper.getInstance().openInviteLink(app, homeActivity, contact.getName(), contact
                                    .getPhoneNumber(), false);
                        }
                    }
                } else if (item instanceof BannerMocha) {
                    // Banner clicks are ignored while selecting.
                    if (selectMode) return;
                    BannerMocha bannerMocha = ((BannerMocha) item);
                    onBannerClick(bannerMocha);
                } else {
                    Logger.debug(TAG, "object j do:");
                }
            }

            @Override
            public void onItemLongClick(View view, int pos, Object item) {
                Logger.debug(TAG, "onLongClick: " + pos);
                if (item instanceof ThreadModel) {
                    if (selectionHelper != null) {
                        selectionHelper.selectItem(pos);
                    }
                    if (!selectMode) {
                        ThreadModel itemThreadMessage = (ThreadModel) item;
                        int threadId = itemThreadMessage.getThreadId();
                        itemThreadMessage.setIsHidden(true);
                        selectMode = true;
                        adapter.setEnabled(true);

                        TabMobileFragment.MessageEvent messageEvent = new TabMobileFragment.MessageEvent(threadId);
                        messageEvent.setPinned(true);
                        messageEvent.setHideEnabled(threads != null && threads.size() == 1);
                        messageEvent.setIndex(recyclerView.computeVerticalScrollOffset());
                        messageEvent.setMarkReadEnabled(hasUnpinnedSelection());
                        EventBus.getDefault().post(messageEvent);
                        adapter.notifyDataSetChanged();
                        animateListMargin(true);
                        countSelected();
                    }
                }
            }
        });

        // Posts RecyclerViewScrollEvent(false) when the first visible index grows and true
        // otherwise, including when it is unchanged. It reads the fragment's recyclerView field
        // rather than the view passed in.
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

                if (recyclerView.getLayoutManager() != null) {
                    int currentFirstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (currentFirstVisible > lastFirstVisiblePosition) {
                        Logger.debug(TAG, "scroll up!");
                        EventBus.getDefault().post(new TabMobileFragment.RecyclerViewScrollEvent(false));
                    } else {
                        Logger.debug(TAG, "scroll down!");
                        EventBus.getDefault().post(new TabMobileFragment.RecyclerViewScrollEvent(true));
                    }
                    lastFirstVisiblePosition = currentFirstVisible;
                }
            }
        };

        // The scroll helper supplied by the application is added before the direction listener, so
        // it receives each scroll first.
        recyclerView.addOnScrollListener(app.createRecyclerScrollHelper(null));
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Shows the activity's chat panel; the footer is forced visible only on the message-action
     * path and only when threads exist.
     */
    public void showChatPanel(boolean isFromMessageAction) {
        homeActivity.getChatPanelView().setVisibility(View.VISIBLE);
        if (isFromMessageAction && threads != null && !threads.isEmpty()) {
            updateFooterVisibility(true, false);
        }
    }

    /**
     * Deletes the threads currently marked selected, not the full thread list; the work runs on
     * the thread pool.
     */
    public void deleteAllThreads() {
        Logger.verbose(TAG, "onAbDeleteClick-->");
        DeleteAllThreadsTask deleteAllAsyns = new DeleteAllThreadsTask();
        deleteAllAsyns.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes the selected threads.
     */
    private class DeleteAllThreadsTask extends AsyncTask<Void, Void, Void> {
        /**
         * The selection is read from the threads field on the background thread, so it reflects
         * the flags at the moment the task runs.
         */
        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<ThreadModel> selectedThreads = new ArrayList<>();
            if (threads != null) {
                for (ThreadModel model : threads) {
                    if (model.isHidden()) {
                        selectedThreads.add(model);
                    }
                }
            }
            threadManager.deleteThreads(selectedThreads);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the deletion: dismisses the dialog from onPreExecute,
            // performs a back press, and calls notifyUnreadCount with -1.
            homeActivity.dismissLoadingDialog();
            homeActivity.onBackPressed();
            threadManager.notifyUnreadCount(-1);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground; shows the dialog that onPostExecute
            // dismisses.
            homeActivity.showLoadingDialog(resources.getString(R.string.delete),
                    resources.getString(R.string.waiting));
            super.onPreExecute();
        }
    }

    /**
     * Stores the passed int as unreadCount. The text update is posted only when the handler exists
     * and the value is 0 or more; a negative value is still stored, and it keeps the empty layout
     * hidden in updateHeaderCounts.
     */
    @Override
    public void onPageChanged(final int position) {
        this.unreadCount = position;
        if (handler != null && unreadCount >= 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    contactNumberText.setText(unreadCount + "");
                    updateHeaderCounts();
                }
            });
        }
    }

    /**
     * Flags one thread with setIsBlocked(true) for TYPING_TIMEOUT. The previous thread's flag is
     * cleared first. A null thread is resolved to a solo thread by phone number, and a type 1
     * thread gets phoneNumber as its display name. Any other type only clears the previous flag.
     */
    @Override
    public void onContactAdded(final String phoneNumber, ThreadModel threadMessage) {
        if (typingThread != null) {
            typingThread.setIsBlocked(false);
        }
        ThreadModel threadTyping = null;
        if (threadMessage == null) {
            threadTyping = findThreadByNumber(phoneNumber);
        } else if (threadMessage.getThreadType() == 1) {
            threadMessage.setDisplayName(phoneNumber);
            threadTyping = threadMessage;
        }
        if (threadTyping != null) {
            typingThread = threadTyping;
            typingThread.setIsBlocked(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.verbose(TAG, "phoneNumber: notifyDataSetChanged");
                    // Cancels any running countdown, so only one timer exists and the latest
                    // signal gets the full timeout.
                    adapter.notifyDataSetChanged();
                    if (typingTimer != null) {
                        typingTimer.cancel();
                        typingTimer = null;
                    }
                    startTypingCountdown();
                }
            });
        }
    }

    /**
     * Starts a timer whose interval equals its length, so only onFinish does work, after
     * TYPING_TIMEOUT ms. It clears the flag on whatever typingThread is at that time. It is
     * started from a runnable posted to handler, so it runs on the main looper.
     */
    private void startTypingCountdown() {
        Logger.verbose(TAG, "startCountdownTimerReceiveTyping");

        typingTimer = new CountDownTimer(TYPING_TIMEOUT,
                TYPING_TIMEOUT) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Logger.verbose(TAG, "onFinish");
                if (typingThread != null) {
                    Logger.verbose(TAG, "onFinish---mThreadTyping != null");
                    typingThread.setIsBlocked(false);
                    if (handler != null) handler.post(new Runnable() {
                        public void run() {
                            Logger.verbose(TAG,
                                    "onFinish---mThreadTyping != notifyDataSetChanged");
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * Slides the list horizontally by margin_more_content_40 over 400 ms. Entering select mode,
     * the left margin goes from -m to 0 (interpolatedTime*m - m, so with m = 120 px it is -90 at t
     * = 0.25). Leaving, it goes from +m to 0. Any running animation is cancelled first, and
     * scrolling is blocked only during the entry animation.
     */
    private void animateListMargin(boolean isActionMode) {
        if (resources == null || recyclerView == null) return;
        if (recyclerView.getAnimation() != null) {
            recyclerView.getAnimation().cancel();
            recyclerView.clearAnimation();
        }

        final int margin = resources.getDimensionPixelSize(R.dimen.margin_more_content_40);
        if (isActionMode) {
            animating = true;
            // show action mode
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            // Setting the start margin before the animation begins avoids a first frame drawn at
            // the old margin.
            layoutParams.leftMargin = -margin;
            recyclerView.setLayoutParams(layoutParams);

            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    layoutParams.leftMargin = (int) (interpolatedTime * margin - margin);
                    recyclerView.setLayoutParams(layoutParams);
                }

                // Clears the flag when a running entry animation is cancelled by the next call, so
                // scrolling is not left blocked.
                @Override
                public void cancel() {
                    super.cancel();
                    animating = false;
                }
            };

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setDuration(400);
            recyclerView.startAnimation(animation);
        } else {
            animating = false;
            // hide action mode
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.leftMargin = margin;
            recyclerView.setLayoutParams(layoutParams);

            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    layoutParams.leftMargin = (int) (margin - interpolatedTime * margin);
                    recyclerView.setLayoutParams(layoutParams);
                }

                @Override
                public void cancel() {
                    super.cancel();
                }
            };
            animation.setDuration(400);
            recyclerView.startAnimation(animation);
        }
    }

    /**
     * A reply in the typing thread ends the typing state at once instead of waiting for the
     * countdown. The list is always reloaded on the main thread and the app badge is updated.
     * threadMessage must be non-null whenever typingThread is set.
     */
    @Override
    public void onMessageReplied(ChatMessage2 entry, final ThreadModel threadMessage) {
        if (typingThread != null
                && typingThread.getThreadId() == threadMessage.getThreadId()) {
            if (typingTimer != null) {
                typingTimer.cancel();
                typingTimer = null;
            }
            typingThread.setIsBlocked(false);
        }
        handler.post(new Runnable() {
            public void run() {
                reloadThreads();
            }
        });
        app.updateBadgeCount();
    }

    /**
     * Takes thread indexes; callers subtract the banner count first. The call is ignored outside
     * select mode, for a reversed range, or when either end is out of range, so end ==
     * threads.size() rejects the whole range. Rows are redrawn at positions shifted by the
     * banners: with 1 banner, start 2 and end 4 redraw 3 rows starting at position 3.
     */
    public void selectRange(int startVisual, int endVisual, boolean select) {
        if (threads == null || threads.isEmpty()) return;
        if (!selectMode) return;
        if (startVisual > endVisual) return;
        if (startVisual < 0 || endVisual >= threads.size()) return;

        try {
            int bannerSize = banners != null ? banners.size() : 0;
            int start = startVisual;
            int end = endVisual;

            for (int i = start; i <= end; i++) {
                ThreadModel item = threads.get(i);
                if (item != null) {
                    item.setIsHidden(select);
                }
            }

            // Converts the thread index back to an adapter position for the change notification.
            int firstVisibleItem = startVisual + bannerSize;
            adapter.notifyItemRangeChanged(firstVisibleItem, endVisual - startVisual + 1);
            if (selectMode) {
                countSelected();
                boolean isSelectedAll = threads != null && selectedCount == threads.size() ? true : false;
                boolean isUnpinned = hasUnpinnedSelection();
                EventBus.getDefault().post(new TabMobileFragment.SelectItemEvent(selectedCount, isSelectedAll, isUnpinned));
            }
        } catch (Exception ex) {
            Logger.error(TAG, "selectRange exception", ex);
        }
    }

    /**
     * Returns adapter positions of the selected threads; with 2 banners and threads 0 and 3
     * selected, it returns {2, 5}. A new set is built on every call, and SelectionHelper calls it
     * once for each position it checks.
     */
    public HashSet<Integer> getSelectedPositions() {
        if (threads == null || threads.isEmpty()) {
            return new HashSet<>();
        }

        HashSet<Integer> selectedPositions = new HashSet<>();
        int bannerSize = banners != null ? banners.size() : 0;

        try {
            for (int i = 0; i < threads.size(); i++) {
                ThreadModel item = threads.get(i);
                if (item.isHidden()) {
                    selectedPositions.add(i + bannerSize);
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "getThreadSelection exception", ex);
        }
        return selectedPositions;
    }

    /**
     * Reloads on the main thread; the call is dropped while handler is null.
     */
    @Override
    public void onLoadStarted() {
        Logger.verbose(TAG, "onContactChange");
        if (handler != null) handler.post(new Runnable() {
            @Override
            public void run() {
                reloadThreads();
            }
        });
    }

    /**
     * The passed list is not read: when app data is ready, banners are read again from
     * bannerManager, then the list is reloaded and a banner view is logged.
     */
    @Override
    public void onBannerChanged(ArrayList<BannerMocha> bannerMochas) {
        Logger.verbose(TAG, "onConfigBannerChanged: ");
        if (handler == null) {
            handler = new Handler();
        }
        if (app.isDataReady()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    banners = bannerManager.getBanners();
                    reloadThreads();
                    logBannerView();
                }
            });
        }
    }

    /**
     * Reloads the whole list whatever count is passed.
     */
    @Override
    public void onCountChanged(int unreadCount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                reloadThreads();
            }
        });
    }

    /**
     * Only redraws rows; the list itself is not rebuilt.
     */
    @Override
    public void onMessageReacted(final ChatMessage2 message, ApiResponse api) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only redraws rows, and only when both handler and adapter exist.
     */
    @Override
    public void onPageLoaded(ArrayList<Contact> contacts) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Redraws rows only; the list order is unchanged.
     */
    @Override
    public void onItemRated(ThreadModel thread, int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onMessageForwarded(ChatMessage2 chatMessage2, ThreadModel threadMessage) {

    }

    /**
     * Clicks on these three views go to this fragment's onClick, which dispatches on view id.
     */
    private void setupViewListeners() {
        setupItemEvents();
        chatMoreLayout.setOnClickListener(this);
        disableNotifyText.setOnClickListener(this);
        noThreadRootView.setOnClickListener(this);
    }

    /**
     * The dialog reports back through onViewItemSelected with operation 186, which leads to
     * onThreadActionConfirmed for the same thread.
     */
    public void confirmDeleteRoom(final ThreadModel threadMessage) {
        String okText = resources.getString(R.string.ok);
        String cancelText = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.title_delete_room);
        String confirmDeleteContact = resources.getString(R.string.msg_delete_room);
        PopupManager.getInstance().showAlertDialog(homeActivity, title, confirmDeleteContact, okText, cancelText, this, threadMessage, 186);
    }

    /**
     * Called from initViews before any data exists. It refreshes the header and shows the footer
     * only when threads exist; updateHeaderCounts needs loadingProgress, so this must run after
     * that view is found.
     */
    private void updateEmptyState() {
        emptyNoteText.setVisibility(View.GONE);
        updateHeaderCounts();
        if (threads != null && !threads.isEmpty()) {
            updateFooterVisibility(true, false);
        } else {
            updateFooterVisibility(false, false);
        }
    }

    /**
     * Picks singular strings for counts up to 1 and plural strings above. The no-message layout is
     * shown only when the thread list is empty, the spinner is hidden, the count is known (0 or
     * more) and data has loaded. Before data is ready the count is -1, so the layout stays hidden.
     */
    private void updateHeaderCounts() {
        if (unreadCount <= 1) {
            noteThereAre.setText(R.string.there_is);
            noteContacts.setText(R.string.number_in_contact);
        } else {
            noteThereAre.setText(R.string.has);
            noteContacts.setText(R.string.numbers_in_contact);
        }

        if (threads != null && !threads.isEmpty()) {
            noMessageLayout.setVisibility(View.GONE);
        } else if (loadingProgress.getVisibility() == View.VISIBLE) {
            noMessageLayout.setVisibility(View.GONE);
        } else if (unreadCount >= 0 && dataLoaded) {
            noMessageLayout.setVisibility(View.VISIBLE);
        } else {
            noMessageLayout.setVisibility(View.GONE);
        }

        emptyNoteText.setVisibility(View.GONE);
    }

    /**
     * Recomputes selectedCount from the isHidden flags; a null list gives 0.
     */
    private void countSelected() {
        selectedCount = 0;
        if (threads != null) {
            for (ThreadModel item : threads) {
                if (item.isHidden()) {
                    selectedCount++;
                }
            }
        }
    }

    /**
     * A freshly built list can change which threads are flagged, so the count is redone in select
     * mode before the redraw.
     */
    private void reloadThreads() {
        threads = loadSortedThreads();
        if (selectMode) {
            countSelected();
        }
        refreshThreadList();
    }

    /**
     * Runs on every onResume with data ready; the log upload and security data fetch each skip
     * themselves when already done today, and the ads load may be delayed.
     */
    private void runStartupTasks() {
        uploadLogLater();
        bannerManager.setBannerLoaded(false);
        loadSecurityData();
        loadAdsMainTabData();
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * When both the first and the last adapter rows are fully visible, the list fits on screen, so
     * nested scrolling is turned off and RecyclerViewScrollEvent(true) is posted; otherwise it is
     * turned on and false is posted. An empty list is handled like one that fits. Nothing happens
     * before the list and loadMoreAdapter exist.
     */
    private void updateNestedScrolling() {
        if (recyclerView != null && loadMoreAdapter != null) {
            if (listItems != null && !listItems.isEmpty()) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                // the whole list fits on screen, so nested scrolling is not needed
                if (firstCompletelyVisible == 0
                        && lastCompletelyVisible == loadMoreAdapter.getItemCount() - 1) {
                    EventBus.getDefault().post(new TabMobileFragment.RecyclerViewScrollEvent(true));
                    recyclerView.setNestedScrollingEnabled(false);
                } else {
                    EventBus.getDefault().post(new TabMobileFragment.RecyclerViewScrollEvent(false));
                    recyclerView.setNestedScrollingEnabled(true);
                }
            } else {
                EventBus.getDefault().post(new TabMobileFragment.RecyclerViewScrollEvent(true));
                recyclerView.setNestedScrollingEnabled(false);
            }
        }
    }

    /**
     * When the app asks to delay ads, the loading flag is reset, a fetch already made today is
     * skipped, and otherwise the load runs 30 s later. Without the delay the load starts at once.
     */
    private void loadAdsMainTabData() {
        if (app.shouldDelayAdsLoad()) {
            CommonApi.getInstance().setLoadingAds(false);
            final long lastTime = CacheManager.getInstance().get("PREF_LAST_TIME_GET_ADS_MAIN_TAB_DATA", Long.class).longValue();
            if (TimeUtils.isToday(lastTime)) {
                Logger.debug(TAG, "AdsMainTab data was updated today");
                return;
            }
            Logger.debug(TAG, "start get data AdsMainTab after 30 second");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The day check uses lastTime captured before the delay, so it only differs
                    // from the first check if midnight passes during those 30 s.
                    if (app != null && !TimeUtils.isToday(lastTime)) {
                        CommonApi.getInstance().loadAdsMainTab();
                    }
                }
            }, 30000L);
            return;
        }
        CommonApi.getInstance().loadAdsMainTab();
    }

    /**
     * Only when security is enabled and no fetch happened today are the security config and log
     * requested, 30 s later.
     */
    private void loadSecurityData() {
        if (app.getSettingBusiness().isSecurityEnabled()) {
            final long lastTime = KeengPreferences.createDefault(app).getLong("PREF_LAST_TIME_GET_SECURITY_DATA", 0L);
            if (TimeUtils.isToday(lastTime)) {
                Logger.debug(TAG, "Security data was updated today");
                return;
            }
            Logger.debug(TAG, "start get data Security after 30 second");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (app != null && !TimeUtils.isToday(lastTime)) {
                        SecurityApi.getInstance().getSecurityConfig(null);
                        SecurityApi.getInstance().getSecurityLog(null);
                    }
                }
            }, 30000L);
        }
    }

    /**
     * Does nothing when log upload is disabled or a log was already uploaded today; otherwise the
     * upload starts 30 s later.
     */
    private void uploadLogLater() {
        if (!app.getAccountBusinessSafe().isLogUploadEnabled()) {
            return;
        }
        if (TimeUtils.isToday(app.getSharedPreferences2().getLong("PREF_LAST_TIME_UPLOAD_LOG", 0L))) {
            Logger.debug(TAG, "File was uploaded today");
            return;
        }
        Logger.debug(TAG, "start upload after 30 second");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (app != null) {
                    LogUploader.getInstance(app).uploadLog();
                }
            }
        }, 30000L);
    }


    private void initViews(View rootView, ViewGroup container, LayoutInflater inflater) {
        recyclerView = rootView.findViewById(R.id.message_list_recycleview);

        // Blocks vertical scrolling while the slide-in animation runs, so the list does not move
        // under the margin change.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return !animating && super.canScrollVertically();
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Without an item animator, notify calls redraw rows with no change animations.
        recyclerView.setItemAnimator(null);
        // Needs recyclerView to be set already so that the touch listener is attached.
        setupSelection();
        emptyNoteText = rootView
                .findViewById(R.id.message_list_note_empty);
        loadingProgress = rootView
                .findViewById(R.id.message_list_loading_progressbar);
        noMessageLayout = rootView.findViewById(R.id.no_message_layout);
        noThreadRootView = rootView.findViewById(R.id.rlNoThreadRoot);
        contactNumberText = rootView
                .findViewById(R.id.number_contact);
        noteThereAre = rootView.findViewById(R.id.note_there_are);
        noteContacts = rootView.findViewById(R.id.note_contacts);

        UiUtils.setupHideKeyboardOnTouch(rootView, homeActivity);

        // Inflated with container only for layout params and not attached; setupAdapter hands it
        // to the load-more wrapper.
        footerView = inflater.inflate(R.layout.footer_hold_more_option, container, false);
        chatMoreLayout = footerView.findViewById(R.id.chat_more_layout);
        chatMoreOptionText = footerView.findViewById(R.id.chat_more_option_text);
        EllipsisTextView chatMoreNumberContent = footerView.findViewById(R.id.chat_more_number_content);
        loadingProgress.setEnabled(true);
        updateEmptyState();

        disableNotifyText = rootView.findViewById(R.id.tvw_disable_notify);
    }

    /**
     * Returns the first solo thread (type 0) whose solo number equals number, or null for an empty
     * number or an empty list.
     */
    private ThreadModel findThreadByNumber(final String number) {
        // find phone number
        ThreadModel threadTyping = null;
        if (number != null && number.length() > 0 && threads != null
                && !threads.isEmpty()) {
            for (ThreadModel entry : threads) {
                if (entry.getThreadType() == 0 && entry.getSoloNumber().equals(number)) {
                    threadTyping = entry;
                    break;
                }
            }
        }
        return threadTyping;
    }

    private void markHasMessageYet() {
        hasMessageYet = true;
        // apply() writes the preference asynchronously; the field gives the value at once.
        app.getSharedPreferences2().edit().putBoolean("PREF_HAS_MESSAGE_YET", true).apply();
    }

    /**
     * Builds the displayed order from the manager's threads. Threads with request state 1 are
     * skipped. A non-zero last-read time marks a thread pinned, and pinned threads bypass
     * canDisplay. Unpinned threads use the last-time comparator, pinned ones the pinned
     * comparator, and only the last pinned thread gets setIsSuppressed(true). Example: pinned P1,
     * P2 and unpinned U1, U2 give [P1, P2, U1, U2] with P2 suppressed. Any exception yields an
     * empty list.
     */
    private ArrayList<ThreadModel> loadSortedThreads() {
        long startTime = System.currentTimeMillis();
        try {
            ArrayList<ThreadModel> pinnedList = new ArrayList<>();
            ArrayList<ThreadModel> unpinnedList = new ArrayList<>();
            if (threadManager.getThreads() != null && !threadManager.getThreads().isEmpty()) {
                for (ThreadModel thread : threadManager.getThreads()) {
                    // threads with request state 1 are hidden
                    if (thread.getRequestState() != 1) {
                        if (thread.getLastReadTime() != 0) {
                            pinnedList.add(thread);
                            continue;
                        }

                        if (thread.canDisplay(threadManager)) {
                            unpinnedList.add(thread);
                        }
                    }
                }

                if (!unpinnedList.isEmpty()) {
                    if (!hasMessageYet) {
                        markHasMessageYet();
                    }
                    // Sorting happens only after filtering, so skipped threads cost nothing.
                    Collections.sort(unpinnedList, StickerComparators.getLastTimeComparator());
                }

                if (!pinnedList.isEmpty()) {
                    Collections.sort(pinnedList, StickerComparators.getPinnedComparator());
                    // Resets the flag on every pinned thread, so only the current last one keeps
                    // it after a reorder.
                    for (int i=0; i< pinnedList.size(); i++) {
                        if (i == pinnedList.size() - 1) {
                            pinnedList.get(i).setIsSuppressed(true);
                        } else {
                            pinnedList.get(i).setIsSuppressed(false);
                        }
                    }
                    // Pinned threads are inserted at the front of the unpinned list, which is the
                    // list returned.
                    unpinnedList.addAll(0, pinnedList);
                }
                Logger.debug(TAG, "[] getAndSortThreadMessages take " + (System.currentTimeMillis() - startTime) + " ms");
            }
            return unpinnedList;
        } catch (Exception ex) {
            Logger.error(TAG, "Exception", ex);
            return new ArrayList<>();
        }
    }

    @Override
    public void onMembersChanged(HashSet<ThreadModel> threads) {
        // The parameter hides the field of the same name and is only used to skip empty
        // notifications; the whole list is rebuilt regardless.
        if (threads == null || threads.size() == 0) return;
        Logger.debug(TAG, "onUpdateListThread: " + threads.size());
        this.threads = loadSortedThreads();
        // Unlike most callbacks here, this does not post to handler, so the view work runs on the
        // calling thread.
        refreshThreadList();
    }

    @Override
    public void onAttached() {
        // Runs DeleteMessagesTask over every thread from the manager with isPin false.
        loadSelectedThreads(true, false);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onViewItemSelected(View view, Object object, int operation) {
        // Dispatches on the operation code sent back by dialogs; the object's type depends on the
        // code: ThreadModel for 100, 186, 129, 190 and 191, String for 107, Contact for 1013 and
        // 128.
        switch (operation) {

            case 100:
                ThreadModel threadModel = (ThreadModel) object;

                // Casting a null object yields null, so this guard covers a missing thread.
                if (threadModel == null) return;

                // Type 3 threads need a confirmation and a room leave; other threads are deleted
                // directly.
                if (threadModel.getThreadType() == 3) {
                    confirmDeleteRoom(threadModel);
                } else {
                    threadManager.deleteThread2(threadModel);
                }
                break;

            case 107:
                String phoneNumber = (String) object;
                app.getContactBusiness().openActionFeatureContact(homeActivity, phoneNumber, phoneNumber);
                break;

            case 118:
                NavigationHelper.openHomeTab(homeActivity, -1);
                break;

            case 186:
                onThreadActionConfirmed((ThreadModel) object);
                break;

            case 1013:
                NavigationHelper.openFeature(homeActivity, 25,
                        ((Contact) object).getPhoneNumber(), null, null, false, true, -1, true);
                break;

            case 121:
                NavigationHelper.openTab(homeActivity, -1);
                break;

            case 122:
                NavigationHelper.openTab(homeActivity, 6);
                break;

            case 128:
                Contact contact = (Contact) object;
                String myNumber = accountManager.getUserPhoneNumber();
                // Tapping one's own contact opens the chat home instead of a contact page.
                if (myNumber != null && myNumber.equals(contact.getPhoneNumber())) {
                    NavigationHelper.openChatHome(homeActivity);
                } else {
                    NavigationHelper.openContactDetail(homeActivity, contact);
                }
                break;

            case 129:
                // Only one such task runs at a time: the previous one is cancelled. execute() uses
                // AsyncTask's serial executor, unlike the thread-pool tasks elsewhere in this
                // class.
                if (deleteTask != null) {
                    deleteTask.cancel(true);
                    deleteTask = null;
                }
                deleteTask = new DeleteGroupChatTask();
                deleteTask.execute((ThreadModel) object);
                break;

            case 190:
                confirmLeaveGroup((ThreadModel) object);
                break;

            case 191:
                new LeaveGroupChatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (ThreadModel) object);
                break;

            default:
                break;
        }
    }

    /**
     * Writes the pin state of the given threads in the background, then shows a singular or plural
     * toast with the count, notifies prefix listeners with those threads, and performs a back
     * press.
     */
    private class PinThreadsTask extends AsyncTask<Void, Void, Void> {

        /**
         * The task's own list, shadowing the fragment's threads field.
         */
        private ArrayList<ThreadModel> threads;
        private boolean pin;

        public PinThreadsTask(ArrayList<ThreadModel> threads, boolean pin) {
            this.threads = threads;
            this.pin = pin;
        }

        @Override
        protected Void doInBackground(Void... params) {
            app.getThreadManager().updateThreadTimestamps(threads, pin);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            String message = "";
            if (threads.size() == 1) {
                if (pin) {
                    message = resources.getString(R.string.option_pin_1_item);
                } else {
                    message = resources.getString(R.string.option_unpin_1_item);
                }
            } else {
                if (pin) {
                    // The count fills the format string; two threads give option_pin_more_item
                    // formatted with 2.
                    message = String.format(resources.getString(R.string.option_pin_more_item), threads.size());
                } else {
                    message = String.format(resources.getString(R.string.option_unpin_more_item), threads.size());
                }
            }
            homeActivity.showErrorMessage(message);
            ListenerHub.getInstance().notifyPrefixListUpdated(new HashSet<>(threads));
            homeActivity.onBackPressed();
        }
    }

    /**
     * The strings are read from resources when the task is created, so it must be created while
     * the fragment is attached. Codes 200, 404, 415 and 416 are all handled as success: a leave
     * notification is sent into the thread with the user's own number, msg_noti_leave as content
     * and the current time, and setGroupLeft(false) is called. Any other code shows the message
     * that ErrorMessages maps it to.
     */
    private class LeaveGroupChatTask extends AsyncTask<ThreadModel, Void, ApiResponse> {
        private String title = resources.getString(R.string.title_leave_groupchat);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadModel thread;

        @Override
        protected ApiResponse doInBackground(ThreadModel... params) {
            thread = params[0];
            homeActivity.updatePlaybackState(R.string.ga_category_message_setting, R.string.leave_group, R.string.leave_group);
            return app.getThreadManager().leaveAndClearThread(thread);
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            homeActivity.dismissLoadingDialog();
            int errorCode = apiResponse.getCode();
            if (errorCode == 200
                    || errorCode == 404
                    || errorCode == 415
                    || errorCode == 416) {
                String myNumber = app.getAccountBusinessSafe().getUserPhoneNumber();
                String content = resources.getString(R.string.msg_noti_leave);
                Date date = new Date();
                app.getThreadManager().sendNotification(app, thread, "packetId-leave-111",
                        thread.getDraftText(), myNumber, content, org.jivesoftware.smack.packet.Message.SubType.leave, date.getTime(), null, GroupAction.leave.name());
                app.getMusicRoomManager().setGroupLeft(false);
            } else {
                String message = resources.getString(ErrorMessages.getErrorStringRes(errorCode));
                homeActivity.showInfoDialog(message, this.title);
            }
            super.onPostExecute(apiResponse);
        }

        @Override
        protected void onPreExecute() {
            homeActivity.showLoadingDialog(this.title, this.waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * Calls leaveThread in the background. The same four codes end silently; any other code shows
     * the mapped error message in a dialog titled title_delete_groupchat.
     */
    private class DeleteGroupChatTask extends AsyncTask<ThreadModel, Void, ApiResponse> {
        private String title = resources.getString(R.string.title_delete_groupchat);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadModel threadMessage;

        @Override
        protected ApiResponse doInBackground(ThreadModel... params) {
            threadMessage = params[0];
            return app.getThreadManager().leaveThread(threadMessage);
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            String message;
            homeActivity.dismissLoadingDialog();
            int errorCode = apiResponse.getCode();
            if (errorCode == 200
                    || errorCode == 404
                    || errorCode == 415
                    || errorCode == 416) {
                //do nothing
            } else {
                message = resources.getString(ErrorMessages.getErrorStringRes(errorCode));
                homeActivity.showInfoDialog(message, this.title);
            }
            super.onPostExecute(apiResponse);
        }

        @Override
        protected void onPreExecute() {
            homeActivity.showLoadingDialog(this.title, this.waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * Last DeleteGroupChatTask started, kept so that a new request can cancel it.
     */
    private DeleteGroupChatTask deleteTask;

    /**
     * Reached through operation 190; confirming the dialog sends operation 129, which starts
     * DeleteGroupChatTask for this thread.
     */
    private void confirmLeaveGroup(final ThreadModel threadMessage) {
        String okText = resources.getString(R.string.ok);
        String cancelText = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.title_delete_groupchat);
        String messgae = resources.getString(R.string.msg_delete_group);
        PopupManager.getInstance().showAlertDialog(homeActivity, title, messgae, okText, cancelText, this, threadMessage, 129);
    }

@Override
public void onDismissed() {
    // Closes any loading dialog when a dialog reports dismissal.
    homeActivity.dismissLoadingDialog();
}

    /**
     * Caches the activity, the application and its managers; nearly every method reads these
     * fields, so they are only usable after this runs. The cast throws ClassCastException if the
     * host is not a HomeActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug(TAG, "onAttach");
        homeActivity = (HomeActivity) activity;
        app = (ApplicationController) homeActivity.getApplicationContext();
        threadManager = app.getThreadManager();
        userInfoManager = app.getContactBusiness();
        accountManager = app.getAccountBusinessSafe();
        bannerManager = app.getSettingBusiness();
        appSettings = AppSettings.getInstance(app);
        resources = homeActivity.getResources();
    }

    /**
     * The data listener, the prefix listener and the EventBus registration live for the whole
     * fragment and are removed in onDestroy, while load, banner and thread listeners live only
     * from onResume to onPause. listItems is created here, before any view work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        listItems = new ArrayList<>();
        ListenerHub.getInstance().addDataListener(this);
        ListenerHub.getInstance().addPrefixListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
    }

    /**
     * The order matters: initViews finds recyclerView and inflates footerView, setupAdapter needs
     * both, and setupViewListeners needs the adapter. The profile listener added here is removed
     * in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_thread_list_recycleview,
                container, false);
        hasMessageYet = app.getSharedPreferences2().getBoolean("PREF_HAS_MESSAGE_YET", false);

        ListenerHub.getInstance().addProfileListener(this);
        initViews(rootView, container, inflater);

        setupAdapter();
        setupViewListeners();
        updateFooterVisibility(false, false);
        setupLoginView(inflater, container, rootView);
        return rootView;
    }

    @Override
    protected String getImpressionCategory() {
        return "Chat";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addProfileListener in onCreateView.
        ListenerHub.getInstance().removeProfileListener(this);
    }

    @Override
    public void onDestroy() {
        ListenerHub.getInstance().removeDataListener(this);
        ListenerHub.getInstance().removePrefixListener(this);
        // Cancels pending HTTP requests tagged LIST_MEDIA_BOX.
        HttpRequest.cancelByTag("LIST_MEDIA_BOX");
        super.onDestroy();
        // Unregisters from EventBus, which onCreate registered.
        EventBus.getDefault().unregister(this);
        Logger.debug(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        super.onDetach();
    }

    /**
     * When enabled, the app reconnects by token; otherwise the XMPP manager reloads prefix
     * contacts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePrefixContact(PrefixContactEvent event) {
        if (event.enabled) {
            app.connectByToken(false);
        } else {
            app.getXmppManager().reloadPrefixContacts();
        }
    }

    /**
     * Only enabling events act: they turn the app notification setting on, then show the warning
     * text if system notifications are still off or the setting did not take effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingNotiEvent(SettingNotificationFragment.NotifySettingEvent notifySettingEvent) {
        if (notifySettingEvent.isEnabled()) {
            if (appSettings != null) {
                appSettings.setNotifyEnabled(true, -1);
                if (disableNotifyText != null) {
                    if (!NotificationManagerCompat.from(app).areNotificationsEnabled() || !appSettings.isNotifyEnabled()) {
                        disableNotifyText.setVisibility(View.VISIBLE);
                    } else {
                        disableNotifyText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Type 2 acts only when a selection is pending and the fragment is visible: each thread gets
     * request state 1, which loadSortedThreads skips, and is saved. A toast lists the names joined
     * by ", ". After 100 ms select mode closes and the list reloads, and 30 ms later a loading
     * MessageEvent is posted. Type 0 saves the same way, then after 50 ms reloads and shows a
     * success dialog whose dismissal posts a pinned MessageEvent. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideThreadChatEvent(HideThreadEvent hideThreadEvent) {
        if (hideThreadEvent == null) {
            return;
        }

        if (hideThreadEvent.eventType == 2) {
            if (pendingHideThreads != null && !pendingHideThreads.isEmpty() && isVisible()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i=0; i< pendingHideThreads.size(); i++) {
                    // request state 1 keeps the thread out of the list
                    pendingHideThreads.get(i).setRequestState(1);
                    app.getThreadManager().saveThreadAsync2(pendingHideThreads.get(i));

                    stringBuilder.append(pendingHideThreads.get(i).getThreadName());
                    // No separator after the last name, so threads A and B give "A, B".
                    if (i < pendingHideThreads.size() - 1) {
                        stringBuilder.append(", ");
                    }
                }
                if (pendingHideThreads.size() == 1) {
                    homeActivity.showErrorMessage(String.format(homeActivity.getString(R.string.hide_thread_success), stringBuilder.toString()));
                } else {
                    homeActivity.showErrorMessage(String.format(homeActivity.getString(R.string.hide_multi_thread_success), stringBuilder.toString()));
                }
                // The delays let the toast appear before the list reloads.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new TabMobileFragment.BackPressEvent(false, true));
                        threads = loadSortedThreads();
                        refreshThreadList();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TabMobileFragment.MessageEvent messageEvent = new TabMobileFragment.MessageEvent();
                                messageEvent.setLoading(true);
                                EventBus.getDefault().post(messageEvent);
                            }
                        }, 30);
                    }
                }, 100);
            }
        } else if (hideThreadEvent.eventType == 0) {
            for (int i = 0; i < pendingHideThreads.size(); i++) {
                // request state 1 keeps the thread out of the list
                pendingHideThreads.get(i).setRequestState(1);
                app.getThreadManager().saveThreadAsync2(pendingHideThreads.get(i));
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new TabMobileFragment.BackPressEvent(false, true));
                    threads = loadSortedThreads();
                    refreshThreadList();

                    ConfirmDialog2 dialog = new ConfirmDialog2(homeActivity, true);
                    dialog.setTitleText(homeActivity.getString(R.string.setup_successfull));
                    dialog.setMessageText(homeActivity.getString(R.string.msg_setup_pin_success));
                    dialog.setButtonText(homeActivity.getString(R.string.permission_understood));
                    dialog.setOnDismissListener(new OnDialogDismissListener() {
                        @Override
                        public void onDismiss() {
                            TabMobileFragment.MessageEvent messageEvent = new TabMobileFragment.MessageEvent();
                            messageEvent.setPinned(true);
                            EventBus.getDefault().post(messageEvent);
                        }
                    });
                    dialog.show();
                }
            }, 50);
        }
    }

    /**
     * Action 1 toggles select-all. When everything is already selected, it performs a back press
     * instead. Otherwise isSelectedAll is false here, so every thread is selected: with 2 of 5
     * selected, all 5 become selected and SelectItemEvent(5, true, ...) is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabMobileHeaderEvent(TabMobileFragment.CheckboxEvent checkboxEvent) {
        if (checkboxEvent == null) {
            return;
        }

        int action = checkboxEvent.getAction();

        switch (action) {
            case 1:
                boolean isSelectedAll = threads != null && threads.size() == selectedCount ? true : false;
                if (isSelectedAll) {
                    if (homeActivity != null) {
                        homeActivity.onBackPressed();
                    }
                    return;
                }
                setAllSelected(!isSelectedAll);
                boolean isUnpinned = hasUnpinnedSelection();
                EventBus.getDefault().post(new TabMobileFragment.SelectItemEvent(selectedCount, !isSelectedAll, isUnpinned));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Footer actions: 1 deletes the selection, asking for confirmation only when every thread is
     * selected and more than one exists; 5 starts the hide flow; 2 pins or unpins; 3 runs
     * DeleteMessagesTask with isPin true over the full list when all are selected, or over the
     * selection otherwise. Actions 1 and 3 ignore an empty selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageFooterEvent(TabMobileFragment.FooterActionEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }

        int action = messageEvent.getAction();
        switch (action) {
            case 1:
                if (selectedCount == 0) return;
                boolean selectedAll = threads != null && threads.size() == selectedCount && threads.size() != 1 ? true : false;
                if (selectedAll) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(homeActivity, false);
                    confirmDialog.setTitleText(resources.getString(R.string.delete_all_msg));
                    confirmDialog.setMessage(resources.getString(R.string.confirm_delete_all_msg));
                    confirmDialog.setPositiveText(resources.getString(R.string.delete));
                    confirmDialog.setNegativeText(resources.getString(R.string.cancel));
                    confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
                        @Override
                        public void onValue(Object result) {
                            deleteAllThreads();
                        }
                    });
                    confirmDialog.show();
                } else {
                    deleteAllThreads();
                }
                break;

            case 5:
                onHideSelectedThreads();
                break;

            case 2:
                pinSelectedThreads();
                break;

            case 3:
                if (selectedCount == 0) return;
                boolean selectAll = threads != null && threads.size() == selectedCount;
                loadSelectedThreads(selectAll, true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPressEvent(TabMobileFragment.BackPressEvent backPressEvent) {
        // Only a BackPressEvent with isCloseInvite ends select mode: every flag is cleared,
        // selection display is disabled, and the list slides back.
        if (backPressEvent.isCloseInvite()) {
            selectMode = false;
            setAllSelected(false);

            if (adapter != null) {
                adapter.setEnabled(false);
                adapter.notifyDataSetChanged();
                animateListMargin(false);
            }
        }
    }

    /**
     * The enabled flag is read by onChangePrefixContact.
     */
    public static class PrefixContactEvent {
        boolean enabled;

    }

    /**
     * eventType chooses the branch in onHideThreadChatEvent; the two-argument constructor does not
     * store its ThreadModel argument.
     */
    public static class HideThreadEvent {
        int eventType;
        public HideThreadEvent(int eventType, ThreadModel threadModel) {
            this.eventType = eventType;
        }

        public HideThreadEvent(int eventType) {
            this.eventType = eventType;
        }
    }

    /**
     * The handler is created before any listener that posts to it is registered. With data ready,
     * this registers the thread and presence listeners, loads banners (an empty list when
     * bannerManager is null), reloads, shows the support count when it is 0 or more, and runs the
     * startup tasks. Otherwise only the spinner shows, and onSyncRequested does the rest later.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "[] onResume");
        resumeTime = System.currentTimeMillis();
        if (handler == null) {
            handler = new Handler();
        }
        ListenerHub.getInstance().addLoadListener(this);
        ListenerHub.getInstance().addBannerListener(this);
        homeActivity.setChatListener(this);
        if (app.isDataReady()) {
            Logger.debug(TAG, "[] onResume data ready");
            dataLoaded = true;
            threadManager.addMessageListener(this);
            threadManager.addListener(this);
            ListenerHub.getInstance().addPresenceListener(this);
            loadingProgress.setVisibility(View.GONE);
            if (bannerManager != null) {
                banners = bannerManager.getBanners();
            } else {
                banners = new ArrayList<>();
            }
            reloadThreads();

            unreadCount = userInfoManager.getSupportCount();
            if (unreadCount >= 0) {
                contactNumberText.setText(String.valueOf(unreadCount));
                updateHeaderCounts();
            }

            logBannerView();
            runStartupTasks();
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
        }
        Logger.debug(TAG, "[] onResume take " + (System.currentTimeMillis() - resumeTime) + " ms");
        // resumeTime is reset after logging; nothing else here reads it.
        resumeTime = System.currentTimeMillis();
        // The warning appears when either system notifications or the app's own setting is off.
        if (NotificationManagerCompat.from(app).areNotificationsEnabled() && appSettings.isNotifyEnabled()) {
            // Enabled
            Logger.debug(TAG, "enable notify");
            disableNotifyText.setVisibility(View.GONE);
        } else {
            // Disabled
            Logger.debug(TAG, "disable notify");
            disableNotifyText.setVisibility(View.VISIBLE);
        }
        // A loading dialog covers the screen while the app is still loading data.
        if (app.isLoadingData()) {
            homeActivity.showLoadingDialogRes("", R.string.loadding_data);
        }
    }

    /**
     * Start time used to log how long the resume work takes.
     */
    long resumeTime;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Becoming visible re-checks whether the list fits, so the tab header gets a current
        // scroll event.
        if (userVisible) {
            updateNestedScrolling();
        }
        Logger.debug(TAG, "setUserVisibleHint: " + isVisibleToUser);
    }


    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        // Unregisters what onResume registered, so no callback updates the list while the fragment
        // is paused.
        ListenerHub.getInstance().removeLoadListener(this);
        ListenerHub.getInstance().removeBannerListener(this);
        threadManager.removeListener(this);
        threadManager.removeThreadListener(this);
        ListenerHub.getInstance().removePresenceListener(this);
        homeActivity.setChatListener(null);
        // Stopping the countdown and clearing the flag keeps a thread from staying marked once the
        // screen is left.
        if (typingTimer != null) {
            typingTimer.cancel();
            typingTimer = null;
        }
        if (typingThread != null) {
            typingThread.setIsBlocked(false);
        }
    }

    /**
     * Called when data becomes ready after onResume. Listeners are added and the count is read on
     * the calling thread, while every view change is posted to the main thread.
     */
    @Override
    public void onSyncRequested() {
        Logger.verbose(TAG, "[] onDataReady begin");
        dataLoaded = true;
        threadManager.addMessageListener(this);
        ListenerHub.getInstance().addPresenceListener(this);
        unreadCount = userInfoManager.getSupportCount();

        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingProgress.setVisibility(View.GONE);
                Logger.debug(TAG, "onDataReady update UI contactSupport = " + unreadCount);
                if (unreadCount >= 0) {
                    contactNumberText.setText(String.valueOf(unreadCount));
                    updateHeaderCounts();
                }
                banners = bannerManager.getBanners();
                reloadThreads();
                logBannerView();
            }
        });
    }

    @Override
    public void onPositionChanged(int newUnreadCount) {
        // Redraws rows and the header; the passed count is not stored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                updateHeaderCounts();
            }
        });
    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onKeyboardShown() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onVisibilityChanged(boolean visible, int pageOrder) {
        Logger.debug(TAG, "onPageStateVisible: " + visible);
        // Becoming visible logs a banner view for the banner currently shown.
        userVisible = visible;
        if (userVisible) {
            logBannerView();
        }
    }

    @Override
    public void onDetached() {
        if (recyclerView != null) {
            // Scrolls back to the top with animation.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * The empty-state view opens feature 39. The notification warning opens the app's system
     * settings page when system notifications are off, showing an error if that fails. When system
     * notifications are on but the app setting is off, it turns the setting on, cancels the
     * scheduled setting work, updates the warning and shows a toast. When both are on, nothing
     * happens.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rlNoThreadRoot) {
            NavigationHelper.openFeatureWithId(homeActivity, 39, 39);
        } else if (id == R.id.tvw_disable_notify) {
            if (!NotificationManagerCompat.from(app).areNotificationsEnabled()) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", homeActivity.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception ex) {
                    Logger.error(TAG, "Exception", ex);
                    homeActivity.showErrorRes(R.string.e601_error_but_undefined);
                }
            } else if (appSettings != null && !appSettings.isNotifyEnabled()) {
                appSettings.setNotifyEnabled(true, -1);
                SettingWorkManager.cancelSettingNotiWork();
                if (disableNotifyText != null) {
                    if (!NotificationManagerCompat.from(app).areNotificationsEnabled() || !appSettings.isNotifyEnabled()) {
                        // Disabled
                        disableNotifyText.setVisibility(View.VISIBLE);
                    } else {
                        // Enabled
                        disableNotifyText.setVisibility(View.GONE);
                    }
                }
                Toast.makeText(getContext(), getString(R.string.enable_noti_success), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onUrlCopied(String url) {
        // Redraws rows after a URL is copied; the list itself is not rebuilt.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUrlOpened(String url) {

    }

    @Override
    public void onTagChanged(String url, boolean isVerified) {

    }

    @Override
    public void onAttachmentAdded(String url, String previewText, int position) {

    }

}
