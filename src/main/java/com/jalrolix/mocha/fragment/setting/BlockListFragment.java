/*
 * Settings screen that lists blocked contacts and lets the user unblock them. Numbers from the
 * app's block store are resolved to contacts by the contact manager and handed to a
 * MessageListAdapter. When the list is empty, an empty-state view is inflated into the fragment's
 * root. Unblocking one contact and bulk status updates both send BlockItem lists through
 * SocialApi.setBlockList. Only a response whose "code" is 200 updates the block store, the cached
 * id and contact lists, and the adapter. While resumed, the fragment listens for sync requests and
 * reloads the list on a handler that exists from onCreate or onResume until onStop.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.chat.NumberList;
import app.chat.ContactManager;
import app.listener.ItemViewListener;
import app.listener.SyncRequestListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.BlockItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.ui.DividerItemDecoration2;
import com.jalrolix.mocha.v5.adapter.MessageListAdapter;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ItemViewListener to receive onViewItemSelected calls and SyncRequestListener to
 * receive onSyncRequested.
 */
public class BlockListFragment extends BaseSettingFragment implements ItemViewListener, SyncRequestListener {

    private static final String TAG = BlockListFragment.class.getSimpleName();
    @BindView(R.id.recycler_view_setting)
    RecyclerView mRecyclerView;
    private ContactManager userManager;
    /**
     * Block store obtained in onAttach; every reload reads the blocked numbers from it.
     */
    private NumberList blockStore;
    /**
     * Numbers last read from the block store; null until onActivityCreated or a sync request loads
     * them, and kept in step with the store when a contact is unblocked.
     */
    private ArrayList<String> blockedUserIds;
    /**
     * Contacts in the same order as the adapter rows; positions reported by the adapter are used
     * directly as indexes into this list, so both must be changed together.
     */
    private ArrayList<Contact> blockedUsers;
    private MessageListAdapter adapter;
    /**
     * Null after onStop, which makes onSyncRequested drop requests while stopped; onResume creates
     * a new one.
     */
    private Handler handler;
    /**
     * Set by updateBlockStatus so that onActivityCreated keeps the current blockedUserIds instead
     * of rereading the store; cleared once the list has been shown.
     */
    private boolean pendingUpdate = false;
    /**
     * Inflated lazily by the first showEmptyView call and then reused.
     */
    private View emptyView;
    private Resources resources;

    public static BlockListFragment newInstance() {
        BlockListFragment fragment = new BlockListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "";
    }

    /**
     * setupList must run before anything calls showBlockedUsers, because that method uses the
     * adapter created there.
     */
    @Override
    protected void setupView(View view) {
        setTitle(R.string.title_block_list);
        applyLayoutInsets(view);
        setupList();
        initState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_view_setting_v5;
    }

    private void initState() {
        onSetupComplete();
    }

    /**
     * Replaces the adapter rows first, then shows the empty state for a null or empty list and
     * hides it otherwise.
     */
    private void showBlockedUsers(List<Contact> contacts) {
        adapter.replaceItems(contacts);
        if (contacts == null || contacts.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    private void applyLayoutInsets(View rootView) {
        UiUtils.setupHideKeyboardOnTouch(rootView, settingActivity);
    }

    /**
     * The first call inflates the view without a parent, gives it match-parent CoordinatorLayout
     * params, sets the texts and adds it to the root from getView(), which is cast to ViewGroup.
     * Later calls only make it visible. It needs the fragment's view to exist.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            emptyView = inflater.inflate(R.layout.layout_view_empty_setting_v5, null, false);
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            ((AppCompatTextView) emptyView.findViewById(R.id.tvEmptyTitle)).setText(R.string.block_list_empty);
            ((AppCompatTextView) emptyView.findViewById(R.id.tvEmptyDescription)).setText(R.string.block_list_empty_des);
            ViewGroup v = (ViewGroup) getView();
            v.addView(emptyView);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the empty view was never inflated.
     */
    private void hideEmptyView() {
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // These app-wide objects are fetched here so they are ready before onActivityCreated and
        // the callbacks use them.
        blockStore = app.getBlockStore();
        userManager = app.getContactManager();
        resources = app.getResources();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handler() binds to the current thread's looper; the lifecycle callback runs on the main
        // thread, so posted reloads run there.
        handler = new Handler();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // While an updateBlockStatus request is pending, the ids are not reread from the store; if
        // they are still null, the block below is skipped.
        if (!pendingUpdate) {
            blockedUserIds = blockStore.getNumbers();
        }

        // Contacts are resolved only once the app reports its data ready; otherwise the list set
        // up in setupList stays empty here and pendingUpdate is not cleared.
        if (app.isDataReady() && blockedUserIds != null) {
            blockedUsers = userManager.getContactsByNumbers(blockedUserIds);
            showBlockedUsers(blockedUsers);
            pendingUpdate = false;
        }
    }

    @Override
    public void onViewItemSelected(View view, Object item, int viewId) {
        // View id 100 carries the row position boxed as an Integer in item; other ids are ignored.
        if (viewId == 100) {
            int pos = (Integer) item;
            unblockUser(pos);
        }
    }

    @Override
    public void onResume() {
        // Registered here and removed in onPause, so sync callbacks arrive only while the fragment
        // is resumed.
        ListenerHub.getInstance().addSyncRequestListener(this);
        handler = new Handler();
        Logger.log(TAG, "OnResume");
        checkEmptyList();

        super.onResume();
    }

    // The emptiness check has no effect.
    private void checkEmptyList() {
        ArrayList<Contact> users = blockedUsers;
        if (users != null) {
            users.isEmpty();
        }
    }

    @Override
    public void onPause() {
        Logger.log(TAG, "OnPause");
        ListenerHub.getInstance().removeSyncRequestListener(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.log(TAG, "onStop");
        // With the handler cleared, onSyncRequested posts nothing until onResume creates a new
        // one.
        handler = null;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSyncRequested() {
        // The reload is posted, so it runs later on the handler's thread. It rereads the store,
        // resolves contacts and refreshes the adapter, and does nothing if the store returns null.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    blockedUserIds = blockStore.getNumbers();
                    if (blockedUserIds != null) {
                        blockedUsers = userManager.getContactsByNumbers(blockedUserIds);
                        showBlockedUsers(blockedUsers);
                    }
                }
            });
        }
    }

    private void setupList() {
        // Starts as an empty list so click callbacks and getBlockedUserIds have a list before the
        // data loads.
        blockedUsers = new ArrayList<>();
        adapter = new MessageListAdapter(this.getActivity(), 1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(settingActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration2(settingActivity, 1));
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(new MessageListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter position indexes blockedUsers, so the contact opened is the one
                // shown in that row.
                openContact(blockedUsers.get(position).getJidNumber());
            }

            @Override
            public void removeItem(int position) {
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.unblock_user, blockedUsers.get(position).getName()),
                        getString(R.string.unblock_user_request, blockedUsers.get(position).getName()), 0, R.string.unblock, R.string.official_action_back);
                dialog.setListener(new BaseDialog.Listener() {
                    @Override
                    public void onCancel() {
                        // Unblocking runs from the dialog's onCancel callback, with the position
                        // captured when the dialog was opened; onOptionSelected does nothing.
                        unblockUser(position);
                    }

                    @Override
                    public void onOptionSelected(int option) {

                    }
                });
                dialog.show(getChildFragmentManager(), "");
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });

    }

    /**
     * Looks up the chat thread for the number and opens it through NavigationHelper.
     */
    private void openContact(String phoneNumber) {
        ThreadModel room = app.getThreadManager().getThreadByNumber(phoneNumber);
        NavigationHelper.openThread(settingActivity, room);

    }

    /**
     * Returns the numbers of cached contacts whose thread id and thread name are both non-empty;
     * contacts missing either are left out, and an empty cache gives an empty list.
     */
    public ArrayList<String> getBlockedUserIds() {
        ArrayList<String> blockerIds = new ArrayList<>();
        for (Contact user : blockedUsers) {
            if (!TextUtils.isEmpty(user.getThreadId()) && !TextUtils.isEmpty(user.getThreadName())) {
                blockerIds.add(user.getJidNumber());
            }
        }
        return blockerIds;
    }

    public void unblockUser(final int position) {
        // Without connectivity, only a toast is shown; no request is sent and no list changes.
        if (!NetworkUtils.isConnected(settingActivity)) {
            settingActivity.showToast(R.string.no_connectivity_check_again);
            return;
        }

        // The contact is captured before the request so the response handler removes that
        // contact's number from the store and the id list.
        final Contact user = blockedUsers.get(position);

        settingActivity.showLoadingDialog("", resources.getString(R.string.processing), true);

        ArrayList<BlockItem> blocks = new ArrayList<>();
        // Status 0 is the value that updateBlockStatus also treats as not blocked, removing the
        // number from the store.
        BlockItem item = new BlockItem(user.getJidNumber(), 0);
        blocks.add(item);
        SocialApi.getInstance(app).setBlockList(blocks, new SocialApi.SetBlockCallback() {
            @Override
            public void onError(int errorCode) {
                settingActivity.hideLoadingDialog();
                String msg;
                // Error code -2 maps to the internet-disconnected message; any other code gets the
                // generic error text.
                if (errorCode == -2) {
                    msg = resources.getString(R.string.error_internet_disconnect);
                } else {
                    msg = resources.getString(R.string.e601_error_but_undefined);
                }
                settingActivity.showError(msg, null);
            }

            @Override
            public void onResponse(final String response) {
                settingActivity.hideLoadingDialog();
                try {
                    JSONObject result = new JSONObject(response);
                    // optInt returns 0 when "code" is absent, so a response without a code is
                    // reported as an error.
                    int code = result.optInt("code");
                    if (code == 200) {
                        // Store, id list, contact list and adapter are updated in that order. The
                        // contact list and adapter both remove by the same position so they stay
                        // aligned, while the id list removes by value.
                        blockStore.removeNumber(user.getJidNumber());
                        blockedUserIds.remove(user.getJidNumber());
                        blockedUsers.remove(position);

                        adapter.removeAt(position);

                        if (blockedUsers.isEmpty()) {
                            showEmptyView();
                        }

                    } else {
                        String msg = settingActivity.getResources().getString(R.string.e601_error_but_undefined);
                        settingActivity.showError(msg, null);
                    }
                } catch (Exception e) {
                    Logger.i(TAG, "Exception", e);
                    String msg = settingActivity.getResources().getString(R.string.e601_error_but_undefined);
                    settingActivity.showError(msg, null);
                }
            }
        });
    }

    /**
     * Sends a batch of block changes; a null or empty batch returns at once, with no loading
     * dialog and no flag set.
     */
    public void updateBlockStatus(final ArrayList<BlockItem> blocks) {
        if (blocks == null || blocks.isEmpty()) {
            return;
        }

        pendingUpdate = true;
        settingActivity.showLoadingDialogRes("", R.string.processing);

        SocialApi.getInstance(app).setBlockList(blocks, new SocialApi.SetBlockCallback() {
            @Override
            public void onError(int errorCode) {
                settingActivity.hideLoadingDialog();
                String msg;
                if (errorCode == -2) {
                    msg = settingActivity.getResources().getString(R.string.error_internet_disconnect);
                } else {
                    msg = settingActivity.getResources().getString(R.string.e601_error_but_undefined);
                }
                settingActivity.showError(msg, null);
            }

            @Override
            public void onResponse(final String response) {
                settingActivity.hideLoadingDialog();
                try {
                    JSONObject result = new JSONObject(response);
                    int code = result.optInt("code");
                    if (code == 200) {
                        ArrayList<String> newBlockedUserIds = new ArrayList<>();
                        // Status 1 collects the number to add; any other status removes it from
                        // the store at once. For example, with [{A,1},{B,0}], B is removed, A is
                        // added through addNumbers, and the list is then reread.
                        for (BlockItem item : blocks) {
                            if (item.getStatus() == 1) {
                                newBlockedUserIds.add(item.getNumber());
                            } else {
                                blockStore.removeNumber(item.getNumber());
                            }
                        }
                        blockStore.addNumbers(newBlockedUserIds, false);
                        // Rereading the whole store picks up both the additions and the removals.
                        // The adapter check skips the UI refresh if setupList has not created the
                        // adapter yet.
                        blockedUserIds = blockStore.getNumbers();
                        blockedUsers = userManager.getContactsByNumbers(blockedUserIds);
                        if (adapter != null) {
                            showBlockedUsers(blockedUsers);
                        }
                    } else {
                        String msg = settingActivity.getResources().getString(R.string.e601_error_but_undefined);
                        settingActivity.showError(msg, null);
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "Exception", e);
                    String msg = settingActivity.getResources().getString(R.string.e601_error_but_undefined);
                    settingActivity.showError(msg, null);
                }
            }
        });
    }

    /**
     * Empty; initState calls it as the last step of setupView.
     */
    private void onSetupComplete() {
    }

}
