/*
 * List adapter that draws a thread's messages with reduced message holders and one highlighted
 * row. getItemViewType folds message types into eight view types: text, image and call split by
 * direction, a deep-link type, and a shared notification type for the rest. getView builds or
 * reuses the matching holder and sets time, sender, header and footer visibility by comparing the
 * message with its neighbours. It then binds the message, hides the retry, reply and reaction
 * views, and colours the bubble of the row at highlightPosition. messages, app, inflater and the
 * listeners come from MessageAdapter2.
 */
package com.jalrolix.mocha.adapter.chat;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.listener.FeedItemListener;
import app.listener.StatusChangedListener;
import app.media.model.message.MessageConstants.MessageDirection;
import app.media.model.message.MessageConstants.MessageType;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.MessageAdapter2;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.holder.message.BaseMessageHolder;
import com.jalrolix.mocha.holder.message.CallReceivedHolder;
import com.jalrolix.mocha.holder.message.CallSendHolder;
import com.jalrolix.mocha.holder.message.DeepLinkReceivedHolder;
import com.jalrolix.mocha.holder.message.ImageSendHolder;
import com.jalrolix.mocha.holder.message.ReceivedImageHolder;
import com.jalrolix.mocha.holder.message.ReceivedTextHolder;
import com.jalrolix.mocha.holder.message.SearchMessageNotifyHolder;
import com.jalrolix.mocha.holder.message.TextSendHolder;
import com.jalrolix.mocha.ui.roundview.RoundLinearLayout;
import com.jalrolix.mocha.ui.roundview.RoundRelativeLayout;

public class ThreadDetailAdapter extends MessageAdapter2 {

    public static final String TAG = ThreadDetailAdapter.class.getSimpleName();
    /**
     * -1 highlights no row, since list positions start at 0.
     */
    private int highlightPosition = -1;
    public ThreadDetailAdapter(BaseSlidingFragmentActivity activity,
                               int roomType,
                               StatusChangedListener actionListener,
                               FeedItemListener itemListener,
                               TagMocha.OnClickTag tagClickListener,
                               int highlightPosition) {
        super(activity, roomType, actionListener, itemListener, tagClickListener);
        this.highlightPosition = highlightPosition;
    }

    /**
     * Returns true for every type except text, image, call, talk_stranger and update_app; for
     * example file gives true and text gives false. getView uses it to decide when the sender name
     * must be shown.
     */
    public static boolean isRegularType(MessageType messageType) {
        if (messageType != MessageType.text
                && messageType != MessageType.image
                && messageType != MessageType.call
                && messageType != MessageType.talk_stranger
                && messageType != MessageType.update_app) {
            return true;
        }
        return false;
    }

    /**
     * Only stores the position; the list must be redrawn for the new highlight to appear.
     */
    public void setHighlightPosition(int selectedPosition) {
        highlightPosition = selectedPosition;
    }

    // view types: 0/1 text sent/received, 4/5 image sent/received, 12 notification,
    // 28 deep link, 31/32 call sent/received
    @Override
    public int getItemViewType(int position) {
        // Any direction other than send counts as received. update_app shares type 28 with
        // deep_link, and talk_stranger shares 31 and 32 with call. Every type not given its own
        // number in this chain ends at 12, and many explicit branches return the same 12 as the
        // final else.
        ChatMessage2 message = (ChatMessage2) getItem(position);
        MessageType messageType = message.getMessageType();
        MessageDirection direction = message.getDirection();
        if (messageType == MessageType.text) {
            if (direction == MessageDirection.send) return 0;
            else return 1;
        } else if (messageType == MessageType.file) {
            return 12;
        } else if (messageType == MessageType.image) {
            if (direction == MessageDirection.send) return 4;
            else return 5;
        } else if (messageType == MessageType.voicemail) {
            return 12;
        } else if (messageType == MessageType.shareContact) {
            return 12;
        } else if (messageType == MessageType.shareVideo) {
            return 12;
        } else if (messageType == MessageType.voiceSticker) {
            return 12;
        } else if ((messageType == MessageType.notification
                || messageType == MessageType.notification_fake_mo
                || messageType == MessageType.poll_action)) {
            return 12;
        } else if (messageType == MessageType.inviteShareMusic) {
            return 12;
        } else if (messageType == MessageType.actionShareMusic) {
            return 12;
        } else if (messageType == MessageType.suggestShareMusic) {
            return 12;
        } else if (messageType == MessageType.greeting_voicesticker) {
            return 12;
        } else if (messageType == MessageType.shareLocation) {
            return 12;
        } else if (messageType == MessageType.restore) {
            return 12;
        } else if (messageType == MessageType.transferMoney) {
            return 12;
        } else if (messageType == MessageType.event_follow_room
                || messageType == MessageType.fake_mo
                || messageType == MessageType.poll_create) {
            return 12;
        } else if (messageType == MessageType.crbt_gift) {
            return 12;
        } else if (messageType == MessageType.deep_link) {
            return 28;
        } else if (messageType == MessageType.gift) {
            return 12;
        } else if (messageType == MessageType.image_link) {
            return 12;
        } else if (messageType == MessageType.advertise) {
            return 12;
        } else if (messageType == MessageType.call
                || messageType == MessageType.talk_stranger) {
            if (direction == MessageDirection.send) return 31;
            else return 32;
        } else if (messageType == MessageType.watch_video) {
            return 12;
        } else if (messageType == MessageType.bank_plus) {
            return 12;
        } else if (messageType == MessageType.lixi) {
            return 12;
        } else if (messageType == MessageType.message_banner) {
            return 12;
        } else if (messageType == MessageType.pin_message) {
            return 12;
        } else if (messageType == MessageType.suggest_voice_sticker) {
            return 12;
        } else if (messageType == MessageType.update_app) {
            return 28;
        } else {
            return 12;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Start time for the performance log written after binding.
        long start = System.currentTimeMillis();
        View v = null;
        BaseMessageHolder holder = null;
        int type = getItemViewType(position);
        ChatMessage2 message = messages.get(position);
        // Each case builds a holder only when there is no view to recycle; otherwise it casts the
        // recycled view's tag, which relies on that view coming from the same view type.
        switch (type) {
            case 0:
                // The tag click listener is applied to both new and reused text holders.
                if (convertView == null) {
                    holder = new TextSendHolder(app, actionListener);
                    holder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (TextSendHolder) convertView.getTag();
                }
                ((TextSendHolder) holder).setTagClickListener(tagClickListener);
                break;
            case 1:
                if (convertView == null) {
                    holder = new ReceivedTextHolder(app, actionListener);
                    holder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (ReceivedTextHolder) convertView.getTag();
                }
                ((ReceivedTextHolder) holder).setTagClickListener(tagClickListener);
                break;
            case 4:
                if (convertView == null) {
                    holder = new ImageSendHolder(app, actionListener);
                    holder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (ImageSendHolder) convertView.getTag();
                }
                break;
            case 5:
                if (convertView == null) {
                    holder = new ReceivedImageHolder(app, actionListener, room);
                    holder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (ReceivedImageHolder) convertView.getTag();
                }
                break;
            case 12:
                if (convertView == null) {
                    holder = new SearchMessageNotifyHolder(app, actionListener);
                    holder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (SearchMessageNotifyHolder) convertView.getTag();
                }
                break;
            case 31:
                if (convertView == null) {
                    holder = new CallSendHolder(app, true);
                    holder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (CallSendHolder) convertView.getTag();
                }
                break;
            case 32:
                if (convertView == null) {
                    // The callback setting is applied only when the holder is created, so reused
                    // holders keep it.
                    holder = new CallReceivedHolder(app);
                    ((CallReceivedHolder) holder).setHideCallback(true);
                    holder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (CallReceivedHolder) convertView.getTag();
                }
                break;
            case 28:
                if (convertView == null) {
                    // Buttons are hidden before createView, and only on creation, so reused
                    // deep-link holders keep that setting.
                    holder = new DeepLinkReceivedHolder(app, itemListener, actionListener);
                    ((DeepLinkReceivedHolder) holder).setButtonsHidden(true);
                    holder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (DeepLinkReceivedHolder) convertView.getTag();
                }
                break;
            default:
                // Unreachable for types from getItemViewType, which only returns the eight handled
                // values.
                throw new IllegalArgumentException("" + type);
        }

        // These settings are applied on every call because a reused holder may still carry another
        // row's state.
        holder.setRoomType(roomType);
        holder.setItemListener(itemListener);
        holder.setSelectionMode(selectionMode);

        // The first row never shows time, always shows the sender, and shows a header only if the
        // message has one.
        if (position <= 0) {
            holder.setShowTime(false);
            holder.setShowSender(true);
            if (message.hasHeader()) {
                holder.setShowHeader(true);
            } else {
                holder.setShowHeader(false);
            }
        } else {
            ChatMessage2 previousMessage = messages.get(position - 1);

            // check time distance to the previous message (30 minutes)
            if (message.getTime() - previousMessage.getTime() > -1800000L
                    && message.getTime() - previousMessage.getTime() < 1800000L) {
                // Example: messages 10 minutes apart differ by 600000 ms, inside the ±1800000
                // window, so the time is shown; 45 minutes apart (2700000 ms) hides it.
                holder.setShowTime(true);
            } else {
                holder.setShowTime(false);
            }

            // check condition to show sender name
            if (isRegularType(previousMessage.getMessageType()) && !isRegularType(message.getMessageType())) {
                // The sender is shown when the previous message counts as regular and this one
                // does not. It is hidden for the same jid in a grouped holder, except when that
                // jid is empty and the non-null sender names differ. getSenderJid must not be null
                // here.
                holder.setShowSender(true);
            } else if (message.getSenderJid().equals(previousMessage.getSenderJid())
                    && holder.isGrouped()) {
                if (TextUtils.isEmpty(message.getSenderJid())) {
                    if (message.getSenderName() != null
                            && !message.getSenderName().equals(previousMessage.getSenderName())) {
                        holder.setShowSender(true);
                    } else {
                        holder.setShowSender(false);
                    }
                } else {
                    holder.setShowSender(false);
                }
            } else {
                holder.setShowSender(true);
            }

            // The header shows only on the first message of a run that has a header.
            if (previousMessage.hasHeader() == false && message.hasHeader()) {
                holder.setShowHeader(true);
            } else {
                holder.setShowHeader(false);
            }
        }

        //Show footer for last message
        if (position == messages.size() - 1) {
            holder.setShowFooter(true);
        } else {
            // The footer is shown on the last row or when the next message comes from a different
            // jid, so each run of one sender ends with a footer.
            ChatMessage2 nextMessage = messages.get(position + 1);

            if (message.getSenderJid().equals(nextMessage.getSenderJid())) {
                holder.setShowFooter(false);
            } else {
                holder.setShowFooter(true);
            }
        }

        // Binding comes after all flags are set, so the holder renders with this row's settings.
        holder.bind(message);

        Logger.d(TAG, "[perform] - threadDetailAdapter getView (type: " + type + ") take: " + (System.currentTimeMillis() - start));

        // If the holder has no root view, null is returned and none of the view adjustments below
        // run.
        v = holder.getRootView();
        if (v != null) {
            // hide retry and reply views
            View avatar = v.findViewById(R.id.message_retry);
            View bottom = v.findViewById(R.id.message_reply);
            if (bottom != null)
                bottom.setVisibility(View.GONE);
            if (avatar != null)
                avatar.setVisibility(View.GONE);
            //set background bubble message
            View bgr = v.findViewById(R.id.message_received_border_bgr);
            // The row at highlightPosition gets the search-result colour and every other row gets
            // the normal received colour, so a recycled view never keeps an old highlight. Bubbles
            // that are neither of these two layout classes are left unchanged.
            if (bgr != null) {
                if (bgr instanceof RoundRelativeLayout) {
                    ((RoundRelativeLayout) bgr).setFillColor(app.getResources()
                            .getColor(position != highlightPosition ? R.color.bg_color_bubble_received : R.color.bg_search_message_result));
                } else if (bgr instanceof RoundLinearLayout) {
                    ((RoundLinearLayout) bgr).setFillColor(app.getResources()
                            .getColor(position != highlightPosition ? R.color.bg_color_bubble_received : R.color.bg_search_message_result));
                }

            }
            // Reactions are hidden on every row.
            View reactionLayout = v.findViewById(R.id.layout_reaction_parent);
            if (reactionLayout != null)
                reactionLayout.setVisibility(View.GONE);
        }
        return v;
    }
}
