/*
 * Binds a received chat text message into a list row, choosing between placeholder text for
 * restored or encrypted messages, emoticon or tagged text, a GIF image loaded from the content,
 * and an optional link preview card. bindData drives everything: it caches the message in a field,
 * resets text sizes and the preview, then branches on message type, encryption and direction.
 * bindLinkPreview and setActionListeners read that same cached message. inflateView must run
 * before bindData because it looks up every view the binding touches, and compact (history) mode
 * skips the link preview.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listener.FeedItemListener;
import app.listener.StatusChangedListener;
import app.media.model.message.MessageConstants;
import app.util.Logger;

import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.textview.EmoTagTextViewListChat;

public class ReceivedTextHolder extends BaseMessageHolder {
    private ChatMessage2 message;
    private EmoTagTextViewListChat messageText;
    private ImageView contentImage;
    private StatusChangedListener listener;
    private ApplicationController controller;
    private View previewLayout;
    private TextView previewTitle, previewDesc, previewSite;
    private AspectImageView previewImage;
    /**
     * Pixel width taken from the send-gift button dimension and reused as the link preview image
     * width.
     */
    private int buttonWidth;
    /**
     * Preview image height, derived from buttonWidth at a 1.77 ratio.
     */
    private int imageHeight;
    private LinearLayout actionLayout;
    private RoundTextView saveContactButton;
    private RoundTextView chatButton;
    private RoundTextView syncButton;

    /**
     * The context must be the ApplicationController instance, since it is cast to that type; any
     * other Context throws ClassCastException here. showingHistory becomes compact, which turns
     * off the link preview.
     */
    public ReceivedTextHolder(Context context, StatusChangedListener listener, boolean showingHistory) {
        this.compact = showingHistory;
        this.listener = listener;
        setContext(context);
        this.controller = (ApplicationController) context;
        buttonWidth = controller.getResources().getDimensionPixelOffset(R.dimen.width_button_send_gift);
        // Rounds the width divided by 1.77, e.g. a 354 px width gives a 200 px height.
        imageHeight = Math.round(buttonWidth / 1.77f);
    }
    /**
     * Same setup as the other constructor, but compact is left at whatever value the base holder
     * holds.
     */
    public ReceivedTextHolder(Context context, StatusChangedListener listener) {
        this.listener = listener;
        setContext(context);
        this.controller = (ApplicationController) context;
        buttonWidth = controller.getResources().getDimensionPixelOffset(R.dimen.width_button_send_gift);
        imageHeight = Math.round(buttonWidth / 1.77f);
    }

    /**
     * Wires the three action buttons so each reports the message with its own sync action. Each
     * click reads the message field when it fires, so it sends the message bound most recently,
     * and a click does nothing while no listener is set.
     */
    private void setActionListeners() {
        saveContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null)
                    getListener().onMediaRequested(message, MessageConstants.ChatSyncAction.saveContact);
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null)
                    getListener().onMediaRequested(message, MessageConstants.ChatSyncAction.createChat);
            }
        });
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null)
                    getListener().onMediaRequested(message, MessageConstants.ChatSyncAction.syncChat);
            }
        });
    }

    /**
     * Reads link metadata stored as JSON in the message's file path and fills the preview card.
     * The caller must already have hidden the card, because a missing, unparsable or image-less
     * JSON leaves it hidden rather than resetting it.
     */
    private void bindLinkPreview(final FeedItemListener feedListener) {
        if (compact) return;

        // No stored metadata yet, so the message is handed to MessageHelper to fetch it; the card
        // stays hidden on this bind.
        if (TextUtils.isEmpty(message.getFilePath())) {
            MessageHelper.fetchUrlMetaData(message, controller);

        } else {
            Logger.debug("ReceivedTextHolder", "filepath: " + message.getFilePath());
            FeedContent feed = null;
            // Any parse failure is printed and leaves feed null, so no preview is shown.
            try {
                feed = new Gson().fromJson(message.getFilePath(), FeedContent.class);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (feed != null) {
                // The card is shown only when there is an image URL; title, description and site
                // are then each shown or hidden according to whether their own text is empty.
                if (TextUtils.isEmpty(feed.getImageUrl())) {
                    previewLayout.setVisibility(View.GONE);
                } else {
                    previewLayout.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(controller).displayMediaBackground(previewImage,
                            feed.getImageUrl(), buttonWidth, imageHeight);

                    if (!TextUtils.isEmpty(feed.getItemName())) {
                        previewTitle.setVisibility(View.VISIBLE);
                        previewTitle.setText(feed.getItemName());
                    } else {
                        previewTitle.setVisibility(View.GONE);
                    }
                    if (! TextUtils.isEmpty(feed.getDescription())) {
                        previewDesc.setVisibility(View.VISIBLE);
                        previewDesc.setText(feed.getDescription());
                    } else {
                        previewDesc.setVisibility(View.GONE);
                    }
                    if (! TextUtils.isEmpty(feed.getSite())) {
                        previewSite.setVisibility(View.VISIBLE);
                        previewSite.setText(feed.getSite());
                    } else {
                        previewSite.setVisibility(View.GONE);
                    }

                    // Captured in a final local so the click sends the URL parsed on this bind.
                    final String url = feed.getUrl();
                    previewLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (feedListener != null) feedListener.onTextChanged2(message, url);
                        }
                    });
                }
            }
        }
    }

    /**
     * Inflates a new row on every call rather than reusing convertView, looks up every child view,
     * and tags the root with this holder.
     */
    @Override
    public void inflateView(ViewGroup parent, View convertView, int viewType, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.holder_text_received, parent, false);
        initViews(view);
        messageText = (EmoTagTextViewListChat) view.findViewById(R.id.message_text_content);
        contentImage = (ImageView) view.findViewById(R.id.message_detail_file_item_content);
        previewLayout = view.findViewById(R.id.view_preview_url);
        previewTitle = (TextView) view.findViewById(R.id.tvw_title_preview_url);
        previewDesc = (TextView) view.findViewById(R.id.tvw_desc_preview_url);
        previewSite = (TextView) view.findViewById(R.id.tvw_site_preview_url);
        previewImage = (AspectImageView) view.findViewById(R.id.img_thumb_preview_url);
        actionLayout = (LinearLayout) view.findViewById(R.id.llActionChangeNumber);
        chatButton = view.findViewById(R.id.btnChatNew);
        saveContactButton = view.findViewById(R.id.btnSaveContact);
        syncButton = view.findViewById(R.id.btnSync);
        view.setTag(this);
        attachHolder(view);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void bindData(Object item) {
        // The cast throws for any item that is not a ChatMessage2.
        message = (ChatMessage2) item;
        bindBaseData(item);
        // Text sizes are reapplied on every bind through size levels: 5 for the body, 4 for the
        // preview title, 3 for the description and the site.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 5));
        previewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 4));
        previewDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 3));
        previewSite.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 3));
        // Hidden on every bind so a recycled row does not keep an earlier preview; only
        // bindLinkPreview can show it again.
        previewLayout.setVisibility(View.GONE);
        final FeedItemListener feedListener = getListener();
        // A long press reports the message for preview and returns false, so the press is not
        // consumed and other handlers still receive it.
        View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (feedListener != null)
                    feedListener.onItemPreviewed(message);
                return false;
            }
        };

        // Restored messages are checked before encryption, so a restored message that is also
        // encrypted shows the restored text.
        if (message.getMessageType() == MessageConstants.MessageType.restore) {
            messageText.setNormalText(getContext().getResources().getString(R.string.message_restored), listener, mLongClickListener);
            messageText.setTextColor(ContextCompat.getColor(context, R.color.text_message_time));
        } else if ("encrypt".equals(message.getEncryptType())) {
            messageText.setNormalText(getContext().getResources().getString(R.string.encrypt_message), listener, mLongClickListener);
            messageText.setTextColor(ContextCompat.getColor(context, R.color.text_message_time));
        } else {
            // Text is drawn when the message was sent, is not a GIF, or media is
            // unsupported. Only a GIF with media support is loaded as an image from the content
            // URI. Flagged non-empty alternative text replaces the content and skips tags and the
            // link preview.
            messageText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_received));
            // check gifSticker message
            if (message.getDirection() == MessageConstants.MessageDirection.send || !message.isGifImage() || !isMediaSupported()) {
                // Alternative text wins only when it is flagged and non-empty. Otherwise the
                // content is drawn, with tags when the tag list has entries, and then the link
                // preview is tried.
                if (message.isShowAlternativeText() && !TextUtils.isEmpty(message.getAlternativeText())) {
                    messageText.setVisibility(View.VISIBLE);
                    contentImage.setVisibility(View.GONE);
                    messageText.setEmoticon(message.getAlternativeText(), message.getId(), listener, mLongClickListener, message);
                } else {
                    messageText.setVisibility(View.VISIBLE);
                    contentImage.setVisibility(View.GONE);
                    if (message.getTagList() != null && !message.getTagList().isEmpty()) {
                        messageText.setEmoticonWithTag(controller, message.getContent(), message.getId(),
                                message, message.getTagList(), onClickTag, listener, mLongClickListener);
                    } else {
                        messageText.setEmoticon(message.getContent(), message.getId(), listener, mLongClickListener, message);
                    }
                    bindLinkPreview(feedListener);
                }
            } else {
                // GIF branch: the text view is hidden and the content string is passed to the
                // image loader as a URI.
                messageText.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context).displayUriImage(contentImage, message.getContent());
            }
        }

        if (compact) {
            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedListener != null)
                        feedListener.onItemSwiped(message);
                }
            });
        }
        // In both compact and full mode, a tap on the text reports the message as swiped to the
        // listener captured at bind time.
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedListener != null)
                    feedListener.onItemSwiped(message);
            }
        });

        // The action row appears only for plain text messages with a non-empty thumbnail, and its
        // button listeners are wired only in that case.
        if (message.getMessageType() == MessageConstants.MessageType.text && !TextUtils.isEmpty(message.getThumbnail())) {
            actionLayout.setVisibility(View.VISIBLE);
            setActionListeners();
        } else {
            actionLayout.setVisibility(View.GONE);
        }
    }
}
