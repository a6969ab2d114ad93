/*
 * Renders a received chat message made of text plus up to two action buttons, in one of three
 * layouts chosen by message type: deep link, app-update prompt, or a fallback lucky-wheel layout
 * for any other type. createView must run first; it inflates the layout and caches the child
 * views. bindData then stores the message, sizes and fills the text, picks one of the three bind
 * methods, and finally attaches click listeners. Those listeners read the stored message when
 * clicked and pass a link string to the feed listener; deep-link clicks are also logged through
 * the config service. The externally set buttonsHidden flag is only read during binding.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.listener.FeedItemListener;
import app.media.model.message.MessageConstants;
import api.callback.ConfigService;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.ui.EmoTextViewListChat;

public class DeepLinkReceivedHolder extends BaseMessageHolder
{
    private ChatMessage2 message;
    private EmoTextViewListChat contentView;
    private Button leftButton;
    private Button rightButton;
    /**
     * Read only inside the bind methods, so a change made after bindData shows up on the next
     * bind. It can be set directly or through setButtonsHidden.
     */
    public boolean buttonsHidden = false;
    private android.widget.LinearLayout buttonLayout;
    /**
     * Rebuilt on every bindData and handed to the content view; it reads the holder's message
     * field when it fires, not a copy taken at bind time.
     */
    private View.OnLongClickListener longClickListener;
    
    private ApplicationController controller;
    /**
     * Stays null when the sendMode constructor is used; it is passed unchanged to
     * contentView.setEmoticon.
     */
    private app.listener.StatusChangedListener callback;
    
    /**
     * initHolder runs before the controller and listener are stored; compact keeps its default
     * value with this constructor.
     */
    public DeepLinkReceivedHolder(ApplicationController controller, FeedItemListener feedListener, app.listener.StatusChangedListener callback) {
        super();
        this.initHolder(controller);
        this.controller = controller;
        this.setListener(feedListener);
        this.callback = callback;
    }
    
    @Override
    public void createView(ViewGroup parent, View convertView, int type, LayoutInflater layoutInflater) {
        app.util.Logger.info("ReceivedDeepLinkHolder", "initHolder");
        convertView = layoutInflater.inflate(R.layout.holder_deep_link_received, parent, false);
        this.setRootView(convertView);
        this.buttonLayout = convertView.findViewById(R.id.btn_deep_link_layout);
        this.leftButton = (Button) convertView.findViewById(R.id.btn_deep_link_left);
        this.rightButton = (Button) convertView.findViewById(R.id.btn_deep_link_right);
        this.contentView = (EmoTextViewListChat) convertView.findViewById(R.id.message_text_content);
        convertView.setTag(this);
        this.setItemView(convertView);
    }
    
    /**
     * Visibility is set explicitly in every branch because the views are reused across messages.
     * The message's showButtons flag is only ever cleared here, never set. Examples: left "Play"
     * with right "" shows the row with only the left button; left "Play" with right "Open" shows
     * both; left "" with right "Open" hides the whole row.
     */
    private void bindTextButtons() {
        boolean hasLeftText = !TextUtils.isEmpty(message.getLeftText());
        boolean hasRightText = !TextUtils.isEmpty(message.getRightText());
        
        if (!hasLeftText && !hasRightText) {
            message.setShowButtons(false);
        }
        
        // An empty left text hides the entire row, even when right text exists, and this branch
        // ignores buttonsHidden.
        if (TextUtils.isEmpty(message.getLeftText())) {
            buttonLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(message.getRightText())) {
            buttonLayout.setVisibility(buttonsHidden ? View.GONE : View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            leftButton.setText(message.getLeftText());
        } else {
            buttonLayout.setVisibility(!buttonsHidden ? View.VISIBLE : View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setText(message.getLeftText());
            rightButton.setText(message.getRightText());
            
        }
    }
    
    /**
     * The left label is always the play string. The right button appears only when the message
     * status is 0; the content text keeps whatever setEmoticon put there.
     */
    private void bindLuckyWheel() {
        buttonLayout.setVisibility(!buttonsHidden ? View.VISIBLE : View.GONE);
        leftButton.setText(getContext().getResources().getString(R.string.lucky_wheel_play));
        
        if (message.getStatus() == 0) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(getContext().getResources().getString(R.string.lucky_wheel_sos));
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Runs after setEmoticon in bindData, so the fixed update string replaces the message content
     * in the text view.
     */
    private void bindUpdateApp() {
        buttonLayout.setVisibility(!buttonsHidden ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(View.GONE);
        leftButton.setText(context.getResources().getString(R.string.update));
        contentView.setText(context.getResources().getString(R.string.message_content_update_app));
    }
    
    /**
     * Listeners are replaced on every bind. The left button sends the message's left link for
     * deep_link, a fixed update URI for update_app, and the lucky-wheel link string for any other
     * type. The right button sends the right link for deep_link and calls onItemFavorited for any
     * other type. Only the two deep-link paths call logButtonClick.
     */
    private void setupClickListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getMessageType() == MessageConstants.MessageType.deep_link) {
                    getFeedListener().onCommentEdited(message, message.getLeftLink());
                    controller.getConfigService().logButtonClick(message.getLeftLink(),ConfigService.ButtonType.BUTTON_DEEPLINK_CHAT,null);
                } else if (message.getMessageType() == MessageConstants.MessageType.update_app) {
                    getFeedListener().onCommentEdited(message, "mocha://update");
                
                } else {
                    getFeedListener().onCommentEdited(message, getContext().getResources().getString(R.string.deep_link_lucky_wheel));
                }
            }
        });
        
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getMessageType() == MessageConstants.MessageType.deep_link) {
                    getFeedListener().onCommentEdited(message, message.getRightLink());
                    controller.getConfigService().logButtonClick(message.getRightLink(), ConfigService.ButtonType.BUTTON_DEEPLINK_CHAT,null);
                } else {
                    getFeedListener().onItemFavorited(message);
                }
            }
        });
    }
    
    public void setButtonsHidden(boolean hidden) {
        this.buttonsHidden = hidden;
    }
    
    @Override
    public void bindData(Object item) {
        app.util.Logger.info("ReceivedDeepLinkHolder", "setElemnts");
        // The item must be a ChatMessage2, or the cast throws ClassCastException.
        message = (ChatMessage2) item;
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The preview is skipped when no feed listener is set. Returning false leaves the
                // long press unconsumed.
                if (getFeedListener() != null)
                    getFeedListener().onItemPreviewed(message);
                return false;
            }
        };
        bindCommon(item);
        
        // The content text uses size level 5 and both buttons use level 4, applied as raw pixels.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.jalrolix.mocha.helper.MessageHelper.getTextSizeForLevel(context, 5));
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.jalrolix.mocha.helper.MessageHelper.getTextSizeForLevel(context, 4));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.jalrolix.mocha.helper.MessageHelper.getTextSizeForLevel(context, 4));
        
        contentView.setEmoticon(message.getContent(),
                message.getId(),
                callback,
                longClickListener,
                message
        );
        
        // Any type other than deep_link or update_app falls through to the lucky-wheel layout.
        if (message.getMessageType() == MessageConstants.MessageType.deep_link) {
            bindTextButtons();
        } else if (message.getMessageType() == MessageConstants.MessageType.update_app) {
            bindUpdateApp();
        } else {
            bindLuckyWheel();
        }
        
        // Runs last, after the layout mode is chosen; the listeners still branch on the message
        // type themselves when clicked.
        setupClickListeners();
    }
    
    /**
     * With this constructor, callback stays null.
     */
    public DeepLinkReceivedHolder(ApplicationController controller, FeedItemListener feedListener, boolean sendMode) {
        super();
        this.initHolder(controller);
        this.controller = controller;
        // sendMode is stored in the inherited compact flag.
        this.compact = sendMode;
        this.setListener(feedListener);
    }
    
}
