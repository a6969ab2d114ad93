/*
 * Wraps the Facebook SDK for one activity: logging in, reading the user's profile, and opening the
 * share dialog for links and photos. login stores a PendingAction; once a profile and access token
 * exist, handlePendingAction clears it and runs fetchUserInfo or postPhoto. Each share method
 * builds link or photo content, attaches a hashtag taken from settings or a fixed one, and
 * registers a callback on the caller's CallbackManager. Successful shares from shareLink,
 * shareLinkWithHashtag and sharePhoto are reported by logShare as an analytics event plus a signed
 * POST to a server; their failures are reported only as an analytics event. Profile results reach
 * a UserInfoListener as id, name, formatted birthday and a 1/0 gender flag.
 */
package com.jalrolix.mocha.helper.facebook;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.util.ListUtils;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance is bound to the activity passed to its constructor. That activity hosts the loading
 * and info dialogs; pendingAction and accessToken are the state shared between login,
 * handlePendingAction and the share paths.
 */
public class FacebookShareHelper {
    private static final String TAG = "a";
    private BaseSlidingFragmentActivity activity;
    private ApplicationController appController;
    /**
     * Computed once in the constructor from whether a photo share dialog can be shown, and read
     * only by postPhoto to choose between the dialog and the other two paths.
     */
    private boolean canShowShareDialog;
    /**
     * Set by login from its argument, cleared to NONE by handlePendingAction and by the login
     * cancel and error callbacks, and set to POST_PHOTO again by postPhoto when it cannot share
     * yet.
     */
    private PendingAction pendingAction = PendingAction.NONE;
    /**
     * Overwritten with the SDK's current token at the start of login, fetchUserInfo and
     * hasPublishPermission, so it holds whatever token was read most recently.
     */
    private AccessToken accessToken;
    private FacebookCallback<Sharer.Result> shareCallback;

    public FacebookShareHelper(BaseSlidingFragmentActivity activity) {
        this.activity = activity;
        this.appController = (ApplicationController) activity.getApplicationContext();
        canShowShareDialog = ShareDialog.canShow(SharePhotoContent.class);

        ShareDialog.canShow(ShareLinkContent.class);
    }

    private void handlePendingAction(final UserInfoListener userInfoListener) {
        // The old value is copied to a local first, so the switch still sees it after the field is
        // reset on the next line.
        PendingAction previouslyPendingAction = pendingAction;
        // These actions may re-set pendingAction if they are still pending.
        pendingAction = PendingAction.NONE;

        // NONE matches no case, so in that state nothing runs.
        switch (previouslyPendingAction) {
            case POST_PHOTO:
                postPhoto();
                break;
            case GET_USER_INFO:
                fetchUserInfo(userInfoListener);
                break;
        }
    }

    private void postPhoto() {
        ArrayList<SharePhoto> listPhotos;
        SharePhoto photo = new SharePhoto.Builder().setBitmap(null).build();
        listPhotos = new ArrayList<>();
        listPhotos.add(photo);

        SharePhotoContent content = new SharePhotoContent.Builder().setPhotos(listPhotos).build();
        // Tries three paths in turn: the share dialog if the constructor found it usable, then a
        // direct API share if the current token has publish_actions, and otherwise defers by
        // storing POST_PHOTO so that a later handlePendingAction call retries.
        if (canShowShareDialog) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.show(content);
        } else if (hasPublishPermission()) {
            ShareApi.share(content, shareCallback);
        } else {
            pendingAction = PendingAction.POST_PHOTO;
        }
    }

    private boolean hasPublishPermission() {
        accessToken = AccessToken.getCurrentAccessToken();
        // Returns false when no user is logged in, because there is then no token whose
        // permissions could be checked.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    private void logShare(String linkShareFB, String serviceType) {
        Logger.debug(TAG, "logShareFacebook");
        // An empty or null link stops here, so neither the analytics event nor the server request
        // is sent.
        if (TextUtils.isEmpty(linkShareFB)) {
            return;
        }
        Resources res = appController.getResources();
        appController.logSelectContentEvent(res.getString(R.string.ga_category_onmedia),
                res.getString(R.string.ga_onmedia_action_share_fb_success), linkShareFB);
        ApplicationController applicationController = appController;
        // The analytics event above is always logged for a non-empty link, but the server request
        // is added only when the account is valid and the device has a network connection.
        if (applicationController.getAccountBusinessSafe().isValidAccount() && NetworkUtils.isConnected(applicationController)) {
            // method 1 = POST
            StringRequest stringRequest = new StringRequest(1,
                    DomainManager.getInstance(appController).getFileUrl(AppConstants.UrlKey.LOG_SHARE_FB),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            Logger.info(TAG, "logShareFacebook: " + arg0);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Logger.error(TAG, "VolleyError", arg0);
                }
            }) {

                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    // The time is read once, so the timestamp parameter holds the same value that
                    // went into the signed string.
                    long ct = TimeUtils.getCurrentTime();
                    String linkShare = linkShareFB;
                    String msisdn = appController.getAccountBusinessSafe().getMsisdn();
                    String token = appController.getAccountBusinessSafe().getToken();
                    // Fields are joined with no separators, in a fixed order, before being signed
                    // with the token; for example link "u", serviceType "OA", msisdn "m", token
                    // "t" and time 100 give "uOAmt100".
                    String md5 = linkShare + serviceType + msisdn + token + ct;
                    String security = SecurityHelper.generateSecurity(appController, md5, appController.getAccountBusinessSafe().getToken());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("msisdn", appController.getAccountBusinessSafe().getMsisdn());
                    params.put("linkShare", linkShareFB);
                    params.put("serviceType", serviceType);
                    params.put("timestamp", String.valueOf(ct));
                    params.put("security", security);
                    return params;
                }
            };
            // Queued under TAG, so requests added here share that tag in VolleyHelper.
            VolleyHelper.getInstance(appController).addRequest(stringRequest, TAG, false);
        }
    }

    public void login(CallbackManager callbackManager, final UserInfoListener userInfoListener, final PendingAction pendingAction) {
        // The pending action is stored before any login attempt, so either the immediate path or
        // the login success callback can pick it up through handlePendingAction.
        accessToken = AccessToken.getCurrentAccessToken();
        this.pendingAction = pendingAction;
        // check has profile
        Profile mFacebookProfile = Profile.getCurrentProfile();
        Logger.info(TAG, "profile = " + mFacebookProfile + " ; accessToken = " + accessToken);
        // A profile and a token must both be present to skip the login flow; if either is missing,
        // the user goes through LoginManager again.
        if (mFacebookProfile != null && accessToken != null) {
            handlePendingAction(userInfoListener);
        } else {
            FacebookCallback<LoginResult> fbCallback = new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Logger.info(TAG, "onSuccess " + loginResult);
                    handlePendingAction(userInfoListener);
                }

                @Override
                public void onCancel() {
                    Logger.info(TAG, "onCancel ");
                    // The field is cleared so that a later handlePendingAction does not run an
                    // action the user abandoned.
                    if (FacebookShareHelper.this.pendingAction != PendingAction.NONE) {
                        FacebookShareHelper.this.pendingAction = PendingAction.NONE;
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    Logger.error(TAG, "FacebookException", error);
                    if (FacebookShareHelper.this.pendingAction != PendingAction.NONE) {
                        FacebookShareHelper.this.pendingAction = PendingAction.NONE;
                    }
                    // Unlike the line above, this unqualified pendingAction is the captured method
                    // argument, not the field. The error dialog therefore depends on what was
                    // passed to login, and resetting the field has no effect on it.
                    if (pendingAction != null && !activity.isFinishing()) {
                        activity.showInfoDialogRes(R.string.login_facebook_error, "");
                    }
                }
            };
            //log in
            LoginManager.getInstance().registerCallback(callbackManager, fbCallback);
            // Only read permissions are requested. The birthday permission is what lets
            // fetchUserInfo receive a birthday field.
            LoginManager.getInstance().logInWithReadPermissions(
                    activity,
                    Arrays.asList("public_profile", "user_birthday"));
        }
    }

    public void fetchUserInfo(final UserInfoListener userInfoListener) {
        // The loading dialog shown here is dismissed at the end of the Graph callback on every
        // path: error, success and exception.
        if (activity != null && !activity.isFinishing()) {
            activity.showLoadingDialogRes("", R.string.loading_get_facebook_info);
        }
        accessToken = AccessToken.getCurrentAccessToken();
        Bundle parameters = new Bundle();
        // Limits the /me response to these four fields, the ones parsed in the callback below.
        parameters.putString("fields", "id,name,gender,birthday");
        GraphRequest request = new GraphRequest(
                accessToken,
                "/me/",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        // On a Graph error the listener is not called; the user sees an error
                        // dialog instead.
                        if (response.getError() != null) {
                            // Something went wrong
                            if (activity != null && !activity.isFinishing()) {
                                activity.showInfoDialogRes(R.string.facebook_get_error, "");
                            }
                        } else {
                            try {
                                // A null body makes the toString call throw inside this try, so it
                                // takes the same error path as any parse failure.
                                JSONObject jsonObject = response.getJSONObject();
                                Logger.info(TAG, "jsonObject: " + jsonObject.toString());
                                String name = null;
                                String id = null;
                                // 1 = male (default), 0 = female
                                int gender = 1;
                                String birthday = null;
                                if (jsonObject.has("name")) {
                                    name = jsonObject.getString("name");
                                }
                                if (jsonObject.has("id")) {
                                    id = jsonObject.getString("id");
                                }
                                // A missing gender field keeps the default of 1.
                                if (jsonObject.has("gender")) {
                                    String genderFb = jsonObject.getString("gender");
                                    // An empty value or "male" in any letter case gives 1, and any
                                    // other text gives 0; for example "Male" gives 1 and "female"
                                    // gives 0.
                                    if (!TextUtils.isEmpty(genderFb) && !"male".equals(genderFb.toLowerCase())){
                                        gender = 0;
                                    } else {
                                        gender = 1;
                                    }
                                }
                                if (jsonObject.has("birthday")) {
                                    String birthdayFb = jsonObject.getString("birthday");
                                    // The Facebook birthday string is converted by
                                    // TimeUtils.formatBirthday before it is passed on. Fields
                                    // missing from the response reach the listener as null.
                                    birthday = TimeUtils.formatBirthday(birthdayFb);
                                }
                                if (userInfoListener != null) {
                                    userInfoListener.onUserInfo(id, name, birthday, gender);
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, "Exception", e);
                                if (activity != null && !activity.isFinishing()) {
                                    activity.showInfoDialogRes(R.string.facebook_get_error, "");
                                }
                            }
                        }
                        if (activity != null && !activity.isFinishing()) {
                            activity.dismissLoadingDialog();
                        }
                    }
                });
        // The request runs asynchronously; the callback above is what dismisses the loading dialog
        // and notifies the listener.
        request.executeAsync();
    }

    /**
     * Records a failed share only as an analytics event under the share-fail action; no server
     * request is made. An empty link records nothing.
     */
    public void logShareFailure(String linkShareFB) {
        if (TextUtils.isEmpty(linkShareFB)) {
            return;
        }
        Resources res = appController.getResources();
        appController.logSelectContentEvent(res.getString(R.string.ga_category_onmedia),
                res.getString(R.string.ga_onmedia_action_share_fb_fail), linkShareFB);
    }

    public void shareLinkWithHashtag(final BaseSlidingFragmentActivity activity, final CallbackManager callbackManager
            , final String url, String title, String description, String imageLink, final String serviceType) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (URLUtil.isNetworkUrl(url)) {
            builder.setContentUrl(Uri.parse(url));
        } else {
            builder.setContentUrl(Uri.parse("http://app.example/"));
            builder.setQuote(url);
        }
        // The hashtag is read from the "facebook.hashtag" setting. The value "-" or an empty value
        // leaves the post without a hashtag.
        String hashTag = appController.getSettingBusiness().getConfigByKey("facebook.hashtag");
        if (!TextUtils.isEmpty(hashTag) && !"-".equals(hashTag)) {
            builder.setShareHashtag(new ShareHashtag.Builder()
                    .setHashtag(hashTag)
                    .build());
        }

        FacebookCallback facebookCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.info(TAG, "shareContentToFacebook: onSuccess");
                // An empty service type is reported to the server as "OA".
                if (TextUtils.isEmpty(serviceType))
                    logShare(url, "OA");
                else
                    logShare(url, serviceType);
            }

            @Override
            public void onCancel() {
                Logger.info(TAG, "shareContentToFacebook: onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.info(TAG, "shareContentToFacebook: onError");
                // Only errors are logged as failures; a cancelled share records nothing.
                logShareFailure(url);
            }
        };
        // The dialog is tied to the activity argument, not the field, and its callback is
        // registered before it is shown. AUTOMATIC mode leaves the choice of share mode to the
        // SDK.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, facebookCallback);
        shareDialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Same flow as shareLinkWithHashtag, including the fallback URL and the success and failure
     * logging, but it always attaches the fixed hashtag below and does not read the setting.
     */
    public void shareLink(final BaseSlidingFragmentActivity activity, final CallbackManager callbackManager
            , final String url, String title, String description, String imageLink, final String serviceType) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (URLUtil.isNetworkUrl(url))
            builder.setContentUrl(Uri.parse(url));
        else {
            builder.setContentUrl(Uri.parse("http://app.example/"));
            builder.setQuote(url);
        }

        final String hashTag = "#mocha\n#VongQuayMayMan";
        if (!TextUtils.isEmpty(hashTag)) {
            builder.setShareHashtag(new ShareHashtag.Builder()
                    .setHashtag(hashTag)
                    .build());
        }

        FacebookCallback facebookCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.info(TAG, "shareContentToFacebook: onSuccess");
                if (TextUtils.isEmpty(serviceType))
                    logShare(url, "OA");
                else
                    logShare(url, serviceType);
            }

            @Override
            public void onCancel() {
                Logger.info(TAG, "shareContentToFacebook: onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.info(TAG, "shareContentToFacebook: onError");
                logShareFailure(url);
            }
        };
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, facebookCallback);
        shareDialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Nothing happens for a missing or finishing activity or an empty list. The callback here only
     * writes to the log, so these shares are not reported to analytics or the server.
     */
    public void sharePhotos(final BaseSlidingFragmentActivity activity, final CallbackManager callbackManager, ArrayList<Bitmap> listBitmap) {
        if (activity == null || activity.isFinishing() || ListUtils.isEmpty(listBitmap))
            return;

        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
        Bitmap bitmapCurs;
        for (Iterator<Bitmap> iterator = listBitmap.iterator(); iterator.hasNext(); ) {
            bitmapCurs = iterator.next();
            // Each bitmap is wrapped separately, so one that fails to build is skipped and the
            // others are still added.
            try {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmapCurs)
                        .build();
                builder.addPhoto(photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String hashTag = appController.getSettingBusiness().getConfigByKey("facebook.hashtag");
        if (!TextUtils.isEmpty(hashTag) && !"-".equals(hashTag)) {
            builder.setShareHashtag(new ShareHashtag.Builder()
                    .setHashtag(hashTag)
                    .build());
        }

        FacebookCallback facebookCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.info(TAG, "shareContentToFacebook: onSuccess");
            }

            @Override
            public void onCancel() {
                Logger.info(TAG, "shareContentToFacebook: onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.info(TAG, "shareContentToFacebook: onError");
            }
        };
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, facebookCallback);
        shareDialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC);
    }


    /**
     * Shares a single bitmap with the fixed hashtag. Success and failure are logged against
     * linkShareFB and serviceType, which relate to the photo only through what the caller passes.
     */
    public void sharePhoto(final BaseSlidingFragmentActivity activity, final CallbackManager callbackManager, Bitmap bitmap, final String linkShareFB, final String serviceType) {
        if (activity == null || activity.isFinishing() || null == bitmap)
            return;

        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
        try {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            // If building the photo throws, the exception is printed and the dialog still opens
            // with content that has no photo.
            builder.addPhoto(photo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String hashTag = "#mocha\n#VongQuayMayMan";
        if (!TextUtils.isEmpty(hashTag)) {
            builder.setShareHashtag(new ShareHashtag.Builder()
                    .setHashtag(hashTag)
                    .build());
        }

        FacebookCallback facebookCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.info(TAG, "shareContentToFacebook: onSuccess");
                // logShare returns early when linkShareFB is empty, so such a share produces no
                // analytics event and no server request.
                logShare(linkShareFB, serviceType);
            }

            @Override
            public void onCancel() {
                Logger.info(TAG, "shareContentToFacebook: onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.info(TAG, "shareContentToFacebook: onError");
                logShareFailure(linkShareFB);
            }
        };
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, facebookCallback);
        shareDialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Shows a single-photo dialog with no hashtag and no checks on the activity or the bitmap. The
     * callback only writes to the log and is registered on the same dialog after show.
     */
    public void shareImage(Bitmap bitmap, CallbackManager callbackManager, BaseSlidingFragmentActivity fragmentActivity, final String serviceType) {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareDialog shareDialog = new ShareDialog(fragmentActivity);
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

        FacebookCallback callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.info(TAG, "shareImageToFb: onSuccess");
            }

            @Override
            public void onCancel() {
                Logger.info(TAG, "shareImageToFb: onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.info(TAG, "shareImageToFb: onError");
            }
        };
        shareDialog.registerCallback(callbackManager, callback);
    }

    /**
     * Called only after a successful Graph response. Gender is 1 or 0 as derived in fetchUserInfo,
     * and any field missing from the response arrives as null.
     */
    public static interface UserInfoListener {
        void onUserInfo(String id, String name, String birthday, int gender);
    }

    /**
     * The value that login stores and handlePendingAction dispatches on; NONE means there is
     * nothing to run after login.
     */
    static public enum PendingAction {
        NONE,
        POST_PHOTO,
        GET_USER_INFO,
    }
}
