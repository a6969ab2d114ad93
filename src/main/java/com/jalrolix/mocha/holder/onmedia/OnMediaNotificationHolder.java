/*
 * Binds one OnMedia notification row: bind stores the NotificationModel in a field, sets the
 * background, time, site label, body text and action icon, then calls bindUserInfo to load the
 * actor's avatar. Every helper reads that notification field, so bind must run before any of them.
 * bindUserInfo picks between two paths: content that is not a profile item is handled in place
 * (with buildSocialText for social items), while profile items go to bindFriendInfo, which also
 * needs the content owner's user info. The text helpers compose sentences from the actor's display
 * name (contact name first, then server name, then formatted phone number), the action type and
 * the item type and subtype.
 */
package com.jalrolix.mocha.holder.onmedia;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.chat.AppSession;
import app.chat.AvatarManager;
import app.chat.ContactManager;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.NotificationModel;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

/**
 * Binds an OnMedia notification item: background, time, site, body,
 * action icon and the avatar of the user who performed the action.
 */
public class OnMediaNotificationHolder extends ClickableViewHolder {
    private static final String TAG = "q";

    /**
     * Resolves a phone number to a saved contact, whose name and avatar win over the data sent
     * with the notification.
     */
    private ContactManager contactManager;
    /**
     * Loads avatars into the image view and builds avatar URLs from an avatar token, number and
     * pixel size.
     */
    private AvatarManager imageLoader;
    /**
     * Only supplies the time offset passed to TimeUtils.formatTime in bind.
     */
    private AppSession settingsManager;
    private ApplicationController appController;
    private Resources resources;
    private TextView avatarNameText;
    private TextView contentText;
    private TextView timeText;
    private TextView siteText;
    private RoundedImageView avatarImage;
    /**
     * Set by bind and read by every helper, so it is null until the first bind; a recycled holder
     * sees the newest item only.
     */
    private NotificationModel notification;
    private AppCompatImageView typeIcon;
    private View layoutNotification;
    /**
     * Pixel size from a dimension resource; getDimension returns a float and the cast truncates
     * it, so 40.5 becomes 40.
     */
    private int avatarSize;
    private AppCompatImageView moreButton;

    public OnMediaNotificationHolder(View view, ApplicationController app) {
        super(view);
        appController = app;
        resources = app.getResources();
        contactManager = app.getContactBusiness();
        imageLoader = app.getCacheManager();
        settingsManager = app.getFriendBusiness();
        layoutNotification = view.findViewById(R.id.layout_holder_notification);
        avatarImage = view.findViewById(R.id.img_notify_avatar);
        avatarNameText = view.findViewById(R.id.tvw_notify_avatar);
        contentText = view.findViewById(R.id.tvw_notify_content);
        timeText = view.findViewById(R.id.tvw_notify_time);
        siteText = view.findViewById(R.id.tvw_notify_site);
        // Resolved once here so each bind reuses the same size for avatar loads and URL building.
        avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        moreButton = view.findViewById(R.id.button_more);
        typeIcon = view.findViewById(R.id.iv_type_noti);
    }

    /**
     * Runs the name through TextHelper.formatName, then appends a space and a verb phrase chosen
     * by the action type. SHARE and POST get the same phrase. Any other action type returns the
     * formatted name with nothing added. For example, a LIKE by a contact gives the formatted
     * contact name, a space, then the liked phrase.
     */
    private String appendActionText(String str) {
        str = TextHelper.formatName(str);
        switch (notification.getActionType()) {
            case COMMENT:
                str = str + " " + resources.getString(R.string.feed_comment_on);
                break;
            case LIKE:
                str = str + " " + resources.getString(R.string.connections_cung_thich);
                break;
            case SHARE:
                str = str + " " + resources.getString(R.string.connections_cung_chia_se);
                break;
            case POST:
                str = str + " " + resources.getString(R.string.connections_cung_chia_se);
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Needs a non-null content, since both type lookups dereference it. The item type picks the
     * phrase, and for "social" the subtype does. Status updates also append the item's text: the
     * description for profile_status, the content status for social_status. Any type or subtype
     * not matched here, "profile_cover" included, falls back to the post-content phrase.
     */
    private String appendUpdateText(String str) {
        String type = notification.getContent().getItemType();
        String subType = notification.getContent().getItemSubType();
        String result;
        str = TextHelper.formatName(str);
        if ("profile_album".equals(type)) {
            result = str + " " + resources.getString(R.string.om_notify_update_image);
        } else if ("profile_avatar".equals(type)) {
            result = str + " " + resources.getString(R.string.om_notify_update_avatar);
        } else if ("profile_status".equals(type)) {
            result = str + " " + resources.getString(R.string.om_notify_update_status) + " " + notification.getContent().getDescription();
        } else if ("social".equals(type)) {
            if ("social_image".equals(subType)) {
                result = str + " " + resources.getString(R.string.om_notify_update_image);
            } else if ("social_link".equals(subType)) {
                result = str + " " + resources.getString(R.string.om_notify_post_content);
            } else if ("social_status".equals(subType)) {
                result = str + " " + resources.getString(R.string.om_notify_update_status) + " " + notification.getContent().getContentStatus();
            } else {
                result = str + " " + resources.getString(R.string.om_notify_post_content);
            }
        } else {
            result = str + " " + resources.getString(R.string.om_notify_post_content);
        }
        return result;
    }

    /**
     * An empty name means the content belongs to the current user, because bindFriendInfo clears
     * it in that case, so the "your …" string is used. Otherwise the formatted name fills the
     * placeholder of the matching friend string. A type outside the four profile types returns an
     * empty string.
     */
    private String buildProfileText(String type, String name) {
        String status = "";

        if (type.equals("profile_album")) {
            if (TextUtils.isEmpty(name)) {
                status = resources.getString(R.string.om_notify_your_photo);
            } else {
                name = TextHelper.formatName(name);
                status = String.format(resources.getString(R.string.om_notify_friend_photo), name);
            }
        } else if (type.equals("profile_status")) {
            if (TextUtils.isEmpty(name)) {
                status = resources.getString(R.string.om_notify_your_status);
            } else {
                name = TextHelper.formatName(name);
                status = String.format(resources.getString(R.string.om_notify_friend_status), name);
            }
        } else if (type.equals("profile_avatar")) {
            if (TextUtils.isEmpty(name)) {
                status = resources.getString(R.string.om_notify_your_avatar);
            } else {
                name = TextHelper.formatName(name);
                status = String.format(resources.getString(R.string.om_notify_friend_avatar), name);
            }
        } else if (type.equals("profile_cover")) {
            if (TextUtils.isEmpty(name)) {
                status = resources.getString(R.string.om_notify_your_cover);
            } else {
                name = TextHelper.formatName(name);
                status = String.format(resources.getString(R.string.om_notify_friend_cover), name);
            }
        }

        return status;
    }

    /**
     * Returns an empty string when the content has no user info or its subtype is not link, status
     * or image. The owner name comes from the contact book when possible, else from the content's
     * user info, and stays empty when the owner is the current user.
     */
    private String buildSocialText(String owner, FeedContent content) {
        String itemSubType = content.getItemSubType();
        String name = "";
        String status = "";
        UserInfo ui = content.getUserInfo();
        if (ui != null) {
            String msisdn = ui.getMsisdn();
            if (!isOwnMsisdn(msisdn)) {
                Contact c = contactManager.getContact(msisdn);
                if (c != null) {
                    name = c.getName();
                } else {
                    name = ui.getName();
                }
            }
            if ("social_link".equals(itemSubType)) {
                if (!TextUtils.isEmpty(content.getItemName())) {
                    status = content.getItemName();
                }
                // For links the owner's name is not used; the template takes the actor phrase and
                // the item name, which is empty when the item has none.
                status = String.format(resources.getString(R.string.onmedia_notify), owner, status);
            } else if ("social_status".equals(itemSubType)) {
                if (TextUtils.isEmpty(name)) {
                    status = owner + " " + resources.getString(R.string.om_notify_your_status);
                } else {
                    name = TextHelper.formatName(name);
                    status = owner + " " + String.format(resources.getString(R.string.om_notify_friend_status), name);
                }
            } else if ("social_image".equals(itemSubType)) {
                if (TextUtils.isEmpty(name)) {
                    status = owner + " " + resources.getString(R.string.om_notify_your_photo);
                } else {
                    name = TextHelper.formatName(name);
                    status = owner + " " + String.format(resources.getString(R.string.om_notify_friend_photo), name);
                }
            }
        }
        return status;
    }

    /**
     * Compares with the logged-in account's number; a null argument yields false because equals is
     * called on the account number.
     */
    private boolean isOwnMsisdn(String msisdn) {
        return appController.getAccountBusinessSafe().getCurrentMsisdn().equals(msisdn);
    }

    /**
     * user is the one who acted and uf is the owner of the profile content. The avatar comes from
     * user, while uf only decides whose photo or status the sentence names.
     */
    private void bindFriendInfo(UserInfo user, UserInfo uf) {
        String text;
        String needShowContentUpdateInfo = "";
        String needShowNameInfo = "";
        String textBold;
        String name = uf.getName();
        String msisdn = uf.getMsisdn();
        String ownerName;
        // Clearing the name makes buildProfileText use the "your" strings for content the current
        // user owns.
        boolean isOwn = isOwnMsisdn(uf.getMsisdn());
        if (isOwn) {
            name = "";
        } else {
            Contact contact = contactManager.getContact(msisdn);
            if (contact != null) {
                name = contact.getName();
            }
        }
        String phoneNumber = user.getMsisdn();
        Contact contact = contactManager.getContact(phoneNumber);
        if (contact != null) {
            needShowNameInfo = contact.getName();
            ownerName = appendActionText(contact.getName());
            text = buildProfileText(notification.getContent().getItemType(), name);
            textBold = ownerName + " " + text;
            imageLoader.setRoomAvatar(avatarImage, avatarNameText, contact, avatarSize);
        } else {
            String userName;
            // A missing server name falls back to the formatted phone number, so the avatar view
            // always gets some label.
            if (TextUtils.isEmpty(user.getName())) {
                userName = ListUtils.formatPhoneNumber(phoneNumber);
            } else {
                userName = user.getName();
            }
            needShowNameInfo = userName;
            ownerName = appendActionText(userName);
            text = buildProfileText(notification.getContent().getItemType(), name);
            textBold = ownerName + " " + text;
            String avatarUrl = "";
            // For Mocha users the avatar field is a token turned into a URL; a token of "0" skips
            // this and leaves the URL empty. For other users the field is used as the URL
            // directly.
            if (user.isUserMocha()) {
                if (!"0".equals(user.getAvatar())) {
                    // Reuses ownerName to hold the avatar token; textBold was already built above,
                    // so the sentence is unchanged.
                    ownerName = user.getAvatar();
                    avatarUrl = imageLoader.buildAvatarUrl(ownerName, user.getMsisdn(), avatarSize);
                }
            } else {
                avatarUrl = user.getAvatar();
            }
            imageLoader.setAvatarByJid(avatarImage, avatarNameText, avatarUrl, user.getMsisdn(), userName, avatarSize);
        }

        if (isUpdateAction()) {
            // When the contact lookup gave no name, the server-supplied name is used for the
            // update sentence.
            if (TextUtils.isEmpty(needShowNameInfo)) {
                needShowNameInfo = user.getName();
            }
            text = appendUpdateText(needShowNameInfo);
            needShowContentUpdateInfo = text;
            Logger.info(TAG, "needShowContentUpdateInfo: " + needShowContentUpdateInfo);
        } else {
            Logger.info(TAG, "textBold: " + textBold);
        }
    }

    /**
     * A null user loads no avatar, so the row keeps whatever avatar the view last showed. Profile
     * content goes to bindFriendInfo. Everything else, including a notification with no content,
     * is handled here.
     */
    private void bindUserInfo() {
        UserInfo user = notification.getUserInfo();
        if (user != null) {
            String whoPerformAction = "";
            String needShowNameInfo = "";
            String needShowContentUpdateInfo = "";
            String ownerName = "";
            String name = "";
            String text = "";
            // Throws if the content exists and its item type is null.
            if (notification.getContent() == null || !isProfileType(notification.getContent().getItemType())) {
                String content = "";
                // User type 0 takes the phone-number and contact path. Any other type uses the
                // server name and loads the avatar through ImageLoader as a content image, without
                // a contact lookup.
                if (user.getUser_type() == 0) {

                    String phoneNumber = user.getMsisdn();
                    String userName;

                    // With no phone number there is nothing to look up, so a default avatar is
                    // loaded with an empty URL and empty name.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        Contact contact = contactManager.getContact(phoneNumber);
                        if (contact != null) {
                            Logger.info(TAG, "avatar: " + user.getAvatar());
                            needShowNameInfo = contact.getName();
                            ownerName = appendActionText(contact.getName());
                            whoPerformAction = ownerName;
                            imageLoader.setRoomAvatar(avatarImage, avatarNameText, contact, avatarSize);
                        } else {
                            if (TextUtils.isEmpty(user.getName())) {
                                userName = ListUtils.formatPhoneNumber(phoneNumber);
                            } else {
                                userName = user.getName();
                            }

                            needShowNameInfo = userName;
                            ownerName = appendActionText(userName);
                            whoPerformAction = ownerName;
                            String url = "";
                            if (user.isUserMocha()) {
                                if (!"0".equals(user.getAvatar())) {
                                    url = imageLoader.buildAvatarUrl(user.getAvatar(), user.getMsisdn(), avatarSize);
                                }
                            } else {
                                url = user.getAvatar();
                            }

                            imageLoader.setAvatarByJid(avatarImage, avatarNameText, url, user.getMsisdn(), userName, avatarSize);
                        }

                    } else {
                        Logger.error(TAG, "wtf ko tra ve msisdn");
                        imageLoader.setAvatarByJid(avatarImage, avatarNameText, "", user.getMsisdn(), "", avatarSize);
                    }
                } else {
                    name = user.getName();
                    ownerName = appendActionText(name);
                    whoPerformAction = ownerName;
                    ImageLoader.getInstance(appController).displayContentImage(avatarImage, user.getAvatar(), avatarSize);
                    Logger.info(TAG, "url avatar off: " + user.getAvatar());
                }
                FeedContent content_ = notification.getContent();
                // Without content no sentence is built past the actor phrase, and content stays
                // empty.
                if (content_ != null && isUpdateAction()) {
                    if (TextUtils.isEmpty(needShowNameInfo)) {
                        needShowNameInfo = user.getName();
                    }
                    text = appendUpdateText(needShowNameInfo);
                    needShowContentUpdateInfo = text;
                    Logger.info(TAG, "needShowContentUpdateInfo: " + needShowContentUpdateInfo);
                } else if (content_ != null) {
                    Logger.info(TAG, "normal info");
                    // Social items get subtype-specific wording; any other item type uses the
                    // generic template with the actor phrase and the item name.
                    if ("social".equals(content_.getItemType())) {
                        content = buildSocialText(whoPerformAction, content_);
                    } else {
                        content = "";
                        if (!TextUtils.isEmpty(content_.getItemName())) {
                            content = content_.getItemName();
                        }
                        content = String.format(resources.getString(R.string.onmedia_notify), whoPerformAction, content);
                        Logger.info(TAG, "content != feed social: " + content);
                    }
                }
            } else {
                UserInfo uf = notification.getContent().getUserInfo();
                // The profile path needs the content owner with a phone number. Otherwise only an
                // error is logged and no avatar is loaded.
                if (uf != null) {
                    if (!TextUtils.isEmpty(uf.getMsisdn())) {
                        bindFriendInfo(user, uf);
                    } else {
                        Logger.error(TAG, "TextUtils.isEmpty(phoneNumber)");
                    }
                } else {
                    Logger.error(TAG, "userFeedInAction null");
                }
            }
        } else {
            Logger.error(TAG, "sao lai vao day dc @@ user null");
        }
    }

    @Override
    public void bind(Object data) {
        // Throws ClassCastException if the adapter passes any other type.
        notification = (NotificationModel) data;
        // An active value of 1 selects the "seen" background; every other value gets the default
        // one.
        if (notification.getActive() == 1) {
            layoutNotification.setBackgroundResource(R.drawable.bg_onmedia_notify_seen);
        } else {
            layoutNotification.setBackgroundResource(R.drawable.bg_onmedia_notify);
        }
        timeText.setText(TimeUtils.formatTime(appController, notification.getTime(), settingsManager.getTimeOffset()));
        if (notification.getContent() != null && !TextUtils.isEmpty(notification.getContent().getSite())) {

            // The site label is shown only for type 0 notifications whose content has a non-empty
            // site; in every other case it is hidden with GONE.
            if (notification.getType() == 0) {
                siteText.setText(notification.getContent().getSite());
                siteText.setVisibility(View.VISIBLE);
            } else {
                siteText.setVisibility(View.GONE);
            }

        } else {
            siteText.setVisibility(View.GONE);
        }
        contentText.setText(TextHelper.formatBody(notification.getBody()));
        // Only LIKE and COMMENT get an icon. INVISIBLE, not GONE, keeps the icon's space so the
        // layout does not shift between rows.
        if (notification.getActionType() == FeedModelOnMedia.ActionLogApp.LIKE) {
            typeIcon.setVisibility(View.VISIBLE);
            typeIcon.setImageResource(R.drawable.ic_like_noti);
        } else if (notification.getActionType() == FeedModelOnMedia.ActionLogApp.COMMENT) {
            typeIcon.setVisibility(View.VISIBLE);
            typeIcon.setImageResource(R.drawable.ic_comment_noti);
        } else {
            typeIcon.setVisibility(View.INVISIBLE);
        }
        // Runs last because it reads the notification field assigned at the top of this method.
        bindUserInfo();
    }

    /**
     * Calls equals on type, so a null type throws here.
     */
    public boolean isProfileType(String type) {
        return type.equals("profile_album") ||
                type.equals("profile_cover") ||
                type.equals("profile_avatar") ||
                type.equals("profile_status");
    }

    /**
     * Only POST actions can count as updates. For POST, getContent must be non-null, since it is
     * dereferenced without a check. Profile types always qualify. "social" qualifies only with the
     * status, link or image subtype, so "social" with any other subtype returns false.
     */
    public boolean isUpdateAction() {
        boolean result = false;

        if (notification.getActionType() == FeedModelOnMedia.ActionLogApp.POST) {
            String type = notification.getContent().getItemType();
            String subType = notification.getContent().getItemSubType();
            if (isProfileType(type)) {
                result = true;
            } else if ("social".equals(type)) {
                if ("social_status".equals(subType)
                        || "social_link".equals(subType)
                        || "social_image".equals(subType)
                ) {
                    result = true;
                }
            }

        }

        return result;
    }

}
