/*
 * Supplies a chat thread's messages to a ListView, choosing one of 43 row types per message and a
 * holder class for each type. getItemViewType turns a message's type and send/receive direction
 * into a type number. getView then builds a holder for that number, or reuses the one on a
 * recycled row. Before binding the message, it sets flags worked out from neighbouring messages:
 * time closeness, avatar, new-message label, last in group and last received. The list comes from
 * setMessages, and lastOtherIndex is refreshed only inside notifyDataSetChanged, so a new list
 * must be followed by that call. Poll rows also update a version map held by the room while their
 * type is looked up.
 */
package com.jalrolix.mocha.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.media.model.message.MessageConstants;
import app.listener.FeedItemListener;
import app.listener.StatusChangedListener;
import app.util.Logger;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.holder.message.AdvertiseHolder;
import com.jalrolix.mocha.holder.message.BankPlusReceivedHolder;
import com.jalrolix.mocha.holder.message.BankPlusSendHolder;
import com.jalrolix.mocha.holder.message.BaseMessageHolder;
import com.jalrolix.mocha.holder.message.CallReceivedHolder;
import com.jalrolix.mocha.holder.message.CallSendHolder;
import com.jalrolix.mocha.holder.message.DeepLinkReceivedHolder;
import com.jalrolix.mocha.holder.message.FileFullReceivedHolder;
import com.jalrolix.mocha.holder.message.FileReceivedHolder;
import com.jalrolix.mocha.holder.message.FileSendHolder;
import com.jalrolix.mocha.holder.message.GreetingStickerReceivedHolder;
import com.jalrolix.mocha.holder.message.ImageSendHolder;
import com.jalrolix.mocha.holder.message.InviteMusicHolder;
import com.jalrolix.mocha.holder.message.InviteMusicReceivedHolder;
import com.jalrolix.mocha.holder.message.LixiBannerHolder;
import com.jalrolix.mocha.holder.message.LixiReceivedHolder;
import com.jalrolix.mocha.holder.message.MusicInviteSendHolder;
import com.jalrolix.mocha.holder.message.MusicShareHolder;
import com.jalrolix.mocha.holder.message.NotifyMessageHolder;
import com.jalrolix.mocha.holder.message.PollHolder;
import com.jalrolix.mocha.holder.message.ReceivedImageHolder;
import com.jalrolix.mocha.holder.message.ReceivedTextHolder;
import com.jalrolix.mocha.holder.message.SearchRankHolder;
import com.jalrolix.mocha.holder.message.SearchRankSendHolder;
import com.jalrolix.mocha.holder.message.ShareContactReceivedHolder;
import com.jalrolix.mocha.holder.message.ShareContactSendHolder;
import com.jalrolix.mocha.holder.message.ShareLocationReceivedHolder;
import com.jalrolix.mocha.holder.message.ShareLocationSendHolder;
import com.jalrolix.mocha.holder.message.ShareMusicSendHolder;
import com.jalrolix.mocha.holder.message.ShareVideoReceivedHolder;
import com.jalrolix.mocha.holder.message.ShareVideoSendHolder;
import com.jalrolix.mocha.holder.message.StickerHolder;
import com.jalrolix.mocha.holder.message.SuggestShareMusicHolder;
import com.jalrolix.mocha.holder.message.SuggestVoiceStickerHolder;
import com.jalrolix.mocha.holder.message.TextSendHolder;
import com.jalrolix.mocha.holder.message.TransferMoneyReceivedHolder;
import com.jalrolix.mocha.holder.message.TransferMoneySendHolder;
import com.jalrolix.mocha.holder.message.VoiceStickerSendHolder;
import com.jalrolix.mocha.holder.message.VoicemailHolder;
import com.jalrolix.mocha.holder.message.VoicemailSendHolder;
import com.jalrolix.mocha.holder.message.WatchVideoHolder;
import com.jalrolix.mocha.holder.message.WatchVideoSendHolder;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageAdapter2 extends BaseAdapter {
    private static final String TAG = MessageAdapter2.class.getSimpleName();
    /**
     * May be null until setMessages is called, and getCount treats that as an empty list. Being a
     * CopyOnWriteArrayList, iteration in deselectAll walks a snapshot, so additions during the
     * loop do not throw ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<ChatMessage2> messages;
    public FeedItemListener itemListener;
    public ApplicationController app;
    public LayoutInflater inflater;
    /**
     * Passed to every holder through setThreadType on each bind, recycled ones included.
     */
    public int roomType;
    public StatusChangedListener actionListener;
    /**
     * Handed only to plain text rows (types 0 and 1) in getView.
     */
    public TagMocha.OnClickTag tagClickListener;
    /**
     * May be null; then poll version tracking is skipped. ReceivedImageHolder and
     * FileReceivedHolder receive it only when they are constructed, so a holder built before
     * setRoom keeps the older value when its row is recycled.
     */
    public ThreadModel room;
    /**
     * Pushed to each holder on bind, so a change shows on visible rows only after the next
     * refresh.
     */
    public boolean selectionMode = false;
    /**
     * Set true whenever getView shows a new-message label and stays true afterwards in this class;
     * deselectAll does its work only when it is true.
     */
    private boolean hasPendingUpdate;
    /**
     * Position of the newest message not sent from the account's own number, ignoring notification
     * rows; -1 when there is none.
     */
    private int lastOtherIndex = -1;

    public MessageAdapter2(BaseSlidingFragmentActivity activity,
                           int roomType, StatusChangedListener actionListener,
                           FeedItemListener itemListener, TagMocha.OnClickTag tagClickListener) {
        this.roomType = roomType;
        this.inflater = LayoutInflater.from(activity);
        this.app = (ApplicationController) activity.getApplication();
        this.actionListener = actionListener;
        this.itemListener = itemListener;
        this.tagClickListener = tagClickListener;
    }

    /**
     * Scans from the end, skipping both notification types, and returns the first index whose
     * sender differs from the own number. Example: [other, own, notification] checks index 2
     * (skipped), index 1 (own, continue), and returns 0. Any exception, such as a null sender, is
     * swallowed and gives -1, which matches no position.
     */
    private int findLastOtherMessageIndex() {
        if (messages == null || messages.isEmpty()) return -1;
        try {
            String ownNumber = app.getAccountManager().getPhoneNumber();
            for (int i = messages.size() - 1; i >= 0; i--) {
                ChatMessage2 m = messages.get(i);
                if (m.getMessageType() == MessageConstants.MessageType.notification
                        || m.getMessageType() == MessageConstants.MessageType.notification_fake_mo) continue;
                if (!m.getSender().equals(ownNumber)) return i;
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Keeps the given list itself. It does not recompute lastOtherIndex, so callers must call
     * notifyDataSetChanged afterwards for the last-received flag to match the new list.
     */
    public void setMessages(CopyOnWriteArrayList<ChatMessage2> messages) {
        this.messages = messages;
    }

    /**
     * Does not refresh the list by itself.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setRoom(ThreadModel room) {
        this.room = room;
    }

    /**
     * Returning 0 for a null list keeps ListView from calling getItem or getView before
     * setMessages.
     */
    @Override
    public int getCount() {
        if (messages == null) return 0;
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * The position serves as the id, so a message's id changes whenever messages are inserted
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView requires every value from getItemViewType to lie in 0 to this count minus one; the
     * highest value returned is 42, so adding a new row type means raising this number and adding
     * a matching case in getView.
     */
    @Override
    public int getViewTypeCount() {
        return 43;
    }

    /**
     * Most message types give one number when sent and another when received, and each number
     * selects one holder class in getView. Several types share numbers: gift uses 11 like received
     * voice stickers, deep_link, luckywheel_help and update_app share 28, and 12 serves every type
     * not listed. Because ListView calls this often, the poll branch's map update runs repeatedly,
     * which the keep-the-maximum rule makes harmless.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage2 item = (ChatMessage2) getItem(position);
        MessageConstants.MessageType messageType = item.getMessageType();
        MessageConstants.MessageDirection msgDirection = item.getDirection();

        if (messageType == MessageConstants.MessageType.text) {
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 0;
            } else {
                return 1;
            }
        } else if (messageType == MessageConstants.MessageType.file) { //file
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 37;
            } else {
                return 38;
            }
        } else if (messageType == MessageConstants.MessageType.image) {
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 4;
            } else {
                return 5;
            }
        } else if (messageType == MessageConstants.MessageType.voicemail) {
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 2;
            } else {
                return 3;
            }
        } else if (messageType == MessageConstants.MessageType.shareContact) {
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 6;
            } else {
                return 7;
            }
        } else if (messageType == MessageConstants.MessageType.shareVideo) {
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 8;
            } else {
                return 9;
            }
        } else if (messageType == MessageConstants.MessageType.voiceSticker) {
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 10;
            } else {
                return 11;
            }
        } else if (messageType == MessageConstants.MessageType.notification || messageType == MessageConstants.MessageType.notification_fake_mo) {
            return 12;
        } else if (messageType == MessageConstants.MessageType.poll_action
                || messageType == MessageConstants.MessageType.poll_create) {
            // keep the highest value seen per poll in the room
            if (room != null) {
                // The map belongs to the room and is changed in place. Example: with "p" mapped to
                // 2, a row with version 3 raises it to 3, while a later row with version 1 leaves
                // 3. A poll id not yet present is added with the row's version.
                HashMap<String, Integer> map = room.getMentionCounts();
                if (map.containsKey(item.getPollId())) {
                    if (map.get(item.getPollId()) < item.getPollVersion())
                        map.put(item.getPollId(), item.getPollVersion());
                } else {
                    map.put(item.getPollId(), item.getPollVersion());
                }
            }
            return 42;
        } else if (messageType == MessageConstants.MessageType.inviteShareMusic) {
            // A music invite whose state is 0 is drawn as a notification row whatever its
            // direction; other states split into sent (14) and received (15).
            if (item.getMusicState() == 0) {
                return 12;
            }
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 14;
            } else {
                return 15;
            }
        } else if (messageType == MessageConstants.MessageType.actionShareMusic) {
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 16;
            } else {
                return 17;
            }
        } else if (messageType == MessageConstants.MessageType.suggestShareMusic) {
            return 13;
        } else if (messageType == MessageConstants.MessageType.greeting_voicesticker) {
            return 20;
        } else if (messageType == MessageConstants.MessageType.shareLocation) {
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 19;
            } else {
                return 18;
            }
        } else if (messageType == MessageConstants.MessageType.restore) {
            // Restored messages reuse the text holders through numbers 21 and 22, but unlike types
            // 0 and 1 they are not given the tag click listener in getView.
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 21;
            } else {
                return 22;
            }
        } else if (messageType == MessageConstants.MessageType.transferMoney) {
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 23;
            } else {
                return 24;
            }
        } else if (messageType == MessageConstants.MessageType.event_follow_room
                || messageType == MessageConstants.MessageType.fake_mo) {
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 26;
            } else {
                return 25;
            }
        } else if (messageType == MessageConstants.MessageType.crbt_gift) {
            return 27;
        } else if (messageType == MessageConstants.MessageType.deep_link
                || messageType == MessageConstants.MessageType.luckywheel_help) {
            return 28;
        } else if (messageType == MessageConstants.MessageType.gift) {
            // Gifts reuse number 11, so they are drawn by the same StickerHolder as received voice
            // stickers.
            return 11;
        } else if (messageType == MessageConstants.MessageType.image_link) {
            return 29;
        } else if (messageType == MessageConstants.MessageType.advertise) {
            return 30;
        } else if (messageType == MessageConstants.MessageType.call
                || messageType == MessageConstants.MessageType.talk_stranger) {
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 31;
            } else {
                return 32;
            }
        } else if (messageType == MessageConstants.MessageType.watch_video) {
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 33;
            } else {
                return 34;
            }
        } else if (messageType == MessageConstants.MessageType.bank_plus) {
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 35;
            } else {
                return 36;
            }
        } else if (messageType == MessageConstants.MessageType.lixi) {
            // Sent lixi messages fall back to the notification row; only received ones get
            // LixiReceivedHolder.
            if (msgDirection == MessageConstants.MessageDirection.send) {
                return 12;
            } else {
                return 39;
            }
        } else if (messageType == MessageConstants.MessageType.message_banner) {
            return 40;
        }else if(messageType == MessageConstants.MessageType.pin_message){
            return 12;
        }else if(messageType == MessageConstants.MessageType.suggest_voice_sticker){
            return 41;
        }else if(messageType == MessageConstants.MessageType.update_app){
            return 28;
        }

        // Any message type not matched above is shown as a notification row.
        return 12;
    }

    /**
     * Builds or reuses the holder for the row's type, sets its per-row flags from the neighbouring
     * messages, binds the message and returns the holder's view. Flags are set on every call
     * because a recycled holder still carries the values of the row it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.currentTimeMillis();
        BaseMessageHolder holder;
        int viewType = getItemViewType(position);
        ChatMessage2 message = messages.get(position);
        switch (viewType) {
            case 3:
                // In every case a null convertView means a new holder that creates its row through
                // initHolder. Otherwise ListView hands back a row last used for the same view
                // type, so casting its tag to this type's holder class works only while each type
                // number maps to one holder class.
                if (convertView == null) {
                    holder = new VoicemailHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (VoicemailHolder) convertView.getTag();
                }
                break;
            case 4:
                if (convertView == null) {
                    holder = new ImageSendHolder(app, actionListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ImageSendHolder) convertView.getTag();
                }
                break;
            case 5:
                if (convertView == null) {
                    // The room is captured here; if setRoom is called later, this recycled holder
                    // keeps the room it was built with.
                    holder = new ReceivedImageHolder(app, actionListener, room);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ReceivedImageHolder) convertView.getTag();
                }
                break;
            case 6:
                if (convertView == null) {
                    holder = new ShareContactSendHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ShareContactSendHolder) convertView.getTag();
                }
                break;
            case 7:
                if (convertView == null) {
                    holder = new ShareContactReceivedHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ShareContactReceivedHolder) convertView.getTag();
                }
                break;
            case 8:
                if (convertView == null) {
                    holder = new ShareVideoSendHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ShareVideoSendHolder) convertView.getTag();
                }
                break;
            case 9:
                if (convertView == null) {
                    holder = new ShareVideoReceivedHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ShareVideoReceivedHolder) convertView.getTag();
                }
                break;
            case 10:
                if (convertView == null) {
                    holder = new VoiceStickerSendHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (VoiceStickerSendHolder) convertView.getTag();
                }
                break;
            case 11:
                if (convertView == null) {
                    holder = new StickerHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (StickerHolder) convertView.getTag();
                }
                break;
            case 12:
                if (convertView == null) {
                    holder = new NotifyMessageHolder(app, actionListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (NotifyMessageHolder) convertView.getTag();
                }
                break;
            case 42:
                if (convertView == null) {
                    holder = new PollHolder(app, actionListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (PollHolder) convertView.getTag();
                }
                break;
            case 13:
                if (convertView == null) {
                    holder = new SuggestShareMusicHolder(app, itemListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (SuggestShareMusicHolder) convertView.getTag();
                }
                break;
            case 14:
                if (convertView == null) {
                    holder = new MusicInviteSendHolder(app, itemListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (MusicInviteSendHolder) convertView.getTag();
                }
                break;
            case 15:
                if (convertView == null) {
                    holder = new InviteMusicHolder(app, itemListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (InviteMusicHolder) convertView.getTag();
                }
                break;
            case 16:
                if (convertView == null) {
                    holder = new ShareMusicSendHolder(app, itemListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ShareMusicSendHolder) convertView.getTag();
                }
                break;
            case 17:
                if (convertView == null) {
                    holder = new MusicShareHolder(app, itemListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (MusicShareHolder) convertView.getTag();
                }
                break;
            case 18:
                if (convertView == null) {
                    holder = new ShareLocationReceivedHolder(app, itemListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ShareLocationReceivedHolder) convertView.getTag();
                }

                break;
            case 19:
                if (convertView == null) {
                    holder = new ShareLocationSendHolder(app, itemListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ShareLocationSendHolder) convertView.getTag();
                }
                break;
            case 20:
                if (convertView == null) {
                    holder = new GreetingStickerReceivedHolder(app, itemListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (GreetingStickerReceivedHolder) convertView.getTag();
                }
                break;
            case 21:
                if (convertView == null) {
                    holder = new TextSendHolder(app, actionListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (TextSendHolder) convertView.getTag();
                }
                break;
            case 22:
                if (convertView == null) {
                    holder = new ReceivedTextHolder(app, actionListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ReceivedTextHolder) convertView.getTag();
                }
                break;
            case 23:
                if (convertView == null) {
                    holder = new TransferMoneySendHolder(app, actionListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (TransferMoneySendHolder) convertView.getTag();
                }
                break;
            case 24:
                if (convertView == null) {
                    holder = new TransferMoneyReceivedHolder(app, actionListener, false);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (TransferMoneyReceivedHolder) convertView.getTag();
                }
                break;
            case 25:
                if (convertView == null) {
                    holder = new SearchRankHolder(app, itemListener, actionListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (SearchRankHolder) convertView.getTag();
                }
                break;
            case 26:
                if (convertView == null) {
                    holder = new SearchRankSendHolder(app, itemListener, actionListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (SearchRankSendHolder) convertView.getTag();
                }
                break;
            case 27:
                if (convertView == null) {
                    holder = new InviteMusicReceivedHolder(app, itemListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (InviteMusicReceivedHolder) convertView.getTag();
                }
                break;
            case 28:
                if (convertView == null) {
                    holder = new DeepLinkReceivedHolder(app, itemListener, actionListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (DeepLinkReceivedHolder) convertView.getTag();
                }
                break;
            case 29:
                if (convertView == null) {
                    holder = new FileFullReceivedHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (FileFullReceivedHolder) convertView.getTag();
                }
                break;
            case 30:
                if (convertView == null) {
                    holder = new AdvertiseHolder(app, itemListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (AdvertiseHolder) convertView.getTag();
                }
                break;
            case 31:
                if (convertView == null) {
                    holder = new CallSendHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (CallSendHolder) convertView.getTag();
                }
                break;
            case 32:
                if (convertView == null) {
                    holder = new CallReceivedHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (CallReceivedHolder) convertView.getTag();
                }
                break;
            case 33:
                if (convertView == null) {
                    holder = new WatchVideoSendHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (WatchVideoSendHolder) convertView.getTag();
                }
                break;
            case 34:
                if (convertView == null) {
                    holder = new WatchVideoHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (WatchVideoHolder) convertView.getTag();
                }
                break;
            case 35:
                if (convertView == null) {
                    holder = new BankPlusSendHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (BankPlusSendHolder) convertView.getTag();
                }
                break;
            case 36:
                if (convertView == null) {
                    holder = new BankPlusReceivedHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (BankPlusReceivedHolder) convertView.getTag();
                }
                break;
            case 37: // file
                if (convertView == null) {
                    holder = new FileSendHolder(app, actionListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (FileSendHolder) convertView.getTag();
                }
                break;
            case 38: // file
                if (convertView == null) {
                    holder = new FileReceivedHolder(app, actionListener, room);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (FileReceivedHolder) convertView.getTag();
                }
                break;
            case 41:
                if (convertView == null) {
                    holder = new SuggestVoiceStickerHolder(app, itemListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (SuggestVoiceStickerHolder) convertView.getTag();
                }
                break;
            case 39:
                if (convertView == null) {
                    holder = new LixiReceivedHolder(app, itemListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (LixiReceivedHolder) convertView.getTag();
                }
                break;
            case 40:
                if (convertView == null) {
                    holder = new LixiBannerHolder(app, itemListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (LixiBannerHolder) convertView.getTag();
                }
                break;
            case 2:
                if (convertView == null) {
                    holder = new VoicemailSendHolder(app);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (VoicemailSendHolder) convertView.getTag();
                }
                break;
            case 0:
                if (convertView == null) {
                    holder = new TextSendHolder(app, actionListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (TextSendHolder) convertView.getTag();
                }
                // Set on every bind, reused holders included; only types 0 and 1 get the tag click
                // listener.
                holder.setTagClickListener(tagClickListener);
                break;
            case 1:
                if (convertView == null) {
                    holder = new ReceivedTextHolder(app, actionListener);
                    holder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ReceivedTextHolder) convertView.getTag();
                }
                holder.setTagClickListener(tagClickListener);
                break;
            default:
                // Every number getItemViewType returns has a case above, so this is reached only
                // if a new number is returned there without a matching case here.
                throw new IllegalArgumentException("" + viewType);
        }
        // These three values are applied to new and recycled holders alike, so changes to
        // roomType, itemListener or selectionMode reach visible rows after the next refresh.
        holder.setThreadType(roomType);
        holder.setFeedItemListener(itemListener);
        holder.setSelectionMode(selectionMode);
        //calculate position of item
        if (position <= 0) {
            //position = 0
            holder.setCloseToPrevious(false);
            // The first row has no previous message, so it is never drawn close to one and always
            // shows the avatar.
            holder.setShowAvatar(true);
            // On the first row the label depends only on this message's own new flag.
            if (message.isNewMessage()) {
                hasPendingUpdate = true;
                holder.setShowNewMessageLabel(true);
            } else {
                holder.setShowNewMessageLabel(false);
            }
        } else {
            //lay tin nhan truoc do
            ChatMessage2 beforeMessage = messages.get(position - 1);
            // Times are compared in both directions. Example: the previous message at 0 and this
            // one at 1,000,000 gives a diff of 1,000,000, inside the window, so the row is drawn
            // close; a diff of -2,000,000 falls outside it.
            long diff = message.getTime()
                    - beforeMessage.getTime();

            // within 30 minutes of the previous message
            if (diff > -1800000L &&
                    diff < 1800000L) {
                holder.setCloseToPrevious(true);
            } else {
                holder.setCloseToPrevious(false);
            }
            // The avatar always shows when a regular message is followed by a non-regular one, as
            // judged by ThreadDetailAdapter.isRegularType. Otherwise it is hidden only for
            // consecutive messages from the same sender, and only when the holder allows hiding.
            if (com.jalrolix.mocha.adapter.chat.ThreadDetailAdapter.isRegularType(beforeMessage.getMessageType())
                    && !com.jalrolix.mocha.adapter.chat.ThreadDetailAdapter.isRegularType(message.getMessageType())) {
                holder.setShowAvatar(true);
            } else if (message.getSender().equals(beforeMessage.getSender())) {
                if (holder.canHideAvatar()) {
                    // With an empty sender, sender names decide instead. A null name, or the same
                    // name as the previous message, hides the avatar; a different name shows it.
                    if (TextUtils.isEmpty(message.getSender())) {
                        if (message.getSenderName() == null
                                || message.getSenderName().equals(beforeMessage.getSenderName())) {
                            holder.setShowAvatar(false);
                        } else {
                            holder.setShowAvatar(true);
                        }
                    } else {
                        holder.setShowAvatar(false);
                    }
                } else {
                    //hien thi avatar
                    holder.setShowAvatar(true);
                }
            } else {
                holder.setShowAvatar(true);
            }

            // The label appears only where an old message is followed by a new one. Example: new
            // flags [false, false, true, true] put it on index 2 only, so a run of new messages
            // gets a single label.
            if (!beforeMessage.isNewMessage() && message.isNewMessage()) {
                holder.setShowNewMessageLabel(true);
                hasPendingUpdate = true;
            } else {
                holder.setShowNewMessageLabel(false);
            }
        }
        // A row ends its group when it is the final message or when the next message has a
        // different sender; the next row's type is not considered here.
        if (position == messages.size() - 1) {
            holder.setLastInGroup(true);
        } else {
            ChatMessage2 nextMessage = messages.get(position + 1);
            if (message.getSender().equals(nextMessage.getSender())) {
                holder.setLastInGroup(false);
            } else {
                holder.setLastInGroup(true);
            }
        }

        // Uses the index cached by notifyDataSetChanged, so it is stale between setMessages and
        // the next refresh.
        if (position == lastOtherIndex) {
            holder.setLastReceived(true);
        } else {
            holder.setLastReceived(false);
        }

        // Binding happens last, after every flag above is set on the holder for this row.
        holder.setMessage(message);
        return holder.getConvertView();
    }

    /**
     * lastOtherIndex is recomputed before the base call so that the rows redrawn for this refresh
     * see the new value.
     */
    @Override
    public void notifyDataSetChanged() {
        Logger.log(TAG, "notifyDataSetChanged");
        lastOtherIndex = findLastOtherMessageIndex();
        super.notifyDataSetChanged();
    }

    /**
     * Clears the selected flag on every message and refreshes the list, but only once
     * hasPendingUpdate has been set by a new-message label; otherwise the call does nothing.
     */
    public void deselectAll() {
        if (hasPendingUpdate) {
            for (ChatMessage2 message : messages) {
                message.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }
}
