/*
 * Runs the in-app share flow for one piece of content or for a list of chat messages, from
 * choosing recipients to posting on the social feed. A constructor reduces the input to shareLink,
 * an optional image list and a few flags. One of the public show methods then opens a bottom sheet
 * of contacts, loaded by a background task and narrowed by a debounced search. Tapping a contact
 * marks it pending behind an undo snackbar, and pending contacts are sent when that snackbar or
 * the sheet closes. The social-post sheets either fetch link metadata or upload images, then log
 * the post through WSOnMedia and broadcast it through ListenerHub.
 */
package com.jalrolix.mocha.module.share;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import app.api.util.ScreenUtils;
import app.api.util.ShareHelper;
import app.chat.AppSession;
import app.chat.ChatManager;
import app.chat.MediaTransferManager;
import app.chat.SettingBusiness;
import app.home.model.film.WatchedFilm;
import app.home.model.film.Film;
import app.listener.DebouncedClickListener;
import app.media.model.message.MessageConstants;
import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TagHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.category.wrapper.MovieTabItem;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.module.share.listener.BitmapLoadListener;
import com.jalrolix.mocha.module.share.listener.ItemClickListener;
import com.jalrolix.mocha.module.share.listener.LoadingListener;
import com.jalrolix.mocha.module.share.listener.ShareListListener;
import com.jalrolix.mocha.module.share.listener.ShareSelectListener;
import com.jalrolix.mocha.module.share.listener.UriLoadListener;
import com.jalrolix.mocha.module.share.content.ShareContactAdapter;
import com.jalrolix.mocha.module.share.content.ShareImageAdapter;
import com.jalrolix.mocha.module.share.search.ContactSearchTask;
import com.jalrolix.mocha.module.share.search.LoadBitmapsTask;
import com.jalrolix.mocha.module.share.search.LoadShareListTask;
import com.jalrolix.mocha.module.share.search.SaveImageUrisTask;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.snackbar.CustomSnackBar;
import com.jalrolix.mocha.ui.snackbar.SnackBarPosition;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * The class is its own listener for several roles: contact rows call onItemClick,
 * LoadShareListTask reports through onLoadStarted and onLoadFinished, ContactSearchTask through
 * onShareSelected, and MediaTransferManager through onUploadSuccess and onUploadFailed. These
 * callbacks share the contact lists and view fields with the dialog code, so they act on whichever
 * sheet those fields point at when the result arrives.
 */
public final class ShareContentBusiness implements ShareListListener, ItemClickListener, MediaTransferManager.SocialUploadListener, ShareSelectListener {

    private final String TAG = "ShareContentBusiness";

    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;

    /**
     * Chooses which label set the tracking methods report. Values 1 to 5 each map to a pair of
     * string resources, and any other value reports nothing, including the default 0 left when
     * setSourceType is never called.
     */
    private int sourceType;
    /**
     * The object given to the first constructor, kept for later type checks: openChooseContact,
     * sendItem, postContent and showForwardMessageDialog behave differently when it is a
     * ChatMessage2, and showShareDialog logs an extra event for a NewsItem. It stays null with the
     * message-list constructor.
     */
    private Object shareData;
    /**
     * Set only by the list constructor; when non-empty it takes priority over shareData in
     * openChooseContact, sendItem and postContent.
     */
    private ArrayList<ChatMessage2> messages;
    private String titleText;
    /**
     * Trimmed search text, written by whichever search box's watcher fired last. The delayed
     * search runnable reads this field when it runs, not the text at the time it was posted.
     */
    private String searchKey;
    /**
     * Main-looper handler used for the 300 ms search delay, the 250 ms dismiss report, the 300 ms
     * keyboard display and the posted keyboard hiding.
     */
    private Handler handler;
    private Runnable hideKeyboardTask;
    /**
     * Sheet for posting on the social feed. dismissShareDialog closes it, separately from
     * contactDialog.
     */
    private ShareBottomDialog shareDialog;
    /**
     * Recipient sheet shared by the content, message-list and forward flows. resetAllDialogs
     * dismisses it, and its dismiss listener sends any contacts still pending.
     */
    private ShareBottomDialog contactDialog;
    /**
     * Root view of the most recently inflated sheet, overwritten by each show method;
     * showUndoSnackbar anchors its bar to it.
     */
    private View dialogView;
    /**
     * Toolbar of the current sheet, hidden while collapsed. The first time the sheet expands it is
     * made visible and the field is cleared, so later collapses leave it shown.
     */
    private View toolbarLayout;
    private View postButton;
    private TextView titleView;
    /**
     * Full list from the last LoadShareListTask result; it is also handed to ContactSearchTask as
     * the set to search.
     */
    private ArrayList<ContactProvisional> contacts;
    /**
     * List the adapter actually displays. It is cleared and refilled in place rather than
     * replaced, because initAdapter gave the adapter this same instance.
     */
    private ArrayList<ContactProvisional> filteredContacts;
    /**
     * Contacts the user has acted on, keyed by unique id, holding the type each should show. It
     * outlives list reloads and search results, because syncSelectionStates copies these types
     * onto matching entries in both lists.
     */
    private HashMap<String, ContactProvisional> selectedStates = new HashMap<>();
    /**
     * The bar currently offering undo, kept so the next selection can dismiss it first.
     */
    private CustomSnackBar snackbar;
    /**
     * Passed unchanged to callback.onLoadingChanged when the delayed dismiss report runs.
     */
    private boolean autoSubmit;
    private ShareContactAdapter contactAdapter;
    /**
     * At most one load task and one search task are kept. Starting a new one cancels the old one
     * and clears its listener first.
     */
    private LoadShareListTask loadTask;
    private ContactSearchTask searchTask;
    private View loadingView;
    private View previewLayout;
    private TagsCompletionView statusEditor;
    private ImageView coverImage;
    private TextView contentTitleView;
    private KeyboardVisibilityEventListener keyboardListener;
    /**
     * Runs notifyCallback. It is posted 250 ms after any sheet closes and removed whenever a sheet
     * shows or is about to show, so moving from one sheet to the next does not report the flow as
     * ended.
     */
    private Runnable dismissTask;
    /**
     * Fixed when initAdapter reads the screen size, so layouts and peek heights keep the
     * orientation of that moment.
     */
    private boolean isLandscape;
    /**
     * True once the current sheet is in the expanded state, whether code or the user put it there.
     * It guards the one-time toolbar reveal and the automatic expansion paths.
     */
    private boolean sheetExpanded;
    /**
     * Tracks whether the search box has focus; keyboardListener only expands the sheet while this
     * is true.
     */
    private boolean searchFocused;
    private int displayWidth;
    private int displayHeight;
    /**
     * Content that postStatus sends. It is null while metadata loads, then replaced by the parsed
     * metadata or by a fresh social_image item, and postStatus creates it as a social_status item
     * if it is still null.
     */
    private FeedContent feedContent;
    /**
     * Built by initComparators before each load. The search task receives all four; the load task
     * receives two of them.
     */
    private Comparator orderComparator;
    private Comparator recentComparator;
    private Comparator friendComparator;
    private Comparator groupComparator;
    /**
     * Cleared while link metadata loads and set again on its response or error; onPostClicked only
     * posts while it is true.
     */
    private boolean canPost = true;
    /**
     * Images for an image share. The constructor sets them from a chat image or feed images, and
     * the message-list post button rebuilds them before opening the image post sheet.
     */
    private ArrayList<FeedContent.ImageContent> images;
    /**
     * True when shareLink passes URLUtil.isNetworkUrl, that is, when it is an http or https URL.
     * It picks the link layout, the copy message and whether the post sheet fetches metadata.
     */
    private boolean isLink;
    /**
     * The single string behind every action: it is copied, sent as text, handed to other apps or
     * used in the feed post. For image chat messages it holds the local file path, not a URL.
     */
    private String shareLink;
    private String shareTitle;
    private String shareType;
    /**
     * Routes buttons to the image paths: bitmap or URI sharing, the image post sheet, and image
     * messages in sendItem and openChooseContact.
     */
    private boolean isImageShare;
    private ReengSearchView searchView;
    /**
     * Controls only whether the social row is visible in the message-list sheet.
     */
    private boolean showSocialButton;
    /**
     * Receives showLoading when a sheet shows and onLoadingChanged when the delayed dismiss report
     * runs.
     */
    private LoadingListener callback;

    /**
     * Message type of a ChatMessage2 given to the first constructor, and null otherwise; a null
     * value makes showForwardMessageDialog return early.
     */
    private MessageConstants.MessageType contentType;

    /**
     * Derives shareLink from the object's type, checked in the order shown. A type not listed, or
     * a feed item whose type or subtype is not listed, leaves shareLink null, so showShareDialog
     * later returns without showing anything. Music-style links go through swapMusicDomain and
     * film links through swapMovieDomain, and only a Video overrides the share title and share
     * type.
     */
    public ShareContentBusiness(BaseSlidingFragmentActivity activity, Object obj) {
        Logger.info(TAG, "ShareContentBusiness object: " + obj);
        this.app = ApplicationController.getInstance();
        this.activity = activity;
        shareData = obj;
        shareLink = null;
        shareType = null;
        isImageShare = false;
        shareTitle = activity.getResources().getString(R.string.share);

        if (obj instanceof String) {
            // A plain string is shared as it is, with no domain swap.
            shareLink = (String) obj;
        } else if (obj instanceof Video) {
            Video video = (Video) obj;
            shareLink = video.getLink();
            // Movies and other videos read different domain-swap settings.
            if (video.isMovie()) {
                shareLink = swapMovieDomain(app, shareLink);
            } else {
                shareLink = swapMusicDomain(app, shareLink);
            }
            shareTitle = activity.getResources().getString(R.string.title_share_video_other);
            shareType = "video";
        } else if (obj instanceof PlayListModel) {
            shareLink = ((PlayListModel) obj).getUrl();
            shareLink = swapMusicDomain(app, shareLink);
        } else if (obj instanceof AllModel) {
            shareLink = ((AllModel) obj).getUrl();
            shareLink = swapMusicDomain(app, shareLink);
        } else if (obj instanceof Film) {
            shareLink = ((Film) obj).getLink();
            shareLink = swapMovieDomain(app, shareLink);
        } else if (obj instanceof WatchedFilm) {
            shareLink = ((WatchedFilm) obj).getLink();
            shareLink = swapMovieDomain(app, shareLink);
        } else if (obj instanceof NewsItem) {
            // News items and articles build their share URL through ShareHelper rather than
            // reading a stored link.
            String shareContent = ShareHelper.buildNewsUrl((NewsItem) obj);
            shareLink = shareContent;
        } else if (obj instanceof TiinArticle) {
            shareLink = ShareHelper.buildArticleUrl((TiinArticle) obj);
        } else if (obj instanceof MediaModel) {
            shareLink = ((MediaModel) obj).getUrl();
            shareLink = swapMusicDomain(app, shareLink);
        }
        else if (obj instanceof ChatMessage2) {
            ChatMessage2 msg = (ChatMessage2) obj;
            // Only this chat-message branch records contentType; every other branch leaves it
            // null.
            contentType = msg.getMessageType();
            if (contentType == MessageConstants.MessageType.text) {
                ArrayList<TagMocha> listTags = msg.getListTagContent();
                shareLink = TagHelper.replaceTagsWithNames(msg.getContent(), listTags, app);
            } else if (contentType == MessageConstants.MessageType.image) {
                isImageShare = true;
                // A missing or non-numeric ratio makes parseFloat throw, which leaves the default
                // of 1.
                float ratio = 1;
                try {
                    ratio = Float.parseFloat(msg.getRatio());
                } catch (Exception e) {
                }
                // The direct media link is passed for both URL arguments, and the local file path
                // is attached so the image can later be uploaded from the device.
                FeedContent.ImageContent imageContent = new FeedContent.ImageContent(msg.getImageId(), msg.getDirectLinkMedia(), msg.getDirectLinkMedia(), ratio);
                imageContent.setFilePath(msg.getFilePath());

                images = new ArrayList<>();
                images.add(imageContent);
                // shareLink becomes the file path; a path that is not an http or https URL leaves
                // isLink false.
                shareLink = msg.getFilePath();
            } else if (contentType == MessageConstants.MessageType.shareContact) {
                // Contact cards are shared as the message content and the file name joined by one
                // space.
                shareLink = msg.getContent() + " " + msg.getFileName();
            } else if (contentType == MessageConstants.MessageType.shareLocation) {
                // The configured template has its two placeholders replaced, with the latitude
                // read from the message's file path field. Example: template text
                // q=latitude_param,longitude_param with values 21.0 and 105.8 becomes
                // q=21.0,105.8. Without the setting, the raw message content is shared.
                String urlGoogleMap = app.getSettingBusiness().getConfig("location.google.map.url");
                if (ListUtils.isNotEmptyString(urlGoogleMap)) {
                    shareLink = urlGoogleMap.replace("latitude_param", msg.getFilePath());
                    shareLink = shareLink.replace("longitude_param", msg.getLongitude());
                } else {
                    shareLink = msg.getContent();
                }
            } else if (contentType == MessageConstants.MessageType.inviteShareMusic) {
                // Music invites and watch-video messages share the URL of their media model; if
                // none is found, shareLink stays null.
                MediaModel song = msg.getSongModel(app.getMusicRoomManager());
                if (song != null) {
                    shareLink = song.getUrl();
                }
            } else if (contentType == MessageConstants.MessageType.watch_video) {
                MediaModel video = msg.getSongModel(app.getMusicRoomManager());
                if (video != null) {
                    shareLink = video.getUrl();
                }
            }
        } else if (obj instanceof FeedModelOnMedia) {
            // Feed posts are mapped by item type; a null feed content leaves shareLink null.
            FeedContent feed = ((FeedModelOnMedia) obj).getFeedContent();
            if (feed != null) {
                String type = feed.getItemType();
                String subType = feed.getItemSubType();
                if ("song".equals(type) || "album".equals(type) ||
                        "video".equals(type) || "news".equals(type)
                        || "audio".equals(type) || "film".equals(type)) {
                    // Media-like feed items share their link field; images and banners use url,
                    // total items their open link, and profile statuses their description.
                    String shareContent = feed.getLink();
                    shareLink = shareContent;
                } else if ("image".equals(type)) {
                    String shareContent = feed.getUrl();
                    shareLink = shareContent;
                } else if ("total".equals(type)) {
                    String shareContent = feed.getOpenLink();
                    shareLink = shareContent;
                } else if ("banner".equals(type)) {
                    String shareContent = feed.getUrl();
                    shareLink = shareContent;
                } else if ("profile_avatar".equals(type)) {
                    // The three profile image types share the first image's URL but keep the whole
                    // list for image sharing. An empty list leaves the item as a text share with a
                    // null link.
                    if (ListUtils.isNotEmptyList(feed.getListImage())) {
                        isImageShare = true;
                        images = feed.getListImage();
                        FeedContent.ImageContent imageContent = images.get(0);
                        if (imageContent != null) {
                            String shareContent = imageContent.getImgUrl(app);
                            shareLink = shareContent;
                        }
                    }
                } else if ("profile_cover".equals(type)) {
                    if (ListUtils.isNotEmptyList(feed.getListImage())) {
                        isImageShare = true;
                        images = feed.getListImage();
                        FeedContent.ImageContent imageContent = images.get(0);
                        if (imageContent != null) {
                            String shareContent = imageContent.getImgUrl(app);
                            shareLink = shareContent;
                        }
                    }
                } else if ("profile_album".equals(type)) {
                    if (ListUtils.isNotEmptyList(feed.getListImage())) {
                        isImageShare = true;
                        images = feed.getListImage();
                        FeedContent.ImageContent imageContent = images.get(0);
                        if (imageContent != null) {
                            String shareContent = imageContent.getImgUrl(app);
                            shareLink = shareContent;
                        }
                    }
                } else if ("profile_status".equals(type)) {
                    String shareContent = feed.getDescription();
                    shareLink = shareContent;
                } else if ("social".equals(type)) {
                    if ("social_audio".equals(subType)) {
                        String shareContent = feed.getContentUrl();
                        shareLink = shareContent;
                    } else if ("social_video".equals(subType)) {
                        String shareContent = feed.getContentUrl();
                        shareLink = shareContent;
                    } else if ("social_channel".equals(subType)) {
                        String shareContent = feed.getContentUrl();
                        shareLink = shareContent;
                    } else if ("social_film".equals(subType)) {
                        String shareContent = feed.getContentUrl();
                        shareLink = shareContent;
                    } else if ("social_link".equals(subType)) {
                        String shareContent = feed.getContentUrl();
                        shareLink = shareContent;
                    } else if ("social_status".equals(subType)) {
                        String shareContent = feed.getContentStatus();
                        shareLink = shareContent;
                    } else if ("social_publish_video".equals(subType)) {
                        String shareContent = feed.getContentUrl();
                        shareLink = shareContent;
                    } else if ("social_image".equals(subType) && ListUtils.isNotEmptyList(feed.getListImage())) {
                        isImageShare = true;
                        images = feed.getListImage();
                        FeedContent.ImageContent imageContent = images.get(0);
                        if (imageContent != null) {
                            String shareContent = imageContent.getImgUrl(app);
                            shareLink = shareContent;
                        }
                    }
                }
            }
        } else if (obj instanceof MovieTabItem) {
            // Only a film inside a movie tab item produces a link; other contents leave shareLink
            // null.
            MovieTabItem tabItem = (MovieTabItem) obj;
            Object item = tabItem.getContent();
            if (item instanceof Film) {
                shareLink = ((Film) item).getLink();
                shareLink = swapMovieDomain(app, shareLink);
            }
        }
        // Computed after every branch; a null shareLink gives false.
        isLink = URLUtil.isNetworkUrl(shareLink);
        initAdapter();
    }

    /**
     * Sets up a share of several chat messages. shareLink, shareData and contentType stay unset,
     * so showShareDialog would return at its empty-link check and showShareMessagesDialog is the
     * flow that uses the messages.
     */
    public ShareContentBusiness(BaseSlidingFragmentActivity activity, ArrayList<ChatMessage2> messages, boolean showSocialButton) {
        Logger.info(TAG, "ShareContentBusiness listMsg: " + messages);
        this.app = ApplicationController.getInstance();
        this.activity = activity;
        this.messages = messages;
        this.showSocialButton = showSocialButton;
        initAdapter();
    }

    /**
     * Replaces the link's domain when it matches one of the configured original domains. The
     * original setting is a pipe-separated list, and both settings must be non-empty and not a
     * single dash, otherwise the URL comes back unchanged. Example: original a.example|b.example
     * with swap c.example turns a link whose domain is b.example into the same link with its first
     * b.example replaced by c.example. A null app or an empty domain also returns the URL
     * unchanged.
     */
    private static String swapMusicDomain(ApplicationController app, String url) {
        if (app != null) {
            String domainShare = TextHelper.getDomain(url);
            String domainSwap = "";
            String domainOriginal = "";
            if (ListUtils.isNotEmptyString(domainShare)) {
                SettingBusiness settingBusiness = app.getSettingBusiness();
                domainOriginal = settingBusiness.getConfig("domain.kmusic.sharing.original");
                domainSwap = settingBusiness.getConfig("domain.kmusic.sharing.swap");
                if (ListUtils.isNotEmptyString(domainOriginal)
                        && !"-".equals(domainOriginal)
                        && ListUtils.isNotEmptyString(domainSwap)
                        && !"-".equals(domainSwap)) {
                    // split takes a regular expression, so the pipe is escaped to split on the
                    // literal character.
                    String[] listDomain = domainOriginal.split("\\|");
                    for (String domain : listDomain) {
                        Logger.debug("ShareContentBusiness", "swapDomainMusic domain: " + domain);
                        // The loop stops at the first matching entry, so at most one replacement
                        // is made.
                        if (domainShare.equals(domain)) {
                            url = url.replaceFirst(domainShare, domainSwap);
                            break;
                        }
                    }
                }
            }
            Logger.info("ShareContentBusiness",
                    "swapDomainMusic domain: " + domainShare
                            + ", domainOriginal: " + domainOriginal
                            + ", domainSwap: " + domainSwap + "\nresult: " + url);
        }
        return url;
    }

    /**
     * Uses the same matching as swapMusicDomain; it differs only in the settings it reads and in
     * having no single-dash check.
     */
    private static String swapMovieDomain(ApplicationController app, String url) {
        if (app != null) {
            String domainShare = TextHelper.getDomain(url);
            String domainSwap = "";
            String domainOriginal = "";
            if (ListUtils.isNotEmptyString(domainShare)) {
                SettingBusiness settingBusiness = app.getSettingBusiness();
                domainOriginal = settingBusiness.getConfig("domain.kmovies.sharing.original");
                domainSwap = settingBusiness.getConfig("domain.kmovies.sharing.swap");
                if (ListUtils.isNotEmptyString(domainOriginal) && ListUtils.isNotEmptyString(domainSwap)) {
                    String[] listDomain = domainOriginal.split("\\|");
                    for (String domain : listDomain) {
                        Logger.debug("ShareContentBusiness", "swapDomainMovies domain: " + domain);
                        if (domainShare.equals(domain)) {
                            url = url.replaceFirst(domainShare, domainSwap);
                            break;
                        }
                    }
                }
            }
            Logger.info("ShareContentBusiness",
                    "swapDomainMovies domain: " + domainShare
                            + ", domainOriginal: " + domainOriginal
                            + ", domainSwap: " + domainSwap + "\nresult: " + url);
        }
        return url;
    }

    /**
     * Runs once from each constructor. It measures the screen, creates the adapter bound to
     * filteredContacts, and builds the keyboard listener, dismiss task and hide task that every
     * sheet shares.
     */
    private void initAdapter() {
        filteredContacts = new ArrayList<>();
        displayWidth = ScreenUtils.getScreenWidth(activity);
        displayHeight = ScreenUtils.getScreenHeight(activity);
        isLandscape = displayWidth > displayHeight;
        contactAdapter = new ShareContactAdapter(activity, isLandscape);
        contactAdapter.setSelectListener(this);
        // The adapter keeps this list instance; later code changes it in place and calls notify
        // methods instead of handing over a new list.
        contactAdapter.setItems(filteredContacts);
        if (titleView != null && ListUtils.isNotEmptyString(titleText)) {
            titleView.setText(titleText);
        }
        handler = new Handler(Looper.getMainLooper());
        dismissTask = this::notifyCallback;
        // Expands the contact sheet when the keyboard opens while searching
        keyboardListener = visible -> {
            Logger.debug(TAG, "KeyboardVisibilityEvent isOpen: " + visible);
            if (visible && searchFocused && !sheetExpanded && contactDialog != null && contactDialog.isShowing()) {
                BottomSheetBehavior behavior = contactDialog.findBehavior();
                if (behavior != null) {
                    if (toolbarLayout != null) {
                        toolbarLayout.setVisibility(View.VISIBLE);
                        toolbarLayout = null;
                    }
                    // Peek height is raised to the larger screen dimension so that the sheet is
                    // not left half open. The toolbar is revealed once and its field cleared.
                    behavior.setPeekHeight(Math.max(displayWidth, displayHeight));
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                sheetExpanded = true;
            }
        };
        // Hides the keyboard for both editors and then for the activity, since either field may
        // hold focus. It runs through hideKeyboard's post, so it executes after the current input
        // event.
        hideKeyboardTask = () -> {
            Logger.verbose(TAG, "Runnable hideKeyboard");
            UiUtils.hideKeyboardFor(searchView, activity);
            UiUtils.hideKeyboardFor(statusEditor, activity);
            UiUtils.hideKeyboard(activity);
        };
    }

    /**
     * Opens the recipient sheet for content from the first constructor. It first closes any open
     * recipient sheet and cancels tasks, then returns without showing anything when the activity
     * is finishing, an image share has no images, or a non-image share has no link. The layout is
     * chosen in the order image, link, text, each with a landscape variant; a button missing from
     * that layout simply gets no listener.
     */
    public void showShareDialog() {
        resetAllDialogs();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isImageShare && ListUtils.isEmptyList(images)) {
            return;
        }
        if (!isImageShare && TextUtils.isEmpty(shareLink)) {
            return;
        }

        // Stops a dismiss report queued by the sheet that was just closed, so the callback does
        // not see the flow end while a new sheet opens.
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }

        contactDialog = new ShareBottomDialog(activity);
        contactDialog.setDialogListener(keyboardListener);

        if (isImageShare) {
            dialogView = activity.getLayoutInflater().inflate(isLandscape
                    ? R.layout.dialog_share_image_mocha_land : R.layout.dialog_share_image_mocha, null, false);
        } else if (isLink) {
            dialogView = activity.getLayoutInflater().inflate(isLandscape
                    ? R.layout.dialog_share_content_land : R.layout.dialog_share_content, null, false);
        } else {
            dialogView = activity.getLayoutInflater().inflate(isLandscape
                    ? R.layout.dialog_share_text_land : R.layout.dialog_share_text, null, false);
        }

        toolbarLayout = dialogView.findViewById(R.id.layout_toolbar);
        titleView = dialogView.findViewById(R.id.tv_title);
        View closeButton = dialogView.findViewById(R.id.button_close);
        View newGroupButton = dialogView.findViewById(R.id.button_new_group);
        View postOnSocialButton = dialogView.findViewById(R.id.button_post_on_social);
        View copyLinkButton = dialogView.findViewById(R.id.button_copy_link);
        View facebookButton = dialogView.findViewById(R.id.button_share_facebook);
        View otherAppButton = dialogView.findViewById(R.id.button_share_with_other_app);
        searchView = dialogView.findViewById(R.id.search_view);
        loadingView = dialogView.findViewById(R.id.loading);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

        if (newGroupButton != null) {
            // Creating a group hands the content to ChooseContactActivity instead of sending from
            // this sheet.
            newGroupButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    openChooseContact();
                }
            });
        }
        if (postOnSocialButton != null) {
            postOnSocialButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Images go to the image post sheet; text and links go to the status post
                    // sheet, which fetches metadata when the text is a link.
                    if (isImageShare) {
                        showShareImageDialog();
                    } else {
                        showSocialPostDialog();
                    }
                }
            });
        }
        if (copyLinkButton != null) {
            copyLinkButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (activity != null) {
                        // Copies shareLink as it is; for an image chat message that is the local
                        // file path.
                        TextHelper.copyToClipboard(activity, shareLink);
                        activity.showErrorRes(isLink ? R.string.copy_link_successfully : R.string.copy_to_clipboard);
                        trackCopyLinkClick();
                    }
                    resetAllDialogs();
                }
            });
        }
        if (facebookButton != null) {
            facebookButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    trackFacebookClick();
                    // Images need bitmaps loaded in the background first, so the sheet stays open
                    // until loading ends; links are handed over at once and the sheet closes.
                    if (isImageShare) {
                        shareBitmaps();
                    } else {
                        ShareHelper.shareLinkToFacebook(activity, shareLink, shareType);
                        resetAllDialogs();
                    }
                }
            });
        }
        if (otherAppButton != null) {
            otherAppButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    trackOtherAppClick();
                    if (isImageShare) {
                        // Image shares are first saved as content URIs in the background, and the
                        // sheet closes only when that succeeds.
                        shareImagesAsUris();
                    } else {
                        ShareHelper.shareLink(activity, shareLink, shareTitle);
                        resetAllDialogs();
                    }
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    trackCloseClick();
                    resetAllDialogs();
                }
            });
        }

        searchView.setHint(R.string.hint_search_share_content);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnEditorActionListener((textView, actionId, keyEvent) -> onImageSearchEditorAction(textView, actionId, keyEvent));
        // Debounces searching: each text change cancels the pending search and schedules a new one
        // 300 ms later, so fast typing runs one search. Example: typing a, n, n within 300 ms
        // posts three runnables, but only the last survives and searches ann.
        searchView.addTextChangedListener(new TextWatcher() {
            private String oldKeySearch;

            private Runnable searchRunnable = new Runnable() {
                @Override
                public void run() {
                    Logger.verbose(TAG, "runnableSearch run doSearch");
                    startSearch(searchKey);
                }
            };

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty text gives an empty key; otherwise the key is trimmed, so surrounding
                // spaces do not change it.
                if (TextUtils.isEmpty(charSequence)) {
                    searchKey = "";
                } else
                    searchKey = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Logger.verbose(TAG, "afterTextChanged keySearch= '" + searchKey + "', oldKeySearch= '" + oldKeySearch + "'");
                if (handler != null)
                    handler.removeCallbacks(searchRunnable);
                // An empty key restores the full list at once, without a background task.
                if (TextUtils.isEmpty(searchKey)) {
                    if (filteredContacts != null) {
                        filteredContacts.clear();
                        if (ListUtils.isNotEmptyList(contacts)) {
                            filteredContacts.addAll(contacts);
                        }
                    }
                    if (contactAdapter != null)
                        contactAdapter.notifyDataSetChanged();
                } else if (!searchKey.equals(oldKeySearch)) {
                    Logger.verbose(TAG, "handlerSharing.postDelayed runnableSearch");
                    if (handler != null)
                        handler.postDelayed(searchRunnable, 300);
                }
                oldKeySearch = searchKey;
            }
        });

        // Search focus feeds keyboardListener, which expands the sheet only while the user is
        // searching.
        searchView.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));

        // Touching anything except an editor hides the keyboard.
        attachTouchHideKeyboard(dialogView);
        BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, contactAdapter, false);
        // Nested scrolling lets the list scroll inside the bottom sheet.
        recyclerView.setNestedScrollingEnabled(true);

        contactDialog.setContentView(dialogView);
        // Closing sends pending contacts and queues the dismiss report; showing sizes the sheet,
        // half open in portrait.
        contactDialog.setOnDismissListener(dialog -> onContactDialogDismissed(dialog));
        contactDialog.setOnShowListener(dialog -> onDialogHidden(dialog));
        contactDialog.show();

        // Contacts load after the sheet shows, and the list stays empty until onLoadFinished.
        startLoadContacts();

        // News shares also log an analytics event with the article's source and tab.
        if (shareData instanceof NewsItem) {
            NewsItem newsItem = (NewsItem) shareData;
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("article_source", newsItem.getArticleSource());
            bundle.put("article_tab", newsItem.getArticleTab());
            AnalyticsTracker.logEvent(ApplicationController.getInstance(), "netnews_article_share", bundle);
        }
    }

    /**
     * Builds fresh comparators from SearchUtils before each load. They are null until the first
     * load, and startSearch reuses the last set built.
     */
    private void initComparators() {
        orderComparator = SearchUtils.reverseNameComparator();
        recentComparator = SearchUtils.reverseNameOrderComparator();
        friendComparator = SearchUtils.nameComparator();
        groupComparator = SearchUtils.timeComparator();
    }

    private void onSearchFocusChanged(View view, boolean hasFocus) {
        Logger.debug(TAG, "onFocusChange hasFocus: " + hasFocus);
        searchFocused = hasFocus;
    }

    /**
     * Returns false so the touch still reaches the view's own handling; only the keyboard is
     * hidden.
     */
    private boolean onTouchHideKeyboard(View view, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    /**
     * The Done action hides the keyboard but returns false, leaving the editor's default handling
     * in place.
     */
    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
        }
        return false;
    }

    /**
     * Walks the view tree recursively and gives every non-editor view, groups included, a touch
     * listener that hides the keyboard. Editors are skipped so tapping a field can still bring the
     * keyboard up. Any touch listener already set on those views is replaced.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void attachTouchHideKeyboard(View view) {
        if (view == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> onTouchHideKeyboard(v, event));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                attachTouchHideKeyboard(innerView);
            }
        }
    }

    public void setTitleText(String text) {
        this.titleText = text;
    }

    /**
     * Opens the recipient sheet for the message-list constructor and returns early when there are
     * no messages. Unlike showShareDialog it has a single layout, shows the social row only when
     * showSocialButton was set, and shows the sheet fully expanded.
     */
    public void showShareMessagesDialog() {
        resetAllDialogs();
        if (activity == null || activity.isFinishing() || ListUtils.isEmptyList(messages)) {
            return;
        }

        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }

        contactDialog = new ShareBottomDialog(activity);
        contactDialog.setDialogListener(keyboardListener);

        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_share_messages, null, false);
        titleView = dialogView.findViewById(R.id.tv_title);
        View closeButton = dialogView.findViewById(R.id.button_close);
        View newGroupButton = dialogView.findViewById(R.id.button_new_group);
        View postOnSocialButton = dialogView.findViewById(R.id.button_post_on_social);
        View onSocialLayout = dialogView.findViewById(R.id.layout_on_social);
        searchView = dialogView.findViewById(R.id.search_view);
        loadingView = dialogView.findViewById(R.id.loading);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

        if (onSocialLayout != null) {
            onSocialLayout.setVisibility(showSocialButton ? View.VISIBLE : View.GONE);
        }
        if (newGroupButton != null) {
            newGroupButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    openChooseContact();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    trackCloseClick();
                    resetAllDialogs();
                }
            });
        }
        if (postOnSocialButton != null) {
            postOnSocialButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (activity == null || activity.isFinishing() || ListUtils.isEmptyList(messages)) {
                        return;
                    }
                    // The first message only chooses the flow: text opens the status post, and
                    // image collects every image message. Other first-message types do nothing,
                    // and a first message with no content or file path stops here.
                    ChatMessage2 message = messages.get(0);
                    if (message == null) {
                        return;
                    }
                    // For text, shareLink is the first message's content; otherwise it comes from
                    // the first message's file path field.
                    if (message.getMessageType() == MessageConstants.MessageType.text) {
                        shareLink = TagHelper.replaceTagsWithNames(message.getContent(), message.getListTagContent(), app);
                    } else {
                        shareLink = message.getFilePath();
                    }
                    if (TextUtils.isEmpty(shareLink)) {
                        return;
                    }
                    // isLink is recomputed because the list constructor never set it;
                    // showSocialPostDialog uses it to decide whether to fetch metadata.
                    isLink = URLUtil.isNetworkUrl(shareLink);
                    if (message.getMessageType() == MessageConstants.MessageType.text) {
                        showSocialPostDialog();
                    } else if (message.getMessageType() == MessageConstants.MessageType.image) {
                        // Only file paths are set on these images, so posting them goes through
                        // the upload branch of postContent.
                        images = new ArrayList<>();
                        for (ChatMessage2 msg : messages) {
                            if (msg == null || msg.getMessageType() != MessageConstants.MessageType.image) {
                                continue;
                            }
                            FeedContent.ImageContent imageContent = new FeedContent.ImageContent();
                            imageContent.setFilePath(msg.getFilePath());
                            images.add(imageContent);
                        }
                        showShareImageDialog();
                    }
                }
            });
        }

        searchView.setHint(R.string.hint_search_share_content);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnEditorActionListener((textView, actionId, keyEvent) -> onMessagesEditorAction(textView, actionId, keyEvent));
        searchView.addTextChangedListener(new TextWatcher() {
            private String oldKeySearch;

            private Runnable searchRunnable = new Runnable() {
                @Override
                public void run() {
                    Logger.verbose(TAG, "runnableSearch run doSearch keySearch= '" + searchKey + "'");
                    startSearch(searchKey);
                }
            };

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    searchKey = "";
                } else
                    searchKey = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Logger.verbose(TAG, "afterTextChanged keySearch= '" + searchKey + "', oldKeySearch= '" + oldKeySearch + "'");
                if (handler != null)
                    handler.removeCallbacks(searchRunnable);
                if (TextUtils.isEmpty(searchKey)) {
                    if (filteredContacts != null) {
                        filteredContacts.clear();
                        if (ListUtils.isNotEmptyList(contacts)) {
                            filteredContacts.addAll(contacts);
                        }
                    }
                    if (contactAdapter != null) {
                        contactAdapter.notifyDataSetChanged();
                    }
                } else if (!searchKey.equals(oldKeySearch)) {
                    Logger.verbose(TAG, "handlerSharing.postDelayed runnableSearch");
                    if (handler != null) {
                        handler.postDelayed(searchRunnable, 300);
                    }
                }
                oldKeySearch = searchKey;
            }
        });

        attachTouchHideKeyboard(dialogView);
        BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, contactAdapter, false);
        recyclerView.setNestedScrollingEnabled(true);

        contactDialog.setContentView(dialogView);
        // The show listener expands this sheet fully, unlike the content share sheet.
        contactDialog.setOnShowListener(dialog -> onMessagesDialogShown(dialog));
        contactDialog.setOnDismissListener(dialog -> onMessagesDialogDismissed(dialog));
        contactDialog.show();

        startLoadContacts();
    }

    private boolean onMessagesEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
        }
        return false;
    }

    /**
     * Show listener of the message-list sheet: expands it, tracks the display, cancels any pending
     * dismiss report and asks the callback to show loading.
     */
    private void onMessagesDialogShown(DialogInterface dialog) {
        setupBottomSheet(contactDialog, true);
        trackDisplay();
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * Sends contacts still pending undo and schedules the dismiss report 250 ms later; a sheet
     * shown before then cancels it.
     */
    private void onMessagesDialogDismissed(DialogInterface dialog) {
        Logger.debug(TAG, "showPopupForwardMessage dialogChooseContacts onDismiss");
        sendPendingItems();
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, 250);
        }
    }

    /**
     * Starts the background contact load after cancelling any previous one. For an anonymous login
     * no task runs, so the displayed list is not filled.
     */
    private void startLoadContacts() {
        cancelLoadTask();
        initComparators();
        if (app.getAccountBusinessSafe().isAnonymousLogin()) {
            return;
        }
        loadTask = new LoadShareListTask(app);
        loadTask.setSecondaryComparator(friendComparator);
        loadTask.setPrimaryComparator(groupComparator);
        loadTask.setListener(this);
        // Runs on the shared thread pool, so it is not queued behind other AsyncTasks on the
        // default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets the peek height and initial state and installs the callback that reacts to drags.
     * Landscape always starts expanded, peeking at the smaller screen dimension; portrait starts
     * expanded at the larger dimension when reload is true, otherwise collapsed at half of it.
     * Example: a 1080 by 2340 portrait screen with reload false peeks at 1170 and starts
     * collapsed.
     */
    private void setupBottomSheet(ShareBottomDialog dialog, boolean reload) {
        sheetExpanded = false;
        BottomSheetBehavior behavior = dialog.findBehavior();
        if (behavior != null) {
            if (isLandscape) {
                behavior.setPeekHeight(Math.min(displayWidth, displayHeight));
                sheetExpanded = true;
            } else {
                if (reload) {
                    behavior.setPeekHeight(Math.max(displayWidth, displayHeight));
                    sheetExpanded = true;
                } else {
                    behavior.setPeekHeight(Math.max(displayWidth, displayHeight) / 2);
                }
            }
            // The first expansion by the user hides the keyboard, reveals the toolbar and raises
            // the peek height. Hiding the sheet closes both sheets, and collapsing hides the
            // toolbar only while it has not yet been revealed.
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int newState) {
                    Logger.debug(TAG, "bottomSheetBehavior onStateChanged newState: " + newState);
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        if (!sheetExpanded) {
                            hideKeyboard();
                            if (toolbarLayout != null) {
                                toolbarLayout.setVisibility(View.VISIBLE);
                                toolbarLayout = null;
                            }
                            if (behavior != null) {
                                behavior.setPeekHeight(Math.max(displayWidth, displayHeight));
                            }
                            sheetExpanded = true;
                        }
                    } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // Dragging the sheet away counts as closing it, so the dismiss listener
                        // still sends pending contacts.
                        resetAllDialogs();
                        dismissShareDialog();
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        if (toolbarLayout != null) {
                            toolbarLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float slideOffset) {

                }
            });
            if (sheetExpanded) {
                if (toolbarLayout != null) {
                    toolbarLayout.setVisibility(View.VISIBLE);
                    toolbarLayout = null;
                }
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    /**
     * Reports the sheet display with the dialog label chosen by sourceType; an unset or unknown
     * sourceType reports nothing.
     */
    private void trackDisplay() {
        if (activity == null) {
            return;
        } else if (sourceType == 1) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_share_content),
                    getStringOrEmpty(R.string.ga_share_content_display), "");
        } else if (sourceType == 2) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
                    getStringOrEmpty(R.string.ga_share_content_display), "");
        } else if (sourceType == 3) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
                    getStringOrEmpty(R.string.ga_share_content_display), "");
        } else if (sourceType == 4) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
                    getStringOrEmpty(R.string.ga_share_content_display), "");
        } else if (sourceType == 5) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
                    getStringOrEmpty(R.string.ga_share_content_display), "");
        }
    }

    /**
     * Closes the recipient sheet and hands the content to ChooseContactActivity as a list of
     * messages with auto_forward set. List-constructor messages go as given. A single chat message
     * is marked as sent when forwardable, with music invites and watch-video messages turned into
     * text holding shareLink. Each image becomes a new image message, and anything else becomes
     * one text message with shareLink.
     */
    private void openChooseContact() {
        resetAllDialogs();
        if (app == null || activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, ChooseContactActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("action_type", 21);
        bundle.putInt("thread_id", -1);
        bundle.putBoolean("auto_forward", true);
        ArrayList<ChatMessage2> msgs = new ArrayList<>();
        if (ListUtils.isNotEmptyList(messages)) {
            msgs.addAll(messages);
        } else if (shareData instanceof ChatMessage2) {
            ChatMessage2 message = (ChatMessage2) shareData;
            if (message.isForwardable()) {
                // This changes the message object held in shareData in place, so it keeps the send
                // direction, status and text type afterwards.
                if (MessageConstants.MessageType.watch_video == contentType
                        || MessageConstants.MessageType.inviteShareMusic == contentType) {
                    message.setContent(shareLink);
                    message.setMessageType(MessageConstants.MessageType.text);
                }
                message.setDirection(MessageConstants.MessageDirection.send);
                message.setStatus(1);
            }
            msgs.add(message);
        } else if (isImageShare) {
            for (FeedContent.ImageContent image : images) {
                if (image != null) {
                    ChatMessage2 message = new ChatMessage2();
                    message.setForwarding(true);
                    message.setChatMode(1);
                    message.setMessageType(MessageConstants.MessageType.image);
                    message.setFileType("image");
                    // Absolute http or https URLs are kept; anything else gets a leading slash,
                    // as in sendItem.
                    if (image.getImageUrl() != null && (image.getImageUrl().startsWith("http://")
                            || image.getImageUrl().startsWith("https://"))) {
                        message.setDirectLinkMedia(image.getImageUrl());
                    } else
                        message.setDirectLinkMedia("/" + image.getImageUrl());
                    message.setImageId(image.getIdImage());
                    message.setRatio(String.valueOf(image.getRatio()));
                    message.setSendState(5);
                    msgs.add(message);
                }
            }
        } else {
            ChatMessage2 message = new ChatMessage2();
            message.setContent(shareLink);
            message.setMessageType(MessageConstants.MessageType.text);
            message.setSendState(6);
            msgs.add(message);
        }
        // The list travels as a Serializable extra, so every message in it must be serializable.
        bundle.putSerializable("list_reeng_message", msgs);
        intent.putExtras(bundle);
        activity.startActivityForResultWith(intent, 21, true);
        if (sourceType == 1) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_share_content),
                    getStringOrEmpty(R.string.ga_share_content_click_create_group), "");
        } else if (sourceType == 2) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
                    getStringOrEmpty(R.string.ga_share_content_click_create_group), "");
        } else if (sourceType == 3) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
                    getStringOrEmpty(R.string.ga_share_content_click_create_group), "");
        } else if (sourceType == 4) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
                    getStringOrEmpty(R.string.ga_share_content_click_create_group), "");
        } else if (sourceType == 5) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
                    getStringOrEmpty(R.string.ga_share_content_click_create_group), "");
        }
    }

    /**
     * Replaces any open sheet with the post sheet for text or a link. A link starts a metadata
     * request that fills the preview and blocks posting until it answers; plain text goes straight
     * into the editor as parsed HTML.
     */
    private void showSocialPostDialog() {
        resetAllDialogs();
        dismissShareDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }

        shareDialog = new ShareBottomDialog(activity);
        shareDialog.setDialogListener(keyboardListener);

        dialogView = activity.getLayoutInflater().inflate(isLandscape
                ? R.layout.dialog_share_content_on_social_land : R.layout.dialog_share_content_on_social, null, false);

        toolbarLayout = dialogView.findViewById(R.id.layout_toolbar);
        titleView = dialogView.findViewById(R.id.tv_title);
        View closeButton = dialogView.findViewById(R.id.button_close);
        postButton = dialogView.findViewById(R.id.button_post);
        loadingView = dialogView.findViewById(R.id.loading);
        previewLayout = dialogView.findViewById(R.id.layout_preview_content);
        contentTitleView = dialogView.findViewById(R.id.tv_title_content);
        coverImage = dialogView.findViewById(R.id.iv_cover_content);
        statusEditor = dialogView.findViewById(R.id.edit_status);
        EllipsisTextView txtContactName = dialogView.findViewById(R.id.tv_profile_name);
        TextView txtAvatar = dialogView.findViewById(R.id.tv_contact_avatar);
        ImageView imgAvatar = dialogView.findViewById(R.id.iv_profile_avatar);

        // Signed-in users show their name, with either their avatar or the default icon when no
        // avatar path is set; anonymous users get the default icon and an empty name.
        String name = "";
        if (imgAvatar != null) {
            UserInfo2 userInfo = app.getAccountBusinessSafe().getCurrentUser();
            if (userInfo != null && !app.getAccountBusinessSafe().isAnonymousLogin()) {
                name = userInfo.getName();
                if (TextUtils.isEmpty(userInfo.getAvatarPath())) {
                    imgAvatar.setVisibility(View.VISIBLE);
                    if (txtAvatar != null) {
                        txtAvatar.setVisibility(View.GONE);
                    }
                    ImageBusiness.setImageResourceScaled(imgAvatar, R.drawable.ic_user_v5);
                } else {
                    app.getCacheManager().setMyAvatarMenu(imgAvatar, txtAvatar, null, userInfo, null);
                }
            } else {
                imgAvatar.setVisibility(View.VISIBLE);
                if (txtAvatar != null) {
                    txtAvatar.setVisibility(View.GONE);
                }
                ImageBusiness.setImageResourceScaled(imgAvatar, R.drawable.ic_user_v5);
            }
        }
        if (txtContactName != null) {
            txtContactName.setText(name);
        }

        if (postButton != null) {
            postButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    onPostClicked();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    trackPostOnSocialClose();
                    // Closing only dismisses this sheet; the recipient sheet was already closed
                    // when this one opened.
                    dismissShareDialog();
                }
            });
        }

        shareDialog.setContentView(dialogView);
        shareDialog.setOnShowListener(dialog -> onShareDialogShown(dialog));
        shareDialog.setOnDismissListener(dialog -> onShareDialogDismissed(dialog));
        shareDialog.show();

        // The metadata request starts after show; its handlers ignore the answer if this sheet has
        // closed meanwhile.
        if (isLink) {
            loadMetaData(shareLink);
        } else {
            // Html.fromHtml parses the text, so any markup in it is rendered or dropped rather
            // than shown literally.
            statusEditor.setText(Html.fromHtml(shareLink));
        }
    }

    /**
     * Logs the click first and then posts only when metadata is not loading; a tap during loading
     * is logged but posts nothing.
     */
    private void onPostClicked() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (sourceType == 1) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social1),
                    getStringOrEmpty(R.string.ga_share_content_click_post), "");
        } else if (sourceType == 2) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social2),
                    getStringOrEmpty(R.string.ga_share_content_click_post), "");
        } else if (sourceType == 3) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social3),
                    getStringOrEmpty(R.string.ga_share_content_click_post), "");
        } else if (sourceType == 4) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social4),
                    getStringOrEmpty(R.string.ga_share_content_click_post), "");
        } else if (sourceType == 5) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social5),
                    getStringOrEmpty(R.string.ga_share_content_click_post), "");
        }
        if (!canPost) {
            return;
        }
        postStatus();
    }

    /**
     * Builds a new social_image item holding the current images and opens the image post sheet
     * listing them. Posting passes shareLink to postContent, which decides whether to upload local
     * files or to post the images as they are.
     */
    private void showShareImageDialog() {
        resetAllDialogs();
        dismissShareDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }

        feedContent = new FeedContent();
        feedContent.setItemType("social");
        feedContent.setItemSubType("social_image");

        if (ListUtils.isNotEmptyList(images)) {
            // The item's image list is cleared and filled in place, and the adapter below is given
            // that same list.
            feedContent.getListImage().clear();
            feedContent.getListImage().addAll(images);
        }

        shareDialog = new ShareBottomDialog(activity);
        shareDialog.setDialogListener(keyboardListener);

        dialogView = activity.getLayoutInflater().inflate(isLandscape
                ? R.layout.dialog_share_image_on_social_land : R.layout.dialog_share_image_on_social, null, false);

        toolbarLayout = dialogView.findViewById(R.id.layout_toolbar);
        titleView = dialogView.findViewById(R.id.tv_title);
        View closeButton = dialogView.findViewById(R.id.button_close);
        postButton = dialogView.findViewById(R.id.button_post);
        loadingView = dialogView.findViewById(R.id.loading);
        statusEditor = dialogView.findViewById(R.id.edit_status);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
        EllipsisTextView txtContactName = dialogView.findViewById(R.id.tv_profile_name);
        TextView txtAvatar = dialogView.findViewById(R.id.tv_contact_avatar);
        ImageView imgAvatar = dialogView.findViewById(R.id.iv_profile_avatar);

        BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, FeedContent.ImageContent> mAdapter = new ShareImageAdapter(activity);
        mAdapter.setItems(feedContent.getListImage());
        BaseRecyclerAdapter.setupLinearDefaultDivider(activity, recyclerView, null, mAdapter, false);

        String name = "";
        if (imgAvatar != null) {
            UserInfo2 userInfo = app.getAccountBusinessSafe().getCurrentUser();
            if (userInfo != null && !app.getAccountBusinessSafe().isAnonymousLogin()) {
                name = userInfo.getName();
                if (TextUtils.isEmpty(userInfo.getAvatarPath())) {
                    imgAvatar.setVisibility(View.VISIBLE);
                    if (txtAvatar != null) {
                        txtAvatar.setVisibility(View.GONE);
                    }
                    ImageBusiness.setImageResourceScaled(imgAvatar, R.drawable.ic_user_v5);
                } else {
                    app.getCacheManager().setMyAvatarMenu(imgAvatar, txtAvatar, null, userInfo, null);
                }
            } else {
                imgAvatar.setVisibility(View.VISIBLE);
                if (txtAvatar != null) {
                    txtAvatar.setVisibility(View.GONE);
                }
                ImageBusiness.setImageResourceScaled(imgAvatar, R.drawable.ic_user_v5);
            }
        }
        if (txtContactName != null) {
            txtContactName.setText(name);
        }

        if (postButton != null) {
            postButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The post button ignores the editor's state here; postContent reads the
                    // editor only later, through postStatus.
                    postContent(shareLink);
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    trackPostOnSocialClose();
                    dismissShareDialog();
                }
            });
        }

        shareDialog.setContentView(dialogView);
        shareDialog.setOnShowListener(dialog -> onShareImageDialogShown(dialog));
        shareDialog.setOnDismissListener(dialog -> onShareImageDialogDismissed(dialog));
        shareDialog.show();
    }

    /**
     * Reports a close click on a recipient sheet with the label for sourceType; other values
     * report nothing.
     */
    private void trackCloseClick() {
        if (activity == null) {
            return;
        } else if (sourceType == 1) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_share_content),
                    getStringOrEmpty(R.string.ga_share_content_click_close), "");
        } else if (sourceType == 2) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
                    getStringOrEmpty(R.string.ga_share_content_click_close), "");
        } else if (sourceType == 3) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
                    getStringOrEmpty(R.string.ga_share_content_click_close), "");
        } else if (sourceType == 4) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
                    getStringOrEmpty(R.string.ga_share_content_click_close), "");
        } else if (sourceType == 5) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
                    getStringOrEmpty(R.string.ga_share_content_click_close), "");
        }
    }

    /**
     * Reports the button_share_facebook click with the label for sourceType; other values report
     * nothing.
     */
    private void trackFacebookClick() {
        if (activity == null) {
            return;
        } else if (sourceType == 1) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_share_content),
                    getStringOrEmpty(R.string.ga_share_content_click_facebook), "");
        } else if (sourceType == 2) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
                    getStringOrEmpty(R.string.ga_share_content_click_facebook), "");
        } else if (sourceType == 3) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
                    getStringOrEmpty(R.string.ga_share_content_click_facebook), "");
        } else if (sourceType == 4) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
                    getStringOrEmpty(R.string.ga_share_content_click_facebook), "");
        } else if (sourceType == 5) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
                    getStringOrEmpty(R.string.ga_share_content_click_facebook), "");
        }
    }

    /**
     * Reports the share-with-other-app click with the label for sourceType; other values report
     * nothing.
     */
    private void trackOtherAppClick() {
        if (activity == null) {
            return;
        } else if (sourceType == 1) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_share_content),
                    getStringOrEmpty(R.string.ga_share_content_click_other_app), "");
        } else if (sourceType == 2) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
                    getStringOrEmpty(R.string.ga_share_content_click_other_app), "");
        } else if (sourceType == 3) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
                    getStringOrEmpty(R.string.ga_share_content_click_other_app), "");
        } else if (sourceType == 4) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
                    getStringOrEmpty(R.string.ga_share_content_click_other_app), "");
        } else if (sourceType == 5) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
                    getStringOrEmpty(R.string.ga_share_content_click_other_app), "");
        }
    }

    /**
     * Like the other trackers, except that the action string also depends on isLink, so link
     * copies and text copies are counted apart.
     */
    private void trackCopyLinkClick() {
        if (activity == null) {
            return;
        } else if (sourceType == 1) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_share_content),
                    getStringOrEmpty(isLink ? R.string.ga_share_content_click_copy_link : R.string.ga_share_content_click_copy), "");
        } else if (sourceType == 2) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
                    getStringOrEmpty(isLink ? R.string.ga_share_content_click_copy_link : R.string.ga_share_content_click_copy), "");
        } else if (sourceType == 3) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
                    getStringOrEmpty(isLink ? R.string.ga_share_content_click_copy_link : R.string.ga_share_content_click_copy), "");
        } else if (sourceType == 4) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
                    getStringOrEmpty(isLink ? R.string.ga_share_content_click_copy_link : R.string.ga_share_content_click_copy), "");
        } else if (sourceType == 5) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
                    getStringOrEmpty(isLink ? R.string.ga_share_content_click_copy_link : R.string.ga_share_content_click_copy), "");
        }
    }

    /**
     * Uses the numbered post-on-social labels rather than the recipient-sheet labels, so post
     * sheets are counted separately.
     */
    private void trackPostDisplay() {
        if (activity == null) {
            return;
        } else if (sourceType == 1) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social1),
                    getStringOrEmpty(R.string.ga_share_content_display), "");
        } else if (sourceType == 2) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social2),
                    getStringOrEmpty(R.string.ga_share_content_display), "");
        } else if (sourceType == 3) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social3),
                    getStringOrEmpty(R.string.ga_share_content_display), "");
        } else if (sourceType == 4) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social4),
                    getStringOrEmpty(R.string.ga_share_content_display), "");
        } else if (sourceType == 5) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social5),
                    getStringOrEmpty(R.string.ga_share_content_display), "");
        }
    }

    /**
     * Reports closing a post sheet with the post-on-social label for sourceType.
     */
    private void trackPostOnSocialClose() {
        if (activity == null) {
            return;
        } else if (sourceType == 1) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social1),
                    getStringOrEmpty(R.string.ga_share_content_click_close), "");
        } else if (sourceType == 2) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social2),
                    getStringOrEmpty(R.string.ga_share_content_click_close), "");
        } else if (sourceType == 3) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social3),
                    getStringOrEmpty(R.string.ga_share_content_click_close), "");
        } else if (sourceType == 4) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social4),
                    getStringOrEmpty(R.string.ga_share_content_click_close), "");
        } else if (sourceType == 5) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social5),
                    getStringOrEmpty(R.string.ga_share_content_click_close), "");
        }
    }

    /**
     * Sends the current feedContent, filled with the editor's text and tags, as a POST through
     * WSOnMedia.logAppV6. Without a network it shows an error and returns with the button still
     * enabled; otherwise the button stays disabled until onPostSuccess or onPostFailed runs.
     */
    private void postStatus() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hideKeyboard();
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            activity.dismissLoadingDialog();
            return;
        }
        if (postButton != null) {
            postButton.setEnabled(false);
        }
        AppSession session = app.getFriendBusiness();
        // Tags come from the users picked in the editor, and the text from its tagged text,
        // trimmed by TextHelper.
        ArrayList<TagMocha> listTags = AppSession.getTagsFromUsers(statusEditor.getUserInfo());
        String comment = TextHelper.trimTagText(statusEditor.getTextTag());

        // A plain status has no feed content yet, as when metadata failed or the shared text was
        // never a link.
        if (feedContent == null) {
            feedContent = new FeedContent();
            feedContent.setItemType("social");
            feedContent.setItemSubType("social_status");
        }
        // The same session timestamp is stored in the content's url field and passed as the first
        // argument of logAppV6.
        String timeStamp = session.getTimeStamp();
        FeedModelOnMedia.ActionLogApp action = FeedModelOnMedia.ActionLogApp.POST;

        feedContent.setContentStatus(comment);
        feedContent.setContentListTag(listTags);
        feedContent.setUrl(timeStamp);

        // The loading dialog stays up until onPostSuccess or onPostFailed dismisses it.
        activity.showLoadingDialogRes("", R.string.processing);
        new WSOnMedia(app).logAppV6(timeStamp, "", feedContent, action, "", "", "", null,
                response -> onLogAppResponse(response), error -> onLogAppError(error));
    }

    /**
     * Counts the post as successful only when the response is JSON with a code of 200; a missing
     * code, another code or unparsable text all lead to onPostFailed. Example: a body whose code
     * is 500 fails.
     */
    private void onLogAppResponse(String response) {
        Logger.verbose(TAG, "logAppV6: " + response);

        boolean success = false;
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("code")) {
                int errorCode = object.getInt("code");
                if (errorCode == 200) {
                    success = true;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        if (success) {
            onPostSuccess();
        } else {
            onPostFailed();
        }
    }

    private void onLogAppError(VolleyError error) {
        Logger.verbose(TAG, "Response error" + error.getMessage());
        onPostFailed();
    }

    /**
     * Runs the reward mission for the posted subtype, then builds a local feed model of the new
     * post with the account's phone number and user name and the current time as stamp, and
     * broadcasts it through ListenerHub before closing the post sheet.
     */
    private void onPostSuccess() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (feedContent != null) {
            // Subtypes other than the three listed run no mission.
            if ("social_link".equals(feedContent.getItemSubType())) {
                LuckyWheelHelper.getInstance(app).doMission(11);
            } else if ("social_image".equals(feedContent.getItemSubType())) {
                LuckyWheelHelper.getInstance(app).doMission(2);
            } else if ("social_status".equals(feedContent.getItemSubType())) {
                LuckyWheelHelper.getInstance(app).doMission(20);
            }
        }

        FeedModelOnMedia feedModel = new FeedModelOnMedia();
        feedModel.setFeedContent(feedContent);
        feedModel.setIsLike(0);
        feedModel.setIsShare(0);
        feedModel.setBase64RowId("");
        // The posted content's share count is raised by one before broadcasting; for example 0
        // becomes 1.
        long countShare = feedModel.getFeedContent().getCountShare();
        feedModel.getFeedContent().setCountShare(countShare + 1);
        UserInfo userInfo = new UserInfo(app.getAccountBusinessSafe().getPhoneNumber(), app.getAccountBusinessSafe().getUserName());
        feedModel.setUserInfo(userInfo);
        feedModel.setActionType(FeedModelOnMedia.ActionLogApp.POST);

        feedModel.getFeedContent().setUserInfo(userInfo);
        feedModel.getFeedContent().setStamp(System.currentTimeMillis());
        feedModel.setTimeStamp(System.currentTimeMillis());
        feedModel.setTimeServer(System.currentTimeMillis());
        ListenerHub.getInstance().notifyFeedPosted(feedModel);

        activity.dismissLoadingDialog();
        if (postButton != null) {
            postButton.setEnabled(true);
        }
        activity.showErrorRes(R.string.share_content_successfully);
        dismissShareDialog();
    }

    /**
     * Re-enables the post button and shows a generic error; the post sheet stays open, so the user
     * can try again.
     */
    private void onPostFailed() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.dismissLoadingDialog();
        if (postButton != null) {
            postButton.setEnabled(true);
        }
        activity.showErrorRes(R.string.e601_error_but_undefined);
    }

    /**
     * Posts hideKeyboardTask rather than running it, so it takes effect after the current event or
     * dialog change finishes; without a handler nothing happens.
     */
    private void hideKeyboard() {
        Logger.debug(TAG, "hideKeyboard");
        if (handler != null) {
            handler.post(hideKeyboardTask);
        }
    }

    /**
     * Opens the keyboard for the status editor; onShareDialogShown calls it 300 ms after the post
     * sheet shows.
     */
    private void showKeyboard() {
        UiUtils.showKeyboardFor(activity, statusEditor);
    }

    /**
     * Same call as showKeyboard, used by the image post sheet's show listener.
     */
    private void showKeyboardNow() {
        UiUtils.showKeyboardFor(activity, statusEditor);
    }

    /**
     * Loads every image as a bitmap on the thread pool behind a processing dialog, then shares the
     * bitmaps through ShareHelper.shareImagesToFacebook and closes the recipient sheet. An empty
     * result keeps the sheet open and shows an error, and a finishing activity drops the result.
     */
    private void shareBitmaps() {
        if (app == null || activity == null || activity.isFinishing() || ListUtils.isEmptyList(images)) {
            return;
        }
        LoadBitmapsTask task = new LoadBitmapsTask(app, images);
        task.setListener(new BitmapLoadListener() {
            @Override
            public void onLoadStart() {
                if (activity != null) {
                    activity.showLoadingDialogRes("", R.string.processing);
                }
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {

            }

            @Override
            public void onBitmapsLoaded(ArrayList<Bitmap> bitmaps) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingDialog();
                if (ListUtils.isEmptyList(bitmaps)) {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                } else {
                    ShareHelper.shareImagesToFacebook(activity, bitmaps);
                    resetAllDialogs();
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Saves the images as content URIs on the thread pool behind a processing dialog, then hands
     * them to ShareHelper.shareImageList with the share title. An empty result shows an error and
     * keeps the sheet open.
     */
    private void shareImagesAsUris() {
        if (app == null || activity == null || activity.isFinishing() || ListUtils.isEmptyList(images)) {
            return;
        }
        SaveImageUrisTask task = new SaveImageUrisTask(app, images);
        task.setListener(new UriLoadListener() {
            @Override
            public void onLoadStart() {
                if (activity != null) {
                    activity.showLoadingDialogRes("", R.string.processing);
                }
            }

            @Override
            public void onUrisLoaded(ArrayList<Uri> images) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingDialog();
                if (ListUtils.isEmptyList(images)) {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                } else {
                    ShareHelper.shareImageList(activity, images, shareTitle);
                    resetAllDialogs();
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels any running search and starts a new one over the loaded contacts with all four
     * comparators; results arrive in onShareSelected. Anonymous users get no search, so the list
     * keeps its current contents.
     */
    private void startSearch(String key) {
        cancelSearchTask();
        if (app.getAccountBusinessSafe().isAnonymousLogin()) {
            return;
        }
        searchTask = new ContactSearchTask(app);
        searchTask.setContactComparator(friendComparator);
        searchTask.setSortComparator(groupComparator);
        searchTask.setKeyComparator(recentComparator);
        searchTask.setWordComparator(orderComparator);
        searchTask.setListener(this);
        searchTask.setContacts(contacts);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
    }

    /**
     * The listener is cleared before cancel, so a task that already finished its background work
     * cannot deliver stale results into the list.
     */
    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.setListener(null);
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void cancelSearchTask() {
        if (searchTask != null) {
            searchTask.setListener(null);
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    /**
     * Moves the tapped contact through its send states by its current type. A first tap marks it
     * pending and offers undo; a failed contact is resent at once; a pending or sending contact
     * opens its chat and closes the sheet, which also sends every other pending contact.
     */
    @Override
    public void onItemClick(ContactProvisional friend, int position) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // State 1: idle, 2: pending (undo possible), 4: failed, 5: sending
        switch (friend.getType()) {
            // The contact is stored before syncing so the list rows pick up the pending type; the
            // sheet expands so the rows stay visible above the snackbar area.
            case 1: {
                friend.setType(2);
                selectedStates.put(friend.getUniqueId(), friend);
                syncSelectionStates();
                showUndoSnackbar(friend);
                if (!sheetExpanded && contactDialog != null) {
                    BottomSheetBehavior behavior = contactDialog.findBehavior();
                    if (behavior != null) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
                break;
            }
            case 4: {
                // A retry sends immediately, without the undo step.
                sendItem(friend);
                if (sourceType == 1) {
                    activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_share_content),
                            getStringOrEmpty(R.string.ga_share_content_click_retry), "");
                } else if (sourceType == 2) {
                    activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
                            getStringOrEmpty(R.string.ga_share_content_click_retry), "");
                } else if (sourceType == 3) {
                    activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
                            getStringOrEmpty(R.string.ga_share_content_click_retry), "");
                } else if (sourceType == 4) {
                    activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
                            getStringOrEmpty(R.string.ga_share_content_click_retry), "");
                } else if (sourceType == 5) {
                    activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
                            getStringOrEmpty(R.string.ga_share_content_click_retry), "");
                }
                break;
            }
            case 2:
            case 5: {
                // Open chat
                if (friend.getContact() instanceof ThreadModel) {
                    ThreadModel threadData = (ThreadModel) friend.getContact();
                    NavigationHelper.openChat(activity, threadData);
                } else if (friend.getContact() instanceof Contact) {
                    Contact contact = (Contact) friend.getContact();
                    // A contact with no thread opens a chat screen for the contact directly.
                    ChatManager threadMgr = ApplicationController.getInstance().getThreadManager();
                    ThreadModel threadData = threadMgr.findOrCreateThread(contact.getPhoneNumber());
                    if (threadData == null) {// no thread yet
                        NavigationHelper.openChatWithContact(activity, contact);
                    } else {
                        NavigationHelper.openChat(activity, threadData);
                    }
                } else if (friend.getContact() instanceof String) {
                    // A bare phone number opens a chat only when a thread is found; either way the
                    // click is logged and the sheet closed.
                    String phoneNumber = (String) friend.getContact();
                    ChatManager threadMgr = ApplicationController.getInstance().getThreadManager();
                    ThreadModel threadData = threadMgr.findOrCreateThread(phoneNumber);
                    if (threadData != null) {
                        NavigationHelper.openChat(activity, threadData);
                    }
                }
                if (sourceType == 1) {
                    activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_share_content),
                            getStringOrEmpty(R.string.ga_share_content_click_open_chat), "");
                } else if (sourceType == 2) {
                    activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
                            getStringOrEmpty(R.string.ga_share_content_click_open_chat), "");
                } else if (sourceType == 3) {
                    activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
                            getStringOrEmpty(R.string.ga_share_content_click_open_chat), "");
                } else if (sourceType == 4) {
                    activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
                            getStringOrEmpty(R.string.ga_share_content_click_open_chat), "");
                } else if (sourceType == 5) {
                    activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
                            getStringOrEmpty(R.string.ga_share_content_click_open_chat), "");
                }
                // Closing the sheet here runs its dismiss listener, which sends this contact too
                // if it is still pending.
                resetAllDialogs();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Marks the contact as sending, resolves its thread and sends the content in the same priority
     * as openChooseContact: message list, single chat message, images, then shareLink as text. Any
     * single success is enough; only when nothing succeeded does the contact become failed with an
     * error. A contact that succeeds keeps its sending type.
     */
    private void sendItem(ContactProvisional friend) {
        if (activity == null || activity.isFinishing() || friend == null) {
            return;
        }
        // The new type is stored and pushed to both lists before sending starts.
        friend.setType(5);
        selectedStates.put(friend.getUniqueId(), friend);
        syncSelectionStates();
        ChatManager threadMgr = ApplicationController.getInstance().getThreadManager();
        ThreadModel threadData = null;
        if (friend.getContact() instanceof ThreadModel) {
            threadData = (ThreadModel) friend.getContact();
        } else if (friend.getContact() instanceof Contact) {
            Contact contact = (Contact) friend.getContact();
            threadData = threadMgr.findOrCreateThread(contact.getPhoneNumber());
        } else if (friend.getContact() instanceof String) {
            String phone = (String) friend.getContact();
            threadData = threadMgr.findOrCreateThread(phone);
        }
        boolean result = false;
        if (threadData != null) {
            if (ListUtils.isNotEmptyList(messages)) {
                for (ChatMessage2 message : messages) {
                    // File messages go through sendSharedContent, with a type derived from the
                    // path's extension.
                    if (message.getMessageType() == MessageConstants.MessageType.file) {
                        // get file path, content and type
                        String filePath = message.getFilePath();
                        String fileName = message.getFileName();
                        String fileType = MessageConstants.FileType.fromExtension(FileProviderHelper.getExtension(filePath)).toString();
                        threadMgr.sendSharedContent(activity, threadData, filePath, fileType, fileName);

                        // Check if success
                        result |= (ListUtils.isNotEmptyString(filePath) && ListUtils.isNotEmptyString(fileName) && ListUtils.isNotEmptyString(fileType));
                        continue;
                    }
                    // OR-ing means one sent message is enough: with three messages of which one
                    // fails, result is still true and no error is shown.
                    result |= threadMgr.sendMessageByType(activity, threadData, message, null);
                }
            } else if (shareData instanceof ChatMessage2) {
                ChatMessage2 msg = (ChatMessage2) shareData;
                // Same in-place conversion as openChooseContact, so later sends also see the
                // converted text message.
                if (MessageConstants.MessageType.watch_video == contentType
                        || MessageConstants.MessageType.inviteShareMusic == contentType) {
                    msg.setContent(shareLink);
                    msg.setMessageType(MessageConstants.MessageType.text);
                }

                if (msg.isForwardable()) {
                    result = threadMgr.sendForwardingMessage(activity, threadData, msg, null);
                } else {
                    // Only a non-forwardable image loses its direct link before sending;
                    // forwardable messages are forwarded as they are.
                    if (MessageConstants.MessageType.image == contentType) {
                        msg.setDirectLinkMedia("");
                    }
                    result = threadMgr.sendMessageByType(activity, threadData, msg, null);
                }
            } else if (isImageShare) {
                // Each image becomes a new forwarding image message; links that are not http or
                // https get a leading slash, as in openChooseContact.
                for (FeedContent.ImageContent image : images) {
                    ChatMessage2 message = new ChatMessage2();
                    message.setForwarding(true);
                    message.setMessageType(MessageConstants.MessageType.image);
                    message.setChatMode(1);
                    message.setFileType("image");
                    if (image.getImageUrl() != null && (image.getImageUrl().startsWith("http://")
                            || image.getImageUrl().startsWith("https://"))) {
                        message.setDirectLinkMedia(image.getImageUrl());
                    } else
                        message.setDirectLinkMedia("/" + image.getImageUrl());
                    message.setImageId(image.getIdImage());
                    message.setRatio(String.valueOf(image.getRatio()));
                    message.setSendState(5);
                    if (threadMgr.sendForwardingMessage(activity, threadData, message, null)) {
                        result = true;
                    }
                }
            } else {
                // Text and links are sent as one text message holding shareLink.
                result = threadMgr.sendTextMessage(activity, threadData, shareLink, null, null, false);
            }
        }
        if (!result) {
            activity.showErrorRes(R.string.msg_share_content_error);
            friend.setType(4);
            selectedStates.put(friend.getUniqueId(), friend);
            syncSelectionStates();
        }
    }

    /**
     * Sends every contact still in the pending type, removing it from selectedStates first so that
     * it is sent once. The keys are copied before the loop because sendItem puts entries back into
     * the map. An exception for one contact is logged and the rest are still sent.
     */
    private void sendPendingItems() {
        if (selectedStates == null) {
            return;
        }
        Set<String> keys = new CopyOnWriteArraySet<>(selectedStates.keySet());
        for (String key : keys) {
            try {
                ContactProvisional contact = selectedStates.get(key);
                if (contact != null && contact.getType() == 2) {
                    selectedStates.remove(key);
                    sendItem(contact);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Copies the stored type onto every contact with the same unique id in both the full and
     * filtered lists, which need not share objects, then notifies each filtered row. Contacts not
     * in selectedStates keep their own type.
     */
    private void syncSelectionStates() {
        if (selectedStates == null) {
            return;
        }
        if (ListUtils.isNotEmptyList(contacts)) {
            for (ContactProvisional contact : contacts) {
                ContactProvisional selected = selectedStates.get(contact.getUniqueId());
                if (selected != null) {
                    contact.setType(selected.getType());
                }
            }
        }
        if (ListUtils.isNotEmptyList(filteredContacts)) {
            for (int i = 0; i < filteredContacts.size(); i++) {
                ContactProvisional contact = filteredContacts.get(i);
                ContactProvisional selected = selectedStates.get(contact.getUniqueId());
                if (selected != null) {
                    contact.setType(selected.getType());
                }
                if (contactAdapter != null) {
                    contactAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Shows a seven-second bar with an undo button for one pending contact; when the bar closes
     * without undo, its listener sends the contact if it is still pending. A bar already showing
     * is dismissed first with its listener still enabled, so its own contact is sent at that
     * point.
     */
    private void showUndoSnackbar(ContactProvisional contact) {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        CustomSnackBar bar = CustomSnackBar.make(dialogView);
        bar.setDuration(7000);
        bar.setTitle(R.string.msg_sent_content);
        bar.setButton(R.string.btn_share_content_state_undo, v -> onUndoClicked(bar, contact, v));
        bar.setListenerEnabled(true);
        bar.setListener(new CustomSnackBar.SnackBarListener() {
            @Override
            public void onShown() {
                Logger.debug(TAG, "onShowSnack");
            }

            @Override
            public void onDismissed() {
                Logger.debug(TAG, "onDismissSnack");
                try {
                    // Checks the stored state rather than the captured object, so a contact
                    // already sent by sendPendingItems or undone is not sent again.
                    ContactProvisional contact1 = selectedStates.get(contact.getUniqueId());
                    if (contact1 != null && contact1.getType() == 2) {
                        selectedStates.remove(contact.getUniqueId());
                        sendItem(contact);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });
        bar.setPosition(SnackBarPosition.BOTTOM);
        snackbar = bar;
        bar.show();
    }

    /**
     * Disables the bar's listener before dismissing it, which keeps onDismissed from sending. The
     * contact returns to the unselected type and stays in selectedStates with that type, so
     * syncSelectionStates resets its rows.
     */
    private void onUndoClicked(CustomSnackBar snackbar, ContactProvisional contact, View view) {
        if (snackbar != null) {
            snackbar.setListenerEnabled(false);
            snackbar.dismiss();
        }
        contact.setType(1);
        selectedStates.put(contact.getUniqueId(), contact);
        syncSelectionStates();
        if (sourceType == 1) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_share_content),
                    getStringOrEmpty(R.string.ga_share_content_click_undo), "");
        } else if (sourceType == 2) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
                    getStringOrEmpty(R.string.ga_share_content_click_undo), "");
        } else if (sourceType == 3) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
                    getStringOrEmpty(R.string.ga_share_content_click_undo), "");
        } else if (sourceType == 4) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
                    getStringOrEmpty(R.string.ga_share_content_click_undo), "");
        } else if (sourceType == 5) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
                    getStringOrEmpty(R.string.ga_share_content_click_undo), "");
        }
    }

    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    /**
     * Reached only through dismissTask, 250 ms after a sheet closes with no other sheet shown in
     * between.
     */
    private void notifyCallback() {
        if (callback != null) {
            callback.onLoadingChanged(autoSubmit);
        }
    }

    public void setCallback(LoadingListener callback) {
        this.callback = callback;
    }

    /**
     * Returns an empty string for a missing activity or a resource id of zero or less, so tracking
     * calls never pass null.
     */
    private String getStringOrEmpty(int intRes) {
        if (activity == null || intRes <= 0) {
            return "";
        }
        return activity.getString(intRes);
    }

    /**
     * Clears feedContent, blocks posting, shows the loading view and hides the preview, then asks
     * WSOnMedia for the link's metadata; the answer arrives in onMetaDataResponse or
     * onMetaDataError.
     */
    private void loadMetaData(String url) {
        if (app == null) {
            return;
        }
        feedContent = null;
        canPost = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (previewLayout != null) {
            previewLayout.setVisibility(View.GONE);
        }
        new WSOnMedia(app).getMetaData(url, response -> onMetaDataResponse(response), error -> onMetaDataError(error), true);
    }

    /**
     * Restores canPost before anything else, so a later sheet is not left blocked by a response
     * that arrives after this one closed. Only a JSON body with code 200 is parsed, reading its
     * content string into a FeedContent with Gson; a film item is relabelled as a social_film
     * post.
     */
    private void onMetaDataResponse(String response) {
        canPost = true;
        if (shareDialog == null || !shareDialog.isShowing()) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("code") && object.getInt("code") == 200) {
                String content = object.getString("content");
                feedContent = new Gson().fromJson(content, FeedContent.class);
                if ("film".equals(feedContent.getItemType())) {
                    feedContent.setItemType("social");
                    feedContent.setItemSubType("social_film");
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // Without usable metadata, the link is posted as ordinary status text.
        if (feedContent == null) {
            if (statusEditor != null) {
                statusEditor.setText(Html.fromHtml(shareLink));
            }
        } else {
            // An empty content URL is filled from the url field.
            if (TextUtils.isEmpty(feedContent.getContentUrl())) {
                feedContent.setContentUrl(feedContent.getUrl());
            }
            if (previewLayout != null) {
                previewLayout.setVisibility(View.VISIBLE);
            }
            ImageBusiness.loadImageHome(coverImage, feedContent.getImageUrl());
            if (contentTitleView != null) {
                contentTitleView.setText(feedContent.getItemName());
            }
        }
    }

    /**
     * On a failed request the link goes into the editor as status text, and posting is allowed
     * again.
     */
    private void onMetaDataError(VolleyError error) {
        Logger.error(TAG, error);
        canPost = true;
        if (shareDialog == null || !shareDialog.isShowing()) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (statusEditor != null) {
            statusEditor.setText(Html.fromHtml(shareLink));
        }
    }

    /**
     * Show listener of the content recipient sheet: sizes it, half open in portrait, tracks the
     * display, cancels a pending dismiss report and asks the callback to show loading.
     */
    private void onDialogHidden(DialogInterface dialog) {
        setupBottomSheet(contactDialog, false);
        trackDisplay();
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * Clears search focus so keyboardListener does not expand a later sheet, sends pending
     * contacts and queues the dismiss report.
     */
    private void onContactDialogDismissed(DialogInterface dialog) {
        Logger.debug(TAG, "showPopupShareContent dialogChooseContacts onDismiss");
        searchFocused = false;
        sendPendingItems();
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, 250);
        }
    }

    /**
     * Dismiss listener of the forward sheet; it follows the same steps as
     * onMessagesDialogDismissed.
     */
    private void onForwardDialogDismissed(DialogInterface dialog) {
        Logger.debug(TAG, "showPopupForwardMessage dialogChooseContacts onDismiss");
        sendPendingItems();
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, 250);
        }
    }


    /**
     * Cancels the pending dismiss report, shows the post sheet fully expanded and opens the
     * keyboard 300 ms later, then tracks the display.
     */
    private void onShareDialogShown(DialogInterface dialog) {
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
        if (callback != null) {
            callback.showLoading();
        }
        setupBottomSheet(shareDialog, true);
        // The showing check happens when the delayed call is posted; the call itself still runs if
        // the sheet closes within 300 ms.
        if (shareDialog != null && shareDialog.isShowing() && handler != null) {
            handler.postDelayed(() -> showKeyboard(), 300);
        }
        trackPostDisplay();
    }

    /**
     * Only queues the dismiss report; the post sheet holds no pending contacts to send.
     */
    private void onShareDialogDismissed(DialogInterface dialog) {
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, 250);
        }
    }

    /**
     * Same steps as onShareDialogShown, for the image post sheet.
     */
    private void onShareImageDialogShown(DialogInterface dialog) {
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
        if (callback != null) {
            callback.showLoading();
        }
        setupBottomSheet(shareDialog, true);
        if (shareDialog != null && shareDialog.isShowing() && handler != null) {
            handler.postDelayed(() -> showKeyboardNow(), 300);
        }
        trackPostDisplay();
    }

    private void onShareImageDialogDismissed(DialogInterface dialog) {
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, 250);
        }
    }

    private boolean onImageSearchEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
        }
        return false;
    }

    /**
     * Must be set before a sheet opens for its display to be tracked, since trackDisplay runs from
     * the show listener.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Opens the recipient sheet for forwarding one chat message from the first constructor,
     * returning early for any other content. The six listed message types get the layout with
     * social sharing; other types get the layout without it. The sheet shows fully expanded.
     */
    public void showForwardMessageDialog() {
        resetAllDialogs();
        if (activity == null || activity.isFinishing() || contentType == null || !(shareData instanceof ChatMessage2)) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }

        contactDialog = new ShareBottomDialog(activity);
        contactDialog.setDialogListener(keyboardListener);

        if (contentType == MessageConstants.MessageType.text
                || contentType == MessageConstants.MessageType.image
                || contentType == MessageConstants.MessageType.shareContact
                || contentType == MessageConstants.MessageType.shareLocation
                || contentType == MessageConstants.MessageType.inviteShareMusic
                || contentType == MessageConstants.MessageType.watch_video) {
            dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_forward_message, null, false);
        } else {
            dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_forward_message_no_social, null, false);
        }

        titleView = dialogView.findViewById(R.id.tv_title);
        View closeButton = dialogView.findViewById(R.id.button_close);
        View newGroupButton = dialogView.findViewById(R.id.button_new_group);
        View socialButton = dialogView.findViewById(R.id.button_post_on_social);
        View otherAppButton = dialogView.findViewById(R.id.button_share_with_other_app);
        searchView = dialogView.findViewById(R.id.search_view);
        loadingView = dialogView.findViewById(R.id.loading);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

        if (newGroupButton != null) {
            newGroupButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    openChooseContact();
                }
            });
        }
        if (socialButton != null) {
            socialButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The social button picks the post sheet by type: image messages go to the
                    // image sheet, and the other five listed types to the status sheet.
                    if (contentType == MessageConstants.MessageType.text
                            || contentType == MessageConstants.MessageType.shareContact
                            || contentType == MessageConstants.MessageType.shareLocation
                            || contentType == MessageConstants.MessageType.inviteShareMusic
                            || contentType == MessageConstants.MessageType.watch_video) {
                        showSocialPostDialog();

                    } else if (contentType == MessageConstants.MessageType.image) {
                        showShareImageDialog();
                    }
                }
            });
        }
        if (otherAppButton != null) {
            otherAppButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    trackOtherAppClick();
                    // For an image message shareLink holds the file path, so the file itself is
                    // shared; other types share the text.
                    if (contentType == MessageConstants.MessageType.image) {
                        ShareHelper.shareImageFile(activity, shareLink, shareTitle);
                    } else {
                        ShareHelper.shareLink(activity, shareLink, shareTitle);
                    }
                    resetAllDialogs();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    trackCloseClick();
                    resetAllDialogs();
                }
            });
        }

        searchView.setHint(R.string.hint_search_share_content);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnEditorActionListener((textView, actionId, keyEvent) -> onSearchEditorAction(textView, actionId, keyEvent));
        searchView.addTextChangedListener(new TextWatcher() {
            private String oldKeySearch;

            private Runnable searchRunnable = new Runnable() {
                @Override
                public void run() {
                    Logger.verbose(TAG, "runnableSearch run doSearch keySearch= '" + searchKey + "'");
                    startSearch(searchKey);
                }
            };

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    searchKey = "";
                } else
                    searchKey = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Logger.verbose(TAG, "afterTextChanged keySearch= '" + searchKey + "', oldKeySearch= '" + oldKeySearch + "'");
                if (handler != null)
                    handler.removeCallbacks(searchRunnable);
                if (TextUtils.isEmpty(searchKey)) {
                    if (filteredContacts != null) {
                        filteredContacts.clear();
                        if (ListUtils.isNotEmptyList(contacts)) {
                            filteredContacts.addAll(contacts);
                        }
                    }
                    if (contactAdapter != null) {
                        contactAdapter.notifyDataSetChanged();
                    }
                } else if (!searchKey.equals(oldKeySearch)) {
                    Logger.verbose(TAG, "handlerSharing.postDelayed runnableSearch");
                    if (handler != null) {
                        handler.postDelayed(searchRunnable, 300);
                    }
                }
                oldKeySearch = searchKey;
            }
        });

        attachTouchHideKeyboard(dialogView);
        BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, contactAdapter, false);
        recyclerView.setNestedScrollingEnabled(true);

        contactDialog.setContentView(dialogView);
        contactDialog.setOnShowListener(dialog -> onContactDialogShown(dialog));
        contactDialog.setOnDismissListener(dialog -> onForwardDialogDismissed(dialog));
        contactDialog.show();

        startLoadContacts();

    }

    /**
     * Show listener of the forward sheet: expands it, tracks the display, cancels a pending
     * dismiss report and asks the callback to show loading.
     */
    private void onContactDialogShown(DialogInterface dialog) {
        setupBottomSheet(contactDialog, true);
        trackDisplay();
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
        if (callback != null) {
            callback.showLoading();
        }
    }

    @Override
    public void onLoadStarted() {
        // The loading view belongs to whichever sheet was inflated last.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the full list and refills the displayed list from it, whatever text the search box
     * holds. The loading view is hidden only while the recipient sheet is showing.
     */
    @Override
    public void onLoadFinished(ArrayList<ContactProvisional> contacts) {
        if (loadingView != null && contactDialog != null && contactDialog.isShowing()) {
            loadingView.setVisibility(View.GONE);
        }
        this.contacts = contacts;
        if (filteredContacts != null) {
            filteredContacts.clear();
            filteredContacts.addAll(this.contacts);
        }
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Search results replace the displayed list in place, and the adapter redraws it.
     */
    @Override
    public void onShareSelected(String key, ArrayList<ContactProvisional> contacts) {
        if (activity == null) {
            return;
        }
        if (filteredContacts != null) {
            filteredContacts.clear();
            filteredContacts.addAll(contacts);
        }
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinished() {
    }

    /**
     * Public way to close everything: cancels tasks, hides the keyboard and closes both sheets;
     * the recipient sheet's dismiss listener still sends pending contacts.
     */
    public void dismissAllDialogs() {
        resetAllDialogs();
        dismissShareDialog();
    }

    /**
     * Called at the start of every show method and after most actions. Dismissing the recipient
     * sheet runs its dismiss listener, which sends pending contacts and queues the dismiss report.
     */
    private void resetAllDialogs() {
        cancelLoadTask();
        cancelSearchTask();
        hideKeyboard();
        if (contactDialog != null) {
            contactDialog.dismiss();
        }
    }

    /**
     * Closing the post sheet runs its dismiss listener, which queues the dismiss report.
     */
    private void dismissShareDialog() {
        hideKeyboard();
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * Posts the image sheet's content after tracking the click and checking the network. Images
     * from the message list and images of a non-forwardable chat message are uploaded from their
     * file paths; images already in feedContent are posted directly; a non-image share uploads
     * path itself. An image share that matches none of these does nothing.
     */
    private void postContent(String path) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(path)) {
            return;
        }
        if (sourceType == 1) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social1),
                    getStringOrEmpty(R.string.ga_share_content_click_post), "");
        } else if (sourceType == 2) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social2),
                    getStringOrEmpty(R.string.ga_share_content_click_post), "");
        } else if (sourceType == 3) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social3),
                    getStringOrEmpty(R.string.ga_share_content_click_post), "");
        } else if (sourceType == 4) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social4),
                    getStringOrEmpty(R.string.ga_share_content_click_post), "");
        } else if (sourceType == 5) {
            activity.updatePlayerInfo(getStringOrEmpty(R.string.ga_share_dialog_post_on_social5),
                    getStringOrEmpty(R.string.ga_share_content_click_post), "");
        }
        hideKeyboard();
        // Unlike postStatus, no loading dialog is open yet here, so none is dismissed.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        // These upload branches come before the feedContent check because feedContent already
        // holds the same images and would otherwise post them without uploading.
        if (ListUtils.isNotEmptyList(messages) && ListUtils.isNotEmptyList(images)) {
            if (postButton != null) {
                postButton.setEnabled(false);
            }
            activity.showLoadingDialogRes("", R.string.processing);

            ArrayList<String> images = new ArrayList<>();
            for (FeedContent.ImageContent image : this.images) {
                if (image != null && !TextUtils.isEmpty(image.getFilePath())) {
                    images.add(image.getFilePath());
                }
            }
            // Results come back to onUploadSuccess or onUploadFailed on this object.
            app.getMediaTransferManager().uploadSocialImages(images, this);
        } else if (shareData instanceof ChatMessage2 && !((ChatMessage2) shareData).isForwardable() && ListUtils.isNotEmptyList(images)) {
            if (postButton != null) {
                postButton.setEnabled(false);
            }
            activity.showLoadingDialogRes("", R.string.processing);

            ArrayList<String> path_image = new ArrayList<>();
            for (FeedContent.ImageContent image : images) {
                if (image != null && !TextUtils.isEmpty(image.getFilePath())) {
                    path_image.add(image.getFilePath());
                }
            }
            app.getMediaTransferManager().uploadSocialImages(path_image, this);
        } else if (feedContent != null && ListUtils.isNotEmptyList(feedContent.getListImage())) {
            // Images that already carry their links are posted as they are, with no upload.
            postStatus();
        } else if (!isImageShare) {
            if (postButton != null) {
                postButton.setEnabled(false);
            }
            activity.showLoadingDialogRes("", R.string.processing);

            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            app.getMediaTransferManager().uploadSocialImages(paths, this);
        }
    }

    /**
     * Each returned entry is a JSON string with desc, link, thumb and ratio fields. The uploaded
     * images replace the local ones in feedContent, and the post continues through postStatus.
     * Entries that fail to parse are skipped; if none parse, or feedContent is null, an error is
     * shown and the button re-enabled. Example: of two entries, one lacking ratio makes getDouble
     * throw, so one image is posted.
     */
    @Override
    public void onUploadSuccess(ArrayList<String> paths) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (ListUtils.isNotEmptyList(paths) && feedContent != null) {
            feedContent.getListImage().clear();
            for (int i = 0; i < paths.size(); i++) {
                try {
                    String info = paths.get(i);
                    JSONObject object = new JSONObject(info);
                    String name = object.optString("desc");
                    String url = object.optString("link");
                    String thumb = object.optString("thumb");
                    // A missing thumbnail falls back to the full image link.
                    if (TextUtils.isEmpty(thumb)) {
                        thumb = url;
                    }
                    // BigDecimal.valueOf converts through the double's decimal string before
                    // narrowing to float.
                    float ratio = BigDecimal.valueOf(object.getDouble("ratio")).floatValue();
                    feedContent.addImageContent(name, url, thumb, ratio);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
            if (ListUtils.isNotEmptyList(feedContent.getListImage())) {
                postStatus();
                return;
            }
        }
        if (postButton != null) {
            postButton.setEnabled(true);
        }
        activity.showErrorRes(R.string.e601_error_but_undefined);
        activity.dismissLoadingDialog();
    }

    /**
     * Any upload failure, whatever its error code, re-enables posting and shows the generic error;
     * the post sheet stays open.
     */
    @Override
    public void onUploadFailed(int errorCode, String message, ArrayList<String> paths) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (postButton != null) {
            postButton.setEnabled(true);
        }
        activity.showErrorRes(R.string.e601_error_but_undefined);
        activity.dismissLoadingDialog();
    }
}
