/*
 * Keeps an in-memory list of conversation threads that mirrors the thread table through ThreadDao,
 * with each thread's messages read and written through MessageDao2. Finders scan that list by
 * thread type (0 one-to-one, 1 group, 2 official, 3 room, 4 broadcast) and by the first member or
 * by the server id stored in the draft text field. Outgoing messages are built by newOutgoing,
 * stored by insertNewMessage and handed to XmppManager. When no authenticated connection exists
 * they wait in pendingMessages until sendPendingMessages runs. After most changes, unread totals,
 * thread tags and new-message callbacks go out to the registered listeners.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.database.dao.MessageDao2;
import app.database.dao.ThreadDao;
import app.listener.MessageActionListener;
import app.listener.SyncRequestListener;
import app.listener.TagListener;
import app.media.model.message.MessageConstants;
import app.notification.MessageNotifier;
import app.notification.NotificationHelper;
import app.xmpp.ApiResponse;
import app.xmpp.XmppManager;

import base.core.app.listener.DialogListeners;

import com.google.gson.Gson;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ChangeNumberActivity;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.module.backup.BackupMessage;
import com.jalrolix.mocha.database.model.message.CallMessage;
import com.jalrolix.mocha.database.model.message.MessageImage;
import com.jalrolix.mocha.database.model.message.ImageMessage;
import com.jalrolix.mocha.database.model.message.PagingCursor;
import com.jalrolix.mocha.database.model.message.PushNotification;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.lumitel.superapp.R;

import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The conversations: threads (one-to-one, group, official account, room, broadcast) kept in
 * memory and in the thread table, their messages in the message table, sending through
 * XmppManager, and the listeners of the thread list and chat screens.
 */
public class ChatManager {
    private static final String TAG = ChatManager.class.getSimpleName();
    public static final int STATUS_RECEIVED = 0;
    public static final int STATUS_SENT = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_DELIVERED = 3;
    /**
     * checkMessageWhenLoadFromDB turns a stale STATUS_SENDING into STATUS_ERROR, and resendMessage
     * sets it back before retrying.
     */
    public static final int STATUS_SENDING = 6;
    public static final int STATUS_SEEN = 8;
    /**
     * How many of the newest messages are read per thread on load and in getMessageIds, and the
     * limit of a new paging cursor.
     */
    private static final int PAGE_SIZE = 20;
    private final ApplicationController app;
    private final SharedPreferences prefs;
    /**
     * Copy-on-write, so screens and background threads can iterate while loads and inserts change
     * the list. Each write copies the whole array.
     */
    private final CopyOnWriteArrayList<ThreadModel> threads = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<MessageActionListener> messageListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<TagListener> threadListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by whatever string getPagingCursor is called with. Cleared by clearThreads and
     * sendPendingAndReset.
     */
    private final ConcurrentHashMap<String, PagingCursor> pagingCursors = new ConcurrentHashMap<>();
    /**
     * Messages that could not go out because there was no authenticated connection or the send was
     * refused. sendPendingMessages drains them.
     */
    private final CopyOnWriteArrayList<ChatMessage2> pendingMessages = new CopyOnWriteArrayList<>();
    /**
     * Messages the connection accepted, flagged with setSending(true). clearPendingMessages clears
     * both the flags and this list.
     */
    private final CopyOnWriteArrayList<ChatMessage2> sendingMessages = new CopyOnWriteArrayList<>();
    /**
     * Packet id to (number to reaction value). Kept in memory only, written by onReaction and read
     * by the reaction queries.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>> reactions = new ConcurrentHashMap<>();
    private SyncRequestListener eventListener;
    private MessagePacketFactory packetFactory;
    private IncomingMessageHandler helper;
    private MessageActionHelper actionHelper;
    private ThreadDao threadDao;
    private MessageDao2 messageDao;
    /**
     * volatile, so a background load's completion is seen by readers on other threads without
     * locking.
     */
    private volatile boolean loaded = false;
    /**
     * Set from outside to make the next refreshThreads reload from the database instead of only
     * recounting.
     */
    private boolean reloadPending = false;

    public ChatManager(ApplicationController app) {
        this.app = app;
        // This preference file holds the last banner time and the per-thread stranger notice
        // flags.
        this.prefs = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    /**
     * Sets the DAOs, the packet factory and the incoming handler together. Each lazy getter below
     * calls it when its own field is null, which rebuilds all four. actionHelper is not touched
     * here.
     */
    public void initManagers() {
        threadDao = ThreadDao.getInstance(app);
        messageDao = MessageDao2.getInstance(app);
        packetFactory = new MessagePacketFactory(app);
        helper = new IncomingMessageHandler(this);
    }

    private ThreadDao threadDao() {
        if (threadDao == null) initManagers();
        return threadDao;
    }

    private MessageDao2 messageDao() {
        if (messageDao == null) initManagers();
        return messageDao;
    }

    public MessagePacketFactory getPacketFactory() {
        if (packetFactory == null) initManagers();
        return packetFactory;
    }

    public IncomingMessageHandler getHelper() {
        if (helper == null) initManagers();
        return helper;
    }

    // ------------------------------------------------------------------ loading

    /**
     * Loads every thread with its newest messages. The listener, when given, is told once done.
     */
    public synchronized void loadAllThreads(SyncRequestListener listener) {
        // The thread rows are read and each gets its newest page attached before the shared list
        // is touched, so only fully loaded entries are added to threads. The method is
        // synchronized, so two loads can't interleave their clear and addAll.
        CopyOnWriteArrayList<ThreadModel> list = threadDao().getAllThreads();
        for (ThreadModel thread : list) {
            // -1 as the last argument asks for the newest page, as in getMessagesPage.
            thread.setMessages(messageDao().getMessagesOfThread(thread.getThreadId(), PAGE_SIZE, this, -1));
        }
        threads.clear();
        threads.addAll(list);
        // Both flags change only after the swap, so refreshThreads stops reloading once this list
        // is in.
        loaded = true;
        reloadPending = false;
        if (listener != null) {
            listener.onSyncRequested();
        }
        // Listeners and the application get the total unread count of the new list.
        notifyCountChanged(countUnreadMessages());
    }

    public boolean isLoaded2() {
        return loaded;
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    public void prepareForRestore() {
        // Empties memory and clears loaded, so the next refreshThreads reads the database again.
        loaded = false;
        threads.clear();
    }

    public void updateThreadList(SyncRequestListener listener) {
        loadAllThreads(listener);
    }

    public void refreshThreads() {
        // Reloads when flagged or never loaded. Otherwise only the current unread total is pushed
        // again.
        if (reloadPending || !loaded) {
            loadAllThreads(null);
        } else {
            notifyCountChanged(countUnreadMessages());
        }
    }

    /**
     * After an update the stored messages are read again; the listener hears when loading starts
     * and when it is done.
     */
    public void reloadMessagesFromXml(final DialogListeners.OnConfirmDialogListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onCancel serves as the start signal and onConfirm as the end. Both run on this
                // background thread, not the main thread.
                if (listener != null) listener.onCancel();
                loadAllThreads(null);
                if (listener != null) listener.onConfirm();
            }
        }).start();
    }

    /**
     * Called for each message read from the database: a message left "sending" by a stopped
     * app is shown as failed.
     */
    public void checkMessageWhenLoadFromDB(ChatMessage2 message) {
        // Example: a sent message still at STATUS_SENDING (6) whose time is 11 minutes old passes
        // the 600000 ms test and becomes STATUS_ERROR (2). At 9 minutes it stays sending. Only the
        // object changes here; nothing is written back.
        if (message.getDirection() == MessageConstants.MessageDirection.send && message.getStatus() == STATUS_SENDING
                && System.currentTimeMillis() - message.getTime() > 10 * 60 * 1000L) {
            message.setStatus(STATUS_ERROR);
        }
    }

    public void clearThreads() {
        // Unlike prepareForRestore, this also drops the paging cursors and the waiting messages.
        // sendingMessages and reactions are kept.
        threads.clear();
        pagingCursors.clear();
        pendingMessages.clear();
        loaded = false;
    }

    // ------------------------------------------------------------------ listeners

    public void addListener(TagListener listener) {
        // The contains check keeps a listener from being registered twice, which would call it
        // twice per event.
        if (!threadListeners.contains(listener)) threadListeners.add(listener);
    }

    public void removeThreadListener(TagListener listener) {
        threadListeners.remove(listener);
    }

    public void addMessageListener(MessageActionListener listener) {
        if (!messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public void removeListener(MessageActionListener listener) {
        messageListeners.remove(listener);
    }

    public void removeMessageListener(MessageActionListener listener) {
        messageListeners.remove(listener);
    }

    public void setEventListener(SyncRequestListener listener) {
        this.eventListener = listener;
    }

    public void clearSyncListener() {
        this.eventListener = null;
    }

    private void notifyCountChanged(int count) {
        // Each message listener gets the total, then the application stores it for its own badge.
        for (MessageActionListener listener : messageListeners) {
            listener.onCountChanged(count);
        }
        app.setUnreadCount(count);
    }

    /**
     * Something in the thread changed: the screens redraw it. The tag says what (200 name, 201
     * members, 202 private setting, 203 avatar).
     */
    private void notifyThread(ThreadModel thread, int tag) {
        // Accepts null because callers pass finder results straight in. An unknown id or server id
        // then notifies nobody.
        if (thread == null) return;
        for (TagListener listener : threadListeners) {
            listener.onItemRated(thread, tag);
        }
    }

    public void notifyBadgeCount(int threadId) {
        // Screens of the thread redraw first, then the application badge is updated.
        notifyThreadRefresh(threadId);
        app.updateBadgeCount();
    }

    /**
     * The screens showing this thread redraw it (listeners take the thread id).
     */
    private void notifyThreadRefresh(int threadId) {
        for (MessageActionListener listener : messageListeners) {
            listener.onCountChanged(threadId);
        }
        // The application's unread value is recomputed over all threads here, not taken from the
        // argument.
        app.setUnreadCount(countUnreadMessages());
    }

    public void notifyUnreadCount(int count) {
        notifyCountChanged(count);
    }

    public void notifyNewMessage(ChatMessage2 message, ThreadModel thread) {
        // The total goes out first, then the sync listener, then work that depends on the
        // direction.
        notifyCountChanged(countUnreadMessages());
        if (eventListener != null) {
            eventListener.onSyncRequested();
        }
        // Received messages go to onMessageReplied and update the system notification. A sent
        // message, or a null one with a thread, only makes that thread's screens redraw.
        if (message != null && message.getDirection() == MessageConstants.MessageDirection.received) {
            for (MessageActionListener listener : messageListeners) {
                listener.onMessageReplied(message, thread);
            }
            NotificationHelper.getInstance(app).updateMessageNotification(app, thread, 0, message);
        } else if (thread != null) {
            notifyThreadRefresh(thread.getThreadId());
        }
    }

    public void notifyPollChanged(int type) {
        notifyCountChanged(countUnreadMessages());
    }

    public void notifyThreadChanged(String serverId, boolean membersChanged) {
        // A group found by server id. Changed members give tag 201, anything else 200.
        notifyThread(findGroupThreadByName(serverId), membersChanged ? 201 : 200);
    }

    public void notifyThreadChanged(int threadId) {
        notifyThread(findThreadById(threadId), 201);
    }

    public void notifyThreadDeleted(ThreadModel thread) {
        notifyCountChanged(countUnreadMessages());
    }

    public void notifyThreadFlagChanged(ThreadModel thread) {
        notifyThread(thread, 202);
    }

    // ------------------------------------------------------------------ finding threads

    public CopyOnWriteArrayList<ThreadModel> getThreads() {
        return threads;
    }

    public CopyOnWriteArrayList<ThreadModel> getThreadList() {
        return threads;
    }

    public CopyOnWriteArrayList<ThreadModel> getAllThreads() {
        return threads;
    }

    public boolean isInCall() {
        CallManager callManager = app.getCallManager();
        return callManager != null && callManager.isCallExisting();
    }

    public boolean isOutgoingCall() {
        CallManager callManager = app.getCallManager();
        return callManager != null && callManager.isLocalCaller();
    }

    public String getCurrentFriendJid() {
        CallManager callManager = app.getCallManager();
        return callManager == null ? null : callManager.getPeerNumber();
    }

    /**
     * Keeps the part before the first '@'. Example: "abc@host/res" gives "abc". A jid starting
     * with '@' (index 0) or without '@' comes back whole.
     */
    private static String numberOf(String jid) {
        if (jid == null) return null;
        int at = jid.indexOf('@');
        return at > 0 ? jid.substring(0, at) : jid;
    }

    /**
     * The first member stands for the peer of a one-to-one thread. The result is null when the
     * member list is null or empty.
     */
    private static String soloNumber(ThreadModel thread) {
        ArrayList<String> members = thread.getMembers();
        return members == null || members.isEmpty() ? null : members.get(0);
    }

    public ThreadModel findThreadById(int threadId) {
        // Linear scan of the loaded list; the first thread with the id wins, and threads not in
        // memory are not found.
        for (ThreadModel thread : threads) {
            if (thread.getThreadId() == threadId) return thread;
        }
        return null;
    }

    public ThreadModel findThreadById2(int threadId) {
        return findThreadById(threadId);
    }

    public ThreadModel findThreadByThreadId(int threadId) {
        return findThreadById(threadId);
    }

    public ThreadModel getThreadById(int threadId) {
        return findThreadById(threadId);
    }

    /**
     * The one-to-one thread with this number, or null.
     */
    public ThreadModel findSoloThread(String number) {
        // Normalising lets callers pass a bare number or a full jid for the same thread.
        String key = numberOf(number);
        if (key == null) return null;
        for (ThreadModel thread : threads) {
            // Only type 0 threads are compared, by their first member.
            if (thread.getThreadType() == 0 && key.equals(soloNumber(thread))) return thread;
        }
        return null;
    }

    public ThreadModel findThreadByNumber(String number) {
        return findSoloThread(number);
    }

    public ThreadModel findExistingThread(String number) {
        return findSoloThread(number);
    }

    public ThreadModel getThreadByNumber(String number) {
        return findSoloThread(number);
    }

    public ThreadModel getThreadByJid(String jid) {
        return findSoloThread(jid);
    }

    /**
     * Non-solo threads keep their server id in the draft text field, which newThread sets. The
     * lookup strips the jid suffix from the argument before comparing, so the stored id must be
     * stored without a suffix.
     */
    private ThreadModel findByServerId(String serverId, int threadType) {
        String key = numberOf(serverId);
        if (key == null) return null;
        for (ThreadModel thread : threads) {
            if (thread.getThreadType() == threadType && key.equals(thread.getDraftText())) return thread;
        }
        return null;
    }

    public ThreadModel findGroupThreadByName(String groupId) {
        return findByServerId(groupId, 1);
    }

    public ThreadModel findGroupThread(String groupId) {
        return findByServerId(groupId, 1);
    }

    public ThreadModel findThreadByGroupId(String groupId) {
        return findByServerId(groupId, 1);
    }

    public ThreadModel findRoomThread(String roomId) {
        return findByServerId(roomId, 3);
    }

    public ThreadModel findOtherThread(String serverId) {
        ThreadModel thread = findByServerId(serverId, 2);
        // Official accounts (type 2) are tried before broadcast lists (type 4).
        return thread != null ? thread : findByServerId(serverId, 4);
    }

    public ThreadModel getThreadByKey(String key) {
        return findThreadByKey(key);
    }

    public ThreadModel findThreadByKey(String key) {
        // One-to-one first, then group, then room. Official and broadcast threads are not tried.
        ThreadModel thread = findSoloThread(key);
        if (thread == null) thread = findGroupThread(key);
        if (thread == null) thread = findRoomThread(key);
        return thread;
    }

    /**
     * The thread the chat screen has open in this footer mode: the last one used.
     */
    public ThreadModel getThreadByMode(int mode) {
        ThreadModel latest = null;
        // The greatest last time wins. On a tie the thread earlier in list order stays.
        for (ThreadModel thread : threads) {
            if (latest == null || thread.getLastTime() > latest.getLastTime()) latest = thread;
        }
        return latest;
    }

    public ArrayList<ThreadModel> getGroupThreads(boolean includeBroadcast) {
        ArrayList<ThreadModel> list = new ArrayList<>();
        for (ThreadModel thread : threads) {
            // Groups always; broadcast lists only when asked for.
            if (thread.getThreadType() == 1 || (includeBroadcast && thread.getThreadType() == 4)) list.add(thread);
        }
        return list;
    }

    public ArrayList<ThreadModel> getGroupThreads() {
        return getGroupThreads(false);
    }

    public ThreadModel getOfficialThread() {
        for (ThreadModel thread : threads) {
            if (thread.getThreadType() == 2) return thread;
        }
        return null;
    }

    // ------------------------------------------------------------------ creating threads

    private ThreadModel newThread(int type, String name, ArrayList<String> members, String serverId) {
        // Stored at once through insertThread, so the new thread is also in threads. serverId goes
        // into the draft text field that findByServerId reads; one-to-one threads pass null.
        ThreadModel thread = new ThreadModel();
        thread.setThreadType(type);
        thread.setThreadName(name);
        thread.setMembers(members);
        thread.setDraftText(serverId);
        thread.setLastTime(System.currentTimeMillis());
        insertThread(thread);
        return thread;
    }

    public void insertThread(ThreadModel thread) {
        // The table insert happens on every call. The list check uses contains, so inserting the
        // same object twice writes the table twice but lists the thread once.
        threadDao().insertThread(thread);
        if (!threads.contains(thread)) threads.add(thread);
    }

    public void addThread(ThreadModel thread) {
        // Memory only, matched by id; nothing is written to the table.
        if (findThreadById(thread.getThreadId()) == null) threads.add(thread);
    }

    public void insertThreadsAsync(final ArrayList<ThreadModel> list) {
        // The whole batch is inserted on one background thread, then the total goes out once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ThreadModel thread : list) {
                    insertThread(thread);
                }
                notifyCountChanged(countUnreadMessages());
            }
        }).start();
    }

    /**
     * The one-to-one thread with this number, made if there is none yet.
     */
    public ThreadModel findOrCreateThread(String number) {
        // Example: "abc@x" and "abc" lead to the same thread. A new thread is named after the
        // contact's display name and has the number as its single member.
        String key = numberOf(number);
        ThreadModel thread = findSoloThread(key);
        if (thread == null) {
            ArrayList<String> members = new ArrayList<>();
            members.add(key);
            thread = newThread(0, app.getContactBusiness().getDisplayName(key), members, null);
        }
        return thread;
    }

    public ThreadModel findExistingOrCreateNewThread(String number) {
        return findOrCreateThread(number);
    }

    public ThreadModel findOrCreateThreadByNumber(String number) {
        return findOrCreateThread(number);
    }

    public ThreadModel getOrCreateThread(String number) {
        return findOrCreateThread(number);
    }

    public ThreadModel createThread(String number) {
        return findOrCreateThread(number);
    }

    public ThreadModel getOrCreateThreadWithInfo(String number, String name, String avatar, int state) {
        ThreadModel thread = findOrCreateThread(number);
        // Only a non-empty name replaces the stored one, while state is always set. These changes
        // are not written to the table by this method.
        if (!TextUtils.isEmpty(name)) thread.setThreadName(name);
        thread.setState(state);
        return thread;
    }

    ThreadModel createGroupThread(String groupId, String name) {
        return newThread(1, name, new ArrayList<String>(), groupId);
    }

    /**
     * A broadcast list (no group id) or a group with these members.
     */
    public ThreadModel createGroupThread(String groupId, String name, ArrayList<String> members, int mode, boolean admin) {
        // An empty groupId makes a broadcast list (type 4) with a generated id "userJid_millis";
        // for jid "u" at 5000 ms that is "u_5000". Otherwise a group (type 1) with groupId.
        // Members are copied, so later edits to the caller's list don't reach the thread. Mode and
        // admin are set after newThread's insert, hence the updateThread.
        ThreadModel thread = newThread(TextUtils.isEmpty(groupId) ? 4 : 1, name, new ArrayList<>(members),
                TextUtils.isEmpty(groupId) ? app.getAccountBusinessSafe().getUserJid() + "_" + System.currentTimeMillis() : groupId);
        thread.setThreadMode(mode);
        thread.setIsAdmin(admin);
        updateThread(thread);
        return thread;
    }

    public ThreadModel findOrCreateThread(String officialId, String name, String avatar, int state) {
        return findOrCreateOfficialThread(officialId, name, avatar, state);
    }

    public ThreadModel findExistingSoloThread(String number) {
        return findSoloThread(number);
    }

    public ThreadModel findOrCreateOfficialThread(String officialId, String name, String avatar, int state) {
        // The stored id goes through numberOf, matching how findByServerId compares. A missing
        // name falls back to the raw id.
        ThreadModel thread = findByServerId(officialId, 2);
        if (thread == null) {
            thread = newThread(2, TextUtils.isEmpty(name) ? officialId : name, new ArrayList<String>(), numberOf(officialId));
        }
        return thread;
    }

    public ThreadModel findOrCreateRoomThread(String roomId, String name, String avatar, int state, int mode) {
        ThreadModel thread = findRoomThread(roomId);
        if (thread == null) {
            // Mode is set only when the room thread is made, state on every call. Neither is saved
            // after newThread's insert.
            thread = newThread(3, TextUtils.isEmpty(name) ? roomId : name, new ArrayList<String>(), numberOf(roomId));
            thread.setThreadMode(mode);
        }
        thread.setState(state);
        return thread;
    }

    /**
     * A thread with someone met as a stranger; the stranger's info rides on the thread.
     */
    public ThreadModel createStrangerThread(String number, ContactEntity stranger, boolean notify) {
        // Reuses or creates the one-to-one thread. The stranger flag and info are saved on a
        // background thread, and the total goes out only when notify is set.
        ThreadModel thread = findOrCreateThread(number);
        thread.setIsStranger(true);
        thread.setExtraInfo(stranger);
        saveThreadAsync2(thread);
        if (notify) notifyCountChanged(countUnreadMessages());
        return thread;
    }

    public ThreadModel createInviteStrangerThread(String number, ContactEntity stranger, boolean notify) {
        return createStrangerThread(number, stranger, notify);
    }

    public ThreadModel createOtherAppStrangerThread(String number, ContactEntity stranger, boolean notify) {
        return createStrangerThread(number, stranger, notify);
    }

    /**
     * Makes a group with the given numbers: the group is created on the server through a
     * notification to each member, then the thread is kept. The response carries the thread.
     */
    public ApiResponse createGroup(String name, ArrayList<String> numbers) {
        ApiResponse response = new ApiResponse();
        XmppManager xmppManager = app.getXmppManager();
        // Without an authenticated connection it answers 604 before anything is stored.
        if (xmppManager == null || !xmppManager.isAuthenticated2()) {
            response.setCode(604);
            return response;
        }
        // The group id has the same "userJid_millis" form as a broadcast list's id.
        String groupId = app.getAccountBusinessSafe().getUserJid() + "_" + System.currentTimeMillis();
        ThreadModel thread = createGroupThread(groupId, name);
        // The thread row is first inserted with no members. Members and admin are saved by the
        // async update that follows, and the invites carry this member list.
        thread.setMembers(new ArrayList<>(numbers));
        thread.setIsAdmin(true);
        saveThreadAsync2(thread);
        sendInvite(numbers, thread);
        response.setCode(200);
        response.setData(thread);
        return response;
    }

    // ------------------------------------------------------------------ thread changes

    public void updateThread(ThreadModel thread) {
        if (thread == null) return;
        // Writes the whole thread row; the in-memory list is not touched.
        threadDao().updateThread(thread);
    }

    public void updateThread(ThreadModel thread, int state) {
        if (thread == null) return;
        // The state is set on the object before the row is written.
        thread.setState(state);
        updateThread(thread);
    }

    /**
     * Once the PIN that guards hidden threads is reset, the hidden threads (request state 1) show
     * in the list again.
     */
    public void onHidePinReset(BaseSlidingFragmentActivity activity) {
        // Walks the live list. Each unhidden thread is saved on its own background thread and
        // reported with tag 202.
        for (ThreadModel thread : getThreadList()) {
            if (thread.getRequestState() == 1) {
                thread.setRequestState(0);
                saveThreadAsync2(thread);
                notifyThreadFlagChanged(thread);
            }
        }
    }

    public void saveThreadAsync2(final ThreadModel thread) {
        if (thread == null) return;
        // Each call starts a new thread, so nothing orders two saves of the same thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateThread(thread);
            }
        }).start();
    }

    public void refreshThread(int threadId) {
        // Listeners hear tag 201 for the thread, then the screens showing it redraw.
        notifyThreadChanged(threadId);
        notifyThreadRefresh(threadId);
    }

    public void refreshThread(ThreadModel thread, int threadId) {
        // Adds the thread to memory when no loaded thread has its id, then refreshes threadId,
        // which need not be the thread's own id.
        if (thread != null && findThreadById(thread.getThreadId()) == null) threads.add(thread);
        refreshThread(threadId);
    }

    public void updateThreadTimestamps(ArrayList<ThreadModel> list, boolean pin) {
        // One timestamp for the whole batch, so all these threads move up together with the same
        // last time.
        long now = System.currentTimeMillis();
        for (ThreadModel thread : list) {
            thread.setIsPinned(pin);
            thread.setLastTime(now);
            updateThread(thread);
        }
        notifyCountChanged(countUnreadMessages());
    }

    public void markAsRead(ThreadModel thread, CopyOnWriteArrayList<ChatMessage2> messages) {
        if (thread == null) return;
        // The thread counter and the stored read flags of its messages are cleared together.
        thread.setUnreadCount(0);
        updateThread(thread);
        messageDao().markThreadRead(thread.getThreadId(), 1);
        if (messages != null && !messages.isEmpty()) {
            ArrayList<ChatMessage2> received = new ArrayList<>();
            for (ChatMessage2 message : messages) {
                // Only received messages still unread (read state 0) are marked and collected.
                if (message.getDirection() == MessageConstants.MessageDirection.received && message.getReadState() == 0) {
                    message.setReadState(1);
                    received.add(message);
                }
            }
            XmppManager xmppManager = app.getXmppManager();
            // Seen receipts go out only with a connection, something to report and the seen
            // setting on. The local read state changes either way.
            if (xmppManager != null && !received.isEmpty() && AppSettings.getInstance(app).isSeenEnabled()) {
                xmppManager.sendMessageList(received, thread);
            }
        }
        notifyCountChanged(countUnreadMessages());
        // The thread's system notification goes away once it is read.
        MessageNotifier.getInstance(app).cancelThread(thread);
    }

    public void markInteracted(ThreadModel thread) {
        if (thread == null) return;
        thread.setLastReadTime(System.currentTimeMillis());
        updateThread(thread);
    }

    public void markUnread(ThreadModel thread, int threadId) {
        if (thread == null) return;
        // Example: unread 0 becomes 1, unread 3 stays 3. Clearing the deleted flag makes
        // countUnreadMessages count the thread again.
        thread.setUnreadCount(Math.max(1, thread.getUnreadCount()));
        thread.setIsDeleted(false);
        updateThread(thread);
        notifyCountChanged(countUnreadMessages());
    }

    public void clearDeferredIds(ThreadModel thread) {
        if (thread == null) return;
        // Empties the list on the object only; the row is not written.
        thread.getPendingActions().clear();
    }

    public int getTotalUnreadMessages() {
        return countUnreadMessages();
    }

    public long getTotalMessageCount() {
        return messageDao().getMessageCount();
    }

    public int countUnreadMessages() {
        int count = 0;
        for (ThreadModel thread : threads) {
            // Threads marked deleted never count. Example: unread 2, 0 and 5 with the last one
            // deleted gives 2.
            if (thread.getUnreadCount() > 0 && !thread.isDeleted()) count += thread.getUnreadCount();
        }
        return count;
    }

    public void deleteThread(ThreadModel thread) {
        if (thread == null) return;
        // Memory first, then the thread row and its messages, then the notification, and finally
        // the new total.
        threads.remove(thread);
        threadDao().deleteThread(thread.getThreadId());
        messageDao().deleteThreadMessages(thread.getThreadId());
        MessageNotifier.getInstance(app).cancelThread(thread);
        notifyThreadDeleted(thread);
    }

    public void deleteThread2(ThreadModel thread) {
        deleteThread(thread);
    }

    public void deleteThreads(List<ThreadModel> list) {
        // One copy of the caller's list serves every step, so changes the caller makes meanwhile
        // don't split memory and database.
        ArrayList<ThreadModel> copy = new ArrayList<>(list);
        threads.removeAll(copy);
        threadDao().deleteThreads(copy);
        messageDao().deleteMessagesOfThreads(copy);
        MessageNotifier.getInstance(app).cancelThreads(copy);
        notifyCountChanged(countUnreadMessages());
    }

    /**
     * Tells the group that the user leaves, and keeps the thread as no longer joined.
     */
    public ApiResponse leaveThread(ThreadModel thread) {
        // The user's own jid is the body of the leave event. On 200 the thread stays, marked not
        // available, and members listeners hear tag 201.
        ApiResponse response = sendGroupEvent(thread, Message.SubType.leave, app.getAccountBusinessSafe().getUserJid());
        if (response.getCode() == 200) {
            thread.setIsAvailable(false);
            updateThread(thread);
            notifyThread(thread, 201);
        }
        return response;
    }

    public ApiResponse leaveAndClearThread(ThreadModel thread) {
        ApiResponse response = leaveThread(thread);
        // Deletion follows only a leave the connection took.
        if (response.getCode() == 200) {
            deleteThread(thread);
        }
        return response;
    }

    /**
     * 200 once a connection took the packet, 604 without a connection.
     */
    private ApiResponse sendGroupEvent(ThreadModel thread, Message.SubType subtype, String value) {
        XmppManager xmppManager = app.getXmppManager();
        // A null thread also gets 604, like a missing or unauthenticated connection.
        if (xmppManager == null || thread == null || !xmppManager.isAuthenticated2()) {
            return new ApiResponse(604, app.getString(com.lumitel.superapp.R.string.e604_error_connect_server));
        }
        Message packet = new Message();
        // Rooms (type 3) use roomchat, every other type groupchat.
        packet.setType(thread.getThreadType() == 3 ? Message.Type.roomchat : Message.Type.groupchat);
        packet.setSubType(subtype);
        packet.setTo(MessagePacketFactory.buildTo(thread, null));
        packet.setSender(app.getAccountBusinessSafe().getUserJid());
        packet.setBody(value);
        // The group name and the comma-joined members go with every event; members is empty when
        // the list is null.
        packet.put("group_name", thread.getThreadName());
        ArrayList<String> members = thread.getMembers();
        packet.put("members", members == null ? "" : TextUtils.join(",", members));
        xmppManager.sendXmppPacket(packet);
        // 200 means handed to the connection, not confirmed by the server.
        return new ApiResponse(200, null);
    }

    public ApiResponse renameGroup(ThreadModel thread, String name) {
        ApiResponse response = sendGroupEvent(thread, Message.SubType.event, name);
        if (response.getCode() == 200) {
            // The local name changes only after the event was handed over.
            updateGroupName(thread, name);
        }
        return response;
    }

    public void updateGroupName(ThreadModel thread, String name) {
        if (thread == null) return;
        thread.setThreadName(name);
        updateThread(thread);
        notifyThread(thread, 200);
    }

    public void renameBroadcast(String name, ThreadModel thread) {
        updateGroupName(thread, name);
    }

    public ApiResponse setGroupPrivate(ThreadModel thread, boolean privateGroup) {
        ApiResponse response = sendGroupEvent(thread, Message.SubType.event, privateGroup ? "private" : "public");
        if (response.getCode() == 200) {
            // Private maps to thread mode 1, public to 0.
            thread.setThreadMode(privateGroup ? 1 : 0);
            updateThread(thread);
            notifyThread(thread, 202);
        }
        return response;
    }

    public void addMembers(ArrayList<String> numbers, ThreadModel thread) {
        if (thread == null) return;
        for (String number : numbers) {
            thread.addMember(number);
        }
        // The new members are saved before the invites go out, so each invite lists them too.
        updateThread(thread);
        sendInvite(numbers, thread);
        notifyThread(thread, 201);
    }

    public ApiResponse sendInvite(ArrayList<String> numbers, ThreadModel thread) {
        XmppManager xmppManager = app.getXmppManager();
        if (xmppManager == null || !xmppManager.isAuthenticated2()) {
            return new ApiResponse(604, null);
        }
        // One chat event per number. invite_group carries the group's server id from the draft
        // text field.
        for (String number : numbers) {
            Message packet = new Message();
            packet.setType(Message.Type.chat);
            packet.setSubType(Message.SubType.event);
            packet.setTo(number + "@reeng/reeng");
            packet.put("invite_group", thread.getDraftText());
            packet.put("group_name", thread.getThreadName());
            ArrayList<String> members = thread.getMembers();
            packet.put("members", members == null ? "" : TextUtils.join(",", members));
            xmppManager.sendXmppPacket(packet);
        }
        return new ApiResponse(200, null);
    }

    public ApiResponse kickMember(String number, ThreadModel thread) {
        // Removing someone else reuses the leave subtype, with their number as the body.
        ApiResponse response = sendGroupEvent(thread, Message.SubType.leave, number);
        if (response.getCode() == 200) {
            thread.removeMember(number);
            updateThread(thread);
            notifyThread(thread, 201);
        }
        return response;
    }

    public void removeBroadcastMembers(ArrayList<String> numbers, ThreadModel thread) {
        if (thread == null) return;
        for (String number : numbers) {
            thread.removeMember(number);
        }
        updateThread(thread);
        notifyThread(thread, 201);
    }

    public ApiResponse sendAdminChange(String number, ThreadModel thread, boolean admin) {
        // The body is "admin:<number>" or "member:<number>". Only listeners change locally; the
        // thread row is not written.
        ApiResponse response = sendGroupEvent(thread, Message.SubType.event, (admin ? "admin:" : "member:") + number);
        if (response.getCode() == 200) {
            notifyThread(thread, 201);
        }
        return response;
    }

    public void updateRoomThread(ThreadModel thread, String background) {
        if (thread == null) return;
        thread.setBackground(background);
        updateThread(thread);
    }

    public void updateRoomState(String roomId, boolean left) {
        ThreadModel thread = findRoomThread(roomId);
        if (thread == null) return;
        // left makes the room unavailable; otherwise it becomes available again.
        thread.setIsAvailable(!left);
        updateThread(thread);
        notifyThread(thread, 201);
    }

    public void saveBannerTime() {
        // insertLixiBanner compares against this time to show the banner at most once per 24
        // hours.
        prefs.edit().putLong("PREF_LAST_SHOW_BANNER_TIME", System.currentTimeMillis()).apply();
    }

    public boolean isHighlightSearch() {
        return countUnreadMessages() > 0;
    }

    // ------------------------------------------------------------------ names

    /**
     * The contact's name, else the name a stranger was met under, else the number.
     */
    public String getContactName(String number) {
        String key = numberOf(number);
        String name = app.getContactBusiness().getDisplayName(key);
        // A display name equal to the number itself counts as no contact name; only then is the
        // stranger list asked.
        if (!TextUtils.equals(name, key)) return name;
        ContactEntity stranger = app.getStrangerManager().getStranger(key);
        // A stranger without a name gives back the display name, that is the number.
        return stranger != null && !TextUtils.isEmpty(stranger.getName()) ? stranger.getName() : name;
    }

    public String getContactName2(String number) {
        return getContactName(number);
    }

    public String getFriendName(String number) {
        return getContactName(number);
    }

    public String getSenderName(String number) {
        return getContactName(number);
    }

    public String getRoomSenderName(String jid, String senderName, String roomId) {
        return resolveSenderName(jid, senderName, roomId);
    }

    public String isEnabled(String number) {
        return getContactName(number);
    }

    /**
     * The name the sender gave, else the contact's name, else the thread's.
     */
    public String resolveSenderName(String jid, String senderName, String threadName) {
        // An empty sender name falls back to the contact lookup, and an empty result to the thread
        // name passed in.
        if (!TextUtils.isEmpty(senderName)) return senderName;
        String name = getContactName(jid);
        return TextUtils.isEmpty(name) ? threadName : name;
    }

    public String resolveThreadName(String name) {
        return getContactName(name);
    }

    public String getThreadDisplayName(ThreadModel thread) {
        if (thread == null) return "";
        // One-to-one names are looked up at read time, so phone book edits show without saving the
        // thread. Other types use the stored name.
        if (thread.getThreadType() == 0) {
            String number = soloNumber(thread);
            return number == null ? thread.getThreadName() : getContactName(number);
        }
        return thread.getThreadName();
    }

    public String getThreadName(ThreadModel thread) {
        return getThreadDisplayName(thread);
    }

    public String getStarNameById(int threadId) {
        return getThreadDisplayName(findThreadById(threadId));
    }

    // ------------------------------------------------------------------ messages

    public PagingCursor getPagingCursor(String number) {
        // Made on first use with an empty cursor, offset 0 and limit PAGE_SIZE, then reused until
        // the map is cleared.
        PagingCursor cursor = pagingCursors.get(number);
        if (cursor == null) {
            cursor = new PagingCursor();
            cursor.setCursor("");
            cursor.setOffset(0);
            cursor.setLimit(PAGE_SIZE);
            pagingCursors.put(number, cursor);
        }
        return cursor;
    }

    public ChatMessage2 findInMemoryMessage(String packetId) {
        if (TextUtils.isEmpty(packetId)) return null;
        for (ThreadModel thread : threads) {
            // Scans every loaded message of every thread; the first packet id match wins.
            for (ChatMessage2 message : thread.getMessages()) {
                if (packetId.equals(message.getPacketId())) return message;
            }
        }
        return null;
    }

    ChatMessage2 findMessageByPacketId(String packetId) {
        ChatMessage2 message = findInMemoryMessage(packetId);
        // Memory is tried first so the loaded object, which screens hold, is returned when there
        // is one.
        return message != null ? message : messageDao().findByPacketId(packetId);
    }

    public ChatMessage2 findSentMusicInvite(ThreadModel thread) {
        if (thread == null) return null;
        CopyOnWriteArrayList<ChatMessage2> messages = thread.getMessages();
        // From the end of the list, so the newest matching invite is returned.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage2 message = messages.get(i);
            if (message.getMessageType() == MessageConstants.MessageType.inviteShareMusic
                    && message.getDirection() == MessageConstants.MessageDirection.send) return message;
        }
        return null;
    }

    public CopyOnWriteArrayList<ChatMessage2> getMessageById(int messageId, ThreadModel thread) {
        return messageDao().getMessageById(messageId, this);
    }

    public MessageImage getMessageImage(int messageId) {
        CopyOnWriteArrayList<ChatMessage2> list = messageDao().getMessageById(messageId, this);
        // Only the first row is used, and the file path fills both path arguments of MessageImage.
        if (list.isEmpty()) return null;
        ChatMessage2 message = list.get(0);
        return new MessageImage(message.getFilePath(), message.getFilePath(), message.getContent(), message.getTime(), "", "");
    }

    /**
     * The messages of the thread loaded so far, older ones read from the database first when
     * none are in memory.
     */
    public CopyOnWriteArrayList<ChatMessage2> getMessageIds(int threadId) {
        ThreadModel thread = findThreadById(threadId);
        if (thread == null) return new CopyOnWriteArrayList<>();
        // Loads the newest page only when none is loaded. A loaded list is returned as is, even if
        // it is short.
        if (thread.getMessages().isEmpty()) {
            thread.setMessages(messageDao().getMessagesOfThread(threadId, PAGE_SIZE, this, -1));
        }
        return thread.getMessages();
    }

    public CopyOnWriteArrayList<BackupMessage> getBackupMessages(ThreadModel thread, Integer startId, Integer endId) {
        return messageDao().getTextMessagesInRange(thread, startId, endId);
    }

    /**
     * Restored backup messages of a thread; the id of the last inserted row, or -1.
     */
    public long insertBackupMessages(List<BackupMessage> messages, int threadId) {
        // The DAO does the inserts; see the javadoc for the return value.
        return messageDao().insertChatMessages(messages, threadId);
    }

    /**
     * The user's number changed: their own messages in every thread now carry the new one.
     */
    public void changeNumberInThreads(final String oldNumber, final String newNumber, final ChangeNumberActivity.ChangeNumberCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For each loaded thread the stored rows are rewritten first, then the loaded
                // copies. The callback gets true on this background thread after every thread.
                for (ThreadModel thread : threads) {
                    messageDao().replaceSenderInThread(thread.getThreadId(), oldNumber, newNumber);
                    for (ChatMessage2 message : thread.getMessages()) {
                        // A null old number matches no loaded message.
                        if (oldNumber != null && oldNumber.equals(message.getSender())) message.setSender(newNumber);
                    }
                }
                if (callback != null) callback.onVerified(true);
            }
        }).start();
    }

    /**
     * Records a reaction event: number reacted to the message with this reaction (or took it back
     * with -1). Answers the number's reaction before, -1 for none.
     */
    int onReaction(String packetId, String number, int reaction) {
        // putIfAbsent settles two first reactions to the same packet: the call that loses uses the
        // map the other put in.
        ConcurrentHashMap<String, Integer> byNumber = reactions.get(packetId);
        if (byNumber == null) {
            ConcurrentHashMap<String, Integer> created = new ConcurrentHashMap<>();
            byNumber = reactions.putIfAbsent(packetId, created);
            if (byNumber == null) byNumber = created;
        }
        // A negative reaction removes the entry. Either call returns the previous value. Example:
        // a number had 2 and now reacts 3, which returns 2; a later -1 returns 3.
        Integer old = reaction < 0 ? byNumber.remove(number) : byNumber.put(number, reaction);
        return old == null ? -1 : old;
    }

    /**
     * The message's count per reaction: one taken from the old reaction, one added to the new
     * (-1 for none).
     */
    void countReaction(ChatMessage2 message, int old, int reaction) {
        // Works on a copy, padded with zeros until it has Reaction.DEFAULT's VALUE entries.
        // Example: counts [0,3,1], old 1 and reaction 2 give [0,2,2] (plus padding). Old -1 only
        // adds, reaction -1 only takes away, and a count never drops below 0.
        ArrayList<Integer> counts = message.getReactions() == null ? new ArrayList<Integer>() : new ArrayList<>(message.getReactions());
        while (counts.size() < MessageConstants.Reaction.DEFAULT.VALUE) counts.add(0);
        if (old >= 0 && old < counts.size()) counts.set(old, Math.max(0, counts.get(old) - 1));
        if (reaction >= 0) counts.set(reaction, counts.get(reaction) + 1);
        message.setReactions(counts);
    }

    /**
     * Numbers that reacted to the message with this reaction.
     */
    public ArrayList<String> getReactionUserNumbers(int threadId, String packetId, int reaction) {
        ArrayList<String> numbers = new ArrayList<>();
        ConcurrentHashMap<String, Integer> byNumber = reactions.get(packetId);
        if (byNumber == null) return numbers;
        for (java.util.Map.Entry<String, Integer> entry : byNumber.entrySet()) {
            // getValue returns an Integer, and == with an int unboxes it, so values are compared,
            // not references.
            if (entry.getValue() == reaction) numbers.add(entry.getKey());
        }
        return numbers;
    }

    /**
     * The reactions the number gave to the message, one bit per reaction value.
     */
    public int getSelectedReaction(String packetId, int threadId, String number) {
        ConcurrentHashMap<String, Integer> byNumber = packetId == null ? null : reactions.get(packetId);
        Integer reaction = byNumber == null || number == null ? null : byNumber.get(number);
        // Example: reaction 3 gives 1 << 3 = 8, and no reaction gives 0. Since one reaction is
        // kept per number, at most one bit is set.
        return reaction == null ? 0 : 1 << reaction;
    }

    public ArrayList<Integer> getMessageIdsOfThread(int threadId) {
        return messageDao().getMessageIdsOfThread(threadId);
    }

    public ArrayList<Integer> getThreadMessageIds(int threadId) {
        return messageDao().getMessageIdsOfThread(threadId);
    }

    public ArrayList<ChatMessage2> getMessages(String threadId, boolean newestFirst) {
        return messageDao().getImageMessages(threadId, newestFirst);
    }

    public CopyOnWriteArrayList<ChatMessage2> getMessages(int threadId, int fromId, int toId) {
        return messageDao().getMessagesInIdRange(threadId, fromId, toId);
    }

    /**
     * Saves the message, adds it to its thread and moves the thread to the top. A received
     * message raises the unread count.
     */
    public void insertNewMessage(ThreadModel thread, int threadType, ChatMessage2 message) {
        if (thread == null || message == null) return;
        message.setThreadId(thread.getThreadId());
        // The sender defaults to the user's own jid and the receiver to the raw number.
        if (TextUtils.isEmpty(message.getSender())) {
            message.setSender(app.getAccountBusinessSafe().getUserJid());
        }
        if (TextUtils.isEmpty(message.getReceiver())) {
            message.setReceiver(message.getRawNumber());
        }
        // The row id from the insert is cast to int and set on the message. sendMessage reads it
        // to tell stored messages from new ones.
        long id = messageDao().insertMessage(message);
        message.setId((int) id);
        thread.addMessage(message);
        thread.setLastTime(message.getTime());
        thread.setIsDeleted(false);
        // Only an unread received message raises the counter; sent and already read ones don't.
        if (message.getDirection() == MessageConstants.MessageDirection.received && message.getReadState() == 0) {
            thread.setUnreadCount(thread.getUnreadCount() + 1);
        }
        // The thread's state takes the new row id.
        thread.setState((int) id);
        // The thread is saved before listeners hear of the message, so they read the stored order.
        updateThread(thread);
        notifyNewMessage(message, thread);
    }

    public void insertNewMessage(ChatMessage2 message, ThreadModel thread) {
        // Thread type 0 is passed when the thread is null; the main overload then returns without
        // storing.
        insertNewMessage(thread, thread == null ? 0 : thread.getThreadType(), message);
    }

    public void insertNewMessage(ThreadModel thread, ChatMessage2 message) {
        insertNewMessage(thread, thread == null ? 0 : thread.getThreadType(), message);
    }

    public void saveMessage(ThreadModel thread, ChatMessage2 message) {
        insertNewMessage(thread, message);
    }

    public void updateMessage(ChatMessage2 message) {
        if (message == null) return;
        messageDao().updateMessage(message);
    }

    public void updateMessages(List<ChatMessage2> messages) {
        messageDao().updateMessages(messages);
    }

    public void refreshMessage(ChatMessage2 message) {
        updateMessage(message);
        // Saves the row, then tag 201 and a redraw for the message's thread.
        refreshThread(message.getThreadId());
    }

    public void deleteMessage(ThreadModel thread, ChatMessage2 message) {
        if (message == null) return;
        // The row goes first, then the loaded copy. The thread's last-message fields are then
        // recomputed from the remaining list before tag 201.
        messageDao().deleteMessage(message.getId());
        if (thread != null) {
            thread.getMessages().remove(message);
            threadDao().updateLastMessageFromList(thread);
            notifyThread(thread, 201);
        }
    }

    /**
     * The chat screen and the quick reply mark the messages they show as read.
     */
    public void removeMessages(ThreadModel thread, CopyOnWriteArrayList<ChatMessage2> messages) {
        markAsRead(thread, messages);
    }

    /**
     * A message with a timer ran out: it is removed from its thread.
     */
    public void onCountDownFinished(ChatMessage2 message) {
        // When the thread isn't loaded, only the row is deleted.
        deleteMessage(findThreadById(message.getThreadId()), message);
    }

    public void saveFileRecord(ChatMessage2 message, String path) {
        message.setFilePath(path);
        updateMessage(message);
    }

    public void updateInviteMusicStatus(ChatMessage2 message) {
        updateMessage(message);
        refreshThread(message.getThreadId());
    }

    /**
     * A message sent to someone who does not use the app went out as SMS.
     */
    public boolean needShowSmsNotice(ChatMessage2 message) {
        if (message.getDirection() != MessageConstants.MessageDirection.send) return false;
        // Only sent messages count, and only when the receiver has a contact whose state isn't 1.
        // A receiver with no contact gives false.
        Contact contact = app.getContactBusiness().getContact(message.getReceiver());
        return contact != null && contact.getState() != 1;
    }

    public String getMessageContent(ChatMessage2 message, Resources resources, ApplicationController application) {
        MessageConstants.MessageType type = message.getMessageType();
        // && binds tighter than ||. Content is shown for a null type, for content types other than
        // voice sticker, and for notification types. Any other type shows its display string.
        if (type == null || type != MessageConstants.MessageType.voiceSticker && MessageConstants.MessageType.isContentMessage(type)
                || MessageConstants.MessageType.isNotificationMessage(type)) {
            return message.getContent();
        }
        return resources.getString(MessageConstants.MessageType.getDisplayStringRes(type));
    }

    public String getMessageMenuTitle(ChatMessage2 message, Resources resources, ApplicationController application) {
        // A sent message is titled with the user's name and a received one with the sender's name.
        // The content is used only when that name is null.
        String sender = message.getDirection() == MessageConstants.MessageDirection.send
                ? application.getAccountBusinessSafe().getUserName() : getContactName(message.getSender());
        return sender == null ? getMessageContent(message, resources, application) : sender;
    }

    /**
     * Asks the server to translate the message; the answer comes back as an updated message.
     */
    public void translateMessage(ChatMessage2 message, String language, int threadType) {
        XmppManager xmppManager = app.getXmppManager();
        if (xmppManager == null) return;
        Message packet = new Message();
        // The server finds the message by its packet id; the body carries the text to translate.
        // Without a connection nothing happens.
        packet.setType(Message.Type.event);
        packet.setTo("translate@reeng/reeng");
        packet.put("translate", message.getPacketId());
        packet.put("language", language);
        packet.setBody(message.getContent());
        xmppManager.sendXmppPacket(packet);
    }

    // ------------------------------------------------------------------ making messages

    private ChatMessage2 newOutgoing(ThreadModel thread, MessageConstants.MessageType type, String content) {
        ChatMessage2 message = new ChatMessage2();
        String myNumber = app.getAccountBusinessSafe().getUserJid();
        // A null thread gives thread id -1 and a null receiver; getDestination shows no error
        // because no activity is passed.
        message.setThreadId(thread == null ? -1 : thread.getThreadId());
        message.setMessageType(type);
        message.setDirection(MessageConstants.MessageDirection.send);
        message.setSender(myNumber);
        message.setReceiver(getDestination(thread, null));
        message.setContent(content);
        message.setTime(System.currentTimeMillis());
        // Read state 1 keeps own messages out of the unread count, and STATUS_SENDING holds until
        // sending changes it.
        message.setReadState(1);
        message.setStatus(STATUS_SENDING);
        return message;
    }

    public ChatMessage2 createTextMessage(int threadId, String sender, String receiver, String content) {
        // Thread, sender and receiver from the arguments replace the defaults newOutgoing took
        // from the looked-up thread.
        ChatMessage2 message = newOutgoing(findThreadById(threadId), MessageConstants.MessageType.text, content);
        message.setThreadId(threadId);
        message.setSender(sender);
        message.setReceiver(receiver);
        return message;
    }

    public ChatMessage2 createDeepLinkMessage(int threadId, String draft, String sender, String content, String label,
                                              String deeplink, String image, String title) {
        ChatMessage2 message = createTextMessage(threadId, sender, null, content);
        // Built as an outgoing text, then turned into an unread received deep link: the link goes
        // in the file path, the image in the image URL, and the title (or label without one) in
        // the file name.
        message.setMessageType(MessageConstants.MessageType.deep_link);
        message.setDirection(MessageConstants.MessageDirection.received);
        message.setImageUrl(image);
        message.setFilePath(deeplink);
        message.setFileName(TextUtils.isEmpty(title) ? label : title);
        message.setStatus(STATUS_RECEIVED);
        message.setReadState(0);
        return message;
    }

    public ChatMessage2 createLocalNotifyMessage(String content, String sender, String receiver, ThreadModel thread,
                                                 int readState, long time) {
        // Stored at once through insertNewMessage with the given read state and time. It is marked
        // STATUS_RECEIVED whoever the sender is.
        ChatMessage2 message = newOutgoing(thread, MessageConstants.MessageType.notification, content);
        message.setSender(sender);
        message.setReceiver(receiver);
        message.setReadState(readState);
        message.setTime(time);
        message.setStatus(STATUS_RECEIVED);
        insertNewMessage(message, thread);
        return message;
    }

    public ChatMessage2 createNotificationMessage(String content, String sender, String receiver, ThreadModel thread,
                                                  int readState, long time) {
        return createLocalNotifyMessage(content, sender, receiver, thread, readState, time);
    }

    /**
     * A money transfer from or to the friend, shown in the chat; subType tells which.
     */
    public ChatMessage2 createBankPlusMessage(String sender, String receiver, ThreadModel thread, String amount,
                                              String orderId, String content, String subType, long time) {
        // The amount goes in the file path, the order id in the new file id and the subtype in the
        // file type. The message is marked sent and not stored here.
        ChatMessage2 message = newOutgoing(thread, MessageConstants.MessageType.bank_plus, content);
        message.setSender(sender);
        message.setReceiver(receiver);
        message.setFilePath(amount);
        message.setFileName(content);
        message.setFileIdNew(orderId);
        message.setFileType(subType);
        message.setTime(time);
        message.setStatus(STATUS_SENT);
        return message;
    }

    public ChatMessage2 createNotifyMessage(String content, String sender, String receiver, ThreadModel thread,
                                            int readState, long time) {
        return createLocalNotifyMessage(content, sender, receiver, thread, readState, time);
    }

    public ChatMessage2 createPollMessage(ThreadModel thread, Poll poll, boolean created, boolean notify) {
        // The poll travels as Gson JSON in the content. notify is read only by insertPollMessage.
        ChatMessage2 message = newOutgoing(thread, created ? MessageConstants.MessageType.poll_create
                : MessageConstants.MessageType.poll_action, new Gson().toJson(poll));
        message.setStatus(STATUS_SENT);
        return message;
    }

    public ChatMessage2 insertPollMessage(ThreadModel thread, Poll poll, boolean created, boolean notify) {
        ChatMessage2 message = createPollMessage(thread, poll, created, notify);
        insertNewMessage(message, thread);
        // The count pushed after the insert is the unread total; the type argument doesn't change
        // it.
        if (notify) notifyPollChanged(created ? 0 : 1);
        return message;
    }

    public ChatMessage2 createCallMessage(ThreadModel thread, String content, String receiver, String sender,
                                          MessageConstants.MessageDirection direction, int callType, int callTime,
                                          long duration, int readState, int state, boolean skip) {
        // Built only; not stored and not sent here. Status follows the direction: sent for send,
        // received otherwise.
        CallMessage message = new CallMessage(null, receiver, thread);
        message.setContent(content);
        message.setReceiver(receiver);
        message.setSender(sender);
        message.setDirection(direction);
        message.setCallType(callType);
        message.setDuration(duration);
        message.setReadState(readState);
        message.setCallStatus(state);
        message.setStatus(direction == MessageConstants.MessageDirection.send ? STATUS_SENT : STATUS_RECEIVED);
        return message;
    }

    // ------------------------------------------------------------------ sending

    /**
     * Sends the message over XMPP. Until the server takes it, it waits in the retry queue; a
     * message that can't go now stays pending and goes once connected.
     */
    public boolean sendXmppMessage(ChatMessage2 message, ThreadModel thread) {
        XmppManager xmppManager = app.getXmppManager();
        // Without an authenticated connection the message waits in pendingMessages (once) and
        // false is returned.
        if (xmppManager == null || !xmppManager.isAuthenticated2()) {
            if (!pendingMessages.contains(message)) pendingMessages.add(message);
            return false;
        }
        // A missing packet id takes the id of a new Smack Message.
        if (TextUtils.isEmpty(message.getPacketId())) message.setPacketId(new Message().getPacketID());
        // Registered with the session helper before sending, and removed again when the send is
        // refused, so only accepted messages stay waiting for the server.
        xmppManager.getSessionHelper().addPendingItem(message);
        ApiResponse response = xmppManager.sendReengMessage(message, thread);
        // 200 means the connection took the packet; the message then shows the sending animation
        // until cleared.
        if (response.getCode() == 200) {
            message.setSending(true);
            if (!sendingMessages.contains(message)) sendingMessages.add(message);
            return true;
        }
        xmppManager.getSessionHelper().removeWaitingMessage(message.getPacketId());
        if (!pendingMessages.contains(message)) pendingMessages.add(message);
        return false;
    }

    public void sendXmppMusicMessage(ChatMessage2 message, ThreadModel thread) {
        sendXmppMessage(message, thread);
    }

    /**
     * Saves a new outgoing message in its thread; sending is the caller's next step. False when
     * there is no thread to store it in.
     */
    public boolean handleSendMessage(ThreadModel thread, int threadType, ChatMessage2 message) {
        if (TextUtils.isEmpty(message.getPacketId())) {
            // The id is set before storing so the stored row carries it.
            message.setPacketId(new Message().getPacketID());
        }
        insertNewMessage(thread, threadType, message);
        // insertNewMessage returns without storing when the thread is null, so this also reports
        // whether it stored.
        return thread != null;
    }

    /**
     * Sends the message, storing it first unless it is stored already. True when it went out now
     * (false when it waits for the connection).
     */
    public boolean sendMessage(ChatMessage2 message, ThreadModel thread) {
        if (thread == null || message == null) return false;
        // A positive id means insertNewMessage already stored it, so a second send doesn't store a
        // copy.
        if (message.getId() <= 0 && !handleSendMessage(thread, thread.getThreadType(), message)) return false;
        return sendXmppMessage(message, thread);
    }

    public void sendNewMessage(ApplicationController application, ThreadModel thread, ChatMessage2 message, int threadType) {
        // Stores, then sends without checking the store result.
        handleSendMessage(thread, threadType, message);
        sendXmppMessage(message, thread);
    }

    public boolean sendNewMessage(BaseSlidingFragmentActivity activity, ThreadModel thread, ChatMessage2 message, String extra) {
        if (thread == null || message == null) return false;
        // True as soon as the message is handed on, even when it only waits for the connection.
        message.setThreadId(thread.getThreadId());
        sendMessage(message, thread);
        return true;
    }

    public void sendConfirmMessage(ChatMessage2 message, ThreadModel thread) {
        sendMessage(message, thread);
    }

    public void resendMessage(ChatMessage2 message, ThreadModel thread) {
        // Set back to sending and saved first, so the row doesn't show an error while the retry
        // runs.
        message.setStatus(STATUS_SENDING);
        updateMessage(message);
        sendXmppMessage(message, thread);
    }

    /**
     * Sends what waited for the connection.
     */
    public void sendPendingMessages() {
        XmppManager xmppManager = app.getXmppManager();
        if (xmppManager == null || !xmppManager.isAuthenticated2() || pendingMessages.isEmpty()) return;
        // The snapshot is removed from the queue before sending. A message that fails again is put
        // back by sendXmppMessage, and one that goes out is not. Messages whose thread is not
        // loaded are left out of both.
        ArrayList<ChatMessage2> list = new ArrayList<>(pendingMessages);
        pendingMessages.removeAll(list);
        for (ChatMessage2 message : list) {
            ThreadModel thread = findThreadById(message.getThreadId());
            if (thread != null) sendXmppMessage(message, thread);
        }
    }

    public void retryPendingMessages() {
        sendPendingMessages();
    }

    public void sendPendingAndReset() {
        sendPendingMessages();
        // Cursors are dropped so the next getPagingCursor starts from offset 0.
        pagingCursors.clear();
    }

    public void sendE2eStatus(int state, ThreadModel thread) {
        if (thread == null) return;
        // The thread's mode changes and is saved before the enable_e2e message with the state as
        // text is sent.
        thread.setThreadModeByFlag(state);
        updateThread(thread);
        ChatMessage2 message = newOutgoing(thread, MessageConstants.MessageType.enable_e2e, String.valueOf(state));
        sendMessage(message, thread);
    }

    /**
     * A group event shown in the thread as a notice (member left, group renamed...), sent to the
     * group when a packet id is given.
     */
    public ChatMessage2 sendNotification(ApplicationController application, ThreadModel thread, String packetId, String groupId,
                                         String sender, String content, Message.SubType subtype, long time, String receiver, String action) {
        ChatMessage2 message = newOutgoing(thread, MessageConstants.MessageType.notification, content);
        // Stored as a sent notice with the given packet id, sender and time.
        message.setPacketId(packetId);
        message.setSender(sender);
        message.setTime(time);
        message.setStatus(STATUS_SENT);
        insertNewMessage(message, thread);
        // Sending depends on a non-null subtype, not on the packet id. The event body is action,
        // or the content when there is no action.
        if (subtype != null) {
            sendGroupEvent(thread, subtype, action == null ? content : action);
        }
        return message;
    }

    public boolean sendTextMessage(BaseSlidingFragmentActivity activity, ThreadModel thread, String text, String replyDetail,
                                   String tags, boolean openChat) {
        // Refuses a null thread or empty text. Otherwise true, even when the message only waits
        // for the connection.
        if (thread == null || TextUtils.isEmpty(text)) return false;
        ChatMessage2 message = newOutgoing(thread, MessageConstants.MessageType.text, text);
        message.setReplyDetail(replyDetail);
        message.setTagContent(tags);
        sendMessage(message, thread);
        if (openChat) openThread(activity, thread);
        return true;
    }

    public boolean sendForwardingMessage(BaseSlidingFragmentActivity activity, ThreadModel thread, ChatMessage2 source, String extra) {
        boolean sent = sendMessageByType(activity, thread, source, extra);
        // Listeners hear of the forward only when sendMessageByType returns true, which happens
        // whenever thread and source are non-null.
        if (sent) {
            for (MessageActionListener listener : messageListeners) {
                listener.onMessageForwarded(source, thread);
            }
        }
        return sent;
    }

    public boolean sendMessageByType(BaseSlidingFragmentActivity activity, ThreadModel thread, ChatMessage2 source, String extra) {
        if (thread == null || source == null) return false;
        // A new outgoing message of the same type, copying content, file, image and duration.
        // Reply, tags and reactions are not copied.
        ChatMessage2 message = newOutgoing(thread, source.getMessageType(), source.getContent());
        message.setFilePath(source.getFilePath());
        message.setFileName(source.getFileName());
        message.setImageUrl(source.getImageUrl());
        message.setDuration(source.getDuration());
        sendMessage(message, thread);
        return true;
    }

    public void sendSharedContent(BaseSlidingFragmentActivity activity, ThreadModel thread, String filePath, String fileType,
                                  String fileName) {
        // The file name also serves as the content.
        ChatMessage2 message = newOutgoing(thread, MessageConstants.MessageType.file, fileName);
        message.setFilePath(filePath);
        message.setFileName(fileName);
        message.setFileType(fileType);
        sendMessage(message, thread);
    }

    public void forwardMessageToNumber(BaseSlidingFragmentActivity activity, String number, ChatMessage2 message) {
        // Finds or makes the one-to-one thread, sends the copy, tells listeners and then opens the
        // chat.
        ThreadModel thread = findOrCreateThread(number);
        sendMessageByType(activity, thread, message, null);
        for (MessageActionListener listener : messageListeners) {
            listener.onMessageForwarded(message, thread);
        }
        openThread(activity, thread);
    }

    public void openChatWithNumber(BaseSlidingFragmentActivity activity, String number) {
        openThread(activity, findOrCreateThread(number));
    }

    private void openThread(BaseSlidingFragmentActivity activity, ThreadModel thread) {
        if (activity == null || thread == null) return;
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("id", thread.getThreadId());
        // THREAD_IS_GROUP carries the thread type number, not a boolean.
        intent.putExtra("THREAD_IS_GROUP", thread.getThreadType());
        activity.startActivity(intent);
    }

    public void shareMusic(ThreadModel thread, MediaModel song, BaseSlidingFragmentActivity activity) {
        shareMusicWithFlag(thread, song, activity, false);
    }

    public void shareMusicWithFlag(ThreadModel thread, MediaModel song, BaseSlidingFragmentActivity activity, boolean invite) {
        // The song name is the content; the image, media URL and media model ride on the message.
        ChatMessage2 message = newOutgoing(thread, invite ? MessageConstants.MessageType.inviteShareMusic
                : MessageConstants.MessageType.suggestShareMusic, song.getName());
        message.setImageUrl(song.getImage());
        message.setFilePath(song.getMedia_url());
        message.setMediaModel(song);
        // Stored before anything is sent.
        handleSendMessage(thread, thread.getThreadType(), message);
        XmppManager xmppManager = app.getXmppManager();
        // With a connection the factory's media packet goes out directly and the message is marked
        // sent at once. Otherwise it joins pendingMessages, and sendPendingMessages later sends it
        // through sendXmppMessage.
        if (xmppManager != null && xmppManager.isAuthenticated2()) {
            xmppManager.sendXmppPacket(getPacketFactory().createMediaPacket(message, song, thread));
            message.setStatus(STATUS_SENT);
            updateMessage(message);
        } else {
            pendingMessages.add(message);
        }
    }

    public void inviteMusic(ThreadModel thread, MediaModel song, BaseSlidingFragmentActivity activity, boolean invite) {
        shareMusicWithFlag(thread, song, activity, invite);
    }

    public void shareMusicWithInvite(ThreadModel thread, MediaModel song, BaseSlidingFragmentActivity activity, boolean invite) {
        shareMusicWithFlag(thread, song, activity, invite);
    }

    // ------------------------------------------------------------------ chat screen

    /**
     * True, after telling the user why, when nothing can be sent in the thread now: no thread, a
     * group or room the user is no longer in, or a number the user blocked.
     */
    public boolean isSendBlocked(BaseSlidingFragmentActivity activity, ThreadModel thread) {
        if (thread == null) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return true;
        }
        int type = thread.getThreadType();
        // Groups and rooms the user is no longer in are checked before the block test; types 2 and
        // 4 skip this check.
        if ((type == 1 || type == 3) && !thread.isJoined()) {
            activity.showErrorRes(R.string.e404_group_no_longer_exist);
            return true;
        }
        String number = type == 0 ? soloNumber(thread) : null;
        // The notice names the contact, or the number when the name is empty.
        if (number != null && app.getDatabase2().contains(number)) {
            String name = getContactName(number);
            activity.showErrorMessage(String.format(activity.getString(R.string.msg_block_success),
                    TextUtils.isEmpty(name) ? number : name));
            return true;
        }
        return false;
    }

    /**
     * Where the thread's messages go: the friend's number, else the group, official account, room
     * or broadcast id. Null (with an error shown) when the thread has none.
     */
    public String getDestination(ThreadModel thread, BaseSlidingFragmentActivity activity) {
        // Example: a one-to-one thread with members ["abc"] gives "abc". A group gives its server
        // id from the draft text field. The error is shown only when an activity is passed.
        String destination = thread == null ? null : (thread.getThreadType() == 0 ? soloNumber(thread) : thread.getDraftText());
        if (TextUtils.isEmpty(destination) && activity != null) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
        return destination;
    }

    /**
     * Tells the other side of a chat or group that the user is typing.
     */
    public void notifyChatState(String to, int threadType) {
        XmppManager xmppManager = app.getXmppManager();
        // Nothing is sent without a connection or a target.
        if (xmppManager != null && !TextUtils.isEmpty(to)) {
            xmppManager.sendTypingError(to, threadType);
        }
    }

    /**
     * Pins the message for everyone in the thread or, with unpin (or no message), takes the pin
     * away. The pin is kept on the thread and a pin notice goes to the thread.
     */
    public void sendPinMessage(ThreadModel thread, ChatMessage2 pinned, BaseSlidingFragmentActivity activity, boolean unpin) {
        if (thread == null) return;
        XmppManager xmppManager = app.getXmppManager();
        if (xmppManager == null || !xmppManager.isAuthenticated2()) {
            if (activity != null) activity.showErrorRes(R.string.e604_error_connect_server);
            return;
        }
        // Pins only when unpin is false and a message is given; otherwise it unpins.
        boolean pin = !unpin && pinned != null;
        ChatMessage2 message = newOutgoing(thread, MessageConstants.MessageType.pin_message, pin ? pinned.getContent() : "");
        message.setActionType(pin ? PushNotification.PinAction.ACTION_PIN.VALUE : PushNotification.PinAction.ACTION_UNPIN.VALUE);
        message.setNotificationType(PushNotification.NotificationType.TYPE_MESSAGE.VALUE);
        if (pin) {
            // The pinned message's packet id rides in the file id field. The thread's draft holds
            // a PushNotification describing it, and unpinning empties the draft content.
            message.setFileIdNew(pinned.getPacketId());
            thread.setDraft(new PushNotification(PushNotification.NotificationType.TYPE_MESSAGE.VALUE, pinned.getContent(),
                    getSenderName(pinned.getSender()), pinned.getImageUrl(), pinned.getPacketId()));
        } else {
            thread.setDraftContent("");
        }
        // The thread is saved before the pin message is sent, so the local pin holds even if the
        // send waits.
        updateThread(thread);
        sendMessage(message, thread);
    }

    /**
     * The user agreed to chat with the stranger: the thread counts as joined from now on.
     */
    public void updateThreadFlag(ThreadModel thread) {
        if (thread == null) return;
        // The thread is saved on a background thread, then listeners hear tag 202.
        thread.setIsAvailable(true);
        saveThreadAsync2(thread);
        notifyThreadFlagChanged(thread);
    }

    /**
     * True the first time a stranger thread the user has not written in is opened (the screen
     * then explains that the stranger has to reply first).
     */
    public boolean markNotified(ThreadModel thread) {
        if (thread == null || !thread.isStranger() || thread.hasInteracted()) return false;
        // One flag per thread id. Once set it stays, so later openings return false.
        String key = "PREF_STRANGER_NOTIFIED_" + thread.getThreadId();
        if (prefs.getBoolean(key, false)) return false;
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }

    /**
     * A one-to-one thread with a number that is neither in the phone book nor saved yet.
     */
    public boolean isNewContact(ThreadModel thread) {
        String number = thread == null || thread.getThreadType() != 0 ? null : soloNumber(thread);
        // True only for a one-to-one thread with a number that neither lookup knows. Other types
        // and empty members give false.
        return !TextUtils.isEmpty(number) && app.getContactBusiness().getContactOrNonContact(number) == null;
    }

    /**
     * A private thread drops, off the main thread, the messages whose time ran out.
     */
    public void processThreadAsync(final ThreadModel thread) {
        if (thread == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                boolean changed = false;
                CopyOnWriteArrayList<ChatMessage2> list = thread.getMessages();
                // Removing from a CopyOnWriteArrayList inside this loop is allowed, because the
                // loop walks the array it started with. An expiry of 0 or less means no timer.
                for (ChatMessage2 message : list) {
                    if (message.getExpired() > 0 && message.getExpired() <= now) {
                        messageDao().deleteMessage(message.getId());
                        list.remove(message);
                        changed = true;
                    }
                }
                // The last-message fields and screens update only when something was dropped.
                if (changed) {
                    threadDao().updateLastMessageFromList(thread);
                    notifyThreadRefresh(thread.getThreadId());
                }
            }
        }).start();
    }

    /**
     * Stores the thread after its member numbers were rewritten.
     */
    public void storeMessage(ThreadModel thread) {
        updateThread(thread);
    }

    /**
     * Numbers changed their prefix (old number to new): every other thread with one of them gets
     * the new number, and the stored messages of the threads name the new sender. The callback
     * gets the thread's id, on the main thread.
     */
    public void updatePrefixNumbers(final ThreadModel thread, final HashMap<String, String> numbers,
                                    final ContactPrefixHelper.ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A thread counts as changed when any member is a key of numbers.
                for (ThreadModel other : threads) {
                    ArrayList<String> members = other.getMembers();
                    boolean changed = false;
                    for (int i = 0; members != null && i < members.size(); i++) {
                        if (numbers.containsKey(members.get(i))) changed = true;
                    }
                    // Changed threads other than the given one get their members rewritten by
                    // ContactPrefixHelper and saved. The given thread's members are not rewritten
                    // here.
                    if (other != thread && changed) {
                        ContactPrefixHelper.getInstance(app).processEditMember(numbers, null, other);
                        updateThread(other);
                    }
                    // Senders are rewritten in the given thread and in every changed thread, one
                    // replace per old number.
                    if (other == thread || changed) {
                        for (java.util.Map.Entry<String, String> entry : numbers.entrySet()) {
                            messageDao().replaceSenderInThread(other.getThreadId(), entry.getKey(), entry.getValue());
                        }
                    }
                }
                // Posted to the main looper so the callback can touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onResult(thread == null ? -1 : thread.getThreadId());
                    }
                });
            }
        }).start();
    }

    /**
     * The user reacts to a message; the same reaction again takes it back. The counts on the
     * message change at once and the reaction goes to the thread.
     */
    public void reactMessage(BaseSlidingFragmentActivity activity, ChatMessage2 message, MessageConstants.Reaction reaction,
                             ThreadModel thread) {
        if (message == null || thread == null) return;
        XmppManager xmppManager = app.getXmppManager();
        if (xmppManager == null || !xmppManager.isAuthenticated2()) {
            activity.showErrorRes(R.string.e604_error_connect_server);
            return;
        }
        int old = message.getMyReaction();
        // Example: with my reaction 2, tapping 2 again gives -1 and takes it back, while tapping 3
        // gives 3. A null reaction or DEFAULT always gives -1.
        int value = reaction == null || reaction == MessageConstants.Reaction.DEFAULT || reaction.VALUE == old ? -1 : reaction.VALUE;
        // Counts move from old to new first, then my reaction, the shared reaction map and the
        // stored row are updated, all before the packet goes out.
        countReaction(message, old, value);
        message.setMyReaction(value);
        String myNumber = app.getAccountBusinessSafe().getUserJid();
        onReaction(message.getPacketId(), myNumber, value);
        updateMessage(message);
        // A bare message carrying only the user's jid stands for the reactor.
        ChatMessage2 sender = new ChatMessage2();
        sender.setSender(myNumber);
        // The new reaction is null when taking back, and the old one is null when there was none.
        xmppManager.sendReactMessage(message, sender, thread, value < 0 ? null : reaction,
                old >= 0 ? MessageConstants.Reaction.fromValue(old) : null);
        refreshThread(message.getThreadId());
    }

    /**
     * One image message per picked file: each is stored at once and sent when its upload is done.
     */
    public void sendImageMessages(BaseSlidingFragmentActivity activity, ThreadModel thread, ArrayList<String> paths, boolean openChat) {
        if (thread == null || paths == null || paths.isEmpty()) return;
        String destination = getDestination(thread, activity);
        // Without a destination nothing is stored; getDestination has already shown the error.
        if (TextUtils.isEmpty(destination)) return;
        String myNumber = app.getAccountBusinessSafe().getUserJid();
        final ArrayList<ChatMessage2> list = new ArrayList<>();
        for (String path : paths) {
            // Empty paths are skipped; each file name becomes the message content.
            if (TextUtils.isEmpty(path)) continue;
            ImageMessage message = new ImageMessage(thread, myNumber, destination, new java.io.File(path).getName());
            message.setFilePath(path);
            message.setChatMode(1);
            // Only stored messages are uploaded. Uploads run one after another on a single
            // background thread.
            if (handleSendMessage(thread, thread.getThreadType(), message)) list.add(message);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ChatMessage2 message : list) {
                    app.getMediaTransferManager().uploadChatFile(message);
                }
            }
        }).start();
        // The chat opens without waiting for the uploads.
        if (openChat) openThread(activity, thread);
    }

    /**
     * The page of stored messages just older than the message with this id (-1: the newest).
     */
    public CopyOnWriteArrayList<ChatMessage2> getMessagesPage(int threadId, int limit, int beforeId) {
        return messageDao().getMessagesOfThread(threadId, limit, this, beforeId);
    }

    /**
     * The newest "watch together" video among the rows from first to last that can start by itself.
     */
    public ChatMessage2 findAutoPlayVideo(CopyOnWriteArrayList<ChatMessage2> messages, int first, int last) {
        if (messages == null) return null;
        // Works on a snapshot and clamps the range. Example: 5 messages with first 2 and last 10
        // check indexes 4, 3 and 2.
        ArrayList<ChatMessage2> list = new ArrayList<>(messages);
        for (int i = Math.min(last, list.size() - 1); i >= Math.max(first, 0); i--) {
            if (isWatchVideoActive(list.get(i))) return list.get(i);
        }
        return null;
    }

    /**
     * A video someone invited the user to watch together, with its media attached.
     */
    public boolean isWatchVideoActive(ChatMessage2 message) {
        return message != null && message.getMessageType() == MessageConstants.MessageType.watch_video
                && message.getDirection() == MessageConstants.MessageDirection.received
                && !TextUtils.isEmpty(message.getMediaJson());
    }

    /**
     * The newest received voice sticker, when it has not been seen yet.
     */
    public ChatMessage2 findPendingVoiceSticker(CopyOnWriteArrayList<ChatMessage2> messages) {
        if (messages == null) return null;
        ArrayList<ChatMessage2> list = new ArrayList<>(messages);
        // Only the newest received voice sticker is looked at. If it isn't new the result is null,
        // and older stickers are not checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            ChatMessage2 message = list.get(i);
            if (message.getMessageType() == MessageConstants.MessageType.voiceSticker
                    && message.getDirection() == MessageConstants.MessageDirection.received) {
                return message.isNewMessage() ? message : null;
            }
        }
        return null;
    }

    /**
     * A local notice (already stored) is shown in its thread.
     */
    public void addNotifyMessage(ChatMessage2 message, ThreadModel thread) {
        if (message == null || thread == null) return;
        // Added once even if called again, then the thread's screens redraw.
        if (!thread.getMessages().contains(message)) thread.addMessage(message);
        notifyThreadRefresh(thread.getThreadId());
    }

    /**
     * Messages just sent, shown with the sending animation until the chat screen lets them go.
     */
    public CopyOnWriteArrayList<ChatMessage2> getMessages() {
        return sendingMessages;
    }

    public void clearPendingMessages() {
        // The flags are cleared before the list, so messages still held by screens stop the
        // animation.
        for (ChatMessage2 message : sendingMessages) {
            message.setSending(false);
        }
        sendingMessages.clear();
    }

    public void clearPendingMessages2() {
        clearPendingMessages();
    }

    public String getMessagePreview(ChatMessage2 message, Resources resources, ApplicationController application) {
        return getMessageContent(message, resources, application);
    }

    public MessageActionHelper getMessageActionHelper() {
        // Built on first use and kept.
        if (actionHelper == null) actionHelper = new MessageActionHelper(app);
        return actionHelper;
    }

    public MessageActionHelper getChatHelper() {
        return getMessageActionHelper();
    }

    /**
     * The lucky money banner at the end of a chat or group, at most once a day while the feature
     * is on. It lives in memory only.
     */
    public void insertLixiBanner(CopyOnWriteArrayList<ChatMessage2> messages, ThreadModel thread) {
        // Only one-to-one (0) and group (1) threads, and only while the setting is on.
        if (messages == null || thread == null || (thread.getThreadType() != 0 && thread.getThreadType() != 1)
                || !app.getSettingBusiness().isLixiEnabled()) return;
        // Example: last shown 23 hours ago is under 86400000 ms, so nothing is added. A missing
        // time reads as 0, which passes.
        if (System.currentTimeMillis() - prefs.getLong("PREF_LAST_SHOW_BANNER_TIME", 0) < 24 * 60 * 60 * 1000L) return;
        for (ChatMessage2 message : messages) {
            // A banner already in the list stops a second one.
            if (message.getMessageType() == MessageConstants.MessageType.message_banner) return;
        }
        // The banner is added only to the list passed in and is never stored. Saving the time
        // starts the next 24-hour wait.
        ChatMessage2 banner = new ChatMessage2(thread.getThreadType(), MessageConstants.MessageType.message_banner);
        banner.setThreadId(thread.getThreadId());
        banner.setSender("");
        banner.setFileType("lixi");
        banner.setDirection(MessageConstants.MessageDirection.received);
        banner.setTime(System.currentTimeMillis());
        banner.setReadState(1);
        messages.add(banner);
        saveBannerTime();
    }

    // ------------------------------------------------------------------ incoming

    /**
     * An official account message: stored in the account's thread like any other.
     */
    public void handleIncomingMessage(ApplicationController application, Message packet) {
        // The handler built by initManagers does the work; getHelper builds it first when needed.
        getHelper().processOfficialMessage(application, packet);
    }

    /**
     * The peer account and session type used to set up a call with this number: the jid, and 1
     * when the peer uses the app (0 for a call out).
     */
    public ContactInfo buildContactInfo(String number) {
        Contact contact = app.getContactBusiness().getContact(number);
        // numberOf strips any jid suffix from the account. A number with no contact gets session
        // type 0.
        return new ContactInfo(numberOf(number), contact != null && contact.getState() == 1 ? 1 : 0);
    }

    /**
     * Read-only pair of peer account and session type, made by buildContactInfo.
     */
    public static class ContactInfo {
        private final String peerAccount;
        private final int sessionType;

        ContactInfo(String peerAccount, int sessionType) {
            this.peerAccount = peerAccount;
            this.sessionType = sessionType;
        }

        public String getPeerAccount() {
            return peerAccount;
        }

        public int getSessionType() {
            return sessionType;
        }
    }
}
