/*
 * Holds build-wide constants: revision and version strings, two app-lock switches, folder paths on
 * shared storage and two enums whose constants are used only as names. The revision fields and
 * lock flags are compile-time constants, so code that reads them copies the value in when it is
 * compiled. The storage paths are not constants: they are built from a runtime call when
 * StoragePaths is first loaded. Each alias holds the same value as the field it copies, so
 * changing the source field changes every alias with it.
 */
package com.jalrolix.mocha.helper;

import android.os.Environment;

public class AppConstants {
    /** Build revision sent to the servers with every request. */
    public static final String REVISION = "1";
    /**
     * Lower-case alias; being a constant expression, it is inlined into callers just like
     * REVISION.
     */
    public static final String revision = REVISION;
    /** Revision under store review; compared with the remote config value "revision_review". */
    public static final String REVISION_REVIEW = REVISION;
    /**
     * Separate from REVISION, so bumping one leaves the other unchanged.
     */
    public static final String appVersion = "1.0";

    public static final class LockFlags {
        /**
         * A compile-time switch in code, not a setting the user can change.
         */
        public static final boolean enabled = true;
        /**
         * Follows enabled, so setting enabled to false turns fingerprint unlock off as well.
         */
        public static final boolean fingerprintEnabled = enabled;
    }

    public static final class StoragePaths {
        /**
         * Computed once from the shared external storage root when this class loads, e.g. a root
         * of /storage/emulated/0 gives /storage/emulated/0/Mocha; a later change of storage root
         * is not picked up.
         */
        public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Mocha";
        /**
         * Every name from here to rootPath is the same string as ROOT_PATH.
         */
        public static final String ROOT = ROOT_PATH;
        public static final String ROOT_DIR = ROOT_PATH;
        public static final String ROOT_DIRECTORY = ROOT_PATH;
        public static final String ROOT_FOLDER = ROOT_PATH;
        public static final String APP_ROOT_DIR = ROOT_PATH;
        public static final String BASE_PATH = ROOT_PATH;
        public static final String baseDir = ROOT_PATH;
        public static final String root = ROOT_PATH;
        public static final String rootDirectory = ROOT_PATH;
        public static final String rootPath = ROOT_PATH;
        /**
         * The folder name contains a space, so paths built from it must not be split on spaces.
         */
        public static final String IMAGE_FOLDER = ROOT_PATH + "/Mocha Images";
        public static final String IMAGE_DOWNLOAD_DIR = IMAGE_FOLDER;
        public static final String FILE_FOLDER = ROOT_PATH + "/Downloads";
        /**
         * The leading dot makes this a hidden folder by the Unix convention; FileProviderHelper
         * copies picked content here first.
         */
        public static final String CACHE_DIRECTORY = ROOT_PATH + "/.Cache";
    }

    /** Keng music service paths; DomainManager reads each under its name. */
    public enum ServiceEndpoint {
        /**
         * The constants carry no values of their own; their names are the whole contract, so
         * renaming one changes the key it stands for.
         */
        SERVICE_GET_SONG, SERVICE_GET_TOP_SONG, SERVICE_GET_ALBUM, SERVICE_GET_SONG_UPLOAD,
        MEDIA2_SEARCH_SUGGESTION, MEDIA_UPLOAD_SONG
    }

    /** Names of the paths in the url files that DomainManager loads into its url map. */
    public enum UrlKey {
        /**
         * Kept in alphabetical order; inserting a name shifts the ordinals of those after it, so
         * ordinals of this enum should not be stored.
         */
        ACCEPT_STRANGER_CONFIDE, ACCEPT_STRANGER_KEENG, ACCEPT_STRANGER_MUSIC, ACCUMULATE_CONVERT,
        ADD_CONTACT, ANONYMOUS_DETAIL, AUTO_SMS_OUT, AVATAR_GROUP_DOWNLOAD, AVATAR_GROUP_UPLOAD,
        AVATAR_UPLOAD, AVNO_ABORT, AVNO_PAYMENT_SCRATCH_CARD, AVNO_REMOVE_IC, AVNO_SEARCH, AVNO_SUGGEST,
        AVNO_UPLOAD_IC, BOOK_ASSIGN_PAGE, BOOK_GET_BACKGROUND, BOOK_GET_BOOK_DETAIL, BOOK_GET_LIST_BOOK,
        BOOK_GET_MUSIC, BOOK_GET_PAGES_ASSIGNED, BOOK_GET_STICKERS, BOOK_GET_TEMPLATES,
        BOOK_GET_TEMPLATE_DETAIL, BOOK_PROCESS_BOOK, BOOK_SAVE, BOOK_UPLOAD_IMAGE, BOOK_VOTE,
        BOOK_VOTE_GET_DETAIL, BOOK_VOTE_GET_LIST, BROADCAST_CHANGE_NUMBER_AVNO, CALLOUT_CANCEL_PACKAGE,
        CALLOUT_GET_INFO, CALLOUT_REGISTER_FREE, CALLOUT_REGISTER_PACKAGE, CALLOUT_SET_CALL_LIMITED,
        CALL_SUBSCRIPTION_GET_REMAIN, CALL_SUBSCRIPTION_SET_FREE_FROM_CALLOUTGUIDE, CANCEL_STRANGER_CONFIDE,
        CANCEL_STRANGER_MUSIC, CHANGE_STATUS, CRBT_ACCEPT, CRBT_GIFT, DEEPLINK_CAMPAIGN,
        DELETE_STRANGER_HISTORY, FEEDBACK_GET_DEFAULT_V2, FEEDBACK_SEND_KEY_V2, FILE_DOWNLOAD_URL,
        FILE_UPLOAD_URL, GAME_SHAKE, GEN_OTP_INTERNATIONAL, GET_ALL_STICKER, GET_BLOCKLIST_V5, GET_CONTACT,
        GET_DETAIL_VIDEO, GET_FORTUNE, GET_GIFT_WOMEN, GET_GROUP_DOCUMENT, GET_LIST_GROUP,
        GET_LIST_OFFICER_ACCOUNT, GET_LIST_VIDEO_HOT, GET_PACK_DATA_INFO, GET_POPUP_INTRO, GET_PROFILE_URL,
        GET_PROFILE_V2, GET_STAR_ROOM_TAB, GET_STRANGER_CONFIDE, GET_STRANGER_MUSIC, GET_USER_INFO,
        IMAGE_COVER_UPLOAD_URL, IMAGE_PROFILE_UPLOAD_URL, INAPP_CHECK_FREE_SMS, LIXI_GENOTP,
        LIXI_LOG_BPLUS_FAIL, LIXI_OPEN, LIXI_TRANSFER_MONEY, LOGGER_CALL, LOGGER_CALL_QUALITY,
        LOG_ACCUMULATE, LOG_ERROR, LOG_LISTEN_TOGETHER, LOG_SHARE_FB, POST_LOCATION, POST_STRANGER_CONFIDE,
        POST_STRANGER_MUSIC, REMOVE_CONTACT, REPORT_ERROR, REPORT_ROOM, REQUEST_INVITE_ROOM,
        ROOM_CHAT_FOLLOW, SCAN_QR_CODE, SEARCH_OFFICER_ACCOUNT, SEARCH_USER_MOCHA, SEND_LOG_KPI,
        SETTING_RECEIVE_SMSOUT, SET_BLOCKLIST_V5, SET_CONTACT, SET_DEVICE_ID, SET_PERMISSION, SET_REMINDER,
        SET_USER_INFO, SHARE_SIEU_HAI, SPONSOR_READ_SUCCESS, UPLOAD_IMAGE_SOCIAL_ONMEDIA, UPLOAD_LOG_DEBUG
    }
}
