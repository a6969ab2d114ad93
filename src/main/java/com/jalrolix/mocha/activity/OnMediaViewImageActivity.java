/*
 * Shows a swipeable full-screen gallery of profile images, each with its own like, comment and
 * share counts. readArguments fills the image list, owner and item type from saved state or the
 * launch intent, setupViewPager binds them to the pager, and each selected page requests that
 * image's detail from WSOnMedia. Only a response for the page still on screen is applied:
 * resolveFeedModel picks or creates the FeedModelOnMedia kept in the shared AppSession, and
 * updateFeedInfo draws its counts. Like, share and delete actions act on that model, and
 * confirmations return through onViewItemSelected by numeric code. onCreate needs initServices
 * before readArguments, and bindViews before setupViewPager and bindListeners.
 */
package com.jalrolix.mocha.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.chat.AppSession;
import app.chat.ProfileImageManager;
import app.chat.SessionManager;
import app.media.model.message.MessageConstants;
import app.listener.FeedCallback;
import app.listener.FeedListener;
import app.listener.ItemViewListener;
import app.listener.SyncRequestListener;
import api.callback.BackendService;
import app.util.ListUtils;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.MediaPagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedContent;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.ImageHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.OnMediaHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.UserApi;
import com.jalrolix.mocha.helper.image.BitmapUtils;
import com.jalrolix.mocha.module.content.convert.ImageBusiness;
import com.jalrolix.mocha.module.share.ShareContentBusiness;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.PreviewPager;
import com.jalrolix.mocha.ui.dialog.BottomMenuDialog;
import com.jalrolix.mocha.ui.dialog.ItemClickCallback;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Besides the Activity lifecycle, the class receives dialog results (ItemViewListener), the
 * data-ready signal (SyncRequestListener), feed change notices (FeedListener) and the answers to
 * avatar list and avatar removal requests made to the local store.
 */
public class OnMediaViewImageActivity extends BaseSlidingFragmentActivity implements
        ItemViewListener, SyncRequestListener, FeedListener, BackendService.AvatarListListener, BackendService.AvatarRemoveListener {
    private static final String TAG = OnMediaViewImageActivity.class.getSimpleName();
    private PreviewPager viewPager;
    private MediaPagerAdapter imageAdapter;
    private View abLayout;
    private View likeShareLayout;
    private ImageView backButton;
    private ImageView overflowButton;
    private ImageView downloadButton;
    private TextView titleText;
    private TextView numberImageText;
    private TextView timeText;
    private TextView likeTitleText;
    private TextView likeCountText;
    private TextView commentCountText;
    private TextView shareCountText;
    private ImageView likeButton;
    private ImageView commentButton;
    private ImageView shareButton;
    private SessionManager userManager;
    private ApplicationController application;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private ProfileImageManager profileImageManager;
    private AppSession feedModelManager;
    /**
     * Likers shown in the like caption. It is replaced on every page change and every detail
     * response, and applyLikeState trims it to at most two entries when the user likes.
     */
    private ArrayList<UserInfo> userLikes = new ArrayList<>();
    private FeedItemHelper feedShareHelper;
    /**
     * Content from the latest detail response for the current page. It is null from a page change
     * until the response arrives, and the like-caption click checks it before opening the feed
     * link.
     */
    private FeedContent feedContent;
    private String itemType;
    private String displayName;
    private String msisdn;
    /**
     * The same list object is handed to the adapter by setItems, and onGetListAvatarSuccess clears
     * and refills it in place rather than replacing it.
     */
    private ArrayList<ImageProfile> imageList = new ArrayList<>();
    /**
     * True only when msisdn equals the signed-in user's jid. In setupViewPager it decides local
     * loading when feedFrom is negative.
     */
    private boolean isViewMyProfile;
    /**
     * Index of the page on screen. Asynchronous detail callbacks compare their own position
     * against it to drop stale responses.
     */
    private int currentPosition = 0;
    /**
     * Set by hideControls and cleared by showStatusBar. The tap callback reads it to decide which
     * of the two to call.
     */
    private boolean controlsHidden = false;
    /**
     * Controls both the overflow button's visibility in setupViewPager and whether buildMenuItems
     * adds the delete entry.
     */
    private boolean showRemove = false;
    private Resources resources;
    private ArrayList<MenuItem> menuItems = new ArrayList<>();
    private WSOnMedia wsOnMedia;
    private Handler handler;
    /**
     * Model that like, comment and share act on. It is set to null on each page change, and the
     * three buttons stay disabled until updateFeedInfo finds it set again.
     */
    private FeedModelOnMedia feedModelOnMedia;
    /**
     * Feed source code. It is -1 until readArguments reads it, and both resolveFeedModel's lookup
     * and the adapter's local flag depend on it.
     */
    private int feedFrom = -1;
    private boolean isOpenProfile = false;
    /**
     * True when the list has more than one image, or once resolveFeedModel has had to create its
     * own model. From then on every response gets a fresh model, and openComments sends feed_from
     * 3.
     */
    private boolean hasMultipleImages = false;
    /**
     * Created in onCreate before readArguments, because requestProfileDetail already passes it to
     * the local store. It is disposed in onDestroy.
     */
    private CompositeDisposable disposables;

    /**
     * Each selection first clears the previous page's model, likers and content and disables the
     * buttons, so no action can hit the old image while the new detail is loading.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(final int position) {
            feedModelOnMedia = null;
            userLikes = new ArrayList<>();
            currentPosition = position;
            // For example, selecting position 2 of five images shows "3/5 " followed by the image
            // label string.
            String s = (position + 1) + "/" + imageList.size() + " "
                    + getResources().getString(R.string.message_image);
            numberImageText.setText(s);
            setLikeButtonsEnabled(false);
            feedContent = null;
            // Detail is requested by the image's server id together with the owner msisdn and the
            // item type.
            wsOnMedia.getImageDetail(imageList.get(position).getIdServerString(), msisdn, itemType, new FeedCallback.ContentCallback() {
                @Override
                public void onContentLoaded(RestAllFeedContent response) {
                    Logger.d(TAG, "onResponse");
                    // Drops a stale reply. If the user swipes from page 1 to page 2 before page
                    // 1's detail returns, position is 1 and currentPosition is 2, so nothing is
                    // applied.
                    if (position != currentPosition) return;
                    feedContent = response.getFeedContent();
                    if (feedContent == null) return;
                    feedContent.setItemType(itemType);
                    userLikes = response.getUserLikes();
                    // resolveFeedModel must run first, because updateFeedInfo reads
                    // feedModelOnMedia, not the response.
                    resolveFeedModel(response);
                    updateFeedInfo(userLikes);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, "VolleyError", error);
                }
            });
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    /**
     * Redraws time, counts, like icon and like caption from feedModelOnMedia's content; the local
     * feedContent hides the field. With no model or no content it returns before re-enabling the
     * buttons, so they stay disabled.
     */
    private void updateFeedInfo(ArrayList<UserInfo> listLikeInfo) {
        if (feedModelOnMedia == null) return;
        FeedContent feedContent = feedModelOnMedia.getFeedContent();
        if (feedContent == null) return;
        setLikeButtonsEnabled(true);
        // A stamp of 0 means no time is known, so the time view is hidden rather than showing a
        // formatted zero.
        if (feedContent.getStamp() != 0) {
            timeText.setVisibility(View.VISIBLE);
            // The stamp is formatted relative to the session's current time, not the device clock.
            timeText.setText(TimeUtils.formatStamp(application, feedContent.getStamp(), feedModelManager.getCurrentTime()));
        } else {
            timeText.setVisibility(View.GONE);
        }
        String formattedLikes = ListUtils.formatCount(feedContent.getCountLike());
        String formattedComments = ListUtils.formatCount(feedContent.getCountComment());
        String formattedShares = ListUtils.formatCount(feedContent.getCountShare());
        likeCountText.setText(formattedLikes);
        commentCountText.setText(formattedComments);
        shareCountText.setText(formattedShares);
        // isLike is stored as an int; only 1 counts as liked and gets the pressed icon.
        if (feedModelOnMedia.getIsLike() == 1) {
            likeButton.setBackgroundResource(R.drawable.ic_onmedia_like_press);
        } else {
            likeButton.setBackgroundResource(R.drawable.ic_onmedia_like);
        }
        // The caption combines the total like count with the given liker list, in white, and is
        // rendered as HTML.
        String likeTxt = OnMediaHelper.getLikeText(feedContent.getCountLike(), listLikeInfo, application, "#FFFFFF");
        likeTitleText.setText(TextHelper.formatHtml(likeTxt));
    }

    /**
     * Needs bindViews (for the views) and readArguments (for the list, name and position) to have
     * run. It creates the adapter that bindListeners later gives a tap callback.
     */
    private void setupViewPager() {
        titleText.setText(displayName);
        String s = (currentPosition + 1) + "/" + imageList.size() + " "
                + getResources().getString(R.string.message_image);
        numberImageText.setText(s);

        imageAdapter = new MediaPagerAdapter(application, imageList);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(currentPosition);
        // Any non-negative feed source forces remote loading. Only a negative value lets the
        // adapter load local files, and then only for the user's own profile.
        if (feedFrom >= 0) {
            imageAdapter.setLocal(false);
        } else {
            imageAdapter.setLocal(isViewMyProfile);
        }
        // The download button is always shown, while the overflow menu appears only when removal
        // is allowed.
        overflowButton.setVisibility(showRemove ? View.VISIBLE : View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
    }


    /**
     * Asks the local store for the owner's full avatar list. The answer comes back through the
     * avatar list callbacks of this Activity, and the request is tied to disposables.
     */
    private void requestProfileDetail(String msisdn) {
        application.getAppComponent().getLocalStore().getListAvatar(disposables, msisdn, this);
    }

    /**
     * Saved state takes priority over the intent. onSaveInstanceState does not write feed_from, so
     * after recreation feedFrom is 0.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            currentPosition = bundle.getInt("position");
            displayName = bundle.getString("name");
            msisdn = bundle.getString("msisdn");
            imageList = (ArrayList<ImageProfile>) bundle.getSerializable("list_image");
            itemType = bundle.getString("item_type");
            feedFrom = bundle.getInt("feed_from");
            isOpenProfile = bundle.getBoolean("isOpenProfile", false);
        } else {
            currentPosition = getIntent().getIntExtra("position", 0);
            displayName = getIntent().getStringExtra("name");
            msisdn = getIntent().getStringExtra("msisdn");
            imageList = (ArrayList<ImageProfile>) getIntent().getSerializableExtra("list_image");
            itemType = getIntent().getStringExtra("item_type");
            feedFrom = getIntent().getIntExtra("feed_from", 0);
            isOpenProfile = getIntent().getBooleanExtra("isOpenProfile", false);
            // Only a fresh launch fetches the full avatar list, and only for a profile avatar
            // opened from a profile. A restored instance already has the list in its saved state.
            if (itemType.equals("profile_avatar") && isOpenProfile) {
                requestProfileDetail(msisdn);
            }

        }
        // With no list supplied, the gallery shows the image profile manager's list, and removal
        // is enabled.
        if (imageList == null) {
            imageList = profileImageManager.getImageProfiles();
            showRemove = true;
        }

        // For the user's own profile, the first image's type sets removal: type 1 without
        // isOpenProfile hides it, type 0 shows it, and any other case keeps the earlier value. The
        // list must be non-empty here.
        if (msisdn.equals(userManager.getUserJid())) {
            isViewMyProfile = true;
            if (imageList.get(0).getType() == 1 && !isOpenProfile) {
                showRemove = false;
            } else {
                if (imageList.get(0).getType() == 0) {
                    showRemove = true;
                }
            }
        }
        // This flag also decides later whether resolveFeedModel reuses a session model or creates
        // one.
        if (imageList.size() > 1) {
            hasMultipleImages = true;
        }
        Logger.d(TAG, "name: " + displayName + " | jid: " + msisdn + " | pos: "
                + currentPosition + " | itemType: " + itemType + " | showRemove: " + showRemove + " | isViewMyProfile: " + isViewMyProfile);
    }


    /**
     * With several images it always builds a new model from the response and registers it with the
     * session. With one image it first looks for a model the caller already holds, by feed source:
     * 0 by URL, 1 by the alternate URL lookup, 2 the session's last model if its URL matches. Any
     * other source leaves the field as it was.
     */
    private void resolveFeedModel(RestAllFeedContent response) {
        if (hasMultipleImages) {
            FeedModelOnMedia feedModelOnMedia = new FeedModelOnMedia();
            feedModelOnMedia.setFeedContent(response.getFeedContent());
            feedModelOnMedia.setIsLike(response.getIsLike());
            feedModelOnMedia.setIsShare(response.getIsShare());
            feedModelManager.addFeedModel(feedModelOnMedia);
            this.feedModelOnMedia = feedModelOnMedia;
        } else {
            switch (feedFrom) {
                case 0:
                    feedModelOnMedia = feedModelManager.getFeedModelByUrl(response.getFeedContent().getUrl());
                    break;
                case 1:
                    feedModelOnMedia = feedModelManager.getFeedModelByUrlAlt(response.getFeedContent().getUrl());
                    break;
                case 2:
                    // Example: opened with source 2 and the last model's URL equals the response
                    // URL, so that same object is reused and like changes here show up on the
                    // model the caller holds.
                    if (feedModelManager.getLastFeedModel() != null && feedModelManager.getLastFeedModel().getFeedContent() != null && response.getFeedContent().getUrl().equals(feedModelManager.getLastFeedModel().getFeedContent().getUrl())) {
                        this.feedModelOnMedia = feedModelManager.getLastFeedModel();
                    } else {
                        this.feedModelOnMedia = null;
                    }
                    break;
            }
            // When no existing model is found, the response is wrapped in a new registered model.
            // hasMultipleImages is then forced true so later responses skip the lookup.
            if (feedModelOnMedia == null) {
                hasMultipleImages = true;
                FeedModelOnMedia feedModelOnMedia = new FeedModelOnMedia();
                feedModelOnMedia.setFeedContent(response.getFeedContent());
                feedModelOnMedia.setIsLike(response.getIsLike());
                feedModelOnMedia.setIsShare(response.getIsShare());
                feedModelManager.addFeedModel(feedModelOnMedia);
                this.feedModelOnMedia = feedModelOnMedia;
            }
        }
    }

    /**
     * Stops early if the model is already marked shared or there is no connection. Otherwise it
     * logs a SHARE action for the feed URL and row id and parses the JSON reply.
     */
    private void shareFeedNow(final FeedModelOnMedia feedContent) {
        if (feedContent.getIsShare() == 1) {
            showErrorRes(R.string.onmedia_already_shared);
            return;
        }

        if (!NetworkUtils.isNetworkConnected(this)) {
            showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        String urlFeed = feedContent.getFeedContent().getUrl();
        wsOnMedia.logAppV6(urlFeed, "", feedContent.getFeedContent(), FeedModelOnMedia.ActionLogApp.SHARE, "", feedContent.getBase64RowId(), "", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d(TAG, "handleShareNow: onresponse: " + response);
                try {
                    JSONObject mainObj = new JSONObject(response);
                    if (mainObj.has("code")) {
                        int code = mainObj.getInt("code");
                        // Only code 200 counts as success. It then updates the current page's
                        // model, not the parameter: it marks it shared, raises the share count
                        // (for example 4 to 5) and redraws.
                        if (code == 200) {
                            showErrorRes(R.string.onmedia_share_success);
                            if (feedModelOnMedia != null) {
                                feedModelOnMedia.setIsShare(1);
                                long countShare = feedModelOnMedia.getFeedContent().getCountShare();
                                feedModelOnMedia.getFeedContent().setCountShare(countShare + 1);
                                updateFeedInfo(userLikes);
                            }
                        } else {
                            // A non-200 code, a reply without a code, a parse failure or a network
                            // error all show the same generic error.
                            showErrorRes(R.string.e601_error_but_undefined);
                        }
                    } else {
                        showErrorRes(R.string.e601_error_but_undefined);
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                    showErrorRes(R.string.e601_error_but_undefined);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorRes(R.string.e601_error_but_undefined);
            }
        });
    }

    /**
     * Opens the editor for posting this content to the timeline, with empty text and the model's
     * row id.
     */
    private void shareFeedToTimeline(FeedModelOnMedia feedContent) {
        feedShareHelper.openOnMediaEditor(this, feedContent.getFeedContent(), "", feedContent.getBase64RowId(), false, FeedModelOnMedia.ActionFrom.onmedia);
    }

    /**
     * Rebuilt every time the overflow menu opens, so a change to showRemove appears at once. The
     * ids 248 and 241 are the values the overflow dialog callback switches on.
     */
    private void buildMenuItems() {
        menuItems.clear();
        MenuItem menuItem = new MenuItem(
                resources.getString(R.string.onmedia_title_user_share),
                R.drawable.ic_people_img, null, 248);
        menuItems.add(menuItem);
        if (showRemove) {
            menuItem = new MenuItem(
                    resources.getString(R.string.delete),
                    R.drawable.ic_del_img, null, 241);
            menuItems.add(menuItem);
        }
    }

    /**
     * Must run before readArguments, which uses userManager and profileImageManager. The Handler
     * is created on the main thread in onCreate, so the work onSyncRequested posts runs there.
     */
    private void initServices() {
        application = (ApplicationController) getApplication();
        userManager = application.getAccountBusinessSafe();
        profileImageManager = application.getCallBusiness();
        feedModelManager = application.getFriendBusiness();
        resources = getResources();
        wsOnMedia = new WSOnMedia(application);
        handler = new Handler();
        feedShareHelper = new FeedItemHelper(this);

        fadeInAnimation = AnimationUtils.loadAnimation(
                this, R.anim.fade_in);
        // Fade-in shows both bars when it starts, so they are visible for the whole animation.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                abLayout.setVisibility(View.VISIBLE);
                likeShareLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }

        });
        fadeOutAnimation = AnimationUtils.loadAnimation(
                this, R.anim.fade_out);
        // Fade-out hides both bars only when it ends, so they stay visible while fading.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                abLayout.setVisibility(View.GONE);
                likeShareLayout.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Opens the comment screen for the current image's content. Sends feed_from 3 whenever this
     * screen works with its own models, otherwise the original source, so the comment screen gets
     * the value matching how the model was found.
     */
    private void openComments() {
        if (feedModelOnMedia == null || feedModelOnMedia.getFeedContent() == null) {
            showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        FeedContent feedContent = feedModelOnMedia.getFeedContent();
        Intent intent = new Intent(application, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 9);
        intent.putExtra("feed_type", 3);
        intent.putExtra("data", feedContent.getUrl());
        intent.putExtra("content_data", feedContent);
        if (hasMultipleImages) {
            intent.putExtra("feed_from", 3);
        } else {
            intent.putExtra("feed_from", feedFrom);
        }
        startActivityOptional(intent, true);
    }


    /**
     * Optimistic toggle. The action type is taken from the state before the flip, the UI and model
     * are updated at once by applyLikeState, and only then is the action sent through the session.
     */
    private void toggleLike() {
        if (feedModelOnMedia == null || feedModelOnMedia.getFeedContent() == null) {
            showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        FeedContent feedContent = feedModelOnMedia.getFeedContent();
        if (!NetworkUtils.isNetworkConnected(this)) {
            showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        boolean isLiked = feedModelOnMedia.getIsLike() == 1;
        FeedModelOnMedia.ActionLogApp typeAction = isLiked ?
                FeedModelOnMedia.ActionLogApp.UNLIKE :
                FeedModelOnMedia.ActionLogApp.LIKE;
        applyLikeState(!isLiked);
        feedModelManager.sendLikeAction(feedContent.getUrl(), feedModelOnMedia.getBase64RowId(), typeAction, feedModelOnMedia.getFeedContent());
    }


    /**
     * Removes an image through the local store's removeImage. On success the manager deletes it,
     * and the pager reloads from the manager's fresh list; if that list is empty the screen
     * closes.
     */
    private void deleteProfileImage(final ImageProfile imageProfile, final int position) {
        if (imageProfile == null) return;
        if (!NetworkUtils.isNetworkConnected(OnMediaViewImageActivity.this)) {
            showMessageOnUi(getString(R.string.error_internet_disconnect), Toast.LENGTH_SHORT);
            return;
        }

        showLoadingDialogRes("",
                R.string.processing
        );
        UserApi.BasicCallback callback =
                new UserApi.BasicCallback() {
                    @Override
                    public void onError(int code) {
                        dismissLoadingDialog();
                        Logger.i(TAG, "onError: " + code);
                        showMessageOnUi(getString(R.string.e490_illegal_state_exception), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess() {
                        showErrorRes(R.string.remove_image_profile_response);
                        dismissLoadingDialog();
                        profileImageManager.deleteImageProfile(imageProfile, position);
                        imageList = profileImageManager.getImageProfiles();

                        if (imageList.size() <= 0) {
                            onBackPressed();
                            return;
                        }

                        // Steps back when the last page was removed. Viewing index 2 of 3, the
                        // list drops to 2 and 2 >= 1 moves to index 1. Viewing index 0 of 2 stays
                        // at 0.
                        if (currentPosition >= imageList.size() - 1 && currentPosition > 0) {
                            currentPosition = currentPosition - 1;
                        }
                        imageAdapter.setItems(imageList);
                        imageAdapter.notifyDataSetChanged();
                        // Setting the adapter again makes the pager rebuild its pages, not only
                        // mark the data changed.
                        viewPager.setAdapter(imageAdapter);
                        viewPager.setCurrentItem(currentPosition);
                        String s = (currentPosition + 1) + "/" + imageList.size() + " "
                                + getResources().getString(R.string.message_image);
                        numberImageText.setText(s);
                    }
                };
        application.getAppComponent().getLocalStore().removeImage(disposables, imageProfile, callback);
    }

    /**
     * Copies a local image file into the image folder under "image_mocha__" plus the current
     * millisecond time and ".jpg". It stops with an error if the source is missing or the target
     * name already exists.
     */
    private void saveImageCopy(String oldPath) {
        File videoFile = new File(oldPath);
        if(! videoFile.exists()) {
            showErrorRes(R.string.e601_error_but_undefined);
            return;
        }

        File fileSaved = new File(AppConstants.StoragePaths.IMAGE_FOLDER);
        if(!fileSaved.exists()) {
            fileSaved.mkdirs();
        }
        String dateStamp = String.valueOf(System.currentTimeMillis());
        String pathFileNew = "image_mocha__" + dateStamp + ".jpg";
        File fileNew = new File(fileSaved, pathFileNew);
        if(fileNew.exists()) {
            showErrorRes(R.string.file_exist);
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(videoFile);
            out = new FileOutputStream(fileNew);

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns 0 or -1.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            showErrorRes(R.string.sticker_download_done);
        } catch (Exception e) {
            Logger.e(TAG, "Exception", e);
            showErrorRes(R.string.e601_error_but_undefined);
        }
        finally
        {
            // Each stream is closed in its own try, so a failure closing the input cannot stop the
            // output from closing.
            try {
                if ( in != null )
                {
                    in.close();
                }
            } catch (Exception e) {
                Logger.e(TAG, "Exception", e);
            }
            try {
                if ( out != null )
                {
                    out.close();
                }
            } catch (Exception e) {
                Logger.e(TAG, "Exception", e);
            }

        }
        // Lets the gallery index the new file. It sits after the finally block, so it runs once
        // the existence checks have passed.
        ImageHelper.notifyMediaScan(application, fileNew);
    }

    /**
     * Refresh the avatar's cache
     *
     * @param avatarUrl url of the new avatar
     */
    private void updateAvatarCache(final String avatarUrl) {
        UserInfo2 rownumberInfo = application.getAccountBusinessSafe().getUser();
        int widthImage = (int) resources.getDimension(R.dimen.avatar_home_menu_size);
        String avatarId = rownumberInfo.getAvatarId();
        String msisdn = rownumberInfo.getMsisdn();
        // The thumbnail URL is built from the signed-in user's avatar id, msisdn and name at the
        // menu avatar size.
        String urlAvatar = application.getCacheManager().buildThumbnailUrl(avatarId, msisdn, widthImage, rownumberInfo.getAvatarName());
        Logger.d(TAG, "urlAvatar: " + urlAvatar);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(application)
                .asBitmap();
        requestBuilder.load(urlAvatar);
        // Glide decodes the bitmap at widthImage by widthImage. It is then cached under the
        // avatarUrl passed in, not under the thumbnail URL it was loaded from.
        requestBuilder.into(new SimpleTarget<Bitmap>(widthImage, widthImage) {

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Logger.w(TAG, "loadBitmapBigPicture fail");
            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                Logger.d(TAG, "onResourceReady");
                if (bitmap != null) {
                    application.getCacheManager().saveAvatarBitmap(bitmap, avatarUrl, true);
                }

            }
        });
    }

    /**
     * Like, comment and share are switched together, since all three need feedModelOnMedia.
     */
    private void setLikeButtonsEnabled(boolean enabled) {
        likeButton.setEnabled(enabled);
        commentButton.setEnabled(enabled);
        shareButton.setEnabled(enabled);

    }

    /**
     * Applies a like or unlike locally: the flag, the icon, the count change of plus or minus one,
     * and the liker list, then redraws the caption and count. It requires feedModelOnMedia to be
     * set, which toggleLike checks first.
     */
    private void applyLikeState(boolean isLiked) {
        FeedContent feedContent = feedModelOnMedia.getFeedContent();
        int delta;
        if (isLiked) {
            feedModelOnMedia.setIsLike(1);
            likeButton.setBackgroundResource(R.drawable.ic_onmedia_like_press);
            delta = 1;
        } else {
            feedModelOnMedia.setIsLike(0);
            likeButton.setBackgroundResource(R.drawable.ic_onmedia_like);
            delta = -1;
        }
        feedContent.setCountLike(feedContent.getCountLike() + delta);
        if (isLiked) {
            // The current user goes to the front. If A and B already liked, the list becomes [me,
            // A, B] and is trimmed to [me, A].
            userLikes.add(0, new UserInfo(userManager.getUserJid(), userManager.getUserAvatarUrl()));
            if (userLikes.size() > 2) {
                ArrayList<UserInfo> listUserTmp = new ArrayList<>();
                listUserTmp.add(0, userLikes.get(0));
                listUserTmp.add(1, userLikes.get(1));
                userLikes = listUserTmp;
            }
        } else {
            // Unliking with one entry clears the list. With two, it removes the entry whose msisdn
            // equals the user's jid. With none, or more than two, it only logs.
            if (userLikes.size() == 0) {
                Logger.d(TAG, "Loi roi, size phai khac 0");
            } else if (userLikes.size() == 1) {
                userLikes.clear();
            } else if (userLikes.size() == 2) {
                int pos = -1;
                for (int i = 0; i < userLikes.size(); i++) {
                    if (userLikes.get(i).getMsisdn().equals(userManager.getUserJid())) {
                        pos = i;
                        break;
                    }
                }
                if (pos != -1) userLikes.remove(pos);
            } else {
                Logger.d(TAG, "Loi roi, size phai < 3");
            }
        }
        String likeTxt = OnMediaHelper.getLikeText(feedContent.getCountLike(), userLikes, application, "#FFFFFF");
        likeTitleText.setText(TextHelper.formatHtml(likeTxt));
        // Example: liking content with 10 likes shows 11 here and in the caption.
        likeCountText.setText(ListUtils.formatCount(feedContent.getCountLike()));
    }

    /**
     * Must run before setupViewPager and bindListeners, which use these views.
     */
    private void bindViews() {
        viewPager = findViewById(R.id.viewpager_preview_image);
        abLayout = findViewById(R.id.layout_ab_view_img);
        likeShareLayout = findViewById(R.id.layout_view_image_like_share);
        backButton = findViewById(R.id.img_ab_back);
        downloadButton = findViewById(R.id.img_ab_download);
        overflowButton = findViewById(R.id.img_ab_overflow);
        titleText = findViewById(R.id.tvw_ab_title);
        numberImageText = findViewById(R.id.tvw_ab_number_image);
        timeText = findViewById(R.id.tvw_ab_time);
        timeText.setVisibility(View.GONE);

        likeTitleText = findViewById(R.id.tvw_title_like);
        likeCountText = findViewById(R.id.tvw_number_like);
        commentCountText = findViewById(R.id.tvw_number_comment);
        shareCountText = findViewById(R.id.tvw_number_share);
        likeButton = findViewById(R.id.img_like_feed);
        commentButton = findViewById(R.id.img_comment_feed);
        shareButton = findViewById(R.id.img_share_feed);

        timeText.setVisibility(View.GONE);
    }

    /**
     * Needs imageAdapter from setupViewPager, because a tap callback is set on it here.
     */
    private void bindListeners() {
        viewPager.addOnPageChangeListener(pageChangeListener);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        overflowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Anonymous sessions get a login prompt instead of the menu.
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    showLoginPrompt();
                } else {
                    buildMenuItems();
                    // The image is captured when the menu opens, so the 248 entry uses it even if
                    // the page changes later.
                    final ImageProfile imageProfile = imageList.get(currentPosition);
                    BottomMenuDialog dialog = new BottomMenuDialog(OnMediaViewImageActivity.this, true);
                    dialog.setItems(menuItems);
                    dialog.setListener(new ItemClickCallback() {

                        @Override
                        public void onResult(final int menuType, Object userData) {
                            switch (menuType) {
                                case 241:
                                    if (currentPosition <= imageList.size() && imageList.get(currentPosition) != null) {
                                        // When opened from a profile, the last remaining avatar
                                        // cannot be deleted.
                                        if (isOpenProfile && imageList.size() == 1) {
                                            showErrorRes(R.string.must_keep_one_avatar);
                                        } else {
                                            String buttonLabels = getString(R.string.yes);
                                            String negativeLabels = getString(R.string.no);
                                            String title = getString(R.string.remove_image_profile_title);
                                            String message = getString(R.string.remove_image_profile_msg);
                                            // Confirmation goes back through this Activity as
                                            // listener with code 204, which onViewItemSelected
                                            // handles.
                                            PopupManager.getInstance().showAlertDialog(OnMediaViewImageActivity.this,
                                                    title, message, buttonLabels, negativeLabels, OnMediaViewImageActivity.this, null, 204);
                                        }
                                    }
                                    break;
                                case 248:
                                    Logger.d(TAG, "onItemClick: list people share");
                                    // Opens a link built from the image's server id.
                                    NavigationHelper.openLink(OnMediaViewImageActivity.this, imageProfile.getIdServerString(), false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        imageAdapter.setTapCallback(new MediaPagerAdapter.PhotoTapCallback() {
            @Override
            public void onTap() {
                Logger.d(TAG, "isonclick");
                // A tap on the image toggles the bars: fade in if hidden, otherwise fade out.
                if (controlsHidden)
                    showStatusBar();
                else
                    hideControls(true);
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d(TAG, "click like");
                toggleLike();
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d(TAG, "click commnt");
                openComments();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs a signed-in user and a valid current index. A local file is shared
                // directly, otherwise the image is downloaded first.
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    showLoginPrompt();
                } else if (!ListUtils.isNotEmptyList(imageList) || currentPosition < 0 ||
                        currentPosition >= imageList.size()) {
                    //do nothing
                } else {
                    ImageProfile imageProfile = imageList.get(currentPosition);
                    if (imageProfile != null) {
                        if (ListUtils.isNotEmptyString(imageProfile.getImagePathLocal())) {
                            ChatMessage2 chatMessage = new ChatMessage2();
                            chatMessage.setMessageType(MessageConstants.MessageType.image);
                            chatMessage.setFilePath(imageProfile.getImagePathLocal());
                            chatMessage.setNeedSend(false);
                            ShareContentBusiness shareContentBusiness = new ShareContentBusiness(OnMediaViewImageActivity.this, chatMessage);
                            shareContentBusiness.setSourceType(6);
                            shareContentBusiness.setTitleText(getString(R.string.share));
                            shareContentBusiness.showShareDialog();
                        } else {
                            downloadAndShareImage(imageProfile);
                        }
                    }
                }
            }
        });
        likeTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The like caption opens the feed URL only after a detail response has set
                // feedContent.
                if (feedContent != null && !TextUtils.isEmpty(feedContent.getUrl())) {
                    NavigationHelper.openLink(OnMediaViewImageActivity.this, feedContent.getUrl(), true);
                }
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires an image URL. A local copy is saved through saveImageCopy; otherwise
                // the URL is handed to ImageBusiness for download.
                ImageProfile imageFile = imageList.get(currentPosition);
                if (imageFile == null || TextUtils.isEmpty(imageFile.getImageUrl())) {
                    showErrorRes(R.string.e601_error_but_undefined);
                } else {
                    if (!TextUtils.isEmpty(imageFile.getImagePathLocal())) {
                        saveImageCopy(imageFile.getImagePathLocal());
                    } else {
                        String urlImageFile = imageList.get(currentPosition).getImageUrl();
                        if(! TextUtils.isEmpty(urlImageFile)) {
                            ImageBusiness.downloadImage(OnMediaViewImageActivity.this, urlImageFile);
                        }
                    }
                }
            }
        });
    }

    /**
     * Tải ảnh về rồi mở dialog chia sẻ
     */
    public void downloadAndShareImage(final ImageProfile imageProfile) {
        // Does nothing unless application data is ready; in that case no dialog is shown.
        final ApplicationController applicationController = ApplicationController.getInstance();
        final boolean dataReady = applicationController.isDataReady();
        if (dataReady) {
            showLoadingDialogRes("", R.string.processing);
            try {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(applicationController)
                        .asBitmap();
                requestBuilder.load(imageProfile.getImageUrl());
                requestBuilder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        dismissLoadingDialog();
                        showErrorRes(R.string.request_send_error);
                        Logger.i(TAG, "download Image onLoadFailed");
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap is written as JPEG to the external cache directory under a
                        // millisecond timestamp name. The share dialog then gets that path as an
                        // unsent image message.
                        if (applicationController == null) return;
                        File fileSaved = new File(AppConstants.StoragePaths.IMAGE_FOLDER);
                        if (!fileSaved.exists()) {
                            fileSaved.mkdirs();
                        }

                        String imagePath = applicationController.getExternalCacheDir() + "/cache_img_" + System.currentTimeMillis() + ".jpg";
                        File imgFile = BitmapUtils.saveBitmapToPath(resource, imagePath, Bitmap.CompressFormat.JPEG);
                        // The loading dialog is dismissed on both the success and the failure path
                        // of the load.
                        dismissLoadingDialog();
                        if (imgFile == null || !imgFile.isFile()) {
                            showErrorRes(R.string.request_send_error);
                        } else {
                            ChatMessage2 chatMessage = new ChatMessage2();
                            chatMessage.setMessageType(MessageConstants.MessageType.image);
                            chatMessage.setFilePath(imagePath);
                            chatMessage.setNeedSend(false);
                            ShareContentBusiness shareContentBusiness = new ShareContentBusiness(OnMediaViewImageActivity.this, chatMessage);
                            shareContentBusiness.setSourceType(6);
                            shareContentBusiness.setTitleText(getString(R.string.share));
                            shareContentBusiness.showShareDialog();
                        }
                        Logger.i(TAG, "download Image onResourceReady imagePath: " + imagePath);
                    }
                });
            } catch (OutOfMemoryError e) {
                Logger.logException(TAG, e);
            } catch (IllegalArgumentException e) {
                Logger.logException(TAG, e);
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
    }

    /**
     * The original index is captured before currentPosition is adjusted, and that index is
     * removed. Viewing index 2 of 3: currentPosition becomes 1, item 2 is removed, and the pager
     * shows "2/2".
     */
    @Override
    public void onRemoveAvatarSuccess(String imagePath) {
        dismissLoadingDialog();
        int position = currentPosition;
        showErrorRes(R.string.remove_image_profile_response);

        if (imageList.size() <= 0) {
            onBackPressed();
            return;
        }

        if (currentPosition >= imageList.size() - 1 && currentPosition > 0) {
            currentPosition = currentPosition - 1;
        }
        imageList.remove(position);
        imageAdapter.setItems(imageList);
        imageAdapter.notifyDataSetChanged();
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(currentPosition);
        String s = (currentPosition + 1) + "/" + imageList.size() + " "
                + getResources().getString(R.string.message_image);
        numberImageText.setText(s);
        //sau khi remove thanh cong. Update lai avatar
        if (position == 0) {
            UserInfo2 info = application.getAccountBusinessSafe().getUser();
            String avatarLocal = info.getAvatarPath();
            ImageHelper.removeAvatarFile(application, avatarLocal);
            info.setAvatarUrl(imagePath);
            info.setAvatarId("");
            application.getAccountBusinessSafe().saveUser(info);
            updateAvatarCache(imagePath);
        }
    }

    /**
     * clearAnimation first cancels any fade still running on the bars. Without animation they are
     * hidden at once.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void hideControls(boolean isAnimation) {
        Logger.d(TAG, "hide");
        controlsHidden = true;
        if (isAnimation) {
            abLayout.clearAnimation();
            likeShareLayout.clearAnimation();

            abLayout.startAnimation(fadeOutAnimation);
            likeShareLayout.startAnimation(fadeOutAnimation);
        } else {
            abLayout.setVisibility(View.GONE);
            likeShareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For request codes 21, 31 and 39 with an OK result and data, it opens the returned chat
     * thread (default -1) and closes this viewer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21 ||
                requestCode == 31 ||
                requestCode == 39
        ) {
            if (resultCode == RESULT_OK && data != null) {
                int threadId = data.getIntExtra("thread_id", -1);
                NavigationHelper.openChatThread(OnMediaViewImageActivity.this, threadId, 1);
                finish();
            }
        }
    }


    /**
     * Feed notices may come from other threads, so the redraw is posted to the UI thread.
     */
    public void refreshFeedInfo(boolean isModifySuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "notify nowwwwwwwwwwwwww");
                updateFeedInfo(userLikes);
            }
        });
    }


    /**
     * Lists of one or fewer avatars are ignored. Otherwise the list is replaced in place, each URL
     * gets the image domain prefixed, and the pager is reset to the first page.
     */
    @Override
    public void onGetListAvatarSuccess(ArrayList<ImageProfile> imageProfiles) {
        if (application == null || imageProfiles == null || imageProfiles.size() <= 1)
            return;
        imageList.clear();
        imageList.addAll(imageProfiles);

        ArrayList<ImageProfile> imageProfileArrayList = imageList;
        for (ImageProfile imageProfile : imageProfileArrayList) {
            imageProfile.setImageUrl(DomainManager.getInstance(application).getImageDomain() + imageProfile.getImageUrl());
        }

        imageAdapter.setItems(imageList);
        imageAdapter.notifyDataSetChanged();
        viewPager.setAdapter(imageAdapter);

        viewPager.setCurrentItem(0);
        if (pageChangeListener != null) {
            // Calls the page listener directly so the first avatar's detail is fetched and the
            // stale model is cleared.
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        }
        String s = "1/" + imageList.size() + " "
                + getResources().getString(R.string.message_image);
        numberImageText.setText(s);
    }

    @Override
    public void onGetListAvatarCompleted() {

    }

    @Override
    public void onGetListAvatarFailure(String msg) {

    }

    /**
     * Any feed change notice just redraws the current model's info.
     */
    @Override
    public void onFeedToggled(boolean isShow, boolean needRefresh) {
        Logger.d(TAG, "notifyFeedOnMedia: " + isShow + " selection: " + needRefresh);
        refreshFeedInfo(needRefresh);
    }

    @Override
    public void onRemoveAvatarFailure(String msg) {
        dismissLoadingDialog();
        showErrorRes(R.string.e601_error_but_undefined);
    }

    /**
     * Dialog results by code: 193 posts to the timeline, 204 confirms deletion, 192 shares now,
     * 215 opens the feed link. For 192, 193 and 215 the object must be a FeedModelOnMedia.
     */
    @Override
    public void onViewItemSelected(View view, Object object, int type) {
        switch (type) {
            case 193:
                shareFeedToTimeline((FeedModelOnMedia) object);
                break;
            case 204:
                // From a profile, the avatar is removed by its time value as a string; a null
                // image or a time of 0 is reported as a failure. Otherwise deleteProfileImage
                // handles it.
                if (isOpenProfile) {
                    ImageProfile imageProfile = imageList.get(currentPosition);
                    if (imageProfile == null || imageProfile.getTime() == 0) {
                        this.onRemoveAvatarFailure("");
                    } else {
                        application.getAppComponent().getLocalStore().removeAvatar(disposables,
                                String.valueOf(imageProfile.getTime()), this);
                    }
                } else {
                    deleteProfileImage(imageList.get(currentPosition), currentPosition);
                }
                break;
            case 192:
                shareFeedNow((FeedModelOnMedia) object);
                break;
            case 215:
                FeedModelOnMedia feedModel = (FeedModelOnMedia) object;
                if (!TextUtils.isEmpty(feedModel.getFeedContent().getUrl())) {
                    NavigationHelper.openLink(this, feedModel.getFeedContent().getUrl(), false);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before readArguments, because requestProfileDetail may already pass it on.
        disposables = new CompositeDisposable();
        setContentView(R.layout.activity_view_image_onmedia);
        applyStatusBarTheme(true);
        initServices();
        readArguments(savedInstanceState);
        // If data is not ready yet, this screen registers for the load signal and shows a loading
        // dialog, which onSyncRequested dismisses.
        if (application.isDataReady()) {
            this.reloadData();
        } else {
            ListenerHub.getInstance().addLoadListener(this);
            showLoadingDialogRes(null, R.string.loading);
        }
        bindViews();
        setupViewPager();
        bindListeners();
        // A negative saved or passed position is clamped to 0 before it is used as an index.
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        final int firstPosition = currentPosition;
        // The first page's detail is requested directly. The reply is dropped if the user has
        // swiped away before it arrives, using the same check as the page listener.
        wsOnMedia.getImageDetail(imageList.get(currentPosition).getIdServerString(), msisdn, itemType, new FeedCallback.ContentCallback() {
            @Override
            public void onContentLoaded(RestAllFeedContent response) {
                Logger.d(TAG, "onResponse");
                if (firstPosition != currentPosition) return;
                feedContent = response.getFeedContent();
                if (feedContent == null) return;
                feedContent.setItemType(itemType);
                userLikes = response.getUserLikes();
                resolveFeedModel(response);
                updateFeedInfo(userLikes);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d(TAG, "onErrorResponse");
            }
        });
        // From Lollipop on, the translucent status bar is turned off and the bar is painted black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), com.prisator.R.color.black));
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the session's feed cache, where resolveFeedModel registered its models, and
        // cancels pending local store work.
        feedModelManager.clearFeedCache();
        if(disposables!=null) disposables.dispose();
        Logger.d(TAG, "clear hashmapfeed");
        super.onDestroy();
    }

    /**
     * Feed notices are received only between onResume and onPause, so onFeedToggled fires only
     * while this screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ListenerHub.getInstance().removeFeedOnMediaListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ListenerHub.getInstance().addFeedOnMediaListener(this);
    }

    /**
     * Saves the current list, so a list changed by deletion or by the avatar fetch survives
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", currentPosition);
        outState.putString("name", displayName);
        outState.putString("msisdn", msisdn);
        outState.putSerializable("list_image", imageList);
        outState.putString("item_type", itemType);
        outState.putBoolean("isOpenProfile", isOpenProfile);
        super.onSaveInstanceState(outState);
    }

    /**
     * Always animated. The bars become visible at the start of the fade-in.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showStatusBar() {
        Logger.d(TAG, "show");
        controlsHidden = false;
        abLayout.clearAnimation();
        likeShareLayout.clearAnimation();
        abLayout.startAnimation(fadeInAnimation);
        likeShareLayout.startAnimation(fadeInAnimation);
    }

    @Override
    public void onFeedOpened(FeedModelOnMedia feed) {

    }

    /**
     * Posted to the main-thread Handler, so the loading dialog from onCreate is dismissed on the
     * UI thread.
     */
    @Override
    public void onSyncRequested() {
        if (handler != null) handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                reloadData();
            }
        });
    }

    private void reloadData() {
    }

}
