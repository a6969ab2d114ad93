/*
 * Static helpers for feed items: type checks that classify a FeedContent by item type and subtype,
 * a builder for the localized line saying who liked an item, and a share action for a feed's media
 * URL. getLikeText combines the total like count with a short list of likers, names up to two of
 * them and counts the rest. Each name comes from getDisplayName, which checks the session and the
 * contact book. Each Media variant of a type check adds a null check on the feed and then calls
 * the FeedContent version.
 */
package com.jalrolix.mocha.helper;

import android.content.res.Resources;
import android.text.TextUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import app.chat.ContactManager;
import app.chat.SessionManager;
import app.util.ListUtils;
import app.util.Logger;

import java.util.ArrayList;

public class OnMediaHelper {
    private static final String TAG = OnMediaHelper.class.getSimpleName();

    /**
     * True only for film content, meaning item type film or a social item with subtype
     * social_film, whose link TextHelper accepts as playable. Unlike isFilm it has no null checks,
     * so feed and its content must be non-null.
     */
    public static boolean isPlayableFilm(FeedModelOnMedia feed) {
        FeedContent content = feed.getFeedContent();
        String link = content.getLink();
        return ("film".equals(content.getItemType())
                || ("social".equals(content.getItemType()) && "social_film".equals(content.getItemSubType())))
                && TextHelper.getInstance().isPlayableUrl(link);
    }

    /**
     * Ignores the item type and depends only on whether the link is playable; feed and content
     * must be non-null.
     */
    public static boolean isPlayableLink(FeedModelOnMedia feed) {
        FeedContent content = feed.getFeedContent();
        String link = content.getLink();
        if (TextHelper.getInstance().isPlayableUrl(link)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the like line from highlightLike, the total count, and listLike, the users to name
     * first, and wraps each name or count with TextHelper.appendSuffix and color. It branches
     * first on the count (0, 1, 2, more) and then on the number of list entries, and null entries
     * fall back to a count. For example, a count of 5 with non-null users A and B gives A, B and 3
     * others like this, built from string resources. listLike must be non-null.
     */
    public static String getLikeText(long highlightLike, ArrayList<UserInfo> listLike, ApplicationController mApplication, String color) {
        Resources res = mApplication.getResources();
        String result;
        // A negative count is clamped to zero and so gets the first-like prompt.
        if (highlightLike < 0) {
            highlightLike = 0;
        }
        String userLike = null;
        String userHaslike = null;
        int isLikeCount = listLike.size();
        // With no likes the result is the prompt alone, with no name or color.
        if (highlightLike == 0) {
            result = res.getString(R.string.onmedia_fisrt_like);
        } else if (highlightLike == 1) { // Số người like bằng 1
            // With no liker in the list, the line is the number 1 and the singular person word.
            if (isLikeCount == 0) {
                Logger.debug(TAG, "1 person liked this");
                userLike = 1 + " " + res.getString(R.string.onmedia_person);
            } else { // Có ít nhất 1 contact like
                Logger.debug(TAG, "contact A liked this");
                UserInfo userInfo = listLike.get(0);
                // A null first entry is handled like an empty list.
                if (userInfo != null) {
                    userLike = getDisplayName(userInfo, mApplication);
                } else {
                    userLike = 1 + " " + res.getString(R.string.onmedia_person);
                }
            }
            result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.onmedia_like_this);
        } else if (highlightLike == 2) { // Số người like bằng 2
            if (isLikeCount == 0) { // Likes n, m, liked this
                Logger.debug(TAG, "2 people liked this");
                userLike = 2 + " " + res.getString(R.string.onmedia_people);
                result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.onmedia_like_this);
            } else if (isLikeCount == 1) { // Likes A và 1 others like this
                Logger.debug(TAG, "contact A and 1 other liked this");
                UserInfo userInfo = listLike.get(0);
                if (userInfo != null) {
                    userLike = getDisplayName(userInfo, mApplication);
                    userHaslike = 1 + " " + res.getString(R.string.onmedia_other);
                    result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.text_and) + " " + TextHelper.appendSuffix(userHaslike, color) + " " + res.getString(R.string.onmedia_like_this);
                } else {
                    userLike = 2 + " " + res.getString(R.string.onmedia_people);
                    result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.onmedia_like_this);
                }
            } else {
                // With two or more entries only the first two are read, and any further entries
                // are ignored.
                UserInfo userInfo1 = listLike.get(0);
                UserInfo userInfo2 = listLike.get(1);
                if (userInfo1 != null && userInfo2 != null) { // Likes A and B like this
                    Logger.debug(TAG, "contact A and contact B liked this");
                    userLike = getDisplayName(userInfo1, mApplication);
                    userHaslike = getDisplayName(userInfo2, mApplication);
                    result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.text_and) + " " + TextHelper.appendSuffix(userHaslike, color) + " " + res.getString(R.string.onmedia_like_this);
                } else if (userInfo1 == null && userInfo2 != null) { // Likes B và 1 others like this
                    Logger.debug(TAG, "contact B and 1 other liked this");
                    userLike = getDisplayName(userInfo2, mApplication);
                    userHaslike = 1 + " " + res.getString(R.string.onmedia_other);
                    result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.text_and) + " " + TextHelper.appendSuffix(userHaslike, color) + " " + res.getString(R.string.onmedia_like_this);
                } else if (userInfo1 != null && isNull(userInfo2)) { // Likes A và 1 others like this
                    Logger.debug(TAG, "contact A and 1 other liked this");
                    userLike = getDisplayName(userInfo1, mApplication);
                    userHaslike = 1 + " " + res.getString(R.string.onmedia_other);
                    result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.text_and) + " " + TextHelper.appendSuffix(userHaslike, color) + " " + res.getString(R.string.onmedia_like_this);
                } else {
                    Logger.debug(TAG, "2 people liked this");
                    userLike = 2 + " " + res.getString(R.string.onmedia_people);
                    result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.onmedia_like_this);
                }
            }
        } else {
            if (isLikeCount == 0) {// Likes n, m và others like this
                Logger.debug(TAG, "3 people liked this");
                // The full count is written out, so a count of 7 gives 7 people like this.
                userLike = String.valueOf(highlightLike) + " " + res.getString(R.string.onmedia_people);
                result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.onmedia_like_this);
            } else if (isLikeCount == 1) { // Likes 1 và n-1 others like this
                Logger.debug(TAG, "contact A and 2 others liked this");
                UserInfo userInfo = listLike.get(0);
                if (userInfo != null) {
                    userLike = getDisplayName(userInfo, mApplication);
                    // With one named liker the rest is the count minus one, so a count of 4 gives
                    // A and 3 others. The plural word fits because the count here is at least 3.
                    userHaslike = String.valueOf(highlightLike - 1) + " " + res.getString(R.string.onmedia_others);
                    result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.text_and) + " " + TextHelper.appendSuffix(userHaslike, color) + " " + res.getString(R.string.onmedia_like_this);
                } else {
                    userLike = String.valueOf(highlightLike) + " " + res.getString(R.string.onmedia_people);
                    result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.onmedia_like_this);
                }
            } else {
                UserInfo userInfo1 = listLike.get(0);
                UserInfo userInfo2 = listLike.get(1);
                if (userInfo1 != null && userInfo2 != null) { // Likes A, B và n-2 others like this
                    Logger.debug(TAG, "contact A, contact B and 1 other liked this");
                    userLike = getDisplayName(userInfo1, mApplication);
                    userHaslike = getDisplayName(userInfo2, mApplication);
                    // Two named likers leave the count minus two. A count of 3 gives 1 and takes
                    // the singular word, and a count of 10 gives 8 others.
                    long otherNumber = highlightLike - 2;
                    String otherString;
                    if (otherNumber == 1) {
                        otherString = 1 + " " + res.getString(R.string.onmedia_other);
                    } else {
                        otherString = String.valueOf(otherNumber) + " " + res.getString(R.string.onmedia_others);
                    }
                    // Only in this case are the two names joined by a comma, with the word and
                    // placed before the others count.
                    result = TextHelper.appendSuffix(userLike, color) + ", " + TextHelper.appendSuffix(userHaslike, color) + " " + res.getString(R.string.text_and) + " " + TextHelper.appendSuffix(otherString, color) + " " + res.getString(R.string.onmedia_like_this);
                } else if (userInfo1 == null && userInfo2 != null) { // Likes B và n others like this
                    Logger.debug(TAG, "contact B and 2 other liked this");
                    userLike = getDisplayName(userInfo2, mApplication);
                    // With only one usable name, the others count is the count minus one, as in
                    // the one-entry case.
                    userHaslike = String.valueOf(highlightLike - 1) + " " + res.getString(R.string.onmedia_others);
                    result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.text_and) + " " + TextHelper.appendSuffix(userHaslike, color) + " " + res.getString(R.string.onmedia_like_this);
                } else if (userInfo1 != null && isNull(userInfo2)) { // Likes A và n others like this
                    Logger.debug(TAG, "contact A and 2 other liked this");
                    userLike = getDisplayName(userInfo1, mApplication);
                    userHaslike = String.valueOf(highlightLike - 1) + " " + res.getString(R.string.onmedia_others);
                    result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.text_and) + " " + TextHelper.appendSuffix(userHaslike, color) + " " + res.getString(R.string.onmedia_like_this);
                } else {
                    // When both entries are null, only the total count is shown.
                    Logger.debug(TAG, "3 people liked this");
                    userLike = String.valueOf(highlightLike) + " " + res.getString(R.string.onmedia_people);
                    result = TextHelper.appendSuffix(userLike, color) + " " + res.getString(R.string.onmedia_like_this);
                }
            }
        }
        return result;
    }

    /**
     * Plain null test, used in getLikeText next to direct == null checks.
     */
    private static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * Picks a liker's label in this order: the localized you when the msisdn matches the session's
     * user JID, then the nickname of a saved contact, then the user's own name if not empty, and
     * finally the formatted msisdn. A null session manager skips the you check. When a session
     * exists, the msisdn must be non-null because equals is called on it.
     */
    private static String getDisplayName(UserInfo userInfo, ApplicationController mApplication) {
        SessionManager mSessionManager = mApplication.getAccountBusinessSafe();
        ContactManager mContactManager = mApplication.getContactBusiness();
        Resources mRes = mApplication.getResources();
        if (mSessionManager != null && userInfo.getMsisdn().equals(mSessionManager.getUserJid())) {
            return mRes.getString(R.string.you);
        }
        Contact contact = mContactManager.getContactByMsisdn(userInfo.getMsisdn());
        String name;
        // A saved contact's nickname takes priority over a non-empty name on userInfo.
        if (contact != null) {
            name = contact.getNickName();
        } else {
            if (!TextUtils.isEmpty(userInfo.getName())) {
                name = userInfo.getName();
            } else {
                name = ListUtils.formatNumber(userInfo.getMsisdn());
            }
        }
        return name;
    }

    /**
     * Music means item type song or album, or a social item with subtype social_audio; null
     * content returns false.
     */
    public static boolean isMusic(FeedContent feedContent) {
        if (feedContent == null) return false;
        String itemtype = feedContent.getItemType();
        String itemSubType = feedContent.getItemSubType();
        return "song".equals(itemtype) || "album".equals(itemtype)
                || ("social".equals(itemtype) && "social_audio".equals(itemSubType));
    }

    public static boolean isMusicMedia(FeedModelOnMedia feed) {
        return feed != null && isMusic(feed.getFeedContent());
    }

    /**
     * Only a social item with subtype social_channel counts, so no plain item type ever matches.
     */
    public static boolean isChannel(FeedContent feedContent) {
        if (feedContent == null) return false;
        String itemtype = feedContent.getItemType();
        String itemSubType = feedContent.getItemSubType();
        return ("social".equals(itemtype) && "social_channel".equals(itemSubType));
    }

    public static boolean isChannelMedia(FeedModelOnMedia feed) {
        return feed != null && isChannel(feed.getFeedContent());
    }


    /**
     * Uses the same type rule as isPlayableFilm but has no link check and accepts null content.
     */
    public static boolean isFilm(FeedContent feedContent) {
        if (feedContent == null) return false;
        String itemtype = feedContent.getItemType();
        String itemSubType = feedContent.getItemSubType();
        return "film".equals(itemtype) || ("social".equals(itemtype) && "social_film".equals(itemSubType));
    }

    public static boolean isFilmMedia(FeedModelOnMedia feed) {
        return feed != null && isFilm(feed.getFeedContent());
    }

    /**
     * Video means item type video, or a social item with subtype social_video or
     * social_publish_video.
     */
    public static boolean isVideo(FeedContent feedContent) {
        if (feedContent == null) return false;
        String itemtype = feedContent.getItemType();
        String itemSubType = feedContent.getItemSubType();
        return "video".equals(itemtype) || ("social".equals(itemtype)
                && ("social_video".equals(itemSubType) || "social_publish_video".equals(itemSubType)));
    }

    public static boolean isVideoMedia(FeedModelOnMedia feed) {
        return feed != null && feed.getFeedContent() != null && isVideo(feed.getFeedContent());
    }

    /**
     * Shares the feed rather than playing it. For item type video it takes the url field, and for
     * any other type the contentUrl. That URL goes to the share helper with the activity's
     * callback manager and the string onmedia as the last argument. feed and its content must be
     * non-null.
     */
    public static void openMedia(FeedModelOnMedia feed, BaseSlidingFragmentActivity mActivity) {
        String mediaUrl = "";
        if ("video".equals(feed.getFeedContent().getItemType())) {
            mediaUrl = feed.getFeedContent().getUrl();
        } else {
            mediaUrl = feed.getFeedContent().getContentUrl();
        }

        FacebookShareHelper firebaseHelper = new FacebookShareHelper(mActivity);
        firebaseHelper.shareLinkWithHashtag(mActivity, mActivity.getCallbackManager(), mediaUrl,null,null, null, "onmedia");
    }
}
