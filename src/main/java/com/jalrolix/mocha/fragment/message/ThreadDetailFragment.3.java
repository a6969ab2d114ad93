package com.jalrolix.mocha.fragment.message;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import core.framework.base.business.CallBusiness;
import core.framework.base.business.ContactBusiness;
import core.framework.base.business.MessageBusiness;
import core.framework.base.business.MusicBusiness;
import core.framework.base.business.OfficerBusiness;
import core.framework.base.business.StrangerBusiness;
import core.framework.base.database.constant.MessageConstant;
import core.framework.base.keyboard.KeyboardController;
import core.framework.base.keyboard.KeyboardPanel;
import core.framework.base.listener.ConfigGroupListener;
import core.framework.base.listener.ConnectionListener;
import core.framework.base.listener.ContactChangeListener;
import core.framework.base.listener.ContactRequestListener;
import core.framework.base.listener.DownloadListener;
import core.framework.base.listener.FileTransferListener;
import core.framework.base.listener.InitDataListener;
import core.framework.base.listener.NetworkChangeListener;
import core.framework.base.listener.ProfileChangeListener;
import core.framework.base.listener.ReengMessageListener;
import core.framework.base.listener.SmsStatusListener;
import core.framework.base.listener.StrangerListener;
import core.framework.base.listener.TypingMessageListener;
import core.framework.base.listener.UploadListener;
import core.framework.base.loader.ThreadLoader;
import app.api.util.ScreenUtils;
import core.framework.base.util.Log;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.MessageAdapter;
import com.jalrolix.mocha.adapter.MessageListAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.PhoneNumber;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.message.PinMessage;
import com.jalrolix.mocha.database.model.message.ShareContactMessage;
import com.jalrolix.mocha.database.model.message.VoicemailMessage;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.ChatHelper;
import com.jalrolix.mocha.helper.ComparatorHelper;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.images.ImageLoaderManager;
import com.jalrolix.mocha.helper.sticker.StickerPreviewView;
import com.jalrolix.mocha.helper.video.VideoPlayerHelper;
import com.jalrolix.mocha.helper.voicesticker.VoiceStickerConfig;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReplyPopup;
import com.jalrolix.mocha.ui.ShareImageDialog;
import com.jalrolix.mocha.ui.VoiceStickerTooltip;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifDrawableInit;

public class ThreadDetailFragment extends Fragment implements MessageListAdapter.MessageInteractionListener,
        ReengMessageListener, ContactChangeListener, TypingMessageListener, ConfigGroupListener, InitDataListener,
        ConnectionListener, StrangerListener, ContactRequestListener, SmsStatusListener, NetworkChangeListener,
        UploadListener, DownloadListener, FileTransferListener, KeyboardPanel.OnPanelListener, ProfileChangeListener,
        ChatHelper.ChatListener, MusicBusiness.OnRoomMusicListener, PermissionHelper.RequestListener,
        CallBusiness.CallStateListener, View.OnClickListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, VideoPlayerHelper.PlayerListener, MediaPlayer.OnErrorListener,
        TagMocha.OnClickTag, OfficerBusiness.OfficerRequestListener, DialogHelper.ConfirmListener,
        DialogHelper.SelectListener, ReplyPopup.ReplyListener {

    public static final String TAG = ThreadDetailFragment.class.getSimpleName();
    private String friendPhoneNumber;
    private RelativeLayout stickerPreviewLayout;
    private ProgressLoading stickerProgressLoading;
    private View videoContainer;
    private int threadId;
    private int threadType;
    private ImageView introHeadphoneArrow;
    private int gaCategoryId;
    private ImageView introReplyArrow;
    private int detailMediaHeight;
    private ImageView introVoteArrow;
    private CircleImageView introHeadphoneImage;
    private ThreadLoader threadLoader;
    private CircleImageView introReplyImage;
    private CircleImageView introVoteImage;
    private TextView introHeadphoneText;
    private ImageView toggleFullScreenButton;
    private TextView introReplyText;
    private boolean shouldAutoScroll;
    private TextView introVoteText;
    private ListView messageListView;
    private View introHeadphoneView;
    private View introReplyView;
    private View contentView;
    private View introVoteView;
    private MusicBusiness musicBusiness;
    private View bottomView;
    private StickerPreviewView stickerPreview;
    private PopupWindow stickerPopupWindow;
    private GifDrawable gifDrawable;
    private SharedPreferences preferences;
    private View headerLayout;
    private int currentStickerCollectionId;
    private View pinnedLayout;
    private TypingMessageListener typingListener;
    private View stickerSendView;
    private int currentStickerId;
    private TextView pinnedTitleText;
    private ThreadMessage threadMessage;
    private View emptyView;
    private EllipsisTextView pinnedContentText;
    private MessageAdapter messageAdapter;
    private View bottomIndicatorView;
    private ImageView pinnedImage;
    private ApplicationController mApp;
    private ImageView pinnedIcon;
    private MessageBusiness messageBusiness;
    private StrangerBusiness strangerBusiness;
    private ChatMessage selectedMessage;
    private boolean isPinnedVisible;
    private KeyboardController keyboardController;
    private VoiceStickerTooltip.Listener voiceStickerListener;
    private ContactBusiness contactBusiness;
    private CallBusiness callBusiness;
    private ImageView stickerZoomImage;
    private ChatActivity mParentActivity;
    private LinearLayout inputLayout;
    private float density;
    private Resources res;
    private View sideMenuView;
    private CopyOnWriteArrayList<ChatMessage> listMessages;
    private MultiLineEdittextTag inputEditText;
    private TextView statusText;
    private Handler mHandler;
    private String mMyNumber;
    private boolean isFirstLoad = false;
    private boolean isFullScreen = false;
    private int originalOrientation = -1;
    private int sourceType = -1;

    private void forwardVoicemail(ChatMessage message) {
        ChatMessage voicemail;
        // Group threads (type 1) address the voicemail to the thread's server id, all other
        // threads to the friend's number.
        if (threadType == 1) {
            voicemail = new VoicemailMessage(threadMessage, mMyNumber, threadMessage.getServerId(),
                    message.getFilePath(), message.getDuration(), message.getFileName());
        } else {
            voicemail = new VoicemailMessage(threadMessage, mMyNumber, friendPhoneNumber,
                    message.getFilePath(), message.getDuration(), message.getFileName());
        }
        voicemail.setStatus(1);
        // reuse the media id as file id when the original has no file id
        if (TextUtils.isEmpty(message.getFileId()) && message.getMediaId() != -1L) {
            // A media id of -1 means none, so the original file id is copied in that case even if
            // it is empty.
            voicemail.setFileId(String.valueOf(message.getMediaId()));
        } else {
            voicemail.setFileId(message.getFileId());
        }
        voicemail.setDirectLink(message.getDirectLink());
        // The voicemail is only sent when it could be stored first; the source type is set after
        // storing and before sending.
        if (messageBusiness.insertMessageBeforeSend(threadMessage, threadType, voicemail)) {
            voicemail.setSourceType(sourceType);
            messageBusiness.sendMessage(voicemail, threadMessage);
            onMessageSent();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void updateOrientation() {
        if (isFullScreen) {
            if (originalOrientation != -1) {
                originalOrientation = mParentActivity.getRequestedOrientation();
            }
            if (Settings.System.getInt(mParentActivity.getContentResolver(), "accelerometer_rotation", 0) == 1
                    && originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mParentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                // With auto-rotate on, the sensor landscape request turns the screen first; one
                // second later full sensor is requested so the user can rotate freely afterwards.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mParentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    }
                }, 1000L);
            } else {
                // With auto-rotate off, or when the saved orientation is portrait, landscape is
                // locked instead.
                mParentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (Settings.System.getInt(mParentActivity.getContentResolver(), "accelerometer_rotation", 0) == 1) {
            mParentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            // Same two-step request as when entering full screen: portrait now, full sensor after
            // one second.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }, 1000L);
        } else {
            // Restores the saved orientation; -1 equals SCREEN_ORIENTATION_UNSPECIFIED, which
            // leaves the choice to the system.
            mParentActivity.setRequestedOrientation(originalOrientation);
        }
    }

    private void showBottomIndicator() {
        bottomIndicatorView.setVisibility(View.VISIBLE);
    }

    private void enterFullScreen() {
        mParentActivity.hideToolbar();
        mParentActivity.setBottomBarVisible(false);
        hideSoftKeyboard();
        // The force-not-fullscreen flag is cleared before fullscreen is added; exitFullScreen does
        // the reverse.
        mParentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mParentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFullScreen = true;
        // isFullScreen must be set before this call, which chooses the orientation from it.
        updateOrientation();
        toggleFullScreenButton.setImageResource(com.lumitel.superapp.R.drawable.ic_toogle_video_small);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        // Width and height are swapped because landscape has just been requested, so the screen's
        // long side becomes the container's width.
        layoutParams.width = mApp.getHeightPixels();
        layoutParams.height = mApp.getWidthPixels();
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        layoutParams.rightMargin = 0;
        Log.i(TAG, "VideoPlayerActivity.fullScreen() p " + mApp.getWidthPixels() + "/ " + mApp.getHeightPixels());
        videoContainer.setLayoutParams(layoutParams);
        videoContainer.requestLayout();
        headerLayout.setVisibility(View.GONE);
    }

    private void scrollListViewTo(int position) {
        shouldAutoScroll = false;
        Log.i(TAG, "[check_unread] begin scrollListViewTo: " + position);
        if (mParentActivity != null) {
            // Posted so the row count and layout are current when the scroll runs; auto-scroll is
            // turned off first so it does not override this scroll.
            messageListView.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG,
                            "[check_unread] begin scrollListViewTo: selection " + (messageListView.getCount() - position - 1));
                    // the position is counted from the end of the list
                    int selection = messageListView.getCount() - position - 1;
                    messageListView.smoothScrollToPositionFromTop(selection, 0, 0);
                }
            });
        }
    }

    private void showShareDialog(String title, String content) {
        // Falls back from saved contact to non-contact, then to the stranger contact, and finally
        // to the raw number string, so the dialog may receive any of these types.
        Object contact = contactBusiness.getPhoneNumberFromNumber(friendPhoneNumber);
        if (contact == null) {
            contact = contactBusiness.getNonContactFromNumber(friendPhoneNumber);
            if (contact == null) {
                contact = threadMessage.getStrangerContact();
                if (contact == null) {
                    contact = friendPhoneNumber;
                }
            }
        }
        new ShareImageDialog(mParentActivity, contact, title, content, new ShareImageDialog.ShareListener() {
            @Override
            public void onShare(Bitmap bitmap) {
                Log.d(TAG, "onShare-");
                mParentActivity.shareImageToFacebook(bitmap,
                        res.getString(com.lumitel.superapp.R.string.ga_facebook_label_share_zodiac));
                onShareFinished();
            }

            @Override
            public void onSend(String filePath) {
                Log.d(TAG, "onSend-");
                ArrayList<String> list = new ArrayList<>();
                list.add(filePath);
                sendImages(list);
            }

            @Override
            public void onError() {
                mParentActivity.showToast(com.lumitel.superapp.R.string.file_not_found_exception);
            }
        }).show();
    }

    private String getThreadName() {
        ThreadMessage thread = threadMessage;
        if (thread == null) {
            Log.e(TAG, "mThreadMessage null @@");
            return res.getString(com.lumitel.superapp.R.string.app_name);
        }
        int type = threadType;
        if (type == 0) {
            // Side effect: for a one-to-one thread this also refreshes friendPhoneNumber, which
            // other methods use as the receiver.
            friendPhoneNumber = thread.getSoloNumber();
            return messageBusiness.getFriendName(friendPhoneNumber);
        }
        if (type == 1) {
            return thread.getThreadName();
        }
        if (type == 4) {
            return thread.getThreadName();
        }
        // Every type other than 0 uses the thread's own name.
        return thread.getThreadName();
    }

    private void showStickerPreview(StickerItem stickerItem) {
        // A null sticker shows an error toast and does nothing else.
        if (stickerItem == null) {
            mParentActivity.showToast(com.lumitel.superapp.R.string.e601_error_but_undefined);
            return;
        }
        int collectionId = stickerItem.getCollectionId();
        int itemId = stickerItem.getItemId();
        // a second tap on the same sticker sends it
        if (collectionId == currentStickerCollectionId && currentStickerId == itemId) {
            dismissStickerPopup();
            sendVoiceSticker(collectionId, itemId);
        } else {
            // Remembered so that a second tap on this same sticker sends it instead of previewing
            // again.
            currentStickerCollectionId = collectionId;
            currentStickerId = itemId;
            if (!TextUtils.isEmpty(stickerItem.getType()) && stickerItem.getType().equals("gif")) {
                try {
                    GifDrawableInit<GifDrawableBuilder> builder = new GifDrawableBuilder();
                    builder.from(stickerItem.getImagePath());
                    GifDrawable drawable = gifDrawable = ((GifDrawableBuilder) builder).build();
                    stickerZoomImage.setImageDrawable(drawable);
                    gifDrawable.setLoopCount(200);
                } catch (IOException e) {
                    Log.e(TAG, "Exception", e);
                }
            } else {
                ImageLoaderManager.getInstance(mApp).displaySticker(stickerZoomImage, collectionId, itemId);
            }
            createStickerPopup();
            PopupWindow window = stickerPopupWindow;
            if (window != null) {
                if (!window.isShowing()) {
                    // Shown only when not already open, so a repeat preview reuses the visible
                    // popup.
                    stickerPopupWindow.showAtLocation(inputEditText, Gravity.CENTER, 0, 0);
                }
                stickerPreviewLayout.setVisibility(View.VISIBLE);
                stickerProgressLoading.setVisibility(View.GONE);
                stickerPreview.d(collectionId, itemId);
                // Only the default voice sticker at index 3, with collection -1, shows a tooltip
                // 200 ms after the preview opens; the handler is created here if it was not yet
                // set.
                if (collectionId == -1 && itemId == VoiceStickerConfig.getDefaultStickers()[3].getStickerId()) {
                    if (mHandler == null) {
                        mHandler = new Handler();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VoiceStickerTooltip.show(mParentActivity, voiceStickerListener);
                        }
                    }, 200L);
                }
                // The click listener keeps the ids of the sticker shown now, so a later preview
                // replaces it with its own.
                stickerSendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissStickerPopup();
                        sendVoiceSticker(collectionId, itemId);
                    }
                });
            }
        }
    }

    private void forwardMessage(ChatMessage message) {
        // Cleared first so the flag is reset even when the thread turns out to be unavailable.
        message.setForwarding(false);
        if (messageBusiness.isThreadUnavailable(mParentActivity, threadMessage)) {
            return;
        }
        MessageConstant.MessageType type = message.getMessageType();
        if (type == MessageConstant.MessageType.text) {
            // Text is only placed in the input box with the cursor at the end; the user still has
            // to send it.
            MultiAutoCompleteTextView editText = this.inputEditText;
            if (editText != null) {
                editText.setText(message.getContent());
                MultiAutoCompleteTextView input = this.inputEditText;
                input.setSelection(input.getText().length());
                this.inputEditText.requestFocus();
                Log.i(TAG, "------------- forwarding text: " + message.getContent());
            }
        } else if (type == MessageConstant.MessageType.image) {
            forwardImage(message);
        } else if (type == MessageConstant.MessageType.voicemail) {
            forwardVoicemail(message);
        } else if (type != MessageConstant.MessageType.file) {
            if (type == MessageConstant.MessageType.shareContact) {
                sendShareContact(message.getContent(), message.getFileName());
            } else if (type == MessageConstant.MessageType.voiceSticker) {
                // The collection id is parsed from the file name, falling back to -1; the media id
                // is cast to int for the item id.
                sendVoiceSticker(TextHelper.parseIntFromString(message.getFileName(), -1), (int) message.getMediaId());
            } else if (type == MessageConstant.MessageType.shareVideo) {
                forwardVideo(message);
            } else if (type == MessageConstant.MessageType.shareLocation) {
                sendLocation(message.getContent(), message.getFilePath(), message.getImageUrl());
            }
        }
    }

    private void showPinnedMessage(PinMessage pinMessage) {
        String content = pinMessage.getContent();
        String title = pinMessage.getTitle();
        String image = pinMessage.getImage();
        String link = pinMessage.getLink();
        // Empty content hides the pinned bar and leaves the listener, title and image unchanged.
        if (TextUtils.isEmpty(content)) {
            pinnedLayout.setVisibility(View.GONE);
            return;
        }
        // Visibility and text are set on the UI thread; the other view updates below run on the
        // calling thread.
        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pinnedLayout.setVisibility(View.VISIBLE);
                EllipsisTextView view = pinnedContentText;
                ApplicationController controller = mApp;
                String text = content;
                view.setEmoticon(controller, text, text.hashCode(), content);
            }
        });
        pinnedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping hides the bar, records this pin as the current one and opens its link.
                setPinnedVisible(false);
                mApp.getPinMessageBusiness().setCurrentPin(pinMessage);
                openLink(link, 4);
            }
        });
        pinnedTitleText.setText(title);
        pinnedImage.setVisibility(View.VISIBLE);
        pinnedIcon.setVisibility(View.GONE);
        ImageLoaderManager.getInstance(mApp).displayImage(pinnedImage, image);
        adjustListPadding();
    }

    /**
     * Returns an empty list unless the thread exists, is joined and the field type is 1.
     */
    private ArrayList<PhoneNumber> getGroupMembers() {
        ThreadMessage thread = threadMessage;
        if (thread == null) {
            // Empty lists instead of null, so callers can iterate without checks.
            return new ArrayList<>();
        }
        if (!thread.isJoined()) {
            return new ArrayList<>();
        }
        if (threadType != 1) {
            return new ArrayList<>();
        }
        String myNumber = mApp.getAccountBusiness().getJidNumber();
        ArrayList<PhoneNumber> list = new ArrayList<>();
        ArrayList<String> adminNumbers = threadMessage.getAdminNumbers();
        ArrayList<String> memberNumbers = threadMessage.getPhoneNumbers();
        int type = threadMessage.getThreadType();
        ArrayList<String> admins = adminNumbers == null ? new ArrayList<>() : adminNumbers;
        ArrayList<String> members = memberNumbers == null ? new ArrayList<>() : memberNumbers;
        HashSet<String> adminSet = new HashSet<>(admins);
        HashSet<String> memberSet = new HashSet<>(members);
        // Admins are dropped from the member set so nobody is added twice; the sets also remove
        // duplicate numbers within each list.
        memberSet.removeAll(adminSet);
        // Checks the type stored on the thread itself, not the field already tested above; only
        // then is the own number left out.
        if (type == 1) {
            memberSet.remove(myNumber);
        }
        // admins are listed before the other members
        if (!adminSet.isEmpty()) {
            list.addAll(contactBusiness.getListPhoneNumbersFromNumbers(new ArrayList<>(adminSet)));
        }
        list.addAll(contactBusiness.getListPhoneNumbersFromNumbers(new ArrayList<>(memberSet)));
        if (!list.isEmpty()) {
            // The combined list is sorted by contact name.
            Collections.sort(list, ComparatorHelper.getComparatorContactByName());
        }
        return list;
    }

    private void sendShareContact(String contactName, String contactNumber) {
        if (threadMessage == null) {
            // Reloads the thread by id when the field was cleared, before the availability check.
            threadMessage = messageBusiness.findThreadById(threadId);
        }
        if (messageBusiness.isThreadUnavailable(mParentActivity, threadMessage)) {
            return;
        }
        // Stores the thread's type in the field; type 3 threads get no share-contact message.
        if ((threadType = threadMessage.getThreadType()) == 3) {
            return;
        }
        String receiver = messageBusiness.getReceiver(threadMessage, mParentActivity);
        // Without a receiver nothing is stored or sent.
        if (TextUtils.isEmpty(receiver)) {
            return;
        }
        ChatMessage message = new ShareContactMessage(threadMessage, mMyNumber, receiver, contactName, contactNumber);
        if (messageBusiness.insertMessageBeforeSend(threadMessage, threadType, message)) {
            message.setSourceType(sourceType);
            // Here the list is updated before the send call, while other send paths call
            // onMessageSent after it.
            onMessageSent();
            messageBusiness.sendMessage(message, threadMessage);
            mParentActivity.trackGaEvent(gaCategoryId, com.lumitel.superapp.R.string.ga_action_send_message,
                    com.lumitel.superapp.R.string.send_share_contact);
        }
    }

    private void showSideMenuView() {
        View view = sideMenuView;
        if (view != null) {
            // slide in from the right edge of the screen
            view.setTranslationX(ScreenUtils.getScreenWidth(mParentActivity));
            sideMenuView.setVisibility(View.VISIBLE);
            sideMenuView.animate().translationX(0.0F).setDuration(300L).setListener(null)
                    .setInterpolator(new OvershootInterpolator(1.25F)).start();
        }
    }

    private void initDimensions(View view) {
        detailMediaHeight = res.getDimensionPixelSize(com.lumitel.superapp.R.dimen.detail_media_height);
    }

    private void sendFile(String filePath, String fileName, String extension) {
        if (threadMessage == null) {
            threadMessage = messageBusiness.findThreadById(threadId);
        }
        if (messageBusiness.isThreadUnavailable(mParentActivity, threadMessage)) {
            return;
        }
        // The extension is mapped to a file type name before sending.
        String fileType = MessageConstant.FileType.fromString(extension).toString();
        messageBusiness.sendFileMessage(mParentActivity, threadMessage, filePath, fileType, fileName);
        onMessageSent();
        mParentActivity.trackGaEvent(gaCategoryId, com.lumitel.superapp.R.string.ga_action_send_message,
                com.lumitel.superapp.R.string.send_file);
    }

    private void changeGroupSong(ChatMessage message, boolean fromSearch) {
        // Refreshes the musicBusiness field, then checks whether music is playing in this group's
        // room.
        if ((musicBusiness = mApp.getMusicBusiness()).isPlayingInRoom(threadMessage.getServerId())) {
            if (message == null) {
                // A null message means no song was chosen yet, so the song picker opens.
                mParentActivity.gotoSelectSong(1034, threadId);
            } else if (message.getSongModel(musicBusiness) != null && musicBusiness.getCurrentSong() != null
                    && message.getSongModel(musicBusiness).getId().equals(musicBusiness.getCurrentSong().getId())) {
                mParentActivity.showToast(com.lumitel.superapp.R.string.msg_not_change_current_song);
            } else if (!threadMessage.isAdmin() && message.getMusicState() == 7) {
                mParentActivity.showToast(com.lumitel.superapp.R.string.msg_not_admin_change_song);
            } else {
                // The old song message is removed from the list and the database before the change
                // request is sent, so it does not stay in the chat.
                listMessages.remove(message);
                messageBusiness.deleteMessage(threadMessage, message);
                notifyMessageListChanged();
                MediaModel model = message.getSongModel(musicBusiness);
                boolean notAdmin = !threadMessage.isAdmin();
                messageBusiness.sendChangeSongMessage(threadMessage, model, mParentActivity, notAdmin);
            }
        } else {
            // No room session is active, so any previous session is reset before the song picker
            // opens.
            musicBusiness.resetSessionMusic();
            mParentActivity.gotoSelectSong(1033, threadId);
        }
    }

    private void goToSelectSongOrShowError(boolean fromSearch) {
        Log.i(TAG, "goToSelectSongOr ShowError " + musicBusiness.getCurrentState());
        if (messageBusiness.isThreadUnavailable(mParentActivity, threadMessage)) {
            return;
        }
        // No listening session exists, so the song picker opens directly.
        if (!musicBusiness.isExistListenMusic()) {
            if (fromSearch) {
                mParentActivity.gotoSelectSongWithSearch(1033, threadId);
            } else {
                mParentActivity.gotoSelectSong(1033, threadId);
            }
        } else if (!musicBusiness.isWaitingResponse() && !musicBusiness.isPlayingTogether()) {
            int type = threadType;
            if (type == 0) {
                inviteFriendMusic(musicBusiness.getCurrentNumberFriend(), null, fromSearch);
            } else if (type == 1) {
                inviteGroupMusic(musicBusiness.getCurrentNumberFriend(), null, fromSearch);
            } else if (fromSearch) {
                mParentActivity.gotoSelectSongWithSearch(1033, threadId);
            } else {
                mParentActivity.gotoSelectSong(1033, threadId);
            }
        } else {
            int type = threadType;
            if (type == 1) {
                // A group with a pending or shared session changes the room's song instead of
                // opening the picker.
                changeGroupSong(null, fromSearch);
                return;
            }
            if (type == 0) {
                // In one-to-one threads the current session is reset before picking a new song.
                musicBusiness.resetSessionMusic();
            }
            if (fromSearch) {
                mParentActivity.gotoSelectSongWithSearch(1033, threadId);
            } else {
                mParentActivity.gotoSelectSong(1033, threadId);
            }
        }
    }

    private void setPinnedVisible(boolean visible) {
        // The flag changes at once, while the view change is posted to the UI thread so this can
        // be called from any thread.
        isPinnedVisible = visible;
        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    pinnedLayout.setVisibility(View.VISIBLE);
                } else {
                    pinnedLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateGroupIntro(ThreadMessage thread) {
        if (thread != null && thread.getThreadType() == 1 && thread.isPrivateThread()) {
            // private groups block screenshots
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
            introHeadphoneText.setText(res.getString(com.lumitel.superapp.R.string.intro_group_private_admin));
            introReplyText.setText(res.getString(com.lumitel.superapp.R.string.intro_group_private_lock_take_picture));
            introVoteText.setText(res.getString(com.lumitel.superapp.R.string.intro_group_private_lock_reply));
            introHeadphoneImage.setImageResource(com.lumitel.superapp.R.drawable.ic_group_private_add_member);
            introReplyImage.setImageResource(com.lumitel.superapp.R.drawable.ic_group_private_block_screenshot);
            introVoteImage.setImageResource(com.lumitel.superapp.R.drawable.ic_group_private_block_reply);
            // In private groups the intro items show information only: arrows are hidden and taps
            // are disabled.
            introHeadphoneArrow.setVisibility(View.GONE);
            introReplyArrow.setVisibility(View.GONE);
            introVoteArrow.setVisibility(View.GONE);
            introHeadphoneView.setEnabled(false);
            introReplyView.setEnabled(false);
            introVoteView.setEnabled(false);
        } else {
            // Any thread that is not a private group clears the screenshot block again, so it does
            // not carry over from a private group.
            mParentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            introHeadphoneText.setText(TextHelper.fromHtml(res.getString(com.lumitel.superapp.R.string.intro_group_click_headphone)));
            introReplyText.setText(TextHelper.fromHtml(res.getString(com.lumitel.superapp.R.string.intro_group_reply)));
            introVoteText.setText(TextHelper.fromHtml(res.getString(com.lumitel.superapp.R.string.intro_group_create_vote)));
            introHeadphoneArrow.setVisibility(View.VISIBLE);
            introReplyArrow.setVisibility(View.VISIBLE);
            introVoteArrow.setVisibility(View.VISIBLE);
            introHeadphoneImage.setImageResource(com.lumitel.superapp.R.color.bg_stranger_music);
            introReplyImage.setImageResource(com.lumitel.superapp.R.color.bg_button_blue);
            introVoteImage.setImageResource(com.lumitel.superapp.R.color.bg_mocha);
            introHeadphoneView.setEnabled(true);
            introReplyView.setEnabled(true);
            introVoteView.setEnabled(true);
        }
    }

    private void sendImages(ArrayList<String> list) {
        if (threadMessage == null) {
            threadMessage = messageBusiness.findThreadById(threadId);
        }
        if (messageBusiness.isThreadUnavailable(mParentActivity, threadMessage)) {
            return;
        }
        messageBusiness.sendImageMessages(mParentActivity, threadMessage, list, false);
        onMessageSent();
        mParentActivity.trackGaEvent(gaCategoryId, com.lumitel.superapp.R.string.ga_action_send_message,
                com.lumitel.superapp.R.string.send_image);
    }

    private void exitFullScreen() {
        mParentActivity.setBottomBarVisible(true);
        hideSoftKeyboard();
        // Cleared before updateOrientation, which reads it to pick portrait.
        isFullScreen = false;
        updateOrientation();
        toggleFullScreenButton.setImageResource(com.lumitel.superapp.R.drawable.ic_toogle_video_full);
        mParentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mParentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        String tag = TAG;
        Log.i(tag, "video width: " + layoutParams.width + " video height: " + layoutParams.height);
        // 16:9 video frame at full screen width
        layoutParams.width = mApp.getWidthPixels();
        // Integer division truncates before the multiply: a 1080 px width gives 1080 / 16 = 67,
        // then 67 * 9 = 603 px instead of 607.5, so the frame can be a few pixels short of exact
        // 16:9.
        layoutParams.height = layoutParams.width / 16 * 9;
        videoContainer.setLayoutParams(layoutParams);
        videoContainer.requestLayout();
        Log.i(tag, "AFTER SET video width: " + layoutParams.width + " video height: " + layoutParams.height);
        headerLayout.setVisibility(View.VISIBLE);
        refreshVideoLayout();
    }
}
