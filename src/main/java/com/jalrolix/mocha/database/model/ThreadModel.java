/*
 * Keeps the in-memory state of one chat thread: its id, type and mode numbers, member list,
 * message list, draft, flags and group status. From these it derives what the thread list and the
 * sending code need. Member changes go through addMember, removeMember and setMembers, which
 * rebuild the joined memberNames text and, depending on the method, displayName and the cached
 * recipient list. buildRecipients and getAvatarKey fill their caches lazily, and setAvatarChanged
 * empties both. Many accessors are aliases that return the same field under another name, and two
 * threads are equal when their threadId matches.
 */
package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.message.PushNotification;
import com.jalrolix.mocha.helper.security.DigestHelper;

import app.chat.ChatManager;
import app.chat.ContactManager;
import app.media.model.message.MessageConstants;
import app.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThreadModel implements Serializable {

    /**
     * Tag passed to Logger when messages are added.
     */
    private static final String logTag = ThreadModel.class.getSimpleName();

    private int threadId;
    private int threadType;
    private int threadMode;
    private String threadName;
    /**
     * Never negative: setUnreadCount clamps negatives, and no other member writes this field after
     * construction.
     */
    private int unreadCount = 0;
    private long lastTime;
    private String draftMessage = null;
    private String background = null;
    private boolean isBlocked = false;
    /**
     * Order matters: the member at index 0 becomes displayName for threadType 0 and is what
     * getSoloNumber returns.
     */
    private ArrayList<String> members;
    /**
     * Members joined by single spaces and cached; rebuilt on member changes and lazily by
     * getMemberNames.
     */
    private String memberNames;
    private int groupStatus = 0;
    private long dhVtt;
    private ArrayList<MediaModel> mediaList;
    private MediaModel lastMedia;
    private String mediaPath;

    private long lastReadTime;
    private long seenTime;
    /**
     * Starts empty; getMessages, addMessages and addMessage replace it with an empty list whenever
     * it has become null.
     */
    private CopyOnWriteArrayList<ChatMessage2> messages = new CopyOnWriteArrayList<>();
    private String lastSenderName;
    private PushNotification draft;
    private int state;
    private int requestState;
    private boolean isAvailable = true;
    private boolean isStranger;
    /**
     * -1 from the constructor means no mark; isMarked treats 0 and above as marked.
     */
    private int unreadMark;
    private boolean isPinned;
    private boolean isAdmin;
    private int sortIndex;
    private String displayName;
    private boolean isNotify;
    private boolean isFavorite;
    private boolean isHidden;
    private boolean isLoading;
    private boolean isReset;
    /**
     * Filled once by getHashedName and never cleared by any member here.
     */
    private String hashedName;
    /**
     * Recipient list built by buildRecipients; an empty list means it is rebuilt on next use.
     */
    private ArrayList<String> recipientCache;
    private ArrayList<Object> pendingActions;
    private ContactEntity extraInfo;
    /**
     * Digest of the member set; an empty value makes getAvatarKey compute it again.
     */
    private String hashId;
    private String sourceName;
    private HashMap<String, Integer> mentionCounts;
    /**
     * Pending members, also returned by getAdminNumbers; buildRecipients puts them in front of the
     * regular members.
     */
    private ArrayList<String> addedMembers;
    private String draftText;
    private int totalMessages;
    private String serverId;
    private boolean isDeleted;
    private HashMap<String, Integer> messageMaxIdMap = new HashMap<>();
    private ArrayList<Object> avatarUrls = new ArrayList<>();
    private String groupAvatar;
    private String roomStatus;
    private String messagePoster;
    private int onlineCount;
    private int followState;
    private boolean needRefreshBackground;

    /**
     * members and addedMembers stay null until they are set or added, while recipientCache,
     * pendingActions and mentionCounts start as empty collections.
     */
    public ThreadModel() {
        this.isAvailable = true;
        this.unreadCount = 0;
        recipientCache = new ArrayList<>();
        this.hashId = "";
        this.sourceName = null;
        this.isStranger = false;
        this.isDeleted = false;
        this.threadMode = 0;
        this.unreadMark = -1;
        this.isPinned = false;
        this.isAdmin = false;
        this.displayName = "";
        this.isNotify = true;
        this.isFavorite = false;
        this.isHidden = false;
        this.requestState = 0;
        pendingActions = new ArrayList<>();
        mentionCounts = new HashMap<>();
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getServerId() {
        return serverId;
    }

    public int getRequestState() {
        return requestState;
    }

    public void setRequestState(int requestState) {
        this.requestState = requestState;
    }

    /**
     * Returns the live list and never null, so callers may iterate or modify it directly;
     * CopyOnWriteArrayList lets them iterate while messages are being added.
     */
    public CopyOnWriteArrayList<ChatMessage2> getMessages() {
        if (messages == null) {
            messages = new CopyOnWriteArrayList<>();
        }
        return messages;
    }

    public void setMessages(CopyOnWriteArrayList<ChatMessage2> messages) {
        this.messages = messages;
    }

    public void setIsStranger(boolean stranger) {
        this.isStranger = stranger;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public long getDhVtt() {
        return dhVtt;
    }

    public void setDhVtt(long dhVtt) {
        this.dhVtt = dhVtt;
    }

    public String getLastSenderName() {
        return lastSenderName;
    }

    public void setLastSenderName(String lastSenderName) {
        this.lastSenderName = lastSenderName;
    }

    public PushNotification getDraft() {
        return draft;
    }

    public void setDraft(PushNotification draft) {
        this.draft = draft;
    }

    public int getTotalMessages() {
        return totalMessages;
    }

    public void setTotalMessages(int totalMessages) {
        this.totalMessages = totalMessages;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Media counts only while groupStatus is 0 and both a non-empty media list and a non-empty
     * path exist; with groupStatus 2 the answer is false whatever the list holds.
     */
    public boolean hasMedia() {
        if (groupStatus != 0) {
            return false;
        }
        return mediaList != null && !mediaList.isEmpty() && !TextUtils.isEmpty(mediaPath);
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setUnreadCount(int unreadCount) {
        // Example: -3 is stored as 0, and 5 is stored as 5.
        this.unreadCount = unreadCount < 0 ? 0 : unreadCount;
    }

    /**
     * Mode 2 is what setThreadModeByFlag(1) stores, so this is true for a type 0 thread set to
     * private mode.
     */
    public boolean isPrivateChat() {
        return threadType == 0 && threadMode == 2;
    }

    public String getDraftText() {
        return this.draftText;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    /**
     * The argument is hashed only on the first call that finds no cached value; later calls return
     * that first hash whatever they pass. Example: called with "anna" and then "bob", both calls
     * return the hash of "anna".
     */
    public String getHashedName(String forSearch) {
        if (TextUtils.isEmpty(this.hashedName)) {
            this.hashedName = DigestHelper.hashName(forSearch);
        }
        return this.hashedName;
    }

    public ArrayList<MediaModel> getMediaList() {
        return mediaList;
    }

    public void setMediaList(ArrayList<MediaModel> mediaList) {
        this.mediaList = mediaList;
    }

    public MediaModel getLastMedia() {
        return lastMedia;
    }

    public void setLastMedia(MediaModel lastMedia) {
        this.lastMedia = lastMedia;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public long getSeenTime() {
        return seenTime;
    }

    public void setSeenTime(long seenTime) {
        this.seenTime = seenTime;
    }

    /**
     * Keeps the caller's list object and refreshes displayName and memberNames but leaves
     * recipientCache as it was, so buildRecipients keeps returning the earlier list until that
     * cache is emptied or isReset is true.
     */
    public void setMembers(ArrayList<String> members) {
        this.members = members;
        refreshMemberNames();
    }

    public boolean isLoadingState() {
        return this.isLoading;
    }

    public void setIsLoading(boolean loading) {
        this.isLoading = loading;
    }

    public boolean isReset() {
        return this.isReset;
    }

    /**
     * A reset also drops pending actions, and while isReset stays true every buildRecipients call
     * rebuilds the recipient list.
     */
    public void setIsReset(boolean reset) {
        this.isReset = reset;
        if (this.isReset) {
            this.pendingActions = new ArrayList<>();
        }
    }

    public ArrayList<Object> getPendingActions() {
        return pendingActions;
    }

    public void setPendingActions(ArrayList<Object> pendingActions) {
        this.pendingActions = pendingActions;
    }

    public HashMap<String, Integer> getMentionCounts() {
        return mentionCounts;
    }

    public ArrayList<String> getMembers() {
        return members;
    }

    /**
     * Duplicates are ignored. Adding a new member rebuilds memberNames and empties recipientCache
     * so the next buildRecipients includes the new member; displayName is refreshed in both cases.
     */
    public void addMember(String member) {
        if (this.members == null) {
            this.members = new ArrayList<>();
        }
        if (!this.members.contains(member)) {
            this.members.add(member);
            this.memberNames = joinNames(this.members);
            recipientCache = new ArrayList<>();
        }
        updateDisplayName();
    }

    /**
     * With no member list yet, an empty list is created and nothing else changes. Otherwise the
     * member is dropped from members, memberNames and the cached recipients, but displayName is
     * not recomputed here.
     */
    public void removeMember(String member) {
        if (this.members == null) {
            this.members = new ArrayList<>();
            return;
        } else {
            if (this.members.contains(member)) {
                this.members.remove(member);
                this.memberNames = joinNames(members);
            }
        }
        if (recipientCache != null && recipientCache.contains(member)) {
            recipientCache.remove(member);
        }
    }

    /**
     * Duplicate numbers are ignored, so each pending member appears once.
     */
    public void addPendingMember(String member) {
        if (this.addedMembers == null) {
            this.addedMembers = new ArrayList<>();
        }
        if (!this.addedMembers.contains(member)) {
            this.addedMembers.add(member);
        }
    }

    /**
     * A missing list is replaced by an empty one rather than left null.
     */
    public void removePendingMember(String member) {
        if (this.addedMembers == null) {
            this.addedMembers = new ArrayList<>();
        } else {
            this.addedMembers.remove(member);
        }
    }

    public ArrayList<String> getAddedMembers() {
        return addedMembers;
    }

    public void setPendingMembers(ArrayList<String> pendingMembers) {
        this.addedMembers = pendingMembers;
    }

    /**
     * Recomputes both derived values from the current members; setMembers calls this.
     */
    public void refreshMemberNames() {
        updateDisplayName();
        this.memberNames = joinNames(this.members);
    }

    /**
     * Lazy: the text is built on the first call that finds nothing cached, and an empty or missing
     * member list yields "".
     */
    public String getMemberNames() {
        if (this.memberNames == null) {
            this.memberNames = joinNames(this.members);
        }
        return memberNames;
    }

    /**
     * Uses the time of the message in the last list position, not the largest time; with no
     * messages it falls back to lastTime.
     */
    public long getLastActivityTime() {
        if (messages != null && !messages.isEmpty()) {
            return messages.get(messages.size() - 1).getTime();
        }
        return lastTime;
    }

    /**
     * A private one-to-one chat is always pending, and a group (type 1) is pending only while
     * groupStatus is 2 or 3; every other case returns false.
     */
    public boolean isSyncPending() {
        if (isPrivateChat()) {
            return true;
        }
        return threadType == 1 && hasActiveState();
    }

    /**
     * Type 3 needs messages or a groupStatus of 0 or 2, types 0 and 2 need messages or a non-empty
     * draftMessage, and type 1 is always ready. Because getMessages never returns null, any other
     * type also yields true.
     */
    public boolean isReadyToShow() {
        if (threadType == 3) {
            return getMessages() != null && (!getMessages().isEmpty() || hasOutgoingState());
        } else if (threadType == 0) {
            return getMessages() != null && (!getMessages().isEmpty() || !TextUtils.isEmpty(getDraftMessage()));
        } else if (threadType == 2) {
            return getMessages() != null && (!getMessages().isEmpty() || !TextUtils.isEmpty(getDraftMessage()));
        } else if (threadType == 1) {
            return true;
        }
        return getMessages() != null;
    }

    /**
     * Same rules as isReadyToShow, except that a group (type 1) also needs messages or a non-empty
     * draftMessage.
     */
    public boolean canDisplay(ChatManager manager) {
        if (threadType == 3) {
            return getMessages() != null && (!getMessages().isEmpty() || hasOutgoingState());
        } else if (threadType == 0) {
            return getMessages() != null && (!getMessages().isEmpty() || !TextUtils.isEmpty(getDraftMessage()));
        } else if (threadType == 2) {
            return getMessages() != null && (!getMessages().isEmpty() || !TextUtils.isEmpty(getDraftMessage()));
        } else if (threadType == 1) {
            return getMessages() != null && (!getMessages().isEmpty() || !TextUtils.isEmpty(getDraftMessage()));
        }
        return getMessages() != null;
    }

    /**
     * A stranger thread allows sending only once at least one message is loaded; any other thread
     * always allows it.
     */
    public boolean canSendMessage() {
        return !isStranger() ||
                (getMessages() != null && !getMessages().isEmpty());
    }

    /**
     * Reuses the cache unless it is null, empty or isReset is set. A rebuild copies members,
     * inserts at index 0 each pending member not already present, then appends the account's own
     * number if it is missing. Example: members [C], pending [A, B] and own number M give [B, A,
     * C, M]. The returned list is the cache itself, and removeMember and setAvatarChanged edit
     * that same list in place.
     */
    public ArrayList<String> buildRecipients(ApplicationController app) {
        if (recipientCache == null || recipientCache.isEmpty() || isReset) {
            if (members != null && !members.isEmpty()) {
                recipientCache = new ArrayList<>(members);
            } else {
                recipientCache = new ArrayList<>();
            }

            if (addedMembers != null && !addedMembers.isEmpty()) {
                for (String member : addedMembers) {
                    if (!recipientCache.contains(member)) {
                        recipientCache.add(0, member);
                    }
                }
            }

            // The own number is always present after a rebuild, so the cache is never empty
            // afterwards and is reused until it is emptied or isReset is set.
            if (!recipientCache.contains(app.getAccountBusinessSafe().getMyNumber())) {
                recipientCache.add(app.getAccountBusinessSafe().getMyNumber());
            }
        }
        return recipientCache;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getUnreadMark() {
        return unreadMark;
    }

    public void setUnreadMark(int unreadMark) {
        this.unreadMark = unreadMark;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    /**
     * The text "0" means no server id and is stored as null; any other value, including null, is
     * kept as given.
     */
    public void setServerId(String serverIdString) {
        if ("0".equals(serverIdString)) {
            this.serverId = null;
        } else {
            this.serverId = serverIdString;
        }
    }

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getDraftMessage() {
        return draftMessage;
    }

    public void setDraftMessage(String draftMessage) {
        this.draftMessage = draftMessage;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        // Null becomes an empty string, so getThreadName returns null only before the first call.
        if (threadName != null) {
            this.threadName = threadName;
        } else {
            this.threadName = "";
        }
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public boolean isStranger() {
        return this.isStranger;
    }

    public boolean isPinnedState() {
        return this.isPinned;
    }

    public void setIsPinned(boolean isPinned) {
        this.isPinned = isPinned;
    }

    public boolean isAdmin() {
        return this.isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isNotifyState() {
        return this.isNotify;
    }

    public void setIsNotify(boolean isNotify) {
        this.isNotify = isNotify;
    }

    public boolean isHidden() {
        return this.isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public void setThreadMode(int flag) {
        this.threadMode = flag;
    }

    /**
     * Flag 1 selects mode 2, the private mode that isPrivate tests; any other flag resets the mode
     * to 0.
     */
    public void setThreadModeByFlag(int threadFlag) {
        if (threadFlag == 1) {
            threadMode = 2;
        } else {
            threadMode = 0;
        }
    }

    public int getThreadMode() {
        return threadMode;
    }

    /**
     * Appends in the given order; the list must not be null, because its size is read for the log
     * line first.
     */
    public void addMessages(List<ChatMessage2> messageList) {
        Logger.log(logTag, "insertListMessage size " + messageList.size());
        if (messages == null) {
            messages = new CopyOnWriteArrayList<>();
        }
        messages.addAll(messageList);
    }

    /**
     * When no messages are held, the given list object itself becomes the message list; otherwise
     * its items are inserted at the front in their existing order.
     */
    public void prependMessages(CopyOnWriteArrayList<ChatMessage2> messageList) {
        if (messages == null || messages.isEmpty()) {
            messages = messageList;
        } else {
            messages.addAll(0, messageList);
        }
    }

    /**
     * Appends at the end, so the new message becomes the one getLastActivityTime reads.
     */
    public void addMessage(ChatMessage2 chatMessage) {
        Logger.log(logTag, "insert new message " + chatMessage);
        if (messages == null) {
            messages = new CopyOnWriteArrayList<>();
        }
        messages.add(chatMessage);
    }

    @Override
    public String toString() {
        return "id: " + threadId
                + ",name " + threadName
                + ",threadType " + threadType
                + ",numOfUnreadMessage " + unreadCount
                + ",timeOfLast " + lastTime
                + ",draftMessage " + draftMessage
                + ",background " + background
                + ",dhVtt " + dhVtt + ",is admin " + isAdmin
                + ",stranger " + isStranger;
    }

    /**
     * True for groupStatus 2 or 3, the two values that updateGroupStatus(1) produces.
     */
    public boolean hasActiveState() {
        return groupStatus == 2 || groupStatus == 3;
    }

    /**
     * True for groupStatus 0 or 2; isReadyToShow and canDisplay use this for type 3 threads.
     */
    public boolean hasOutgoingState() {
        return this.groupStatus == 0 || this.groupStatus == 2;
    }

    /**
     * Moves between the four group states: status 0 turns 3 into 1 and anything else into 0,
     * status 1 turns 1 into 3 and anything else into 2, and other inputs change nothing. Example:
     * starting from 1, update(1) gives 3 and a later update(0) gives 1.
     */
    public void updateGroupStatus(int status) {
        if (status == 0) {
            if (this.groupStatus == 3) {
                this.groupStatus = 1;
            } else {
                this.groupStatus = 0;
            }
        } else if (status == 1) {
            if (this.groupStatus == 1) {
                this.groupStatus = 3;
            } else {
                this.groupStatus = 2;
            }
        }
    }

    /**
     * Replaces any earlier draft with a new PushNotification parsed from the payload; getDraft and
     * getPinMessage then return that object.
     */
    public void setDraftContent(String draftPayload) {
        draft = new PushNotification();
        draft.parseJson(draftPayload);
    }

    public void setUnusedCount(int count) {
    }

    public ContactEntity getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ContactEntity contactEntity) {
        this.extraInfo = contactEntity;
    }

    public void setIsMuted(boolean b) {
    }

    public void setIsSuppressed(boolean b) {
    }

    /**
     * Joins with single spaces and removes the final trailing space, so [A, B] becomes "A B"; a
     * null or empty list gives "".
     */
    private String joinNames(ArrayList<String> list) {
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String item : list) {
                sb.append(item).append(" ");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return "";
    }

    /**
     * Only one-to-one threads (type 0) take their name from the first member; other types keep
     * whatever displayName holds.
     */
    private void updateDisplayName() {
        if (threadType == 0) {
            if (this.members != null && !this.members.isEmpty()) {
                this.displayName = this.members.get(0);
            } else {
                this.displayName = "";
            }
        }
    }

    /**
     * Matches only the exact ThreadModel class and compares threadId alone, and hashCode returns
     * that same id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        Class<?> objClass = obj.getClass();
        if (ThreadModel.class != objClass) {
            return false;
        }
        ThreadModel objThreadMessage = (ThreadModel) obj;
        int objThreadId = objThreadMessage.getThreadId();
        return objThreadId == threadId;
    }

    @Override
    public int hashCode() {
        return threadId;
    }

    /**
     * Builds a text from the member count plus one, a dash and the account key, then adds "|", the
     * number and the contact's hash part for each member whose contact exists, is active and has a
     * hash part, and digests the result. Example: with two members where only the first qualifies,
     * with part x, the text is "3-K|n1x" before hashing. A null member list is first replaced by
     * an empty one.
     */
    public String computeHashId(ApplicationController app) {
        ContactManager contactManager = app.getContactBusiness();
        String mine = app.getAccountBusinessSafe().getAccountKey();
        if (members == null) {
            this.members = new ArrayList<>();
        }
        // threadId only sets the builder's initial capacity, it is not part of the text
        StringBuilder sb = new StringBuilder(threadId);
        sb.append(members.size() + 1).append("-").append(mine);
        for (String item : members) {
            Contact contact = contactManager.getContact(item);
            if (contact != null) {
                if (contact.isActive() && contact.getHashPart() != null) {
                    sb.append("|").append(item).append(contact.getHashPart());
                }
            }
        }
        this.hashId = DigestHelper.hash(sb.toString());
        return hashId;
    }

    public int getId() {
        return threadId;
    }

    public CopyOnWriteArrayList<ChatMessage2> getAllMessages() {
        return getMessages();
    }

    /**
     * Both isEnabled and isJoined mirror isAvailable.
     */
    public boolean isEnabled() {
        return isAvailable;
    }

    public boolean isJoined() {
        return isAvailable;
    }

    public boolean isGroup() {
        return threadType == 1;
    }

    public boolean isOwner() {
        return isAdmin;
    }

    /**
     * Checks the mode alone, so this is true for any thread type in mode 2; isPrivateGroup also
     * requires the group type.
     */
    public boolean isPrivate() {
        return threadMode == 2;
    }

    public boolean isPrivateGroup() {
        return threadType == 1 && threadMode == 2;
    }

    public boolean isReportEnabled() {
        return threadType == 2;
    }

    /**
     * Looks only at messages held in memory, not at totalMessages.
     */
    public boolean isNewThread() {
        return getMessages().isEmpty();
    }

    /**
     * A stranger thread counts as answered once the user has sent a message in it.
     */
    public boolean hasInteracted() {
        // Stops at the first sent message in list order; an empty list gives false.
        for (ChatMessage2 message : getMessages()) {
            if (message.getDirection() == MessageConstants.MessageDirection.send) {
                return true;
            }
        }
        return false;
    }

    /**
     * The friend's number of a one-to-one thread: its only member.
     */
    public String getSoloNumber() {
        if (members != null && !members.isEmpty()) {
            return members.get(0);
        }
        // With no members this falls back to displayName, which the constructor sets to "".
        return displayName;
    }

    public String getPhoneNumber() {
        return getSoloNumber();
    }

    /**
     * Both this method and getMemberNumbers return the live member list, which is null until
     * members are set or added.
     */
    public ArrayList<String> getPhoneNumbers() {
        return getMembers();
    }

    public ArrayList<String> getMemberNumbers() {
        return getMembers();
    }

    /**
     * Goes through buildRecipients, so the list includes pending members and the own number.
     */
    public ArrayList<String> getMemberList(ApplicationController app) {
        return buildRecipients(app);
    }

    public String getMembersText() {
        return getMemberNames();
    }

    /**
     * The room id of a group, room or official thread is kept in draftText (thread_chat_room_id).
     */
    public String getRoomId() {
        return draftText;
    }

    public String getRoomUsername() {
        return draftText;
    }

    public String getOfficialAccountId() {
        return draftText;
    }

    /**
     * One-to-one threads use the member number; every other type uses the room id kept in
     * draftText.
     */
    public String getJid() {
        return threadType == 0 ? getSoloNumber() : draftText;
    }

    public int getSubType() {
        return threadMode;
    }

    public int getThreadState() {
        return groupStatus;
    }

    /**
     * The same object that getDraft returns.
     */
    public PushNotification getPinMessage() {
        return draft;
    }

    public HashMap<String, Integer> getMessageMaxIdMap() {
        return messageMaxIdMap;
    }

    /**
     * Computes the digest only while hashId is empty, which is the case after construction and
     * after setAvatarChanged(true).
     */
    public String getAvatarKey(ApplicationController app) {
        if (TextUtils.isEmpty(hashId)) {
            computeHashId(app);
        }
        return hashId;
    }

    /**
     * A member's avatar changed: the avatar key and the member list are rebuilt on next use.
     */
    public void setAvatarChanged(boolean changed) {
        if (changed) {
            hashId = "";
            // clear empties the list that buildRecipients handed out, so callers still holding
            // that list see it emptied too.
            if (recipientCache != null) {
                recipientCache.clear();
            }
        }
    }

    public ArrayList<Object> getAvatarUrls() {
        return avatarUrls;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public ContactEntity getStrangerContact() {
        return extraInfo;
    }

    public ContactEntity getStrangerPhoneNumber() {
        return extraInfo;
    }

    public void setStrangerPhoneNumber(ContactEntity contactEntity) {
        this.extraInfo = contactEntity;
    }

    public boolean hasExtraInfo() {
        return extraInfo != null;
    }

    /**
     * The number of a stranger met through another app is not shown.
     */
    public boolean isHiddenNumber() {
        return isStranger && extraInfo != null
                && extraInfo.getStrangerType() == ContactEntity.StrangerType.other_app_stranger;
    }

    public String getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(String roomStatus) {
        this.roomStatus = roomStatus;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setMessagePoster(String messagePoster) {
        this.messagePoster = messagePoster;
    }

    /**
     * Writes the same field as setMediaList.
     */
    public void setPlayList(ArrayList<MediaModel> playList) {
        this.mediaList = playList;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    /**
     * Returns the pending members list, the same one getAddedMembers returns, which may be null.
     */
    public ArrayList<String> getAdminNumbers() {
        return getAddedMembers();
    }

    /**
     * -1 while the thread still waits for its sync.
     */
    public int getSyncState() {
        return isSyncPending() ? -1 : 0;
    }

    /**
     * The constructor's -1 means unmarked; 0 already counts as marked.
     */
    public boolean isMarked() {
        return unreadMark >= 0;
    }

    public boolean isNeedRefreshBackground() {
        return needRefreshBackground;
    }

    public void setNeedRefreshBackground(boolean needRefreshBackground) {
        this.needRefreshBackground = needRefreshBackground;
    }

    /**
     * A thread can receive shared content when it is shown in the list and still joined.
     */
    public boolean isShareable(ChatManager manager) {
        // Because this goes through canDisplay, a group thread also needs messages or a draft to
        // be shareable.
        return isAvailable && canDisplay(manager);
    }
}
