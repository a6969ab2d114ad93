/*
 * Builds the home Contacts tab as one mixed list: a favorites block, official accounts, up to five
 * social friends, then the device contacts under their own header. A background AsyncTask reads
 * contacts and favorites from the contact manager, and onPostExecute rebuilds contactItems on the
 * UI thread. It then starts a chain: officials are fetched first, and on success social friends
 * are requested. When the friend list arrives, the officials and friends sections are inserted
 * just after the favorites block. Reloads are triggered by visibility, sync requests and paging
 * callbacks. Deleting a contact goes through a confirm dialog after the WRITE_CONTACTS permission
 * is checked. The lists are shared fields written by the background task and by UI callbacks.
 */
package com.jalrolix.mocha.fragment.contact;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.BadgeManager;
import app.chat.ContactManager;
import app.chat.StrangerManager;
import app.home.BaseLoginFragment;
import app.listener.DefaultItemEventListener;
import app.listener.PagingListener;
import app.listener.SyncRequestListener;
import app.core.base.model.DividerItem;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.adapter.feed.MixedFeedAdapter;
import com.jalrolix.mocha.database.model.ItemList;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ItemListHolder;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.socialfriend.SocialFriendInfo;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.helper.hometab.ContactSuggestHelper;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeContactFragment extends BaseLoginFragment implements SyncRequestListener, PagingListener,
        BaseLoginFragment.LoginRetryListener, View.OnClickListener {
    private static final String TAG = HomeContactFragment.class.getSimpleName();
    /**
     * Keeps loadOfficials from starting a second request while one is running; reset on both
     * success and error.
     */
    private boolean loadingOfficials;
    /**
     * Set when officials arrive and cleared again by dataListener, so a later loadOfficials
     * fetches fresh data.
     */
    private boolean officialsLoaded;
    private ApplicationController appController;
    private HomeActivity homeActivity;
    private Resources resources;
    private RecyclerView recyclerView;
    private MixedFeedAdapter adapter;
    private LoadContactsTask reloadTask;
    /**
     * Stays null until the first LoadContactsTask finishes; setPageStateVisible uses null to
     * choose a full reload.
     */
    private ArrayList<Object> contactItems;
    private ArrayList<Contact> contacts;
    private ArrayList<Contact> favorites;
    private String emptyMessage;
    private CopyOnWriteArrayList<AvatarModel> officials = new CopyOnWriteArrayList<>();
    /**
     * Stays null until the first social list arrives; setPageStateVisible uses null to restart the
     * officials and friends chain.
     */
    private CopyOnWriteArrayList<SocialFriendInfo> friends;
    private boolean pageStateVisible = false;
    /**
     * Receives the social friend list requested at the end of loadOfficials. Only onListLoaded
     * rebuilds the list, so the officials section appears only once friends arrive.
     */
    private StrangerManager.SocialRequestCallback dataListener = new StrangerManager.SocialRequestCallback() {
        @Override
        public void onListLoaded(int direction, ArrayList<SocialFriendInfo> friends) {
            officialsLoaded = false;
            // Keeps at most five friends. Example: 8 friends give the first 5; 3 friends give all
            // 3. The subList view is copied into a new list.
            if (friends.size() >= 5) {
                HomeContactFragment.this.friends = new CopyOnWriteArrayList<>(friends.subList(0, 5));
            } else {
                HomeContactFragment.this.friends = new CopyOnWriteArrayList<>(friends);
            }
            // contactItems is non-null here, because the request is only started through
            // loadOfficials, which is reached after contactItems has been created.
            buildListItems();
        }

        @Override
        public void onStoreLoaded(int direction, ArrayList<SocialFriendInfo> stores, boolean loaded) { }
        @Override
        public void onSocialError(int direction, int errorCode, boolean clearData) { }
    };

    private void reloadDataIfVisible() {
        // adapter is set as soon as onCreateView runs, so this reloads whenever the view exists,
        // visible or not.
        if (pageStateVisible || adapter != null) {
            // reloadData starts an AsyncTask, which must be started from the UI thread.
            homeActivity.runOnUiThread(this::reloadData);
        }
    }

    private void updateScrollState() {
        if (recyclerView == null || adapter == null) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        int fi = layoutManager.findFirstCompletelyVisibleItemPosition();
        int li = layoutManager.findLastCompletelyVisibleItemPosition();
        // Same rule as the group tab: if every row fits, fi is 0 and li is count-1, so the app bar
        // is expanded and nested scrolling is disabled; an empty list leaves fi at -1 and takes
        // the else branch.
        if (fi == 0 && li == adapter.getItemCount() - 1) {
            EventBus.getDefault().post(new TabMobileFragment.SetExpandAppBarLayoutEvent(true));
            recyclerView.setNestedScrollingEnabled(false);
            return;
        }
        EventBus.getDefault().post(new TabMobileFragment.SetExpandAppBarLayoutEvent(false));
        recyclerView.setNestedScrollingEnabled(true);
    }

    private void deleteContact(Object data) {
        // data is the entry the dialog was given through setEntry, which is the contact's id
        // string.
        String number = (String) data;
        // The badge mode is changed for the removal and reset to -1 afterward, whether or not the
        // removal succeeded.
        BadgeManager.getInstance(homeActivity).setMode(1004);
        // Only after a successful removal are all contacts reloaded from the source and the list
        // rebuilt.
        if (appController.getContactBusiness().removeContact(number)) {
            appController.getContactBusiness().loadAllContacts();
            reloadData();
        }
        BadgeManager.getInstance(homeActivity).setMode(-1);
    }

    private void showDeleteContactDialog(String number) {
        // Without the permission, it is requested with code 8 and no dialog opens, so the user
        // must pick delete again after granting it.
        if (PermissionHelper.isPermissionDenied(homeActivity, "android.permission.WRITE_CONTACTS")) {
            PermissionHelper.requestPermission(homeActivity, "android.permission.WRITE_CONTACTS", 8);
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(homeActivity, true);
        dialog.setLabel(resources.getString(R.string.title_delete_contact));
        dialog.setMessage(resources.getString(R.string.msg_delete_contact));
        dialog.setNegativeLabel(resources.getString(R.string.cancel));
        dialog.setPositiveLabel(resources.getString(R.string.ok));
        dialog.setEntry(number);
        dialog.setPositiveListener(data -> deleteContact(data));
        dialog.show();
    }

    private void setupRecyclerView(View view, LayoutInflater inflater, ViewGroup container) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // The scroll helper from the app controller is attached before the adapter, with null as
        // its argument.
        recyclerView.addOnScrollListener(appController.createRecyclerScrollHelper(null));
        LinearLayoutManager layoutManager = new LinearLayoutManager(homeActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MixedFeedAdapter(appController, new ArrayList<>());
        adapter.setHomeMode(true);
        recyclerView.setAdapter(adapter);
        // Must come after the adapter is created, because it sets the listener on that adapter.
        setupAdapterListener();
        initEmptyView(inflater, recyclerView, this);
        setupLoginView(inflater, container, view);
        // Kept for refreshAdapter, which shows it when there are no contact rows and no favorites.
        emptyMessage = resources.getString(R.string.list_empty);
    }

    private void loadOfficials() {
        // Skips the request while one is running or while officials are marked as loaded.
        if (loadingOfficials || officialsLoaded) return;

        loadingOfficials = true;
        ContactSuggestHelper.getInstance(appController).loadContacts(new ContactSuggestHelper.ContactsCallback() {
            @Override
            public void onContactsLoaded(List<AvatarModel> models) {
                loadingOfficials = false;
                officials = new CopyOnWriteArrayList<>(models);
                officialsLoaded = true;
                // Friends are requested only after officials load; on error officialsLoaded stays
                // false, so the next call retries.
                appController.getStrangerManager().loadSocialRequests(1, false, dataListener);
            }

            @Override
            public void onError(String message) {
                loadingOfficials = false;
            }
        });
    }

    private void setupAdapterListener() {
        // Routes the adapter's item events to contact actions. Each override calls super first,
        // then acts on the item.
        adapter.setListener(new DefaultItemEventListener() {
            private void onDeleteItemSelected(View anchorView, Object clickItem, int position) {
                Contact contact = (Contact) clickItem;
                String number = contact.getContactId();
                showDeleteContactDialog(number);
            }

            @Override
            public void onItemCreated(Object item) {
                super.onItemCreated(item);
                ContactSuggestHelper.getInstance(appController).onItemClick(homeActivity, item);
            }

            @Override
            public void onItemBound(Object item) {
                super.onItemBound(item);
                // Only Contact rows with a non-null id get the popup, which has a single delete
                // entry that leads to the confirm dialog.
                if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    if (contact.getContactId() != null) {
                        MenuItem itemMenu = new MenuItem(resources.getString(R.string.del_contact), -1, contact, 100);
                        ArrayList<MenuItem> listDeleteItem = new ArrayList<>();
                        listDeleteItem.add(itemMenu);
                        PopupManager.getInstance().showMenuDialog(homeActivity, contact.getName(), listDeleteItem, (anchorView, clickItem, position) -> {
                            onDeleteItemSelected(anchorView, clickItem, position);
                        });
                    }
                }
            }

            @Override
            public void onItemAttached(Object item) {
                super.onItemAttached(item);
                ContactSuggestHelper.getInstance(appController).onActionClick(homeActivity, item);
            }

            @Override
            public void onItemDetached(Object item) {
                super.onItemDetached(item);
                ContactSuggestHelper.getInstance(appController).onItemClick(homeActivity, item);
            }

            @Override
            public void onItemAnimated(Object item) {
                super.onItemAnimated(item);
                ContactSuggestHelper.getInstance(appController).callUser(homeActivity, item);
            }

            @Override
            public void onItemFocused(Object item) {
                super.onItemFocused(item);
                if (item instanceof Contact) {
                    Contact c = (Contact) item;
                    // Opens the invite prompt with the contact's name and number.
                    InviteFriendHelper.getInstance().showRecommendInvite(appController, homeActivity, c.getName(), c.getNumber(), false);
                }
            }

            @Override
            public void onItemHovered(Object item) {
                super.onItemHovered(item);
                if (item instanceof Contact) {
                    // Starts a video call to the contact through the call manager, which checks
                    // permissions first.
                    appController.getCallManager().startVideoCallWithPermission(homeActivity, (Contact) item, false);
                }
            }
        });
    }

    private void buildListItems() {
        List<Object> list = new ArrayList<>();

        if (officials != null && !officials.isEmpty()) {
            list.add(new Contact(null, resources.getString(R.string.menu_officials), 1));
            list.add(new ItemList(officials));
            list.add(new DividerItem());
        }

        // The friends section is left out while the app controller reports remote revision review.
        if (!appController.isRemoteRevisionReview() && (friends != null && !friends.isEmpty())) {
            list.add(new Contact(null, resources.getString(R.string.social_tab_friend), 2));
            list.add(new ItemListHolder(friends));
            list.add(new DividerItem());
        }

        // Favorites count only when contacts are non-empty, the same condition onPostExecute uses
        // before adding the favorites block.
        int favoritesCount = favorites != null && contacts != null && !contacts.isEmpty() ? favorites.size() : 0;
        // The favorites block is a header, the favorites and a divider. Example: 3 favorites
        // occupy indexes 0 to 4, so the new sections go in at 3+2=5. With no favorites, the offset
        // is 0 and the sections go above the contacts header.
        int savedOffset = favoritesCount > 0 ? favoritesCount + 2 : 0;
        contactItems.addAll(savedOffset, list);
        refreshAdapter();
    }

    private void refreshAdapter() {
        adapter.replaceItems(contactItems);
        adapter.notifyDataSetChanged();
        // The empty message is shown only when there are no rows and no favorites; otherwise the
        // placeholder is hidden.
        if ((contactItems == null || contactItems.isEmpty())
                && (favorites == null || favorites.isEmpty())) {
            showEmptyMessage(emptyMessage);
        } else {
            hideEmptyView();
        }
    }

    /**
     * Every paging callback reloads through the same path; its arguments are ignored.
     */
    @Override
    public void onLoadStarted() {
        reloadDataIfVisible();
    }

    @Override
    public void onPageChanged(int page) {
        reloadDataIfVisible();
    }

    @Override
    public void onPageLoaded(ArrayList<Contact> contacts) {
        reloadDataIfVisible();
    }

    @Override
    public void onLoadFailed() {
        reloadDataIfVisible();
    }

    private void reloadData() {
        if (appController.getAccountBusinessSafe().isAnonymousLogin()) {
            return;
        }
        Logger.d(TAG, "reloadDataAsyncTask");
        // A running task is cancelled first. A cancelled AsyncTask does not run onPostExecute, so
        // only the newest task rebuilds the list.
        if (reloadTask != null) {
            reloadTask.cancel(true);
            reloadTask = null;
        }
        reloadTask = new LoadContactsTask();
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        reloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setPageStateVisible(boolean v) {
        Logger.d(TAG, "onPageStateVisible: " + v);
        this.pageStateVisible = v;
        // Needs the view to exist and data to be ready. The first time, it does a full reload; if
        // contacts are loaded but friends never arrived, it restarts only the officials and
        // friends chain.
        if (recyclerView != null && v && appController.isDataReady()) {
            if (contactItems == null) {
                reloadData();
            } else if (friends == null) {
                loadOfficials();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        homeActivity = (HomeActivity) activity;
        appController = (ApplicationController) homeActivity.getApplication();
        resources = homeActivity.getResources();
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Only the view-all control is handled, and it opens home tab 3.
        switch (v.getId()) {
            case R.id.tvViewAll:
                NavigationHelper.navigateToHomeTab(homeActivity, 3);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pageStateVisible = savedInstanceState.getBoolean("PageStateVisible", false);
        }
        // Guarded so a second onCreate does not register twice; unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        setupRecyclerView(rootView, inflater, container);
        // The presence and sync listeners follow the view lifetime: they are added here and
        // removed in onDestroyView.
        ListenerHub.getInstance().addPresenceListener(this);
        ListenerHub.getInstance().addSyncRequestListener(this);
        if (pageStateVisible && appController.isDataReady()) {
            reloadData();
        }
        // Anonymous sessions get no data, because reloadData returns early, so the empty
        // placeholder is hidden rather than shown.
        if (appController.getAccountBusinessSafe().isAnonymousLogin()) {
            hideEmptyView();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the task stops its onPostExecute from touching the adapter and views after
        // they are gone.
        if (reloadTask != null) {
            reloadTask.cancel(true);
            reloadTask = null;
        }
        ListenerHub.getInstance().removeSyncRequestListener(this);
        ListenerHub.getInstance().removePresenceListener(this);
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "OnPause");
        super.onPause();
    }

    /**
     * Delivered on the main thread; the event only produces a log entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadDataHomeContactEvent(ReloadDataEvent event) {
        Logger.i(TAG, "onReloadDataHomeContactEvent: ");
    }

    @Override
    protected String getImpressionCategory() {
        return "Contacts";
    }

    @Override
    public void onResume() {
        Logger.d(TAG, "OnResume");
        // A loading indicator is shown while app data is not ready, except for anonymous sessions.
        if (!appController.isDataReady() && !appController.getAccountBusinessSafe().isAnonymousLogin()) {
            showLoading();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PageStateVisible", pageStateVisible);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.d(TAG, "setUserVisibleHint: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        setPageStateVisible(isVisibleToUser);
        if (isVisibleToUser) {
            updateScrollState();
        }
    }

    @Override
    public void onSyncRequested() {
        Logger.d(TAG, "load data complate");
        // Sync requests reload only when the page is visible.
        if (pageStateVisible) {
            reloadData();
        }
    }

    @Override
    public void onRetryClick() {
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Empty marker event, delivered to onReloadDataHomeContactEvent.
     */
    public static class ReloadDataEvent {}

    private class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            ContactManager contactBusiness = appController.getContactBusiness();
            // Loads all contacts only if the contact manager has not loaded them yet.
            if (!contactBusiness.isContactsLoaded()) {
                contactBusiness.loadAllContacts();
            }

            // Written on the background thread and read in onPostExecute, which AsyncTask runs on
            // the UI thread after this returns.
            contacts = contactBusiness.getContactList();
            favorites = contactBusiness.getFavoriteList();
            Logger.d(TAG, "listFavorites: " + (favorites != null ? favorites.size() : "null"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            hideEmptyView();
            // The list object is reused and cleared, so the officials and friends sections are
            // dropped here and added back by the loadOfficials chain.
            if (contactItems == null) {
                contactItems = new ArrayList<>();
            } else {
                contactItems.clear();
            }
            if (contacts != null && !contacts.isEmpty()) {
                // A first entry with no id, or one titled with the contacts label, is treated as a
                // header and removed before a fresh one is added, so repeated runs keep a single
                // header.
                if (contacts.get(0).getContactId() == null
                        || resources.getString(R.string.menu_contacts).equals(contacts.get(0).getName())) {
                    contacts.remove(0);
                }
                Contact header = new Contact(null, resources.getString(R.string.menu_contacts), 5);
                contacts.add(0, header);
                contactItems.addAll(contacts);
            }
            // Example: 2 favorites and contacts [header, A, B] give [favHeader, F1, F2, header, A,
            // B]. Its size, 6, is greater than 2, so a divider goes in at index 3, after the last
            // favorite.
            if (favorites != null && favorites.size() > 0 && contacts != null && contacts.size() > 0) {
                Contact header = new Contact(null, resources.getString(R.string.list_favorite), -1);
                contactItems.add(0, header); // index 0 favorite header
                contactItems.addAll(1, favorites); // index 1 to favorite item
                if (contactItems.size() > favorites.size()) {
                    contactItems.add(favorites.size() + 1, new DividerItem());
                }
            }
            refreshAdapter();
            // Runs after the list is shown, and returns immediately if officials are already
            // loading or marked as loaded.
            loadOfficials();
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            // The adapter is null only before onCreateView, and then a loading indicator is shown.
            if (adapter == null) {
                showLoading();
            }
            super.onPreExecute();
        }
    }
}
