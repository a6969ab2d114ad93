/*
 * Binds one chat message row in a message list. It finds the row's shared views once, then fills
 * them for each message: bubble colour, sender name, avatar, time and delivery status, retry,
 * reply and report buttons, the date separator, and the reaction bar. setBaseElements runs these
 * binders in a fixed order because later steps read state that earlier ones set (messageType,
 * application, contact and thread from bindModel; bubbleNormal from bindReplyLayout; senderName
 * from bindSenderName). Taps are passed to one FeedItemListener; chatMode and the base holder's
 * row flags decide what is shown. Many alias methods at the end forward to these few core methods.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.ReplyMessage;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.MediaImageLoader;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundLinearLayout;

import app.listener.FeedItemListener;
import app.media.model.message.MessageConstants;
import app.util.Logger;

import org.jivesoftware.smack.packet.Message.SubType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Each subclass inflates its own row layout, passes the root to initBaseHolder (or one of its
 * aliases), and calls setBaseElements when it binds. The adapter sets chatMode, the listener and
 * the row flags before each bind.
 */
public abstract class BaseMessageHolder extends BaseHolder {

    private static final String TAG = "c";
    public TagMocha.OnClickTag onClickTag;
    /**
     * The row root from initBaseHolder. The reaction binders look their views up from here on
     * every bind, and return early while it is null.
     */
    private android.view.View rootView7;
    /*
     * ================ Variable ===============
     */
    protected boolean compact = false;
    /**
     * The message bubble. Click, long-click and background colour are all set on it without a null
     * check, so every row layout needs this view.
     */
    private View bubbleView;
    private View replyLayout;
    private View statusLayout;
    private CircleImageView sendAvatar;
    private CircleImageView receiverAvatar;
    private ImageButton retryButton;
    private ImageButton replyButton;
    private ImageButton reportButton;
    /**
     * Optional in the layout. Every use is null-checked, and it is only filled for received rows
     * in chatMode 1 or 3.
     */
    private TextView senderNameView;
    public TextView smsNotice;
    private View receiverAvatarLayout;
    private View sendAvatarLayout;
    private TextView timeText;
    private TextView receiverAvatarText;
    private TextView sendAvatarText;
    private TextView separatorDate;
    private View separatorLayout;
    private View unreadBookmark;
    private ImageView statusImage;
    /**
     * Set through setAlwaysShowTime and its aliases. When true, the time always shows, and
     * received rows with status 5 or 6 show the delay icon.
     */
    private boolean alwaysShowTime = false;
    /**
     * False only while a reply preview is shown above a text message (see bindReplyLayout).
     * applyBubbleBackground then skips the transparent background, so the preview keeps its
     * coloured bubble.
     */
    private boolean bubbleNormal = true;
    /*
     * ============== Object ===============
     */
    private FeedItemListener listener;
    /**
     * Looked up by thread id in bindModel and may be null. loadAvatar and bindSenderName return
     * early in that case, and getPosition returns -1.
     */
    private ThreadModel thread;
    private ApplicationController application;
    private Contact contact;
    /**
     * Shared between bindSenderName, which computes it, and loadAvatar, which passes it to the
     * room-member avatar and the avatar click. bindSenderName must therefore run first.
     */
    private String senderName;
    // Set by the adapter: 0 and 1 show reactions, 2 uses the thread avatar, 3 uses room (star) styling.
    private int chatMode;
    /**
     * Cached by bindModel and read by most binders. A few places call message.getMessageType()
     * directly instead, with the same result within one bind.
     */
    private MessageConstants.MessageType messageType;
    /**
     * Kept only so getPosition can find this row's message in the thread's list.
     */
    private ChatMessage2 boundMessage;

    /**
     * Adds the count half of every pair, not only the three shown as icons. A null or empty list
     * gives 0. Example: (1,3),(3,2),(4,1),(0,1) sums to 7.
     */
    private int sumReactionCounts(ArrayList<Pair<Integer, Integer>> list) {
        if (list == null || list.isEmpty()) return 0;
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            sum += list.get(i).second;
        }
        return sum;
    }

    protected View getBubbleView() {
        return bubbleView;
    }

    /**
     * Must run before any bind, because setBaseElements uses bubbleView, timeText,
     * separatorLayout, separatorDate and unreadBookmark without null checks. Views the layout
     * lacks come back null; the optional ones (reply, report and retry buttons, status layout and
     * image, sender name, SMS notice, reply layout) are checked where used.
     */
    protected void initBaseHolder(View view) {
        this.rootView7 = view;
        statusLayout = view.findViewById(R.id.layout_message_status);
        receiverAvatarLayout = view.findViewById(R.id.message_row_receiver_avatar_layout);
        receiverAvatar = (CircleImageView) view.findViewById(R.id.message_row_receiver_avatar);
        receiverAvatarText = (TextView) view.findViewById(R.id.message_row_receiver_avatar_text);
        sendAvatarLayout = view.findViewById(R.id.layout_avatar_send);
        sendAvatar = (CircleImageView) view.findViewById(R.id.message_row_send_avatar);
        sendAvatarText = (TextView) view.findViewById(R.id.message_row_send_avatar_text);
        separatorDate = view.findViewById(R.id.message_separator_date);
        bubbleView = view.findViewById(R.id.message_received_border_bgr);
        separatorLayout = view.findViewById(R.id.message_separator_layout);
        unreadBookmark = view.findViewById(R.id.rlUnreadBookMark);
        timeText = (TextView) view.findViewById(R.id.message_time);
        statusImage = (ImageView) view.findViewById(R.id.message_status);
        retryButton = (ImageButton) view.findViewById(R.id.message_retry);
        replyButton = (ImageButton) view.findViewById(R.id.message_reply);
        reportButton = (ImageButton) view.findViewById(R.id.message_report);
        senderNameView = (TextView) view.findViewById(R.id.textview_sender_name);
        smsNotice = (TextView) view.findViewById(R.id.message_sms_notice);
        replyLayout = view.findViewById(R.id.message_reply_layout);

        // The looked-up offset is not stored.
        context.getResources().getDimensionPixelOffset(R.dimen.margin_more_content_2);
    }

    /*
     * ================= Function================
     */

    public void bindModel(ChatMessage2 message) {
        messageType = message.getMessageType();
        application = (ApplicationController) getContext();
        contact = application.getContactBusiness().getContact(message.getSender());
        thread = application.getThreadManager().findThreadById(message.getThreadId());
    }

    public boolean isBubbleNormal() {
        return bubbleNormal;
    }

    /**
     * The bind steps run in order. bindModel comes first because every later step reads
     * application, contact, thread or messageType. bindReplyLayout sets bubbleNormal before
     * applyBubbleBackground reads it, and bindSenderName sets senderName before bindAvatar passes
     * it on. bindDateSeparator comes before bindSeparator, so an expanded row ends with its
     * separator visible even when the checked flag hid it. The item must be a ChatMessage2, or the
     * cast throws.
     */
    protected void setBaseElements(Object item) {
        ChatMessage2 message = (ChatMessage2) item;
        boundMessage = message;
        bindModel(message);
        bindReplyLayout(message);
        bindBubbleClick(message);
        bindLongClick(message);
        checkImageType(message);
        bindDateSeparator(message);
        bindSenderName(message);
        bindAvatar(message);
        applyBubbleBackground(message);
        bindStatus(message);
        bindRetryButton(message);
        bindReportButton(message);
        bindReplyButton(message);
        // For notification rows this only logs which expanded state the row is in; nothing on
        // screen changes.
        if (message.getMessageType() == MessageConstants.MessageType.notification || message.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
            if (isExpanded()) {
                Logger.info(TAG, "notification new msg");
            } else {
                Logger.info(TAG, "notification not new msg");
            }
        }
        bindSeparator(message);
        // Text sizes come from MessageHelper levels (4 for the date, 1 for the time, 5 for the
        // sender name, 2 for the SMS notice). They are set on every bind, so a font-size change
        // takes effect when rows rebind.
        separatorDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(application, 4));
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(application, 1));
        if (senderNameView != null) {
            senderNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(application, 5));
        }
        if (smsNotice != null) {
            smsNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(application, 2));
        }

        // Reactions go last. bindReactions first decides whether the reaction bar is visible and
        // sets the message's reactionEnabled flag. bindReactionClicks then wires the bar's views,
        // in chatMode 0 and 1 only.
        bindReactions(message);
        bindReactionClicks(message);

    }

    /**
     * Returning true consumes the long press, so the bubble's click listener does not also fire.
     * The preview call is skipped while no listener is set.
     */
    protected void bindLongClick(final ChatMessage2 message) {
        bubbleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemPreviewed(message);
                }
                return true;
            }
        });
    }

    /**
     * Picks the avatar source from chatMode. Mode 2 loads a contact avatar keyed by the thread's
     * getDraftText value. Mode 3 loads the thread's official avatar when the sender number is
     * empty, otherwise the room member's avatar at thumbnail size. Modes 0 and 1 load the saved
     * contact when one exists. For a stranger, mode 1 uses the message's sender avatar, and other
     * modes use the thread's extra info, falling back to a plain unknown-number avatar. With no
     * thread it returns before touching the click listener.
     */
    protected void loadAvatar(final String phoneNumber, final ChatMessage2 message) {
        // Read before the null-thread check. It is the small avatar size used by every branch
        // except the room-member one.
        int avatarWidth = (int) context.getResources().getDimension(R.dimen.avatar_small_size);
        if (thread == null) return;
        if (chatMode == 2) {
            application.getCacheManager().setContactAvatarSmall(receiverAvatar, avatarWidth, thread.getDraftText(),
                    null, false);
        } else if (chatMode == 3) {
            if (TextUtils.isEmpty(phoneNumber)) {
                receiverAvatarText.setVisibility(View.GONE);
                // The message's own sender avatar wins. Only when it is empty does the URL from
                // the contact data manager (keyed by getDraftText) get used.
                String number = !TextUtils.isEmpty(message.getSenderAvatar()) ? message.getSenderAvatar()
                        : application.getContactDataManager().getAvatarUrl(thread.getDraftText());
                application.getCacheManager().setOfficialThreadAvatar(receiverAvatar,
                        number, avatarWidth);
            } else {
                int avatarWidthImage = (int) context.getResources().getDimension(R.dimen.avatar_thumbnail_size);
                application.getCacheManager().setRoomMemberAvatar(receiverAvatar, receiverAvatarText, message.getSender(),
                        senderName, contact, avatarWidthImage, message.getSenderAvatar());
            }
        } else if (chatMode == 1) {
            if (contact != null) {
                application.getCacheManager().loadContactAvatar(receiverAvatar, receiverAvatarText,
                        contact, avatarWidth);
            } else {
                String number = message.getSenderAvatar();
                application.getCacheManager().setUnknownNumberGroupAvatar(receiverAvatar, receiverAvatarText,
                        phoneNumber, number, avatarWidth);
            }
        } else {
            if (contact != null) {
                application.getCacheManager().loadContactAvatar(receiverAvatar, receiverAvatarText,
                        contact, avatarWidth);
            } else {
                if (thread.hasExtraInfo()) {
                    application.getCacheManager().setSuggestionAvatar(receiverAvatar, receiverAvatarText,
                            thread.getExtraInfo(), message.getSender(), message.getSender(), null, avatarWidth);
                } else {
                    application.getCacheManager().setUnknownNumberAvatarBasic(receiverAvatar, receiverAvatarText,
                            phoneNumber, avatarWidth);
                }
            }
        }

        // Both branches set a listener because recycled rows keep their old one. Without the else
        // branch, a mode-2 row or a row with no sender could still open the previous row's sender.
        if (chatMode != 2 && !TextUtils.isEmpty(phoneNumber)) {
            receiverAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLinkClicked(phoneNumber, senderName);
                    }
                }
            });
        } else {
            receiverAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.debug(TAG, "khong lam gi");
                }
            });
        }
    }

    /**
     * xử lý view hiển thị trong từng trường hợp.
     *
     * @param message
     */
    private void applyBubbleBackground(ChatMessage2 message) {
        if (messageType == MessageConstants.MessageType.notification || messageType == MessageConstants.MessageType.notification_fake_mo
                || messageType == MessageConstants.MessageType.voiceSticker
                || messageType == MessageConstants.MessageType.suggestShareMusic
                || messageType == MessageConstants.MessageType.gift
                || messageType == MessageConstants.MessageType.image_link
                || messageType == MessageConstants.MessageType.poll_action
                || messageType == MessageConstants.MessageType.image) {
            return;
        }
        // An invite-share-music message in music state 0 is skipped like the types above.
        // bindAvatar and bindStatus return for the same case.
        if (messageType == MessageConstants.MessageType.inviteShareMusic && message.getMusicState() == 0)
            return;
        if (!isHighlighted() && isChecked()) {
            if (message.getDirection() == MessageConstants.MessageDirection.received) {
                if (chatMode == 3 && TextUtils.isEmpty(message.getSender())) {
                    // Colours are only applied when the bubble is a RoundLinearLayout. Any other
                    // bubble view keeps the background from its layout.
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, R.color.bg_color_bubble_star_room),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_star_room_press));
                    }
                } else if (message.getSendMode() == 2) {
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, R.color.bg_color_bubble_smsout),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_smsout_press));//pressed
                    }
                } else if (message.isTransparentBubble() && bubbleNormal) {
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, com.prisator.R.color.transparent),
                                ContextCompat.getColor(context, com.prisator.R.color.transparent));//pressed
                    }
                } else {
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, R.color.bg_color_bubble_received),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_received_selected));//pressed
                    }
                }
            } else {
                if (message.getSendMode() == 2) {
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, R.color.bg_color_bubble_smsout),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_smsout_press));//pressed
                    }
                } else if (message.isTransparentBubble() && bubbleNormal) {
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, com.prisator.R.color.transparent),
                                ContextCompat.getColor(context, com.prisator.R.color.transparent));//pressed
                    }
                } else {
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, R.color.bg_color_bubble_send),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_send_selected));//pressed
                    }
                }
            }
        } else {
            if (message.getDirection() == MessageConstants.MessageDirection.received) {
                if (chatMode == 3 && TextUtils.isEmpty(message.getSender())) {
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, R.color.bg_color_bubble_star_room),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_star_room_press));
                    }
                } else if (message.getSendMode() == 2) {
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, R.color.bg_color_bubble_smsout),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_smsout_press));
                    }
                } else if (message.isTransparentBubble() && bubbleNormal) {
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, com.prisator.R.color.transparent),
                                ContextCompat.getColor(context, com.prisator.R.color.transparent));//pressed
                    }
                } else {
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, R.color.bg_color_bubble_received),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_received_selected));//pressed
                    }
                }
            } else {
                if (message.getSendMode() == 2) {
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, R.color.bg_color_bubble_smsout),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_smsout_press));//pressed
                    }
                } else if (message.isTransparentBubble() && bubbleNormal) {
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, com.prisator.R.color.transparent),
                                ContextCompat.getColor(context, com.prisator.R.color.transparent));//pressed
                    }
                } else {
                    if (bubbleView instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) bubbleView).setBackgroundColorAndPress(
                                ContextCompat.getColor(context, R.color.bg_color_bubble_send),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_send_selected));//pressed
                    }
                }
            }
        }
    }

    /**
     * bind click bubble
     *
     * @param message
     */
    private void bindBubbleClick(final ChatMessage2 message) {
        bubbleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type is read from the message at tap time, not from the cached field, so the
                // handler follows the message it was built for.
                MessageConstants.MessageType messageType = message.getMessageType();
                if (listener != null) {
                    if (messageType == MessageConstants.MessageType.text) {
                        listener.onItemSwiped(message);
                    } else if (messageType == MessageConstants.MessageType.voicemail) {
                        listener.onItemReported(message);
                    } else if (messageType == MessageConstants.MessageType.image) {
                        listener.onItemMuted(message);
                    } else if (messageType == MessageConstants.MessageType.file) {
                        listener.onFollowChanged(message, false);
                    } else if (messageType == MessageConstants.MessageType.shareContact) {
                        listener.onItemRestored(message);
                    } else if (messageType == MessageConstants.MessageType.inviteShareMusic) {
                        listener.onItemSwiped(message);
                    } else if (messageType == MessageConstants.MessageType.notification
                            || messageType == MessageConstants.MessageType.notification_fake_mo) {
                        listener.onItemSwiped(message);
                    } else if (messageType == MessageConstants.MessageType.voiceSticker) {
                        listener.onItemImageClicked(message, v);
                    } else if (messageType == MessageConstants.MessageType.shareVideo) {
                        listener.onIconClicked(message, v);
                    } else if (messageType == MessageConstants.MessageType.shareLocation) {
                        listener.onItemCollapsed(message);
                    } else if (messageType == MessageConstants.MessageType.gift) {
                        listener.onItemDismissed(message);
                    } else if (messageType == MessageConstants.MessageType.image_link) {
                        listener.onItemMuted(message);
                    } else if (messageType == MessageConstants.MessageType.watch_video) {
                        listener.onSelectionChanged(message, true);
                    }
                }
            }
        });

    }

    /**
     * @param message cái hiện nút reply ở bubble
     */
    private void bindReplyButton(final ChatMessage2 message) {
        if (replyButton == null) return;
        if (message.getDirection() == MessageConstants.MessageDirection.received && (messageType == MessageConstants.MessageType.text || messageType == MessageConstants.MessageType.image) && chatMode == 1) {
            if (message.getStatus() == 2 || message.getStatus() == 6) {
                replyButton.setVisibility(View.GONE);
            } else {
                replyButton.setVisibility(View.VISIBLE);
            }
        } else {
            replyButton.setVisibility(View.GONE);
        }
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemUpdated(message);
            }

        });
    }

    /**
     * set layout tin nhan tra loi
     */
    private void bindReplyLayout(final ChatMessage2 message) {
        if (replyLayout == null) {
            bubbleNormal = true;
            return;
        }
        if (messageType == MessageConstants.MessageType.text) {
            ReplyMessage replyMessage = message.getReplyMessage();
            if (replyMessage != null &&
                    (
                            (replyMessage.hasMemberAndBody() && replyMessage.getSubtype() == SubType.text) ||
                                    (replyMessage.hasMemberAndLink() && replyMessage.getSubtype() == SubType.image)
                    )
            ) {
                bubbleNormal = false;
                replyLayout.setVisibility(View.VISIBLE);
                // The direction flag tells setupReplyView whether this row was sent by the user.
                // The thread may still be null here.
                MessageHelper.setupReplyView(application, replyLayout, replyMessage, thread, message.getDirection() == MessageConstants.MessageDirection.send, listener);
            } else {
                bubbleNormal = true;
                replyLayout.setVisibility(View.GONE);
            }
        } else {
            bubbleNormal = true;
            replyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * bind click report
     *
     * @param message
     */
    private void bindReportButton(final ChatMessage2 message) {
        if (reportButton == null) return;
        if (message.getDirection() != MessageConstants.MessageDirection.send && chatMode == 3) {
            if (TextUtils.isEmpty(message.getSender())) {
                reportButton.setVisibility(View.GONE);
            } else {
                reportButton.setVisibility(View.VISIBLE);
            }
        } else {
            reportButton.setVisibility(View.GONE);
        }
        reportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemBlocked(message);
            }
        });
    }

    /**
     * bind sự kiện chạm vào button retry
     * an button retry va set click message_time hoặc status_image
     *
     * @param message
     */
    private void bindRetryButton(final ChatMessage2 message) {
        if (messageType == MessageConstants.MessageType.notification || messageType == MessageConstants.MessageType.notification_fake_mo
                || messageType == MessageConstants.MessageType.inviteShareMusic || messageType == MessageConstants.MessageType.suggestShareMusic
                || messageType == MessageConstants.MessageType.image_link || messageType == MessageConstants.MessageType.poll_create
                || messageType == MessageConstants.MessageType.poll_action || messageType == MessageConstants.MessageType.restore) {
            if (retryButton != null) {
                retryButton.setVisibility(View.GONE);
            }
            return;
        }
        if (retryButton == null) return;

        MessageConstants.MessageDirection messageDirection = message.getDirection();
        // Received shared videos never offer retry, whatever their status.
        if (messageType == MessageConstants.MessageType.shareVideo && messageDirection == MessageConstants.MessageDirection.received) {
            retryButton.setVisibility(View.GONE);
            return;
        }
        if (message.getStatus() == 2) {// loi
            retryButton.setVisibility(View.VISIBLE);
            if (chatMode == 3) {
                timeText.setVisibility(View.GONE);
            } else {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(message.getTimeText());
            }
        } else {
            retryButton.setVisibility(View.GONE);
        }
        // Each handler reads the status at click time, so a status change after binding is
        // respected without a rebind. Only status 2 triggers onItemSaved (the resend). Time and
        // status-layout taps on any other status call onListRefreshed.
        View.OnClickListener retryClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on a button left visible from an older status does nothing unless the
                // message is in status 2 now.
                if (message.getStatus() == 2) {
                    listener.onItemSaved(message);
                }
            }
        };

        retryButton.setOnClickListener(retryClick);
        View.OnClickListener timeClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (message.getStatus() == 2) {
                    listener.onItemSaved(message);
                } else {
                    listener.onListRefreshed();
                }
            }
        };

        timeText.setOnClickListener(timeClick);
        if (statusLayout != null) {
            View.OnClickListener statusClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (message.getStatus() == 2) {
                        listener.onItemSaved(message);
                    } else {
                        listener.onListRefreshed();
                    }
                }
            };
            statusLayout.setOnClickListener(statusClick);
        }
        // Unlike the time and status layout, the status icon ignores taps in status 2 and only
        // refreshes for other statuses.
        if (statusImage != null) {
            View.OnClickListener refreshClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.getStatus() != 2) {
                        listener.onListRefreshed();
                    }
                }
            };
            statusImage.setOnClickListener(refreshClick);
        }
    }

    /**
     * bind sender avatar
     */
    private void bindAvatar(final ChatMessage2 message) {
        if (messageType == MessageConstants.MessageType.lixi && message.getDirection() == MessageConstants.MessageDirection.send) {
            clearAvatar();
            return;
        }
        if (messageType == MessageConstants.MessageType.suggestShareMusic)
            return;

        if (messageType == MessageConstants.MessageType.pin_message)
            return;

        if (messageType == MessageConstants.MessageType.notification
                || messageType == MessageConstants.MessageType.notification_fake_mo
                || messageType == MessageConstants.MessageType.poll_action
                || messageType == MessageConstants.MessageType.enable_e2e) {

            clearAvatar();
            return;
        }
        if (messageType == MessageConstants.MessageType.inviteShareMusic && message.getMusicState() == 0) {
            clearAvatar();
            return;
        }
        // The same not-highlighted, checked test picks the outer branch in applyBubbleBackground,
        // so both steps split the same rows.
        if (!isHighlighted() && isChecked()) {
            if (message.getDirection() == MessageConstants.MessageDirection.received) {
                if (isExpanded()) {
                    receiverAvatar.setVisibility(View.VISIBLE);
                    receiverAvatarLayout.setVisibility(View.VISIBLE);
                    loadAvatar(message.getSender(), message);
                } else {
                    clearAvatar();
                    // Clearing the Glide request first stops a late load from the recycled row's
                    // previous sender from landing in the hidden view.
                    receiverAvatarText.setVisibility(View.GONE);
                    receiverAvatar.setVisibility(View.GONE);
                    receiverAvatarLayout.setVisibility(View.GONE);
                }
            } else {
                sendAvatarText.setVisibility(View.GONE);
                sendAvatar.setVisibility(View.GONE);
                sendAvatarLayout.setVisibility(View.GONE);
            }
        } else {
            if (message.getDirection() == MessageConstants.MessageDirection.received) {
                if (receiverAvatar != null) {
                    if (compact) {
                        clearAvatar();
                        receiverAvatarText.setVisibility(View.GONE);
                        receiverAvatar.setVisibility(View.GONE);
                        receiverAvatarLayout.setVisibility(View.GONE);
                    } else {
                        receiverAvatar.setVisibility(View.VISIBLE);
                        receiverAvatarLayout.setVisibility(View.VISIBLE);
                        loadAvatar(message.getSender(), message);
                    }
                }
            }
        }
    }

    /**
     * Image loading goes through the shared MediaImageLoader instance, which is given the
     * application, not the row's view context.
     */
    protected void loadImage(ChatMessage2 message, RoundedImageView imageViewMessage, int widthImage, int heightImage) {
        MediaImageLoader.getInstance(application).loadMessageImage(imageViewMessage, message, widthImage, heightImage);
    }

    /**
     * bind name nguoi gui trong groupchat
     *
     * @param message
     */
    protected void bindSenderName(final ChatMessage2 message) {
        senderName = message.getSenderName();
        if (thread == null) return;
        if (message.getDirection() == MessageConstants.MessageDirection.received && senderNameView != null) {
            if (isHighlighted() || isExpanded()) {
                if (chatMode == 3) {
                    senderNameView.setVisibility(View.VISIBLE);
                    senderName = application.getThreadManager().getRoomSenderName(message.getSender(), message.getSenderName(), thread.getRoomId());
                    senderNameView.setText(senderName);
                } else if (chatMode == 1) {
                    senderNameView.setVisibility(View.VISIBLE);
                    if (contact != null) {
                        senderName = contact.getName();
                    } else {
                        StrangerInfo user = application.getContactBusiness().getStrangerInfo(message.getSender());
                        if (user == null || TextUtils.isEmpty(user.getName())) {
                            if (!TextUtils.isEmpty(message.getSenderName())) {
                                senderName = message.getSender() + " (" + message.getSenderName() + ")";
                                Logger.info(TAG, "senderName: " + senderName);
                            } else {
                                senderName = message.getSender();
                            }
                        } else {
                            senderName = message.getSender() + " (" + user.getName() + ")";
                        }
                    }
                    senderNameView.setText(senderName);
                } else {
                    senderNameView.setVisibility(View.GONE);
                }
            } else {
                senderNameView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * bind data status
     *
     * @param message
     */
    private void bindStatus(final ChatMessage2 message) {
        int status = message.getStatus();
        if (messageType == MessageConstants.MessageType.notification || messageType == MessageConstants.MessageType.notification_fake_mo
                || messageType == MessageConstants.MessageType.suggestShareMusic
                || messageType == MessageConstants.MessageType.image_link || messageType == MessageConstants.MessageType.poll_action) {
            return;
        }
        if (messageType == MessageConstants.MessageType.inviteShareMusic && message.getMusicState() == 0) {
            return;
        }
        if (chatMode == 3) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setText(message.getTimeText());
            if (alwaysShowTime) {
                timeText.setVisibility(View.VISIBLE);
            } else if (!message.isTimeVisible()) {
                timeText.setVisibility(View.GONE);
            } else {
                timeText.setVisibility(View.VISIBLE);
            }
        }
        if (statusImage != null) {
            // Restore rows hide both the icon and the SMS notice and stop here, before the
            // direction checks.
            if (message.getMessageType() == MessageConstants.MessageType.restore) {
                statusImage.setVisibility(View.GONE);
                if (smsNotice != null) {
                    smsNotice.setVisibility(View.GONE);
                }
                return;
            }
            if (message.getDirection().equals(MessageConstants.MessageDirection.received)) {
                if (message.getMessageType() == MessageConstants.MessageType.file) {
                    statusImage.setVisibility(View.GONE);
                } else {
                    if (status == 2) {
                        statusImage.setVisibility(View.GONE);
                    } else if (status == 4) {
                        statusImage.setVisibility(View.GONE);
                    } else if (status == 5 || status == 6) {
                        if (alwaysShowTime) {
                            statusImage.setVisibility(View.VISIBLE);
                            statusImage
                                    .setBackgroundResource(R.drawable.ic_delay);
                        } else {
                            statusImage.setVisibility(View.GONE);
                        }
                    } else {
                        statusImage.setVisibility(View.GONE);
                    }
                }
            } else {// send
                // For sent rows outside room mode this makes the time visible again even when the
                // check above hid it. Only status 8 and the default case hide it once more, and
                // only when the message's time is not visible.
                if (chatMode == 3) {
                    timeText.setVisibility(View.GONE);
                } else {
                    timeText.setVisibility(View.VISIBLE);
                }
                statusImage.setVisibility(View.VISIBLE);
                switch (status) {
                    case 1:
                        statusImage.setVisibility(View.VISIBLE);
                        statusImage
                                .setBackgroundResource(R.drawable.ic_sent);
                        if (application.getThreadManager().needShowSmsNotice(message)) {
                            smsNotice.setVisibility(View.VISIBLE);
                            smsNotice.setText(R.string.status_sent);
                        } else {
                            smsNotice.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        statusImage.setVisibility(View.GONE);
                        if (application.getThreadManager().needShowSmsNotice(message)) {
                            smsNotice.setVisibility(View.VISIBLE);
                            smsNotice.setText(R.string.status_fail);
                        } else {
                            smsNotice.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        statusImage
                                .setBackgroundResource(R.drawable.ic_delivery);
                        statusImage.setVisibility(View.VISIBLE);
                        if (application.getThreadManager().needShowSmsNotice(message)) {
                            smsNotice.setVisibility(View.VISIBLE);
                            smsNotice.setText(R.string.status_delivery);
                        } else {
                            smsNotice.setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        statusImage
                                .setBackgroundResource(R.drawable.ic_delivery);
                        statusImage.setVisibility(View.VISIBLE);
                        if (application.getThreadManager().needShowSmsNotice(message)) {
                            smsNotice.setVisibility(View.VISIBLE);
                            smsNotice.setText(R.string.status_delivery);
                        } else {
                            smsNotice.setVisibility(View.GONE);
                        }
                        break;
                    case 8:
                        statusImage
                                .setBackgroundResource(R.drawable.ic_seen);
                        // Seen rows in room mode show only the icon. With alwaysShowTime both
                        // show. Otherwise both are hidden when the message's time is not visible,
                        // and left visible when it is.
                        if (chatMode == 3) {
                            statusImage.setVisibility(View.VISIBLE);
                            timeText.setVisibility(View.GONE);
                        } else if (alwaysShowTime) {
                            statusImage.setVisibility(View.VISIBLE);
                            timeText.setVisibility(View.VISIBLE);
                        } else {
                            if (!message.isTimeVisible()) {
                                statusImage.setVisibility(View.GONE);
                                timeText.setVisibility(View.GONE);
                            }
                        }
                        if (application.getThreadManager().needShowSmsNotice(message)) {
                            smsNotice.setVisibility(View.VISIBLE);
                            smsNotice.setText(R.string.status_seen);
                        } else {
                            smsNotice.setVisibility(View.GONE);
                        }
                        break;
                    case 7:
                        statusImage.setVisibility(View.GONE);
                        if (application.getThreadManager().needShowSmsNotice(message)) {
                            smsNotice.setVisibility(View.VISIBLE);
                            smsNotice.setText(R.string.status_sending);
                        } else {
                            smsNotice.setVisibility(View.GONE);
                        }
                        break;
                    case 6:
                        if (message.getMessageType() == MessageConstants.MessageType.text) {
                            statusImage
                                    .setBackgroundResource(R.drawable.ic_sent);
                            statusImage.setVisibility(View.VISIBLE);
                        } else {
                            statusImage.setVisibility(View.GONE);
                        }
                        if (application.getThreadManager().needShowSmsNotice(message)) {
                            smsNotice.setVisibility(View.VISIBLE);
                            if (message.getMessageType() == MessageConstants.MessageType.text) {
                                smsNotice.setText(R.string.status_sent);
                            } else {
                                smsNotice.setText(R.string.status_sending);
                            }
                        } else {
                            smsNotice.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        if (statusImage != null)
                            statusImage.setVisibility(View.GONE);
                        if (smsNotice != null) {
                            smsNotice.setVisibility(View.GONE);
                        }
                        if (alwaysShowTime) {
                            timeText.setVisibility(View.VISIBLE);
                        } else {
                            if (!message.isTimeVisible()) {
                                timeText.setVisibility(View.GONE);
                            }
                        }
                        break;
                }

            }
        }
    }

    /**
     * Cancels any pending Glide load into the receiver avatar and clears it. Without the avatar
     * view in the layout it does nothing.
     */
    private void clearAvatar() {
        if (receiverAvatar != null) {
            Glide.with(application).clear(receiverAvatar);
        }
    }

    public void setListener(FeedItemListener listener) {
        this.listener = listener;
    }

    /**
     * Runs after bindDateSeparator. An expanded row (the first unread one) always shows the date
     * separator and the unread bookmark, even when the checked flag hid the separator. A row that
     * is not expanded only hides the bookmark and keeps whatever bindDateSeparator chose.
     */
    protected void bindSeparator(ChatMessage2 message) {
        if (isExpanded()) {
            separatorLayout.setVisibility(View.VISIBLE);
            String dateString = TimeUtils.formatDate(message.getTime(), getContext().getResources());
            separatorDate.setText(dateString);
            unreadBookmark.setVisibility(View.VISIBLE);
        } else {
            unreadBookmark.setVisibility(View.GONE);
        }
    }

    private void checkImageType(ChatMessage2 message) {
        // The type is read, but no image-specific setup is done here.
        if (message.getMessageType() == MessageConstants.MessageType.image) {
        }
    }

    public void setOnClickTag(TagMocha.OnClickTag onClickTag) {
        this.onClickTag = onClickTag;
    }

    /**
     * Only chatMode 0 and 1 get reaction taps, the same modes in which bindReactions shows the
     * bar. A tap on the summary list opens the reaction list. A tap on the reaction icon picks a
     * reaction when the user has none (-1), otherwise it shows the list. A long press sends the
     * whole bar to onViewAttached and consumes the press.
     */
    public void bindReactionClicks(final ChatMessage2 message) {
        if (chatMode != 1 && chatMode != 0) {
            return;
        }

        if (rootView7 == null) return;

        final View reactionParent = rootView7.findViewById(R.id.layout_reaction_parent);
        if (reactionParent == null) return;

        final View reactionImage = reactionParent.findViewById(R.id.img_message_reaction);

        final View listReaction = reactionParent.findViewById(R.id.layout_list_reaction);

        listReaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAvatarClicked(message, listReaction);
            }
        });

        if (reactionImage != null) {
            reactionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (message.getMyReaction() == -1) {
                            listener.onItemViewClicked(message, reactionImage);
                        } else {
                            listener.onAvatarClicked(message, reactionImage);
                        }
                    }
                }
            });

            reactionImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onViewAttached(reactionParent, message);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Outside chatMode 0 and 1 it disables reactions on the message and hides the bar. Otherwise
     * the bar shows when the row is enabled (the last received row) or the message has any
     * reaction. The reaction icon shows the user's own reaction or a generic icon. The summary
     * shows up to three reaction icons, most-used on the right, and the total count. If any
     * summary child view is missing, only the summary is hidden.
     */
    public void bindReactions(final ChatMessage2 message) {
        int sdk = Build.VERSION.SDK_INT;

        if (rootView7 == null || message == null) return;

        final View reactionParent = rootView7.findViewById(R.id.layout_reaction_parent);

        if (reactionParent == null) {
            return;
        }
        if (chatMode != 1 && chatMode != 0) {
            message.setReactionEnabled(false);
            reactionParent.setVisibility(View.GONE);
            return;
        }

        message.setReactionEnabled(true);

        ArrayList<Pair<Integer, Integer>> reactions = buildReactionList(message);
        if (reactions != null && !reactions.isEmpty()) {
            // Sorts by count, largest first; equal counts keep the lower reaction code first.
            // Example: pairs (1,2),(3,5),(4,1) sort to (3,5),(1,2),(4,1).
            Collections.sort(reactions, new Comparator<Pair<Integer, Integer>>() {
                @Override
                public int compare(Pair<Integer, Integer> o1, Pair<Integer, Integer> o2) {
                    if (o1 == null || o2 == null) return 0;
                    if (o1.second == o2.second) {
                        return o1.first - o2.first;
                    } else {
                        return o2.second - o1.second;
                    }
                }
            });
        }

        boolean hasReaction = reactions != null && !reactions.isEmpty();
        // isEnabled() comes from the base holder's enabled flag; setLastReceived sets it in this
        // class.
        boolean showReactionView = isEnabled() || hasReaction;
        reactionParent.setVisibility(showReactionView ? View.VISIBLE : View.GONE);

        if (!showReactionView) return;

        final LinearLayout listReaction = (LinearLayout) reactionParent
                .findViewById(R.id.layout_list_reaction);
        final ImageView reactionImage = (ImageView) reactionParent
                .findViewById(R.id.img_message_reaction);
        final View layoutReactionImage = reactionParent.findViewById(R.id.layout_img_reaction);
        if (layoutReactionImage != null && sdk >= Build.VERSION_CODES.LOLLIPOP) {
            layoutReactionImage.setElevation(application.getResources().getDimension(R.dimen.margin_more_content_1));
        }
        if (hasReaction) {
            if (reactionImage != null) {
                if (message.getMyReaction() != -1) {
                    Glide.with(application).load(getReactionDrawable(message.getMyReaction())).into(reactionImage);
                } else {
                    Glide.with(application).load(R.drawable.ic_reaction).into(reactionImage);
                }
            }
            if (listReaction != null) {
                listReaction.setVisibility(View.VISIBLE);
                final ImageView reactionImage1 = (ImageView) reactionParent
                        .findViewById(R.id.img_reaction_1);
                final ImageView reactionImage2 = (ImageView) reactionParent
                        .findViewById(R.id.img_reaction_2);
                final ImageView reactionImage3 = (ImageView) reactionParent
                        .findViewById(R.id.img_reaction_3);
                final TextView reactionNumber = (TextView) reactionParent
                        .findViewById(R.id.tv_reaction_number);

                if (reactionImage1 == null || reactionImage2 == null ||
                        reactionImage3 == null || reactionNumber == null) {
                    listReaction.setVisibility(View.GONE);
                    return;
                }

                if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                    listReaction.setElevation(
                            application.getResources().getDimension(R.dimen.margin_more_content_1));
                }
                // Icons fill from the right. With two reactions the top one goes in slot 2 and the
                // second in slot 1. With three or more, slots 3, 2 and 1 get the top three, and
                // anything past the third is only counted. Example: (3,5),(1,2),(4,1) puts codes
                // 3, 1 and 4 in slots 3, 2 and 1.
                int size = reactions.size();
                if (size == 1) {
                    reactionImage2.setVisibility(View.GONE);
                    reactionImage3.setVisibility(View.GONE);
                    reactionImage1.setVisibility(View.VISIBLE);
                    reactionImage1.setImageResource(getReactionDrawable(reactions.get(0).first));
                } else if (size == 2) {
                    reactionImage3.setVisibility(View.GONE);
                    reactionImage1.setVisibility(View.VISIBLE);
                    reactionImage2.setVisibility(View.VISIBLE);
                    reactionImage2.setImageResource(getReactionDrawable(reactions.get(0).first));
                    reactionImage1.setImageResource(getReactionDrawable(reactions.get(1).first));
                } else if (size >= 3) {
                    reactionImage1.setVisibility(View.VISIBLE);
                    reactionImage2.setVisibility(View.VISIBLE);
                    reactionImage3.setVisibility(View.VISIBLE);
                    reactionImage3.setImageResource(getReactionDrawable(reactions.get(0).first));
                    reactionImage2.setImageResource(getReactionDrawable(reactions.get(1).first));
                    reactionImage1.setImageResource(getReactionDrawable(reactions.get(2).first));
                }
                reactionNumber.setVisibility(View.VISIBLE);
                // The leading space separates the number from the icons. The total covers all
                // reaction pairs, e.g. counts 5, 2, 1 and 1 give " 9".
                reactionNumber.setText(" " + sumReactionCounts(reactions));
            }
        } else {
            if (reactionImage != null) {
                Glide.with(application).load(R.drawable.ic_reaction).into(reactionImage);
            }
            // khong có reaction thì ẩn đi
            if (listReaction != null) {
                listReaction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The message's reaction list is indexed by reaction code, and each entry is that code's
     * count. Only positive counts become (code, count) pairs. Example: [0,2,0,5] gives
     * (1,2),(3,5). A null or empty list returns null, but all-zero counts return an empty list;
     * callers check both cases.
     */
    private ArrayList<Pair<Integer, Integer>> buildReactionList(ChatMessage2 message) {
        if (message == null) return null;
        ArrayList<Integer> reactions = message.getReactions();
        if (reactions == null || reactions.isEmpty()) return null;

        ArrayList<Pair<Integer, Integer>> pairs = new ArrayList<>();

        for (int i = 0; i < reactions.size(); i++) {
            if (reactions.get(i) > 0) {
                pairs.add(new Pair<Integer, Integer>(i, reactions.get(i)));
            }
        }
        return pairs;
    }

    /**
     * A checked row (close in time to the row above) hides the date separator. Every other row
     * shows it with the message date formatted by TimeUtils.
     */
    protected void bindDateSeparator(final ChatMessage2 message) {
        if (isChecked()) {
            separatorLayout.setVisibility(View.GONE);
        } else {
            separatorLayout.setVisibility(View.VISIBLE);
            String dateString = TimeUtils.formatDate(message.getTime(), getContext().getResources());
            separatorDate.setText(dateString);
        }
    }

    public void setAlwaysShowTime(boolean alwaysShowTime) {
        this.alwaysShowTime = alwaysShowTime;
    }

    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    public FeedItemListener getListener() {
        return listener;
    }

    public ThreadModel getThread() {
        return thread;
    }

    public int getChatMode() {
        return chatMode;
    }

    /**
     * Maps a reaction code to its icon. Codes 1 to 5 have their own icons, and every other code,
     * including 0, falls back to the like icon.
     */
    private int getReactionDrawable(int reactionCode) {
        switch (reactionCode) {
            case 1:
                return R.drawable.ic_reaction_love;
            case 2:
                return R.drawable.ic_reaction_smile;
            case 3:
                return R.drawable.ic_reaction_surprise;
            case 4:
                return R.drawable.ic_reaction_sad;
            case 5:
                return R.drawable.ic_reaction_huh;
            default:
                return R.drawable.ic_reaction_like;
        }
    }

    /*
     * ================ Names of the message list ================
     * The holders and the three message adapters come from several versions of the list and
     * name the same steps differently. Each holder overrides one of createView / initHolder /
     * inflateView to build its views and one of bind / setElement / bindData to fill them; each
     * of these names hands on to the next, so whichever one an adapter calls reaches the one the
     * holder overrides.
     */

    @Override
    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        // This call and the two below forward in a loop, createView to initHolder to inflateView
        // and back to createView. A holder must override one of them so the chain stops in its own
        // code.
        initHolder(parent, convertView, position, inflater);
    }

    public void initHolder(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        inflateView(parent, convertView, position, inflater);
    }

    public void inflateView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        createView(parent, convertView, position, inflater);
    }

    @Override
    public void bind(Object item) {
        // Like the view-building trio, bind, setElement and bindData call each other in turn, and
        // the subclass override ends the loop.
        setElement(item);
    }

    public void setElement(Object item) {
        bindData(item);
    }

    public void bindData(Object item) {
        bind(item);
    }

    /**
     * Typed entry point for adapters that pass a ChatMessage2. It goes through the same bind
     * chain.
     */
    public void setMessage(ChatMessage2 message) {
        bind(message);
    }

    /**
     * This method and the two below are all names for setBaseElements, so subclasses can use any
     * of them in their own bind.
     */
    protected void bindBase(Object item) {
        setBaseElements(item);
    }

    protected void bindBaseData(Object item) {
        setBaseElements(item);
    }

    protected void bindCommon(Object item) {
        setBaseElements(item);
    }

    /**
     * These view-setup aliases all run initBaseHolder on the given row root.
     */
    protected void initBaseView(View view) {
        initBaseHolder(view);
    }

    protected void initBaseViews(View view) {
        initBaseHolder(view);
    }

    protected void initViews(View view) {
        initBaseHolder(view);
    }

    protected void setupView(View view) {
        initBaseHolder(view);
    }

    protected void initHolderView(View view) {
        initBaseHolder(view);
    }

    /**
     * This method and the two below only store the context in the base holder. bindModel later
     * casts that context to ApplicationController.
     */
    public void init(Context context) {
        setContext(context);
    }

    public void initHolder(Context context) {
        setContext(context);
    }

    public void attachContext(Context context) {
        setContext(context);
    }

    protected void setConvertView(View view) {
        attachView(view);
    }

    /**
     * Finds the shared views first, then attaches the root to the base holder. Other attach
     * aliases skip initBaseHolder, so a holder using them must call one of the init aliases
     * itself.
     */
    protected void setRootView(View view) {
        initBaseHolder(view);
        attachView(view);
    }

    protected void setItemView(View view) {
        attachView(view);
    }

    protected void attachHolder(View view) {
        attachView(view);
    }

    /**
     * Both getters return the base holder's root view, not rootView7.
     */
    public View getConvertView() {
        return getRootView();
    }

    protected View getContentView() {
        return getRootView();
    }

    /**
     * All listener setters write the one listener field. Whichever is called last wins, and every
     * click path in this class reads that field.
     */
    public void setFeedItemListener(FeedItemListener listener) {
        this.listener = listener;
    }

    public void setMessageInteractionListener(FeedItemListener listener) {
        this.listener = listener;
    }

    public void setFeedListener(FeedItemListener listener) {
        this.listener = listener;
    }

    public void setMessageListener(FeedItemListener listener) {
        this.listener = listener;
    }

    public void setItemListener(FeedItemListener listener) {
        this.listener = listener;
    }

    public void setActionListener(FeedItemListener listener) {
        this.listener = listener;
    }

    protected FeedItemListener getMessageInteractionListener() {
        return listener;
    }

    protected FeedItemListener getFeedListener() {
        return listener;
    }

    protected FeedItemListener getMessageListener() {
        return listener;
    }

    public void setTagClickListener(TagMocha.OnClickTag onClickTag) {
        setOnClickTag(onClickTag);
    }

    /**
     * The thread type the list shows (0 one-to-one, 1 group, 2 official, 3 room).
     */
    public void setThreadType(int threadType) {
        // Both setters write chatMode, which decides avatar source, sender name, bubble colour,
        // status display, reply and report buttons, and whether reactions are shown.
        setChatMode(threadType);
    }

    public void setRoomType(int threadType) {
        setChatMode(threadType);
    }

    protected int getThreadType() {
        return chatMode;
    }

    protected int getViewMode() {
        return chatMode;
    }

    protected int getHolderType() {
        return chatMode;
    }

    protected ThreadModel getThreadMessage() {
        return thread;
    }

    public void setSelectionMode(boolean selectionMode) {
        setSelectable(selectionMode);
    }

    /**
     * Within 30 minutes of the row above: no date separator.
     */
    public void setCloseToPrevious(boolean close) {
        // Both set the base holder's checked flag. Here it hides the date separator and, when the
        // row is not highlighted, selects the continuation branch of bindAvatar and
        // applyBubbleBackground.
        setChecked(close);
    }

    public void setShowTime(boolean close) {
        setChecked(close);
    }

    /**
     * A new sender run: the avatar (and in groups the name) is shown.
     */
    public void setShowAvatar(boolean show) {
        // Both set the highlighted flag. bindSenderName shows the name when it is set, and
        // bindAvatar then takes the branch that loads the received avatar unless compact.
        setHighlighted(show);
    }

    public void setShowSender(boolean show) {
        setHighlighted(show);
    }

    /**
     * The first unread row: the new-message mark is shown above it.
     */
    public void setShowNewMessageLabel(boolean show) {
        // All three set the expanded flag. bindSeparator then shows the date separator and unread
        // bookmark, bindSenderName shows the name, and continuation rows show their avatar.
        setExpanded(show);
    }

    public void setShowSenderName(boolean show) {
        setExpanded(show);
    }

    public void setShowHeader(boolean show) {
        setExpanded(show);
    }

    /**
     * The last row of a sender run shows its time and status.
     */
    public void setLastInGroup(boolean last) {
        // All three set alwaysShowTime, which keeps the time visible in bindStatus and lets
        // received status 5 or 6 show the delay icon.
        setAlwaysShowTime(last);
    }

    public void setShowBottomSpace(boolean last) {
        setAlwaysShowTime(last);
    }

    public void setShowFooter(boolean last) {
        setAlwaysShowTime(last);
    }

    /**
     * Reports alwaysShowTime, the same flag setLastInGroup and its aliases write.
     */
    protected boolean isStatusVisible() {
        return alwaysShowTime;
    }

    /**
     * The last received row keeps its reaction bar open.
     */
    public void setLastReceived(boolean last) {
        // Sets the base holder's enabled flag. bindReactions reads it through isEnabled() to keep
        // the bar visible even with no reactions.
        setEnabled(last);
    }

    /**
     * Rows of this holder can drop the avatar in a sender run when its layout has one.
     */
    public boolean canHideAvatar() {
        // Depends only on the layout found by initBaseHolder, so it is false before that runs or
        // when the layout has no receiver avatar area. Both methods below return the same value.
        return receiverAvatarLayout != null;
    }

    public boolean isShowAvatar() {
        return canHideAvatar();
    }

    public boolean isGrouped() {
        return canHideAvatar();
    }

    /**
     * Images and link previews are left out of the compact (quick reply) list.
     */
    protected boolean canShowImage() {
        return !compact;
    }

    protected boolean isMediaSupported() {
        return !compact;
    }

    /**
     * The row's place in its thread (0 for the first message), or -1 when unknown.
     */
    protected int getPosition() {
        // indexOf compares with equals, so the result depends on ChatMessage2's equality. A
        // message not in the thread's list also gives -1.
        if (thread == null || boundMessage == null) return -1;
        return thread.getMessages().indexOf(boundMessage);
    }

    protected int getThumbSize() {
        // The same thumbnail dimension that loadAvatar uses for room-member avatars, read from
        // resources on each call.
        return (int) context.getResources().getDimension(R.dimen.avatar_thumbnail_size);
    }

    /**
     * Forwards to loadImage, which hands off to the shared MediaImageLoader.
     */
    protected void loadThumbnail(ChatMessage2 message, RoundedImageView imageView, int width, int height) {
        loadImage(message, imageView, width, height);
    }

    /**
     * These three give subclasses access to single binders. bindMessage refreshes only the cached
     * model. The other two need that model in place first, so bindModel or a full setBaseElements
     * must have run for the current message.
     */
    protected void bindMessage(ChatMessage2 message) {
        bindModel(message);
    }

    protected void bindSenderAvatar(ChatMessage2 message) {
        bindAvatar(message);
    }

    protected void bindMessageStatus(ChatMessage2 message) {
        bindStatus(message);
    }

}
