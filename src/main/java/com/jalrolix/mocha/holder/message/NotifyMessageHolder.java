/*
 * Renders notice rows in a chat: pin and unpin notices, lixi notices, fake notifications, poll
 * actions, e2e enable notices, and generic notifications with up to two deep-link buttons.
 * setElement binds the base elements and text size, then bindViews fills the text, the layout and
 * buttons, and the icon, each chosen by message type. setClickListeners then routes button taps
 * back through the interaction listener, split by the same types. Every step and listener reads
 * the shared message field when it runs, so taps act on the last bound message.
 */
package com.jalrolix.mocha.holder.message;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.model.message.MessageConstants;
import app.listener.StatusChangedListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.message.PushNotification;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.bplus.GroupAction;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.ui.EmoTextViewListChat;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class NotifyMessageHolder extends BaseMessageHolder {
	private String tag = com.jalrolix.mocha.holder.message.NotifyMessageHolder.class.getSimpleName();
	private ChatMessage2 message;
	private ApplicationController app;
	private Resources resources;
	private CircleImageView thumbView;
	private ImageView iconView;
	private EmoTextViewListChat contentView;
	private TextView timeView, leftButton, rightButton;
	private LinearLayout linkLayout;
	/**
	 * Handed to the content view on every text bind, together with longClickListener.
	 */
	private StatusChangedListener statusListener;

	public NotifyMessageHolder(ApplicationController app, StatusChangedListener listener) {
		statusListener = listener;
		setContext(app);
		this.app = app;
		resources = app.getResources();
	}

	@Override public void initHolder(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
		convertView = inflater.inflate(R.layout.holder_message_notifi, parent, false);
		initBaseHolder(convertView);
		thumbView = convertView.findViewById(R.id.message_notification_image_thumb);
		contentView = convertView.findViewById(R.id.message_text_content);
		iconView = convertView.findViewById(R.id.ivThumbNotify);
		timeView = convertView.findViewById(R.id.message_time);
		linkLayout = convertView.findViewById(R.id.btn_deep_link_layout);
		leftButton = convertView.findViewById(R.id.btn_deep_link_left);
		rightButton = convertView.findViewById(R.id.btn_deep_link_right);
		convertView.setTag(this);
		setConvertView(convertView);
	}

	@Override public void setElement(Object entry) {
		message = (ChatMessage2) entry;
		setBaseElements(entry);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		bindViews();
		setClickListeners();
	}

	private void bindViews() {
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		// bindStatus runs after the text is set and resets the gravity, thumbnail and button
		// visibility for each message type, so a reused row does not keep the previous message's
		// layout.
		bindContent();
		bindStatus();
		bindIcon();
	}

	private void bindContent() {
		// For a pin notice the actor name is resolved in order: the "you" string for sent
		// messages, then the saved contact's name, then a non-empty stranger name, and finally the
		// raw sender number.
		if (message.getMessageType() == MessageConstants.MessageType.pin_message) {
			String who;
			if (message.getDirection() == MessageConstants.MessageDirection.send) {
				who = resources.getString(R.string.you);
			} else {
				Contact contact = app.getContactBusiness().getContactFromNumber(message.getSender());
				if (contact != null) {
					who = contact.getName();
				} else {
					StrangerInfo strangerInfo = app.getContactBusiness().getStrangerFromNumber(message.getSender());
					if (strangerInfo != null && !TextUtils.isEmpty(strangerInfo.getName())) {
						who = strangerInfo.getName();
					} else {
						who = message.getSender();
					}
				}
			}
			String normalText;
			// A pin action formats both the actor and the pinned content; any other action value
			// is treated as unpin and formats only the actor.
			if (message.getActionType() == PushNotification.PinAction.ACTION_PIN.VALUE) {
				normalText =  String.format(resources.getString(R.string.pin_msg_notify), who, message.getContent());
				contentView.setNormalText(normalText, statusListener, longClickListener);
			} else {
				normalText = String.format(resources.getString(R.string.unpin_msg_notify), who);
				contentView.setNormalText(normalText, statusListener, longClickListener);
			}
		} else if (message.getMessageType() == MessageConstants.MessageType.lixi) {
			// The thread name fills the first slot of the lixi text, or an empty string when no
			// thread is found; the formatted extra value fills the second slot.
			ThreadModel thread = app.getThreadManager().findThreadById(message.getThreadId());
			String normalText;
			if (thread != null) {
			 	normalText = String.format(resources.getString(R.string.content_notify_send_lixi), (thread != null ? thread.getThreadName():""), ParseUtils.formatMoney(message.getExtraValue()));
			} else {
			 	normalText = String.format(resources.getString(R.string.content_notify_send_lixi), "", ParseUtils.formatMoney(message.getExtraValue()));
			}
			contentView.setNormalText(normalText, statusListener, longClickListener);
			Logger.info(tag, "setNormalText: " + normalText);
		} else {
			// Every other type renders its content through setEmoticon rather than as plain text.
			contentView.setEmoticon(message.getContent(), message.getId(), statusListener, longClickListener, message);
			Logger.info(tag, "setEmotion: " + message.getContent());
		}
	}

	private void bindIcon() {
		if (message.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
			iconView.setImageResource(R.drawable.ic_notify_msg_default);
		} else if (message.getMessageType() == MessageConstants.MessageType.poll_action) {
			iconView.setImageResource(R.drawable.ic_notify_msg_vote);
		} else if (message.getMessageType() == MessageConstants.MessageType.lixi) {
			iconView.setImageResource(R.drawable.ic_notify_msg_default);
		} else if (message.getMessageType() == MessageConstants.MessageType.enable_e2e) {
			iconView.setImageResource(R.drawable.ic_e2e_thread);
		} else {
			// Other types take their icon from the extra content, matched against GroupAction
			// constant names. An empty value or an unmatched name falls back to the default icon;
			// for example, "kick" gives the kick icon.
			String action = message.getExtraContent();
			if (TextUtils.isEmpty(action)) {
				iconView.setImageResource(R.drawable.ic_notify_msg_default);
			} else if (GroupAction.create.name().equals(action)) {
				iconView.setImageResource(R.drawable.ic_notify_msg_default);
			} else if (GroupAction.invite.name().equals(action)) {
				iconView.setImageResource(R.drawable.ic_notify_msg_group_add_member);
			} else if (GroupAction.join.name().equals(action)) {
				iconView.setImageResource(R.drawable.ic_notify_msg_group_add_member);
			} else if (GroupAction.rename.name().equals(action)) {
				iconView.setImageResource(R.drawable.ic_notify_msg_group_change_name);
			} else if (GroupAction.leave.name().equals(action)) {
				iconView.setImageResource(R.drawable.ic_notify_msg_group_leave);
			} else if (GroupAction.kick.name().equals(action)) {
				iconView.setImageResource(R.drawable.ic_notify_msg_group_kick);
			} else if (GroupAction.makeAdmin.name().equals(action)) {
				iconView.setImageResource(R.drawable.ic_notify_msg_group_set_admin);
			} else if (GroupAction.removeAdmin.name().equals(action)) {
				iconView.setImageResource(R.drawable.ic_notify_msg_group_remove_admin);
			} else if (GroupAction.groupPrivate.name().equals(action)) {
				iconView.setImageResource(R.drawable.ic_notify_msg_group_private);
			} else if (GroupAction.groupPublic.name().equals(action)) {
				iconView.setImageResource(R.drawable.ic_notify_msg_group_public);
			} else if (GroupAction.changeAvatar.name().equals(action)) {
				iconView.setImageResource(R.drawable.ic_notify_msg_img);
			} else if (GroupAction.leaveMusic.name().equals(action)) {
				iconView.setImageResource(R.drawable.ic_notify_msg_listen_music);
			} else {
				iconView.setImageResource(R.drawable.ic_notify_msg_default);
			}
		}
	}

	private void bindStatus() {
		// No branch below makes the time view visible again, so the time text is set but stays
		// hidden for every message type.
		timeView.setVisibility(View.GONE);
		timeView.setText(message.getTimeText());
		if (message.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
			linkLayout.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			contentView.setGravity(Gravity.LEFT);
			thumbView.setVisibility(View.GONE);
			// An empty extra value gives the accept label; otherwise the extra value itself
			// becomes the button text.
			if (TextUtils.isEmpty(message.getExtraValue())) {
				leftButton.setText(resources.getString(R.string.accept));
			} else {
				leftButton.setText(message.getExtraValue());
			}
		} else if (message.getMessageType() == MessageConstants.MessageType.poll_action) {
			linkLayout.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			contentView.setGravity(Gravity.LEFT);
			thumbView.setVisibility(View.GONE);
			leftButton.setText(resources.getString(R.string.poll_show_vote_detail));
		} else if (message.getMessageType() == MessageConstants.MessageType.lixi) {
			// Status 2 shows a single retry button, whose tap the left-button handler sends to
			// onItemSaved. Any other status hides the link row, and the text is centred in both
			// cases.
			if (message.getStatus() == 2) {
				linkLayout.setVisibility(View.VISIBLE);
				leftButton.setVisibility(View.VISIBLE);
				leftButton.setText(resources.getString(R.string.retry));
			} else {
				linkLayout.setVisibility(View.GONE);
				leftButton.setVisibility(View.GONE);
			}
			rightButton.setVisibility(View.GONE);
			contentView.setGravity(Gravity.CENTER);
			thumbView.setVisibility(View.GONE);
			timeView.setVisibility(View.GONE);
		} else if (message.getMessageType() == MessageConstants.MessageType.enable_e2e) {
			linkLayout.setVisibility(View.GONE);
			thumbView.setVisibility(View.GONE);
			contentView.setGravity(Gravity.LEFT);
		} else {
			// For generic notifications, a non-empty extra value is passed to the cache manager as
			// the thumbnail source; an empty one hides the thumbnail.
			if (TextUtils.isEmpty(message.getExtraValue())) {
				thumbView.setVisibility(View.GONE);
			} else {
				thumbView.setVisibility(View.VISIBLE);
				app.getCacheManager().setOnMediaAvatar(thumbView, message.getExtraValue());
			}
			bindDeepLinks();
		}
	}

	private void bindDeepLinks() {
		// Binding marks the message as displayed, so showing the row changes the model and not
		// only the views.
		if (!message.isDisplayed()) {
			message.setDisplayed(true);
		}
		// The left deep link controls the whole button row. Without it, both buttons vanish and
		// the text is centred even if a right link is set. With it, the right button appears only
		// when the right link is also non-empty.
		if (!TextUtils.isEmpty(message.getLeftDeepLink())) {
			linkLayout.setVisibility(View.VISIBLE);
			contentView.setGravity(Gravity.LEFT);
			if (!TextUtils.isEmpty(message.getRightDeepLink())) {
				leftButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				leftButton.setText(message.getLeftLabel());
				rightButton.setText(message.getRightLabel());
			} else {
				leftButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.GONE);
				leftButton.setText(message.getLeftLabel());
			}
		} else {
			contentView.setGravity(Gravity.CENTER);
			linkLayout.setVisibility(View.GONE);
		}
	}

	private void setClickListeners() {
		// The left button's meaning follows the same type split as bindStatus; for generic
		// notifications it hands the left deep link to onCommentEdited. The right button always
		// hands over the right deep link the same way.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				if (message.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
					getMessageInteractionListener().onItemHidden(message);
				} else if (message.getMessageType() == MessageConstants.MessageType.poll_action) {
					getMessageInteractionListener().onLikeChanged(message, false);
				} else if (message.getMessageType() == MessageConstants.MessageType.lixi) {
					getMessageInteractionListener().onItemSaved(message);
				} else {
					getMessageInteractionListener().onCommentEdited(message, message.getLeftDeepLink());
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				getMessageInteractionListener().onCommentEdited(message, message.getRightDeepLink());
			}
		});
	}

	/**
	 * Returning false leaves the long press unconsumed, so the view's other long-press handling
	 * can still run after the preview callback.
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			if (getMessageInteractionListener() != null) {
				getMessageInteractionListener().onItemPreviewed(message);
			}
			return false;
		}
	};
}
