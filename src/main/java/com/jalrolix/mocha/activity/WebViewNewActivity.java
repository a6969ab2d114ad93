/*
 * Shows one web page in a WebView, with a toolbar, a like, comment and share bar, ad banners, a
 * sponsor countdown and optional fullscreen or payment chrome, each chosen by flags from the
 * launching intent or from saved state. onCreate runs the steps in order: read the arguments, bind
 * the views, resolve a feed model for the URL, configure the WebView, attach the listeners and
 * apply the layout mode. It then either loads the page at once or first shows a data-fee dialog.
 * The inner PageClient and ChromeClient feed page events back into the activity: a finished page
 * triggers a like-state lookup, and progress of 80 or more moves currentUrl to the page being
 * shown. When currentUrl still equals actionUrl, like and comment actions go through the resolved
 * feed model; otherwise they are sent for the bare URL.
 */
package com.jalrolix.mocha.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.AppSession;
import app.api.util.CacheManager;
import app.listener.DebouncedClickListener;
import app.listener.FeedCallback;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.adapter.UserMentionAdapter;
import com.jalrolix.mocha.adapter.bottomsheet.SheetMenuAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedAction;
import com.jalrolix.mocha.helper.AccumulateManager;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.DeviceHelper;
import app.util.ListUtils;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.module.newdetails.utils.NewsReadingState;
import com.jalrolix.mocha.module.share.ShareBottomDialog;
import com.jalrolix.mocha.module.share.ShareContentBusiness;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.SwipyRefresh.RefreshDirection;
import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;
import com.jalrolix.mocha.ui.tokenautocomplete.TokenCompletionCore;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Relies on helpers inherited from BaseSlidingFragmentActivity, such as showErrorRes,
 * showLoadingDialogRes, showLoginPrompt, updatePlaybackState and startActivityForResultWith; their
 * behaviour is defined there.
 */
public class WebViewNewActivity extends BaseSlidingFragmentActivity {

    private static final String TAG = WebViewNewActivity.class.getSimpleName();

    /**
     * The application object, cast in onCreate; it supplies the contact, account, setting and
     * friend services used below, so it must be assigned before setupListeners runs.
     */
    private ApplicationController appController;
    /**
     * Despite its name this is the AppSession returned by getFriendBusiness; it resolves the feed
     * model for the opened URL and persists feeds in onStop.
     */
    private AppSession mediaManager;
    private WSOnMedia onMediaService;
    private Resources resources;
    private UserInfo2 currentUser;

    private RelativeLayout contentLayout;
    private FrameLayout customViewContainer;
    /**
     * Non-null only while ChromeClient is showing a full-screen web view; onBackPressed checks it
     * first, so Back leaves that view before touching page history.
     */
    private View customView;
    private WebView webView;
    private View toolbarLayout;
    private View paymentLayout;
    private View paymentCloseButton;
    private SwipyRefreshLayout refreshLayout;
    private ImageView closeButton;
    private ImageView backButton;
    private TextView titleText;
    private View optionButton;
    private ProgressBar progressBar;
    private ImageView closeTopLeftButton;
    private ImageView closeTopRightButton;
    private View expandTopLayout;
    private View expandLeftLayout;
    private View expandRightLayout;
    /**
     * Set in onShowFileChooser and answered in onActivityResult for request code 123; it is
     * cleared after each answer, so a later result without a pending chooser returns early.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    private ShareBottomDialog optionsDialog;

    /**
     * Callback handed over with the full-screen view; onHideCustomView calls it so the page knows
     * the view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * The URL the screen was opened for, replaced by the feed's open link when the feed item type
     * is "total"; it is what gets saved in onSaveInstanceState and logged as the opened link.
     */
    private String actionUrl;
    /**
     * Starts equal to actionUrl and follows navigation through ChromeClient.onProgressChanged;
     * comparing it with actionUrl tells whether the user is still on the page the feed model
     * describes.
     */
    private String currentUrl;
    /**
     * An empty value means the title is derived from the URL; readArguments sets useWebTitle from
     * it.
     */
    private String titleOverride = "";
    /**
     * Compared with "1" to "4" in applyLayoutMode to place and style the top close button; any
     * other value, null included, hides both close buttons.
     */
    private String closeType;
    /**
     * Compared with "1" to "3" in applyLayoutMode to show the top, left or right expand area; any
     * other value hides all three.
     */
    private String expandType;

    private boolean fullscreen = false;
    private boolean paymentMode = false;
    private boolean sponsorMode = false;
    private boolean sponsorPaid = false;
    private String sponsorId;
    /**
     * Seconds left before the sponsor button appears; the timer decrements it once a second. It
     * defaults to 1 when the extra is missing, and it is saved as it counts down, so a restored
     * screen resumes from the remaining value.
     */
    private int sponsorTimeOut;
    private int sponsorAmount;
    private Timer countdownTimer;
    /**
     * Shared by the SSL warning and the blacklist warning, so at most one of these modal dialogs
     * is open at a time; each dialog's buttons reset it.
     */
    private boolean sslDialogShowing = false;
    /**
     * True when no title override was given; page start and finish then rewrite the title from the
     * URL. applyLayoutMode forces it false in on-media mode.
     */
    private boolean useWebTitle = false;
    private FeedModelOnMedia feedModel;
    /**
     * Selects how onCreate looks up the feed model: 2 and 1 use their own lookups, any other value
     * looks the feed up by URL.
     */
    private int feedType;
    private int gaCategory, gaAction;
    /**
     * Users shown as having liked the URL; it is filled by loadLikeState and edited locally after
     * successful like or unlike calls, which keep it at two entries or fewer.
     */
    private ArrayList<UserInfo> likedUsers = new ArrayList<>();
    private LinearLayout sponsorLayout;
    private TextView sponsorTimeoutText;
    private Button sponsorButton;

    private boolean onMediaMode = false;
    /**
     * Set true by applyLayoutMode in on-media mode; setupListeners only attaches the title click
     * listener when it is already true at that point.
     */
    private boolean titleClickable = false;
    private boolean isLiked = false;
    private View commentBoxLayout;
    private TagsCompletionView commentEdit;
    private View sendCommentButton;
    private View openCommentButton;
    private ImageView likeButton;
    private View shareButtonPlaceholder;
    /**
     * The URL-level like total from the last like-state response, moved by plus or minus one by
     * updateLikeUi.
     */
    private long totalLikeCount;
    private ChromeClient chromeClient = null;
    /**
     * The trimmed URL of the last like-state request; loadLikeState skips a repeat request for the
     * same value.
     */
    private String lastTitleQuery = "";

    private View topAdsLayout;
    private View bottomAdsLayout;
    private View topAdsCloseButton;
    private View bottomAdsCloseButton;
    private ImageView bottomAdsImage;
    /**
     * Target link of the bottom banner, taken from the like-state response when the response
     * carries one.
     */
    private String adsUrl = "";
    /**
     * Image of the bottom banner; loadAdsBanner does nothing while it is empty.
     */
    private String adsImageUrl = "";
    protected UserMentionAdapter tagsAdapter;
    /**
     * Built lazily on the first opening of the options sheet and reused afterwards, so each entry
     * keeps the feedModel it was built with.
     */
    private ArrayList<MenuItem> shareOptions;
    /**
     * When true, Back on the first history entry asks for confirmation through the survey dialog
     * instead of closing.
     */
    private boolean confirmBackEnabled;

    /**
     * Fetches like, blacklist and ad data for a page. Nothing is sent outside on-media mode, or in
     * fullscreen or payment mode. lastTitleQuery is stored before the request goes out, so
     * onPageFinished firing twice for the same trimmed URL sends one request, and a failed request
     * is not retried for that URL.
     */
    private void loadLikeState(String url) {
        if (!onMediaMode || fullscreen || paymentMode) return;
        final String titleQuery = TextHelper.trimUrl(url);
        if (!TextUtils.isEmpty(lastTitleQuery) && titleQuery.equals(lastTitleQuery)) {
            return;
        }
        lastTitleQuery = titleQuery;

        onMediaService.getLikeTitle(titleQuery, new FeedCallback.FeedActionCallback() {
            @Override
            public void onFeedActionLoaded(RestAllFeedAction response) {
                // Only code 200 is acted on; other codes and transport errors leave the current
                // like icon and ads unchanged.
                if (response.getCode() == 200) {
                    // A blacklisted page gets a non-cancelable warning whose only button closes
                    // the whole activity; if the SSL dialog is already open, no second dialog is
                    // stacked on it.
                    if (response.getIsBlackList() == 1) {
                        if (sslDialogShowing) {
                            return;
                        }
                        new AlertDialog.Builder(new ContextThemeWrapper(WebViewNewActivity.this, R.style.DialogWebView))
                                .setTitle(resources.getString(R.string.warning))
                                .setCancelable(false)
                                .setMessage(R.string.content_fishing_wap)
                                .setPositiveButton(R.string.close,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                sslDialogShowing = false;
                                                finish();
                                            }
                                        })
                                .show();
                        sslDialogShowing = true;
                    } else {
                        // Any non-zero like flag counts as liked, and the icon is set to match.
                        isLiked = response.getIsLike() != 0;
                        likedUsers = response.getUserLikes();
                        if (isLiked) {
                            likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
                        } else {
                            likeButton.setImageResource(R.drawable.ic_onmedia_like);
                        }

                        // Ad fields are overwritten only when present, so a later response without
                        // ads keeps the banner data from an earlier page.
                        if (response.getAdsImageUrl() != null) {
                            Logger.debug(TAG, response.getAdsImageUrl());
                            adsImageUrl = response.getAdsImageUrl();
                        }
                        if (response.getAdsUrl() != null) {
                            Logger.debug(TAG, response.getAdsUrl());
                            adsUrl = response.getAdsUrl();
                        }
                        // The banner is refreshed after the ad fields are stored, because
                        // loadAdsBanner reads them.
                        totalLikeCount = response.getTotalLike();
                        loadAdsBanner();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(TAG, "getTitleLike onErrorResponse: " + error.toString());
            }
        });
    }

    /**
     * Asks AccumulateManager to credit the sponsored read behind a blocking loading dialog. On
     * success sponsorPaid is set and updateSponsorButton disables the button, so one reward claim
     * goes through per screen. On error the message is shown and the button stays enabled, so the
     * user can try again.
     */
    private void onSponsorComplete() {
        Logger.debug(TAG, "handleSponsorComplete: ");
        showLoadingDialogRes(null, R.string.waiting);
        AccumulateManager.getInstance(appController).requestReadSponsor(sponsorId, new AccumulateManager.ReadSponsorCallback() {
            @Override
            public void onError(int code, String message) {
                dismissLoadingDialog();
                showMessageOnUi(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(String message) {
                dismissLoadingDialog();
                showMessageOnUi(message, Toast.LENGTH_LONG);
                sponsorPaid = true;
                updateSponsorButton();
            }
        });
    }

    /**
     * Wires every control; it reads appController, resources, currentUrl and the bound views, so
     * it must run after findViews and after onCreate has assigned those fields. The like icon set
     * here from feedModel can later be replaced by the state loadLikeState fetches.
     */
    private void setupListeners() {
        if (feedModel != null) {
            if (feedModel.getIsLike() == 1) {
                likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
            } else {
                likeButton.setImageResource(R.drawable.ic_onmedia_like);
            }
        }

        //send comment
        if (DeviceHelper.isTablet(this)) {
            // Tablets keep the editor inline instead of switching to the full-screen keyboard
            // editor; phones get no keyboard action key.
            commentEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        } else {
            commentEdit.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }
        ArrayList<Contact> contactArrayList = appController.getContactBusiness().getListContacts();
        // A null contact list becomes an empty one, so the mention adapter always receives a list.
        if (contactArrayList == null) {
            contactArrayList = new ArrayList<>();
        }
        tagsAdapter = new UserMentionAdapter(appController, contactArrayList, commentEdit);
        commentEdit.setAdapter(tagsAdapter);
        commentEdit.setHint(R.string.onmedia_hint_enter_comment);
        commentEdit.setThreshold(0);

        tagsAdapter.setTokenChangeListener(new TokenCompletionCore.TokenChangeListener() {
            @Override
            public void onChangeItem(int i) {
                Logger.info(TAG, "onChangeItem: " + i);
                // Caps the drop-down height once more than two suggestions are listed: with 5
                // items the height becomes the max_height_drop_down_tag dimension, with 2 it wraps
                // its content.
                if (i > 2) {
                    int maxHeight = resources.getDimensionPixelOffset(R.dimen.max_height_drop_down_tag);
                    commentEdit.setDropDownHeight(maxHeight);
                } else {
                    commentEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                closeActivity();
            }
        });
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                onBackPressed();
            }
        });
        optionButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                showOptionDialog();
            }
        });

        // The toolbar title starts as the override text, or else as a title formatted from
        // currentUrl.
        if (TextUtils.isEmpty(titleOverride)) {
            titleText.setText(TextHelper.formatTitleFromUrl(currentUrl));
        } else {
            titleText.setText(titleOverride);
        }
        if (titleClickable) {
            titleText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (titleClickable) {
                        openLikeList();
                    }
                }
            });
        }

        paymentCloseButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                showSurveyDialog();
            }
        });

        bottomAdsCloseButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (bottomAdsLayout != null) {
                    bottomAdsLayout.setVisibility(View.GONE);
                }
            }
        });
        topAdsCloseButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (topAdsLayout != null) {
                    topAdsLayout.setVisibility(View.GONE);
                }
            }
        });

        // Pull-to-refresh loads the normalized currentUrl again through loadPageUrl rather than
        // calling reload, so the refreshed page is the one currentUrl last recorded.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshDirection direction) {
                loadPageUrl();
            }
        });

        // Switches the comment bar between two states: with text it shows the send button and
        // hides open-comment and share; with empty text it does the reverse.
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                Logger.info(TAG, "link: " + charSequence.toString());
                if (TextUtils.isEmpty(charSequence.toString())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendCommentButton.setVisibility(View.GONE);
                            openCommentButton.setVisibility(View.VISIBLE);
                            shareButtonPlaceholder.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendCommentButton.setVisibility(View.VISIBLE);
                            openCommentButton.setVisibility(View.GONE);
                            shareButtonPlaceholder.setVisibility(View.GONE);
                            // Re-enables the send button here as well, since showFeeDataDialog
                            // turns its clicks off until the user continues.
                            sendCommentButton.setClickable(true);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sendCommentButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Anonymous sessions get a login prompt instead of the action; the open-comment,
                // like, share and menu share handlers check in the same way.
                boolean loginPhone = appController.getAccountBusinessSafe().isAnonymousLogin();
                if (loginPhone) {
                    showLoginPrompt();
                } else {
                    sendComment();
                }
            }
        });

        openCommentButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                boolean loginPhone = appController.getAccountBusinessSafe().isAnonymousLogin();
                if (loginPhone) {
                    showLoginPrompt();
                } else {
                    Logger.verbose(TAG, "open comment");
                    // Opens the on-media comment screen through a deeplink that carries the
                    // encoded currentUrl as its ref parameter.
                    String deeplink = "mocha://onmedia?ref=" + SecurityHelper.encode(currentUrl);
                    DeeplinkHandler.getInstance().openUrl(WebViewNewActivity.this, deeplink);
                }
            }
        });

        likeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The click is recorded with updatePlaybackState before the login check, so
                // anonymous taps are recorded too.
                updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_like);
                boolean loginPhone = appController.getAccountBusinessSafe().isAnonymousLogin();
                if (loginPhone) {
                    showLoginPrompt();
                } else if (feedModel != null && currentUrl.equals(actionUrl) &&
                        !feedModel.getFeedContent().getItemType().equals("total")) {
                    actionLikeFeed(feedModel);
                } else {
                    actionLike(isLiked);
                }
            }
        });

        shareButtonPlaceholder.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_share);
                boolean loginPhone = appController.getAccountBusinessSafe().isAnonymousLogin();
                if (loginPhone) {
                    showLoginPrompt();
                } else {
                    ShareContentBusiness shareContentBusiness = new ShareContentBusiness(WebViewNewActivity.this, currentUrl);
                    // Marks the share as coming from source type 1 before the share sheet opens.
                    shareContentBusiness.setSourceType(1);
                    shareContentBusiness.showShareDialog();
                }
            }
        });

        sponsorButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                onSponsorComplete();
            }
        });

        closeTopLeftButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                closeActivity();
            }
        });

        closeTopRightButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                closeActivity();
            }
        });
    }

    private void initShareOptions() {
        shareOptions = new ArrayList<>();
        // The numeric ids 192, 102 and 240 are what the switch in showOptionDialog matches to
        // share, copy link and open in browser.
        shareOptions.add(new MenuItem(resources.getString(R.string.share), R.drawable.ic_bottom_list_share, feedModel, 192));
        shareOptions.add(new MenuItem(resources.getString(R.string.dialog_copy_content), R.drawable.ic_bottom_copy_link, feedModel, 102));
        shareOptions.add(new MenuItem(resources.getString(R.string.onmedia_open_url_by_browser), R.drawable.ic_bottom_open_in_browser, feedModel, 240));
    }

    /**
     * Shows the controls for one of two modes. Fullscreen hides the toolbar, comment box and
     * sponsor bar, turns off pull-to-refresh, places the close button and expand area by closeType
     * and expandType, and shows a loading dialog that PageClient.onPageFinished dismisses. The
     * normal mode shows the toolbar and sets up the on-media and sponsor extras.
     */
    private void applyLayoutMode() {
        if (fullscreen) {
            toolbarLayout.setVisibility(View.GONE);
            commentBoxLayout.setVisibility(View.GONE);
            refreshLayout.setCanTouch(false);
            sponsorLayout.setVisibility(View.GONE);

            // Close types "1" and "3" put the button top-left, and "2" and "4" put it top-right;
            // "1" and "2" use webview_icon_close while "3" and "4" use webview_ic_close.
            if ("1".equals(closeType)) {
                closeTopLeftButton.setVisibility(View.VISIBLE);
                closeTopRightButton.setVisibility(View.GONE);
                closeTopLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.webview_icon_close));

            } else if ("2".equals(closeType)) {
                closeTopLeftButton.setVisibility(View.GONE);
                closeTopRightButton.setVisibility(View.VISIBLE);
                closeTopRightButton.setImageDrawable(getResources().getDrawable(R.drawable.webview_icon_close));

            } else if ("3".equals(closeType)) {
                closeTopLeftButton.setVisibility(View.VISIBLE);
                closeTopRightButton.setVisibility(View.GONE);
                closeTopLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.webview_ic_close));
            } else if ("4".equals(closeType)) {
                closeTopLeftButton.setVisibility(View.GONE);
                closeTopRightButton.setVisibility(View.VISIBLE);
                closeTopRightButton.setImageDrawable(getResources().getDrawable(R.drawable.webview_ic_close));
            } else {
                closeTopLeftButton.setVisibility(View.GONE);
                closeTopRightButton.setVisibility(View.GONE);
            }

            // Payment mode keeps the window flags and shows the payment bar, whose close button
            // asks for confirmation; without payment the window is switched to full screen.
            if (paymentMode) {
                paymentLayout.setVisibility(View.VISIBLE);
            } else {
                paymentLayout.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            if ("1".equals(expandType)) {
                expandTopLayout.setVisibility(View.VISIBLE);
                expandLeftLayout.setVisibility(View.GONE);
                expandRightLayout.setVisibility(View.GONE);
            } else if ("2".equals(expandType)) {
                expandTopLayout.setVisibility(View.GONE);
                expandLeftLayout.setVisibility(View.VISIBLE);
                expandRightLayout.setVisibility(View.GONE);
            } else if ("3".equals(expandType)) {
                expandTopLayout.setVisibility(View.GONE);
                expandLeftLayout.setVisibility(View.GONE);
                expandRightLayout.setVisibility(View.VISIBLE);
            } else {
                expandTopLayout.setVisibility(View.GONE);
                expandLeftLayout.setVisibility(View.GONE);
                expandRightLayout.setVisibility(View.GONE);
            }

            //xu ly load webview
            showDialogOnUi("", resources.getString(R.string.loading), true);
        } else {
            // The normal mode always hides the fullscreen-only close buttons, expand areas and
            // payment bar, in case a previous call had shown them.
            toolbarLayout.setVisibility(View.VISIBLE);
            refreshLayout.setCanTouch(true);
            paymentLayout.setVisibility(View.GONE);
            closeTopLeftButton.setVisibility(View.GONE);
            closeTopRightButton.setVisibility(View.GONE);

            expandTopLayout.setVisibility(View.GONE);
            expandLeftLayout.setVisibility(View.GONE);
            expandRightLayout.setVisibility(View.GONE);

            // On-media mode keeps the title fixed by turning off useWebTitle, shows the options
            // button and comment box, and lets the title use up to three lines.
            if (onMediaMode) {
                useWebTitle = false;
                titleClickable = true;
                optionButton.setVisibility(View.VISIBLE);
                commentBoxLayout.setVisibility(View.VISIBLE);
                titleText.setMaxLines(3);
            } else {
                titleClickable = false;
                optionButton.setVisibility(View.GONE);
                commentBoxLayout.setVisibility(View.GONE);
                titleText.setMaxLines(1);
            }
            titleText.setSelected(true);
            // The sponsor check runs after the on-media branch, so a sponsored page hides the
            // comment box even in on-media mode, and starts its countdown.
            if (sponsorMode) {
                sponsorLayout.setVisibility(View.VISIBLE);
                //hide comment layout
                commentBoxLayout.setVisibility(View.GONE);
                //set timeout
                startSponsorTimer();
            } else {
                sponsorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds all views from activity_webview_new. Both ad layouts start hidden, and their close
     * buttons share the id ic_close, so each one is looked up inside its own layout rather than in
     * the whole window.
     */
    private void findViews() {
        contentLayout = findViewById(R.id.layout_content);
        customViewContainer = findViewById(R.id.layout_container);
        paymentLayout = findViewById(R.id.layout_payment);
        paymentCloseButton = findViewById(R.id.button_close_payment);
        toolbarLayout = findViewById(R.id.layout_toolbar);
        closeButton = findViewById(R.id.button_close);
        backButton = findViewById(R.id.button_back);
        titleText = findViewById(R.id.tv_title);
        optionButton = findViewById(R.id.button_option);
        progressBar = findViewById(R.id.progress_loading);
        closeTopLeftButton = findViewById(R.id.button_close_top_left);
        closeTopRightButton = findViewById(R.id.button_close_top_right);
        expandTopLayout = findViewById(R.id.layout_expand_top);
        expandLeftLayout = findViewById(R.id.layout_expand_left);
        expandRightLayout = findViewById(R.id.layout_expand_right);
        refreshLayout = findViewById(R.id.refresh_layout);
        webView = findViewById(R.id.web_view);
        topAdsLayout = findViewById(R.id.layout_top_ads);
        topAdsLayout.setVisibility(View.GONE);
        topAdsCloseButton = topAdsLayout.findViewById(R.id.ic_close);
        bottomAdsLayout = findViewById(R.id.layout_bottom_ads);
        bottomAdsLayout.setVisibility(View.GONE);
        bottomAdsCloseButton = bottomAdsLayout.findViewById(R.id.ic_close);
        bottomAdsImage = bottomAdsLayout.findViewById(R.id.img_ad);
        sponsorLayout = findViewById(R.id.layout_sponsor);
        sponsorTimeoutText = findViewById(R.id.tv_sponsor_timeout);
        sponsorButton = findViewById(R.id.button_sponsor);
        commentBoxLayout = findViewById(R.id.layout_box_comment);
        commentEdit = findViewById(R.id.edit_comment);
        sendCommentButton = findViewById(R.id.button_send_comment);
        openCommentButton = findViewById(R.id.button_open_comment);
        likeButton = findViewById(R.id.button_like_content);
        shareButtonPlaceholder = findViewById(R.id.button_share_content);
    }

    /**
     * Turns on JavaScript, DOM storage and pinch zoom without the on-screen zoom buttons, and
     * turns off file and content access. It accepts cookies, including third-party cookies on
     * Lollipop and later, where that call exists. Downloads are passed to onDownloadStart.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setWebViewClient(new PageClient());
        chromeClient = new ChromeClient();
        webView.setWebChromeClient(chromeClient);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDisplayZoomControls(false);
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));
    }

    private boolean isFreeDataDomain(String link) {
        try {
            String host = SecurityHelper.getDomain(link);
            Logger.debug(TAG, "isFreeDataDomain: " + host);
            String listDomainFreedata = appController.getSettingBusiness().getConfig("domain.free.data");
            String[] listDomainFreeDatas = listDomainFreedata.split(";");
            for (String itemHost : listDomainFreeDatas) {
                if (host.equals(itemHost)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "Exception", ex);
        }
        return false;
    }

    /**
     * Hands a download to whatever app handles ACTION_VIEW for the URL; if none can, the exception
     * is caught and printed, and the page stays as it is.
     */
    private void onDownloadStart(final String url,
                                 final String userAgent, final String contentDisposition,
                                 final String mimetype, final long contentLength) {
        try {
            Logger.debug(TAG, "onDownloadStart url: " + url +
                    "\n" + "userAgent: " + userAgent + "\n" + "contentDisposition: " + contentDisposition + "\n" +
                    "mimetype: " + mimetype + "\n" + "contentLength: " + contentLength);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads currentUrl after ListUtils normalizes it; once onDestroy has cleared webView, the call
     * does nothing.
     */
    private void loadPageUrl() {
        String renderUrl = ListUtils.normalizeUrl(currentUrl);
        Logger.info(TAG, "currentUrl: " + currentUrl);
        Logger.debug(TAG, "WebView.loadUrl: " + renderUrl);
        if (webView != null) {
            webView.loadUrl(renderUrl);
        }
    }

    /**
     * Reports the opened actionUrl with the type "wapview" and the current reading category; both
     * the response and any error are only logged.
     */
    private void logWebviewOpen() {
        onMediaService.logClickLink(actionUrl, "wapview", NewsReadingState.getInstance().getCategory(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(TAG, "logOpenWebview response: " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "VolleyError", error);
                    }
                });
    }

    /**
     * Opens the list of users who liked currentUrl and records the click.
     */
    private void openLikeList() {
        NavigationHelper.navigateToListLike(this, currentUrl, true);
        updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_list_like);
    }

    /**
     * Hides the keyboard, then finishes with a slide-out animation; overridePendingTransition is
     * called right after finish so the animation applies to this exit.
     */
    private void closeActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtils.hideKeyboard(WebViewNewActivity.this);
            }
        });
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Builds a fresh options sheet each time and dismisses one that is still showing first. The
     * back and forward buttons start enabled or half-transparent from the WebView's history, and
     * are checked again after each back, reload or forward tap inside the sheet.
     */
    private void showOptionDialog() {
        final boolean canGoBack = webView != null && webView.canGoBack();
        final boolean canGoForward = webView != null && webView.canGoForward();
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
            optionsDialog = null;
        }
        optionsDialog = new ShareBottomDialog(this);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_option_web_view, null, false);

        final View backView = contentView.findViewById(R.id.button_back);
        View reloadView = contentView.findViewById(R.id.button_reload);
        final View forwardView = contentView.findViewById(R.id.button_forward);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        if (backView != null) {
            backView.setEnabled(canGoBack);
            backView.setAlpha(canGoBack ? 1f : 0.5f);
            backView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                        if (backView != null) {
                            boolean canGoBack = webView.canGoBack();
                            backView.setEnabled(canGoBack);
                            backView.setAlpha(canGoBack ? 1f : 0.5f);
                        }
                        if (forwardView != null) {
                            boolean canGoForward = webView.canGoForward();
                            forwardView.setEnabled(canGoForward);
                            forwardView.setAlpha(canGoForward ? 1f : 0.5f);
                        }
                    }
                }
            });
        }
        if (reloadView != null) {
            reloadView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (webView != null) {
                        webView.reload();
                        if (backView != null) {
                            boolean canGoBack = webView.canGoBack();
                            backView.setEnabled(canGoBack);
                            backView.setAlpha(canGoBack ? 1f : 0.5f);
                        }
                        if (forwardView != null) {
                            boolean canGoForward = webView.canGoForward();
                            forwardView.setEnabled(canGoForward);
                            forwardView.setAlpha(canGoForward ? 1f : 0.5f);
                        }
                    }
                }
            });
        }
        if (forwardView != null) {
            forwardView.setEnabled(canGoForward);
            forwardView.setAlpha(canGoForward ? 1f : 0.5f);
            forwardView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (webView != null && webView.canGoForward()) {
                        webView.goForward();
                        if (backView != null) {
                            boolean canGoBack = webView.canGoBack();
                            backView.setEnabled(canGoBack);
                            backView.setAlpha(canGoBack ? 1f : 0.5f);
                        }
                        if (forwardView != null) {
                            boolean canGoForward = webView.canGoForward();
                            forwardView.setEnabled(canGoForward);
                            forwardView.setAlpha(canGoForward ? 1f : 0.5f);
                        }
                    }
                }
            });
        }

        // The menu list is built on the first open only.
        if (shareOptions == null) {
            initShareOptions();
        }

        SheetMenuAdapter optionAdapter = new SheetMenuAdapter(shareOptions);
        optionAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onLongClick(View v, int x, Object item) {

            }

            @Override
            public void onClick(View v, int x, Object item) {
                // Only MenuItem entries are handled; the id picks the action, and unknown ids do
                // nothing.
                if (item instanceof MenuItem) {
                    MenuItem mO = (MenuItem) item;
                    int menuId = mO.getId();
                    switch (menuId) {
                        case 102:
                            TextHelper.copyToClipboard(WebViewNewActivity.this, currentUrl);
                            showErrorRes(R.string.copy_to_clipboard);
                            updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy);
                            break;
                        case 240:
                            // An empty currentUrl skips opening the browser, since there is no
                            // address to parse.
                            if (!TextUtils.isEmpty(currentUrl)) {
                                NavigationHelper.openBrowser(WebViewNewActivity.this, Uri.parse(currentUrl));
                            }
                            break;
                        case 192:
                            updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_share);
                            boolean loginPhone = appController.getAccountBusinessSafe().isAnonymousLogin();
                            if (loginPhone) {
                                showLoginPrompt();
                            } else {
                                ShareContentBusiness shareContentBusiness = new ShareContentBusiness(WebViewNewActivity.this, currentUrl);
                                shareContentBusiness.setSourceType(1);
                                shareContentBusiness.showShareDialog();
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The sheet closes after every menu tap, whichever branch ran.
                optionsDialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDefault(this, recyclerView, null, optionAdapter, false);
        optionsDialog.setContentView(contentView);
        optionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        optionsDialog.show();
    }

    /**
     * Posts the typed comment. Empty text is ignored, and no connection shows an error without
     * clearing the field. The mention tags are read into JSON before the field is cleared, because
     * clearing removes them. The field is cleared and the local comment count raised before the
     * server answers, and neither is undone on error. The feed id and content go along only while
     * the user is still on the opened page.
     */
    private void sendComment() {
        if(commentEdit.getText().toString().length() == 0) {
            return;
        }
        if (!NetworkUtils.isConnected(this)) {
            showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        Logger.info(TAG, "send text: " + commentEdit.getText().toString());
        String jsonTagStr = AppSession.convertTagsToJson(AppSession.buildTagList(commentEdit.getUserInfo()));
        String text = TextHelper.getRawText(commentEdit.getTextTag());
        commentEdit.clearText();
        Logger.info(TAG, "text after getRaw: " + text);
        incrementCommentCount();

        String feedIdBase64 = "";
        FeedContent feedContent = null;
        if (feedModel != null && currentUrl.equals(actionUrl)) {
            feedIdBase64 = feedModel.getBase64RowId();
            feedContent = feedModel.getFeedContent();
        }

        onMediaService.logAppV6(currentUrl, "", feedContent, FeedModelOnMedia.ActionLogApp.COMMENT, text, feedIdBase64, jsonTagStr, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "actionComment: onresponse: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Success requires a "code" field equal to 200; any other code, a missing
                    // field or unparsable JSON shows the generic error.
                    if (json.has("code")) {
                        int code = json.getInt("code");
                        if (code == 200) {
                            showErrorRes(R.string.comment_success);
                        } else {
                            showErrorRes(R.string.e601_error_but_undefined);
                        }
                    } else {
                        showErrorRes(R.string.e601_error_but_undefined);
                    }
                } catch (Exception ex) {
                    Logger.logException(TAG, ex);
                    showErrorRes(R.string.e601_error_but_undefined);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(TAG, "Response error" + error.getMessage());
                showErrorRes(R.string.e601_error_but_undefined);
            }
        });
        updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_comment);
    }

    /**
     * Sets the feed's like flag and icon and moves its like count by one: with a count of 10,
     * liking gives 11, and the rollback call with the old state after a failure brings it back to
     * 10. It is called before the request and, with the previous state, again on failure.
     */
    private void updateLikeState(FeedModelOnMedia feed, boolean isLiked) {
        if (isLiked) {
            feed.setIsLike(1);
            likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
        } else {
            feed.setIsLike(0);
            likeButton.setImageResource(R.drawable.ic_onmedia_like);
        }
        long countLike = feed.getFeedContent().getCountLike();
        long change = isLiked ? 1 : -1;
        feed.getFeedContent().setCountLike(countLike + change);
    }

    /**
     * The URL-level counterpart of updateLikeState: it sets isLiked and the icon and moves
     * totalLikeCount by one, so calling it with the old state after a failure restores both.
     */
    private void updateLikeUi(boolean isLiked) {
        if (isLiked) {
            likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
            this.isLiked = true;
        } else {
            this.isLiked = false;
            likeButton.setImageResource(R.drawable.ic_onmedia_like);
        }
        totalLikeCount += isLiked ? 1 : -1;
    }

    /**
     * Asks before leaving; only the positive button finishes the activity, and cancel leaves the
     * page as it was.
     */
    private void showSurveyDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, true);
        confirmDialog.setTitle(R.string.note_title);
        confirmDialog.setMessage(resources.getString(R.string.msg_exit_survey));
        confirmDialog.setPositiveText(resources.getString(R.string.ok));
        confirmDialog.setNegativeText(resources.getString(R.string.cancel));
        confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object value) {
                finish();
            }
        });
        confirmDialog.show();
    }

    /**
     * Shown when the page should not load straight away. "Skip" closes the activity, and
     * "continue" runs the same load, log, like-state and send-enable steps that onCreate runs
     * directly. The send button stays unclickable until then. Each showing stores the current time
     * and raises the show counter in CacheManager, and shouldShowFeeDialog reads both.
     */
    private void showFeeDataDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(WebViewNewActivity.this, false);
        confirmDialog.setTitleText(resources.getString(R.string.note_title));
        confirmDialog.setMessage(resources.getString(R.string.notification_fee_data));
        confirmDialog.setNegativeText(resources.getString(R.string.skip));
        confirmDialog.setPositiveText(resources.getString(R.string.cont));
        confirmDialog.setNegativeCallback(new ValueCallback2() {
            @Override
            public void onValue(Object value) {
                finish();
            }
        });
        confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object value) {
                loadPageUrl();
                logWebviewOpen();
                loadLikeState(actionUrl);
                sendCommentButton.setClickable(true);
            }
        });
        confirmDialog.show();
        sendCommentButton.setClickable(false);
        CacheManager cacheManager = CacheManager.getInstance();
        cacheManager.put("PREF_LAST_TIME_SHOW_DIALOG_WEB", System.currentTimeMillis());
        int counter = cacheManager.get("PREF_COUNT_SHOW_DIALOG_WEB", Integer.class, 0);
        cacheManager.put("PREF_COUNT_SHOW_DIALOG_WEB", counter + 1);
    }

    /**
     * Restarts the sponsor countdown and shows its starting state at once. With a positive
     * timeout, a Timer ticks every 1000 ms after a first delay of one second. Each tick moves to
     * the UI thread, decrements the count and stops the timer at zero: from 3 the ticks give 2, 1
     * and 0, and the button appears on the third. The null check drops ticks that were posted
     * before the timer was stopped.
     */
    private void startSponsorTimer() {
        stopSponsorTimer();
        updateSponsorButton();
        if (sponsorTimeOut > 0) {
            countdownTimer = new Timer();
            TimerTask mTimeoutTimerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        if (countdownTimer == null) return;
                        sponsorTimeOut--;
                        Logger.debug(TAG, "mTimeoutTimerTask run: " + sponsorTimeOut);
                        if (sponsorTimeOut <= 0) {
                            stopSponsorTimer();
                        }
                        updateSponsorButton();
                    });
                }
            };
            countdownTimer.schedule(mTimeoutTimerTask, 1000, 1000);
        }
    }

    /**
     * Cancels and forgets the timer; calling it when no timer runs does nothing, which is why
     * startSponsorTimer and onDestroy can call it freely.
     */
    private void stopSponsorTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Raises the feed's comment count only while the user is still on the opened page and a feed
     * model exists.
     */
    private void incrementCommentCount() {
        if (currentUrl.equals(actionUrl) && feedModel != null) {
            long countComment = feedModel.getFeedContent().getCountComment();
            feedModel.getFeedContent().setCountComment(countComment + 1);
        }
    }

    /**
     * A true result lets onCreate load the page directly, and false shows the fee dialog first.
     * Free-data hosts always give true, and so does every case where fees are not required or the
     * connection type is not 0. When fees apply on type 0, the result is true after more than
     * three earlier showings, or if the dialog was last shown today: a counter of 2 with the last
     * showing yesterday gives false and the dialog appears, while a counter of 4 gives true.
     */
    private boolean shouldShowFeeDialog(String actionUrl) {
        if (isFreeDataDomain(actionUrl)) {
            return true;
        }
        CacheManager cacheManager = CacheManager.getInstance();
        int counter = cacheManager.get("PREF_COUNT_SHOW_DIALOG_WEB", Integer.class, 0);
        if (appController.getAccountBusinessSafe().isFeeDataRequired() && NetworkUtils.getConnectedType(WebViewNewActivity.this) == 0) {
            if (counter > 3) {
                return true;
            } else {
                long lastTimeShowDialogFeedBack = cacheManager.get("PREF_LAST_TIME_SHOW_DIALOG_WEB", Long.class, 0L);
                return ListUtils.isToday(lastTimeShowDialogFeedBack);
            }
        } else {
            return true;
        }
    }

    /**
     * Passes the banner image and link to ImageLoader together with the bottom ad layout and the
     * WebView; with no image URL nothing is shown.
     */
    private void loadAdsBanner() {
        if (!TextUtils.isEmpty(adsImageUrl)) {
            ImageLoader.getInstance(appController.getApplicationContext()).displayWebImage(bottomAdsLayout, bottomAdsImage, webView, adsImageUrl, adsUrl);
        }
    }

    /**
     * While seconds remain, shows the countdown text with the remaining time and the amount, and
     * hides the button. At zero or below it hides the text and shows the button labelled with the
     * amount, disabled once sponsorPaid is set. The work is posted with runOnUiThread, and the
     * TimerTask here only serves as a Runnable.
     */
    private void updateSponsorButton() {
        runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                if (sponsorTimeOut > 0) {
                    if (sponsorTimeoutText != null) {
                        sponsorTimeoutText.setVisibility(View.VISIBLE);
                        sponsorTimeoutText.setText(String.format(resources.getString(R.string.sponsor_timeout), sponsorTimeOut, sponsorAmount));
                    }
                    if (sponsorButton != null) {
                        sponsorButton.setVisibility(View.GONE);
                    }
                } else {
                    if (sponsorTimeoutText != null) {
                        sponsorTimeoutText.setVisibility(View.GONE);
                    }
                    if (sponsorButton != null) {
                        sponsorButton.setVisibility(View.VISIBLE);
                        sponsorButton.setEnabled(!sponsorPaid);
                        sponsorButton.setText(String.format(resources.getString(R.string.sponsor_button), sponsorAmount));
                    }
                }
            }
        });
    }


    /**
     * Reads the screen's options from saved state when there is any, otherwise from the launching
     * intent, using the same keys that onSaveInstanceState writes. Intent strings can be null, so
     * a missing orientation becomes "0". Then "1" requests portrait, "2" requests landscape, and
     * any other value leaves orientation alone.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void readArguments(Bundle savedInstanceState) {

        String orientation = "0";
        if (savedInstanceState != null) {
            actionUrl = savedInstanceState.getString("data");
            feedType = savedInstanceState.getInt("feed_type", 0);
            fullscreen = savedInstanceState.getBoolean("webview_fullscreen", false);
            paymentMode = savedInstanceState.getBoolean("webview_payment", false);
            sponsorMode = savedInstanceState.getBoolean("webview_sponsor", false);
            sponsorId = savedInstanceState.getString("sponsor_id");
            sponsorTimeOut = savedInstanceState.getInt("sponsor_time_out", 1);
            sponsorAmount = savedInstanceState.getInt("sponsor_amount", 0);
            confirmBackEnabled = savedInstanceState.getBoolean("webview_confirm_back", false);
            orientation = savedInstanceState.getString("webview_orientation", "0");

            onMediaMode = savedInstanceState.getBoolean("webview_on_media", false);
            titleOverride = savedInstanceState.getString("webview_title", "");
            closeType = savedInstanceState.getString("webview_close", "");
            expandType = savedInstanceState.getString("webview_expand", "");

        } else if (getIntent() != null) {
            actionUrl = getIntent().getStringExtra("data");
            feedType = getIntent().getIntExtra("feed_type", 0);
            fullscreen = getIntent().getBooleanExtra("webview_fullscreen", false);
            paymentMode = getIntent().getBooleanExtra("webview_payment", false);
            sponsorMode = getIntent().getBooleanExtra("webview_sponsor", false);
            sponsorId = getIntent().getStringExtra("sponsor_id");
            sponsorTimeOut = getIntent().getIntExtra("sponsor_time_out", 1);
            sponsorAmount = getIntent().getIntExtra("sponsor_amount", 0);
            confirmBackEnabled = getIntent().getBooleanExtra("webview_confirm_back", false);
            orientation = getIntent().getStringExtra("webview_orientation");

            onMediaMode = getIntent().getBooleanExtra("webview_on_media", false);
            titleOverride = getIntent().getStringExtra("webview_title");
            closeType = getIntent().getStringExtra("webview_close");
            expandType = getIntent().getStringExtra("webview_expand");
        }

        if (TextUtils.isEmpty(orientation)) {
            orientation = "0";
        }

        // A null or empty title override means the title follows the page URL.
        useWebTitle = TextUtils.isEmpty(titleOverride);

        if ("1".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("2".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Toggles the URL-level like. The icon and count change at once, then LIKE or UNLIKE is sent
     * for currentUrl. A non-200 code, a missing code, unparsable JSON or a transport error calls
     * updateLikeUi with the old state to undo the change. On success the local liked-users list is
     * adjusted instead.
     */
    public void actionLike(final boolean likedBeforeClick) {
            if (!NetworkUtils.isConnected(this)) {
                showErrorRes(R.string.no_connectivity_check_again);
                return;
            }
            FeedModelOnMedia.ActionLogApp action = likedBeforeClick ? FeedModelOnMedia.ActionLogApp.UNLIKE
                    : FeedModelOnMedia.ActionLogApp.LIKE;
            //update ui
            updateLikeUi(!likedBeforeClick);
            onMediaService.logAppV6(currentUrl, "", null, action, "", "", "", null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.info(TAG, "actionLike: onresponse: " + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("code")) {
                            int code = json.getInt("code");
                            if (code == 200) {
                                if (!likedBeforeClick) {
                                    // A like puts the current user first and keeps two entries:
                                    // [A, B] becomes [me, A, B] and then [me, A].
                                    likedUsers.add(0, new UserInfo(currentUser.getMsisdn(), currentUser.getName()));
                                    if (likedUsers.size() > 2) {
                                        ArrayList<UserInfo> list = new ArrayList<>();
                                        list.add(0, likedUsers.get(0));
                                        list.add(1, likedUsers.get(1));
                                        likedUsers = list;
                                    }
                                } else {
                                    // An unlike clears a one-entry list and removes the current
                                    // user's entry, matched by msisdn, from a two-entry list;
                                    // other sizes are only logged.
                                    if (likedUsers.size() == 0) {
                                        Logger.info(TAG, "Loi roi, size phai khac 0");
                                    } else if (likedUsers.size() == 1) {
                                        likedUsers.clear();
                                    } else if (likedUsers.size() == 2) {
                                        int index = -1;
                                        for (int i = 0; i < likedUsers.size(); i++) {
                                            if (likedUsers.get(i).getMsisdn().equals(currentUser.getMsisdn())) {
                                                index = i;
                                                break;
                                            }
                                        }
                                        if (index != -1) {
                                            likedUsers.remove(index);
                                        }
                                    } else Logger.info(TAG, "Loi roi, size phai < 3");
                                }
                            } else {
                                updateLikeUi(likedBeforeClick);
                                showErrorRes(R.string.e601_error_but_undefined);
                            }
                        } else {
                            updateLikeUi(likedBeforeClick);
                            showErrorRes(R.string.e601_error_but_undefined);
                        }
                    } catch (Exception ex) {
                        Logger.logException(TAG, ex);
                        updateLikeUi(likedBeforeClick);
                        showErrorRes(R.string.e601_error_but_undefined);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    updateLikeUi(likedBeforeClick);
                    showErrorRes(R.string.e601_error_but_undefined);
                }
            });

    }

    /**
     * The feed-level version of actionLike. Its starting state comes from the feed's like flag,
     * not from isLiked, the request carries the feed's own URL, content and base64 row id, and
     * rollback goes through updateLikeState, which also restores the feed's like count.
     */
    public void actionLikeFeed(final FeedModelOnMedia feed) {
        if (!NetworkUtils.isConnected(this)) {
            showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        final boolean likedBeforeClick = feed.getIsLike() == 1;
        FeedModelOnMedia.ActionLogApp action = likedBeforeClick ? FeedModelOnMedia.ActionLogApp.UNLIKE
                : FeedModelOnMedia.ActionLogApp.LIKE;
        //update ui
        updateLikeState(feed, !likedBeforeClick);
        onMediaService.logAppV6(feed.getFeedContent().getUrl(),
                "", feed.getFeedContent(), action, "", feed.getBase64RowId(), "", null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(TAG, "actionLike: onresponse: " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.has("code")) {
                                int code = json.getInt("code");
                                if (code == 200) {
                                    if (!likedBeforeClick) {
                                        likedUsers.add(0, new UserInfo(currentUser.getMsisdn(), currentUser.getName()));
                                        if (likedUsers.size() > 2) {
                                            ArrayList<UserInfo> list = new ArrayList<>();
                                            list.add(0, likedUsers.get(0));
                                            list.add(1, likedUsers.get(1));
                                            likedUsers = list;
                                        }
                                    } else {
                                        if (likedUsers.size() == 0) {
                                            Logger.info(TAG, "Loi roi, size phai khac 0");
                                        } else if (likedUsers.size() == 1) {
                                            likedUsers.clear();
                                        } else if (likedUsers.size() == 2) {
                                            int index = -1;
                                            for (int i = 0; i < likedUsers.size(); i++) {
                                                if (likedUsers.get(i).getMsisdn().equals(currentUser.getMsisdn())) {
                                                    index = i;
                                                    break;
                                                }
                                            }
                                            if (index != -1) {
                                                likedUsers.remove(index);
                                            }
                                        } else Logger.info(TAG, "Loi roi, size phai < 3");
                                    }
                                } else {
                                    updateLikeState(feed, likedBeforeClick);
                                    showErrorRes(R.string.e601_error_but_undefined);
                                }
                            } else {
                                updateLikeState(feed, likedBeforeClick);
                                showErrorRes(R.string.e601_error_but_undefined);
                            }
                        } catch (Exception ex) {
                            Logger.logException(TAG, ex);
                            updateLikeState(feed, likedBeforeClick);
                            showErrorRes(R.string.e601_error_but_undefined);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        updateLikeState(feed, likedBeforeClick);
                        showErrorRes(R.string.e601_error_but_undefined);
                    }
                });

    }


    /**
     * Request codes 21, 31 and 39 with RESULT_OK and data open the thread named by the thread_id
     * extra (-1 when absent) and close this screen. Request code 123 answers the file chooser
     * started by ChromeClient.onShowFileChooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == 21
                || requestCode == 31
                || requestCode == 39) {
            if (resultCode == Activity.RESULT_OK && result != null) {
                int threadId = result.getIntExtra("thread_id", -1);
                NavigationHelper.navigateToThreadDetail(WebViewNewActivity.this, threadId, 1);
                finish();
            }
        } else if (requestCode == 123) {
            if (fileChooserCallback == null) {
                return;
            }
            if (result == null) {
                // the web page waits for an answer, also when the chooser was cancelled
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
                return;
            }
            try {
                Uri resultUri = result.getData();
                // A picked file is returned as a one-element array, and a result without a Uri as
                // an empty array; either way the callback is cleared afterwards.
                if (resultUri != null) {

                    Logger.warn(TAG, TAG + " # result.getPath()=" + resultUri.getPath());
                    fileChooserCallback.onReceiveValue(new Uri[]{resultUri});
                } else {
                    fileChooserCallback.onReceiveValue(new Uri[0]);
                }
                fileChooserCallback = null;
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        }
    }

    /**
     * Back is handled in priority order: leave a full-screen web view, step back in page history,
     * ask for confirmation when confirmBackEnabled is set, and only then close normally.
     */
    @Override
    public void onBackPressed() {
        if (customViewContainer != null && customView != null) {
            Logger.info(TAG, "mCustomViewContainer !null");
            chromeClient.onHideCustomView();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (confirmBackEnabled) {
            showSurveyDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The order matters. readArguments runs before the layout so the orientation request and mode
     * flags are set early, the services are assigned before setupListeners reads them, and
     * applyLayoutMode runs after the listeners. An empty URL falls back to a fixed home address.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        setContentView(R.layout.activity_webview_new);
        applyStatusBarTheme(true);
        findViews();
        appController = (ApplicationController) getApplication();
        resources = getResources();
        mediaManager = appController.getFriendBusiness();
        currentUser = appController.getAccountBusinessSafe().getCurrentUser();
        onMediaService = new WSOnMedia(appController);
        gaCategory = R.string.ga_category_onmedia;
        gaAction = R.string.ga_onmedia_action_web;
        if (TextUtils.isEmpty(actionUrl)) {
            actionUrl = "http://home.example";
        }

        if (feedType == 2) {//truong hop topads
            feedModel = mediaManager.getTopAdsFeed();
        } else if (feedType == 1) {//truong hop logclick link
            feedModel = mediaManager.getFeedFromClickLink(actionUrl);
        } else {
            feedModel = mediaManager.getFeedByUrl(actionUrl);
        }
        // A feed item of type "total" opens its open link instead of the URL it was found by.
        if (feedModel != null && feedModel.getFeedContent().getItemType().equals("total")) {
            actionUrl = feedModel.getFeedContent().getOpenLink();// link web trong view
        }
        // currentUrl starts equal to actionUrl, so feed-based like and comment paths apply until
        // the user navigates away.
        currentUrl = actionUrl;

        setupWebView();
        setupListeners();
        applyLayoutMode();
        // A true result loads the page, logs the open, fetches like state and enables sending now;
        // otherwise the fee dialog runs the same steps when the user continues.
        if (shouldShowFeeDialog(actionUrl)) {
            loadPageUrl();
            logWebviewOpen();
            loadLikeState(actionUrl);
            sendCommentButton.setClickable(true);
        } else {
            showFeeDataDialog();
        }
        updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_news);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and nulled so later calls such as loadPageUrl skip it; the
        // countdown is stopped so no tick touches views after teardown.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        stopSponsorTimer();
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused after the activity and resumed before it, so page timers and media
        // follow the screen's visibility.
        webView.onPause();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    /**
     * Saves the same keys that readArguments reads, including the remaining sponsor seconds.
     * Orientation is written back as "1", "2" or "0" from the requested orientation so a restore
     * applies it again. currentUrl is not saved, so a restored screen starts from actionUrl.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("data", actionUrl);
        outState.putInt("feed_type", feedType);
        outState.putBoolean("webview_fullscreen", fullscreen);
        outState.putBoolean("webview_sponsor", sponsorMode);
        outState.putString("sponsor_id", sponsorId);
        outState.putInt("sponsor_time_out", sponsorTimeOut);
        outState.putInt("sponsor_amount", sponsorAmount);
        outState.putBoolean("webview_payment", paymentMode);
        outState.putBoolean("webview_confirm_back", confirmBackEnabled);
        outState.putBoolean("webview_on_media", onMediaMode);
        outState.putString("webview_title", titleOverride);
        outState.putString("webview_close", closeType);
        outState.putString("webview_expand", expandType);
        int requested = getRequestedOrientation();
        outState.putString("webview_orientation",
                requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "1"
                        : requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "2" : "0");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Asks mediaManager to persist its feeds, with the arguments true and false, every time
        // the screen stops.
        mediaManager.persistFeeds(true, false);
        super.onStop();
    }

    /**
     * Handles page navigation events: it updates the title, the back button, the refresh spinner
     * and the like state, handles SSL warnings, and decides which links stay inside the WebView.
     */
    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info(TAG, "onPageFinished currentUrl: " + currentUrl + "\n" +
                    "actionUrl: " + actionUrl + "\n" + "url: " + url);

            // Uses currentUrl, which ChromeClient has already moved to the new page once progress
            // passed 80; repeats for the same trimmed URL are skipped inside loadLikeState.
            loadLikeState(currentUrl);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // Closes the loading dialog that applyLayoutMode opened in fullscreen mode.
            if (fullscreen) {
                dismissLoadingDialog();
            }
            if (useWebTitle && titleText != null) {
                titleText.setText(TextHelper.formatTitleFromUrl(url));
            }
            if (backButton != null) {
                // The toolbar back button is visible only in on-media mode when the WebView has
                // history to go back to; onPageStarted applies the same rule.
                backButton.setVisibility(view != null && view.canGoBack() && onMediaMode ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.info(TAG, "onPageStarted: " + url);
            if (useWebTitle && titleText != null) {
                titleText.setText(TextHelper.formatTitleFromUrl(url));
            }
            if (backButton != null) {
                backButton.setVisibility(view != null && view.canGoBack() && onMediaMode ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // While a warning is already open, later SSL errors return without a dialog and
            // without calling their handler.
            if (sslDialogShowing) {
                return;
            }
            // Both buttons cancel the insecure load; "no" also runs onBackPressed, which steps
            // back in history or closes the screen.
            new AlertDialog.Builder(new ContextThemeWrapper(WebViewNewActivity.this, R.style.DialogWebView))
                    .setTitle(resources.getString(R.string.warning))
                    .setCancelable(false)
                    .setMessage(resources.getString(R.string.notification_error_ssl_cert_invalid))
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    sslDialogShowing = false;
                                    handler.cancel();
                                }
                            })
                    .setNegativeButton(android.R.string.no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    sslDialogShowing = false;
                                    handler.cancel();
                                    onBackPressed();
                                }
                            })
                    .show();
            sslDialogShowing = true;
        }

        /**
         * ListUtils.handleUrl gets the first chance to consume a link. Otherwise http and https
         * links load inside the WebView (false), and any other scheme is blocked (true): an
         * unhandled tel: link loads nothing.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info(TAG, "shouldOverrideUrlLoading currentUrl: " + currentUrl + "\n" +
                    "url: " + url);

            if (ListUtils.handleUrl(WebViewNewActivity.this, view, url)) {
                return true;
            }
            return !URLUtil.isNetworkUrl(url);
        }
    }

    /**
     * Handles progress, full-screen video views and file choosers for the WebView.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Progress is shown as at least 20, so 5 displays as 20. From 80 upward currentUrl
            // follows the WebView's URL, trimmed and normalized, and the bar hides once the value
            // reaches 90.
            int mProgress = Math.max(progress, 20);
            if (mProgress >= 80 && !TextUtils.isEmpty(view.getUrl())) {
                currentUrl = ListUtils.normalizeUrl(TextHelper.trimUrl(view.getUrl()));
            }

            if (progressBar != null) {
                progressBar.setProgress(mProgress);
                progressBar.setVisibility(mProgress < 90 ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            // The variant with an orientation ignores that value and delegates to the two-argument
            // version.
            onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView: it shows the page layout again, removes the full-screen
            // view, tells the page through its callback and clears customView, which onBackPressed
            // checks.
            if (customView != null) {
                customView.setVisibility(View.GONE);
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                if (customViewContainer != null) {
                    customViewContainer.setVisibility(View.GONE);
                    customViewContainer.removeView(customView);
                }
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second request while a full-screen view is already shown is refused at once
            // through its own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            Logger.info(TAG, "onShowCustomView");
            customView = view;
            // The page layout is hidden and the web-supplied view is added to the container, so it
            // fills the screen until onHideCustomView reverses this.
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
            if (customViewContainer != null) {
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(view);
            }
            customViewCallback = callback;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Stores the page's callback and opens a chooser for openable images with request code
            // 123; onActivityResult answers the callback. Returning true tells the WebView an
            // answer will come, while an exception is logged and false is returned.
            try {
                WebViewNewActivity.this.fileChooserCallback = filePathCallback;

                // Set up the intent to get an existing image
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                Intent chooserIntent = Intent.createChooser(intent, "Image Browser");
                startActivityForResultWith(chooserIntent, 123, false);
                return true;
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
            return false;
        }
    }
}
