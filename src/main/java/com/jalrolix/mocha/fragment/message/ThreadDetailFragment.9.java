package com.jalrolix.mocha.fragment.message;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.chat.ActionManager;
import app.chat.AppSettings;
import app.chat.AppStateManager;
import app.chat.AvatarManager;
import app.chat.ChatManager;
import app.chat.ContactDataManager;
import app.chat.ContactManager;
import app.chat.MusicRoomManager;
import app.chat.NumberList;
import app.chat.SessionManager;
import app.chat.StickyBannerManager;
import app.chat.StrangerManager;
import app.listener.ActionListener;
import app.listener.ChatEventListener;
import app.listener.DismissRequestListener;
import app.listener.FeedItemListener;
import app.listener.FileActionListener;
import app.listener.ItemViewListener;
import app.listener.MessageActionListener;
import app.listener.OpenCloseListener;
import app.listener.PagingListener;
import app.listener.PlayerListener;
import app.listener.ProgressListener;
import app.listener.StatusChangedListener;
import app.listener.SyncRequestListener;
import app.listener.TagListener;
import app.music.player.ActivityHeaderBinder;
import app.music.player.MusicPlayer;
import app.notification.NotificationHelper;
import app.util.ListUtils;
import app.util.Logger;
import app.util.MiniPlayerView;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.adapter.MessageAdapter2;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MessageList;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.PushNotification;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.api.CrbtHelper;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.helper.bplus.BplusHelper;
import com.jalrolix.mocha.helper.bplus.BplusPaymentHelper;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import com.jalrolix.mocha.helper.media.MediaListener;
import com.jalrolix.mocha.helper.search.SearchActionListener;
import com.jalrolix.mocha.helper.voicemail.VoicemailPlayer;
import com.jalrolix.mocha.ui.ChatKeyboardController;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.search.SearchItemActionListener;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Screen for one chat thread. It is hosted by ChatActivity and receives callbacks from many
 * managers through the listener interfaces below. Some of those callbacks arrive off the main
 * thread, so the UI work in them is posted to a handler or run through runOnUiThread.
 */
public class ThreadDetailFragment extends Fragment implements EmoticonBaseAdapter.EmoticonActionListener,
        FileActionListener, MessageActionListener, StatusChangedListener, FeedItemListener,
        PagingListener, PlayerListener,
        ItemViewListener, TagListener,
        SyncRequestListener, ChatEventListener, OpenCloseListener, ActionListener, ProgressListener,
        MusicPlayer.StateListener, DismissRequestListener, NetworkUtils.NetworkListener,
        MusicRoomManager.MusicMessageObserver, MiniPlayerView.VisibilityListener,
        ContactDataManager.LeaveRoomCallback, View.OnClickListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, BplusHelper.BplusListener,
        MediaPlayer.OnErrorListener, TagMocha.OnClickTag, StickyBannerManager.StickyBannerListener,
        ContactPrefixHelper.ContactUpdateCallback,
        ContactPrefixHelper.MembersCallback,
        SearchItemActionListener {

  public static final String TAG = ThreadDetailFragment.class.getSimpleName();

  /**
   * The host activity must implement this interface. onAttach casts the activity to it and
   * rethrows a ClassCastException if the cast fails.
   */
  public interface ThreadActionListener {
    void onMembersAdded(ArrayList<String> members, ThreadModel thread);

    void onNumberCopied(String number);

    void onAddContact(String number, String nickName);

    void onContactProfile(String jid);

    void onStickerSent(ContactEntity strangerInfo, String name, String jid);

    void onDraftChanged(String draft);

    void onCountUpdated(int count, int type, String lastMessRead);

    void onThreadUpdated(ThreadModel thread);

    void onMediaSent(ThreadModel thread, ChatMessage2 msg, String oldId, int index, boolean removeOld);

    void onMessageSelected(ChatMessage2 message);

    void onChatRequested(String number);

  }

  private EllipsisTextView nameView2;
  private TextView blockLabel;
  private LinearLayout blockLayout;
  private View toolbarView;
  private View footerView;
  private View pinContainer;
  private LinearLayout bottomBar2;
  private View bottomView;

  private SharedPreferences preferences;
  private ImageView backgroundView;
  private View footerLayoutStranger;
  private int playingId;
  private int gaCategory;
  private int chatOption;
  private int threadId;
  private int threadType;
  private MessageList forwardMessages;
  private ThreadModel thread;
  /**
   * CopyOnWriteArrayList lets the list be iterated while another thread adds or removes messages,
   * without a ConcurrentModificationException.
   */
  private CopyOnWriteArrayList<ChatMessage2> messages;
  private ChatManager messageManager;
  private ContactManager contactDao;
  private AvatarManager friendManager;
  private NumberList blockManager;
  private AppSettings dataManager;
  private AppStateManager keyboardHelper;
  private NotificationHelper notifyManager;
  private ActivityHeaderBinder audioHelper;
  private ContactDataManager mediaPlayer;
  private MusicRoomManager mediaDialog;
  private ActionManager messageLoader;
  private boolean isNoticeBlockStranger;

  private boolean hasPinnedMessage;
  private PushNotification pinnedMessageInfo;

  private View contentPanel;
  private View videoLayout;
  private int videoSeekPosition;
  private VideoView videoView;

  private View acceptStrangerFooter;

  private ThreadActionListener actionListener;
  private StatusChangedListener chatListener;

  private Resources res;
  private float density;
  private ChatMessage2 selectedMessage;
  private MessageAdapter2 messageAdapter2;
  private boolean isBindDone = false;

  private ApplicationController app;

  private SessionManager chatManager;

  private String threadName;

  private boolean isFirstLoad = false;

  private String lastRoomName;
  private String contactNumber;

  private ChatActivity chatActivity;

  private FeedItemHelper contactHelper;

  private boolean isDraftLoaded = false;

  private VoicemailPlayer audioRecorder;
  private String myNumber;
  private FacebookShareHelper facebookHelper;

  private String abStatus;

  private String displayName;

  /**
   * Suggested stickers behind the sticker_1..sticker_3 buttons, read by index 0, 1 and 2. Any slot
   * beyond the list size shows an error instead.
   */
  private ArrayList<StickerItem> pendingList = new ArrayList<>();

  private Handler handler;

  private ChatKeyboardController bottomBar;
  private MiniPlayerView presenter;
  private MultiLineEdittextTag inputEditText;
  private SearchActionListener searchActionListener;

  /**
   * Events for other threads are ignored. A non-empty message is shown through the handler, as a
   * dialog when silent and otherwise as a UI message, and then the list is refreshed. An empty
   * message shows the not-supported dialog directly on the calling thread, without a refresh.
   */
  @Override
  public void onMessageDeleted(int id, ChatMessage2 chatMessage2, boolean isSilent, String msg) {
    if (threadId != id) {
      return;
    }
    if (!TextUtils.isEmpty(msg)) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (isSilent) {
            chatActivity.showInfoDialog(msg, null);
          } else {
            chatActivity.showMessageOnUi(msg, 1);
          }
          Logger.info(TAG, "ThreadDetailAdapter non contact response");
          notifyDataChanged();
        }
      });
    } else {
      chatActivity.showInfoDialog(res.getString(R.string.e666_not_support_function), res.getString(R.string.message));
    }
  }

  /**
   * Playback callbacks may come from a player thread, so the share button is updated on the UI
   * thread. It is skipped while the mini player view is not set.
   */
  @Override
  public void onPlaybackStartedWithModel(MediaModel mediaModel) {
    Logger.info(TAG, "onChangeStatePlaying ");
    chatActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (presenter != null) {
          updateMusicShareButton();
        }
      }
    });
  }

  @Override
  public void onTextChanged2(ChatMessage2 message, String content) {
    ListUtils.openLink(app, chatActivity, content);
  }

  /**
   * Only ids 105, 106 and 108 trigger an action. Any other id is ignored.
   */
  @Override
  public void onUnreadChanged(int messageId) {
    if (messageId == 105) {
      // Checked before showing the loading dialog, so no dialog is left open when offline.
      if (!NetworkUtils.isNetworkAvailable(app)) {
        chatActivity.showErrorRes(R.string.error_internet_disconnect);
        return;
      }
      // Both fortune callbacks dismiss this dialog, so it closes on success and on error.
      chatActivity.showLoadingDialogRes(null, R.string.waiting);
      SocialApi.getInstance(app).getFortune(contactNumber, contactDao.getContactName(contactNumber), new SocialApi.FortuneCallback() {
        @Override
        public void onError(int errorCode) {
          chatActivity.dismissLoadingDialog();
          chatActivity.showErrorRes(R.string.e601_error_but_undefined);
        }

        @Override
        public void onSuccess(String title, String content) {
          chatActivity.dismissLoadingDialog();
          showShareDialog(title, content);
        }
      });
    } else if (messageId == 106) {
      BplusPaymentHelper.getInstance(app).transferMoney(chatActivity, contactNumber, getThreadTitle());
    } else if (messageId == 108) {
      ArrayList<String> numbers = new ArrayList<>();
      // For thread type 0 the contact number is always added, whether it resolves to a contact, to
      // stranger info or to neither. For type 1 every recipient except the user's own jid is
      // added. Any other type shows an error and stops.
      switch (threadType) {
        case 0:
          if (contactDao.getContactByNumber(contactNumber) != null) {
            numbers.add(contactNumber);
          } else {
            if (contactDao.getStrangerInfo(contactNumber) != null) {
              numbers.add(contactNumber);
            } else {
              numbers.add(contactNumber);
            }
          }
          break;
        case 1:
          ArrayList<String> members = thread.buildRecipients(app);
          if (members != null && !members.isEmpty()) {
            for (String number : members) {
              if (!number.equals(app.getAccountBusinessSafe().getUserJid())) {
                numbers.add(number);
              }
            }
          }
          break;
        default:
          chatActivity.showErrorRes(R.string.e601_error_but_undefined);
          return;
      }

      // This covers a group whose only recipient is the user, or which has no recipients at all.
      if (numbers.isEmpty()) {
        chatActivity.showErrorRes(R.string.e601_error_but_undefined);
      } else {
        BplusPaymentHelper.getInstance(app).checkAndSendToChat(chatActivity, numbers, threadId);
      }
    }
  }

  /**
   * The loading dialog is dismissed on both callback paths. Only success refreshes the list, so
   * the message can show its new state. On error the server's error string is shown as is.
   */
  @Override
  public void onMediaLoaded(ChatMessage2 chatMessage, MediaModel mediaModel) {
    chatActivity.showLoadingDialogRes(null, R.string.waiting);
    CrbtHelper.getInstance(app).acceptCrbt(thread, chatMessage, chatMessage.getMusicId(), chatMessage.getMusicName(),
            mediaModel, new CrbtHelper.RequestSongCallback() {
      @Override
      public void onSuccess() {
        chatActivity.dismissLoadingDialog();
        chatActivity.showErrorRes(R.string.request_success);
        notifyDataChanged();
      }

      @Override
      public void onError(String errorCode) {
        chatActivity.dismissLoadingDialog();
        chatActivity.showMessageOnUi(errorCode, 1);
      }
    });
  }

  @Override
  public void onFileUploaded(String filePath, String fileName, int type, int suggest, MediaListener mediaListener) {
    sendFileMessage(filePath, fileName, type, suggest, mediaListener);
  }

  /**
   * A tap on the user's own messages opens their own profile. A sender found in contacts opens
   * that contact's profile. Anyone else is offered as a new contact, with the sender's name
   * prefilled.
   */
  @Override
  public void onItemRestored(ChatMessage2 message) {
    String messageSenderId = message.getSenderJid();
    String messageSenderName = message.getSenderName();
    String myNumberJid = chatManager.getUserJid();
    // Compared this way round so a null user jid falls through to the contact lookup rather than
    // throwing.
    if (myNumberJid != null && myNumberJid.equals(messageSenderId)) {
      NavigationHelper.openMyProfile(chatActivity);
    } else {
      Contact contact = contactDao.getContactByNumber(messageSenderId);
      if (contact == null) {
        actionListener.onAddContact(messageSenderId, messageSenderName);
      } else {
        actionListener.onContactProfile(contact.getJid());
      }
    }
  }

  /**
   * This runs after onCreate, so saved state overrides the values read from the arguments.
   * src_screen_id is not saved and keeps its argument value. ab_status is restored only here.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      threadId = savedInstanceState.getInt("id");
      threadType = savedInstanceState.getInt("THREAD_IS_GROUP");
      selectedMessage = (ChatMessage2) savedInstanceState.getSerializable("reeng_message");
      forwardMessages = (MessageList) savedInstanceState.getSerializable("array_message");
      abStatus = savedInstanceState.getString("ab_status");
    }
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * chatActivity is cast first. A host that is not a ChatActivity fails here, before the
   * ThreadActionListener check below. chatManager must be assigned before myNumber and the
   * language default are read.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Logger.debug(TAG, "--------------------------Attach");

    chatActivity = (ChatActivity) activity;
    app = (ApplicationController) chatActivity.getApplicationContext();
    messageLoader = app.getAccountBusiness();
    messageManager = app.getThreadManager();
    mediaDialog = app.getPreferenceBusiness();
    notifyManager = NotificationHelper.getInstance(app);
    chatManager = app.getAccountBusinessSafe();
    friendManager = app.getCacheManager();
    contactDao = app.getContactBusiness();
    keyboardHelper = app.getAppStateBusiness();
    dataManager = AppSettings.getInstance(app);
    blockManager = app.getBlockManager();
    mediaPlayer = app.getServerBusiness();

    myNumber = chatManager.getUserJid();

    chatListener = this;
    res = chatActivity.getResources();

    contactHelper = new FeedItemHelper(chatActivity);
    facebookHelper = new FacebookShareHelper(chatActivity);
    // The preferences are created only once per instance and are reused if the fragment is
    // attached again.
    if (preferences == null) {
      preferences = chatActivity.getSharedPreferences("com.jalrolix.reeng.app",
              Context.MODE_PRIVATE);
    }
    try {
      actionListener = (ThreadActionListener) activity;
    } catch (ClassCastException e) {
      Logger.error(TAG, "ClassCastException", e);
      throw new ClassCastException(activity.toString()
              + " must implement OnFragmentInteractionListener");
    }
    String languageDefault = chatManager.getDefaultLanguage();
    // Falls back to the account's default language when nothing has been chosen yet.
    lastRoomName = preferences.getString("PREF_LANGUAGE_TRANSLATE_SELECTED", languageDefault);
    Logger.debug(TAG, "end onAttach");
  }

  @Override
  public void onClick(View v) {
    // Any click first closes the input's tag drop-down, so it never stays open over the new screen
    // state.
    if (inputEditText != null) {
      inputEditText.dismissDropDown();
    }

    int id = v.getId();
    switch (id) {
      case R.id.ab_back_layout:
        // The activity goes back only when the fragment did not consume the back press.
        if (!handleBackPressed()) {
          chatActivity.goBack();
        }
        break;
      case R.id.img_close_video:
        stopVideoPlayback();
        break;
      case R.id.tvTryNow:
        hidePinnedBarAnimated();
        showNoInternetSuggestPopup();
        break;
      case R.id.message_menu_video_call:
        app.getMediaBusiness().startVideoCall(chatActivity, thread, true);
        break;
      case R.id.layout_header_invite_friend:
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add(contactNumber);
        InviteFriendHelper.getInstance().inviteBySms(app, chatActivity, numbers, false);
        break;
      case R.id.layout_notify_share_music:
        checkSongSelection(false);
        break;
      case R.id.img_close_pin:
        // With a pinned item, deeplink drafts are cleared at once. Message and vote drafts need
        // confirmation, and in a thread with an active state only an admin may remove them.
        if (hasPinnedMessage) {
          if (thread.getDraft() != null && !TextUtils.isEmpty(thread.getDraft().getContent())) {
            if (thread.getDraft().getType() == PushNotification.NotificationType.TYPE_DEEPLINK.VALUE) {
              thread.setDraftContent("");
              messageManager.saveThreadAsync2(thread);
              pinContainer.setVisibility(View.GONE);
            } else if (thread.getDraft().getType() == PushNotification.NotificationType.TYPE_MESSAGE.VALUE ||
                    thread.getDraft().getType() == PushNotification.NotificationType.TYPE_VOTE.VALUE) {
              if (thread.hasActiveState() && !thread.isUserAdmin()) {
                chatActivity.showErrorRes(R.string.toast_pin_message_only_admin);
              } else {
                ConfirmDialog pinMsgDialog = new ConfirmDialog(chatActivity, true);
                pinMsgDialog.setMessage(res.getString(R.string.message_confirm_delete_pin_message));
                pinMsgDialog.setPositiveText(res.getString(R.string.ok));
                pinMsgDialog.setNegativeText(res.getString(R.string.cancel));
                pinMsgDialog.setPositiveCallback(new ValueCallback3<Object>() {
                  @Override
                  public void onValue(Object o) {
                    // A vote is removed by sending poll vote 0, and the pin bar is left for that
                    // result to update. A pinned message is cleared and hidden right away.
                    if (thread.getDraft().getType() == PushNotification.NotificationType.TYPE_VOTE.VALUE) {
                      sendPollVote(0, thread.getDraft().getTarget(), null);
                    } else {
                      messageManager.sendPinMessage(thread, null,
                              chatActivity, true);
                      thread.setDraftContent("");
                      pinContainer.setVisibility(View.GONE);
                    }
                  }
                });
                pinMsgDialog.show();
              }
            }
          }
        } else {
          // Without a pinned message, only pinnedMessageInfo can be unpinned. Nothing happens if
          // it is null.
          if (pinnedMessageInfo != null) {
            setLoadingVisible(false);
            app.getSettingBusiness().unpinMessage(pinnedMessageInfo);
          }
        }
        break;
      case R.id.layout_more_msg_unread:
        hideFooterView();
        scrollToLatestMessage();
        break;
      case R.id.ab_profile_chat_layout:
        switch (threadType) {
          case 0:
            // One-to-one profiles are not opened while isRemoteRevisionReview is true. A saved
            // contact opens its profile, a stranger with extra info opens the stranger view, and
            // any other number goes to onNumberCopied.
            if (!app.isRemoteRevisionReview()) {
              String number = contactNumber;
              Contact contact = contactDao.getContactByNumber(number);

              if (contact != null) {
                actionListener.onContactProfile(contact.getJid());
              } else if (thread != null && thread.isStranger() && thread.getExtraInfo() != null) {
                actionListener.onStickerSent(thread.getExtraInfo(), null, null);
              } else {
                actionListener.onNumberCopied(number);
              }
            }
            break;
          case 1:
            chatActivity.showThreadSettings();
            break;
          case 4:
            chatActivity.showThreadSettings();
            break;
          // Type 2, and any type not listed, does nothing on a header tap.
          case 2:
            break;
        }
        break;
      case R.id.chat_bar_alert_stranger_block:
        // The same button toggles the block state, depending on whether the number is already
        // blocked.
        if (!blockManager.contains(contactNumber)) {
          setNumberBlocked(true, "1");
        } else {
          setNumberBlocked(false, "1");
        }
        break;
      case R.id.chat_bar_alert_stranger_chat:
        messageManager.updateThreadFlag(thread);
        updateBlockButton();
        notifyDataChanged();
        break;
      case R.id.btn_footer_accept_stranger:
        // Accepting applies only to a one-to-one stranger thread whose stranger comes from another
        // app and has not been accepted yet. Other clicks on the button are ignored.
        if (thread.getThreadType() == 0 && thread.isStranger()) {
          ContactEntity stranger = thread.getExtraInfo();
          if (stranger != null && stranger.getStrangerType() == ContactEntity.StrangerType.other_app_stranger
                  && stranger.getAcceptState() == ContactEntity.AcceptState.not_accept) {
            chatActivity.showLoadingDialog(null, res.getString(R.string.waiting));
            StrangerManager.AcceptStrangerCallback acceptStrangerCallback = new StrangerManager.AcceptStrangerCallback() {
              @Override
              public void onSuccess() {
                chatActivity.dismissLoadingDialog();
                updateAcceptStrangerFooter();
              }

              @Override
              public void onFailed(int code) {
                chatActivity.dismissLoadingDialog();
                chatActivity.showMessageOnUi(res.getString(R.string.e601_error_but_undefined), 1);
              }
            };
            app.getStatusBusiness().acceptStranger(stranger.getNumber(), stranger.getSource(), acceptStrangerCallback);
          }
        }
        break;
      case R.id.message_menu_attach:
        chatActivity.showSettingsDrawer();
        break;
      case R.id.message_menu_call:
        if (thread.isStranger()) {
          chatActivity.showMessageOnUi("tâm sự", 1);
        } else {
          app.getMediaBusiness().startCall(chatActivity, thread, true);
        }
        break;
      case R.id.message_menu_add_friend:
        if (actionListener != null) {
          ArrayList<String> members = thread.getMembers();
          actionListener.onMembersAdded(members, thread);
        }
        break;
      case R.id.add_contact_button:
        if (actionListener != null) {
          actionListener.onAddContact(contactNumber, null);
        }
        break;
      case R.id.sticker_1:
        // The size check keeps the get(0) call in range. The analytics event below is sent even
        // when the slot is empty.
        if (pendingList.size() < 1) {
          chatActivity.showErrorRes(R.string.e601_error_but_undefined);
        } else {
          showStickerPreview(pendingList.get(0));
        }
        chatActivity.updatePlaybackInfo(gaCategory, R.string.ga_action_suggest_stranger_sticker, "sticker1");
        break;
      case R.id.sticker_2:
        if (pendingList.size() < 2) {
          chatActivity.showErrorRes(R.string.e601_error_but_undefined);
        } else {
          showStickerPreview(pendingList.get(1));
        }
        chatActivity.updatePlaybackInfo(gaCategory, R.string.ga_action_suggest_stranger_sticker, "sticker2");
        break;
      case R.id.sticker_3:
        if (pendingList.size() < 3) {
          chatActivity.showErrorRes(R.string.e601_error_but_undefined);
        } else {
          showStickerPreview(pendingList.get(2));
        }
        chatActivity.updatePlaybackInfo(gaCategory, R.string.ga_action_suggest_stranger_sticker, "sticker3");
        break;
      case R.id.img_profile_avatar:
        Contact contact = contactDao.getContactByNumber(contactNumber);
        StrangerInfo strangerInfo = contactDao.getStrangerInfo(contactNumber);
        String url = null;
        String url2 = null;
        ContactEntity stranger = thread.getExtraInfo();
        // url2 is used only for strangers from another app. Stranger info supplies an image only
        // when its flag is 1. A saved contact supplies its avatar only when it is a stranger
        // contact.
        if (thread.isStranger()) {
          if (stranger != null) {
            if (stranger.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
              url2 = stranger.getAvatarUrl();
            } else if (strangerInfo != null && strangerInfo.getFlag() == 1) {
              url = strangerInfo.getImageUrl();
            } else {
              url = stranger.getAvatarUrl();
            }
          } else {
            if (strangerInfo != null && strangerInfo.getFlag() == 1) {
              url = strangerInfo.getImageUrl();
            }
          }
        } else {
          if (contact != null && contact.isStrangerContact()) {
            url = contact.getAvatarUrl();
          } else {
            if (contact == null && strangerInfo != null && strangerInfo.getFlag() == 1) {
              url = strangerInfo.getImageUrl();
            }
          }
        }
        // The viewer opens only when at least one avatar url was found. Otherwise the tap does
        // nothing.
        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(url2)) {
          app.getCacheManager().showAvatarViewer(contactNumber, url, getThreadTitle(), url2, threadName);
        }
        break;
      case R.id.ivClose:
        hidePinnedBarAnimated();
        break;
      default:
        break;
    }
  }

  /**
   * The seek position is reset so the next playback starts from the beginning. The content panel
   * hidden for video is shown again.
   */
  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    updateMusicPlayIcon(false);
    thread.setSortIndex(0);
    videoSeekPosition = 0;
    contentPanel.setVisibility(View.VISIBLE);
  }


  @Override
  public void onConfigurationChanged(Configuration configuration) {
    Logger.debug(TAG, "onConfigurationChanged ");
    super.onConfigurationChanged(configuration);
    // bottomBar needs a main-thread handler for the orientation change, so one is created here if
    // none exists.
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    // Open popups are dismissed before the layout changes orientation.
    PopupManager.getInstance().dismissChatPopup();
    PopupManager.getInstance().dismissCardPopup();
    bottomBar.onScreenOrientationChanged(configuration, handler);
    // isBindDone acts as the full-screen flag. Full screen is exited only when set and entered
    // only when clear, so a repeated configuration change does not toggle the video twice.
    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
      if (videoView != null && videoLayout.getVisibility() == View.VISIBLE && isBindDone) {
        exitFullScreen();
      }
    } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (videoView != null && videoLayout.getVisibility() == View.VISIBLE && !isBindDone) {
        enterFullScreen();
      }
    }
  }

  /**
   * chatActivity, app and dataManager are read here, so onAttach must have run first, as the
   * fragment lifecycle ensures.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.info(TAG, "onCreate");
    // Without arguments, threadId and threadType keep their defaults of 0, which is read as a
    // one-to-one thread elsewhere in this class.
    Bundle bundle = getArguments();
    if (bundle != null) {
      threadId = bundle.getInt("id");
      threadType = bundle.getInt("THREAD_IS_GROUP");
      selectedMessage = (ChatMessage2) bundle.getSerializable("reeng_message");
      forwardMessages = (MessageList) bundle.getSerializable("array_message");
      chatOption = bundle.getInt("src_screen_id");
    }
    refreshThreadNumber();
    // Category used for the analytics events sent by the sticker suggestion buttons.
    gaCategory = R.string.ga_category_chat_screen;
    chatActivity.setFilePickerListener(this);

    isFirstLoad = dataManager.isFirstLaunch();
    // Thread type 3 never gets the first-launch behaviour, even on first launch.
    if (threadType == 3) {
      isFirstLoad = false;
    }
    audioRecorder = new VoicemailPlayer(app);
  }
}
