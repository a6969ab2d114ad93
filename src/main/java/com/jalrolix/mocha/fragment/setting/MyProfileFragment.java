/*
 * Shows the signed-in user's own profile: a header with avatar, name, status, gender icon, age and
 * up to three album thumbnails, above a paged timeline of that user's feed posts in a
 * RecyclerView. Lifecycle callbacks set up the views and listeners, draw the profile from the
 * current account and request the first page. Scrolling near the end requests further pages, keyed
 * by the last loaded row id. The feed list lives in the shared AppSession, so like, share, delete
 * and post callbacks change that list and then refresh the adapter. Menu and dialog choices come
 * back through onViewItemSelected, and work the host activity must do goes through
 * MyProfileFragmentListener.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.util.ScreenUtils;
import app.api.util.ShareHelper;
import app.api.util.network.VideoTabNotifier;
import app.chat.AppSession;
import app.chat.LoginSession;
import app.chat.ProfileImageManager;
import app.listener.DebouncedClickListener;
import app.listener.FeedCallback;
import app.listener.FeedInteractionListener;
import app.listener.FeedListener;
import app.listener.ItemViewListener;
import app.listener.TagMarker;
import app.listener.UrlActionListener;
import app.util.Logger;

import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.activity.ProfileActivity;
import com.jalrolix.mocha.adapter.feed2.FeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.FeedImageHelper;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.OnMediaHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.keeng.utils.KeengUtilities;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.autoplay.AspectRelativeLayout;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the listener for feed rows, menus, tags and channel events at once, so many of the
 * callbacks below are registered by passing this.
 */
public class MyProfileFragment extends Fragment implements UrlActionListener,
        ItemViewListener, FeedInteractionListener, TagMarker, FeedListener, TagMocha.OnClickTag, ChannelListener {

    private final String TAG = MyProfileFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private View loadMoreFooter, profileHeader;
    private RoundedImageView postAvatarView;
    private TextView postInitialsView;
    private View pictureButton, emotionButton, editStatusButton;
    private AppCompatTextView postContentView;
    private View pictureLayout;
    private AppCompatTextView addImageView;
    private AspectRelativeLayout pic1Layout, pic2Layout, pic3Layout;
    private HeaderFooterAdapter headerAdapter;
    private FeedAdapter feedAdapter;
    private MyProfileFragmentListener callback;
    /**
     * gaCategory and gaAction hold string resource ids set in onCreate and passed with each
     * updatePlaybackState call; avatarWidth and avatarHeight are computed in initViews.
     */
    private int gaCategory, gaAction, avatarWidth, avatarHeight;
    /**
     * Starting value only; initViews replaces it with the screen width divided by the avatar
     * ratio.
     */
    private int avatarMaxHeight = 500;
    private ImageView backView, editButton;
    private ProfileActivity activity;
    private UserInfo2 user;
    private ImageView avatarView, sexView;
    private FeedCallback connectionListener;
    private FeedItemHelper onMediaHelper;
    private EllipsisTextView statusView;
    private TextView nameView;
    private TextView ageView;
    private LoginSession accountManager;
    private ApplicationController app;
    private ProfileImageManager profileImages;
    private Resources resources;
    private LinearLayout loadMoreLayout;
    private WSOnMedia onMediaService;
    private Handler handler;
    private VideoTabNotifier eventRegistry;
    private ItemViewListener feedListener;
    private AppSession feedManager;
    /**
     * Scroll snapshot written by the scroll listener on each downward scroll and read only there.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Set to 2 by onBtnUploadClicked before the image picker opens, then passed to the activity's
     * takePhoto or openGallery along with the pick.
     */
    private int imageSource = 0;

    /**
     * True while a timeline request is in flight; blocks another page request until
     * handleFeedResponse or onFeedError clears it.
     */
    private boolean isLoading = false;
    /**
     * Reset to true in onAttach; together with imageSource == 2 it turns on the album size check
     * in onViewItemSelected.
     */
    private boolean allowUpload = true;
    /**
     * Set once a page comes back empty, which stops further load-more requests; a non-empty page
     * clears it again.
     */
    private boolean noMoreFeeds = false;
    /**
     * Toggle used by OnClickUser so that only alternate calls open a profile; onResume sets it
     * again.
     */
    private boolean pendingUserClick = false;

    public MyProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; everything it needs is read from the application and the current account
     * in onAttach.
     */
    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
    }

    private void onListScrolled() {

    }

    private void setupDataListeners() {

    }

    private void setupAdapters() {

    }

    private void onProfileDrawn() {

    }

    /**
     * Shows a confirm dialog whose positive choice reports back to onViewItemSelected with this
     * item and menu id 209, which then runs deleteFeed, so nothing is deleted until the user
     * confirms.
     */
    private void confirmDeleteFeed(FeedModelOnMedia item) {
        String ok = resources.getString(R.string.ok);
        String cancel = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.delete);
        String msg = resources.getString(R.string.onmedia_message_delete);
        PopupManager.getInstance().showAlertDialog(activity, title, msg, ok, cancel, this, item, 209);
    }

    /**
     * lastId marks the page: an empty id means the first page, so the shared list is replaced,
     * while a non-empty id appends after what is loaded. An empty or null page sets noMoreFeeds;
     * on the first page it also clears the list so an old timeline is not left on screen, while on
     * a later page the loaded items stay.
     */
    private void showFeeds(ArrayList<FeedModelOnMedia> so, String lastId) {
        if (so != null && !so.isEmpty()) {
            noMoreFeeds = false;
            // Items are prepared before they enter the shared list, so both the replace and the
            // append path hold prepared feeds.
            feedManager.prepareFeeds(so);
            if (TextUtils.isEmpty(lastId)) {
                feedManager.setProfileFeeds(so);
            } else {
                feedManager.getProfileFeeds().addAll(so);
            }
            Logger.info(TAG, "load data done: " + feedManager.getProfileFeeds().size());
            // The adapter is handed the shared list itself, so later in-place edits of
            // getProfileFeeds show up after a notify.
            feedAdapter.setFeeds(feedManager.getProfileFeeds());
            feedAdapter.notifyDataSetChanged();
        } else {
            Logger.info(TAG, "nomore feed");
            noMoreFeeds = true;
            if (TextUtils.isEmpty(lastId)) {
                feedManager.getProfileFeeds().clear();
                this.feedAdapter.setFeeds(feedManager.getProfileFeeds());
                feedAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setEditListener() {
        editButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // callback is null after onDetach, so a click arriving then is ignored.
                if (callback != null) {
                    callback.onEditProfile();
                }

            }
        });
    }

    private void displayCoverAndProfile() {
        Logger.info(TAG, "displayCoverAndProfile");
        displayProfileImages();
    }

    /**
     * Must run after onAttach, since the sizing below reads activity and app. Inflates the list
     * header and the load-more footer separately so setupRecyclerView can attach them to the
     * wrapper adapter, and sizes the three album thumbnails and the avatar from the screen width.
     */
    private void initViews(View rootView, LayoutInflater inflater, ViewGroup container) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        backView = rootView.findViewById(R.id.ivBack);

        loadMoreFooter = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        profileHeader = inflater.inflate(R.layout.header_my_profile, container, false);

        loadMoreLayout = loadMoreFooter.findViewById(R.id.layout_loadmore);
        // The footer spinner starts hidden; loadMoreFeeds shows it, and the feed response and
        // error handlers hide it.
        loadMoreLayout.setVisibility(View.GONE);

        avatarView = profileHeader.findViewById(R.id.ivAvatar);
        nameView = profileHeader.findViewById(R.id.tvw_profile_name);
        statusView = profileHeader.findViewById(R.id.tvw_profile_status);
        sexView = profileHeader.findViewById(R.id.img_profile_sex);
        ageView = profileHeader.findViewById(R.id.tvw_profile_age);
        postAvatarView = profileHeader.findViewById(R.id.ivAvatarPost);
        postInitialsView = profileHeader.findViewById(R.id.tvAvatarPost);
        pictureButton = profileHeader.findViewById(R.id.llPostPicture);
        emotionButton = profileHeader.findViewById(R.id.llEmotion);
        editStatusButton = profileHeader.findViewById(R.id.llEditStatus);
        editButton = rootView.findViewById(R.id.ivEdit);
        postContentView = profileHeader.findViewById(R.id.tvPostContent);
        View topSeparator = profileHeader.findViewById(R.id.vPicProfile);
        topSeparator.setVisibility(View.VISIBLE);

        pictureLayout = profileHeader.findViewById(R.id.llPicture);
        addImageView = profileHeader.findViewById(R.id.tvAddImage);
        addImageView.setVisibility(View.VISIBLE);
        pic1Layout = profileHeader.findViewById(R.id.rlPic1);
        pic2Layout = profileHeader.findViewById(R.id.rlPic2);
        pic3Layout = profileHeader.findViewById(R.id.rlPic3);
        // Three thumbnails share the screen width minus a 28dp margin. Example: 1080 px wide at
        // density 3 gives 84 px of margin, so (1080 - 84) / 3 = 332 px each; integer division
        // drops any remainder.
        int sizeImage = (ScreenUtils.getScreenWidth(activity) - KeengUtilities.dpToPx(activity, 28.0F)) / 3;
        ViewGroup.LayoutParams params = pic1Layout.getLayoutParams();
        params.width = sizeImage;
        // Height is width times 100/114 in integer math: 332 * 100 / 114 = 291 px, so each
        // thumbnail is slightly wider than tall.
        params.height = sizeImage * 100 / 114;
        pic1Layout.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = pic2Layout.getLayoutParams();
        params2.width = sizeImage;
        params2.height = sizeImage * 100 / 114;
        pic2Layout.setLayoutParams(params2);

        ViewGroup.LayoutParams params3 = pic3Layout.getLayoutParams();
        params3.width = sizeImage;
        params3.height = sizeImage * 100 / 114;
        pic3Layout.setLayoutParams(params3);

        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        TypedValue res = new TypedValue();
        getResources().getValue(R.dimen.ratio_profile_avatar, res, true);
        float ratio = res.getFloat();
        avatarWidth = width;
        // The max height uses the full screen width before the 800 px cap, while avatarHeight
        // below uses the capped width. Example with a ratio of 1.5 on a 1080 px screen:
        // avatarMaxHeight = 720, avatarWidth becomes 800 and avatarHeight = 533.
        avatarMaxHeight = Math.round(avatarWidth / ratio);
        if (avatarWidth > 800) {
            avatarWidth = 800;
        }
        avatarHeight = Math.round(avatarWidth / ratio);
        Logger.info(TAG, "width avatar: " + avatarWidth + " height avatar: " + avatarHeight);

        backView.setOnClickListener(this::onBackClicked);
    }

    /**
     * Returns the row id of the last loaded feed as the paging cursor, or an empty string when
     * nothing is loaded, which loadFeeds sends as a first-page request.
     */
    private String getLastRowId() {
        if (feedManager.getProfileFeeds() != null && !feedManager.getProfileFeeds().isEmpty()) {
            FeedModelOnMedia item = feedManager.getProfileFeeds().get(feedManager.getProfileFeeds().size() - 1);
            return item.getBase64RowId();

        }
        return "";
    }

    private void setImageClickListeners() {
        pic1Layout.setOnClickListener(this::onFirstPicClicked);
        pic2Layout.setOnClickListener(this::onSecondPicClicked);
        pic3Layout.setOnClickListener(this::onThirdPicClicked);
    }

    /**
     * Shows a toast when offline. When online it sends the delete log request and removes the item
     * from the local list at once on the UI thread, without waiting for the reply;
     * handleDeleteResponse only logs, and onDeleteError shows a toast while the item stays
     * removed.
     */
    private void deleteFeed(FeedModelOnMedia item) {
        if (NetworkUtils.isConnected(activity)) {
            onMediaService.logAppV6(
                    item.getFeedContent().getUrl(), "", item.getFeedContent(),
                    FeedModelOnMedia.ActionLogApp.DELETE, "", item.getBase64RowId(),
                    "", null, this::handleDeleteResponse, this::onDeleteError
            );
            activity.runOnUiThread(() -> removeFeed(item));
        } else {
            activity.showToast(R.string.no_connectivity_check_again);
        }
    }

    private void setAddImageListener() {
        addImageView.setOnClickListener(this::onAddImageClicked);
    }

    private void editFeed(FeedModelOnMedia feed) {
        // A feed without a row id is not opened in the editor; an error toast is shown instead.
        if (TextUtils.isEmpty(feed.getBase64RowId())) {
            activity.showToast(R.string.e601_error_but_undefined);
        } else {
            // The true flag and the feed's status text set this apart from writeStatus, which
            // opens the same editor with an empty status and false.
            onMediaHelper.openOnMediaEditor(activity, feed.getFeedContent(), feed.getUserStatus(), feed.getBase64RowId(), true, null);
        }
    }

    private void setAvatarClickListener() {
        avatarView.setOnClickListener(this::onAvatarClicked);
    }

    /**
     * Applies a like or unlike to every loaded feed with the same content url, since the same
     * content can appear in several entries. Example: countLike 5 becomes 6 on like and 4 on
     * unlike. On unlike, an entry whose action type is LIKE is removed after the loop; if several
     * match, only the last one found is removed.
     */
    private void updateLikeState(FeedModelOnMedia item, boolean isLike) {
        // Feeds with no content or an empty url leave the list and the adapter untouched.
        if (item.getFeedContent() == null) {
            return;
        }
        String url = item.getFeedContent().getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ArrayList<FeedModelOnMedia> listFeed = feedManager.getProfileFeeds();
        int indexFeedLike = -1;
        for (int i = 0; i < listFeed.size(); i++) {
            FeedModelOnMedia entry = listFeed.get(i);
            if (entry.getFeedContent() == null) {
                continue;
            }
            if (url.equals(entry.getFeedContent().getUrl())) {
                long likeCount;
                if (isLike) {
                    likeCount = 1;
                    entry.setIsLike(1);
                } else {
                    likeCount = -1;
                    entry.setIsLike(0);
                    if (entry.getActionType() == FeedModelOnMedia.ActionLogApp.LIKE) {
                        Logger.info(TAG, "indexFeedLike: " + i);
                        indexFeedLike = i;
                    }
                }
                // Reads the count from the entry being updated, so the +1 or -1 delta is added to
                // its current value.
                likeCount += listFeed.get(i).getFeedContent().getCountLike();
                entry.getFeedContent().setCountLike(likeCount);
            }
        }
        if (indexFeedLike != -1) {
            listFeed.remove(indexFeedLike);
        }
        feedAdapter.notifyDataSetChanged();
    }

    private void writeStatus(FeedModelOnMedia feed) {
        onMediaHelper.openOnMediaEditor(activity, feed.getFeedContent(), "", feed.getBase64RowId(), false, null);
    }

    /**
     * The feed adapter starts with an empty list and is wrapped in HeaderFooterAdapter, which is
     * what the RecyclerView shows; the profile header and loading footer are added to that
     * wrapper, not to the feed adapter.
     */
    private void setupRecyclerView() {
        feedAdapter = new FeedAdapter(app, new ArrayList<>(), this, this);
        feedAdapter.setActivity(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        headerAdapter = new HeaderFooterAdapter(feedAdapter);
        recyclerView.setAdapter(headerAdapter);
        headerAdapter.addFooter(loadMoreFooter);
        headerAdapter.addHeader(profileHeader);

    }

    /**
     * Requests the next page when the user scrolls down and the end of the list is on screen. The
     * listener is passed through app.wrapScrollListener before it is added.
     */
    private void setupScrollListener() {
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.debug(TAG, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onListScrolled();
                // Only downward scrolls are checked, so scrolling up never starts a page load.
                if (dy > 0) { //check for scroll down
                    LinearLayoutManager layoutManager = (LinearLayoutManager) MyProfileFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    visibleItemCount = layoutManager.getChildCount();
                    // Counts come from the attached adapter, which is the header/footer wrapper,
                    // not the feed adapter alone.
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // Example: firstVisibleItem 5 plus 6 visible children makes 11, so with
                    // totalItemCount 11 the next page is requested; with 12 it is not yet.
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        // Paging waits until the list holds at least one feed, so the first page
                        // is requested only from onCreateView.
                        if (!isLoading && !feedManager.getProfileFeeds().isEmpty() && !noMoreFeeds) {
                            Logger.info(TAG, "needToLoad");
                            loadMoreFeeds();
                        }
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(app.wrapScrollListener(scrollListener));
    }

    private void onBackClicked(View v) {
        activity.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 1 redraws the header from the current account.
        if (resultCode == FragmentActivity.RESULT_OK && requestCode == 1) {
            drawProfile();
        }

    }

    /**
     * shareCount is added to the count of each loaded entry with the same url, and isShare becomes
     * 1 only when shareCount is exactly 1; any other value, such as the -1 rollback, sets it to 0.
     * Example: countShare 3 with +1 becomes 4, and a later -1 brings it back to 3.
     */
    private void updateShareCount(FeedModelOnMedia item, int shareCount) {
        String url = item.getFeedContent().getUrl();
        ArrayList<FeedModelOnMedia> listFeed = feedManager.getProfileFeeds();
        for (int i = 0; i < listFeed.size(); i++) {
            if (listFeed.get(i).getFeedContent() != null && url != null && url.equals(listFeed.get(i).getFeedContent().getUrl())) {
                long count = listFeed.get(i).getFeedContent().getCountShare();
                listFeed.get(i).getFeedContent().setCountShare(count + shareCount);
                if (shareCount == 1) {
                    listFeed.get(i).setIsShare(1);
                } else {
                    listFeed.get(i).setIsShare(0);
                }
            }
        }
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Called from onCreateView after initViews and setupRecyclerView, because the scroll listener
     * needs the RecyclerView and the click handlers need the header views.
     */
    private void setupListeners() {
        setupAdapters();
        setupDataListeners();
        setupScrollListener();
        setAvatarClickListener();
        setAddImageListener();
        setEditListener();
        postContentView.setOnClickListener(this::onPostClicked);
        pictureButton.setOnClickListener(this::onPictureClicked);
        emotionButton.setOnClickListener(this::onEmotionClicked);
        editStatusButton.setOnClickListener(this::onEditStatusClicked);
    }

    /**
     * Counts a reply as successful only if it is JSON with a code of 200; a missing code, another
     * code or unparsable text is just logged, since deleteFeed already removed the item.
     */
    private void handleDeleteResponse(String response) {
        Logger.info(TAG, "DeleteFeed: onresponse: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code")) {
                int code = jsonObject.optInt("code", 0);
                if (code != 200) {
                    throw new Exception();
                }
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * Builds a two-entry menu, capture first and gallery second; ids 113 and 112 come back to
     * onViewItemSelected because this fragment is the listener.
     */
    private void showImagePicker() {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        MenuItem pickImage = new MenuItem(resources.getString(R.string.select_from_gallery), -1, null,
                112);
        menuItems.add(new MenuItem(resources.getString(R.string.capture_image), -1, null,
                113));
        menuItems.add(pickImage);
        PopupManager.getInstance().showMenuDialog(activity, null, menuItems, this);
    }

    private void onDeleteError(VolleyError error) {
        activity.showToast(R.string.e601_error_but_undefined);
    }

    private void removeFeed(FeedModelOnMedia item) {
        feedManager.getProfileFeeds().remove(item);
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Rollback path for an optimistic share: shareFeed already added one to the count, so any
     * reply other than JSON with code 200 subtracts it again and shows an error toast.
     */
    private void handleShareResponse(FeedModelOnMedia item, String response) {
        Logger.info(TAG, "actionShare: onresponse: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    activity.showToast(R.string.onmedia_share_success);
                } else {
                    updateShareCount(item, -1);
                    activity.showToast(R.string.e601_error_but_undefined);
                }
            } else {
                updateShareCount(item, -1);
                activity.showToast(R.string.e601_error_but_undefined);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            updateShareCount(item, -1);
            activity.showToast(R.string.e601_error_but_undefined);
        }
    }

    private void onShareError(FeedModelOnMedia item, VolleyError error) {
        updateShareCount(item, -1);
        activity.showToast(R.string.e601_error_but_undefined);
    }

    /**
     * lastRowId is the cursor captured when the request was sent, so showFeeds knows whether to
     * replace or append. The loading flag and footer are reset whatever the code; a non-200 code
     * leaves the list as it was.
     */
    private void handleFeedResponse(String lastRowId, RestAllFeedsModel response) {
        Logger.info(TAG, "onResponse: getUserTimeLine code " + response.getCode());
        isLoading = false;
        loadMoreLayout.setVisibility(View.GONE);
        if (response.getCode() == 200) {
            // Stores the gap between the local and server clocks; a phone clock 500 ms ahead of
            // the server gives a delta of 500.
            feedManager.setDeltaTime(System.currentTimeMillis() - response.getCurrentTimeServer());
            showFeeds(response.getData(), lastRowId);
        }
    }

    /**
     * Clears the loading state so a later scroll can request the same page again; no toast is
     * shown.
     */
    private void onFeedError(VolleyError error) {
        isLoading = false;
        loadMoreLayout.setVisibility(View.GONE);
        Logger.info(TAG, "error");

    }

    /**
     * When backToTop is set, the list scrolls to position 1 of the wrapper adapter after the
     * refresh.
     */
    private void notifyFeedsChanged(boolean backToTop) {
        Logger.info(TAG, "notify nowwwwwwwwwwwwww");

        feedAdapter.notifyDataSetChanged();
        if (backToTop) {
            recyclerView.scrollToPosition(1);
        }

    }

    /**
     * Entry point for paging: ignores the call while a request is in flight or after an empty
     * page, otherwise shows the footer spinner and requests the page after the last loaded row.
     */
    private void loadMoreFeeds() {
        if (isLoading) {
            Logger.info(TAG, "loaddata onLoadMore isLoading");
            return;
        }
        if (!noMoreFeeds) {
            loadMoreLayout.setVisibility(View.VISIBLE);
            final String lastStreamId = getLastRowId();
            loadFeeds(lastStreamId);
        } else {
            Logger.info(TAG, "loaddata onLoadMore nomorefeed");
        }
    }

    /**
     * Runs via the handler post in onUrlCopied and refreshes the small post avatar and the large
     * header avatar from the current account.
     */
    private void refreshAvatarImages() {
        app.getAvatarManager().setMyAvatarMenu(postAvatarView, postInitialsView,
                postInitialsView, app.getLoginSession().getCurrentAccount(), null);
        app.getAvatarManager().setHomeMenuAvatar(avatarView, app.getLoginSession().getCurrentAccount());
    }

    /**
     * Each thumbnail opens the album viewer at its own index, 0, 1 or 2; while the album list is
     * empty only a log line is written.
     */
    private void onFirstPicClicked(View v) {
        if (profileImages.getImageProfiles().isEmpty()) {
            Logger.debug(TAG, "not data in imageprofile");
        } else {
            onMediaHelper.openFeedImages(user.getName(), user.getMsisdn(), null,
                    0, "profile_album", -1);
        }

    }

    private void onSecondPicClicked(View v) {
        if (profileImages.getImageProfiles().isEmpty()) {
            Logger.debug(TAG, "not data in imageprofile");
        } else {
            onMediaHelper.openFeedImages(user.getName(), user.getMsisdn(), null,
                    1, "profile_album", -1);
        }
    }

    /**
     * With more than three images, the third thumbnail opens the full album through the activity
     * callback instead of the viewer at index 2.
     */
    private void onThirdPicClicked(View v) {
        if (profileImages.getImageProfiles().isEmpty()) {
            Logger.debug(TAG, "not data in imageprofile");
        } else {
            if ((profileImages.getImageProfiles() != null) && profileImages.getImageProfiles().size() > 3) {
                if (callback != null) {
                    callback.openAllImages();
                }
            } else {
                onMediaHelper.openFeedImages(user.getName(), user.getMsisdn(), null,
                        2, "profile_album", -1);
            }
        }
    }

    private void onAddImageClicked(View v) {
        onBtnUploadClicked();
    }

    private void onAvatarClicked(View v) {
        // The avatar viewer opens only when the user has an avatar id.
        if (user != null && !TextUtils.isEmpty(user.getAvatarId())) {
            app.getAvatarManager().showAvatarViewer(user.getMsisdn(), user.getAvatarId(), user.getName(), null, "");
        }
    }

    private void onPostClicked(View v) {
        // The post box, the picture button and the emotion button all open the same screen with
        // type_fragment 10; only the picture button adds action_type 1.
        Intent intent = new Intent(app, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 10);
        startActivity(intent);
    }

    private void onPictureClicked(View v) {
        Intent intent = new Intent(app, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 10);
        intent.putExtra("action_type", 1);
        startActivity(intent);
    }

    private void onEmotionClicked(View v) {
        Intent intent = new Intent(app, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 10);
        startActivity(intent);
    }

    private void onEditStatusClicked(View v) {
        if (callback != null) {
            callback.onEditStatus();
        }
    }

    /**
     * Does nothing before the fragment is attached. isLoading is set only when a request is sent;
     * when offline it shows a toast and hides the footer, and the flag stays clear so a later
     * scroll can try again.
     */
    private void loadFeeds(String lastRowId) {
        if (activity != null) {
            if (NetworkUtils.isConnected(activity)) {
                isLoading = true;
                onMediaService.getUserTimeLine(user.getMsisdn(), lastRowId,
                        response -> handleFeedResponse(lastRowId, response),
                        this::onFeedError);
            } else {
                activity.showToast(R.string.no_connectivity_check_again);
                loadMoreLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUserUnfollowed(UserInfo userInfo) {
    }

    @Override
    public void onUrlOpened(String url) {
    }

    @Override
    public void onFeedLiked(FeedModelOnMedia item) {
        // Opens the per-item option menu; the user's choice returns through onViewItemSelected.
        onMediaHelper.showItemMenu(item, this);
        activity.updatePlaybackState(gaCategory, gaAction,
                R.string.ga_onmedia_label_click_option_feed);
    }

    @Override
    public void onChannelFollowed(Channel channel) {

    }

    @Override
    public void onChannelUnfollowed(Channel channel) {

    }

    @Override
    public void onFeedShared(FeedModelOnMedia item) {
        if (item != null) {
            onMediaHelper.showCopyTextMenu(item, this);
        }
    }

    @Override
    public void onAttachmentAdded(String origin, String path, int type) {

    }

    @Override
    public void onFeedCommented(FeedModelOnMedia item, int position) {
        // Passes the clicked image index on to the helper.
        onMediaHelper.onImageClicked(item, position, 1);
    }

    @Override
    public void onUrlCopied(String url) {
        // handler is null before the first onResume and after onDetach, so a callback at those
        // times is ignored.
        if (handler != null) {
            handler.post(this::refreshAvatarImages);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the host as a ProfileActivity; the same object also serves as callback and
        // connectionListener below.
        activity = (ProfileActivity) getActivity();
        app = (ApplicationController) activity.getApplicationContext();
        accountManager = app.getLoginSession();
        user = accountManager.getCurrentAccount();
        profileImages = app.getProfileImageManager();
        resources = app.getResources();
        allowUpload = true;
        try {
            callback = activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        try {
            connectionListener = activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement ConnectionFeedInterface");
        }
        // The shared session owns the profile feed list that this fragment reads and changes.
        feedManager = app.getAppSession();
        onMediaService = new WSOnMedia(app);
    }

    public void onBtnUploadClicked() {
        // A max size of 0 or less turns the limit off. Example: with a max of 9, 9 images shows
        // the limit message and 8 images goes on to the picker.
        if (profileImages.getImageProfileCount() >= profileImages.getMaxSize() && profileImages.getMaxSize() > 0) {
            activity.showMessageOnUi(String.format(getString(R.string.upload_image_maximum),
                    profileImages.getMaxSize()), 1);
        } else {
            // 2: images picked for the profile album
            imageSource = 2;
            showImagePicker();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Orientation changes re-bind rows only when there is something to show.
            if (feedAdapter != null && feedAdapter.getItemCount() != 0) {
                feedAdapter.notifyDataSetChanged();
                Logger.info(TAG, "notify when resume");
            }
        }
        Logger.debug(TAG, "newConfig=" + newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gaCategory = R.string.ga_category_onmedia;
        gaAction = R.string.ga_onmedia_action_my_profile;
        feedListener = this;
        // onAttach runs before onCreate, so activity is already set when the helper is built.
        onMediaHelper = new FeedItemHelper(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        // Order matters: initViews needs activity and app from onAttach, setupRecyclerView needs
        // the views, setupListeners needs the RecyclerView, and drawProfile fills the header
        // views.
        View rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        initViews(rootView, inflater, container);
        setupRecyclerView();
        setupListeners();
        drawProfile();
        // Registered here and removed in onDestroyView, so channel updates reach this fragment
        // only while its views exist.
        eventRegistry = app.getAppComponent().getVideoTabNotifier();
        eventRegistry.addListener(this);

        // The first page is requested only once the app config is ready; otherwise the list stays
        // empty, and the scroll listener will not page because its check needs a non-empty list.
        if (app.getConfig().isReady()) {
            loadFeeds("");
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Null if onCreateView never ran for this fragment.
        if (eventRegistry != null) {
            eventRegistry.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // callback is cleared so menu and edit actions after detaching do not reach the activity;
        // handler is cleared so onUrlCopied stops posting.
        callback = null;
        handler = null;
    }

    @Override
    public void onPause() {
        // Feed and cover listeners are registered only between onResume and onPause, and the
        // profile listener only between onStart and onStop.
        ListenerHub.getInstance().removeFeedOnMediaListener(this);
        ListenerHub.getInstance().removeCoverListener(this);
        Logger.info(TAG, "onpause profile");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        // Sets the toggle again so the first user click after returning to the screen is acted on.
        pendingUserClick = true;
        if (handler == null) {
            handler = new Handler();
        }
        ListenerHub.getInstance().addFeedOnMediaListener(this);
        ListenerHub.getInstance().addCoverListener(this);
        // Redraws the header on each resume so changes saved elsewhere show up, and notifies the
        // wrapper so the header row re-binds.
        drawProfile();
        if (feedAdapter != null && feedAdapter.getItemCount() != 0) {
            headerAdapter.notifyDataSetChanged();
            Logger.info(TAG, "notify when resume");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ListenerHub.getInstance().addProfileListener(this);
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop profile");
        ListenerHub.getInstance().removeProfileListener(this);
        super.onStop();
    }

    // COMMENT ITEM LISTENER
    @Override
    public void OnClickUser(String msisdn, String name) {
        // Alternates: after onResume sets the flag, call one opens a profile and clears it, call
        // two only sets it again, and call three opens again. A click on the signed-in user's own
        // number opens nothing.
        if (pendingUserClick) {
            pendingUserClick = false;
            Logger.info(TAG, "msisdn: " + msisdn);
            if (!msisdn.equals(accountManager.getMyNumber())) {
                // Builds a minimal UserInfo holding only the number and name, plus fixed type and
                // state values for the profile screen.
                UserInfo userInfo = new UserInfo();
                userInfo.setMsisdn(msisdn);
                userInfo.setName(name);
                userInfo.setUser_type(0);
                userInfo.setStateMocha(1);
                onMediaHelper.openUserProfile(userInfo);
            }
        } else {
            pendingUserClick = true;
        }
    }

    // LISTENER FOR FEED
    @Override
    public void onFeedViewed(FeedModelOnMedia item) {
        openComments(item);
        activity.updatePlaybackState(gaCategory, gaAction,
                R.string.ga_onmedia_label_click_comment);
    }

    /**
     * Posts the adapter refresh to the UI thread, so callers on other threads can use it.
     */
    public void notifyFeedsChangedAsync(boolean selectedNewItem) {
        activity.runOnUiThread(() -> notifyFeedsChanged(selectedNewItem));
    }

    /**
     * connectionListener is the host activity set in onAttach.
     */
    public void openComments(FeedModelOnMedia feedModel) {
        if (connectionListener != null) {
            connectionListener.onFeedUpdated(feedModel);
        }
    }

    @Override
    public void onFeedMenuClicked(View v, FeedModelOnMedia feedContent) {
        onMediaHelper.shareTotalItem(v, feedContent, gaCategory, gaAction);
    }

    @Override
    public void onFeedTagged(FeedModelOnMedia item, String name) {
        NavigationHelper.openTagFeed(activity, name);
    }

    @Override
    public void onFeedTextEdited(FeedModelOnMedia item, String url) {
        onMediaHelper.openFeedOwner(item, url);
    }

    @Override
    public void onUserFollowed(UserInfo userInfo) {
        if (userInfo != null) {
            // A tap on the user's own avatar opens no profile, but the analytics event is still
            // sent.
            if (!userInfo.getMsisdn().equals(accountManager.getMyNumber())) {
                onMediaHelper.openUserProfile(userInfo);
            }
        }
        activity.updatePlaybackState(gaCategory, gaAction,
                R.string.ga_onmedia_label_click_avatar);
    }

    @Override
    public void onFeedToggled(boolean isUnLike, boolean selectedNewItem) {
        Logger.info(TAG, "notifyFeedOnMedia: " + isUnLike + " selection: " + selectedNewItem);
        notifyFeedsChangedAsync(selectedNewItem);
    }

    @Override
    public void onFeedHidden(FeedModelOnMedia item) {
        if (NetworkUtils.isConnected(activity)) {
            // isUnLike reflects the state before the tap: a liked item (isLike 1) sends UNLIKE and
            // an unliked one sends LIKE. The local list is updated first, so the count changes
            // before the request completes.
            boolean isUnLike = item.getIsLike() == 1;
            FeedModelOnMedia.ActionLogApp action = isUnLike ?
                    FeedModelOnMedia.ActionLogApp.UNLIKE : FeedModelOnMedia.ActionLogApp.LIKE;
            updateLikeState(item, !isUnLike);
            feedManager.sendLikeAction(item.getFeedContent().getUrl(), item.getBase64RowId(),
                    action, item.getFeedContent());
            activity.updatePlaybackState(gaCategory, gaAction,
                    R.string.ga_onmedia_label_click_like);
        } else {
            activity.showToast(R.string.no_connectivity_check_again);
        }
    }

    @Override
    public void onFeedChannelSelected(FeedModelOnMedia item, Channel channel) {
        // Follow changes of a channel are forwarded to the video tab notifier and to the channel
        // service.
        if (channel != null) {
            ApplicationController.getInstance().getVideoTabNotifier().notifyChannelUpdated(channel);
            ApplicationController.getInstance().getAppComponent().getChannelService().onFollowUpdated(channel.getId(), channel.isFollow());
        }
    }

    /**
     * Reads the current account again on each call, so profile edits show on redraw. With no
     * account the header fields keep their old values, but the album thumbnails are still
     * refreshed.
     */
    public void drawProfile() {
        Logger.info(TAG, "drawProfile");
        user = accountManager.getCurrentAccount();
        if (user != null) {
            app.getAvatarManager().setMyAvatarMenu(postAvatarView, postInitialsView, postInitialsView,
                    app.getLoginSession().getCurrentAccount(), null);
            //set image avatar
            app.getAvatarManager().setHomeMenuAvatar(avatarView, user);

            String textStatus = user.getStatus();
            String name = user.getName();
            if (TextUtils.isEmpty(textStatus)) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setEmoticonStatus(activity, textStatus, textStatus.hashCode(), textStatus);
            }

            //set name
            nameView.setText(name);
            //gioi tinh
            if (user.getGender() == 0) {
                // Reached only for gender 0; every other value gets the male icon below.
                sexView.setImageResource(R.drawable.ic_v5_profile_female);
            } else {
                sexView.setImageResource(R.drawable.ic_v5_profile_male);
            }
            //Age
            int age = 0;
            // Age comes from the birthday string when present, otherwise from the birthday time;
            // an exception in the second path leaves age at 0.
            if (!TextUtils.isEmpty(user.getBirthdayString())) {
                age = TimeUtils.getAge(TimeUtils.parseDate(user.getBirthdayString()));
            } else if (user.getBirthday() != null) {
                try {
                    age = TimeUtils.getAge(user.getBirthdayTime());
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }

            }
            // An age of 0 or less, which includes having no birthday at all, hides the age label.
            if (age <= 0) {
                ageView.setVisibility(View.GONE);
            } else {
                ageView.setText(String.format(activity.getString(R.string.mc_profile_age), age));
                ageView.setVisibility(View.VISIBLE);
            }
        }
        onProfileDrawn();
        displayCoverAndProfile();
    }

    @Override
    public void onFeedOpened(FeedModelOnMedia feedContent) {
        // The contains check keeps a post from being added twice if this callback fires again for
        // the same object. A new post goes to the front of the posted and profile lists and to the
        // end of the new-feeds list.
        if (feedAdapter != null && feedManager != null && !feedManager.getPostedFeeds().contains(feedContent)) {
            Logger.info(TAG, "onPostFeed");
            feedManager.getPostedFeeds().add(0, feedContent);
            feedManager.getNewFeeds().add(feedContent);
            feedManager.getProfileFeeds().add(0, feedContent);
            feedAdapter.setFeeds(feedManager.getProfileFeeds());
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An item already shared only gets a toast. Otherwise the count rises by one before the
     * request is sent, and handleShareResponse or onShareError take it back if the share fails.
     */
    public void shareFeed(FeedModelOnMedia item) {
        if (item.getIsShare() == 1) {
            activity.showToast(R.string.onmedia_already_shared);
        } else {
            if (!NetworkUtils.isConnected(activity)) {
                activity.showToast(R.string.no_connectivity_check_again);
                return;
            }
            updateShareCount(item, 1);
            onMediaService.logAppV6(
                    item.getFeedContent().getUrl(), "", item.getFeedContent(),
                    FeedModelOnMedia.ActionLogApp.SHARE, "", item.getBase64RowId(),
                    "", null,
                    response -> handleShareResponse(item, response),
                    error -> onShareError(item, error));
        }
    }

    /**
     * Click listeners are set again on each call; the thumbnail row is hidden when the album list
     * is null or empty.
     */
    public void displayProfileImages() {
        setImageClickListeners();
        if (profileImages.getImageProfiles() != null && !profileImages.getImageProfiles().isEmpty()) {
            pictureLayout.setVisibility(View.VISIBLE);
            FeedImageHelper.bindThreeImages(app, profileImages.getImageProfiles(), pic1Layout, pic2Layout, pic3Layout, false);
        } else {
            pictureLayout.setVisibility(View.GONE);
        }
    }

    // FEED LISTENER
    @Override
    public void onFeedDeleted(FeedModelOnMedia item) {
        // Opens the share options for the item; the choice returns through onViewItemSelected.
        onMediaHelper.shareFeed(item, this);
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_share);
    }

    @Override
    public void onFeedReported(FeedModelOnMedia item) {
        // Feeds whose channel gives no converted Channel are ignored.
        Channel channel = Channel.convertFromChannelOnMedia(item.getFeedContent().getChannel());
        if (channel == null) {
            return;
        }
        app.getAppComponent().getTabVideoView().onChannelClick(activity, channel);
    }

    @Override
    public void onFeedSaved(FeedModelOnMedia item) {
        onMediaHelper.handleGaMediaItemClick(item, gaCategory, gaAction, connectionListener, feedListener);
    }

    /**
     * Copies the follow flag and follower count of the given channel onto every row with the same
     * channel id, and notifies the adapter only if at least one row changed.
     */
    @Override
    public void onChannelOpened(Channel channel) {
        if (channel != null && feedAdapter != null) {
            int itemCount = feedAdapter.getItemCount();
            boolean changed = false;
            for (int i = 0; i < itemCount; i++) {
                if (feedAdapter.getItem(i) instanceof FeedModelOnMedia) {
                    FeedContent feedContent = ((FeedModelOnMedia) feedAdapter.getItem(i)).getFeedContent();
                    if (feedContent != null && feedContent.getChannel() != null
                            && !TextUtils.isEmpty(feedContent.getChannel().getId())
                            && feedContent.getChannel().getId().equals(channel.getId())) {
                        feedContent.getChannel().setFollow(channel.isFollow());
                        feedContent.getChannel().setNumFollow(channel.getNumFollow());
                        changed = true;
                    }
                }
            }
            if (changed) {
                feedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One callback serves the image picker entries, the feed option menus and the delete
     * confirmation, with the menu id choosing the action. The album limit is checked here only
     * when imageSource is 2 and allowUpload is set.
     */
    @Override
    public void onViewItemSelected(View v, Object item, int menuId) {
        int totalImages = profileImages.getImageProfileCount();
        Logger.debug(TAG, "totalImages : " + totalImages);
        Logger.debug(TAG, "maxSizeUpload : " + profileImages.getMaxSize());
        Logger.debug(TAG, (imageSource == 2) + " , " +
                (allowUpload) + " , " +
                ((totalImages >= profileImages.getMaxSize())) + " , " +
                (profileImages.getMaxSize() > 0));

        switch (menuId) {
            case 113: // capture image
                if (imageSource == 2 && allowUpload &&
                        ((totalImages >= profileImages.getMaxSize())) &&
                        (profileImages.getMaxSize() > 0)) {
                    activity.showMessageOnUi(String.format(getString(R.string.upload_image_maximum),
                            profileImages.getMaxSize()), 1);
                } else {
                    callback.takePhoto(imageSource);
                }
                break;

            case 112: // select from gallery
                if (imageSource == 2 && allowUpload &&
                        (totalImages >= profileImages.getMaxSize()) &&
                        (profileImages.getMaxSize() > 0)) {
                    activity.showMessageOnUi(String.format(getString(R.string.upload_image_maximum),
                            profileImages.getMaxSize()), 1);
                } else {
                    // Gallery picks are capped at 10 and at the room left in the album: a max of 9
                    // with 4 images allows 5, and a max of 20 with 3 images allows 10.
                    int maxCount = Math.min(10, (profileImages.getMaxSize() - totalImages));
                    callback.openGallery(imageSource, maxCount);
                }
                break;
            case 100:
                // Only asks for confirmation; the delete itself runs when the dialog returns id
                // 209.
                confirmDeleteFeed((FeedModelOnMedia) item);
                activity.updatePlaybackState(gaCategory, gaAction,
                        R.string.ga_onmedia_label_opt_delete);
                break;
            case 101:
                editFeed((FeedModelOnMedia) item);
                activity.updatePlaybackState(gaCategory, gaAction,
                        R.string.ga_onmedia_label_opt_edit);
                break;
            case 102:
                FeedModelOnMedia feedItem = (FeedModelOnMedia) item;
                TextHelper.copyToClipboard(activity, feedItem.getFeedContent().getLink());

                activity.showToast(R.string.copy_to_clipboard);
                activity.updatePlaybackState(gaCategory, gaAction,
                        R.string.ga_onmedia_label_opt_copy);
                break;
            case 193:
                writeStatus((FeedModelOnMedia) item);
                activity.updatePlaybackState(gaCategory, gaAction,
                        R.string.ga_onmedia_label_click_write_status);
                break;
            case 226:
                FeedModelOnMedia feed = (FeedModelOnMedia) item;
                String content = AppSession.getStatusText(feed.getUserStatus(), feed.getListTag());
                TextHelper.copyToClipboard(activity, content);
                activity.showToast(R.string.copy_to_clipboard);
                activity.updatePlaybackState(gaCategory, gaAction,
                        R.string.ga_onmedia_label_opt_copy_text);
                break;
            case 192:
                shareFeed((FeedModelOnMedia) item);
                break;
            case 215:
                FeedModelOnMedia feedModel = (FeedModelOnMedia) item;
                // The url is passed on only when it is non-empty.
                if (connectionListener != null && !TextUtils.isEmpty(feedModel.getFeedContent().getUrl())) {
                    connectionListener.onFeedIdLoaded(feedModel.getFeedContent().getUrl());
                }
                activity.updatePlaybackState(gaCategory, gaAction,
                        R.string.ga_onmedia_label_click_list_share);
                break;
            case 209:
                deleteFeed((FeedModelOnMedia) item);
                break;
            case 135:
                FeedModelOnMedia item2 = (FeedModelOnMedia) item;
                onMediaHelper.playFeedItem(item2, connectionListener);
                break;
            case 153:
                OnMediaHelper.openMedia((FeedModelOnMedia) item, activity);
                break;
            case 644:
                if (item instanceof FeedModelOnMedia) {
                    ShareHelper.shareFeed(activity, (FeedModelOnMedia) item);
                }
                break;
            case 635:
                if (item instanceof FeedModelOnMedia) {
                    ShareHelper.shareFeedMedia(activity, (FeedModelOnMedia) item);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host activity and assigned in onAttach; covers work the fragment hands
     * off: editing status and profile, opening the camera or the gallery for a source with a pick
     * limit, and showing the full album.
     */
    public interface MyProfileFragmentListener {
        void onEditStatus();

        void onEditProfile();

        void openGallery(int source, int maxCount);

        void openAllImages();

        void takePhoto(int source);
    }

}
