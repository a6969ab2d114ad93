/*
 * Renders a conversation as list rows, choosing a holder class per message type and deciding per
 * row whether to show time, avatar, sender name and bottom spacing from the neighbouring messages.
 * getItemViewType maps each MessageType to a numeric view type, and getView switches on that
 * number to create or recycle the matching BaseMessageHolder, then sets the display flags and
 * binds the message. addMessage appends only messages whose id is not already present and redraws
 * the list, while setMessages swaps the list without a redraw. Neighbours are read straight from
 * the shared list, so its order is the display order.
 */
package com.jalrolix.mocha.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.listener.FeedItemListener;
import app.listener.StatusChangedListener;
import app.media.model.message.MessageConstants;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.holder.message.BankPlusReceivedHolder;
import com.jalrolix.mocha.holder.message.BaseMessageHolder;
import com.jalrolix.mocha.holder.message.CallReceivedHolder;
import com.jalrolix.mocha.holder.message.DeepLinkReceivedHolder;
import com.jalrolix.mocha.holder.message.FileFullReceivedHolder;
import com.jalrolix.mocha.holder.message.FileReceivedHolder;
import com.jalrolix.mocha.holder.message.GreetingStickerReceivedHolder;
import com.jalrolix.mocha.holder.message.InviteMusicHolder;
import com.jalrolix.mocha.holder.message.InviteMusicReceivedHolder;
import com.jalrolix.mocha.holder.message.MusicShareHolder;
import com.jalrolix.mocha.holder.message.NotifyMessageHolder;
import com.jalrolix.mocha.holder.message.ReceivedImageHolder;
import com.jalrolix.mocha.holder.message.ReceivedTextHolder;
import com.jalrolix.mocha.holder.message.SearchRankHolder;
import com.jalrolix.mocha.holder.message.ShareContactReceivedHolder;
import com.jalrolix.mocha.holder.message.ShareLocationReceivedHolder;
import com.jalrolix.mocha.holder.message.ShareVideoReceivedHolder;
import com.jalrolix.mocha.holder.message.StickerHolder;
import com.jalrolix.mocha.holder.message.TransferMoneyReceivedHolder;
import com.jalrolix.mocha.holder.message.VoicemailHolder;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
    private static final String TAG = MessageAdapter.class.getSimpleName();
    /**
     * Shared by addMessage, getView and the neighbour checks; the adapter keeps the caller's list
     * reference, so changes the caller makes to it show up here too.
     */
    private ArrayList<ChatMessage2> messages;
    private LayoutInflater inflater;
    private ApplicationController app;
    private FeedItemListener actionListener;
    private StatusChangedListener clickListener;

    /**
     * The inflater is taken from the application controller passed in, which also goes to every
     * holder.
     */
    public MessageAdapter(ApplicationController activity, ArrayList<ChatMessage2> messages,
                          FeedItemListener actionListener){
        this.app = activity;
        this.messages = messages;
        this.actionListener = actionListener;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Scans every current message for an id matching with == before appending, so the cost grows
     * with the list. E.g. with ids 1, 2, 3 present, adding id 2 only logs, while id 4 is appended
     * at the end and the list is redrawn.
     */
    public void addMessage(ChatMessage2 message){
        Logger.info(TAG,"So phan tu "+messages.size());
        boolean check = false;
        for (ChatMessage2 item : messages ) {
            if (item.getId() == (message.getId())) {
                check = true;
                break;
            }
        }
        if(!check){
            messages.add(message);
            notifyDataSetChanged();
        }else{
            Logger.debug(TAG,"currentReengMessage has in message");
        }

    }

    @Override
    public ChatMessage2 getItem(int position) {
        return messages.get(position);
    }

    public void setMessages(ArrayList<ChatMessage2> messages){
        // No notifyDataSetChanged here, unlike addMessage; the list redraws only when the caller
        // notifies.
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects every value from getItemViewType to lie between 0 and this count minus
        // one; the highest value returned below is 38, within the 43 allowed.
        return 43;
    }

    @Override
    public int getItemViewType(int position){
        ChatMessage2 messageItem = getItem(position);
        MessageConstants.MessageType messageType = messageItem.getMessageType();
        if (messageType == MessageConstants.MessageType.text) {
            return 1;
        } else if (messageType == MessageConstants.MessageType.voicemail) {
            return 3;
        } else if (messageType == MessageConstants.MessageType.file) {
            return 38;
        }else if (messageType == MessageConstants.MessageType.image) {
            return 5;
        }else if (messageType == MessageConstants.MessageType.shareContact) {
            return 7;
        } else if (messageType == MessageConstants.MessageType.shareVideo) {
            return 9;
        } else if (messageType == MessageConstants.MessageType.voiceSticker) {
            return 11;
        } else if (messageType == MessageConstants.MessageType.inviteShareMusic) {
            // An invitation whose music state is 0 gets view type 12, the same as notifications,
            // and is drawn by NotifyMessageHolder; any other state gets 15 and InviteMusicHolder.
            if (messageItem.getMusicState() == 0) {
                return 12;
            }
            return 15;
        } else if (messageType == MessageConstants.MessageType.actionShareMusic) {
            return 17;
        } else if (messageType == MessageConstants.MessageType.notification
                || messageType == MessageConstants.MessageType.notification_fake_mo
                || messageType == MessageConstants.MessageType.poll_action) {
            return 12;
        }else if (messageType == MessageConstants.MessageType.voiceSticker) {
            return 11;
        }else if (messageType == MessageConstants.MessageType.greeting_voicesticker) {
            return 20;
        } else if (messageType == MessageConstants.MessageType.shareLocation) {
            return 18;
        } else if (messageType == MessageConstants.MessageType.transferMoney) {
            return 24;
        } else if (messageType == MessageConstants.MessageType.event_follow_room
                || messageType == MessageConstants.MessageType.fake_mo
                || messageType == MessageConstants.MessageType.poll_create) {
            return 25;
        }else if (messageType == MessageConstants.MessageType.restore) {
            return 22;
        } else if (messageType == MessageConstants.MessageType.crbt_gift) {
            return 27;
        } else if (messageType == MessageConstants.MessageType.deep_link || messageType == MessageConstants.MessageType.luckywheel_help) {
            return 28;
        }else if (messageType == MessageConstants.MessageType.gift) {
            return 11;
        }else if (messageType == MessageConstants.MessageType.image_link) {
            return 29;
        }else if (messageType == MessageConstants.MessageType.call
                || messageType == MessageConstants.MessageType.talk_stranger) {
            return 32;
        } else if (messageType == MessageConstants.MessageType.watch_video) {
            return 1;
        } else if (messageType == MessageConstants.MessageType.bank_plus) {
            return 36;
        }
        // Any message type not matched above is drawn as view type 12.
        return 12;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage2 message = getItem(position);
        int type = getItemViewType(position);
        BaseMessageHolder viewHolder = null;
        // Each case either builds a new holder and inflates its view, or takes the holder from the
        // recycled view's tag; the cast matches because ListView only hands back a view created
        // for the same view type.
        switch (type) {
            case 1:
                if (convertView == null) {
                    // Type 1 builds ReceivedTextHolder with the extra true argument, while the
                    // restore type, 22, builds the same class without it, so the two view types
                    // never share a recycled view.
                    viewHolder = new ReceivedTextHolder(app, clickListener, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (ReceivedTextHolder) convertView.getTag();
                }
                break;
            case 3:
                if (convertView == null) {
                    viewHolder = new VoicemailHolder(app, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (VoicemailHolder) convertView.getTag();
                }
                break;
            case 5:
                if (convertView == null) {
                    viewHolder = new ReceivedImageHolder(app, clickListener, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (ReceivedImageHolder) convertView.getTag();
                }
                break;
            case 38:
                if (convertView == null) {
                    viewHolder = new FileReceivedHolder(app, clickListener, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (FileReceivedHolder) convertView.getTag();
                }
                break;
            case 29:
                if (convertView == null) {
                    viewHolder = new FileFullReceivedHolder(app, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (FileFullReceivedHolder) convertView.getTag();
                }
                break;
            case 7:
                if (convertView == null) {
                    viewHolder = new ShareContactReceivedHolder(app, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (ShareContactReceivedHolder) convertView.getTag();
                }
                break;
            case 18:
                if (convertView == null) {
                    viewHolder = new ShareLocationReceivedHolder(app, actionListener, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (ShareLocationReceivedHolder) convertView.getTag();
                }
                break;
            case 25:
                if (convertView == null) {
                    viewHolder = new SearchRankHolder(app, actionListener, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (SearchRankHolder) convertView.getTag();
                }
                break;
            case 9:
                if (convertView == null) {
                    viewHolder = new ShareVideoReceivedHolder(app, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (ShareVideoReceivedHolder) convertView.getTag();
                }
                break;
            case 11:
                if (convertView == null) {
                    viewHolder = new StickerHolder(app, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (StickerHolder) convertView.getTag();
                }
                break;
            case 20:
                if (convertView == null) {
                    viewHolder = new GreetingStickerReceivedHolder(app, actionListener, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (GreetingStickerReceivedHolder) convertView.getTag();
                }
                break;
            case 15:
                if (convertView == null) {
                    viewHolder = new InviteMusicHolder(app, actionListener, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (InviteMusicHolder) convertView.getTag();
                }
                break;
            case 27:
                if (convertView == null) {
                    viewHolder = new InviteMusicReceivedHolder(app, actionListener, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (InviteMusicReceivedHolder) convertView.getTag();
                }
                break;
            case 17:
                if (convertView == null) {
                    viewHolder = new MusicShareHolder(app, actionListener, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (MusicShareHolder) convertView.getTag();
                }
                break;
            case 24:
                if (convertView == null) {
                    viewHolder = new TransferMoneyReceivedHolder(app, clickListener, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (TransferMoneyReceivedHolder) convertView.getTag();
                }
                break;
            case 28:
                if (convertView == null) {
                    viewHolder = new DeepLinkReceivedHolder(app, actionListener, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (DeepLinkReceivedHolder) convertView.getTag();
                }
                break;
            case 22:
                if (convertView == null) {
                    viewHolder = new ReceivedTextHolder(app, clickListener);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (ReceivedTextHolder) convertView.getTag();
                }
                break;
            case 32:
                if (convertView == null) {
                    viewHolder = new CallReceivedHolder(app, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (CallReceivedHolder) convertView.getTag();
                }
                break;
            case 12:
                if (convertView == null) {
                    // Notification rows, invitations with music state 0 and unmatched types all
                    // share this holder.
                    viewHolder = new NotifyMessageHolder(app, clickListener);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (NotifyMessageHolder) convertView.getTag();
                }
                break;
            case 36:
                if (convertView == null) {
                    viewHolder = new BankPlusReceivedHolder(app, true);
                    viewHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    viewHolder = (BankPlusReceivedHolder) convertView.getTag();
                }
                break;
            // Reached only if getItemViewType returns a number with no case here; each value it
            // returns now has one, so a new view type there needs a matching case added here.
            default:
                throw new IllegalArgumentException("" + type);
        }

        // Set on every call, so a recycled holder also gets the current listener.
        viewHolder.setActionListener(actionListener);
        // The first row has no predecessor: time is hidden and the avatar shown; the sender-name
        // flag is not touched.
        if (position <= 0) {
            viewHolder.setShowTime(false);
            viewHolder.setShowAvatar(true);
        } else {
            ChatMessage2 prevMessage = messages.get(position - 1);
            // Differences are in milliseconds, and 30 * 60 * 1000 is 1,800,000, thirty minutes.
            // E.g. a gap of 720,000 lies inside the window, so the time is shown; a gap of
            // 2,700,000 lies outside, so it is hidden. The negative bound also accepts a message
            // up to thirty minutes older than the one before it.
            if (message.getTime() - prevMessage.getTime() > -30 * 60 * 1000
                    && message.getTime() - prevMessage.getTime() < 30 * 60 * 1000) {
                viewHolder.setShowTime(true);
            } else {
                viewHolder.setShowTime(false);
            }
            // A non-notification message right after a notification always shows its avatar.
            // Otherwise the avatar is hidden for a repeat sender only when the holder's own flag
            // is currently true, so for a recycled holder the result depends on the flag left from
            // its previous binding; getSender() must not be null here.
            if (prevMessage.getMessageType() == MessageConstants.MessageType.notification &&
                    !(message.getMessageType() == MessageConstants.MessageType.notification)) {
                viewHolder.setShowAvatar(true);
            } else if (message.getSender().equals(prevMessage.getSender()) && viewHolder.isShowAvatar()) {
                viewHolder.setShowAvatar(false);
            } else {
                viewHolder.setShowAvatar(true);
            }
            // The sender name appears only at the switch from an unmarked previous message to a
            // marked one; e.g. unmarked then marked shows it, while marked then marked hides it.
            if (!prevMessage.isMarked() && message.isMarked()) {
                viewHolder.setShowSenderName(true);
            } else {
                viewHolder.setShowSenderName(false);
            }
        }
        // The last row always gets bottom space, which also keeps get(position + 1) from running
        // past the end.
        if (position == messages.size() - 1) {
            viewHolder.setShowBottomSpace(true);
        } else if (message.getSender().equals(
                messages.get(position + 1).getSender())) {
            viewHolder.setShowBottomSpace(false);
        } else {
            viewHolder.setShowBottomSpace(true);
        }
        // Binding runs last, after every flag for this row has been set.
        viewHolder.bind(message);
        return viewHolder.getRootView();
    }
}
