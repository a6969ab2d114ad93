/*
 * Builds the settings drawer for a single chat thread. It looks the thread up by id, shows or
 * hides the header rows according to the thread type, and fills a RecyclerView with the admin and
 * member contacts, with a header view above them and a footer view below. Taps on the header rows
 * and choices in the popup menus do one of two things: they change per-thread settings directly
 * (notifications, hidden state, encryption), or they start AsyncTasks on the thread manager to
 * rename, change admins, kick, leave, make private or delete. Results go back to the hosting
 * activity through MessageSettingCallback. onAttach must run before any other method, because it
 * sets chatActivity and app. Listener registration and the first reload wait until app data is
 * ready, and onPause drops the handler and cancels any member load still running.
 */
package com.jalrolix.mocha.fragment.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.AppSettings;
import app.chat.ChatManager;
import app.chat.ContactManager;
import app.chat.ErrorMessages;
import app.chat.NumberList;
import app.listener.FilterListener;
import app.listener.ItemViewListener;
import app.listener.PagingListener;
import app.listener.SyncRequestListener;
import app.listener.TagListener;
import app.media.model.message.MessageConstants;
import app.util.Logger;
import app.xmpp.ApiResponse;

import com.bumptech.glide.load.engine.GlideException;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.activity.SearchMessageActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.adapter.ContactListAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.BlockItem;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.helper.bplus.GroupAction;
import com.jalrolix.mocha.network.file.UploadListener;
import com.jalrolix.mocha.network.file.UploadRequest;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog2;
import com.jalrolix.mocha.ui.dialog.DismissListener;
import com.jalrolix.mocha.ui.dialog.EditTextDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;
import com.jalrolix.mocha.v5.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own listener for load, tag, sync, item-view and filter callbacks, and also handles
 * view clicks. onResume and onSyncRequested register it with ListenerHub and the thread manager,
 * and onPause removes it. Menu and alert dialogs report back through onViewItemSelected, which
 * switches on the numeric id given when each dialog was built.
 */
public class MessageSettingFragment extends Fragment implements
        PagingListener, TagListener, SyncRequestListener, ItemViewListener, FilterListener, View.OnClickListener {

    private final String TAG = MessageSettingFragment.class.getSimpleName();
    private TextView showFullMemberText, groupNameText, adminsTitle, makeAdminTitle, addFriendText,
            avatarText, contactAvatarText, hiddenThreadText;
    private EllipsisTextView contactNameText, contactStatusText;
    private RoundedImageView threadAvatar, contactAvatar;
    private RecyclerView mRecyclerView;
    private RelativeLayout searchLayout, imageLayout, blockLayout, backgroundLayout, silentLayout,
            createPollLayout, groupProfileLayout, addFriendLayout,
            contactInfoLayout, leaveLayout, deleteMsgLayout, documentLayout, privateLayout, hiddenThreadLayout;
    private Button addFriendButton;
    private ImageView backgroundImage, avatarEditIcon, backButton, hiddenThreadIcon;
    private SwitchButton blockSwitch, silentSwitch, privateSwitch, encryptSwitch;
    private View headerView, footerView;
    private View groupAvatarView, groupNameView, avatarGroupView;
    /**
     * Created on the first setMemberList call, together with headerFooterAdapter and the header
     * and footer rows. Later calls only replace its contact list and refresh it.
     */
    private ContactListAdapter friendAdapter;
    private HeaderFooterAdapter headerFooterAdapter;
    private ApplicationController app;
    private ChatActivity chatActivity;
    private NumberList blockBusiness;
    private Resources resources;
    private LayoutInflater inflater;
    private ChatManager messageBusiness;
    private ContactManager contactBusiness;
    /**
     * Created in onResume and set to null in onPause. Runnables posted to it run on the main
     * thread, which is where the listener callbacks move their view updates.
     */
    private Handler handler;
    /**
     * Points to this fragment only between onResume and onPause. It is passed to the confirm
     * dialogs so their choice comes back to onViewItemSelected.
     */
    private ItemViewListener currentListener;
    /**
     * Replaced on every reloadComponentViews by a fresh lookup of threadId. setThread and a
     * restore in onCreateView also set it.
     */
    private ThreadModel thread;
    /**
     * The last list delivered by FriendListTask. setupBroadcastLayout shows it at once while a new
     * load runs.
     */
    private ArrayList<Contact> friendList;
    /**
     * Comes from the "id" argument, or from saved state under the same key. onSaveInstanceState
     * writes it back.
     */
    private int threadId;
    /**
     * Holds at most one running load. reloadMemberList and onPause cancel the current task before
     * it is replaced or dropped, so a stale result never reaches onPostExecute.
     */
    private FriendListTask friendListTask;
    /**
     * The host activity, cast in onAttach and cleared in onDetach. Methods that call it without a
     * null check assume the fragment is still attached.
     */
    private MessageSettingCallback listener;
    private RelativeLayout encryptLayout;

    /**
     * When false, the member part of the list is cut to five entries. The show-full footer sets it
     * to true, and each reloadComponentViews resets it to false.
     */
    private boolean isFullMemberShown = false;
    /**
     * Written by buildMemberList on a background thread. FriendListTask copies it inside the lock
     * and writes it back on the main thread before updateMoreButtons reads it.
     */
    private boolean hasMoreMembers = false;
    /**
     * True only for a type 1 thread whose admin list is empty. In that case the make-admin title
     * is shown, and a tap on it makes the current user an admin.
     */
    private boolean isAdminVisible = false;
    /**
     * Set to true at the end of onResume and not reset anywhere in this class. refreshIfViewReady
     * does nothing until it is true.
     */
    private boolean isViewReady = false;
    /**
     * Makes the private switch's checked-change listener ignore changes made in code, so only user
     * changes reach the server.
     */
    private boolean isPrivateSwitchSyncing = false;

    /**
     * Header for thread type 3. It shows the contact info row with the thread name, a fixed status
     * string and a small avatar looked up by the thread's draft text. The list is emptied, and
     * reloadMemberList loads nothing for this type, so the list stays empty.
     */
    private void setupRoomLayout() {
        groupProfileLayout.setVisibility(View.GONE);
        contactInfoLayout.setVisibility(View.VISIBLE);
        addFriendLayout.setVisibility(View.VISIBLE);
        addFriendText.setText(resources.getString(R.string.add_friend_chat_group));
        addFriendButton.setText(resources.getString(R.string.add_friend_to_room));
        createPollLayout.setVisibility(View.GONE);
        silentLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.GONE);
        blockLayout.setVisibility(View.GONE);
        privateLayout.setVisibility(View.GONE);
        documentLayout.setVisibility(View.GONE);
        adminsTitle.setVisibility(View.GONE);
        makeAdminTitle.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        leaveLayout.setVisibility(View.GONE);
        deleteMsgLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);

        contactNameText.setText(thread.getThreadName());
        contactStatusText.setText(resources.getString(R.string.music_room));
        // getDimension returns pixels as a float, and the cast drops the fraction.
        int size = (int) resources.getDimension(R.dimen.avatar_small_size);
        // The thread's draft text is the key used here for the avatar lookup. The same value is
        // the key for the group avatar upload and is the target of the notifications sent from
        // this class.
        AvatarModel avatarModel = app.getContactDataManager().getAvatarModel(thread.getDraftText());
        app.getCacheManager().setContactAvatarSmall(contactAvatar, size, avatarModel.getImageUrl(), avatarModel, false);
        // Passing null gives an empty list, and the first call also builds the adapter, the header
        // and the footer.
        setMemberList(null);
        reloadMemberList();
    }

    /**
     * Runs once, when setMemberList first creates the adapter, so the item listener and the scroll
     * listener are not added twice.
     */
    private void setupListeners() {
        adapterListener();
        mRecyclerView.addOnScrollListener(app.getScrollListener(null));
    }

    /**
     * A tap opens the member menu for group threads and type 4 threads, and opens the contact's
     * profile for other types. A long press acts only for type 4. Rows whose contact or contact id
     * is null, and any tap while thread is null, are ignored.
     */
    private void adapterListener() {
        friendAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                Contact contact = (Contact) object;
                if (thread != null && contact != null && contact.getId() != null) {
                    if (thread.isGroup()) {
                        showMemberMenu(contact);
                    } else if (thread.getThreadType() == 4) {
                        showMemberMenu(contact);
                    } else {
                        openContactProfile(contact);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object object) {
                Contact contact = (Contact) object;
                if (thread != null && contact != null && contact.getId() != null) {
                    if (thread.getThreadType() == 4) {
                        showMemberMenu(contact);
                    }
                }
            }
        });
    }

    /**
     * For a thread where isGroup is true, the private row is shown and its switch is set from
     * hasActiveState without sending anything. For other threads the row is hidden, and the avatar
     * edit icon appears only when hasActiveState is false. This matches the condition under which
     * the group avatar click opens the avatar menu.
     */
    private void updatePrivateSetting() {
        if (thread.isGroup()) {
            privateLayout.setVisibility(View.VISIBLE);
            setPrivateSwitchSilently(thread.hasActiveState());
            avatarEditIcon.setVisibility(View.VISIBLE);
        } else {
            privateLayout.setVisibility(View.GONE);
            if (thread.hasActiveState()) {
                avatarEditIcon.setVisibility(View.GONE);
            } else {
                avatarEditIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The flag is named isOnlyAdmin here but reaches PrivateGroupTask as isPrivate. On failure,
     * that task turns the switch back silently.
     */
    private void setPrivateGroup(boolean isOnlyAdmin) {
        new PrivateGroupTask(thread, isOnlyAdmin).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The flag is cleared as soon as setChecked returns. This relies on the switch calling its
     * checked-change listener inside setChecked; a listener called later would see the flag
     * already false and send a request.
     */
    private void setPrivateSwitchSilently(boolean checked) {
        isPrivateSwitchSyncing = true;
        privateSwitch.setChecked(checked);
        isPrivateSwitchSyncing = false;
    }

    /**
     * true shows the unhide label and icon, false shows the hide label and icon. The caller works
     * this out from requestState 1.
     */
    private void updateHiddenThreadText(boolean isHidden) {
        if (isHidden) {
            hiddenThreadText.setText(chatActivity.getString(R.string.unhide_thread));
            hiddenThreadIcon.setImageResource(R.drawable.ic_chat_setting_show_thread);
        } else {
            hiddenThreadIcon.setImageResource(R.drawable.ic_chat_setting_hidden_thread);
            hiddenThreadText.setText(chatActivity.getString(R.string.hide_thread_chat));
        }
    }

    /**
     * Every clickable row and switch is sent to onClick(View), which picks the action by view id.
     * findViews must have run first, or these fields are null.
     */
    private void bindClickListeners() {
        groupNameView.setOnClickListener(this);
        groupAvatarView.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        contactInfoLayout.setOnClickListener(this);
        createPollLayout.setOnClickListener(this);
        blockLayout.setOnClickListener(this);
        silentLayout.setOnClickListener(this);
        silentSwitch.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        makeAdminTitle.setOnClickListener(this);

        showFullMemberText.setOnClickListener(this);
        leaveLayout.setOnClickListener(this);
        deleteMsgLayout.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        privateLayout.setOnClickListener(this);

        // The click on the switch itself does nothing in onClick. The actual change is handled by
        // the checked-change listener registered next.
        privateSwitch.setOnClickListener(this);
        // The checked-change listener is what sends the private-group change to the server. Any
        // setChecked on this switch outside setPrivateSwitchSilently also starts a PrivateGroupTask.
        privateSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton compoundButton, boolean b) {
                // b is the new checked state. It is sent as the private flag unless the change
                // came from setPrivateSwitchSilently.
                if (!isPrivateSwitchSyncing) {
                    setPrivateGroup(b);
                }
            }
        });
        blockSwitch.setOnClickListener(this);
        documentLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        hiddenThreadLayout.setOnClickListener(this);
        encryptLayout.setOnClickListener(this);
        encryptSwitch.setOnClickListener(this);
    }

    /**
     * Builds the long-press or tap menu for one member. The ids 199 to 202 and 197 are handled in
     * onViewItemSelected. Item 197 carries the member's number string instead of the Contact, so
     * that branch casts the entry to String.
     */
    private void showMemberMenu(Contact contact) {
        ArrayList<String> admins = thread.getAddedMembers();
        String number = contact.getNumber();
        String myNumber = app.getAccountBusinessSafe().getUserNumber();

        ArrayList<MenuItem> items = new ArrayList<>();
        MenuItem itemMakeAdmin = new MenuItem(resources.getString(R.string.make_admin), -1, contact, 199);
        MenuItem itemMakeMember = new MenuItem(resources.getString(R.string.make_member), -1, contact, 200);
        MenuItem itemKickMember = new MenuItem(resources.getString(R.string.kick_member), -1, contact, 201);
        MenuItem itemView = new MenuItem(resources.getString(R.string.view_profile), -1, contact, 202);
        MenuItem itemRemoveBroadcast = new MenuItem(resources.getString(R.string.title_remove_member_broadcast), -1,
                contact.getNumber(), 197);
        // For type 4, && binds tighter than ||. Profile is offered when the member is the current
        // user, or when the contact has a user id. Example: number "A", myNumber "B", userId null
        // gives neither condition, so no profile item is added; only the remove item is added,
        // because "A" is not "B".
        if (thread.getThreadType() == 4) {
            if (!TextUtils.isEmpty(number)
                    && !TextUtils.isEmpty(myNumber)
                    && number.equals(myNumber)
                    || contact.getUserId() != null) {
                items.add(itemView);
            }
            if (!TextUtils.isEmpty(number)
                    && !TextUtils.isEmpty(myNumber)
                    && !number.equals(myNumber)) {
                items.add(itemRemoveBroadcast);
            }
        } else {
            items.add(itemView);
            if (!number.equals(myNumber)) {
                items.add(itemKickMember);
            }
            if (admins != null && admins.contains(number)) {
                items.add(itemMakeMember);
            } else {
                items.add(itemMakeAdmin);
            }
        }

        // For type 4 the list can be empty, for example when both numbers are empty and there is
        // no user id. In that case no dialog is shown.
        if (!items.isEmpty())
            PopupManager.getInstance().showMenuDialog(chatActivity, null, items, this);
    }

    /**
     * Camera (113) is listed before gallery (112). onViewItemSelected sends each choice to the
     * host callback, which gets the image.
     */
    private void showAvatarMenu() {
        ArrayList<MenuItem> items = new ArrayList<>();
        MenuItem itemAlbum = new MenuItem(resources.getString(R.string.select_from_gallery), -1, null, 112);
        MenuItem itemTakePhoto = new MenuItem(resources.getString(R.string.capture_image), -1, null, 113);
        items.add(itemTakePhoto);
        items.add(itemAlbum);
        PopupManager.getInstance().showMenuDialog(chatActivity, null, items, this);
    }

    /**
     * Id 239 reaches onViewItemSelected, which starts LeaveGroupTask. That task deletes the thread
     * locally and reports onThreadDeleted to the host.
     */
    private void confirmDeleteAllMsg() {
        Logger.info(TAG, "confirmDeleteAllMsgGroup");
        String no = resources.getString(R.string.ok);
        String yes = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.delete_all_msg_in_group);
        String msg = resources.getString(R.string.msg_delete_all_msg_in_group);
        PopupManager.getInstance().showAlertDialog(chatActivity, title, msg, no, yes, currentListener, null, 239);
    }

    /**
     * Id 198 reaches onViewItemSelected, which starts DeleteThreadTask. That task finishes
     * ChatActivity once deleteThread2 returns.
     */
    private void confirmDeleteBroadcast() {
        String no = resources.getString(R.string.ok);
        String yes = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.title_delete_broadcast);
        String msg = resources.getString(R.string.msg_delete_broadcast);
        PopupManager.getInstance().showAlertDialog(chatActivity, title, msg, no, yes, currentListener, null, 198);
    }

    /**
     * Id 129 reaches onViewItemSelected, which starts LeaveRoomTask with the current thread as its
     * parameter.
     */
    private void confirmLeaveGroup() {
        String no = resources.getString(R.string.ok);
        String yes = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.title_leave_groupchat);
        String msg = resources.getString(R.string.msg_leave_group);
        PopupManager.getInstance().showAlertDialog(chatActivity, title, msg, no, yes, currentListener, null, 129);
    }

    private void updateBlockState(String threadDisplayName) {
        app.getBlockBusiness().contains(threadDisplayName);
    }

    /**
     * Reads the two flags last written back by FriendListTask, or by buildMemberList when it runs
     * on this thread. Call it only after a member load has set them.
     */
    private void updateMoreButtons() {
        if (isAdminVisible)
            makeAdminTitle.setVisibility(View.VISIBLE);
        else
            makeAdminTitle.setVisibility(View.GONE);

        if (hasMoreMembers) {
            showFullMemberText.setVisibility(View.VISIBLE);
        } else {
            showFullMemberText.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the per-thread notification state, then calls the layout setup for the thread type
     * (0 to 4). Any other type hides every optional row and empties the list. The hidden-thread
     * row is updated last for every type.
     */
    private void updateComponentViews() {
        // A checked silent switch means notifications are off, so the stored notify flag is
        // inverted here, and inverted again when the switch is clicked.
        silentSwitch.setChecked(!AppSettings.getInstance(chatActivity).isThreadNotify(threadId));
        if (thread.getThreadType() == 0) {
            setupSoloLayout();
            initEmpty();
        } else if (thread.getThreadType() == 1) {
            setupGroupLayout();
            initEmpty();
        } else if (thread.getThreadType() == 2) {
            setupOfficialLayout();
            initEmpty();
        } else if (thread.getThreadType() == 3) {
            setupRoomLayout();
        } else if (thread.getThreadType() == 4) {
            setupBroadcastLayout();
            initEmpty();
        } else {
            Logger.warn(TAG, "invalid type thread chat: " + thread.getThreadType());

            groupProfileLayout.setVisibility(View.GONE);
            contactInfoLayout.setVisibility(View.GONE);
            createPollLayout.setVisibility(View.GONE);
            silentLayout.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.GONE);
            blockLayout.setVisibility(View.GONE);
            privateLayout.setVisibility(View.GONE);
            documentLayout.setVisibility(View.GONE);
            addFriendLayout.setVisibility(View.GONE);
            adminsTitle.setVisibility(View.GONE);
            makeAdminTitle.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            leaveLayout.setVisibility(View.GONE);
            deleteMsgLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            encryptLayout.setVisibility(View.GONE);

            // always remove member list
            setMemberList(new ArrayList<Contact>());
        }

        // requestState 1 marks the thread as hidden. showUnhideDialog sets it to 0, and
        // onHideThreadChatEvent sets it to 1.
        if (thread.getRequestState() == 1) {
            updateHiddenThreadText(true);
        } else {
            updateHiddenThreadText(false);
        }
    }

    /**
     * Sets resources and inflater, which every other method uses, so it must run before any setup
     * method. Header and footer are inflated here but not attached; setMemberList adds them to the
     * RecyclerView when it first builds the adapter. Only the RecyclerView comes from parentView.
     */
    private void findViews(final View parentView, ViewGroup container) {
        resources = chatActivity.getResources();

        inflater = (LayoutInflater) chatActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        footerView = inflater.inflate(R.layout.footer_message_setting, container, false);
        headerView = inflater.inflate(R.layout.header_detail_setting, container, false);
        showFullMemberText = (TextView) footerView.findViewById(R.id.message_setting_show_full_member);
        addFriendButton = (Button) headerView.findViewById(R.id.message_setting_add_friend_btn);
        groupProfileLayout = (RelativeLayout) headerView.findViewById(R.id.message_setting_group_profile);
        contactInfoLayout = (RelativeLayout) headerView.findViewById(R.id.layout_info_contact_solo);
        addFriendLayout = (RelativeLayout) headerView.findViewById(R.id.message_setting_layout_add_friend);
        backgroundLayout = (RelativeLayout) headerView.findViewById(R.id.message_setting_background_layout);
        silentLayout = (RelativeLayout) headerView.findViewById(R.id.message_setting_slient_layout);
        blockLayout = (RelativeLayout) headerView.findViewById(R.id.message_setting_block_contact);
        createPollLayout = (RelativeLayout) headerView.findViewById(R.id.message_setting_create_poll);
        privateLayout = (RelativeLayout) headerView.findViewById(R.id.message_setting_group_private_layout);
        documentLayout = (RelativeLayout) headerView.findViewById(R.id.message_setting_group_document_layout);
        leaveLayout = (RelativeLayout) headerView.findViewById(R.id.message_setting_group_leave_layout);
        deleteMsgLayout = (RelativeLayout) headerView.findViewById(R.id.message_setting_delete_all_msg);
        searchLayout = (RelativeLayout) headerView.findViewById(R.id.message_searching_layout);
        imageLayout = (RelativeLayout) headerView.findViewById(R.id.message_setting_image_together_layout);

        silentSwitch = (SwitchButton) headerView.findViewById(R.id.message_setting_slient_checkbox);
        privateSwitch = (SwitchButton) headerView.findViewById(R.id.message_setting_group_private_checkbox);
        blockSwitch = (SwitchButton) headerView.findViewById(R.id.message_setting_block_checkbox);

        groupNameText = (TextView) headerView.findViewById(R.id.message_setting_group_name_text);
        adminsTitle = (TextView) headerView.findViewById(R.id.message_setting_title_admins);
        makeAdminTitle = (TextView) headerView.findViewById(R.id.message_setting_title_make_admin);

        addFriendText = (TextView) headerView.findViewById(R.id.tvw_add_friend);

        backgroundImage = (ImageView) headerView.findViewById(R.id.message_setting_background_image);

        groupAvatarView = headerView.findViewById(R.id.message_setting_group_avatar);
        groupNameView = headerView.findViewById(R.id.message_setting_group_name);
        threadAvatar = (RoundedImageView) headerView.findViewById(R.id.thread_avatar);
        contactAvatar = (RoundedImageView) headerView.findViewById(R.id.img_avatar_contact);
        avatarEditIcon = (ImageView) headerView.findViewById(R.id.message_setting_group_avatar_edit);
        avatarText = (TextView) headerView.findViewById(R.id.message_setting_group_avatar_text);
        contactAvatarText = (TextView) headerView.findViewById(R.id.tvw_avatar_contact);
        contactNameText = (EllipsisTextView) headerView.findViewById(R.id.tvw_contact_name);
        contactStatusText = (EllipsisTextView) headerView.findViewById(R.id.tvw_contact_status);
        backButton = (ImageView) headerView.findViewById(R.id.ab_back_btn);

        // Clears any background image the inflated layout might show.
        backgroundImage.setImageBitmap(null);

        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view);
        hiddenThreadLayout = (RelativeLayout) headerView.findViewById(R.id.rlHiddenThread);
        hiddenThreadText = (TextView) headerView.findViewById(R.id.tvHiddenThread);
        hiddenThreadIcon = (ImageView) headerView.findViewById(R.id.ivHiddenThread);
        // Encrypt feature
        encryptLayout = (RelativeLayout) headerView.findViewById(R.id.rlEncryptMsg);
        encryptSwitch = (SwitchButton) headerView.findViewById(R.id.tgbEncryptMsg);

        avatarGroupView = headerView.findViewById(R.id.rlAvatarGroup);


        // These rows take their pressed and focused look from their child views, so a tap on a
        // switch also highlights the row.
        backgroundLayout.setAddStatesFromChildren(true);
        blockLayout.setAddStatesFromChildren(true);
        createPollLayout.setAddStatesFromChildren(true);
        contactInfoLayout.setAddStatesFromChildren(true);
        silentLayout.setAddStatesFromChildren(true);
        privateLayout.setAddStatesFromChildren(true);

        // Search and the hidden-thread row start visible for every thread type; the layout setup
        // methods do not change them.
        searchLayout.setVisibility(View.VISIBLE);
        hiddenThreadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on FriendListTask's background thread under the fragment lock. It returns the admin
     * contacts, then a title row, then the members. Example for type 1 with admins [A] and members
     * [A, B, C, me]: the member set becomes {B, C}, the list is [A, title, B, C] (plus a self row
     * when isGroup is false), isAdminVisible is false and hasMoreMembers is false.
     */
    private ArrayList<Contact> buildMemberList(boolean isFull) {
        if (thread == null) {
            return new ArrayList<>();
        }

        // A disabled thread gets an empty list, and both flags are cleared so the footer and the
        // make-admin title are hidden.
        if (!thread.isEnabled()) {
            isAdminVisible = false;
            hasMoreMembers = false;
            return new ArrayList<>();
        }

        String myNumber = app.getAccountBusinessSafe().getUserNumber();
        ArrayList<Contact> contactList = new ArrayList<>();
        ArrayList<String> admins = thread.getAddedMembers();
        ArrayList<String> members = thread.getMembers();
        int threadType = thread.getThreadType();

        if (admins == null) {
            admins = new ArrayList<>();
        }

        if (members == null) {
            members = new ArrayList<>();
        }

        // The sets drop duplicate numbers. HashSet order is undefined, so members may come back in
        // a different order than in the thread.
        HashSet<String> adminSet = new HashSet<>(admins);
        HashSet<String> memberSet = new HashSet<>(members);

        // remove admins from members
        memberSet.removeAll(adminSet);

        // Only type 1 removes the current user from the member part. The self row below is then
        // added back only when isGroup is false.
        if (threadType == 1)
            memberSet.remove(myNumber);

        ArrayList<Contact> adminContacts;

        // With admins present, the make-admin title is hidden. With none, it is shown only for
        // type 1, which lets the user claim admin.
        if (!adminSet.isEmpty()) {
            adminContacts = contactBusiness.getContactsByNumbers(new ArrayList<>(adminSet));
            contactList.addAll(adminContacts);
            isAdminVisible = false;
        } else
            isAdminVisible = threadType == 1;

        ArrayList<Contact> memberContacts = contactBusiness.getContactsByNumbers(new ArrayList<>(memberSet));

        List<Contact> displayMembers = memberContacts;

        // A placeholder contact for the current user, marked with type "-2" and holding only the
        // number, is put first in the member list.
        if (threadType == 1 && !thread.isGroup()) {
            Contact myself = new Contact();
            myself.setNumber(myNumber);
            myself.setType("-2");
            memberContacts.add(0, myself);
        }

        // Example: 8 member contacts with isFull false gives the first 5 and sets hasMoreMembers,
        // which shows the show-full text. subList is a view of memberContacts, so the title row
        // added below is also inserted into that list.
        if (!isFull && memberContacts.size() > 5) {
            displayMembers = memberContacts.subList(0, 5);
            hasMoreMembers = true;
        } else {
            hasMoreMembers = false;
        }

        // build all friends
        if (!displayMembers.isEmpty()) {
            // The title row is a Contact with a null type whose name holds the heading. Type 4
            // uses a fixed heading; the others add a count from getFriendTitle.
            Contact friendTitle = new Contact();
            if (threadType == 4) {
                friendTitle.setName(resources.getString(R.string.list_members_broadcast));
            } else {
                friendTitle.setName(getFriendTitle());
            }
            friendTitle.setType(null);
            displayMembers.add(0, friendTitle);
            contactList.addAll(displayMembers);
        }

        return contactList;
    }

    // get admin title
    private String getAdminTitle() {
        String adminTitle;
        if (thread.getAddedMembers() != null) {
            adminTitle = resources.getString(R.string.title_admin_list) + " (" + thread.getAddedMembers().size() + ")";
        } else {
            adminTitle = resources.getString(R.string.title_admin_list);
        }
        return adminTitle;
    }

    // get friend title
    private String getFriendTitle() {
        int adminCount = 0;
        if (thread.getAddedMembers() != null) {
            adminCount = thread.getAddedMembers().size();
        }
        return resources.getString(R.string.friend_list) + " (" + (thread.getMembers().size() - adminCount + 1) + ")";
    }

    /**
     * Names are trimmed and limited to 30 characters by the dialog. With no network, only an info
     * dialog is shown. Type 1 renames through RenameGroupTask in the background, type 4 calls
     * renameBroadcast directly, and other types do nothing.
     */
    private void showRenameDialog(String dialogTitle, String hint) {
        EditTextDialog dialog = new EditTextDialog(chatActivity, true);
        dialog.setCheckChanged(true);
        dialog.setSelectAllOnShow(true);
        dialog.setDialogTitle(dialogTitle);
        dialog.setMessage(null);
        dialog.setDefaultText(hint);
        dialog.setMaxLength(30);
        dialog.setNegativeText(resources.getString(R.string.exit));
        dialog.setPositiveText(resources.getString(R.string.save));
        dialog.setPositiveCallback(new ValueCallback3<String>() {
            @Override
            public void onValue(String newName) {
                newName = newName.trim();
                if (NetworkUtils.isNetworkConnected(chatActivity)) {
                    if (thread != null && thread.getThreadType() == 1)
                        new RenameGroupTask(thread, newName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else {
                        if (thread != null && thread.getThreadType() == 4)
                            messageBusiness.renameBroadcast(newName, thread);
                    }
                } else {
                    chatActivity.showInfoDialog(resources.getString(R.string.error_internet_disconnect), null);
                }
            }
        });
        // Hides the soft keyboard after the edit dialog closes, whichever button closed it.
        dialog.setOnDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                chatActivity.hideKeyboardDelayed();
            }
        });
        dialog.show();
    }

    /**
     * The "id" argument is read back in onActivityCreated. It takes priority there over any saved
     * state.
     */
    public static MessageSettingFragment newInstance(int thread_id) {
        MessageSettingFragment messageSettingFragment = new MessageSettingFragment();
        Bundle args = new Bundle();
        args.putInt("id", thread_id);
        messageSettingFragment.setArguments(args);
        return messageSettingFragment;
    }

    /**
     * Fills the avatar-change notification text with the "you" string and sends it to the thread's
     * draft-text target with the new image path. It then tells thread listeners that the thread
     * changed. updateAvatarRemote calls it whether or not the bitmap loaded.
     */
    private void sendAvatarChangedMessage(String imagePath) {
        chatActivity.dismissLoadingDialog();
        String myNumber = app.getAccountBusinessSafe().getUserNumber();
        String msg = app.getResources().getString(R.string.msg_noti_change_avatar_group);
        msg = String.format(msg, app.getResources().getString(R.string.you));
        Date date = new Date();
        app.getThreadManager().sendNotification(
                app,
                thread,
                "packetId-leave-111",
                thread.getDraftText(),
                myNumber,
                msg,
                org.jivesoftware.smack.packet.Message.SubType.groupAvatar,
                date.getTime(),
                imagePath,
                GroupAction.changeAvatar.name());
        app.getThreadManager().notifyThreadFlagChanged(thread);
    }

    /**
     * The state is sent only while the XMPP connection is up. On success the switch shows state ==
     * 1 and the activity is told. Offline, the switch is set to the opposite of the requested
     * state. Example: tapping the switch on calls this with 1; offline it becomes unchecked again.
     */
    private void setEncryptMsg(int state) {
        if (thread == null) {
            chatActivity.showMessage(chatActivity.getString(R.string.e601_error_but_undefined));
        }
        boolean isConnected = app.getXmppManager().isConnected();
        if (isConnected) {
            app.getThreadManager().sendE2eStatus(state, thread);
            encryptSwitch.setChecked(state == 1);
            chatActivity.onEncryptChanged();
        } else {
            chatActivity.showMessage(chatActivity.getString(R.string.e604_error_connect_server));
            encryptSwitch.setChecked(state != 1);
        }
    }


    /**
     * Checks are made in order: the current user's own number opens the user's own profile; a user
     * id opens the contact profile; a cached stranger entity goes to onStickerSent; otherwise a
     * stranger record is inserted if none exists, and a chat with the number is requested.
     */
    private void openContactProfile(Contact contact) {
        String myNumber = app.getAccountBusinessSafe().getUserNumber();
        String number = contact.getNumber();
        if (myNumber != null && myNumber.equals(number)) {
            NavigationHelper.openMyProfile(chatActivity);
            return;
        }
        if (contact.getUserId() != null) {
            listener.onContactProfile(contact.getUserId());
        } else {
            ContactEntity contactEntity = app.getStrangerManager().getContactEntity(number);

            if (contactEntity != null) {
                listener.onStickerSent(contactEntity, null, null);
            } else {
                StrangerInfo strangerInfo = contactBusiness.getStrangerByNumber(number);

                if (strangerInfo == null) {
                    contactBusiness.insertStranger(contact, false);
                }

                listener.onChatRequested(number);
            }
        }
    }

    /**
     * With a saved PIN, the settings screen opens directly with fragment 22. Without one, a
     * confirm dialog leads to fragment 21 so a PIN can be set first.
     */
    private void showHideThreadDialog(boolean hasPin) {
        Intent intent;
        if (hasPin) {
            intent = new Intent(chatActivity, SettingActivity.class);
            intent.putExtra("fragment", 22);
            chatActivity.startActivityOptional(intent, true);
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(chatActivity, true);
        dialog.setMessage(chatActivity.getString(R.string.msg_popup_hide_thread_chat));
        dialog.setPositiveText(chatActivity.getString(R.string.set_pin));
        dialog.setTitleText(chatActivity.getString(R.string.hide_thread_chat));
        dialog.setNegativeText(chatActivity.getString(R.string.cancel));
        dialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object model) {
                Intent intent = new Intent(chatActivity, SettingActivity.class);
                intent.putExtra("fragment", 21);
                chatActivity.startActivityOptional(intent, true);
            }
        });
        dialog.show();
    }

    /**
     * On confirm, requestState goes back to 0, the thread is saved asynchronously, and the row
     * switches to the hide label without a full reload.
     */
    private void showUnhideDialog() {
        if (thread == null) {
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(chatActivity, true);
        dialog.setTitleText(chatActivity.getString(R.string.confirm));
        String message = String.format(chatActivity.getString(R.string.msg_popup_unhide_thread_with), thread.getThreadName());
        dialog.setMessage(message);
        dialog.setPositiveText(chatActivity.getString(R.string.ok));
        dialog.setNegativeText(chatActivity.getString(R.string.cancel));
        dialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object model) {
                thread.setRequestState(0);
                app.getThreadManager().saveThreadAsync2(thread);
                updateHiddenThreadText(false);
            }
        });
        dialog.show();
    }

    /**
     * Loads members only for types 1 and 4; other types keep whatever setMemberList last set. Any
     * running task is cancelled first, so under AsyncTask rules its onPostExecute does not run and
     * an older result cannot replace a newer one.
     */
    private void reloadMemberList() {
        if (thread == null) return;

        if (thread.getThreadType() == 1) {
            adminsTitle.setVisibility(View.VISIBLE);
            adminsTitle.setText(getAdminTitle());
            if (friendListTask != null) {
                friendListTask.cancel(true);
                friendListTask = null;
            }
            friendListTask = new FriendListTask(isFullMemberShown);
            friendListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (thread.getThreadType() == 4) {
            adminsTitle.setVisibility(View.GONE);
            if (friendListTask != null) {
                friendListTask.cancel(true);
                friendListTask = null;
            }
            friendListTask = new FriendListTask(isFullMemberShown);
            friendListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows a processing dialog and sends one block-list change. When the request fails, or the
     * server answers with anything other than code 200 or unreadable JSON, the switch goes back to
     * !toState. On code 200 the local block list is updated, and a notification message about the
     * change is inserted into the thread.
     */
    private void blockContact(final String threadDisplayName, final boolean toState, final String blockOfficer) {
        ArrayList<BlockItem> items = new ArrayList<>();
        BlockItem item = new BlockItem(threadDisplayName, toState ? 1 : 0);
        items.add(item);
        chatActivity.showDialogOnUi("", resources.getString(R.string.processing), true);
        SocialApi.getInstance(app).setBlockList(items, new SocialApi.SetBlockCallback() {
            @Override
            public void onError(int errorCode) {
                chatActivity.dismissLoadingDialog();
                String toatMsg;
                // An error code of -2 gets the disconnected message; every other code gets the
                // generic error.
                if (errorCode == -2) {
                    toatMsg = resources.getString(R.string.error_internet_disconnect);
                } else {
                    toatMsg = resources.getString(R.string.e601_error_but_undefined);
                }
                blockSwitch.setChecked(!toState);
                chatActivity.showInfoDialog(toatMsg, null);
            }

            @Override
            public void onResponse(String response) {
                chatActivity.dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Only code 200 counts as success. The message text uses the thread name,
                    // while the block list is keyed by the display name.
                    if (code == 200) {
                        String contentMsg;
                        if (toState) {
                            contentMsg = String.format(resources.getString(R.string.msg_block_success), thread.getThreadName());
                            blockBusiness.add(threadDisplayName);
                        } else {
                            contentMsg = String.format(resources.getString(R.string.msg_unblock_success), thread.getThreadName());
                            blockBusiness.remove(threadDisplayName);
                        }
                        ChatMessage2 message = messageBusiness.createNotificationMessage(contentMsg,
                                threadDisplayName,
                                app.getAccountBusinessSafe().getUserNumber(),
                                thread,
                                1,
                                TimeUtils.getCurrentTime());
                        messageBusiness.insertNewMessage(message, thread);
                        updateBlockState(threadDisplayName);
                    } else {
                        blockSwitch.setChecked(!toState);
                        String toatMsg = chatActivity.getResources().getString(R.string.e601_error_but_undefined);
                        chatActivity.showInfoDialog(toatMsg, null);
                    }
                } catch (Exception e) {
                    Logger.exception(TAG, "Exception", e);
                    blockSwitch.setChecked(!toState);
                    String toatMsg = chatActivity.getResources().getString(R.string.e601_error_but_undefined);
                    chatActivity.showInfoDialog(toatMsg, null);
                }
            }
        });
    }

    /**
     * null and empty input are handled the same way, as a new empty list. The first call builds
     * the adapter, layout manager, animator, header and footer; later calls only swap contacts.
     * The admin title is hidden when the list is empty, the thread is null, there are no admins,
     * or the type is 4.
     */
    private void setMemberList(ArrayList<Contact> friendList) {
        if (friendList == null || friendList.isEmpty()) {
            friendList = new ArrayList<>();
        }

        if (friendAdapter == null) {
            friendAdapter = new ContactListAdapter(app, friendList, null, 7);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(chatActivity));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            headerFooterAdapter = new HeaderFooterAdapter(friendAdapter);
            mRecyclerView.setAdapter(headerFooterAdapter);
            // The header and footer are attached only here, with the first adapter, so they appear
            // once.
            LoadMoreHelper.addHeader(mRecyclerView, headerView);
            LoadMoreHelper.addFooter(mRecyclerView, footerView);

            setupListeners();
        } else {
            friendAdapter.setContacts(friendList);
            friendAdapter.notifyDataSetChanged();
        }
        if (friendList.size() == 0 || thread == null || thread.getAddedMembers() == null ||
                thread.getAddedMembers().isEmpty() || thread.getThreadType() == 4)
            adminsTitle.setVisibility(View.GONE);
        else
            adminsTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Only type 1 threads redraw their avatar. The call comes from onItemRated with tag 203.
     */
    private void updateAvatar() {
        if (thread.getThreadType() == 1) {
            app.getCacheManager().setThreadAvatarView(threadAvatar, avatarGroupView, thread);
        }
    }

    private void hideDocumentLayout() {
        documentLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up the business objects and the thread again by id on every call. If no thread is
     * found, it returns without touching the views. Otherwise it resets the five-member limit and
     * reapplies the whole layout.
     */
    private void reloadComponentViews() {
        contactBusiness = app.getContactBusiness();
        messageBusiness = app.getThreadManager();
        thread = messageBusiness.findThreadById2(threadId);
        if (thread == null) {
            return;
        }
        Logger.debug(TAG, "setComponentViews setting");
        isFullMemberShown = false;
        updateComponentViews();
    }

    /**
     * Header for type 4 threads: group profile, add-friend, silent, background and the footer are
     * shown, with a fixed broadcast icon. The cached friendList is shown immediately, and
     * reloadMemberList then replaces it.
     */
    private void setupBroadcastLayout() {
        groupProfileLayout.setVisibility(View.VISIBLE);
        contactInfoLayout.setVisibility(View.GONE);
        addFriendLayout.setVisibility(View.VISIBLE);
        addFriendText.setText(resources.getString(R.string.add_friend_chat_group));
        addFriendButton.setText(resources.getString(R.string.menu_add_friend));
        createPollLayout.setVisibility(View.GONE);
        silentLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.VISIBLE);
        blockLayout.setVisibility(View.GONE);
        privateLayout.setVisibility(View.GONE);
        documentLayout.setVisibility(View.GONE);
        adminsTitle.setVisibility(View.GONE);
        makeAdminTitle.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
        leaveLayout.setVisibility(View.GONE);
        deleteMsgLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);

        avatarEditIcon.setVisibility(View.GONE);
        groupNameText.setText(thread.getThreadName());
        threadAvatar.setImageResource(R.drawable.ic_broadcast_group);
        avatarText.setVisibility(View.GONE);
        setMemberList(friendList);
        reloadMemberList();
    }

    /**
     * Header for type 1 threads. An enabled thread shows the admin title, leave row and an active
     * add button. A disabled one hides them, disables the add button, and hides the show-full and
     * make-admin rows.
     */
    private void setupGroupLayout() {
        groupProfileLayout.setVisibility(View.VISIBLE);
        contactInfoLayout.setVisibility(View.GONE);
        createPollLayout.setVisibility(View.VISIBLE);
        silentLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.VISIBLE);
        blockLayout.setVisibility(View.GONE);
        addFriendLayout.setVisibility(View.VISIBLE);
        deleteMsgLayout.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.VISIBLE);
        groupAvatarView.setVisibility(View.VISIBLE);

        updatePrivateSetting();
        hideDocumentLayout();

        showFullMemberText.setText(R.string.show_full_member);
        groupNameText.setText(thread.getThreadName());
        addFriendButton.setText(resources.getString(R.string.add_friend_chat_group));
        app.getCacheManager().setThreadAvatarView(threadAvatar, avatarGroupView, thread);

        if (thread.isEnabled()) {
            adminsTitle.setVisibility(View.VISIBLE);
            adminsTitle.setText(getAdminTitle());
            leaveLayout.setVisibility(View.VISIBLE);
            addFriendButton.setEnabled(true);
            // The flags still come from the previous member load; FriendListTask calls
            // updateMoreButtons again when the new list arrives.
            updateMoreButtons();
        } else {
            adminsTitle.setVisibility(View.GONE);
            leaveLayout.setVisibility(View.GONE);
            showFullMemberText.setVisibility(View.GONE);
            makeAdminTitle.setVisibility(View.GONE);
            addFriendButton.setEnabled(false);
        }
        footerView.setVisibility(View.VISIBLE);
        // The list is emptied first so that no members from another thread show while the new list
        // loads.
        setMemberList(new ArrayList<Contact>());
        reloadMemberList();
    }

    /**
     * Header for type 2 threads: it shows the contact info row, silent and background.
     * setMemberList(null) empties the list, and no member load is started.
     */
    private void setupOfficialLayout() {
        groupProfileLayout.setVisibility(View.GONE);
        contactInfoLayout.setVisibility(View.VISIBLE);
        addFriendLayout.setVisibility(View.GONE);
        createPollLayout.setVisibility(View.GONE);
        silentLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.VISIBLE);
        blockLayout.setVisibility(View.GONE);
        privateLayout.setVisibility(View.GONE);
        documentLayout.setVisibility(View.GONE);
        adminsTitle.setVisibility(View.GONE);
        makeAdminTitle.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        leaveLayout.setVisibility(View.GONE);
        deleteMsgLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);

        contactNameText.setText(thread.getThreadName());
        contactStatusText.setText(resources.getString(R.string.menu_officials));
        int size = (int) resources.getDimension(R.dimen.avatar_small_size);
        AvatarModel avatarModel = app.getContactDataManager().getAvatarModel(thread.getDraftText());
        app.getCacheManager().setContactAvatarSmall(contactAvatar, size, avatarModel.getImageUrl(), avatarModel, false);
        setMemberList(null);
    }

    /**
     * Header for type 0 threads. The name, status, avatar, add-friend row and encrypt row come
     * from the saved contact, or, when there is none, from the thread's extra info or the stranger
     * record. The encrypt row shows only when encryption is enabled, the peer counts as a
     * stranger, and both public keys are non-empty.
     */
    private void setupSoloLayout() {
        groupProfileLayout.setVisibility(View.GONE);
        contactInfoLayout.setVisibility(View.VISIBLE);
        addFriendText.setText(resources.getString(R.string.add_friend_chat_solo));
        createPollLayout.setVisibility(View.GONE);
        silentLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.VISIBLE);
        blockLayout.setVisibility(View.VISIBLE);
        privateLayout.setVisibility(View.GONE);
        documentLayout.setVisibility(View.GONE);
        adminsTitle.setVisibility(View.GONE);
        makeAdminTitle.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        leaveLayout.setVisibility(View.GONE);
        deleteMsgLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        encryptLayout.setVisibility(View.GONE);

        // The thread's display name is used as the phone number both for the block-list lookup and
        // for the contact lookup below.
        blockSwitch.setChecked(app.getBlockBusiness().contains(thread.getDisplayName()));
        int size = (int) resources.getDimension(R.dimen.avatar_small_size);

        String myPublicKey = app.getAccountBusinessSafe().getUserInfo().getPublicKey();
        String phoneNumber = thread.getDisplayName();
        String displayName = null;
        String status = "N/A";

        Contact contact = app.getContactBusiness().getContactByNumber(phoneNumber);

        if (contact != null) {
            if (app.getAccountBusinessSafe().isEncryptionEnabled()
                    && contact.isStranger()) {
                // end-to-end encryption feature
                if (TextUtils.isEmpty(myPublicKey) || TextUtils.isEmpty(contact.getPublicKey())) {
                    encryptLayout.setVisibility(View.GONE);
                } else {
                    encryptLayout.setVisibility(View.VISIBLE);
                    encryptSwitch.setChecked(thread.isPrivateChat());
                }
            } else {
                encryptLayout.setVisibility(View.GONE);
            }
            status = contact.getStatus();
            if (status == null || TextUtils.isEmpty(status)) {
                contactStatusText.setText(resources.getString(R.string.setting_profile));
            } else {
                contactStatusText.setEmoticon(app, status, contact.getStatusHash(), contact);
            }
            contactNameText.setText(contact.getName());
            app.getCacheManager().displayContactAvatar(contactAvatar, contactAvatarText, contact, size);
            if (contact.isStranger()) {
                addFriendLayout.setVisibility(View.VISIBLE);
            } else {
                addFriendLayout.setVisibility(View.GONE);
            }
        } else {
            // No saved contact. For a stranger thread, the name and avatar come from the thread's
            // extra info, with the display name and a number avatar as fallback, and the
            // add-friend row is hidden.
            StrangerInfo strangerInfo = app.getContactBusiness().getStrangerByNumber(phoneNumber);
            if (thread.isStranger()) {
                ContactEntity contactEntity = thread.getExtraInfo();
                if (contactEntity != null) {
                    displayName = contactEntity.getName();
                    app.getCacheManager().displayStrangerAvatar(contactAvatar, contactAvatarText, contactEntity, phoneNumber, displayName, null, size);
                } else {
                    displayName = thread.getDisplayName();
                    app.getCacheManager().displayNumberAvatar(contactAvatar, contactAvatarText, phoneNumber, size);
                }
                addFriendLayout.setVisibility(View.GONE);
            } else {
                // The stranger record sets the name and status. Add-friend and encryption are
                // offered only when that record counts as a stranger.
                if (strangerInfo != null) {
                    displayName = strangerInfo.getName();
                    status = strangerInfo.getStatus();
                    if (strangerInfo.isStranger())
                        addFriendLayout.setVisibility(View.VISIBLE);
                    else
                        addFriendLayout.setVisibility(View.GONE);

                    // end-to-end encryption feature
                    if (app.getAccountBusinessSafe().isEncryptionEnabled()
                            && strangerInfo.isStranger()) {
                        if (TextUtils.isEmpty(myPublicKey) || TextUtils.isEmpty(strangerInfo.getPublicKey())) {
                            encryptLayout.setVisibility(View.GONE);
                        } else {
                            encryptLayout.setVisibility(View.VISIBLE);
                            encryptSwitch.setChecked(thread.isPrivateChat());
                        }
                    } else {
                        encryptLayout.setVisibility(View.GONE);
                    }
                } else {
                    displayName = thread.getDisplayName();
                    addFriendLayout.setVisibility(View.GONE);
                }
                app.getCacheManager().displayNumberAvatar(contactAvatar, contactAvatarText, phoneNumber, size);
            }
            // set contact name
            if (strangerInfo != null) {
                status = strangerInfo.getStatus();
            }
            // If no other source gave a name, the thread name is used.
            if (displayName == null) {
                displayName = thread.getThreadName();
            }
            if (status == null || TextUtils.isEmpty(status)) {
                contactStatusText.setText(resources.getString(R.string.setting_profile));
            } else {
                // String.hashCode stands in for the status hash here, because there is no contact
                // to supply one.
                contactStatusText.setEmoticon(app, status, status.hashCode(), status);
            }
            contactNameText.setText(displayName);
        }
        // Type 0 threads have no member list, so it is emptied.
        setMemberList(new ArrayList<Contact>());
    }

    /**
     * Lets the host ask for a full reload. It does nothing before the first onResume, when the
     * views and thread may not be set up.
     */
    public void refreshIfViewReady() {
        if (isViewReady) {
            reloadComponentViews();
        }
    }

    /**
     * Posted to the handler so the reload runs on the main thread. The handler exists only between
     * onResume and onPause.
     */
    @Override
    public void onLoadStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                reloadComponentViews();
            }
        });
    }

    @Override
    public void onLoadFailed() {
    }

    /**
     * Uploads the image at newFilter as the group avatar, using the thread's draft text as the
     * key. With no network it only shows a message. Code 200 stores avatar_date as the server id
     * and saves the thread; 403 shows the admin-permission message; other codes and parse errors
     * show a generic failure.
     */
    @Override
    public void onFilterChanged(final String newFilter) {
        if (!NetworkUtils.isNetworkConnected(app)) {
            chatActivity.showMessage(chatActivity.getString(R.string.update_fail_not_internet));
            return;
        }
        UploadListener uploadListener = new UploadListener() {
            @Override
            public void onStart(UploadRequest task) {
                chatActivity.showLoadingDialogRes("", R.string.waiting);
            }

            @Override
            public void onProgress(UploadRequest task, long totalByte, long totalByteReaded, int percent, long speed) {

            }

            @Override
            public void onSuccess(UploadRequest task, String data) {
                chatActivity.dismissLoadingDialog();
                int responseCode = 0;
                try {
                    JSONObject mObj = new JSONObject(data);

                    if (mObj.has("code")) {
                        responseCode = mObj.getInt("code");
                    }

                    if (responseCode == 200) {
                        // If avatar_date is missing, serverId stays empty, and updateAvatarRemote
                        // then does nothing.
                        String serverId = "";
                        if (mObj.has("avatar_date")) {
                            serverId = mObj.getString("avatar_date");
                            thread.setServerId(serverId);
                            app.getThreadManager().saveThreadAsync2(thread);
                        }

                        // Loads the new avatar into the cache, then sends the avatar-change
                        // notification.
                        updateAvatarRemote(serverId);
                    } else if (responseCode == 403) {
                        chatActivity.showMessage(chatActivity.getString(R.string.e402_no_permission_admin));
                    } else {
                        chatActivity.showMessage(chatActivity.getString(R.string.update_infor_fail));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "JSONException", e);
                    chatActivity.showMessage(chatActivity.getString(R.string.update_infor_fail));
                }
            }

            @Override
            public void onError(UploadRequest task, int errorCode, String message) {
                chatActivity.dismissLoadingDialog();
                chatActivity.showMessage(chatActivity.getString(R.string.update_infor_fail));
            }
        };
        app.getMediaTransferManager().uploadGroupAvatar(thread.getDraftText(), newFilter, uploadListener);
    }

    /**
     * thread must not be null. Both the model and the id used by later reloads are replaced.
     */
    public void setThread(ThreadModel thread) {
        this.thread = thread;
        this.threadId = thread.getThreadId();
    }

    @Override
    public void onTagChanged(String tag, boolean removed) {
    }

    @Override
    public void onPageChanged(int page) {
    }

    /**
     * Refreshes the rows already bound, then reloads all views on the main thread.
     */
    @Override
    public void onPageLoaded(ArrayList<Contact> contacts) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (friendAdapter != null) {
                    friendAdapter.notifyDataSetChanged();
                }
                reloadComponentViews();
            }
        });
    }

    /**
     * Events for other threads are ignored. Tag 200 updates the group name, 201 reloads the views,
     * members and name, 202 updates the private row, and 203 redraws the avatar. Each update is
     * posted to the handler.
     */
    @Override
    public void onItemRated(ThreadModel threadMessage, int tag) {
        if (threadMessage.getThreadId() != thread.getThreadId()) {
            return;
        }
        if (tag == 200) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    groupNameText.setText(thread.getThreadName());
                }
            });
        } else if (tag == 201) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reloadComponentViews();
                    reloadMemberList();
                    groupNameText.setText(thread.getThreadName());
                }
            });
        } else if (tag == 202) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updatePrivateSetting();
                    hideDocumentLayout();
                }
            });
        } else if (tag == 203) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateAvatar();
                }
            });
        }
    }

    /**
     * The menu and alert dialogs built in this class deliver the id they were given here. entry is
     * a Contact for 199 to 203, a number string for 197, and is not used for the others.
     */
    @Override
    @TargetApi(11)
    public void onViewItemSelected(View view, Object entry, int menuId) {
        switch (menuId) {
            case 112:
                listener.onGalleryRequested();
                break;
            case 113:
                listener.onCameraRequested();
                break;
            case 199:
                new ChangeAdminTask(thread, ((Contact) entry).getNumber(),
                        true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 200:
                new ChangeAdminTask(thread, ((Contact) entry).getNumber(),
                        false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 201:
                new KickMemberTask(thread, ((Contact) entry).getNumber()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 202:
                openContactProfile((Contact) entry);
                break;
            case 203:
                listener.onOpenAlbum(((Contact) entry).getNumber(), null);
                break;
            case 129:
                // The thread is passed as the task parameter and stored in the task's own field.
                new LeaveRoomTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, thread);
                break;
            case 197: {

                String numberList = ((String) entry);
                ArrayList<String> listArray = new ArrayList<String>();
                listArray.add(numberList);

                // Removes the single number from the broadcast, then records an analytics event.
                messageBusiness.removeBroadcastMembers(listArray, thread);
                //send event
                chatActivity.updatePlaybackState(R.string.ga_category_message_setting,
                        R.string.ga_action_click_remove_member_broadcast, R.string.ga_action_click_remove_member_broadcast);

            }
            break;
            case 198: {
                new DeleteThreadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, thread);
            }
            break;

            case 239:
                new LeaveGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, thread);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing after detach or for an empty path. The avatar-change notification is sent
     * whether the bitmap load succeeds or fails.
     */
    protected void updateAvatarRemote(final String imagePath) {
        if (chatActivity == null) return;

        if (!TextUtils.isEmpty(imagePath)) {
            app.getCacheManager().loadThreadAvatarBitmap(thread, imagePath, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    sendAvatarChangedMessage(imagePath);
                }

                @Override
                public void onLoadFailed(String errorMessage, GlideException e) {
                    sendAvatarChangedMessage(imagePath);
                }

                @Override
                public void onLoadStarted() {
                }
            });
        }
    }

    /**
     * The "id" argument from newInstance takes priority over saved state. With neither, threadId
     * keeps its current value.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreated: ");
        if (getArguments() != null) {
            threadId = getArguments().getInt("id");
        } else if (savedInstanceState != null) {
            threadId = savedInstanceState.getInt("id");
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The host must be a ChatActivity, or the first cast fails, and it must implement
     * MessageSettingCallback, or a ClassCastException is thrown. app and blockBusiness are taken
     * from it here for later use.
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.debug(TAG, "onAttach");
        super.onAttach(activity);
        chatActivity = (ChatActivity) activity;
        app = (ApplicationController) chatActivity.getApplicationContext();
        blockBusiness = app.getBlockBusiness();
        try {
            listener = (MessageSettingCallback) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Dispatches every view bound in bindClickListeners by its id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_back_btn:
                chatActivity.closeRightDrawer();
                break;
            // Only type 0 threads react. A saved contact opens its profile, a stranger thread with
            // extra info goes to onStickerSent, and anything else requests a chat with the display
            // name.
            case R.id.layout_info_contact_solo:
                if (thread != null && thread.getThreadType() == 0) {
                    String threadDisplayName = thread.getDisplayName();
                    Contact contact = contactBusiness.getContactByNumber(threadDisplayName);

                    if (contact != null) {
                        listener.onContactProfile(contact.getUserId());
                    } else if (thread.isStranger() && thread.getExtraInfo() != null) {
                        listener.onStickerSent(thread.getExtraInfo(), null, null);
                    } else {
                        listener.onChatRequested(threadDisplayName);
                    }
                }
                break;
            case R.id.message_searching_layout:
                // Request code 1001 marks the search result that the activity receives.
                Intent searchIntent = new Intent(app, SearchMessageActivity.class);
                searchIntent.putExtra("thread_message_id", threadId);
                chatActivity.startActivityForResult(searchIntent, 1001);
                break;
            case R.id.message_setting_add_friend_btn:
                // Type 3 sends the draft text to onOfficialRequested. Every other type passes the
                // thread's members to openCreateGroup.
                if (thread.getThreadType() == 3) {
                    listener.onOfficialRequested(thread.getDraftText());
                } else {
                    ArrayList<String> members = thread.getMembers();
                    listener.openCreateGroup(members, thread);
                }
                break;
            case R.id.message_setting_background_layout:
                chatActivity.closeRightDrawer();
                chatActivity.pickChatBackground();
                break;
            // A tap on the switch has already flipped it, so its current state is the new target.
            // The request is sent only for type 0.
            case R.id.message_setting_block_checkbox:
                boolean toState = blockSwitch.isChecked();
                if (thread.getThreadType() == 0) {
                    String blockOfficer = thread.isStranger() ? "1" : "0";
                    blockContact(thread.getDisplayName(), toState, blockOfficer);
                }
                break;
            case R.id.message_setting_block_contact:
                // A tap on the row does not toggle the switch, so the code flips it here. It then
                // follows the same path as a tap on the switch.
                toState = !blockSwitch.isChecked();
                blockSwitch.setChecked(toState);
                if (thread.getThreadType() == 0) {
                    String blockOfficer = thread.isStranger() ? "1" : "0";
                    blockContact(thread.getDisplayName(), toState, blockOfficer);
                }
                break;
            case R.id.message_setting_create_poll:
                listener.onMediaSent(thread, null, null, 1, false);
                break;
            case R.id.message_setting_delete_all_msg:
                confirmDeleteAllMsg();
                break;
            case R.id.message_setting_group_avatar:
                // The avatar menu opens only for an enabled thread where hasActiveState is false
                // or isGroup is true, the same rule that shows the edit icon.
                if (thread.isEnabled() && (!thread.hasActiveState() || thread.isGroup())) {
                    showAvatarMenu();
                }
                break;
            case R.id.message_setting_group_document_layout:
                listener.onDocumentRequested(thread);
                break;
            case R.id.message_setting_group_leave_layout:
                // A null thread counts as type 0, so it gets the leave-group confirmation.
                if ((thread != null ? thread.getThreadType() : 0) == 4)
                    confirmDeleteBroadcast();
                else
                    confirmLeaveGroup();
                break;
            case R.id.message_setting_group_name:
                if (thread == null) return;

                if (thread.getThreadType() == 1) {
                    if (thread.isEnabled()) {
                        showRenameDialog(resources.getString(R.string.title_rename_group),
                                thread.getThreadName());
                    } else {
                        chatActivity.showMessageOnUi(resources.getString(R.string.e416_not_allow_invite), 1);
                    }
                } else if (thread.getThreadType() == 4) {

                    showRenameDialog(resources.getString(R.string.title_rename_broadcast),
                            thread.getThreadName());
                }
                break;
            // A switch tap has already flipped the switch; the checked-change listener sends the
            // request.
            case R.id.message_setting_group_private_checkbox:
                break;
            case R.id.message_setting_group_private_layout:
                // The switch is flipped by code with the flag off, so the checked-change listener
                // sends the new private state.
                boolean isPrivate = !privateSwitch.isChecked();
                privateSwitch.setChecked(isPrivate);
                break;
            case R.id.message_setting_image_together_layout:
                Intent intent = new Intent(app, PreviewImageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("thread_message_id", threadId);
                intent.putExtra("private", thread.isSyncPending());
                chatActivity.startActivity(intent);
                break;
            case R.id.message_setting_show_full_member:
                isFullMemberShown = true;
                reloadMemberList();
                break;
            case R.id.message_setting_slient_checkbox:
                // A checked switch means silent, so the stored notify flag is the inverse of its
                // state.
                AppSettings.getInstance(chatActivity).setThreadNotify(thread.getThreadId(), !silentSwitch.isChecked());
                break;
            case R.id.message_setting_slient_layout:
                // A tap on the row flips the switch and stores the inverse, the same way the
                // switch tap does.
                boolean isOpenNotify = !silentSwitch.isChecked();
                silentSwitch.setChecked(isOpenNotify);
                AppSettings.getInstance(chatActivity).setThreadNotify(thread.getThreadId(), !isOpenNotify);
                break;
            // Makes the current user an admin. The row is visible only when a type 1 thread has no
            // admins.
            case R.id.message_setting_title_make_admin:
                String userNumber = app.getAccountBusinessSafe().getUserNumber();
                new ChangeAdminTask(thread, userNumber, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            // A tap on the row asks for the opposite of the thread's current private-chat state.
            // setEncryptMsg then sets the switch to match.
            case R.id.rlEncryptMsg:
                if (thread != null) {
                    if (thread.isPrivateChat()) {
                        setEncryptMsg(0);
                    } else {
                        setEncryptMsg(1);
                    }
                }
                break;

            case R.id.rlHiddenThread:
                if (thread != null) {
                    if (thread.getRequestState() == 1) {
                        showUnhideDialog();
                    } else {
                        // An empty stored PIN means none has been set, so the dialog that leads to
                        // PIN setup is shown instead.
                        String pinWord = app.getSharedPreferences2().getString("PREF_PIN_HIDE_THREAD_CHAT", "");
                        showHideThreadDialog(!TextUtils.isEmpty(pinWord));
                    }
                }
                break;
            // A tap on the switch has already flipped it, so its state is the requested encryption
            // state.
            case R.id.tgbEncryptMsg:
                setEncryptMsg(encryptSwitch.isChecked() ? 1 : 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatActivity.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        chatActivity.setAttachmentListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Restores the thread from saved state only when app data is ready and the saved id is not -1.
     * The views are built and bound before they are returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "[perform] onCreateView");
        contactBusiness = app.getContactBusiness();
        messageBusiness = app.getThreadManager();
        if (savedInstanceState != null) {
            threadId = savedInstanceState.getInt("id");
            if (threadId != -1) {
                if (app.isDataReady()) {
                    thread = messageBusiness.findThreadById(threadId);
                }
            }
        }
        View view = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        findViews(view, container);
        bindClickListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        super.onDetach();
        listener = null;
    }

    /**
     * Type 2 marks the thread hidden, saves it, and shows a success message with its name. Type 0
     * does the same save, then shows a PIN-setup success dialog after a 200 ms delay on the
     * hidden-thread row. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideThreadChatEvent(ThreadListFragment.HideThreadEvent event) {
        if (event == null) {
            return;
        }
        if (event.eventType == 2) {
            if (thread != null) {
                thread.setRequestState(1);
                app.getThreadManager().saveThreadAsync2(thread);
                chatActivity.showErrorMessage(String.format(chatActivity.getString(R.string.hide_thread_success), thread.getThreadName()));
            }
        } else if (event.eventType == 0) {
            thread.setRequestState(1);
            app.getThreadManager().saveThreadAsync2(thread);
            hiddenThreadText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ConfirmDialog2 dialog = new ConfirmDialog2(chatActivity, true);
                    dialog.setTitleText(chatActivity.getString(R.string.setup_successfull));
                    dialog.setMessageText(chatActivity.getString(R.string.msg_setup_pin_success));
                    dialog.setButtonText(chatActivity.getString(R.string.permission_understood));
                    dialog.show();
                }
            }, 200L);
        }
    }

    /**
     * Undoes the registrations made in onResume and onSyncRequested, drops the handler and dialog
     * listener, and cancels any member load so that its result does not reach the views.
     */
    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        ListenerHub.getInstance().removeLoadListener(this);
        ListenerHub.getInstance().removePresenceListener(this);
        messageBusiness.removeThreadListener(this);
        currentListener = null;
        // With handler null, onSyncRequested returns early until the next onResume.
        handler = null;

        if (friendListTask != null) {
            friendListTask.cancel(true);
            friendListTask = null;
        }
        super.onPause();
    }

    /**
     * Creates the handler and registers for load events. The full setup runs only when data is
     * ready; otherwise onSyncRequested or onLoadStarted does it later. isViewReady is set either
     * way.
     */
    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        handler = new Handler();
        currentListener = this;
        ListenerHub.getInstance().addLoadListener(this);

        // Before app data is ready only the load listener is added. The thread and presence
        // listeners and the first reload come later through onSyncRequested or onLoadStarted.
        if (app.isDataReady()) {
            messageBusiness.addListener(this);
            ListenerHub.getInstance().addPresenceListener(this);
            reloadComponentViews();
            isFullMemberShown = false;
        }
        isViewReady = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same "id" key that onActivityCreated and onCreateView read back.
        outState.putInt("id", threadId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only events for this threadId that carry a message are handled. An enable_e2e message sets
     * the switch from its encrypt state. A non-empty text message turns the switch on when the
     * thread is not a private chat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThreadDetailSettingEvent(ThreadSettingEvent event) {
        if (event != null) {
            if (event.getMessage() != null && event.getThreadId() == threadId) {
                if (event.getMessage().getType() == MessageConstants.MessageType.enable_e2e) {
                    encryptSwitch.setChecked(event.getMessage().getEncryptState() == 1);
                } else if (event.getMessage().getType() == MessageConstants.MessageType.text
                        && !TextUtils.isEmpty(event.getMessage().getContent())) {
                    if (!thread.isPrivateChat()) {
                        encryptSwitch.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Registers the thread and presence listeners that onResume skipped before data was ready,
     * then reloads on the main thread. It does nothing while paused, when handler is null.
     */
    @Override
    public void onSyncRequested() {
        if (handler == null) return;
        messageBusiness.addListener(this);
        ListenerHub.getInstance().addPresenceListener(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                reloadComponentViews();
                isFullMemberShown = false;
            }
        });
    }

    private void initEmpty() {
    }

    /**
     * Carries a thread id and a message to onThreadDetailSettingEvent, which ignores events for
     * other threads or without a message.
     */
    public static class ThreadSettingEvent {
        private int threadId;
        private ChatMessage2 message;

        public ThreadSettingEvent(int threadId, ChatMessage2 message) {
            this.threadId = threadId;
            this.message = message;
        }

        public int getThreadId() {
            return threadId;
        }

        public ChatMessage2 getMessage() {
            return message;
        }
    }

    /**
     * Must be implemented by the activity hosting this fragment; onAttach checks this.
     */
    public interface MessageSettingCallback {
        void onGalleryRequested();

        void onCameraRequested();

        void onOfficialRequested(String roomId);

        void onChatRequested(String number);

        void onContactProfile(String userId);

        void onStickerSent(ContactEntity contactEntity, String direction,
                                    String message);

        void onMediaSent(ThreadModel thread, ChatMessage2 message,
                                String sentMessage, int action,
                                boolean forceTop);

        void onThreadDeleted(ThreadModel thread);

        void onOpenAlbum(String number, String searchName);

        //document event
        void onDocumentRequested(ThreadModel thread);

        void openCreateGroup(ArrayList<String> members, ThreadModel thread);
    }

    /**
     * Leaves the thread on a background thread through leaveAndClearThread. Codes 200, 404, 415
     * and 416 are all treated as left: it sends a leave notification, reloads the views, resets
     * the music room group flag, and clears the outer thread's draft. Any other code shows its
     * mapped error.
     */
    private class LeaveRoomTask extends AsyncTask<ThreadModel, Void, ApiResponse> {
        private ThreadModel thread;
        /**
         * These strings are read from resources when the task is created, so it must be created
         * while the fragment is attached.
         */
        private String title = resources.getString(R.string.title_leave_groupchat);
        private String message = resources.getString(R.string.msg_waiting);

        @Override
        protected ApiResponse doInBackground(ThreadModel... params) {
            thread = params[0];
            chatActivity.updatePlaybackState(R.string.ga_category_message_setting,
                    R.string.leave_group, R.string.leave_group);

            return messageBusiness.leaveAndClearThread(thread);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            chatActivity.dismissLoadingDialog();
            int code = result.getCode();
            if (code == 200 || code == 404 ||
                    code == 415 ||
                    code == 416) {
                String myNumber = app.getAccountBusinessSafe().getUserNumber();
                String friendName = resources.getString(R.string.msg_noti_leave);
                Date date = new Date();
                messageBusiness.sendNotification(
                        app,
                        thread,
                        "packetId-leave-111",
                        thread.getDraftText(),
                        myNumber,
                        friendName,
                        org.jivesoftware.smack.packet.Message.SubType.leave,
                        date.getTime(),
                        null,
                        GroupAction.leave.name());

                reloadComponentViews();
                app.getMusicRoomManager().setGroupChanged(false);
                // This uses the fragment's thread, not the task's field, so the draft is cleared
                // on the same model that reloadComponentViews just reloaded.
                if (MessageSettingFragment.this.thread.getDraft() != null) {
                    MessageSettingFragment.this.thread.setDraftContent("");
                    messageBusiness.saveThreadAsync2(MessageSettingFragment.this.thread);
                    messageBusiness.notifyThreadDeleted(MessageSettingFragment.this.thread);
                }
            } else {
                chatActivity.showInfoDialog(resources.getString(ErrorMessages.getErrorStringRes(code)), title);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showLoadingDialog(title, message);
            super.onPreExecute();
        }
    }

    /**
     * Reached from the delete-all confirmation, id 239. It deletes the thread through deleteThread
     * in the background and tells the host through onThreadDeleted, if the fragment is still
     * attached.
     */
    private class LeaveGroupTask extends AsyncTask<ThreadModel, Void, Void> {
        private ThreadModel thread;
        private String title = resources.getString(R.string.title_leave_groupchat);
        private String message = resources.getString(R.string.msg_waiting);

        @Override
        protected Void doInBackground(ThreadModel... params) {
            thread = params[0];
            chatActivity.updatePlaybackState(R.string.ga_category_message_setting,
                    R.string.delete_broadcast, R.string.delete_broadcast);
            messageBusiness.deleteThread(thread);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            chatActivity.dismissLoadingDialog();
            if (listener != null) {
                listener.onThreadDeleted(thread);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showLoadingDialog(title, message);
            super.onPreExecute();
        }
    }

    /**
     * Renames a group in the background. Only a code other than 200 gives visible feedback, an
     * error dialog. The title is set in onPreExecute so it is ready for onPostExecute.
     */
    private class RenameGroupTask extends AsyncTask<Void, Void, ApiResponse> {
        private String title, newName;
        private ThreadModel thread;

        public RenameGroupTask(ThreadModel thread, String newName) {
            this.newName = newName;
            this.thread = thread;
        }

        @Override
        protected ApiResponse doInBackground(Void... arg0) {
            chatActivity.updatePlaybackState(R.string.ga_category_message_setting,
                    R.string.title_rename_group, R.string.title_rename_group);
            return messageBusiness.renameGroup(thread, newName);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            chatActivity.dismissLoadingDialog();
            int code = result.getCode();
            if (code != 200) {
                chatActivity.showInfoDialog(resources.getString(ErrorMessages.getErrorStringRes(code)), title);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            title = resources.getString(R.string.title_rename_group);
            chatActivity.showLoadingDialog(title, resources.getString(R.string.processing));
            super.onPreExecute();
        }
    }

    /**
     * Removes one number from the thread in the background. A code other than 200 shows the mapped
     * error with the kick title.
     */
    private class KickMemberTask extends AsyncTask<Void, Void, ApiResponse> {
        private ThreadModel thread;
        private String number;
        private String title = resources.getString(R.string.title_kick_member_groupchat);
        private String message = resources.getString(R.string.msg_waiting);

        public KickMemberTask(ThreadModel thread, String number) {
            this.thread = thread;
            this.number = number;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            chatActivity.updatePlaybackState(R.string.ga_category_message_setting,
                    R.string.leave_group, R.string.leave_group);
            return messageBusiness.kickMember(number, thread);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            chatActivity.dismissLoadingDialog();
            int code = result.getCode();
            if (code != 200) {
                chatActivity.showInfoDialog(resources.getString(ErrorMessages.getErrorStringRes(code)), title);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showLoadingDialog(null, message);
            super.onPreExecute();
        }
    }

    /**
     * Makes a number an admin (isAdmin true) or a plain member (false). The dialog title is picked
     * in the constructor from that direction.
     */
    private class ChangeAdminTask extends AsyncTask<Void, Void, ApiResponse> {
        private ThreadModel thread;
        private String number;
        private boolean isAdmin;
        private String title = "";
        private String message = resources.getString(R.string.msg_waiting);

        public ChangeAdminTask(ThreadModel thread, String number, boolean isAdmin) {
            if (isAdmin)
                title = resources.getString(R.string.title_make_admin_groupchat);
            else
                title = resources.getString(R.string.title_make_member_groupchat);

            this.isAdmin = isAdmin;
            this.number = number;
            this.thread = thread;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            chatActivity.updatePlaybackState(R.string.ga_category_message_setting,
                    R.string.leave_group, R.string.leave_group);
            return messageBusiness.sendAdminChange(number, thread, isAdmin);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            chatActivity.dismissLoadingDialog();
            int code = result.getCode();
            if (code != 200) {
                chatActivity.showInfoDialog(resources.getString(ErrorMessages.getErrorStringRes(code)), title);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showLoadingDialog(title, message);
            super.onPreExecute();
        }
    }

    /**
     * Builds the member list off the main thread. It copies the two flags in the same locked block
     * so they match this build, then writes them back and refreshes the views in onPostExecute on
     * the main thread.
     */
    private class FriendListTask extends AsyncTask<Void, Void, ArrayList<Contact>> {

        private boolean isFull = false;
        private boolean moreMembers = false;
        private boolean adminVisible = false;

        public FriendListTask(boolean isFull) {
            Logger.debug(TAG, "GetFriendListAsyncTask: " + isFull);
            this.isFull = isFull;
        }

        @Override
        protected ArrayList<Contact> doInBackground(Void... params) {
            long startTime = System.currentTimeMillis();
            ArrayList<Contact> friendListBuiled;
            // The lock on the fragment keeps two builds from writing hasMoreMembers and
            // isAdminVisible at the same time, since both are shared fields.
            synchronized (MessageSettingFragment.this) {
                friendListBuiled = buildMemberList(isFull);
                moreMembers = hasMoreMembers;
                adminVisible = isAdminVisible;
            }
            long endTime = System.currentTimeMillis();
            Logger.debug(TAG, "GetFriendListAsynctask take: " + (endTime - startTime));
            return friendListBuiled;
        }

        @Override
        protected void onPostExecute(final ArrayList<Contact> friendList) {
            super.onPostExecute(friendList);
            // The stored list is what setupBroadcastLayout shows first on the next reload.
            MessageSettingFragment.this.friendList = friendList;
            setMemberList(MessageSettingFragment.this.friendList);
            hasMoreMembers = moreMembers;
            isAdminVisible = adminVisible;
            updateMoreButtons();
            Logger.debug(TAG, "GetFriendListAsyncTask onPostExecute setting");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    // PrivateGroupTask
    private class PrivateGroupTask extends AsyncTask<Void, Void, ApiResponse> {
        /**
         * Sends the private flag for a group in the background. On any code other than 200 the
         * switch goes back to the previous value without firing the listener, and the mapped error
         * is shown.
         */
        private ThreadModel thread;
        private boolean isPrivate;
        private String title;

        public PrivateGroupTask(ThreadModel thread, boolean isPrivate) {
            this.isPrivate = isPrivate;
            this.thread = thread;
        }

        @Override
        protected ApiResponse doInBackground(Void... arg0) {
            return messageBusiness.setGroupPrivate(thread, isPrivate);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            chatActivity.dismissLoadingDialog();
            int code = result.getCode();
            if (code != 200) {
                // The switch is restored silently so the checked-change listener does not start
                // another PrivateGroupTask.
                setPrivateSwitchSilently(!isPrivate);
                chatActivity.showInfoDialog(resources.getString(ErrorMessages.getErrorStringRes(code)), title);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            title = resources.getString(R.string.title_private_group);
            chatActivity.showLoadingDialog(title, resources.getString(R.string.processing));
            super.onPreExecute();
        }
    }

    /**
     * Deletes the thread through deleteThread2 in the background, then closes ChatActivity,
     * because the chat no longer exists.
     */
    private class DeleteThreadTask extends AsyncTask<ThreadModel, Void, Void> {
        private ThreadModel thread;
        private String title = resources.getString(R.string.title_leave_groupchat);
        private String message = resources.getString(R.string.msg_waiting);

        @Override
        protected Void doInBackground(ThreadModel... params) {
            thread = params[0];
            chatActivity.updatePlaybackState(R.string.ga_category_message_setting,
                    R.string.delete_broadcast, R.string.delete_broadcast);
            messageBusiness.deleteThread2(thread);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            chatActivity.dismissLoadingDialog();
            chatActivity.finish();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showLoadingDialog(title, message);
            super.onPreExecute();
        }
    }
}
