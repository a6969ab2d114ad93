/*
 * Binds one social feed entry onto a RecyclerView row and sends its taps to a
 * FeedInteractionListener: the author header, status text, media preview, deeplink banner and
 * like/comment/share counts. A subclass first calls bindActionViews, and bindMediaViews for media
 * rows, to look up the views, then calls bindData with a FeedModelOnMedia. bindData caches the
 * managers and the current account, then runs setLayoutStatus. That step chooses between the plain
 * author header and an extra "user state" line, and both paths end in bindFeedUserInfo. Counts,
 * the deeplink banner, click listeners and media content are bound after that. The bound model,
 * the optional actor in userFeedAction and the cached account fields are shared by every step, so
 * they describe only the latest bindData call.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.AppSession;
import app.chat.AvatarManager;
import app.chat.ContactManager;
import app.listener.FeedInteractionListener;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.feed2.AvatarMiniAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.OnMediaHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.TagTextView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.v5.widget.CustomTypefaceSpan;

import java.util.ArrayList;

/**
 * Base ViewHolder for OnMedia feed items
 */
public abstract class FeedItemViewHolder extends ClickableViewHolder {
    private static final String TAG = "s";

    // Layout views
    private ImageView avatarImage;
    private TextView avatarText;

    private AppCompatTextView userNameText;
    /**
     * setUserActionText merges the action wording into the name view and only ever hides this
     * view, so it stays hidden after every header bind.
     */
    private AppCompatTextView userActionText;
    private AppCompatTextView userStateText;
    /**
     * userStateText and userStateActionText form the second "user state" line, filled by
     * bindUserStateLayout with the feed user's name and comment/like/share wording.
     */
    private AppCompatTextView userStateActionText;
    private AppCompatTextView userActionTimeText;
    private AppCompatTextView timeText;
    /**
     * vtfIcon and dotIcon are made visible only for user_type 3 in bindSimpleUserInfo; every other
     * path hides them.
     */
    private AppCompatTextView vtfIcon;
    private ImageView dotIcon;

    private TagTextView statusText;
    private TagTextView commentStatusView;
    private ImageView moreOptionView;
    private View userInfoView;
    private RelativeLayout userInfoLayout;
    private RelativeLayout userStatusLayout;
    private View contentLayout;

    private AppCompatTextView deeplinkDesc;
    private AppCompatTextView deeplinkSubDesc;
    private RoundTextView deeplinkButton;
    private View deeplinkLayout;

    private View actionListView;
    private RecyclerView actionRecyclerView;
    private AppCompatTextView totalActionText;
    /**
     * Created in bindActionViews and filled in bindFeedUserInfo with the content's list of acting
     * users when the header user's type is not 0.
     */
    private AvatarMiniAdapter userActionAdapter;

    private ImageView contentImage;
    private AppCompatTextView contentTitle;
    private AppCompatTextView contentSite;

    private AppCompatTextView likeCountText;
    private AppCompatTextView commentCountText;
    private AppCompatTextView shareCountText;

    private ImageView likeIcon;
    private ImageView commentIcon;
    private ImageView shareIcon;
    private View likeLayout;
    private View commentLayout;
    private View shareLayout;
    private View dividerView;
    private View userStateLayout;

    // Data
    private FeedInteractionListener feedActionListener;
    /**
     * Set by bindData and read by nearly every bind method, so none of them may run before
     * bindData; protected so subclasses can read the bound model.
     */
    protected FeedModelOnMedia feedModel;
    private UserInfo userInfo;
    /**
     * currentUser, currentUserName and currentMsisdn are re-read from the account business on each
     * bindData; isCurrentUser compares header numbers against currentMsisdn.
     */
    private UserInfo2 currentUser;
    private String currentUserName;
    private String currentMsisdn;
    /**
     * The content's own user, reset by setLayoutStatus on each bind. When it is non-null, the
     * header shows this user in action mode, the time comes from the content stamp, and avatar
     * taps open this user before userInfo.
     */
    private UserInfo userFeedAction;
    private TagMocha.OnClickTag onClickTag;

    // Managers
    private ApplicationController applicationController;

    /**
     * imageLoader, contactManager and settings stay null until bindData fetches them from
     * applicationController.
     */
    private AvatarManager imageLoader;
    private ContactManager contactManager;
    private AppSession settings;
    private Resources resources;
    /**
     * Applied at the very end of bindData, so it overrides whatever visibility setLayoutStatus
     * gave the user state layout.
     */
    private boolean hideUserState = false;
    // Dimensions
    private int avatarSize;
    /**
     * thumbWidth and thumbHeight size news and social-link previews; songThumbSize is the square
     * size of music discs.
     */
    private int thumbWidth;
    private int thumbHeight;
    private int songThumbSize;
    /**
     * maxContentWidth and maxContentHeight bound background images for video-type content.
     */
    private int maxContentWidth;
    private int maxContentHeight;

    /**
     * Reads only dimensions here. Views are looked up later by bindActionViews and bindMediaViews,
     * and managers by bindData.
     */
    public FeedItemViewHolder(View itemView, ApplicationController app) {
        super(itemView);
        this.applicationController = app;
        this.resources = app.getResources();

        // Initialize dimensions
        avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        thumbWidth = resources.getDimensionPixelOffset(R.dimen.width_thumb_news);
        thumbHeight = resources.getDimensionPixelOffset(R.dimen.height_thumb_news);
        songThumbSize = resources.getDimensionPixelSize(R.dimen.size_thumb_song);
        // Content width is the screen's short side minus a margin, capped at 800 px. For example,
        // a 720 px short side with a 40 px margin gives 680, while a 1080 px side with the same
        // margin gives 1040, which is capped to 800.
        maxContentWidth = app.getScreenShortSide()
                - resources.getDimensionPixelOffset(R.dimen.margin_more_content_20);
        if (maxContentWidth > 800) {
            maxContentWidth = 800;
        }
        // 16:9 height from the width. 800 gives 450, and 680 gives 382.5, which Math.round turns
        // into 383.
        maxContentHeight = Math.round(maxContentWidth * 9f / 16f);
    }

    /**
     * Fills the header for the given user. isAction true selects "updated
     * album/avatar/cover/status" style wording; false selects comment/like/share wording. The
     * header views are used without null checks, so bindActionViews must have found them. The
     * model must also have content, because its item type is read.
     */
    private void bindFeedUserInfo(UserInfo user, boolean isAction) {
        if (user != null) {
            userInfoView.setVisibility(View.VISIBLE);
            // Type 0 resolves name and avatar per person. Any other type shows the strip of acting
            // users and then the plain server name and avatar through bindSimpleUserInfo.
            if (user.getUser_type() == 0) {
                actionListView.setVisibility(View.GONE);
                userStatusLayout.setVisibility(View.VISIBLE);
                vtfIcon.setVisibility(View.GONE);
                dotIcon.setVisibility(View.GONE);
                // Clears any end drawable, such as the check mark a type-4 bind sets, left on this
                // reused row.
                userNameText.setCompoundDrawables(null, null, null, null);
                String phoneNumber = user.getMsisdn();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // The name is taken, in order, from the own account, then the phone contacts,
                    // then the server name, and finally the formatted phone number.
                    if (isCurrentUser(phoneNumber)) {
                        setUserActionText(currentUserName, userNameText, userActionText, isAction);
                        imageLoader.setMyAvatarMenu(avatarImage, avatarText, avatarText, currentUser, null);
                    } else {
                        Contact contact = contactManager.getContact(phoneNumber);
                        if (contact != null) { // exist in phone contacts
                            setUserActionText(contact.getName(), userNameText, userActionText, isAction);
                            imageLoader.setRoomAvatar(avatarImage, avatarText, contact, avatarSize);
                        } else { // 1 ca nhan k co trong ds kdb
                            String userName = !TextUtils.isEmpty(user.getName()) ? user.getName() :
                                    ListUtils.formatPhoneNumber(phoneNumber);
                            setUserActionText(userName, userNameText, userActionText, isAction);
                            String userAvatar;
                            if (user.isUserMocha()) {
                                // For app users an avatar value of "0" becomes an empty URL, and
                                // any other value is expanded by buildAvatarUrl into a URL sized
                                // to avatarSize. Non-app users' avatar value is passed as given.
                                userAvatar = "0".equals(user.getAvatar()) ? "" :
                                        imageLoader.buildAvatarUrl(user.getAvatar(),
                                                user.getMsisdn(), avatarSize);
                            } else {
                                userAvatar = user.getAvatar();
                            }
                            imageLoader
                                    .setAvatarByJid(avatarImage, avatarText, userAvatar, user.getMsisdn(),
                                            userName, avatarSize);
                        }
                    }
                } else {
                    Logger.e(TAG, "sao lai vao day dc @@ phoneNumber null");
                }
            } else {
                Logger.i(TAG, "userInfo.getUser_type(): " + user.getUser_type());
                ArrayList<UserInfo> listAction = feedModel.getFeedContent().getListUserAction();
                // The strip is shown only for a non-empty list; a null or empty list hides it.
                if (listAction != null && !listAction.isEmpty()) {
                    actionListView.setVisibility(View.VISIBLE);
                    userActionAdapter.setUsers(listAction);
                    userActionAdapter.setUserListener(getFeedActionListener());
                    userActionAdapter.notifyDataSetChanged();

                    int totalCount = feedModel.getFeedContent().getTotalAction();
                    // A total of 1 uses the singular string and a total of 5 the plural one, each
                    // formatted with the number as text. Zero or less hides the total.
                    if (totalCount > 0) {
                        totalActionText.setVisibility(View.VISIBLE);
                        String text = totalCount > 1 ? String.format(resources.getString(
                                R.string.title_peoples_interested), String.valueOf(totalCount))
                                : String.format(resources.getString(R.string.title_people_interested),
                                        String.valueOf(totalCount));
                        totalActionText.setText(text);
                    } else {
                        totalActionText.setVisibility(View.GONE);
                    }
                } else {
                    actionListView.setVisibility(View.GONE);
                }
                bindSimpleUserInfo(user, isAction);
            }
            // The status source depends on the item type. Profile feeds use the content
            // description, social items use the content status with the content's tags, and all
            // others use the feed user's status with the feed's tags. Each text is passed with its
            // hashCode as the id argument.
            if (isProfileFeed(feedModel)) {
                String userStatus = feedModel.getFeedContent().getDescription();
                if (!TextUtils.isEmpty(userStatus)) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setEmoticon(applicationController, userStatus, userStatus.hashCode(), userStatus);
                } else {
                    statusText.setVisibility(View.GONE);
                }
            } else if (feedModel.getFeedContent().getItemType().equals("social")) { //status type
                String userStatus = feedModel.getFeedContent().getContentStatus();
                Logger.i(TAG, "status type:" + userStatus);
                if (!TextUtils.isEmpty(userStatus)) {
                    statusText.setVisibility(View.VISIBLE);
                    if (feedModel.getFeedContent().getContentListTag() != null &&
                            !feedModel.getFeedContent().getContentListTag().isEmpty()) {
                        statusText.setEmoticonWithTag(applicationController, userStatus, userStatus
                                        .hashCode(), userStatus,
                                feedModel.getFeedContent().getContentListTag(), onClickTag);
                    } else {
                        statusText.setEmoticon(applicationController, userStatus, userStatus
                                .hashCode(), userStatus);
                    }
                } else {
                    statusText.setVisibility(View.GONE);
                }
            } else {
                Logger.i(TAG, "setNormalLayoutUserInfo: " + feedModel.getFeedContent().getUrl() + " usersts: " + feedModel.getUserStatus());
                if (!TextUtils.isEmpty(feedModel.getUserStatus())) {
                    statusText.setVisibility(View.VISIBLE);
                    String userStatus = feedModel.getUserStatus();
                    if (feedModel.getListTag() != null && !feedModel.getListTag().isEmpty()) {
                        statusText.setEmoticonWithTag(applicationController, userStatus, userStatus
                                        .hashCode(), userStatus, feedModel.getListTag(),
                                onClickTag);
                    } else {
                        statusText.setEmoticon(applicationController, userStatus, userStatus
                                .hashCode(), userStatus);
                    }
                } else {
                    statusText.setVisibility(View.GONE);
                }
            }

            // An actor row dates itself by the content stamp; a plain row uses the feed's own
            // timestamp. Both are shifted by the session's delta time during formatting.
            long currentTimeMillis;
            if (userFeedAction != null) {
                currentTimeMillis = feedModel.getFeedContent().getStamp();
            } else {
                currentTimeMillis = feedModel.getTimeStamp();
            }

            // Both time views get the same text, one for each header layout.
            timeText.setText(TimeUtils.formatTime(applicationController,
                    currentTimeMillis, settings.getDeltaTime()));
            userActionTimeText.setText(TimeUtils.formatTime(applicationController,
                    currentTimeMillis, settings.getDeltaTime()));

        } else {
            // A null user hides the whole header block.
            userInfoView.setVisibility(View.GONE);
            Logger.e(TAG, "sao lai vao day dc @@ user null: " + feedModel.getFeedContent().getUrl());
        }
    }

    /**
     * Writes "name action" into userNameText as one styled string: the name in the medium font and
     * the action in the regular font. userName must not be null, because its length sets the span
     * bounds.
     */
    private void setUserActionText(String userName,
            TextView userNameText, TextView userActionText, boolean isAction) {
        // An empty action string means only the name is shown.
        String actionText = "";
        if (isAction) {
            FeedContent content = feedModel.getFeedContent();
            if (content.getItemType().equals("profile_album")) {
                actionText = resources.getString(R.string.onmedia_update_album);
            } else if (content.getItemType().equals("profile_avatar")) {
                actionText = resources.getString(R.string.onmedia_update_avatar);
            } else if (content.getItemType().equals("profile_cover")) {
                actionText = resources.getString(R.string.onmedia_update_cover);
            } else if (content.getItemType().equals("profile_status")) {
                actionText = resources.getString(R.string.onmedia_update_status);
            } else if ("social".equals(feedModel.getFeedContent().getItemType())
                    && "social_publish_video".equals(feedModel.getFeedContent().getItemSubType())) {
                actionText = resources.getString(R.string.onmedia_publish_video);
            } else if (OnMediaHelper.isChannel(content)
                    && FeedModelOnMedia.ActionLogApp.FOLLOW.equals(feedModel.getActionType())) {
                actionText = resources.getString(R.string.onmedia_follow_channel);
            }
        } else {
            // Without isAction, the wording follows the feed's action type. SHARE gets wording
            // only on profile feeds, POST only for a social published video, and any other action
            // type leaves the name alone.
            switch (feedModel.getActionType()) {
                case COMMENT:
                    actionText = resources.getString(R.string.connections_feed_comment);
                    break;
                case SHARE:
                    if (isProfileFeed(feedModel)) {
                        actionText = resources.getString(R.string.connections_cung_chia_se);
                    }
                    break;
                case LIKE:
                    actionText = resources.getString(R.string.connections_cung_thich);
                    break;
                case POST:
                    if ("social".equals(feedModel.getFeedContent().getItemType())
                            && "social_publish_video".equals(feedModel.getFeedContent().getItemSubType())) {
                        actionText = resources.getString(R.string.onmedia_publish_video);
                    }
                    break;
            }
        }

        // Always hidden because the action wording now lives inside the name view.
        userActionText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(actionText)) {
            Typeface typefaceMedium = ResourcesCompat.getFont(
                    applicationController, R.font.sf_ui_text_medium);
            Typeface typefaceRegular = ResourcesCompat.getFont(
                    applicationController, R.font.sf_ui_text_regular);
            SpannableStringBuilder nameBuilder = new
                    SpannableStringBuilder(userName + " " + actionText);
            // For "An" plus "liked", the text is "An liked": the medium span covers 0 to 2 and the
            // regular span covers 3 to 8, skipping the space. EXCLUSIVE_INCLUSIVE lets text added
            // at a span's end inherit its font.
            nameBuilder.setSpan(new CustomTypefaceSpan("", typefaceMedium), 0, userName.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            nameBuilder.setSpan(new CustomTypefaceSpan("", typefaceRegular), userName.length() + 1,
                    userName.length() + 1 + actionText.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            userNameText.setText(nameBuilder);
        } else {
            Typeface typefaceMedium = ResourcesCompat.getFont(
                    applicationController, R.font.sf_ui_text_medium);
            SpannableStringBuilder nameBuilder = new SpannableStringBuilder(userName);
            nameBuilder.setSpan(new CustomTypefaceSpan("", typefaceMedium), 0,
                    userName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            userNameText.setText(nameBuilder);
        }

    }

    /**
     * Avatar and user info taps call onUserFollowed. Running after setLayoutStatus lets these
     * listeners see this bind's userFeedAction and state layout visibility.
     */
    private void setAvatarClickListeners() {
        if (avatarImage != null) {
            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedActionListener != null) {
                        // Prefers the content actor when it has a number, and otherwise falls back
                        // to the feed user. With neither number the tap does nothing.
                        if (userFeedAction != null && !TextUtils.isEmpty(userFeedAction.getMsisdn())) {
                            feedActionListener.onUserFollowed(userFeedAction);
                        } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getMsisdn())) {
                            feedActionListener.onUserFollowed(userInfo);
                        }
                    }
                }
            });
        }

        if (userInfoLayout != null) {
            userInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedActionListener != null) {
                        if (userFeedAction != null && !TextUtils.isEmpty(userFeedAction.getMsisdn())) {
                            feedActionListener.onUserFollowed(userFeedAction);
                        } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getMsisdn())) {
                            feedActionListener.onUserFollowed(userInfo);
                        }
                    }
                }
            });
        }

        // Attached only when the state layout is visible at this moment, and it always targets the
        // feed user.
        if (userStateLayout != null && userStateLayout.getVisibility() == View.VISIBLE) {
            userStateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedActionListener != null && userInfo != null) {
                        feedActionListener.onUserFollowed(userInfo);
                    }
                }
            });
        }
    }

    /**
     * Header body for non-zero user types, which have no contact lookup: uses the server name and
     * loads the avatar through ImageLoader.
     */
    private void bindSimpleUserInfo(UserInfo user, boolean isAction) {
        userStatusLayout.setVisibility(View.VISIBLE);

        if (user.getUser_type() == 3) {
            vtfIcon.setVisibility(View.VISIBLE);
            dotIcon.setVisibility(View.VISIBLE);
            // Passing zeros clears compound drawables, so a row reused from a type-4 bind loses
            // its check mark. Type 4 instead puts the checkbox drawable at the end of the name.
            userNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (user.getUser_type() == 4) {
            userNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkbox_selected, 0);
            vtfIcon.setVisibility(View.GONE);
            dotIcon.setVisibility(View.GONE);
        } else {
            vtfIcon.setVisibility(View.GONE);
            dotIcon.setVisibility(View.GONE);
            userNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // user.getName() is passed directly, so these users need a non-null name for
        // setUserActionText.
        setUserActionText(user.getName(), userNameText, userActionText, isAction);
        ImageLoader.getInstance(applicationController).displayAvatar(user.getAvatar(), avatarImage);
    }

    /**
     * Binds the preview for music, video, audio, news and social-link items as chosen by bindData.
     * Video items return at once and leave the content views untouched here.
     */
    private void bindMediaContent() {
        String itemType = feedModel.getFeedContent().getItemType();
        if ("video".equals(itemType)) {
            return;
        }
        // The layout, image, title and site all call onFeedSaved with the bound model when tapped.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedActionListener != null) {
                        feedActionListener.onFeedSaved(feedModel);
                    }
                }
            });
        }

        FeedContent content = feedModel.getFeedContent();
        String imageUrl = content.getImageUrl();

        String itemSubType = content.getItemSubType();
        String itemName = content.getItemName();
        String site = content.getSite();
        // The site name stands in as the title when the item has no name.
        itemName = TextUtils.isEmpty(itemName) ? site : itemName;

        if (contentImage != null) {
            // With no image, news and social links hide the image and allow a one-line title.
            // Other types keep the image view visible and allow two lines.
            if (TextUtils.isEmpty(imageUrl)) {
                if (itemType.equals("news") || (itemType.equals("social") && itemSubType.equals("social_link"))) {
                    if (contentTitle != null) {
                        contentTitle.setMaxLines(1);
                    }
                    contentImage.setVisibility(View.GONE);
                } else {
                    if (contentTitle != null) {
                        contentTitle.setMaxLines(2);
                    }
                    contentImage.setVisibility(View.VISIBLE);
                }
            } else {
                contentImage.setVisibility(View.VISIBLE);
                if (contentTitle != null) {
                    contentTitle.setMaxLines(2);
                }
                // With an image, music shows a square disc of songThumbSize. News and social links
                // use the thumb dimensions and a title limit from resources. Any other type goes
                // through displayMediaContent.
                if (OnMediaHelper.isMusicMedia(feedModel)) {
                    ImageLoader.getInstance(applicationController).displaySongDisc(contentImage, imageUrl, songThumbSize,
                            songThumbSize);
                } else if ("video".equals(itemType)) {
                    ImageLoader.getInstance(applicationController).displayBackgroundMedia(contentImage, imageUrl, maxContentWidth, maxContentHeight);
                } else if (itemType.equals("news") || (itemType.equals("social") && itemSubType.equals("social_link"))) {
                    // This resource limit replaces the two lines set just above.
                    int maxLine = resources.getInteger(R.integer.max_line_title_onmedia);
                    if (contentTitle != null) {
                        contentTitle.setMaxLines(maxLine);
                    }
                    ImageLoader.getInstance(applicationController).displayBackgroundMedia(contentImage, content.getImageUrl(), thumbWidth, thumbHeight);
                } else {
                    Logger.i(TAG, "type moi: " + itemType);
                    ImageLoader.getInstance(applicationController).displayMediaContent(contentImage, imageUrl);
                }
            }

            contentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedActionListener != null) {
                        feedActionListener.onFeedSaved(feedModel);
                    }
                }
            });
        }

        if (contentTitle != null) {
            contentTitle.setText(itemName);
            contentTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedActionListener != null) {
                        feedActionListener.onFeedSaved(feedModel);
                    }
                }
            });
        }

        if (contentSite != null) {
            contentSite.setText(site);
            contentSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedActionListener != null) {
                        feedActionListener.onFeedSaved(feedModel);
                    }
                }
            });
        }
    }

    /**
     * Runs only from bindData when the model has both user info and content, so getUserInfo is
     * non-null here. setMoreOptionVisibility(false) shows the menu. The owner therefore always
     * sees it, while other viewers see it only for music, film, news, video, audio, image and
     * social-link items.
     */
    private void updateMoreOptionVisibility() {
        String feedOwnerMsisdn = feedModel.getUserInfo().getMsisdn();
        String currentUserMsisdn = applicationController.getAccountBusinessSafe().getJidNumber();

        // The feed owner's number must be non-null, since equals is called on it.
        if (feedOwnerMsisdn.equals(currentUserMsisdn)) {
            setMoreOptionVisibility(false);
        } else {
            String itemType = feedModel.getFeedContent().getItemType();
            String itemSubType = feedModel.getFeedContent().getItemSubType();

            if (!OnMediaHelper.isMusicMedia(feedModel) &&
                    !OnMediaHelper.isFilmMedia(feedModel) &&
                    !"news".equals(itemType) &&
                    !"video".equals(itemType) &&
                    !"audio".equals(itemType) &&
                    !"image".equals(itemType) &&
                    !("social".equals(itemType) && "social_link".equals(itemSubType))) {
                setMoreOptionVisibility(true);
            } else {
                setMoreOptionVisibility(false);
            }
        }
    }

    /**
     * Shows a banner linking out from the feed unless the item is film or music.
     */
    private void updateDeeplinkLayout(FeedModelOnMedia feedModel) {
        if (deeplinkLayout != null) {
            if (OnMediaHelper.isFilmMedia(feedModel) || OnMediaHelper.isMusicMedia(feedModel)) {
                deeplinkLayout.setVisibility(View.GONE);
            } else {
                FeedContent content = feedModel.getFeedContent();
                // The banner needs all three: a description, a button label and a left deeplink.
                // Missing any of them hides it.
                if (content != null && !TextUtils.isEmpty(content.getDescDeeplink()) &&
                        !TextUtils.isEmpty(content.getLeftLabel()) &&
                        !TextUtils.isEmpty(content.getLeftDeeplink())) {

                    if (!TextUtils.isEmpty(content.getPackageAndroid())) {
                        if (ListUtils.isAppInstalled(applicationController, content.getPackageAndroid())) {
                            deeplinkLayout.setVisibility(View.GONE);
                            // Clearing the model's left deeplink makes later binds of the same
                            // model fail the check above and hide the banner without checking
                            // installed apps again.
                            content.setLeftDeeplink("");
                        } else {
                            bindDeeplinkButton(content, false);
                        }
                    } else {
                        bindDeeplinkButton(content, true);
                    }
                } else {
                    deeplinkLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Compares against the account number cached by bindData, so it is valid only after bindData
     * has run.
     */
    private boolean isCurrentUser(String phoneNumber) {
        return currentMsisdn.equals(phoneNumber);
    }

    /**
     * Fills and shows the banner. A tap with isLeft true calls onFeedTextEdited with the left
     * deeplink; otherwise it calls onFeedTagged with the app package. The tap calls
     * getFeedActionListener() unchecked, so a listener must be set before the banner can be
     * tapped.
     */
    private void bindDeeplinkButton(final FeedContent content, final boolean isLeft) {
        deeplinkLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(content.getSubDescDeeplink())) {
            deeplinkSubDesc.setVisibility(View.GONE);
        } else {
            deeplinkSubDesc.setVisibility(View.VISIBLE);
            deeplinkSubDesc.setText(content.getSubDescDeeplink());
        }

        deeplinkDesc.setText(content.getDescDeeplink());
        deeplinkButton.setText(content.getLeftLabel());

        deeplinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLeft) {
                    getFeedActionListener().onFeedTextEdited(feedModel, content.getLeftDeeplink());
                } else {
                    getFeedActionListener().onFeedTagged(feedModel, content.getPackageAndroid());
                }
            }
        });
    }

    private void setLayoutStatus() {
        Logger.i(TAG, "setLayoutStatus: " + feedModel.getFeedContent().getUrl());
        // Re-read on every bind so a reused row never keeps the previous entry's actor.
        userFeedAction = feedModel.getFeedContent().getUserInfo();
        // Hidden by default; bindUserStateLayout shows it again only for COMMENT actions that have
        // text.
        commentStatusView.setVisibility(View.GONE);

        if (userFeedAction != null) {
            userStateLayout.setVisibility(View.VISIBLE);
            Logger.i(TAG, "setLayoutStatus: mUserFeedAction != null" + feedModel.getFeedContent().getUrl());
            bindUserStateLayout();
        } else {
            userStateLayout.setVisibility(View.GONE);
            Logger.i(TAG, "setLayoutStatus: mUserFeedAction null" + feedModel.getFeedContent().getUrl());
            bindFeedUserInfo(userInfo, false);
        }
    }

    /**
     * Fills the state line with the feed user and their comment/like/share wording, then binds the
     * header to the content's own user in action mode.
     */
    private void bindUserStateLayout() {
        if (userInfo != null) {
            // Only COMMENT, LIKE and SHARE keep the state line; any other action type hides it,
            // though the header below is still bound.
            if (feedModel.getActionType() == FeedModelOnMedia.ActionLogApp.COMMENT
                    || feedModel.getActionType() == FeedModelOnMedia.ActionLogApp.LIKE
                    || feedModel.getActionType() == FeedModelOnMedia.ActionLogApp.SHARE) {

                String msisdn = userInfo.getMsisdn();
                if (!TextUtils.isEmpty(msisdn)) {
                    if (isCurrentUser(msisdn)) {
                        // isAction false makes setUserActionText word this line from the feed's
                        // action type.
                        setUserActionText(currentUserName, userStateText, userStateActionText, false);
                    } else {
                        Contact contact = contactManager.getContact(msisdn);
                        if (contact != null) {
                            setUserActionText(contact.getName(), userStateText, userStateActionText, false);
                        } else {
                            String userName = TextUtils.isEmpty(userInfo.getName()) ?
                                    ListUtils.formatPhoneNumber(msisdn) : userInfo.getName();
                            setUserActionText(userName, userStateText, userStateActionText, false);
                        }
                    }
                } else {
                    Logger.e(TAG, "sao lai vao day dc @@ phoneNumber null");
                }

                // For comments, the feed user's status text is shown as the comment body, with
                // tags when the feed has any.
                if (feedModel.getActionType() == FeedModelOnMedia.ActionLogApp.COMMENT) {
                    String userStatus = feedModel.getUserStatus();
                    if (TextUtils.isEmpty(userStatus)) {
                        commentStatusView.setVisibility(View.GONE);
                    } else {
                        commentStatusView.setVisibility(View.VISIBLE);
                        if (feedModel.getListTag() != null && !feedModel.getListTag().isEmpty()) {
                            commentStatusView.setEmoticonWithTag(applicationController, userStatus,
                                    userStatus.hashCode(), userStatus,
                                    feedModel.getListTag(), onClickTag);
                        } else {
                            commentStatusView.setEmoticon(applicationController, userStatus,
                                    userStatus.hashCode(), userStatus);
                        }
                    }
                } else {
                    commentStatusView.setVisibility(View.GONE);
                }
            } else {
                userStateLayout.setVisibility(View.GONE);
            }
        }
        // Runs whether or not userInfo is null, so the content actor's header is always bound on
        // this path.
        bindFeedUserInfo(userFeedAction, true);
    }

    public void setOnClickTag(TagMocha.OnClickTag onClick) {
        this.onClickTag = onClick;
    }

    public void setFeedActionListener(FeedInteractionListener listener) {
        this.feedActionListener = listener;
    }

    /**
     * Returns early on a null model or content. Each count view is optional, and counts are
     * formatted through ListUtils.formatCount.
     */
    protected void bindActionCounts(FeedModelOnMedia model) {
        if (model == null || model.getFeedContent() == null)
            return;

        if (likeCountText != null) {
            likeCountText.setText(ListUtils.formatCount(model.getFeedContent().getCountLike()));
        }
        if (commentCountText != null) {
            commentCountText.setText(ListUtils.formatCount(model.getFeedContent().getCountComment()));
        }
        if (shareCountText != null) {
            shareCountText.setText(ListUtils.formatCount(model.getFeedContent().getCountShare()));
        }

        if (likeIcon != null) {
            // Only an isLike value of 1 shows the active heart; any other value shows the normal
            // one.
            if (model.getIsLike() == 1) {
                likeIcon.setImageResource(R.drawable.ic_v5_heart_active);
            } else {
                likeIcon.setImageResource(R.drawable.ic_v5_heart_normal);
            }
            if (likeLayout != null) {
                // The like area gets its listener only when the like icon exists. Like calls
                // onFeedHidden, share calls onFeedDeleted and comment calls onFeedViewed, each
                // with the model captured at this bind.
                likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (feedActionListener != null) {
                            feedActionListener.onFeedHidden(model);
                        }
                    }
                });
            }
        }

        if (shareLayout != null) {
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedActionListener != null) {
                        feedActionListener.onFeedDeleted(model);
                    }
                }
            });
        }

        if (commentLayout != null) {
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedActionListener != null) {
                        feedActionListener.onFeedViewed(model);
                    }
                }
            });
        }
    }

    public ApplicationController getApplicationController() {
        return applicationController;
    }

    public FeedInteractionListener getFeedActionListener() {
        return feedActionListener;
    }

    public Resources getResources() {
        return resources;
    }

    /**
     * true hides the view with GONE and false shows it. An absent view is ignored.
     */
    protected void setMoreOptionVisibility(boolean hidden) {
        if (moreOptionView != null) {
            moreOptionView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    // Initialize views for action layout
    public void bindActionViews(View itemView) {
        // Must run before bindData. The header views used by bindFeedUserInfo, setUserActionText
        // and bindUserStateLayout are used without null checks, so rows that bind user info need
        // those ids. The count, like/share/comment and more-option views may be absent.
        likeCountText = itemView.findViewById(R.id.tvw_number_like);
        likeIcon = itemView.findViewById(R.id.img_like_feed);
        shareIcon = itemView.findViewById(R.id.img_share_feed);
        commentIcon = itemView.findViewById(R.id.img_comment_feed);
        commentCountText = itemView.findViewById(R.id.tvw_number_comment);
        shareCountText = itemView.findViewById(R.id.tvw_number_share);
        dividerView = itemView.findViewById(R.id.view_divider_om);
        likeLayout = itemView.findViewById(R.id.layout_like);
        shareLayout = itemView.findViewById(R.id.layout_share);
        commentLayout = itemView.findViewById(R.id.layout_comment);

        avatarImage = itemView.findViewById(R.id.img_onmedia_avatar);
        avatarText = itemView.findViewById(R.id.tvw_onmedia_avatar);
        userNameText = itemView.findViewById(R.id.tvw_onmedia_user);
        userActionText = itemView.findViewById(R.id.tvw_onmedia_user_action);
        timeText = itemView.findViewById(R.id.tvw_onmedia_time);
        statusText = itemView.findViewById(R.id.tvw_status);
        commentStatusView = itemView.findViewById(R.id.tvw_comment_feed);
        moreOptionView = itemView.findViewById(R.id.img_more_option);

        userInfoView = itemView.findViewById(R.id.view_feed_user_info);
        userStatusLayout = itemView.findViewById(R.id.layout_user_status);

        userInfoLayout = itemView.findViewById(R.id.layout_user_info);
        vtfIcon = itemView.findViewById(R.id.tvw_onmedia_vtf);
        dotIcon = itemView.findViewById(R.id.tvw_onmedia_dot);
        userStateLayout = itemView.findViewById(R.id.layout_user_state);
        userStateText = itemView.findViewById(R.id.tvw_user_state);
        userStateActionText = itemView.findViewById(R.id.tvw_user_state_action);

        deeplinkLayout = itemView.findViewById(R.id.layout_ref_deeplink_onmedia);
        deeplinkDesc = itemView.findViewById(R.id.tvw_des_deeplink);
        deeplinkSubDesc = itemView.findViewById(R.id.tvw_sub_des_deeplink);
        deeplinkButton = itemView.findViewById(R.id.tvw_deeplink_onmedia);

        actionListView = itemView.findViewById(R.id.view_list_action);
        actionRecyclerView = itemView.findViewById(R.id.recyclerview_list_action);
        totalActionText = itemView.findViewById(R.id.tvw_total_action);
        userActionTimeText = itemView.findViewById(R.id.tvw_onmedia_time_user_action);

        // A new adapter is created on each call even when the recycler is absent, so
        // bindFeedUserInfo always has one to fill. The horizontal layout lines the acting users'
        // avatars up in one row.
        userActionAdapter = new AvatarMiniAdapter(applicationController);
        if (actionRecyclerView != null) {
            actionRecyclerView.setLayoutManager(new LinearLayoutManager(applicationController,
                    LinearLayoutManager.HORIZONTAL, false));
            actionRecyclerView.setAdapter(userActionAdapter);
        }
    }

    /**
     * Optional lookup for media rows. bindMediaContent and bindData check each of these views for
     * null.
     */
    public void bindMediaViews(View itemView) {
        contentImage = itemView.findViewById(R.id.img_media_item);
        contentTitle = itemView.findViewById(R.id.tvw_media_item_title);
        contentSite = itemView.findViewById(R.id.tvw_site);
        contentLayout = itemView.findViewById(R.id.feed_content);
    }

    /**
     * True only for the four profile item types. The item type must be non-null, because equals is
     * called on it.
     */
    protected boolean isProfileFeed(FeedModelOnMedia feed) {
        String item_type = feed.getFeedContent().getItemType();
        return item_type.equals("profile_album") ||
                item_type.equals("profile_cover") ||
                item_type.equals("profile_avatar") ||
                item_type.equals("profile_status");
    }

    /**
     * Main entry for a row. passObject must be a FeedModelOnMedia, or the cast throws
     * ClassCastException.
     */
    protected void bindData(Object passObject) {
        feedModel = (FeedModelOnMedia) passObject;
        userInfo = feedModel.getUserInfo();
        // The managers and current account are fetched again on every bind, so bind methods that
        // run earlier see nulls.
        contactManager = applicationController.getContactBusiness();
        imageLoader = applicationController.getCacheManager();
        settings = applicationController.getFriendBusiness();

        currentUser = applicationController.getAccountBusinessSafe().getCurrentAccount();
        currentUserName = currentUser.getName();
        currentMsisdn = currentUser.getJidNumber();

        int maxUserNameLength = resources.getInteger(R.integer.max_length_name_onmedia);

        // Empty defaults make every type check below fail when the model has no content.
        String itemType = "";
        String itemSubType = "";
        FeedContent content = feedModel.getFeedContent();
        if (content != null) {
            itemType = feedModel.getFeedContent().getItemType();
            itemSubType = feedModel.getFeedContent().getItemSubType();
        }

        // The header, state line and more-option rule need both a feed user and content; otherwise
        // the header is hidden.
        if (userInfo != null && content != null) {
            if (userInfoView != null) {
                userInfoView.setVisibility(View.VISIBLE);
            }
            setLayoutStatus();
            updateMoreOptionVisibility();
        } else {
            if (userInfoView != null) {
                userInfoView.setVisibility(View.GONE);
            }
        }
        // Counts, deeplink and avatar listeners are bound for every row. The avatar listeners come
        // after setLayoutStatus because they depend on userFeedAction and the state layout's
        // visibility.
        bindActionCounts(feedModel);
        updateDeeplinkLayout(feedModel);
        setAvatarClickListeners();


        if (statusText != null) {
            // Resets the status text size on each bind so a reused row drops the larger size a
            // status post set.
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                    R.dimen.mocha_text_size_level_2_5));
            statusText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (feedActionListener != null) {
                        feedActionListener.onFeedShared(feedModel);
                    }
                    // Returning false leaves the long press unconsumed after the listener has been
                    // told.
                    return false;
                }
            });
        }

        // Media types go through bindMediaContent. Text-only status posts hide the content block,
        // show the divider and enlarge the status text; other types change neither.
        if (OnMediaHelper.isMusicMedia(feedModel) ||
                "video".equals(itemType) ||
                "audio".equals(itemType) ||
                "news".equals(itemType) ||
                ("social".equals(itemType) && "social_link".equals(itemSubType))) {
            bindMediaContent();
        } else if ("profile_status".equals(itemType) ||
                ("social".equals(itemType) && "social_status".equals(itemSubType))) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
            if (dividerView != null) {
                dividerView.setVisibility(View.VISIBLE);
            }
            if (statusText != null) {
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                        R.dimen.mocha_text_size_level_5));
            }
        }

        if (moreOptionView != null) {
            moreOptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedActionListener != null) {
                        // The more-option icon calls onFeedLiked with the bound model.
                        feedActionListener.onFeedLiked(feedModel);
                    }
                }
            });
        }

        // Hides the state line last so it overrides setLayoutStatus. A click listener already set
        // on it stays attached.
        if(hideUserState && userStateLayout != null){
            userStateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect on the next bindData call, not on the row as it is currently bound.
     */
    public void setHideUserState(boolean hideUserState) {
        this.hideUserState = hideUserState;
    }
}
