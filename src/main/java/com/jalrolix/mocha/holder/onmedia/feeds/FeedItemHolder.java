/*
 * Binds one OnMedia feed card built from a FeedModelOnMedia: title, description, a background
 * image sized from the screen, like/comment/share counts, a button row chosen by item subtype and
 * a line naming the user behind the feed. The constructor looks up every child view once and
 * caches the current user's name and msisdn. bind stores the model in feedModel3 and then calls
 * bindCounters, bindDeeplink and bindUserState, which all read that field. Clicks go to the
 * listener from getFeedActionListener with feedModel3 as it stands at tap time, so bind must run
 * before any button is pressed.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import app.chat.ContactManager;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import app.util.ListUtils;
import app.util.Logger;

public class FeedItemHolder extends FeedItemViewHolder {
    private static final String TAG = "y";

    /**
     * Read once in the constructor from the account's current user; isCurrentUser compares against
     * currentMsisdn, and bindUserState shows currentUserName for the user's own feeds.
     */
    private String currentMsisdn, currentUserName;
    private Resources resources;
    private ApplicationController controller;
    /**
     * imageWidth and imageHeight are the target size passed to displayMediaBackground;
     * maxNameLength is the cap handed to TextHelper.truncateName.
     */
    private int imageWidth, imageHeight, maxNameLength;
    private View rootView;
    /**
     * Model from the most recent bind. The click listeners read this field when tapped rather than
     * holding a copy, and bindDeeplink, bindUserState and setUserActionText dereference it without
     * a null check.
     */
    private FeedModelOnMedia feedModel3;
    private ContactManager contactManager;
    private UserInfo2 currentUser;

    private View shareFbLayout;
    private View luckyWheelLayout;

    private AspectImageView backgroundImage;
    private TextView titleView;
    private TextView descView;
    private TextView likeCountView;
    private ImageView likeIcon;
    private TextView commentCountView;
    private TextView shareCountView;
    private View likeLayout;
    private View shareLayout;
    private View commentLayout;
    private View dividerView;

    private View normalButtonLayout;
    private View deeplinkLayout;
    private TextView leftDeeplinkButton;
    private TextView rightDeeplinkButton;

    private View userStateLayout;
    private TextView userStateText;
    private TextView userStateAction;

    public FeedItemHolder(View view, ApplicationController application) {
        super(view, application);

        this.rootView = view;
        this.controller = application;
        resources = application.getResources();
        contactManager = application.getContactBusiness();
        currentUser = application.getAccountBusinessSafe().getCurrentUser();
        currentUserName = currentUser.getName();
        currentMsisdn = currentUser.getMsisdn();
        maxNameLength = resources.getInteger(R.integer.max_length_name_onmedia);

        // Width is the screen's short side, rounded and capped at 720 px: a 1080 px short side
        // gives 720, while a 480 px one stays 480.
        imageWidth = Math.round(application.getScreenShortSide());
        if (imageWidth > 720) {
            imageWidth = 720;
        }

        // Height keeps a fixed 6.15:1 ratio to the width, e.g. 720 / 6.15 ≈ 117.07, rounded to
        // 117; a width of 480 gives 78.
        imageHeight = Math.round(imageWidth / 6.15f);

        shareFbLayout = view.findViewById(R.id.layout_share_fb);
        luckyWheelLayout = view.findViewById(R.id.layout_go_to_lucky_wheel);
        backgroundImage = (AspectImageView) view.findViewById(R.id.img_background_feed);
        titleView = (TextView) view.findViewById(R.id.title_horoscope);
        descView = (TextView) view.findViewById(R.id.desc_horo);
        likeCountView = (TextView) view.findViewById(R.id.tvw_number_like);
        likeIcon = (ImageView) view.findViewById(R.id.img_like_feed);
        commentCountView = (TextView) view.findViewById(R.id.tvw_number_comment);
        shareCountView = (TextView) view.findViewById(R.id.tvw_number_share);
        likeLayout = view.findViewById(R.id.layout_like);
        shareLayout = view.findViewById(R.id.layout_share);
        commentLayout = view.findViewById(R.id.layout_comment);

        normalButtonLayout = view.findViewById(R.id.layout_button_normal);
        deeplinkLayout = view.findViewById(R.id.layout_button_deeplink);
        leftDeeplinkButton = (TextView) view.findViewById(R.id.btn_left_deeplink);
        rightDeeplinkButton = (TextView) view.findViewById(R.id.btn_right_deeplink);

        userStateLayout = view.findViewById(R.id.layout_user_state);
        userStateText = (TextView) view.findViewById(R.id.tvw_user_state);
        userStateAction = (TextView) view.findViewById(R.id.tvw_user_state_action);
        dividerView = view.findViewById(R.id.view_divider_om);
    }

    /**
     * Chooses the name and the optional action phrase shown in the user-state row. showName is
     * truncated to maxNameLength for profile updates, likes and comments, but only passed through
     * formatName for shares and posts. Every call in this class passes isProfile false, so the
     * action type of feedModel3 decides the text.
     */
    private void setUserActionText(final String showName, TextView userStateText, TextView userStateAction, boolean isProfile) {
        String userText = showName; // mặc định là is like/comment/share
        String actionText = ""; // mặc định là ko có action text

        // Only the four profile item types set text; any other item type keeps the untruncated
        // showName and no action phrase.
        if (isProfile) {
            FeedContent feedContent = feedModel3.getFeedContent();
            if (feedContent.getItemType().equals("profile_album")) {
                actionText = resources.getString(R.string.onmedia_update_album);
                userText = TextHelper.truncateName(showName, maxNameLength);
            } else if (feedContent.getItemType().equals("profile_avatar")) {
                actionText = resources.getString(R.string.onmedia_update_avatar);
                userText = TextHelper.truncateName(showName, maxNameLength);
            } else if (feedContent.getItemType().equals("profile_cover")) {
                actionText = resources.getString(R.string.onmedia_update_cover);
                userText = TextHelper.truncateName(showName, maxNameLength);
            } else if (feedContent.getItemType().equals("profile_status")) {
                actionText = resources.getString(R.string.onmedia_update_status);
                userText = TextHelper.truncateName(showName, maxNameLength);
            }
        } else {
            switch (feedModel3.getActionType()) {
                case LIKE:
                    userText = TextHelper.truncateName(showName, maxNameLength);
                    actionText = resources.getString(R.string.connections_cung_thich);
                    break;
                case COMMENT:
                    userText = TextHelper.truncateName(showName, maxNameLength);
                    actionText = resources.getString(R.string.connections_feed_comment);
                    break;
                // A share gets an action phrase only when isProfileFeed accepts the model;
                // otherwise only the formatted name is shown.
                case SHARE:
                    userText = TextHelper.formatName(showName);
                    if (isProfileFeed(feedModel3)) {
                        actionText = resources.getString(R.string.connections_cung_chia_se);
                    }
                    break;
                case POST:
                    userText = TextHelper.formatName(showName);
                    break;
            }
        }

        userStateText.setText(TextHelper.toDisplayText(userText));

        // An empty phrase sets the action view GONE rather than leaving blank text visible.
        if (!TextUtils.isEmpty(actionText)) {
            userStateAction.setVisibility(View.VISIBLE);
            userStateAction.setText(actionText);
        } else {
            userStateAction.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the two deeplink buttons from the feed content, and returns at once for any subtype
     * other than "deeplink", leaving the layout as bind set it. A side counts as usable only when
     * both its label and its link are non-empty. If neither side is usable, the whole layout is
     * hidden; otherwise each side is shown or hidden on its own.
     */
    private void bindDeeplink() {
        if (!feedModel3.getFeedContent().getItemSubType().equals("deeplink")) return;

        final String leftLabel = feedModel3.getFeedContent().getLeftLabel();
        final String rightLabel = feedModel3.getFeedContent().getRightLabel();

        final String leftDeeplink = feedModel3.getFeedContent().getLeftDeeplink();
        final String rightDeeplink = feedModel3.getFeedContent().getRightDeeplink();

        deeplinkLayout.setVisibility(View.VISIBLE);

        // Example: the left label is set but the left link is empty, and the right label and link
        // are both set. The outer test fails, the left button goes GONE and only the right one is
        // shown.
        if ((TextUtils.isEmpty(leftLabel) || TextUtils.isEmpty(leftDeeplink))
                && (TextUtils.isEmpty(rightLabel) || TextUtils.isEmpty(rightDeeplink))) {
            deeplinkLayout.setVisibility(View.GONE);
        } else {
            //left deeplink
            if (TextUtils.isEmpty(leftLabel) || TextUtils.isEmpty(leftDeeplink)) {
                leftDeeplinkButton.setVisibility(View.GONE);
            } else {
                leftDeeplinkButton.setVisibility(View.VISIBLE);
                leftDeeplinkButton.setText(leftLabel);
                // The listener captures the final local link, so a tap sends the link bound here
                // to onFeedTextEdited, together with whatever model feedModel3 holds at that
                // moment.
                leftDeeplinkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getFeedActionListener().onFeedTextEdited(feedModel3, leftDeeplink);
                    }
                });
            }

            //right deeplink
            if (TextUtils.isEmpty(rightLabel) || TextUtils.isEmpty(rightDeeplink)) {
                rightDeeplinkButton.setVisibility(View.GONE);
            } else {
                deeplinkLayout.setVisibility(View.VISIBLE);
                rightDeeplinkButton.setVisibility(View.VISIBLE);
                rightDeeplinkButton.setText(rightLabel);
                rightDeeplinkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getFeedActionListener().onFeedTextEdited(feedModel3, rightDeeplink);
                    }
                });
            }
        }
    }

    /**
     * Writes the three counts through ListUtils.formatCount and attaches the like, share and
     * comment click handlers; nothing happens when the model or its content is null. The like icon
     * shows the active heart only when getIsLike is exactly 1; any other value gives the normal
     * heart.
     */
    private void bindCounters() {
        if (feedModel3 != null && feedModel3.getFeedContent() != null) {
            String likeCounter = ListUtils.formatCount(feedModel3.getFeedContent().getCountLike());
            String commentCounter = ListUtils.formatCount(feedModel3.getFeedContent().getCountComment());
            String shareCounter = ListUtils.formatCount(feedModel3.getFeedContent().getCountShare());
            likeCountView.setText(likeCounter);
            commentCountView.setText(commentCounter);
            shareCountView.setText(shareCounter);
            if (likeIcon != null) {
                if (feedModel3.getIsLike() == 1) {
                    likeIcon.setImageResource(R.drawable.ic_v5_heart_active);
                } else {
                    likeIcon.setImageResource(R.drawable.ic_v5_heart_normal);
                }
                // The like handler is attached only inside the likeIcon check, so without a like
                // icon the like layout gets no listener from here; a tap calls onFeedHidden.
                if (likeLayout != null) {
                    likeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getFeedActionListener() != null) {
                                getFeedActionListener().onFeedHidden(feedModel3);
                            }
                        }
                    });
                }
            }
            // Tapping the share area calls onFeedDeleted and tapping the comment area calls
            // onFeedViewed; each checks for a listener at tap time.
            if (shareLayout != null) shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getFeedActionListener() != null) {
                        getFeedActionListener().onFeedDeleted(feedModel3);
                    }
                }
            });
            if (commentLayout != null) commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getFeedActionListener() != null) {
                        getFeedActionListener().onFeedViewed(feedModel3);
                    }
                }
            });
        }
    }

    /**
     * Shows the user-state row only for a feed whose UserInfo exists, has user_type 0 and has a
     * non-empty msisdn. The name shown comes from the first match in this order: the current
     * user's own name when the msisdn matches, the saved contact's name, the name in UserInfo, and
     * finally the msisdn formatted by ListUtils.formatMsisdn.
     */
    private void bindUserState() {
        UserInfo user = feedModel3.getUserInfo();
        if (user == null || user.getUser_type() != 0 || TextUtils.isEmpty(user.getMsisdn())) {
            //ghide layout
            userStateLayout.setVisibility(View.GONE);
        } else {
            userStateLayout.setVisibility(View.VISIBLE);
            if (isCurrentUser(user.getMsisdn())) {
                setUserActionText(currentUserName, userStateText, userStateAction, false);
            } else {
                Contact contact = contactManager.getContact(user.getMsisdn());
                if (contact != null) {
                    setUserActionText(contact.getName(), userStateText, userStateAction, false);
                } else {
                    String showName;
                    if (TextUtils.isEmpty(user.getName())) {
                        showName = ListUtils.formatMsisdn(user
                                .getMsisdn());
                    } else {
                        showName = user.getName();
                    }
                    setUserActionText(showName, userStateText, userStateAction, false);
                }
            }
        }
    }

    /**
     * Matches against the msisdn cached in the constructor; the argument is logged first.
     */
    private boolean isCurrentUser(String msisdn) {
        Logger.log(TAG, "msisdn: " + msisdn);
        return currentMsisdn.equals(msisdn);
    }

    /**
     * Casts the object to FeedModelOnMedia, fills the text and background, then picks the button
     * rows by item subtype. Horoscope and luckywheel use the normal row, with the share button or
     * the lucky-wheel button respectively. Deeplink uses the deeplink row. Any other subtype is
     * logged and both rows are hidden.
     */
    @Override
    public void bind(Object obj) {
        this.feedModel3 = (FeedModelOnMedia) obj;
        titleView.setText(feedModel3.getFeedContent().getItemName());
        descView.setText(feedModel3.getFeedContent().getDescription());
        dividerView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance(controller).displayMediaBackground(backgroundImage, feedModel3.getFeedContent().getBackgroundUrl(), imageWidth, imageHeight);
        if (feedModel3.getFeedContent().getItemSubType().equals("horoscope")) {
            //normal button layout
            normalButtonLayout.setVisibility(View.VISIBLE);
            deeplinkLayout.setVisibility(View.GONE);
            //ghide lucky wheell
            shareFbLayout.setVisibility(View.VISIBLE);
            luckyWheelLayout.setVisibility(View.GONE);
        } else if (feedModel3.getFeedContent().getItemSubType().equals("luckywheel")) {
            //normal button layout
            normalButtonLayout.setVisibility(View.VISIBLE);
            deeplinkLayout.setVisibility(View.GONE);
            //hiden share button
            shareFbLayout.setVisibility(View.GONE);
            luckyWheelLayout.setVisibility(View.VISIBLE);
        } else if (feedModel3.getFeedContent().getItemSubType().equals("deeplink")) {
            normalButtonLayout.setVisibility(View.GONE);
            deeplinkLayout.setVisibility(View.VISIBLE);
        } else {
            //type not define.
            Logger.log(TAG, "subtype \"" + feedModel3.getFeedContent().getItemSubType() + "\" not define");
            normalButtonLayout.setVisibility(View.GONE);
            deeplinkLayout.setVisibility(View.GONE);
        }
        // Order matters: bindDeeplink runs after the subtype switch and may hide the deeplink
        // layout that the switch just made visible, when neither side has both a label and a link.
        bindCounters();
        bindDeeplink();
        bindUserState();

        // The share and lucky-wheel layouts both report onFeedMenuClicked with the root view and
        // the current model; the listener is not told which of the two was tapped.
        shareFbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFeedActionListener() != null) {
                    getFeedActionListener().onFeedMenuClicked(rootView, feedModel3);
                }
            }
        });
        luckyWheelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFeedActionListener() != null) {
                    getFeedActionListener().onFeedMenuClicked(rootView, feedModel3);
                }
            }
        });
    }
}
