/*
 * Renders a notification-style message row in search results: a text body, an icon chosen by
 * message type or group action, and up to two buttons. createView inflates the layout and caches
 * its views. bindData stores the message, applies base data, then runs updateContent, which sets
 * the text, then the button and time visibility, then the icon, and finally attaches the button
 * listeners. Pin, lixi, notification_fake_mo and poll_action messages take their own branches;
 * other types use the message summary and any deep-link buttons. getMessageSummary turns a message
 * of any type into a one-line description.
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

import app.listener.StatusChangedListener;
import app.media.model.message.MessageConstants;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.PushNotification;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.bplus.GroupAction;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TagHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.ui.EmoTextViewListChat;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

import java.util.ArrayList;

public class SearchMessageNotifyHolder extends BaseMessageHolder {
    /**
     * Log tag for the debug lines in setNotifyText.
     */
    private String className = SearchMessageNotifyHolder.class.getSimpleName();
    private ApplicationController application;
    private Resources resources;
    private TextView timeText, rightButton, leftButton;
    private LinearLayout deepLinkLayout;
    private EmoTextViewListChat contentText;
    private CircleImageView thumbView;
    private StatusChangedListener chatListener;
    private ChatMessage2 message;
    private ImageView notifyIcon;
    /**
     * Passed to the content text view so a long press on the text reports the bound message.
     * Returning false leaves the event unconsumed.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (getMessageListener() != null)
                getMessageListener().onItemPreviewed(message);
            return false;
        }
    };
    /**
     * The status listener is not used directly; it is forwarded to the content text view with each
     * text it sets.
     */
    public SearchMessageNotifyHolder(ApplicationController activity, StatusChangedListener chatListener) {
        this.chatListener = chatListener;
        this.setContext(activity);
        application = activity;
        resources = activity.getResources();
    }

    private void setupDeepLinkButtons() {
        // Binding has a side effect on the model: the message is marked as having shown its deep
        // link.
        if (!message.isDeepLinkShown())
            message.setDeepLinkShown(true);
        // Whether any button appears depends only on the left action. A right action without a
        // left one shows neither button, and the right button is shown only when both actions are
        // non-empty.
        if (!TextUtils.isEmpty(message.getDeepLinkLeftAction())) {
            // The container view is hidden in both outcomes, including when the buttons below are
            // made visible.
            deepLinkLayout.setVisibility(View.GONE);
            contentText.setGravity(Gravity.LEFT);
            if (!TextUtils.isEmpty(message.getDeepLinkRightAction())) {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setText(message.getDeepLinkLeftLabel());
                rightButton.setText(message.getDeepLinkRightLabel());
            } else {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                leftButton.setText(message.getDeepLinkLeftLabel());
            }
        } else
            deepLinkLayout.setVisibility(View.GONE);
    }

    private void updateContent() {
        // Button text sizes are set on each bind because the views are reused.
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(context, 4));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(context, 4));
        // Order matters for the buttons: setButtonsVisibility may hand off to
        // setupDeepLinkButtons, which sets the final button state for the general message types.
        setNotifyText();
        setButtonsVisibility();
        setNotifyIcon();
    }

    private void setNotifyText() {
        // A pin notice names its actor: "you" for a sent message; otherwise the contact's name,
        // then a non-empty stranger name, and finally the raw sender number.
        if (message.getMessageType() == MessageConstants.MessageType.pin_message) {
            String userName = "";
            if (message.getDirection() == MessageConstants.MessageDirection.send)
                userName = resources.getString(com.lumitel.superapp.R.string.you);
            else {
                Contact contact = application.getContactBusiness().getContactFromNumber(message.getSender());
                if (contact != null)
                    userName = contact.getName();
                else {
                    StrangerInfo stranger = application.getContactBusiness().getStrangerFromNumber(message.getSender());
                    if (stranger != null && !TextUtils.isEmpty(stranger.getName()))
                        userName = stranger.getName();
                    else
                        userName = message.getSender();
                }
            }
            // The pin action value chooses between the pin and unpin texts. The pin text also
            // includes a summary of this same message, which for pin_message type is the
            // message_pin string from getMessageSummary.
            if (message.getPinAction() == PushNotification.PinAction.ACTION_PIN.VALUE) {
                String text = String.format(resources.getString(com.lumitel.superapp.R.string.pin_msg_notify), userName, getMessageSummary(message, resources, application));
                contentText.setNormalText(text, chatListener, longClickListener);
            } else {
                String text = String.format(resources.getString(com.lumitel.superapp.R.string.unpin_msg_notify), userName);
                contentText.setNormalText(text, chatListener, longClickListener);
            }
        } else if (message.getMessageType() == MessageConstants.MessageType.lixi) {
            // A lixi notice names the message's thread, or uses an empty name when no thread
            // matches the id. The amount comes from the message's extra text, formatted by
            // TextHelper.formatAmount.
            ThreadModel threadMessage = application.getMessageBusiness().findThreadById(message.getThreadId());
            String msg = "";
            if (threadMessage != null) {
                msg = String.format(resources.getString(com.lumitel.superapp.R.string.content_notify_send_lixi),
                        threadMessage.getThreadName(), TextHelper.formatAmount(message.getExtraText()));
            } else {
                msg = String.format(resources.getString(com.lumitel.superapp.R.string.content_notify_send_lixi),
                        "", TextHelper.formatAmount(message.getExtraText()));
            }
            contentText.setNormalText(msg, chatListener, longClickListener);
            Logger.debug(className, "setNormalText: " + msg);
        } else {
            // Every other type shows its summary through the emoticon-aware setter, which also
            // receives the message id and the message itself.
            contentText.setEmoticon(getMessageSummary(message, resources, application), message.getId(), chatListener, longClickListener, message);
            Logger.debug(className, "setEmotion: " + message.getContent());
        }
    }

    private void setNotifyIcon() {
        // The type is checked first: notification_fake_mo and lixi get the default icon and
        // poll_action the vote icon. For other types the group action string is compared with
        // GroupAction constant names; an empty or unrecognised action falls back to the default
        // icon.
        if (message.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
            notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_default);
        } else if (message.getMessageType() == MessageConstants.MessageType.poll_action) {
            notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_vote);
        } else if (message.getMessageType() == MessageConstants.MessageType.lixi) {
            notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_default);
        } else {
            String action = message.getGroupAction();
            if (TextUtils.isEmpty(action)) {
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_default);
            } else if (GroupAction.create.name().equals(action)) {
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_default);
            } else if (GroupAction.invite.name().equals(action)) {
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_group_add_member);
            } else if (GroupAction.join.name().equals(action)) {
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_group_add_member);
            } else if (GroupAction.rename.name().equals(action)) {
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_group_change_name);
            } else if (GroupAction.leave.name().equals(action)) {
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_group_leave);
            } else if (GroupAction.kick.name().equals(action)) {
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_group_kick);
            } else if (GroupAction.makeAdmin.name().equals(action)) {
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_group_set_admin);
            } else if (GroupAction.removeAdmin.name().equals(action)) {
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_group_remove_admin);
            } else if (GroupAction.groupPrivate.name().equals(action)) {
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_group_private);
            } else if (GroupAction.groupPublic.name().equals(action)) {
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_group_public);
            } else if (GroupAction.changeAvatar.name().equals(action)) {
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_img);
            } else if (GroupAction.leaveMusic.name().equals(action)) {
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_listen_music);
            } else
                notifyIcon.setImageResource(com.lumitel.superapp.R.drawable.ic_notify_msg_default);
        }
    }

    private void setButtonsVisibility() {
        // The time view is hidden in every branch below, although its text is still updated.
        timeText.setVisibility(View.GONE);
        timeText.setText(message.getTimeText());
        // A notification_fake_mo message shows only the left button. Its label is the message's
        // extra text, or the accept string when that text is empty.
        if (message.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
            deepLinkLayout.setVisibility(View.GONE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            contentText.setGravity(Gravity.LEFT);
            thumbView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(message.getExtraText())) {
                leftButton.setText(resources.getString(com.lumitel.superapp.R.string.accept));
            } else {
                leftButton.setText(message.getExtraText());
            }
        } else if (message.getMessageType() == MessageConstants.MessageType.poll_action) {
            deepLinkLayout.setVisibility(View.GONE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            contentText.setGravity(Gravity.LEFT);
            thumbView.setVisibility(View.GONE);
            leftButton.setText(resources.getString(com.lumitel.superapp.R.string.poll_show_vote_detail));
        } else if (message.getMessageType() == MessageConstants.MessageType.lixi) {
            // For lixi messages the left button appears, labelled retry, only when the lixi state
            // is 2; the right button and the thumbnail are always hidden.
            if (message.getLixiState() == 2) {
                deepLinkLayout.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(resources.getString(com.lumitel.superapp.R.string.retry));
            } else {
                deepLinkLayout.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
            }
            rightButton.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        } else {
            // All other types defer button state to setupDeepLinkButtons.
            thumbView.setVisibility(View.GONE);
            setupDeepLinkButtons();
        }
    }

    /**
     * The left button's action depends on the message type when it is clicked:
     * notification_fake_mo calls onItemHidden, poll_action calls onLikeChanged with false, lixi
     * calls onItemSaved, and any other type calls onCommentEdited with the left deep-link action.
     */
    private void setButtonListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
                    getMessageListener().onItemHidden(message);
                } else if (message.getMessageType() == MessageConstants.MessageType.poll_action) {
                    getMessageListener().onLikeChanged(message, false);
                } else if (message.getMessageType() == MessageConstants.MessageType.lixi) {
                    getMessageListener().onItemSaved(message);
                } else
                    getMessageListener().onCommentEdited(message, message.getDeepLinkLeftAction());
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button always calls onCommentEdited with the right deep-link action;
                // it is visible only when setupDeepLinkButtons found both actions.
                getMessageListener().onCommentEdited(message, message.getDeepLinkRightAction());
            }
        });
    }

    @Override
    public void createView(ViewGroup viewGroup, View convertView, int type, LayoutInflater layoutInflater) {
        // The convertView argument is replaced by a fresh inflation with attachToRoot false. Base
        // views are initialised before the views specific to this holder are looked up.
        convertView = layoutInflater.inflate(
                com.lumitel.superapp.R.layout.holder_search_message_notifi, viewGroup,
                false);
        // Mapping data
        initBaseView(convertView);
        thumbView = (CircleImageView) convertView.findViewById(com.lumitel.superapp.R.id.message_notification_image_thumb);
        contentText = (EmoTextViewListChat) convertView.findViewById(com.lumitel.superapp.R.id.message_text_content);
        notifyIcon = (ImageView) convertView.findViewById(com.lumitel.superapp.R.id.ivThumbNotify);
        timeText = (TextView) convertView.findViewById(com.lumitel.superapp.R.id.message_time);
        deepLinkLayout = (LinearLayout) convertView.findViewById(com.lumitel.superapp.R.id.btn_deep_link_layout);
        leftButton = (TextView) convertView.findViewById(com.lumitel.superapp.R.id.btn_deep_link_left);
        rightButton = (TextView) convertView.findViewById(com.lumitel.superapp.R.id.btn_deep_link_right);
        // end mapping
        convertView.setTag(this);
        setConvertView(convertView);
    }


    /**
     * Maps the message type to a one-line text. Text messages have their tags replaced with names
     * through TagHelper. Most media and action types map to a fixed string resource. Types not
     * listed fall through to the raw content, which may be null.
     */
    public String getMessageSummary(ChatMessage2 message, Resources res, ApplicationController app) {
        MessageConstants.MessageType type = message.getMessageType();
        if (type == MessageConstants.MessageType.text) {
            ArrayList<TagMocha> arrayTag = message.getTags();
            return TagHelper.replaceTagsWithNames(message.getContent(), arrayTag, app);
        } else if (type == MessageConstants.MessageType.notification) {
            // Only the notification branch turns null content into an empty string.
            if (message.getContent() == null) return "";
            return message.getContent();
        } else if (type == MessageConstants.MessageType.file) {
            return res.getString(com.lumitel.superapp.R.string.file_message);
        } else if (type == MessageConstants.MessageType.image) {
            return res.getString(com.lumitel.superapp.R.string.image_message);
        } else if (type == MessageConstants.MessageType.voicemail) {
            return res.getString(com.lumitel.superapp.R.string.voice_message);
        } else if (type == MessageConstants.MessageType.shareContact) {
            return res.getString(com.lumitel.superapp.R.string.person_chat_share_contact);
        } else if (type == MessageConstants.MessageType.shareVideo) {
            return res.getString(com.lumitel.superapp.R.string.person_chat_share_video);
        } else if (type == MessageConstants.MessageType.voiceSticker) {
            return res.getString(com.lumitel.superapp.R.string.voice_sticker_message);
        } else if (type == MessageConstants.MessageType.suggestShareMusic) {
            return res.getString(com.lumitel.superapp.R.string.msg_suggest_share_music);
        } else if (type == MessageConstants.MessageType.inviteShareMusic) {
            // A music invite with status 4 whose media model resolves is described with the track
            // name; otherwise the raw content is returned. This branch uses the holder's own
            // resources and application fields, not the res and app parameters.
            if (message.getInviteStatus() == 4) {
                MediaModel music = message.getMediaModel(application.getMusicBusiness());
                if (music == null)
                    return message.getContent();
                String musicName = music.getName();
                return String.format(resources.getString(com.lumitel.superapp.R.string.invite_share_music_last_content), musicName);
            } else {
                return message.getContent();
            }
        } else if (type == MessageConstants.MessageType.shareLocation) {
            return res.getString(com.lumitel.superapp.R.string.msg_share_location);
        } else if (type == MessageConstants.MessageType.restore) {
            return res.getString(com.lumitel.superapp.R.string.message_restored);
        } else if (type == MessageConstants.MessageType.transferMoney) {
            return res.getString(com.lumitel.superapp.R.string.msg_transfer_money);
        } else if (type == MessageConstants.MessageType.image_link) {
            return res.getString(com.lumitel.superapp.R.string.image_message);
        } else if (type == MessageConstants.MessageType.bank_plus) {
            return message.getContent();
        } else if (type == MessageConstants.MessageType.lixi) {
            return res.getString(com.lumitel.superapp.R.string.last_msg_lixi);
        } else if (type == MessageConstants.MessageType.pin_message) {
            return res.getString(com.lumitel.superapp.R.string.message_pin);
        } else if (type == MessageConstants.MessageType.call) {
            // Call summaries depend on direction. An outgoing call with zero duration gets the
            // out-call string, and any other outgoing call returns its content. An incoming call
            // with state 6 gets the rejected string, with state 3 the missed string, and otherwise
            // returns its content.
            if (message.getDirection() == MessageConstants.MessageDirection.send) {
                if (message.getDuration() == 0) {
                    return res.getString(com.lumitel.superapp.R.string.call_state_out_call);
                } else {
                    return message.getContent();
                }
            } else {
                if (message.getCallState() == 6L) {
                    return res.getString(com.lumitel.superapp.R.string.call_state_rejected);
                } else if (message.getCallState() == 3L) {
                    return res.getString(com.lumitel.superapp.R.string.call_state_miss_call);
                } else {
                    return message.getContent();
                }
            }
        } else if (type == MessageConstants.MessageType.update_app) {
            return res.getString(com.lumitel.superapp.R.string.message_content_update_app);
        }
        return message.getContent();
    }


    @Override
    public void bindData(Object o) {
        // The message must be stored before updateContent and setButtonListeners, since both read
        // the field rather than the argument.
        message = (ChatMessage2) o;
        bindBaseData(o);
        // The body text size is reset on each bind, before updateContent sets the text.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(context, 4));
        updateContent();
        setButtonListeners();
    }
}
