package com.jalrolix.mocha.fragment.message;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.chat.AppSettings;
import app.core.shared.chat.BannerManager;
import app.chat.ChatManager;
import app.chat.ContactDataManager;
import app.chat.ContactManager;
import app.chat.MusicRoomManager;
import app.chat.SessionManager;
import app.chat.StickerCollectionManager;
import app.media.model.message.MessageConstants;
import app.core.shared.listener.ActionListener;
import app.listener.ChatEventListener;
import app.listener.DismissRequestListener;
import app.listener.FeedItemListener;
import app.listener.FileActionListener;
import app.listener.ItemViewListener;
import app.listener.MessageActionListener;
import app.core.shared.listener.MusicPlayerListener;
import app.core.shared.listener.NetworkListener;
import app.listener.PagingListener;
import app.core.shared.listener.PlayerListener;
import app.listener.StatusChangedListener;
import app.listener.SyncRequestListener;
import app.listener.TagListener;
import app.music.player.ActivityHeaderBinder;
import app.core.shared.player.PanelController;
import app.util.Logger;
import app.util.MiniPlayerView;
import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.StickerActivity;
import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.adapter.MessageAdapter2;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.KeyguardGoneReceiver;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.FileMessage;
import com.jalrolix.mocha.database.model.message.PushNotification;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.ProgressHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.helper.emoticon.EmoticonManager;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.helper.keyboard.KeyboardHelper;
import com.jalrolix.mocha.helper.bplus.TypingManager;
import com.jalrolix.mocha.helper.voicemail.VoicemailPlayer;
import com.jalrolix.mocha.ui.ChatKeyboardController;
import com.jalrolix.mocha.ui.CusKeyboardWidget;
import com.jalrolix.mocha.ui.CusRelativeLayout;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.keyboard.KeyboardListener;
import com.jalrolix.mocha.ui.DialogConfig;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chat screen for a single thread. It implements many listener interfaces so the keyboard
 * controller, adapter, players and managers can call back into it directly.
 */
public class ThreadDetailFragment extends Fragment implements EmoticonBaseAdapter.EmoticonActionListener,
	FileActionListener, MessageActionListener, StatusChangedListener, ItemViewListener, FeedItemListener,
	PagingListener, PlayerListener, TagListener, MusicPlayerListener, DismissRequestListener,
	NetworkListener, SyncRequestListener, ChatEventListener, PanelController.OpenCloseListener, ActionListener,
	ProgressHelper.ProgressListener, MusicRoomManager.MusicMessageObserver, MiniPlayerView.VisibilityListener, ContactDataManager.LeaveRoomCallback,
	View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TypingManager.TypingListener, MediaPlayer.OnErrorListener, TagMocha.OnClickTag,
	BannerManager.StickyBannerListener, ContactPrefixHelper.ContactUpdateCallback, ContactPrefixHelper.MembersCallback,
	KeyboardListener
{
	public static final String TAG = ThreadDetailFragment.class.getSimpleName();

	/**
	 * Interval in ms between passes of the pending-message sweep started by startPolling.
	 */
	private static int REFRESH_DELAY = 2 * 1000;
	/**
	 * Age in ms after which removeExpiredMessages drops a pending message, measured from its
	 * getTime().
	 */
	private static int MEDIUM_DELAY = 3 * 1000;

	// ui
	private ChatActivity chatActivity;
	private ChatKeyboardController bottomBar;
	private MiniPlayerView presenter;
	private ListView messageListView;
	private View headerLayout, backLayout, toolbarView, emptyView2, nextView;
	private View acceptStrangerFooter;
	private EllipsisTextView contentText;
	private TextView detailText, blockLabel;
	private ImageView musicCover, galleryButton, cameraButton, cameraIcon;
	private ImageView backgroundView;
	private View overlayView;
	private RelativeLayout headerLayout1;
	private View videoLayout, loadingLayout;
	private View contentPanel;
	private VideoView videoView;
	private ImageView playButton;
	private TextView songTitle;
	private View loadMoreButton;
	private LinearLayout bottomBar2;
	private ProgressLoading loadingProgress, videoLoading;
	private PopupWindow popupWindow;
	private MultiLineEdittextTag inputEditText;
	// data
	private MessageAdapter2 messageAdapter2;
	private ThreadModel thread;
	private GetMoreMessageTask fetchMediaTask;
	private Handler mainHandler, handler;
	private Resources resources;
	private SessionManager chatManager;
	private MusicRoomManager mediaDialog;
	private int gaCategory;
	private CountDownTimer hideTimer;
	private CountDownTimer receiveTypingTimer;
	private ChatManager messageManager;
	private KeyguardGoneReceiver keyguardReceiver;
	private CopyOnWriteArrayList<ChatMessage2> messages;
	private DialogConfig mediaPicker;
	private ThreadActionListener actionListener;
	private StatusChangedListener chatListener;
	private ContactManager contactDao;
	private ActivityHeaderBinder audioHelper;
	private float density, startY;
	private int listPosition, videoSeekPosition, threadId, threadType;
	private boolean isKeyboardShown=false, isCallActive = false, isFirstLoad = false, isLoadingDetail = false, isPaused;
	private boolean infoMessageShown = false;
	private String threadName, contactNumber, displayName, draftMessage;
	private int chatListHeight;
	private boolean isReady;
	AlertDialog dialog;
	private ArrayList<StickerItem> pendingList = new ArrayList<>();
	private boolean hasMusic = false, isOnline, isOnline2;
	private int selectedIndex = -1, lastReplyIndex = -1;
	private AppSettings dataManager;
	private ContactDataManager mediaPlayer;
	int flingOffset = -38;
	private KeyboardHelper keyboardHelper;
	private FacebookShareHelper facebookHelper;
	private SharedPreferences preferences;
	private ChatMessage2 selectedMessage;
	private ApplicationController app;
	private StickerCollectionManager stickerManager;
	private VoicemailPlayer audioRecorder;

	/**
	 * Searches a message range off the main thread for a video to auto-play. The UI update runs on
	 * the main thread in onPostExecute.
	 */
	private class LoadMessageAtPositionTask extends AsyncTask<Void, Void, ChatMessage2> {

		private CopyOnWriteArrayList<ChatMessage2> messages;
		private int firstIndex;
		private int count;
		@Override
		protected ChatMessage2 doInBackground(Void... params) {
			ChatMessage2 model = messageManager.findAutoPlayVideo(messages, firstIndex, count );
			return model;
		}

		@Override
		protected void onPostExecute(ChatMessage2 msg) {
			super.onPostExecute(msg);

			// When no message matches, the current selection is left as it is.
			if(msg != null){
				// tim thay
				onSelectionChanged(msg, true);
			}

		}

		private LoadMessageAtPositionTask(CopyOnWriteArrayList<ChatMessage2> messages, int firstIndex, int count) {
			this.messages = messages;
			this.firstIndex = firstIndex;
			this.count = count;
		}
	}

	/**
	 * Converts the stored draft to emoticon-rendered text off the main thread, then puts it in the
	 * input with the cursor at the end.
	 */
	private class DraftLoadTask extends AsyncTask<String, Void, Spanned>
	{
		@Override
		protected Spanned doInBackground(String... strings) {
			final String draft = strings[0];
			Html.ImageGetter imageGetter = EmoticonManager.getInstance(chatActivity).getImageGetter();
			return TextHelper.toSpanned(EmoticonReplacer.replaceEmoticons((TextHelper.getInstance().toPlainText(draft))), imageGetter, null);

		}

		@Override
		protected void onPostExecute(Spanned text) {
			isDraftLoaded = true;
			inputEditText.setText(text);
			inputEditText.setSelection(inputEditText.getText().length());
			inputEditText.requestFocus();
			Logger.info(TAG, "onPostExecute ------------- draft: " + text);
			super.onPostExecute(text);
		}
	}

	/**
	 * Clears pending messages, then sweeps them every REFRESH_DELAY ms. The runnable reposts
	 * itself, so the loop continues until its callbacks are removed from mainHandler.
	 */
	private void startPolling() {
		messageManager.clearPendingMessages();
		// A fresh Handler is bound to the looper of the calling thread.
		mainHandler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				removeExpiredMessages(messageManager.getMessages());
				mainHandler.postDelayed(this, REFRESH_DELAY);
			}
		};
		mainHandler.postDelayed(runnable, REFRESH_DELAY);
	}
	private void initAdapter() {
		messageAdapter2 = new MessageAdapter2(chatActivity, threadType, chatListener, this, this);
		messageListView.setAdapter(messageAdapter2);
		// A very large negative offset asks for the last row to sit far above the top. ListView
		// clamps this to the end of its content, so the list opens at the bottom even when the
		// last row is taller than the screen.
		messageListView.setSelectionFromTop(messageListView.getCount()-1, -300000);
	}







	private void setupKeyboard(CusRelativeLayout layout) {
		bottomBar = new ChatKeyboardController(app,chatActivity);
		bottomBar.initKeyboardController(chatActivity,layout, (CusKeyboardWidget)layout.findViewById(R.id.drawer), this, this, isKeyboardShown,this, pageListener, this, threadType,threadId,isOnline2);
		bottomBar.setCallback(this);
		bottomBar.setFooterCallback(this);
		bottomBar.setKeyboardCallback(this);

	}
	private void updateMusicPlayIcon(boolean isPlaying) {
		if(isPlaying) {
			playButton.setImageResource(R.drawable.ic_video_chat_pause);

		} else {
			playButton.setImageResource(R.drawable.ic_video_chat_play);
		}

	}

	private void registerKeyguardReceiver() {
		// The receiver object is created once and reused, but it is registered again on every
		// call.
		if(keyguardReceiver == null) {
			keyguardReceiver = new KeyguardGoneReceiver();
			keyguardReceiver.setListener(this);
		}

		// ACTION_USER_PRESENT is broadcast when the user unlocks the device.
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		chatActivity.registerReceiver(keyguardReceiver, ifilter);
	}

	private void handleMessageAction(String data, long type){
		if(type == PushNotification.NotificationType.TYPE_DEEPLINK.VALUE){
			// deeplink
			onStatusChanged(data, 4);
		}else if(type == PushNotification.NotificationType.TYPE_MESSAGE.VALUE){
			// expand content
			Logger.debug(TAG, "display full content");
			// Collapsed content shows 2 lines. Tapping expands it to 10 scrollable lines. Any
			// other line count goes to setupPinContent instead.
			if(contentText.getMaxLines() == 2){
				contentText.setMaxLines(10);
				contentText.setVerticalScrollBarEnabled(true);
				contentText.setMovementMethod(new ScrollingMovementMethod());
			}else{
				setupPinContent();
			}
		}else if(type == PushNotification.NotificationType.TYPE_VOTE.VALUE){
			actionListener.onMediaSent(thread, null, data, 2, false);
		}
	}

	private void initStickerPreview() {
		keyboardHelper = new KeyboardHelper(app);
		LayoutInflater layoutInflater = LayoutInflater.from(chatActivity);
		nextView = layoutInflater.inflate(R.layout.popup_preview_sticker, null);
		popupWindow = new PopupWindow(nextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		backgroundView = (ImageView) nextView.findViewById(R.id.img_sticker_preview);
		headerLayout1 = (RelativeLayout) nextView.findViewById(R.id.layout_sticker_preview);
		loadingProgress = (ProgressLoading) nextView.findViewById(R.id.progress_loading_sticker);

		// Closing the sticker preview restores the list scroll, resets the keyboard helper and
		// clears isPaused.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				resetScrollPosition();
				keyboardHelper.reset();
				isPaused = false;
			}
		});
		audioHelper = new ActivityHeaderBinder(chatActivity, messageListView);
	}

	private void restoreDraft() {
		if(thread == null) return;
		draftMessage = thread.getDraftMessage();
		String tag = TAG;
		Logger.debug(tag, "set draft: draftMessage: " + draftMessage);
		// Null, empty and no-input cases leave the input untouched, so the draft task only runs
		// when there is text to show.
		if(draftMessage != null && draftMessage.length() > 0) {
			if(inputEditText == null) return;
			tag = TAG;
			Logger.debug(tag, "------------- start draft");
			new DraftLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, draftMessage);
		}
	}
	private void showStickerThumbnails() {
		StickerCollection defaultCollection = stickerManager.getDefaultCollection();
		// Suggested stickers are shown only for VN accounts, when the thread cannot send messages,
		// and when the default collection is downloaded.
		boolean sendSticker = (app.getAccountBusinessSafe().isVnAccount()) ? true : false;
		if (sendSticker && !thread.canSendMessage() && (defaultCollection != null) && defaultCollection.isDownloaded()) {
			int collectionId = defaultCollection.getServerId();
			ArrayList<StickerItem> collections = stickerManager.getStickersByCollection(collectionId);
			if (collections != null && !collections.isEmpty()) {
				overlayView.setVisibility(View.VISIBLE);
				int size = collections.size();
				pendingList = new ArrayList<>();
				// Picks stickers at indexes 2, 7 and 8, clamped to the last index. With 5 stickers
				// this gives 2, 4, 4. With 1 sticker it gives 0, 0, 0. The isEmpty check above
				// keeps size - 1 from going negative.
				pendingList.add(collections.get(size > 2 ? 2 : size - 1));
				pendingList.add(collections.get(size > 7 ? 7 : size - 1));
				pendingList.add(collections.get(size > 8 ? 8 : size - 1));
				ImageLoader.getInstance(app).displayStickerImage(cameraIcon, collectionId, pendingList.get(0).getStickerId());
				ImageLoader.getInstance(app).displayStickerImage(galleryButton, collectionId, pendingList.get(1).getStickerId());
				ImageLoader.getInstance(app).displayStickerImage(cameraButton, collectionId, pendingList.get(2).getStickerId());
			} else {
				overlayView.setVisibility(View.GONE);
			}
		} else {
			overlayView.setVisibility(View.GONE);
		}
	}
	private void initProgressDialog() {
		boolean isDarkLayer = dataManager.isDarkTheme();
		DialogConfig.Builder builder = new DialogConfig.Builder(chatActivity);
		builder.setTheme(0);
		// The dialog is cancelable exactly when the dark theme is on.
		builder.setCancelable(isDarkLayer);
		mediaPicker = builder.build();
	}


	private void refreshBottomState() {
		if(thread == null || messages == null) return;
		// For type 0, calls are enabled only for a new contact that is not a stranger. Every other
		// branch turns calls off.
		if (threadType == 0) {
			if(messageManager.isNewContact(thread))
			{
				contactDao.ensureContact(contactNumber);
				isCallActive = !thread.isStranger();
			} else {
				isCallActive = false;
			}
		}else if (threadType == 1) {
			// Friend status is requested once. The callback sets the notify flag, which stops
			// later calls from repeating the request. Type 4 has no such flag and asks every time.
			if(!thread.isNotifyState()) {
				contactDao.requestFriendStatus(contactDao.getMemberContacts(thread.getMembers()), new SocialApi.ActionCallback() {
					@Override
					public void onComplete() {
						thread.setIsNotify(true);
					}
				});
			}
			isCallActive = false;
		} else if (threadType == 4) {
			contactDao.requestFriendStatus(contactDao.getMemberContacts(thread.getMembers()), null);
			isCallActive = false;
		} else {
			isCallActive = false;
		}
		updateLoadMoreVisibility(messages.size());
	}
	private void setupEnterKeyListener() {
		// The Enter key sends only when this check passes. Otherwise Enter is handled by the
		// default input behaviour.
		if(chatManager.isEmulatorCam()) {
			inputEditText.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// If the event is a key-down event on the "enter" button
					if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
						(keyCode == KeyEvent.KEYCODE_ENTER)) {
						// Perform action on key press
						sendInputText();
						// Consumes only Enter key-down. Key-up and all other keys fall through
						// with false.
						return true;
					}
					return false;
				}
			});
		}
	}
	private boolean isTextMessageSelected(){
		if(selectedMessage == null) {
			return false;
		}
		// True only for a sendable message of text type. A null selection is false.
		if(selectedMessage.isSendable() && (selectedMessage.getMessageType() == MessageConstants.MessageType.text)){
			return true;
		}
		return false;
	}


	private void openStickerCollection(int stickerCollectionId) {
		Intent intent = new Intent(chatActivity, StickerActivity.class);
		intent.putExtra("sticker_collection_id", stickerCollectionId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Both sticker screens share request code 1011. The update_sticker extra is what tells
		// them apart.
		chatActivity.startActivityForResult(intent, 1011);
	}
	private void openStickerCollectionUpdate(int stickerCollectionId) {
		Intent intent = new Intent(chatActivity, StickerActivity.class);
		intent.putExtra("sticker_collection_id", stickerCollectionId);
		intent.putExtra("update_sticker", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		chatActivity.startActivityForResult(intent, 1011);
	}

	private boolean isListAtBottom() {
		boolean result = false;
		try {
			if(messageListView != null && messages != null){
				// The list counts as at the bottom only when the last message row is visible
				// (header views are included in the position) and that row's bottom edge fits
				// inside the list. Any exception, such as from a list with no child views, yields
				// false.
				if (messageListView.getLastVisiblePosition() == messages.size()-1+messageListView.getHeaderViewsCount()) {
					ListView listView = messageListView;
					if (listView.getChildAt(listView.getChildCount() - 1).getBottom() <= messageListView.getHeight()) {
						//scroll view is at bottom
						result = true;
					}
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		}
		return result;
	}


	private void scheduleDetailRefresh() {
		if(handler != null && messageListView != null && thread != null)
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new LoadMessageAtPositionTask(thread.getMessages(),messageListView.getFirstVisiblePosition()-1, messageListView.getLastVisiblePosition() -1)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				}
			}, 600);
	}


	private void refreshMessageItem(FileMessage message) {
		message.setReplyIndex(lastReplyIndex);
		messageAdapter2.notifyDataSetChanged();
		scrollToLatestMessage();
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupScrollListener() {
		AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Hides the footer once the last item is on screen.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					hideFooterView();
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Despite its name, listPosition holds the scroll state. 0 is SCROLL_STATE_IDLE.
				listPosition = scrollState;
				// Loads older messages only after scrolling has stopped with the first row fully
				// visible at the top.
				if (messageListView.getFirstVisiblePosition() == 0
					&& messageListView.getChildAt(0).getTop() >= 0
					&& (listPosition == 0)) {
					loadMoreMessages(true);
				}

			}
		};
		messageListView.setOnScrollListener(app.createListScrollHelper(listener));
	}
	private void updateMusicPanel() {
		// Nothing is shown when sortIndex is 0 or there is no media. hasMusic is only ever set to
		// true here, so a negative sortIndex reaches the play branch only while hasMusic is still
		// false.
		if(thread.getSortIndex() == 0 || thread.getLastMedia() == null) return;
		if(thread.getSortIndex() > 0) {
			hasMusic = true;
		}
		if (hasMusic){

			if(thread.getLastMedia() != null) {
				musicCover.setVisibility(View.VISIBLE);
				Glide.with(app).load(thread.getLastMedia().getImage()).into(musicCover);

			}
			videoSeekPosition = thread.getSortIndex();
			// Title is "name - singer", or just the name when the singer is empty.
			String title = (TextUtils.isEmpty(thread.getLastMedia().getSinger()) ? thread.getLastMedia().getName() :
				thread.getLastMedia().getName() + " - "+thread.getLastMedia().getSinger());
			songTitle.setText(title);
			videoLayout.setVisibility(View.VISIBLE);
			videoLoading.setVisibility(View.GONE);
			videoView.requestFocus();
			contentPanel.setVisibility(View.VISIBLE);
		}else{
			handler.post(new Runnable() {
				@Override
				public void run() {
					playMedia(thread.getLastMedia(), thread.getSortIndex());
				}
			});

		}
	}
	private void setupMusicPanel() {
		presenter.setListener(this);
		presenter.setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.media_play) {
					// Before music starts, voicemail playback is stopped and detached. When music
					// is already playing, the voicemail player is unmuted before the toggle pauses
					// it.
					if(!app.getGsmBusiness().isPlaying()) {
						audioRecorder.stopPlayback(false);
						audioRecorder.detachActivity(messageAdapter2, chatActivity);
					}else{
						audioRecorder.setMuted(false);
					}
					app.getGsmBusiness().toggleMusic2();
					app.getGsmBusiness().setPauseOnChange(false);

				} else if (v.getId() == R.id.media_close) {
					app.getGsmBusiness().closeMusic();
					presenter.setVisible(false);
					mediaDialog.onCloseMusicClick();
					chatActivity.updatePlaybackState(R.string.ga_category_invite_music, R.string.ga_cancel_listening_music, R.string.ga_cancel_listening_music);

				} else if (v.getId() == R.id.media_next) {
					// Next skips directly only when auto-play is on. Otherwise it goes through
					// checkSongSelection.
					if(app.getPreferenceBusiness().isAutoPlayEnabled()) {
						app.getGsmBusiness().playNextMusic();
					} else {
						checkSongSelection(false);
					}
				}
			}
		});
		MediaModel model = app.getGsmBusiness().getCurrentMedia();
		presenter.setMediaInfo(model, app.getGsmBusiness().getPlayState(), thread);

	}




	private void loadMoreMessages(boolean isHuman) {
		// Reset on every call. Only the first pinned, non-user branch sets it back to true.
		isLoadingDetail = false;
		if(thread == null) return;
		Logger.debug(TAG, "[check_unread] checkLoadMoreOrLoadDetail: isHuman " + isHuman + " isLoadDetail: " + thread.isPinnedState());
		int currentUnread = thread.getUnreadCount();
		// A pinned thread loaded automatically (not by the user) drops its cached messages when it
		// has unread ones and schedules a detail reload. It jumps to the unread position only when
		// online.
		if (!isHuman && thread.isPinnedState()) {
			isLoadingDetail = true;
			if (currentUnread > 0) {
				messageManager.removeMessages(thread, thread.getMessages());
				scheduleDetailRefresh();
				if (isOnline) {
					scrollListViewTo(currentUnread);
				}
			} else {
				if (isOnline) {
					scrollToLatestMessage();
				}
			}

			updateBlockView();

			return;
		}

		if(threadType == 3) {
			if (thread.isPinnedState()) {
				scheduleDetailRefresh();
				scrollToLatestMessage();
				return;
			}
		}

		if(thread.isPinnedState() && loadMoreButton.getVisibility() != View.VISIBLE) {
			if (isOnline) {
				if (currentUnread > 0 && thread.isPinnedState()) {
					scrollListViewTo(currentUnread);
				} else {
					scrollToLatestMessage();
				}
			}
			return;
		}
		if (isOnline) {
			scrollToLatestMessage();
		}
		fetchMediaTask = new GetMoreMessageTask();
		if (!thread.isPinnedState()) {
			// Fetches enough to hold at least max(unread, 20) messages, counting those already
			// loaded, and never a negative amount. For example, 35 unread with 12 loaded fetches
			// 23, and 5 unread with 30 loaded fetches 0. Pinned threads always fetch 10.
			int minMessages = (currentUnread > 20) ? currentUnread : 20;
			int increSize = minMessages - thread.getMessages().size();
			increSize = (increSize < 0) ? 0 : increSize;
			fetchMediaTask.setIncreSize(increSize);
		} else {
			fetchMediaTask.setIncreSize(10);
		}
		fetchMediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);



	}

	private void handleMessageUpdate(FileMessage message) {
		boolean refresh = messageManager.handleSendMessage(thread, threadType, message);
		// The UI refresh is posted to the handler only when the manager reports a change.
		if (refresh)
			handler.post(() -> refreshMessageItem(message));

	}

	private void setupTouchListener() {
		messageListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event runs these two calls, whatever its action.
				audioHelper.initialize();
				dismissPopupWindow();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					chatActivity.setDrawersEnabled(true);
					// density stores the touch-down X position, not a screen density.
					density = event.getX();
					startY = event.getY();
					isReady = true;
					break;
				case MotionEvent.ACTION_MOVE:
					chatActivity.setDrawersEnabled(true);
					if(!isReady) break;
					float currentX = event.getX();
					float currentY = event.getY();
					// A move of more than 10 px on either axis cancels the pending tap.
					if (Math.abs(density - currentX) > 10 ||
						Math.abs(startY - currentY)>10) {
						isReady = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					// A tap is a down then an up with no cancelling move. It toggles the info
					// message and hides the keyboard controller.
					if(isReady){
						showInfoMessage(!infoMessageShown);
						bottomBar.hideKeyboardController();
					}
					break;
				}
				// Returns false so the list still receives the events for scrolling and item
				// clicks.
				return false;
			}

		});

	}
	private void removeExpiredMessages(CopyOnWriteArrayList<ChatMessage2> messages){
		if(messages != null && !messages.isEmpty()){
			long now = System.currentTimeMillis();
			boolean needUpdate = false;
			// Removing while iterating is allowed here because a CopyOnWriteArrayList iterator
			// walks a snapshot, so no ConcurrentModificationException is thrown.
			for(ChatMessage2 child : messages){
				if(now - child.getTime() >= MEDIUM_DELAY){
					child.setSending(false);
					messages.remove(child);
					// Expired messages from other threads are removed as well, but only one from
					// this thread triggers a redraw.
					if(child.getThreadId() == threadId){
						needUpdate = true;
					}
				}
			}
			if(needUpdate){
				Logger.debug(TAG, "ThreadDetailAdapter check message in progress");
				notifyDataChanged();
			}
		}
	}

	private void pinMessage(ChatMessage2 message){
		messageManager.sendPinMessage(thread, message,chatActivity, false);
		// A local pin notice shares the pinned message's packet id and sender, with empty text and
		// name. It is shown at once, without waiting for the server.
		ChatMessage2 msg = new ChatMessage2();
		msg.setActionType(PushNotification.PinAction.ACTION_PIN.VALUE);
		msg.setNotificationType(PushNotification.NotificationType.TYPE_MESSAGE.VALUE);
		msg.setText("");
		msg.setSender(message.getSender());
		msg.setSenderName("");
		msg.setPacketId(message.getPacketId());
		showPinnedMessage(msg, false);

	}

	private void showStopMusicDialog() {
		mediaDialog.showConfirmDialog(chatActivity, new ValueCallback3<Object>() {
			@Override
			public void onValue(Object bundle) {
				// On confirm, room music is closed and paused, then the thread's last media plays
				// from videoSeekPosition.
				mediaDialog.onCloseMusicClick();
				app.getGsmBusiness().pauseMusic();
				playMedia(thread.getLastMedia(), videoSeekPosition);
			}
		}, null);
	}

}
