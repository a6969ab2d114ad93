/*
 * Hosts several feed-related fragments in one container and picks one from the integer
 * "type_fragment" extra read in onCreate. onCreate sets up the status bar, reads that type,
 * initialises account services, builds the toolbar, and then loadInitialFragment maps the type to
 * a show method that puts a fragment in fragment_container. Back presses are handled according to
 * which fragment is visible. The FeedCallback methods route feed events to fragments, links or
 * other screens. onActivityResult hands picked images to the listener registered through
 * setFilePickerListener, and feed changes to the friend business object.
 */
package com.jalrolix.mocha.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.chat.AppSession;
import app.home.model.film.Film;
import app.listener.FeedCallback;
import app.listener.FileActionListener;
import app.onmedia.comment.CommentStatusFragment;
import app.onmedia.comment.NotificationFragment;
import app.onmedia.comment.OnMediaCommentFragment;
import app.onmedia.comment.OnMediaDiscoveryFragment;
import app.onmedia.comment.WriteStatusFragment;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.SecurityHelper;

import java.util.ArrayList;

public class OnMediaActivityNew extends BaseSlidingFragmentActivity implements FeedCallback {

    private static final String TAG = OnMediaActivityNew.class.getSimpleName();
    /**
     * Stays -1 when the intent has no extras, and becomes 0 when extras lack the key;
     * loadInitialFragment only logs for any type other than 8, 9, 10, 13, 14 or 15.
     */
    private int fragmentType = -1;
    private ApplicationController appController;

    private AppSession feedUtil;
    private Bundle extras;
    /**
     * Registered by a fragment through setFilePickerListener; receives the image list returned for
     * request 1016.
     */
    private FileActionListener filePickerListener;
    /**
     * Most recent comment fragment created here; updateFeedAction forwards reply actions to it.
     */
    private OnMediaCommentFragment feedFragment;
    /**
     * Non-null only after showMediaFragment; onBackPressed uses it to close its detail view before
     * leaving.
     */
    private OnMediaDiscoveryFragment mediaFragment;
    /**
     * Stored by showCommentFragment and returned by getFeedAction.
     */
    private FeedAction feedAction;

    private void showFragmentFromIntent() {
        // When isRemoteRevisionReview is true the activity closes instead of showing feed content;
        // showFeedFromUrl and showFeedDetail perform the same check.
        boolean isReviewStore = appController.isRemoteRevisionReview();
        if (isReviewStore) {
            finish();
            return;
        }
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        boolean showPreview = intent.getBooleanExtra("show_preview", false);
        String rowId = intent.getStringExtra("row_id");
        // Defaults to 0 here, whereas showFeedDetail defaults the same extra to 5.
        int feedType = intent.getIntExtra("feed_type", 0);
        FeedContent feedContent = (FeedContent) intent.getSerializableExtra("content_data");
        int feedFrom = intent.getIntExtra("feed_from", -1);
        // Read as a String here, while showFeedEditor and showCreateFeedFragment read the same key
        // with getIntExtra.
        String sourceUrl = intent.getStringExtra("action_type");
        boolean getDetailUrl = intent.getBooleanExtra("get_detail_url", false);
        boolean showMenuCopy = intent.getBooleanExtra("show_menu_copy", false);
        FeedModelOnMedia feedsData = (FeedModelOnMedia) intent.getSerializableExtra("feeds_data");
        // Any feed type other than 4 with no model in the intent builds from the row id, or from
        // the FeedContent extra when one is present. Type 4 or a present model builds from the
        // model. Example: feed_type 2, no feeds_data and content_data present leads to
        // newInstanceWithContent.
        if (feedType != 4 && feedsData == null) {
            if (feedContent == null) {
                feedFragment = OnMediaCommentFragment.newInstanceWithRowId(data, showPreview, rowId, feedType, sourceUrl,
                        getDetailUrl, showMenuCopy);
            } else {
                feedFragment = OnMediaCommentFragment.newInstanceWithContent(data, showPreview, rowId, feedType, sourceUrl
                        , feedContent, feedFrom, getDetailUrl, showMenuCopy);
            }
        } else {
            feedFragment = OnMediaCommentFragment.newInstanceWithMedia(data, showPreview, rowId, feedType, sourceUrl,
                    feedsData, feedFrom, getDetailUrl, showMenuCopy, false);
        }
        replaceFragment(feedFragment, R.id.fragment_container, false, false);
    }

    private void showFeedFromUrl(String url, boolean hasCommentPermission) {
        boolean isReviewStore = appController.isRemoteRevisionReview();
        if (isReviewStore) {
            finish();
            return;
        }
        OnMediaCommentFragment fragment = OnMediaCommentFragment.newInstance(url, hasCommentPermission);
        replaceFragment(fragment, R.id.fragment_container, false, false);
    }

    private void showMediaFragment() {
        // Hides the toolbar view; setToolbarVisible(true) shows the status bar.
        findViewById(R.id.tool_bar).setVisibility(View.GONE);
        setToolbarVisible(true);
        mediaFragment = OnMediaDiscoveryFragment.newInstance();
        replaceFragment(mediaFragment, R.id.fragment_container, false, false);
    }

    private void showDefaultFragment() {
        NotificationFragment fragment = NotificationFragment.newInstance();
        replaceFragment(fragment, R.id.fragment_container, false, false);
    }

    private void showSubCommentFragment() {
        // Reads the intent written by openSubComments: "data" carries the feed URL, passed as the
        // first argument, together with "url_sub_comment" and "row_id".
        Intent intent = getIntent();
        String idCmt = intent.getStringExtra("data");
        String urlSubComment = intent.getStringExtra("url_sub_comment");
        String rowId = intent.getStringExtra("row_id");
        Fragment fragment = CommentStatusFragment.newInstanceFromUrl(idCmt, urlSubComment, rowId);
        replaceFragment(fragment, R.id.fragment_container, false, false);
    }


    private void loadInitialFragment() {
        // Maps types 8, 9, 10, 13, 14 and 15 to a screen; any other value only logs and leaves the
        // container empty.
        if (fragmentType == 8) {
            Intent intent = getIntent();
            FeedModelOnMedia feedsData = (FeedModelOnMedia) intent.getSerializableExtra("feeds_data");
            showFeedDetail(feedsData, false, false);
        } else if (fragmentType == 9) {
            showFragmentFromIntent();
        } else if (fragmentType == 10) {
            // Type 10 has three cases. Edit mode opens the editor on the intent's feed. A
            // non-empty "list_image" starts a new post with those images. Otherwise a new post
            // starts from the "data" URL.
            boolean isEdit = extras.getBoolean("edit_feed", false);
            String rowId = extras.getString("row_id");
            String url = getIntent().getStringExtra("data");
            ArrayList<String> dataImages = getIntent().getStringArrayListExtra("list_image");
            if (isEdit) {
                showFeedEditor();
            } else if (dataImages != null && !dataImages.isEmpty()) {
                showCreateFeedWithImages(dataImages);
            } else {
                showCreateFeedFragment(url, isEdit, rowId);
            }
        } else if (fragmentType == 13) {
            showMediaFragment();
        } else if (fragmentType == 14) {
            showDefaultFragment();
        } else if (fragmentType == 15) {
            showSubCommentFragment();
        } else {
            Logger.info(TAG, "what the f*ck");
        }
    }

    /**
     * Accepts any Activity. On API 21 and above it lets the window draw the system bar background,
     * makes the status bar transparent and fills the window background with the app colour.
     */
    @TargetApi(21)
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.color.color_08A7DA);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }


    @Override
    public void onBackPressed() {
        // The editor is found by the tag that replaceFragmentWithTag gave it. A visible editor
        // closes only when canNavigateBack returns true; otherwise the press is dropped.
        Fragment writeFragment = (WriteStatusFragment) getSupportFragmentManager()
                .findFragmentByTag(WriteStatusFragment.class.getSimpleName());
        if (writeFragment != null && writeFragment.isVisible()) {
            WriteStatusFragment writeStatusFragment = (WriteStatusFragment) writeFragment;
            boolean canNavigateBack = writeStatusFragment.canNavigateBack();
            if (canNavigateBack) {
                super.onBackPressed();
            }
        } else if (mediaFragment != null && mediaFragment.isVisible()) {
            // A visible discovery fragment first closes its detail view; a second press leaves the
            // screen.
            if (mediaFragment.isViewDetailShowing()) {
                mediaFragment.hideViewDetail();
            } else {
                super.onBackPressed();
            }
        } else {
            String tab = OnMediaActivityNew.class.getName();
            // In all other cases SecurityHelper decides between opening the home screen and a
            // normal back; comment screens (type 9) also get the slide-out animation.
            boolean isUserFullScreen = SecurityHelper.getInstance().needOpenHome(getApplication(), tab);
            if (isUserFullScreen) {
                openHomeActivity();
            } else {
                super.onBackPressed();
                if (fragmentType == 9) {
                    Logger.info(TAG, "onbackpress comment");
                    overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OnMediaActivityNew.setTransparentStatusBar(this);
        }
        extras = getIntent().getExtras();
        if (extras != null) {
            fragmentType = extras.getInt("type_fragment");
        }
        // Type 9 slides in from the top. Type 13 switches to the full-screen theme, which only
        // takes effect because setTheme runs before setContentView.
        if (fragmentType == 9) {
            Logger.info(TAG, "----------- overridePendingTransition cmt");
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        } else if (fragmentType == 13) {
            setTheme(R.style.AppTheme_FullScreen);
        }
        appController = (ApplicationController) getApplicationContext();
        // Account setup and feedUtil are prepared before any fragment is created, since the show
        // methods and callbacks use them.
        appController.getAccountBusinessSafe().initIfNeeded();
        feedUtil = appController.getFriendBusiness();
        getResources();
        setContentView(R.layout.activity_detail);
        applyStatusBarTheme(true);
        setupToolbar();
        // Must follow setContentView and setupToolbar, because the show methods look up tool_bar
        // and fragment_container.
        loadInitialFragment();
        onStringSignal(TAG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("fragment", fragmentType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onFeedRemoved(FeedModelOnMedia feedModelOnMedia) {
        // Opens the feed's content: content that converts to a Film goes to showMediaAction, and
        // anything else opens its link.
        if (feedModelOnMedia != null && feedModelOnMedia.getFeedContent() != null) {
            Film feed = FeedContent.convert2Movie(feedModelOnMedia.getFeedContent());
            if (feed != null) {
                showMediaAction(feed);
            } else {
                ListUtils.openLink(appController, this, feedModelOnMedia.getFeedContent().getLink());
            }
        }
    }

    @Override
    public void onFeedUpdated(FeedModelOnMedia feed) {
        // Reopens the feed from its content URL, with canShowMenuCopy supplying the permission
        // flag.
        boolean hasCommentPermission = feedUtil.canShowMenuCopy(feed);
        showFeedFromUrl(feed.getFeedContent().getUrl(), hasCommentPermission);
    }

    @Override
    public void onFeedLoaded(FeedModelOnMedia feedModel) {
        NavigationHelper.openFeedScreen(this, feedModel, false);
    }

    @Override
    public void onFeedCollapsed(FeedModelOnMedia feed) {
        // Both this and onFeedExpanded open the feed's link.
        ListUtils.openLink(appController, this, feed.getFeedContent().getLink());
    }

    @Override
    public void onFeedExpanded(FeedModelOnMedia feed) {
        ListUtils.openLink(appController, this, feed.getFeedContent().getLink());
    }

    @Override
    public void onFeedPinned(FeedModelOnMedia feed) {
        // Sharing goes through the app component's video tab view.
        appController.getAppComponent().getTabVideoView().onShareFeed(this, feed);
    }

    @Override
    public void onFeedIdLoaded(String feedId) {
        NavigationHelper.openFeedById(this, feedId, false);
    }

    public void openImagePicker(ArrayList<String> images) {
        // Opens the image browser in multi-pick mode with a limit of 10 and the current selection
        // passed in; the result returns to onActivityResult as request 1016.
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        intent.putExtra("param_action", "action.MULTIPLE_PICK");
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("max_images", 10);
        intent.putExtra("show_icon_camera", true);
        intent.putExtra("list_image_selected", images);
        // onActivityResult clears this flag again before handling the result.
        setActivityForResultFlag(true);
        startActivityForResult(intent, 1016);
    }

    public void setFilePickerListener(FileActionListener listener) {
        // listener must not be null, since its hashCode is logged before it is stored.
        Logger.info(TAG, "mThreadId setFilePickerListener " + listener.hashCode());
        this.filePickerListener = listener;
    }

    public void showFeedDetail(FeedModelOnMedia feedModel, boolean focusComment, boolean showGiftMocha) {
        // Unlike showFragmentFromIntent, always builds from the model passed in, with show_preview
        // false, the last factory flag true and feed_type defaulting to 5.
        boolean isReviewStore = appController.isRemoteRevisionReview();
        if (isReviewStore) {
            finish();
            return;
        }
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        String rowId = intent.getStringExtra("row_id");
        int feedType = intent.getIntExtra("feed_type", 5);
        String sourceUrl = intent.getStringExtra("action_type");
        int feedFrom = intent.getIntExtra("feed_from", -1);
        boolean getDetailUrl = intent.getBooleanExtra("get_detail_url", false);
        boolean showMenuCopy = intent.getBooleanExtra("show_menu_copy", false);
        feedFragment = OnMediaCommentFragment.newInstanceWithMedia(data, false, rowId, feedType
                , sourceUrl, feedModel, feedFrom, getDetailUrl, showMenuCopy, true);
        replaceFragment(feedFragment, R.id.fragment_container, false, false);
    }

    /**
     * Controls the status bar: true shows it, false hides it.
     */
    public void setToolbarVisible(boolean visible) {
        if (visible)
            showStatusBar();
        else hideStatusBar();
    }

    /**
     * Adds the comment fragment over the current one instead of replacing it, and keeps feedAction
     * for getFeedAction.
     */
    public void showCommentFragment(FeedAction feedAction, FeedModelOnMedia feed, boolean focusOnComment) {
        this.feedAction = feedAction;
        Fragment fragment = CommentStatusFragment.newInstance(feed, focusOnComment);
        addFragment(fragment, R.id.fragment_container, true, true);
    }

    public void showFeedEditor() {
        // Edit mode: the intent's "feeds_data" model and int "action_type" seed the editor. The
        // tag lets onBackPressed find the editor.
        int type = getIntent().getIntExtra("action_type", 0);
        FeedModelOnMedia oldFeed = (FeedModelOnMedia) getIntent().getSerializableExtra("feeds_data");
        Logger.info(TAG, "action: " + type);
        Fragment fragment = WriteStatusFragment.newInstanceWithMedia(type, oldFeed);
        replaceFragmentWithTag(fragment, R.id.fragment_container, false, false,
                WriteStatusFragment.class.getSimpleName());
    }

    public void showCreateFeedFragment(String url, boolean isEdit, String rowId) {
        // A new post is seeded from url and the intent's FeedContent.
        int type = getIntent().getIntExtra("action_type", 0);
        FeedContent oldFeed = (FeedContent) getIntent().getSerializableExtra("content_data");
        Logger.info(TAG, "action: " + type);
        Fragment fragment = WriteStatusFragment.newInstanceWithUrl(type, url, oldFeed);
        replaceFragmentWithTag(fragment, R.id.fragment_container, false, false,
                WriteStatusFragment.class.getSimpleName());
    }

    public void showCreateFeedWithImages(ArrayList<String> images) {
        // Tagged like the other editor screens so that onBackPressed applies the canNavigateBack
        // check.
        Fragment fragment = WriteStatusFragment.newInstanceWithImages(images);
        replaceFragmentWithTag(fragment, R.id.fragment_container, false, false,
                WriteStatusFragment.class.getSimpleName());
    }

    public FeedAction getFeedAction() {
        return feedAction;
    }

    public void openFeedDetail(FeedModelOnMedia feedsData, String rowId) {
        // Starts another instance of this activity as type 9. Passing the model makes
        // showFragmentFromIntent take its model branch.
        Intent intent = new Intent(appController, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 9);
        intent.putExtra("data", feedsData.getFeedContent().getUrl());
        intent.putExtra("feeds_data", feedsData);
        intent.putExtra("show_preview", true);
        intent.putExtra("row_id", rowId);
        intent.putExtra("show_menu_copy", feedUtil.canShowMenuCopy(feedsData));
        startActivityOptional(intent, true);
    }

    public void openSubComments(FeedModelOnMedia feedsData, String urlSubCmt, String rowId) {
        Intent intent = new Intent(appController, OnMediaActivityNew.class);
        // Starts this activity as type 15, which showSubCommentFragment reads.
        intent.putExtra("type_fragment", 15);
        intent.putExtra("url_sub_comment", urlSubCmt);
        intent.putExtra("data", feedsData.getFeedContent().getUrl());
        intent.putExtra("row_id", rowId);
        startActivityOptional(intent, true);
    }

    public void updateFeedAction(FeedAction feedAction) {
        // Reply actions are dropped until a comment fragment has been created here.
        if (feedFragment != null) {
            feedFragment.addReplyAction(feedAction);
        }
    }

    public void setupToolbar() {
        // Takes tool_bar from activity_detail and inflates ab_detail as its custom view.
        setToolBar(this.findViewById(R.id.tool_bar));
        View inflatedView = getLayoutInflater().inflate(R.layout.ab_detail, null);
        setCustomViewToolBar(inflatedView);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.debug(TAG, "requestCode: " + requestCode + " resultCode: " + resultCode);
        // Clears the flag set by openImagePicker before any result handling.
        setActivityForResultFlag(false);
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled; a cancelled pick is ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1016:
                    ArrayList<String> listImages = data.getStringArrayListExtra("data");
                    // Images reach the listener only when both the list and a registered listener
                    // exist.
                    if (listImages != null && filePickerListener != null)
                        filePickerListener.onFilesSelected(listImages);
                    break;
                case 1027:
                    boolean editSuccess = data.getBooleanExtra("EDIT_SUCCESS", false);
                    boolean postSuccess = data.getBooleanExtra("POST_SUCCESS", false);
                    // An edit notifies with (true, false). A post, or any other successful result,
                    // notifies with (true, true).
                    if (editSuccess) {
                        feedUtil.notifyFeedChanged(true, false);
                    } else if (postSuccess) {
                        feedUtil.notifyFeedChanged(true, true);
                    } else {
                        feedUtil.notifyFeedChanged(true, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
