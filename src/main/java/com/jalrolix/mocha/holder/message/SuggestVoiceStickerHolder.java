/*
 * Binds a suggestion row for a chat thread: the thread's avatar, a cover image from the message
 * thumbnail, a row of up to three sticker shortcuts, and the message text. bindData stores the
 * message and calls bindThreadAndStickers, which looks up the thread by the message's thread id
 * and stops early when no thread is found. Sticker taps are forwarded to the listener given in the
 * constructor. inflateView must run first, since it finds every view through findViews.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import app.chat.AvatarManager;
import app.listener.FeedItemListener;
import app.util.Logger;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.helper.image.ImageLoader;

import java.util.List;

public class SuggestVoiceStickerHolder extends BaseMessageHolder {
    /**
     * Short log tag for errors from this holder.
     */
    private static final String TAG = "u";
    private ApplicationController app;
    private int avatarSize;
    private CircleImageView threadAvatar;
    private AspectImageView coverImage;
    private TextView avatarText;
    private EllipsisTextView contentText;
    /**
     * Avatar helper taken from the application's cache manager.
     */
    private AvatarManager imageLoader;
    private View stickerLayout, stickerLayout1, stickerLayout2, stickerLayout3;
    private ImageView stickerImage1, stickerImage2, stickerImage3;
    private ChatMessage2 message;

    public SuggestVoiceStickerHolder(ApplicationController app, FeedItemListener listener) {
        this.app = app;
        app.getResources();
        imageLoader = app.getCacheManager();
        setContext(app);
        setListener(listener);
        // Pixel size passed to every avatar call below.
        avatarSize = (int) app.getResources().getDimension(R.dimen.avatar_small_size);
    }

    private void onBindEnd() {
    }

    /**
     * Everything below depends on the thread. When the id matches no thread, the avatar, cover,
     * stickers and text are all left as they were.
     */
    private void bindThreadAndStickers() {
        ThreadModel threadModel = app.getThreadManager().findThreadById(message.getThreadId());
        if (threadModel == null) {
            return;
        }

        // Avatar choice: a phone number on the message goes straight to a jid-based avatar.
        // Otherwise the thread display name is looked up as a contact phone, then a stranger
        // thread with extra profile info gets a suggestion avatar, and every remaining case gets a
        // basic unknown-number avatar.
        if (!TextUtils.isEmpty(message.getPhoneNumber())) {
            imageLoader.setAvatarByJid(threadAvatar, avatarText, message.getPhoneNumber(), threadModel.getDisplayName(), threadModel.getThreadName(), avatarSize);
        } else {
            Contact existContact = app.getContactBusiness().getExistContactByPhone(threadModel.getDisplayName());
            if (existContact != null) {
                imageLoader.setRoomAvatar(threadAvatar, avatarText, existContact, avatarSize);
            } else {
                ContactEntity detailProfile = threadModel.getExtraInfo();
                if (threadModel.isStranger()) {
                    if (detailProfile != null) {
                        imageLoader.setSuggestionAvatar(threadAvatar, avatarText, detailProfile, detailProfile.getAvatarUrl(), null, null, avatarSize);
                    } else {
                        imageLoader.setUnknownNumberAvatarBasic(threadAvatar, avatarText, threadModel.getDisplayName(), avatarSize);
                    }
                } else {
                    imageLoader.setUnknownNumberAvatarBasic(threadAvatar, avatarText, threadModel.getDisplayName(), avatarSize);
                }
            }
        }
        //cover image
        ImageLoader.getInstance(app).displayMediaContent(coverImage, message.getThumbnail());

        //stickers
        if (message.getStickers() == null) {
            // Stickers are parsed only when the message has none yet, and are then reused from the
            // message on later binds.
            message.parseStickers();
        }
        List<StickerItem> list = message.getStickers();
        // A missing or empty list hides the whole row. One to three stickers show that many slots
        // and hide the rest, e.g. two stickers fill slots 1 and 2 and hide slot 3.
        if (list == null || list.isEmpty()) {
            stickerLayout.setVisibility(View.GONE);
        } else {
            stickerLayout.setVisibility(View.VISIBLE);
            if (list.size() == 1) {
                stickerLayout1.setVisibility(View.VISIBLE);
                stickerLayout2.setVisibility(View.GONE);
                stickerLayout3.setVisibility(View.GONE);
                bindStickerItem(stickerLayout1, stickerImage1, list.get(0));
            } else if (list.size() == 2) {
                stickerLayout1.setVisibility(View.VISIBLE);
                stickerLayout2.setVisibility(View.VISIBLE);
                stickerLayout3.setVisibility(View.GONE);
                bindStickerItem(stickerLayout1, stickerImage1, list.get(0));
                bindStickerItem(stickerLayout2, stickerImage2, list.get(1));
            } else if (list.size() == 3) {
                stickerLayout1.setVisibility(View.VISIBLE);
                stickerLayout2.setVisibility(View.VISIBLE);
                stickerLayout3.setVisibility(View.VISIBLE);
                bindStickerItem(stickerLayout1, stickerImage1, list.get(0));
                bindStickerItem(stickerLayout2, stickerImage2, list.get(1));
                bindStickerItem(stickerLayout3, stickerImage3, list.get(2));
            } else {
                // There are only three slots, so a longer list hides the row and logs the size as
                // an error.
                stickerLayout.setVisibility(View.GONE);
                Logger.error(TAG, "size > 3");
            }

        }

        // The content's hash code is passed as the id with the text, so messages with equal
        // content get the same id.
        contentText.setEmoticon(app, message.getContent(), message.getContent().hashCode(), message.getContent());

    }

    /**
     * Looks up every view of the inflated layout; this must run before any bind.
     */
    private void findViews(View convertView) {
        coverImage = (AspectImageView) convertView.findViewById(R.id.img_cover);
        threadAvatar = (CircleImageView) convertView.findViewById(R.id.thread_avatar);
        avatarText = (TextView) convertView.findViewById(R.id.contact_avatar_text);
        contentText = (EllipsisTextView) convertView.findViewById(R.id.tvw_content);
        stickerLayout = convertView.findViewById(R.id.layout_send_sticker);
        stickerLayout1 = convertView.findViewById(R.id.layout_sticker_1);
        stickerLayout2 = convertView.findViewById(R.id.layout_sticker_2);
        stickerLayout3 = convertView.findViewById(R.id.layout_sticker_3);
        stickerImage1 = (ImageView) convertView.findViewById(R.id.img_sticker_item_1);
        stickerImage2 = (ImageView) convertView.findViewById(R.id.img_sticker_item_2);
        stickerImage3 = (ImageView) convertView.findViewById(R.id.img_sticker_item_3);
    }

    /**
     * Loads the sticker as a GIF from its image path and forwards that sticker to the listener
     * when its slot is tapped. The parameter is final so the click keeps the sticker from this
     * bind.
     */
    private void bindStickerItem(View stickerLayout, ImageView stickerImage, final StickerItem sticker) {
        ImageLoader.getInstance(context).displayGifSticker(stickerImage, sticker.getImagePath());
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onVideoOpened(sticker);
            }
        });
    }

    @Override
    public void inflateView(ViewGroup parent, View convertView, int viewType, LayoutInflater layoutInflater) {
        // A new row is inflated on each call; convertView is not reused.
        View view = layoutInflater.inflate(R.layout.holder_suggest_voice_sticker, parent, false);
        findViews(view);
        view.setTag(this);
        attachHolder(view);
    }

    @Override
    public void bindData(Object item) {
        message = (ChatMessage2) item;
        bindThreadAndStickers();
        onBindEnd();
    }
}
