/*
 * Renders a received music-invitation chat message. createView inflates the layout and caches its
 * views. Each bindData then stores the message, picks the visible action layout from the music
 * state, fills in the song details and reattaches the button listeners. For state 4 it derives the
 * remaining time from a 119000 window. Once that window has passed it moves the message to state
 * 3; otherwise it hands the message to MessageCountDownManager, with which this holder is also
 * registered by message id.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listener.FeedItemListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.helper.StopWatch;
import com.jalrolix.mocha.helper.bplus.MessageCountDownManager;

public class InviteMusicHolder extends BaseMessageHolder {

	private static final String TAG = "p";
	private TextView countDownText, titleText, songNameText, singerText;
	private Button acceptButton, acceptGroupButton, reinviteButton,
			tryPlayButton, reinviteFbButton;
	private ImageView avatarImage;
	private RelativeLayout reinviteLayout, userActionLayout,
			groupActionLayout;
	private ApplicationController controller;
	/**
	 * Replaced on every bindData. The click listeners read this field when clicked, so they act on
	 * the most recently bound message.
	 */
	private ChatMessage2 message;
	private ImageButton crbtButton;
	/**
	 * The song resolved in bindMusicInfo, possibly null. The crbtButton listener reads it at click
	 * time.
	 */
	private MediaModel media;

	public InviteMusicHolder(ApplicationController context,
			FeedItemListener feedListener) {
		init(context);
		controller = context;
		this.setFeedListener(feedListener);
	}

	/**
	 * Visibility by music state: 1 hides all three layouts; 2 or 3 shows only the reinvite layout;
	 * 4 shows the user action layout with the countdown; 5 or 7 shows only the group layout; any
	 * other value hides all three.
	 */
	private void updateStatus() {
		Logger.debug("------------",
				"checkAndUpdateStatus: " + message.getStatus() + " *** " + message.isCountDownStarted());
		// A message whose id is 0 or negative is never registered with the countdown manager.
		if (message.getId() > 0) {
			MessageCountDownManager.getInstance(controller).registerHolder(this, message.getId());
		}
		if (message.getMusicState() == 1) {
			// state accept
			reinviteLayout.setVisibility(View.GONE);
			userActionLayout.setVisibility(View.GONE);
			groupActionLayout.setVisibility(View.GONE);
		} else if (message.getMusicState() == 2
				|| message.getMusicState() == 3) {
			// state fail: show button reinvite
			reinviteLayout.setVisibility(View.VISIBLE);
			userActionLayout.setVisibility(View.GONE);
			groupActionLayout.setVisibility(View.GONE);
			tryPlayButton.setVisibility(View.GONE);
		} else if (message.getMusicState() == 4) {

			reinviteLayout.setVisibility(View.GONE);
			groupActionLayout.setVisibility(View.GONE);
			userActionLayout.setVisibility(View.VISIBLE);
			countDownText.setVisibility(View.VISIBLE);

			// state pending: show đồng ý - trynghe
			if (!message.isCountDownStarted()) {
				// Runs only while the message reports its countdown as not started. Elapsed time
				// is the music room manager's receive time difference minus the message time. In
				// both outcomes the message is then refreshed through the application context's
				// thread manager.
				long now = controller.getMusicRoomManager().getReceiveTimeDifference();
				long timeStamp = message.getTime();
				long distance = now - timeStamp;
				// the invitation expires after 119 seconds
				if (distance > 119000) {
					// Example: a distance of 125000 exceeds 119000, so the message becomes state 3
					// with duration 0, is saved and is removed from the countdown manager.
					message.setMusicState(3);
					message.setDuration(0);
					controller.getThreadManager().updateMessage(message);
					MessageCountDownManager
							.getInstance(controller)
							.removeCountDownMessage(message);
				} else {
					// Example: a distance of 30000 leaves a duration of 119000 - 30000 = 89000,
					// and the message joins the countdown manager.
					message.setDuration(119000 - (int) distance);
					MessageCountDownManager
							.getInstance(controller)
							.addCountDownMessage(message);
				}
				((ApplicationController) getContext()
						.getApplicationContext()).getThreadManager().refreshMessage(
						message);
			}
			// Runs on every bind in state 4, even after the countdown has started, so it shows the
			// duration the message currently holds; 89000 becomes 89 before formatting.
			countDownText.setText(StopWatch.formatDuration(true,
					message.getDuration() / 1000));

		} else if (message.getMusicState() == 5
				|| message.getMusicState() == 7) {
			// state nghe nhieu: show nghe chung nghe rieng
			reinviteLayout.setVisibility(View.GONE);
			userActionLayout.setVisibility(View.GONE);
			groupActionLayout.setVisibility(View.VISIBLE);
		} else {
			reinviteLayout.setVisibility(View.GONE);
			userActionLayout.setVisibility(View.GONE);
			groupActionLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Title and song name use size level 5; the other texts and buttons use 4. Each missing value
	 * is written as an empty string, so a reused view shows nothing from an earlier message.
	 */
	private void bindMusicInfo(ChatMessage2 message) {
		// SetTextSize for item message
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
		songNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
		singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		countDownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		reinviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		tryPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		reinviteFbButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		acceptGroupButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		
		// "item" is a share music message
		String title = message.getTitle();
		titleText.setText(ParseUtils.toDisplayText(title));

		media = message.getSongModel(controller.getMusicRoomManager());
		if (media != null) {
			String name = media.getName();
			String singer = media.getSinger();
			String url = media.getImage();
			Logger.info(TAG, "mediaModel: " + media);
			if (!TextUtils.isEmpty(name)) {
				songNameText.setText(name);
			} else {
				songNameText.setText("");
			}

			if (!TextUtils.isEmpty(singer)) {
				singerText.setText(singer);
			} else {
				singerText.setText("");
			}
			controller.getCacheManager().displaySongAvatar(avatarImage, url);
            // A code of "0" hides the button. Otherwise the button shows only when the setting is
            // enabled, the item is at position 0 and the code is non-empty. A null code passes the
            // "0" test and is then hidden through isEmpty.
            if ("0".equals(media.getCrbtCode())) {
                crbtButton.setVisibility(View.GONE);
            } else if (controller.getSettingBusiness().isCrbtEnabled() && getPosition() == 0
                    && !TextUtils.isEmpty(media.getCrbtCode())) {
                crbtButton.setVisibility(View.VISIBLE);
            } else {
                crbtButton.setVisibility(View.GONE);
            }
		} else {
			songNameText.setText("");
			singerText.setText("");
			controller.getCacheManager().displaySongAvatar(avatarImage, "");
			crbtButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The layout is inflated detached from the parent and tagged with this holder. bindData uses
	 * the cached fields, so createView must run first.
	 */
	@Override
	public void createView(ViewGroup parent, View convertView, int position,
			LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(
				R.layout.holder_invite_music_received, parent, false);
		initBaseViews(view);
		acceptButton = (Button) view.findViewById(R.id.btn_accept_music);
		reinviteButton = (Button) view.findViewById(R.id.btn_reinvite_music);
		tryPlayButton = (Button) view.findViewById(R.id.btn_try_play_music);
		reinviteFbButton = (Button) view.findViewById(R.id.btn_reinvite_via_fb);

		countDownText = (TextView) view.findViewById(R.id.count_down_time);
		titleText = (TextView) view
				.findViewById(R.id.message_share_share_music_send_title);
		songNameText = (TextView) view
				.findViewById(R.id.message_share_music_send_song_name);
		singerText = (TextView) view
				.findViewById(R.id.message_share_music_send_song_singer);
		avatarImage = (ImageView) view
				.findViewById(R.id.message_share_music_send_avatar);

		reinviteLayout = (RelativeLayout) view
				.findViewById(R.id.layout_reinvite_music);
		userActionLayout = (RelativeLayout) view
				.findViewById(R.id.layout_user_action_music);
		groupActionLayout = (RelativeLayout) view
				.findViewById(R.id.layout_user_action_group_music);
		acceptGroupButton = (Button) view
				.findViewById(R.id.btn_accept_group_music);
		crbtButton = (ImageButton) view
				.findViewById(R.id.message_gift_crbt);

		view.setTag(this);
		setRootView(view);
	}

	@Override
	public void bindData(Object item) {
		message = (ChatMessage2) item;
		
		bindBase(item);

		updateStatus();
		// updateStatus runs before the song details are bound, and listeners are reattached on
		// every bind.
		bindMusicInfo(message);
		setButtonClickListeners();
	}

	// set listener click on item
	private void setButtonClickListeners() {
		// Button to callback: accept goes to onItemLongPressed, reinvite to onItemUnfollowed, try
		// play to onItemDownloaded, reinviteFbButton to onItemRetry and group accept to
		// onItemExpanded. Each passes the bound message.
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFeedListener().onItemLongPressed(message);
			}
		});

		reinviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFeedListener().onItemUnfollowed(message);
			}
		});

		tryPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFeedListener().onItemDownloaded(message);
			}
		});

		reinviteFbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFeedListener().onItemRetry(message);
			}
		});

		acceptGroupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFeedListener().onItemExpanded(message);
			}
		});

        crbtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the message together with the song from the last bind; that song is null
                // only when the button was hidden.
                getFeedListener().onMediaClicked(message, media);
            }
        });
	}

	/**
	 * Same setup as the two-argument constructor, plus the base compact flag taken from the
	 * history flag.
	 */
	public InviteMusicHolder(ApplicationController context, FeedItemListener feedListener, boolean isShowingHistory) {
		init(context);
		controller = context;
		this.compact = isShowingHistory;
		this.setFeedListener(feedListener);
	}
}
