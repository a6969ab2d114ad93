package com.jalrolix.mocha.fragment.message;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.chat.ChatManager;
import app.chat.ContactDataManager;
import app.chat.ContactManager;
import app.music.player.MusicPlayer;
import app.chat.NumberList;
import app.chat.RoomManager;
import app.chat.SessionManager;
import app.music.player.ActivityHeaderBinder;
import app.core.BannerController;
import app.listener.StatusChangedListener;
import app.listener.FeedItemListener;
import app.listener.FileActionListener;
import app.listener.PlayerListener;
import app.listener.ProgressListener;
import app.listener.ActionListener;
import app.listener.OpenCloseListener;
import app.listener.ChatEventListener;
import app.listener.MessageActionListener;
import app.chat.MusicMessageObserver;
import app.listener.SyncRequestListener;
import app.listener.DismissRequestListener;
import app.listener.TagListener;
import com.jalrolix.mocha.helper.bplus.TypingListener;
import app.util.MiniPlayerView;
import app.util.Logger;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.MessageItemAdapter;
import com.jalrolix.mocha.adapter.ThreadDetailAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.emoticon.EmoticonManager;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.playback.PlaybackManager;
import com.jalrolix.mocha.ui.ChatKeyboard;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThreadDetailFragment extends Fragment implements MessageItemAdapter.ItemViewListener, FileActionListener, MessageActionListener, StatusChangedListener, TagListener, FeedItemListener, TypingListener,
        PlayerListener, MusicMessageObserver, SyncRequestListener, ChatEventListener, OpenCloseListener, ActionListener, ProgressListener, BannerController.StickyBannerListener, DismissRequestListener,
        NetworkUtils.ConnectivityListener, MusicPlayer.PlayerListener, MiniPlayerView.VisibilityListener, ContactDataManager.MembersCallback, View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, PlaybackManager.OnMediaPlayerCompletionListener,
        MediaPlayer.OnErrorListener, TagMocha.OnClickTag, RoomManager.LeaveRoomCallback, ContactPrefixHelper.ContactUpdateCallback, ContactPrefixHelper.DialogCallback, ChatKeyboard.ChatKeyboardCallback {

    public static final String TAG = ThreadDetailFragment.class.getSimpleName();

    private ApplicationController app;
    private Resources res;
    private SharedPreferences preferences;
    private LinearLayout blockPanel;
    private TextView blockLabel;
    private View contentPanel;
    private View acceptStrangerFooter;
    private ChatActivity chatActivity;
    private MultiLineEdittextTag inputEditText;
    private ImageView attachImageView2;
    private StatusChangedListener chatListener;
    private SessionManager sessionManager;
    private ListView messageListView;
    private TextView firstIntroText;
    private LinearLayout blockLayout;
    private EllipsisTextView nameView2;
    private ImageView avatarImageView;
    private TextView nameTextView;
    private View introGroupLayout;
    private float density;
    private View emptyView2;
    private ThreadModel thread;
    private int threadId;
    private LinearLayout bottomBar2;
    private int threadType;
    private boolean isOnline2;
    private ChatManager messageManager;
    private ThreadDetailAdapter messageAdapter2;
    private CopyOnWriteArrayList<com.jalrolix.mocha.database.model.ChatMessage2> messages;
    private boolean hasMoreUp = false;
    private boolean isDraftLoaded = false;
    private boolean isFirstLoad = false;
    private ActivityHeaderBinder headerBinder;
    private ContactDataManager contactDataManager;
    private MiniPlayerView presenter;
    private int currentIndex = 0;
    private int playlistIndex;
    private ContactManager contactDao;
    private NumberList blockManager;
    private String contactName;
    private String contactNumber;
    private Handler handler;
    private float startY;
    private int gaCategory;
    private int chatListHeight;
    private View bottomView;
    private com.jalrolix.mocha.database.model.ChatMessage2 pendingMedia;
    AlertDialog alertDialog;
    int listOffset = -38;

    public interface ThreadActionListener{
        void onMediaSent(ThreadModel thread, com.jalrolix.mocha.database.model.ChatMessage2 message, String mediaPath, int requestCode, boolean isAddMessageList);
        void onCountUpdated(int countNewMessage, int countMessageThread, String phoneNumber);
        void onNumberCopied(String phoneNumber);
        void onContactProfile(String jid);
        void onChatRequested(String jid);
        void onAddContact(String name, String jid);
        void onStickerSent(ContactEntity mContact, String textSticker, String collectionId);
        void onDraftChanged(String newDraft);
        void onThreadUpdated(ThreadModel thread);
        void onMessageSelected(com.jalrolix.mocha.database.model.ChatMessage2 message);
        void onMembersAdded(ArrayList<String> members, ThreadModel thread);
    }

    // Checks whether the friend's number changed between its 11-digit and 10-digit forms.
    class ResolveFriendNumberTask extends AsyncTask<Void, Void, ContactPrefixHelper.PendingContactUpdate> {
        /**
         * Runs off the UI thread but reads and changes thread and contactNumber, which the
         * fragment also uses.
         */
        @Override
        protected ContactPrefixHelper.PendingContactUpdate doInBackground(Void... unused) {
            Logger.info(TAG, "friendPhoneNumber: " + contactNumber);
            ContactPrefixHelper.PendingContactUpdate pendingUpdate = null;
            if (thread.isStranger()) {
                // Only 11-digit numbers go through the four-digit prefix map; other lengths fall
                // to the three-digit map in the contact branch.
                if (contactNumber.length() == 11) {
                    String plainNumber = ContactPrefixHelper.getInstance(app).mapFourDigitPrefix(contactNumber);
                    if (plainNumber != null) {
                            ArrayList<String> members = new ArrayList<>();
                            members.add(plainNumber);
                            // The thread is narrowed to the single mapped number and saved before
                            // the status and stranger records are moved.
                            thread.setMembers(members);
                            messageManager.saveThreadAsync2(thread);
                            // Lookups still use the old contactNumber, which this task does not
                            // reassign.
                            ContactEntity statusInfo = app.getStatusBusiness().findEntityByNumber(contactNumber);
                            if (statusInfo != null) {
                                statusInfo.setNumber(plainNumber);
                                app.getStatusBusiness().updateEntity(statusInfo);
                            }
                            StrangerInfo strangerInfo = app.getContactBusiness().findStrangerByNumber(contactNumber);
                            if (strangerInfo != null) {
                                strangerInfo.setNumber(plainNumber);
                                app.getContactBusiness().saveStranger(strangerInfo);
                            }
                            pendingUpdate = new ContactPrefixHelper.PendingContactUpdate(3);
                            Logger.info(TAG, "edit stranger number ");
                    }
                }
            } else {
                Contact contactByThread = app.getContactBusiness().findContactByNumber(contactNumber);
                if (contactNumber.length() == 11) {
                    String plainNumber = ContactPrefixHelper.getInstance(app).mapFourDigitPrefix(contactNumber);
                    if (plainNumber != null) {
                        if(contactByThread != null){
                            // This changes only the in-memory contact; it reaches
                            // updateThreadContact on the UI thread through the pending update.
                            contactByThread.setPhoneNumber(plainNumber);
                            pendingUpdate = new ContactPrefixHelper.PendingContactUpdate(1, null, plainNumber, contactByThread);
                        } else {
                            // With no contact for the 11-digit number, a contact already saved
                            // under the mapped number wins over a stranger record.
                            Contact plainContact = app.getContactBusiness().findContactByNumber(plainNumber);
                            StrangerInfo stranger = app.getContactBusiness().findStrangerByNumber(contactNumber);
                            if(plainContact != null){
                                ArrayList<String> members = new ArrayList<>();
                                members.add(plainNumber);
                                thread.setMembers(members);
                                messageManager.saveThreadAsync2(thread);
                                pendingUpdate = new ContactPrefixHelper.PendingContactUpdate(3);
                                Logger.info(TAG, "số này đã được đổi ngoài danh bạ từ 11 sang 10, và đang có threadchat");
                            } else if(stranger != null){
                                stranger.setOriginalNumber(plainNumber);
                                pendingUpdate = new ContactPrefixHelper.PendingContactUpdate(0);
                                pendingUpdate.setStranger(stranger);
                                Logger.info(TAG, "edit non contact threadchat");
                            }
                        }
                    }
                } else {
                    // The three-digit map turns a shorter number into its longer form.
                    String plainNumber = ContactPrefixHelper.getInstance(app).mapThreeDigitPrefix(contactNumber);
                    if(plainNumber != null){
                        Contact contactByThreadReplace = app.getContactBusiness().findContactByNumber(plainNumber);
                        if(contactByThreadReplace != null){
                            // The found contact takes the thread's number, the opposite direction
                            // from the 11-digit branch.
                            contactByThreadReplace.setPhoneNumber(contactNumber);
                            pendingUpdate = new ContactPrefixHelper.PendingContactUpdate(2, plainNumber, contactNumber, contactByThreadReplace);
                            Logger.info(TAG, "số 11 số đã nằm trong danh bạ, thông báo rằng đây là số 11 số của thằng đó");
                        }
                    }
                }
            }
            // Null means nothing changed and onPostExecute does nothing.
            return pendingUpdate;
        }

        @Override
        protected void onPostExecute(ContactPrefixHelper.PendingContactUpdate result) {
            super.onPostExecute(result);
            if(result != null){
                // Result codes: 0 shows a dialog and rewrites members only after it confirms. 1
                // and 2 hand the contact and new number to the prefix helper. 3 means the members
                // were already rewritten in the background, so it only reloads.
                switch (result.getPosition()){
                    case 0:
                        ContactPrefixHelper.getInstance(app).showUpdateDialog(result.getMember(), chatActivity, new ValueCallback3<Object>() {
                            @Override
                            public void onValue(Object value) {
                                chatActivity.showLoadingDialogRes("", com.lumitel.superapp.R.string.loading);
                                ArrayList<String> members = new ArrayList<>();
                                // contactNumber is updated so later lookups in this fragment use
                                // the confirmed number.
                                contactNumber = result.getMember().getPhoneNumber();
                                members.add(result.getMember().getPhoneNumber());
                                thread.setMembers(members);
                                messageManager.saveThreadAsync2(thread);
                                StrangerInfo strangerInfo = contactDao.findStrangerByNumber(result.getOldNumber());
                                if(strangerInfo != null){
                                    contactDao.saveStranger(strangerInfo);
                                }
                                chatActivity.dismissLoadingDialog();
                                // The redraw waits one second after the loading dialog closes and
                                // is skipped when no handler exists.
                                if (handler != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            drawThreadDetail(true);
                                        }
                                    }, 1000L);
                                }
                            }
                        }, threadId);
                        break;
                    case 1:
                        ContactPrefixHelper.getInstance(app).updateThreadContact(result.getContact(), result.getNewNumber(), chatActivity, ThreadDetailFragment.this, threadId);
                        break;
                    case 2:
                        ContactPrefixHelper.getInstance(app).updateThreadContactNumber(result.getContact(), result.getNewNumber(), chatActivity, ThreadDetailFragment.this, threadId);
                        break;
                    case 3:
                        onLoadStarted();
                        break;
                }
            }
        }
    }

    private class LoadMessageAtPositionTask extends AsyncTask<Void, Void, com.jalrolix.mocha.database.model.ChatMessage2> {

        private CopyOnWriteArrayList<com.jalrolix.mocha.database.model.ChatMessage2> messages;
        private int firstIndex;
        private int count;

        @Override
        protected com.jalrolix.mocha.database.model.ChatMessage2 doInBackground(Void... unused) {
            // Searches only the window from firstIndex for count rows; null means no video in
            // view, so the selection stays as it is.
            return messageManager.findAutoPlayVideo(messages, firstIndex, count);
        }

        @Override
        protected void onPostExecute(com.jalrolix.mocha.database.model.ChatMessage2 chatMessage2) {
            super.onPostExecute(chatMessage2);
            if (chatMessage2 != null) {
                onSelectionChanged(chatMessage2, true);
            }
        }

        private LoadMessageAtPositionTask(CopyOnWriteArrayList<com.jalrolix.mocha.database.model.ChatMessage2> messages, int firstIndex, int count) {
            this.messages = messages;
            this.firstIndex = firstIndex;
            this.count = count;
        }

    }

    private class GetMoreMessageTask extends AsyncTask<Void, Void, CopyOnWriteArrayList<com.jalrolix.mocha.database.model.ChatMessage2>> {
        private int firstVisiblePos;
        private int sizeBefore = 0;
        private int topOffset = 0;
        /**
         * Page size; setIncreSize must be called before execute to take effect.
         */
        private int increSize = 10;

        @Override
        protected CopyOnWriteArrayList<com.jalrolix.mocha.database.model.ChatMessage2> doInBackground(Void... arg0) {
            Logger.debug(TAG, "[check_unread] GetMoreMessageTask increSize : " + increSize);
            // -1 is the anchor when no messages are loaded, so the first page is requested.
            int idFirstMsg = -1;
            if (messages != null && !messages.isEmpty())
                idFirstMsg = messages.get(0).getMessageId();

            CopyOnWriteArrayList<com.jalrolix.mocha.database.model.ChatMessage2> listChatMessage = messageManager.getMessagesPage(threadId, increSize, idFirstMsg);
            return listChatMessage;
        }

        @Override
        protected void onPostExecute(CopyOnWriteArrayList<com.jalrolix.mocha.database.model.ChatMessage2> result) {
            // The unread count is read before the list is reloaded, because it drives the later
            // scroll.
            int numberUnread = thread.getUnreadCount();
            boolean isPinAndHaveMsgInserted = false;
            if (thread.isPinnedState()) {
                isPinAndHaveMsgInserted = true;
                // A pinned thread drops only the fetched rows before prepending; otherwise the
                // thread's own list is cleared.
                messageManager.removeMessages(thread, result);
            } else {
                messageManager.removeMessages(thread, thread.getMessages());
            }
            thread.setIsPinned(true);
            if (result == null) {
                result = new CopyOnWriteArrayList<>();
            }
            // The top offset is taken from this child before prepending, so the restore below can
            // reuse it.
            firstVisiblePos = messageListView.getFirstVisiblePosition() + 1;
            View view = messageListView.getChildAt(firstVisiblePos);
            if (view != null) {
                topOffset = view.getTop();
            }
            // prependMessages always gets a non-null list because of the check above.
            thread.prependMessages(result);

            messages = thread.getMessages();
            messageAdapter2.setMessages(messages);
            Logger.info(TAG, "ThreadDetailAdapter get more message task");
            notifyDataChanged();
            int sizeAfter = messages.size();
            int difference = sizeAfter - sizeBefore;
            // Fewer rows than the page size means the page came up short, e.g. increSize 10,
            // sizeBefore 25 and sizeAfter 31 give a difference of 6.
            if (difference < increSize) {
                thread.setIsLoading(true);
                if (threadType == 0) {
                    if (hasMoreUp) {
                        blockPanel.setVisibility(View.VISIBLE);
                    } else {
                        blockPanel.setVisibility(View.GONE);
                    }
                    introGroupLayout.setVisibility(View.GONE);
                } else if (threadType == 1) {
                    blockPanel.setVisibility(View.GONE);
                    introGroupLayout.setVisibility(View.VISIBLE);
                }
            } else {
                thread.setIsLoading(false);
                if (threadType == 0) {
                    blockPanel.setVisibility(View.GONE);
                    introGroupLayout.setVisibility(View.GONE);
                } else if (threadType == 1) {
                    blockPanel.setVisibility(View.GONE);
                    introGroupLayout.setVisibility(View.GONE);
                }
            }
            updateLoadMoreVisibility(sizeAfter);

            Logger.debug(TAG, "[check_unread] setSelectionFromTop - delta: " + difference + " -idx: "
                    + firstVisiblePos + " -distance: " + topOffset + " numberUnread: " + numberUnread);

            if (isPinAndHaveMsgInserted) {
                // keep the visible row in place after older messages were prepended
                int delta = difference + firstVisiblePos;
                messageListView.setSelectionFromTop(delta, topOffset);
            } else {
                // The scroll waits 100 ms so the list can lay out the rows from notifyDataChanged
                // first.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollListViewTo(numberUnread);
                    }
                }, 100L);
                // Only the non-pinned path schedules a refresh of the detail view after the
                // delayed scroll.
                scheduleDetailRefresh();
            }

            super.onPostExecute(result);
        }

        public void setIncreSize(int increSize) {
            Logger.debug(TAG, "GetMoreMessageTask increSize : " + increSize);
            this.increSize = increSize;
        }

        @Override
        protected void onPreExecute() {
            // The size is taken on the UI thread before the fetch, so the difference counts only
            // what this task added; messages must be non-null here.
            sizeBefore = messages.size();
            super.onPreExecute();
        }
    }

    private class DraftLoadTask extends AsyncTask<String, Void, Spanned> {

        @Override
        protected Spanned doInBackground(String... params) {
            // params[0] is the raw draft. It is parsed, then emoticons are replaced, then it
            // becomes a Spanned whose images come from the emoticon getter.
            String input = params[0];
            EmoticonManager emoticonManager = EmoticonManager.getInstance(chatActivity);
            Html.ImageGetter imgGetter = emoticonManager.getImageGetter();
            String message = TextHelper.getInstance().parse(input);
            message = EmoticonReplacer.replace(message);
            return TextHelper.toSpanned(message, imgGetter, null);
        }

        @Override
        protected void onPostExecute(Spanned result) {
            // The flag is set before setText, so it is already true while the draft text is
            // applied.
            isDraftLoaded = true;
            inputEditText.setText(result);
            // The caret goes to the end of the restored draft.
            inputEditText.setSelection(inputEditText.getText().length());
            inputEditText.requestFocus();
            Logger.debug(TAG, "onPostExecute ------------- draft: " + result);
            super.onPostExecute(result);
        }

    }


}
