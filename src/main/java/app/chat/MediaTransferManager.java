/*
 * Moves chat media and profile images between the device and the server. Chat file downloads are
 * queued through a DownloadManager, chat attachments are posted with an HTTP file request, and
 * multipart UploadRequests are built for debug logs, avatars, covers, identity images, profile
 * albums and social images. Every chat download reports back through one shared listener, which
 * reads the ChatMessage2 stored as the request's user data, updates its status and logs timing to
 * LogUploader. Batch uploads of profile and social images keep their pending requests and
 * collected results in fields, and the caller's listener hears of success when the pending list
 * empties or of failure on a 402 or a transport error. The account and thread manager are cached
 * in fields: upload methods fill the account lazily, and loadSession refreshes both before chat
 * transfers.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import core.AppConfig;
import app.game.iq.http.HttpMethod2;
import app.game.iq.http.HttpRequest;
import app.game.iq.http.ProgressCallback;
import app.media.model.message.MessageConstants;
import app.news.request.NewsRequestFactory;
import app.util.ListUtils;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.fragment.setting.EditProfileFragmentV2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.helper.bplus.FileLoadingAnimator;
import com.jalrolix.mocha.network.file.DownloadListener;
import com.jalrolix.mocha.network.file.DownloadManager;
import com.jalrolix.mocha.network.file.FileDownloadRequest;
import com.jalrolix.mocha.network.file.UploadListener;
import com.jalrolix.mocha.network.file.UploadManager;
import com.jalrolix.mocha.network.file.UploadRequest;
import com.jalrolix.mocha.restful.WSOnMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.packet.Message.MediaType;
import org.json.JSONObject;

public class MediaTransferManager {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "i0";
    private ApplicationController app;
    private DownloadManager downloader;
    private UploadManager uploader;
    private ChatManager chatManager;
    /**
     * Login session that supplies the msisdn, secret, country, language and API header for
     * requests. Upload methods fill it only when it is null, and loadSession overwrites it before
     * each chat upload or download.
     */
    private LoginSession account;
    /**
     * Private preference store. The only value written here is the time of the last successful
     * debug-log upload.
     */
    private SharedPreferences preferences;
    /**
     * Server ids (the response's "desc" value) collected during the current profile-image batch.
     * Its size is the successCount handed to ProfileUploadListener.
     */
    private ArrayList<String> profileAlbumUrls;
    /**
     * Requests of the current profile batch that have not finished yet. An entry is removed on
     * success, on an unparseable response or on a transport error, and the list is cleared when a
     * 402 cancels the batch.
     */
    ArrayList<UploadRequest> profileImageRequests;
    /**
     * Pending requests of the current social-image batch, kept by the same rules as
     * profileImageRequests.
     */
    ArrayList<UploadRequest> socialUploadRequests;
    /**
     * Each successful social upload's whole response body, stored as raw JSON text rather than an
     * extracted URL. This same list instance is what SocialUploadListener receives.
     */
    private ArrayList<String> socialUploadResults;
    /**
     * Callback for a profile-image batch. successCount is the number of server ids collected so
     * far, not the number of images submitted.
     */
    public interface ProfileUploadListener {
        void onUploadFailed(int errorCode, String message, int successCount);
        void onUploadSuccess(int successCount);
    }

    /**
     * Callback for a social-image batch. Apart from a resize failure, the list passed is the
     * shared socialUploadResults field itself, so it can keep growing after the callback returns.
     */
    public interface SocialUploadListener {
        void onUploadSuccess(ArrayList<String> uploadedUrls);
        void onUploadFailed(int errorCode, String message, ArrayList<String> uploadedUrls);
    }
    /**
     * Each instance owns its own download and upload managers. The account and chat manager stay
     * null until an upload method or loadSession fills them.
     */
    public MediaTransferManager(ApplicationController app) {
        this.app = app;
        this.downloader = new DownloadManager(app);
        this.uploader = new UploadManager(this.app);
        this.preferences = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    /**
     * The account is loaded here because uploadDebugLog reads it when it builds the request.
     * AppConfig writes the log file and reports back through a callback. The upload starts only
     * after a successful save that returns a non-empty path, and show controls whether toasts are
     * displayed.
     */
    public void startUploadLog(final boolean show) {
        Logger.info(TAG, "startUploadLog");
        if (account == null) {
            account = app.getAccountBusinessSafe();
        }
        AppConfig.getInstance(app).saveLogToFile(new AppConfig.SaveFileCallback() {
            @Override
            public void onSaveFileSuccess(String mPath) {
                if (show) {
                    Toast.makeText(app, "save file to: " + mPath, Toast.LENGTH_SHORT).show();
                }
                Logger.info(TAG, "onSaveFileSuccess: " + mPath);
                if (!TextUtils.isEmpty(mPath)) {
                    uploadDebugLog(mPath, show);
                }
            }
        });
    }

    /**
     * Posts the saved log file in the "uploadfile" form field. The file path is stored as the
     * request tag so that the success handler can delete that exact file.
     */
    private void uploadDebugLog(final String filePath, final boolean show) {
        Logger.info(TAG, "uploadLogDebug: " + filePath);
        String fileUrl = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.UPLOAD_LOG_DEBUG);
        UploadListener listener2 = new UploadListener() {
            @Override
            public void onSuccess(UploadRequest request, final String response) {
                Logger.info(TAG, "onUploadComplete: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // An absent errorCode defaults to 0, so a reply without the field is treated
                    // as a failure, because only 200 counts as success.
                    int code = json.optInt("errorCode", 0);
                    if (code == 200) {
                        if (show) {
                            Toast.makeText(app, "upload log success", Toast.LENGTH_SHORT).show();
                        }

                        // After a success, the current time is stored, push notifications are
                        // cancelled, and the local log file named by the request tag is deleted.
                        preferences.edit().putLong("upload_log_debug_last_time", System.currentTimeMillis()).apply();
                        app.cancelPushNotifications();
                        FileProviderHelper.deleteFile(app, request.getTag());
                    } else {
                        if (show) {
                            Toast.makeText(app, "upload log failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    Logger.exception(TAG, "onUploadComplete Exception", ex);
                    if (show) {
                        Toast.makeText(app, "upload log Exception", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(UploadRequest request, int code, final String msg) {
                if (show) {
                    Toast.makeText(app, "upload log failed: " + msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart(UploadRequest request) {

            }

            @Override
            public void onProgress(UploadRequest request, long uploadedBytes, long totalBytes, int progress, long speed) {

            }
        };
        // Failures while building or queuing the request are only logged here. No toast is shown,
        // even when show is true.
        try {
            UploadRequest uploadRequest = new UploadRequest(fileUrl);
            uploadRequest.addFormField("msisdn", account.getUserJid());
            uploadRequest.setFormFieldName("uploadfile");
            uploadRequest.addHeader("mocha-api", account.getMochaApi());
            uploadRequest.addHeader("uuid", ListUtils.getUuid());
            uploadRequest.setTag(filePath);
            uploadRequest.setUserData(filePath);
            uploadRequest.setListener(listener2);
            uploader.upload(uploadRequest);
        } catch (Exception ex) {
            Logger.exception(TAG, "Exception", ex);
        }
    }

    /**
     * Refreshes both the thread manager and the account on every call, so chat transfers use the
     * current session rather than a cached one.
     */
    private void loadSession() {
        chatManager = app.getThreadManager();
        account = app.getAccountBusinessSafe();
    }

    /**
     * Builds the local path for chat files that are not image, voicemail or shared video. For
     * example, if the unique name comes back as "x/y/z.pdf", the result is FILE_FOLDER + "/z.pdf".
     */
    private String buildChatFilePath(ChatMessage2 message) {
        StringBuilder path = new StringBuilder(AppConstants.StoragePaths.FILE_FOLDER);
        String uniqueFileName = MessageHelper.buildUniqueFileName(message.getFileName(), message.getFileId());
        return path.append("/").append(lastPathSegment(uniqueFileName)).toString();
    }

    /**
     * Keeps only the final path component, so "../x/a.jpg" becomes "a.jpg" and the file lands
     * directly in the chosen folder. A null name returns null, and string concatenation then
     * appends the text "null".
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Removes the recorded start time so the map does not keep finished requests. When no time was
     * recorded, it falls back to now, which makes the logged duration 0.
     */
    private long takeDownloadStart(FileDownloadRequest request) {
        Long start = downloadStartTimes.remove(request);
        return start != null ? start : System.currentTimeMillis();
    }

    /**
     * Chooses the storage folder from the content type. Image, voicemail and shareVideoV2 content
     * each get a fixed subfolder of ROOT_FOLDER, and every other type goes through
     * buildChatFilePath.
     */
    private String buildDownloadPath(ChatMessage2 message) {
        String mediaType = message.getContentType().toString();
        StringBuilder path = new StringBuilder(AppConstants.StoragePaths.ROOT_FOLDER);
        if (mediaType.equals(MediaType.image.toString())) {
            path.append("/Mocha Images");
        } else if (mediaType.equals(MediaType.voicemail.toString())) {
            path.append("/.Voicemails");
        } else if (mediaType.equals(MediaType.sharevideov2.toString())) {
            path.append("/Mocha Videos");
        } else {
            return buildChatFilePath(message);
        }

        // This branch tests the message type rather than the content type. Image messages are
        // named from their content name with an image extension forced on; all others use the file
        // name.
        if (message.getMessageType() == MessageConstants.MessageType.image) {
            path.append("/").append(lastPathSegment(MessageHelper.ensureImageExtension(message.getContentName())));
        } else {
            path.append("/").append(lastPathSegment(message.getFileName()));
        }
        return path.toString();
    }

    /**
     * Sends the collected server ids to the album endpoint under the "profile_album" kind. An
     * empty list is skipped, and both the response and any error are only logged.
     */
    private void uploadProfileAlbum() {
        if (!profileAlbumUrls.isEmpty()) {
            new WSOnMedia(app).uploadAlbumToOnMedia(profileAlbumUrls, "profile_album", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Logger.info(TAG, "onResponse: " + s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logger.error(TAG, "onErrorResponse: " + volleyError.toString());
                }
            });
        }
    }

    /**
     * Wraps the single cover id in a list and sends it under the "profile_cover" kind. The result
     * is only logged.
     */
    private void uploadProfileCover(String getIdServerString) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getIdServerString);
        new WSOnMedia(app).uploadAlbumToOnMedia(arrayList, "profile_cover", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.info(TAG, "onResponse: " + s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(TAG, "onErrorResponse: " + volleyError.toString());
            }
        });
    }

    /**
     * Result handler for uploadCoverDefault. On errorCode 200 it updates the current profile
     * image, or a new type-1 profile when none exists: the URL comes from "link", the server id
     * from "desc" and the local path from the request tag. It then notifies cover listeners,
     * stores the profile, and registers the id as the profile cover.
     */
    private UploadListener coverUploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadRequest request, String response) {
            Logger.info(TAG, "response upload cover: " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Starts at -1, so a reply without errorCode is not treated as success.
                int errorCode = -1;
                if (jsonObject.has("errorCode")) {
                    errorCode = jsonObject.getInt("errorCode");
                }
                if (errorCode == 200) {
                    ImageProfile imageProfile = app.getCallBusiness().getCurrentProfile();
                    if (imageProfile == null) {
                        imageProfile = new ImageProfile();
                        imageProfile.setType(1);
                    }
                    String desc = "";
                    if (jsonObject.has("link")) {
                        imageProfile.setImageUrl(jsonObject.getString("link"));
                    }
                    if (jsonObject.has("desc")) {
                        desc = jsonObject.getString("desc");
                        imageProfile.setIdServerString(desc);
                    }
                    imageProfile.setUploaded(true);
                    // The type is set to 1 even on an existing profile, so a profile fetched with
                    // another type is rewritten as type 1.
                    imageProfile.setType(1);
                    imageProfile.setImagePathLocal(request.getTag());
                    imageProfile.setTime(new Date().getTime());
                    ListenerHub.getInstance().notifyCoverChanged(request.getTag());
                    app.getCallBusiness().updateImageProfile(imageProfile);
                    // If the reply had no "desc", an empty string is sent as the cover id.
                    uploadProfileCover(desc);
                }

            } catch (Exception ex) {
                Logger.exception(TAG, "Exception", ex);
            }

        }

        @Override
        public void onError(UploadRequest request, int code, String message) {
            Logger.error(TAG, "onUploadFailed cover code: " + code + " msg: " + message);
        }

        @Override
        public void onProgress(UploadRequest request, long uploadedBytes, long totalBytes, int progress, long speed) {

        }

        @Override
        public void onStart(UploadRequest request) {

        }
    };
    /**
     * Download start times, keyed by request. The entry is put before enqueue so that whichever
     * callback runs first can find it. Using a concurrent map lets the download methods and the
     * listener callbacks access it without outside locking.
     */
    private final ConcurrentHashMap<FileDownloadRequest, Long> downloadStartTimes = new ConcurrentHashMap<>();
    /**
     * One listener shared by every chat download. It expects the ChatMessage2 as the request's
     * user data and the local file path as its tag.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        // Shared by all callbacks and overwritten at the start of each one. It is read only within
        // the same callback that set it.
        long timeStart;

        @Override
        public void onError(FileDownloadRequest request, int errorCode, String errMessage) {
            timeStart = takeDownloadStart(request);
            Object data = request.getUserData();
            if (data instanceof ChatMessage2) {
                ChatMessage2 message = (ChatMessage2) data;
                message.setInProgress(false);
                // An outgoing image that already has a file id and a server path keeps its current
                // status. Any other message is marked status 2, saved, and its thread's badge
                // count refreshed.
                if (message.getDirection() == MessageConstants.MessageDirection.send
                        && message.getMessageType() == MessageConstants.MessageType.image
                        && !TextUtils.isEmpty(message.getFileId())
                        && !TextUtils.isEmpty(message.getServerPath())) {
                } else {
                    chatManager = app.getThreadManager();
                    message.setStatus(2);
                    chatManager.updateMessage(message);
                    chatManager.notifyBadgeCount(message.getThreadId());
                }
                // The log entry holds the elapsed milliseconds, the start time, and
                // "errorCode|contentName". For example, a start of 1000 and a current time of 1450
                // logs "450".
                LogUploader.getInstance(app).addLog(
                        "DOWNLOAD_IMAGE_CHAT",
                        String.valueOf(System.currentTimeMillis() - timeStart),
                        String.valueOf(timeStart),
                        String.valueOf(errorCode) + "|" + message.getContentName());
            } else {
                Logger.error(TAG, "download fail not message file");
            }
            // File-error listeners are notified whether or not the request carried a chat message.
            ListenerHub.getInstance().notifyFileError(request, errorCode, errMessage);
        }

        @Override
        public void onComplete(FileDownloadRequest request) {
            timeStart = takeDownloadStart(request);
            Object data = request.getUserData();
            if (data instanceof ChatMessage2) {
                ChatMessage2 message = (ChatMessage2) data;
                message.setInProgress(false);
                chatManager = app.getThreadManager();
                // The request tag is the local path that buildDownloadPath chose, so it becomes
                // the message's full path.
                message.setFullPath(request.getTag());
                // Uses the same exemption as onError: any message not exempt by that rule is
                // marked status 4.
                if (!(message.getDirection() == MessageConstants.MessageDirection.send
                        && message.getMessageType() == MessageConstants.MessageType.image
                        && !TextUtils.isEmpty(message.getFileId())
                        && !TextUtils.isEmpty(message.getServerPath()))) {
                    message.setStatus(4);
                }
                // When auto-save is enabled, the downloaded file is copied to the gallery.
                if (AppSettings.getInstance(app).isAutoSaveMedia()) {
                    FileProviderHelper.saveToGallery(app, request.getTag());
                }
                // Shared videos also get a thumbnail path derived from the downloaded file, and it
                // must be set before updateMessage saves the message.
                if (message.getMessageType() == MessageConstants.MessageType.shareVideo) {
                    message.setThumbPath(FileProviderHelper.getThumbnailPath(app, request.getTag()));
                }
                chatManager.updateMessage(message);
                chatManager.notifyBadgeCount(message.getThreadId());

                // Logs the same layout as the error case, with the success code in place of the
                // error code.
                LogUploader.getInstance(app).addLog("DOWNLOAD_IMAGE_CHAT",
                        String.valueOf(System.currentTimeMillis() - timeStart),
                        String.valueOf(timeStart),
                        ResultCode.SUCCESS.getValue() + "|" + message.getContentName());
            } else {
                Logger.error(TAG, "download success not message file");
            }
            ListenerHub.getInstance().notifyFileChanged(request);
        }

        @Override
        public void onProgress(FileDownloadRequest request, long uploadedBytes, long totalBytes, int progress) {
            // Progress is only logged and forwarded to ListenerHub; the message itself is not
            // changed.
            Logger.debug(TAG, "download progress: " + progress);
            ListenerHub.getInstance().notifyFileProgress(request, uploadedBytes, totalBytes, progress);
        }

    };

    /**
     * Social uploads treat errorCode 0 as success. Because optInt returns 0 for a missing key, a
     * reply without errorCode also counts as success. A 402 reports failure with the "desc" text
     * and cancels every request still pending. Any other code leaves the request in the pending
     * list and reports nothing.
     */
    private void handleSocialUploadResponse(UploadRequest request, String response, SocialUploadListener listener) {
        try {
            JSONObject json = new JSONObject(response);
            int errorCode = json.optInt("errorCode");
            if (errorCode == 0) {
                socialUploadResults.add(response);
                Logger.debug(TAG, "handleUploadImageSocial: " + response);
                socialUploadRequests.remove(request);
                // The listener is told only when the last pending request has finished. With 3
                // images, for example, the third success calls onUploadSuccess with 3 response
                // strings.
                if (socialUploadRequests.size() == 0) {
                    if (socialUploadResults.size() != 0) {
                        listener.onUploadSuccess(socialUploadResults);
                    } else {
                        listener.onUploadFailed(-1, null, socialUploadResults);
                    }
                }
            } else if (errorCode == 402) {
                String responseCode = json.optString("desc");
                listener.onUploadFailed(402, responseCode, socialUploadResults);
                cancelSocialUploads();
            }
        } catch (Exception e) {
            // An unparseable response removes the request from the pending list without calling
            // the listener.
            Logger.exception(TAG, "Exception", e);
            socialUploadRequests.remove(request);
        }
    }

    /**
     * Marks the message as failed (status 2), saves it, and refreshes the badge count. Only
     * shared-video uploads also delete the file at tag.
     */
    private void handleUploadFailure(ChatMessage2 message, String tag, String response) {
        chatManager = app.getThreadManager();
        message.setStatus(2);
        chatManager.updateMessage(message);
        chatManager.notifyBadgeCount(message.getThreadId());
        if (message.getMessageType() == MessageConstants.MessageType.shareVideo) {
            FileProviderHelper.deleteFile(app, tag);
        }
    }

    /**
     * Profile uploads treat errorCode 200 as success. "desc" is stored as the server id and "link"
     * as the image URL of a new type-2 profile image, which is inserted into storage. A missing
     * errorCode reads as 0, matches neither branch, and leaves the request pending.
     */
    private void handleProfileUploadResponse(String response, UploadRequest request, ProfileUploadListener listener) {
        try {
            JSONObject json = new JSONObject(response);
            int errorCode = json.optInt("errorCode");
            if (errorCode == 200) {
                String link = json.optString("desc");
                String imageUrl = json.optString("link");
                ImageProfile profile = new ImageProfile();
                profile.setImagePathLocal(request.getTag());
                profile.setType(2);
                profile.setImageUrl(imageUrl);
                profile.setUploaded(true);
                profile.setIdServerString(link);
                profile.setTime(new Date().getTime());
                // The profile is inserted for every successful image before the batch finishes, so
                // the images saved earlier in a batch stay stored even if a later one fails.
                app.getCallBusiness().insertImageProfile(profile);
                profileAlbumUrls.add(link);
                Logger.debug(TAG, "upload image profile : " + profile.getType());
                if (profile.getType() == 2) {
                    LuckyWheelHelper.getInstance(app).doMission(2);
                }
                profileImageRequests.remove(request);
                // When the last pending request finishes, the album is posted and the count
                // reported. For example, 3 paths that all succeed end with onUploadSuccess(3).
                if (profileImageRequests.size() == 0) {
                    if (profileAlbumUrls.size() != 0) {
                        uploadProfileAlbum();
                        listener.onUploadSuccess(profileAlbumUrls.size());
                    } else {
                        listener.onUploadFailed(-1, null, profileAlbumUrls.size());
                    }
                }
            } else if (errorCode == 402) {
                String responseCode = json.optString("desc");
                // The count reported with a 402 covers only the ids already collected. The
                // remaining requests are cancelled right after.
                listener.onUploadFailed(402, responseCode, profileAlbumUrls.size());
                cancelProfileUploads();
            }
        } catch (Exception e) {
            Logger.exception(TAG, "Exception", e);
            profileImageRequests.remove(request);
        }
    }

    /**
     * The null check is needed because the list is created only by uploadProfileImages. The
     * cancelled requests are cleared so that their later onError finds nothing to remove.
     */
    private void cancelProfileUploads() {
        if (profileImageRequests != null && !profileImageRequests.isEmpty()) {
            for (UploadRequest i : profileImageRequests) {
                i.cancel();
            }
            profileImageRequests.clear();
        }
    }

    private void cancelSocialUploads() {
        if (socialUploadRequests != null && !socialUploadRequests.isEmpty()) {
            for (UploadRequest i : socialUploadRequests) {
                i.cancel();
            }
            socialUploadRequests.clear();
        }
    }

    /**
     * Sends one chat attachment with the HTTP file builder. On a successful reply, the server's
     * ids are written into the message and the message is sent over XMPP. A cancelled message is
     * skipped before anything changes.
     */
    public void uploadChatFile(ChatMessage2 message) {
        if (message.isCancelled()) {
            return;
        }
        // Status 6 is set and the badge refreshed before any checks, so the thread shows the
        // upload as in progress right away.
        message.setStatus(6);
        app.getThreadManager().notifyBadgeCount(message.getThreadId());
        // Captured once and used by both the log entries and the callbacks to measure how long the
        // upload took.
        long timeStartUpload = System.currentTimeMillis();
        loadSession();
        String imageDomain = DomainManager.getInstance(app).getImageDomain();
        String apiUrl = DomainManager.getInstance(app).getUrlForKey(AppConstants.UrlKey.FILE_UPLOAD_URL);
        String tag = message.getFilePath();
        String fileType = MessageHelper.ensureImageExtension(message.getContentName());
        // MessageHelper resolves which file is actually sent from the stored path and content
        // name. A null or missing file is logged with UPLOAD_FILE_NOT_FOUND and a duration of 0,
        // then handled as a failure.
        final File file = MessageHelper.getThumbnailFile(tag, fileType, app);
        if (file == null || !file.exists()) {
            LogUploader.getInstance(app).addLog(
                    "UPLOAD_IMAGE_CHAT",
                    String.valueOf(0),
                    String.valueOf(timeStartUpload),
                    ResultCode.UPLOAD_FILE_NOT_FOUND.getValue());
            handleUploadFailure(message, tag, "");
            return;
        }

        // The message path is replaced with the resolved file, so later code, including the image
        // cleanup below, works on that file.
        message.setFilePath(file.getAbsolutePath());
        message.setUploading(true);
        HttpRequest.RequestBuilder requestBuilder = NewsRequestFactory.createBuilder(app);
        requestBuilder.setBaseUrl(imageDomain);
        requestBuilder.setPath(apiUrl);
        requestBuilder.setMethod(HttpMethod2.FILE);
        requestBuilder.addFile("uploadfile", file.getAbsolutePath());
        // The form carries the msisdn, the message type and the account secret as plain fields
        // next to the file in "uploadfile".
        requestBuilder.addParam("msisdn", account.getUserJid());
        requestBuilder.addParam("type", message.getMessageType().toString());
        requestBuilder.addParam("token", account.getUserSecret());
        requestBuilder.setCallback(new ProgressCallback() {
            @Override
            public void onProgress(int current, int total, int percentage) {
                Logger.debug(TAG, "percentage: " + percentage);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onSuccess(String response) {
                Logger.debug(TAG, "onUploadComplete: " + response + " time success: " + (System.currentTimeMillis() - timeStartUpload));
                message.setUploading(false);
                try {
                    JSONObject json = new JSONObject(response);
                    // Defaults to -1 so that a reply without errorCode is a failure. Only 0 counts
                    // as success.
                    int errorCode = json.optInt("errorCode", -1);
                    if (errorCode == 0) {
                        chatManager = app.getThreadManager();
                        String content = json.optString("desc", null);
                        String thumb = json.optString("thumb", null);
                        String link = json.optString("link", null);
                        ThreadModel threadMessage = chatManager.findThreadById(message.getThreadId());
                        // If the thread no longer exists, the callback returns after clearing the
                        // uploading flag. The message is neither sent nor saved, and its status
                        // stays 6.
                        if (threadMessage == null) {
                            return;
                        }
                        message.setThumbUrl(thumb);
                        message.setFileId(content);
                        message.setLink(link);
                        // Voicemails are marked not in progress here; every other type is marked
                        // in progress.
                        if (message.getMessageType() == MessageConstants.MessageType.voicemail) {
                            message.setInProgress(false);
                        } else {
                            message.setInProgress(true);
                        }
                        // A shared video's uploaded copy is deleted. An image keeps the raw
                        // response; if its path is a cache copy starting with ROOT_FOLDER +
                        // "/.Cache/image_mocha_", that copy is deleted, and any other path is
                        // recorded with saveFileRecord.
                        if (message.getMessageType() == MessageConstants.MessageType.shareVideo) {
                            FileProviderHelper.deleteFile(app, file.getAbsolutePath());
                        } else if (message.getMessageType() == MessageConstants.MessageType.image) {
                            message.setUploadResponse(response);
                            String path = message.getFilePath();
                            if (path.startsWith(AppConstants.StoragePaths.ROOT_FOLDER + "/.Cache/image_mocha_")) {
                                FileProviderHelper.deleteFile(app, path);
                            } else {
                                chatManager.saveFileRecord(message, path);
                            }
                            message.setFullPath(message.getFullPath());
                        }
                        new FileLoadingAnimator(message, app).showFileLoading();
                        long timeUpload = System.currentTimeMillis() - timeStartUpload;
                        LogUploader.getInstance(app).addLogAtTime("UPLOAD_IMAGE_CHAT",
                                String.valueOf(timeUpload),
                                String.valueOf(timeStartUpload), ResultCode.SUCCESS.getValue(), true);
                        // uploadInfo is "millis|ANDROID|version|network|manufacturer-brand-model".
                        // For example, a 1200 ms upload starts with "1200|ANDROID|".
                        String manu = Build.MANUFACTURER + "-" + Build.BRAND + "-" + Build.MODEL;
                        String versionApp = AppConstants.appVersion;
                        String typeMobile = NetworkUtils.getNetworkInfo(app);
                        String uploadInfo = timeUpload + "|ANDROID|" + versionApp + "|" + typeMobile + "|" + manu;
                        message.setUploadInfo(uploadInfo);
                        // The XMPP message carrying the new file id and link is sent first, and
                        // the message is then saved and the badge refreshed.
                        chatManager.sendXmppMessage(message, threadMessage);
                        chatManager.updateMessage(message);
                        chatManager.notifyBadgeCount(message.getThreadId());
                    } else {
                        // A non-zero errorCode marks the message as failed and logs that code as
                        // the result.
                        message.setUploading(false);
                        handleUploadFailure(message, file.getAbsolutePath(), response);
                        LogUploader.getInstance(app).addLogAtTime("UPLOAD_IMAGE_CHAT",
                                String.valueOf(System.currentTimeMillis() - timeStartUpload),
                                String.valueOf(timeStartUpload), String.valueOf(errorCode), true);
                    }
                } catch (Exception e) {
                    Logger.exception(TAG, "Exception", e);
                    message.setUploading(false);
                    // A reply that cannot be parsed is handled like a failure and logged as
                    // ERROR_EXCEPTION.
                    handleUploadFailure(message, file.getAbsolutePath(), response);
                    LogUploader.getInstance(app).addLogAtTime("UPLOAD_IMAGE_CHAT",
                            String.valueOf(System.currentTimeMillis() - timeStartUpload),
                            String.valueOf(timeStartUpload), ResultCode.ERROR_EXCEPTION.getValue(), true);
                }
            }

            @Override
            public void onFailure(String error) {
                // A transport failure clears the uploading flag, marks the message as failed, and
                // logs UPLOAD_FILE_FAIL before the base class handles the error.
                message.setUploading(false);
                handleUploadFailure(message, file.getAbsolutePath(), error);
                LogUploader.getInstance(app).addLogAtTime("UPLOAD_IMAGE_CHAT",
                        String.valueOf(System.currentTimeMillis() - timeStartUpload),
                        String.valueOf(timeStartUpload), ResultCode.UPLOAD_FILE_FAIL.getValue(), true);
                super.onFailure(error);
            }
        });
        // Nothing is sent until build2 is called; the callbacks above then run when the request
        // completes.
        requestBuilder.build2();
    }

    /**
     * Starts a profile-image batch. Both tracking lists are replaced, and the response handlers
     * read these fields rather than any local copy. Each path is resized asynchronously into
     * "/.cpthumbs", and each resized file becomes one signed upload request.
     */
    public void uploadProfileImages(ArrayList<String> paths, final ProfileUploadListener listener) {
        if (account == null) {
            account = app.getAccountBusinessSafe();
        }
        profileAlbumUrls = new ArrayList<>();
        profileImageRequests = new ArrayList<>();
        final String url = DomainManager.getInstance(app).getImageUrl(AppConstants.UrlKey.IMAGE_PROFILE_UPLOAD_URL);
        for (int i = 0; i < paths.size(); i++) {
            try {
                // A listener is built for each path, but all of them behave the same and share the
                // batch fields.
                final UploadListener uploadListener = new UploadListener() {
                    @Override
                    public void onSuccess(UploadRequest request, String response) {
                        handleProfileUploadResponse(response, request, listener);
                    }

                    @Override
                    public void onError(UploadRequest request, int code, String message) {
                        // A request still pending failed; one cancelled by a 402 is already reported.
                        if (profileImageRequests.remove(request)) {
                            listener.onUploadFailed(code, message, profileAlbumUrls.size());
                        }
                    }

                    @Override
                    public void onProgress(UploadRequest request, long uploadedBytes, long totalBytes, int progress, long speed) {
                    }

                    @Override
                    public void onStart(UploadRequest request) {

                    }
                };
                MessageHelper.resizeImageWithCallback(paths.get(i), "/.cpthumbs", false, new FileProviderHelper.ResizeCallback() {
                    @Override
                    public void onResized(String filePath, String ratio) {
                        // The signature input joins msisdn, country code, language, the literal
                        // "image", token and timestamp in that order. For example, "111", "c",
                        // "l", "t" and "99" give "111climaget99". The form fields must carry the
                        // same timestamp and values as the signature input.
                        String timestamp = String.valueOf(System.currentTimeMillis());
                        String msisdn = account.getUserJid();
                        String countryCode = account.getCountryCode();
                        String language = app.getAccountBusinessSafe().getLanguage();
                        String token = account.getUserSecret();
                        String origin = msisdn + countryCode + language + "image" + token + timestamp;

                        UploadRequest request = new UploadRequest(url);
                        request.addFormField("msisdn", account.getUserJid());
                        request.addFormField("type", "image");
                        request.addFormField("languageCode", app.getAccountBusinessSafe().getLanguage());
                        request.addFormField("countryCode", account.getCountryCode());
                        request.addFormField("timestamp", timestamp);
                        request.addFormField("ratio", ratio);
                        request.addFormField("security", SecurityHelper.buildSecurity(app, origin, account.getUserSecret()));
                        request.setFormFieldName("uploadfile");
                        request.setTag(filePath);
                        request.setUserData(filePath);
                        request.setListener(uploadListener);
                        // The request is added to the pending list before upload starts, so a
                        // reply can never arrive for a request that is not yet tracked.
                        profileImageRequests.add(request);
                        // The request just built is uploaded directly, whatever order resize
                        // callbacks arrive in. The same rule applies at the social upload below.
                        uploader.upload(request);
                    }

                    @Override
                    public void onFailed() {
                        listener.onUploadFailed(402, "", 0);
                    }
                });
            } catch (Exception ex) {
                Logger.exception(TAG, "Exception", ex);
            }
        }
    }

    /**
     * Uploads the user's avatar signed over msisdn + token + timestamp. The returned request can
     * be passed to cancelUpload; null means it could not be built or queued.
     */
    public UploadRequest uploadAvatar(String tag, UploadListener listener) {
        if (account == null) {
            account = app.getAccountBusinessSafe();
        }
        String avatarUrl = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.AVATAR_UPLOAD);
        long timestamp = TimeUtils.currentTime();
        String msisdn = account.getUserJid();
        String token = account.getUserSecret();
        String origin = msisdn + token + timestamp;
        String security = SecurityHelper.buildSecurity(app, origin, account.getUserSecret());
        UploadRequest request;
        try {
            request = new UploadRequest(avatarUrl);
            request.addFormField("msisdn", account.getUserJid());
            request.addFormField("timestamp", String.valueOf(timestamp));
            request.addFormField("security", security);
            request.addHeader("mocha-api", account.getMochaApi());
            request.addHeader("uuid", ListUtils.getUuid());

            request.setFormFieldName("uploadfile");
            request.setTag(tag);
            request.setUserData(tag);
            request.setListener(listener);
            uploader.upload(request);
            return request;
        } catch (Exception ex) {
            Logger.exception(TAG, "Exception", ex);
        }

        return null;
    }

    /**
     * The same as uploadAvatar, except that the group id is also sent and sits between msisdn and
     * token in the signature input.
     */
    public UploadRequest uploadGroupAvatar(String groupId, String tag, UploadListener listener) {
        if (account == null) {
            account = app.getAccountBusinessSafe();
        }
        String avatarUrl = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.AVATAR_GROUP_UPLOAD);
        long timestamp = TimeUtils.currentTime();
        String msisdn = account.getUserJid();
        String token = account.getUserSecret();
        String origin = msisdn + groupId + token + timestamp;
        String security = SecurityHelper.buildSecurity(app, origin, account.getUserSecret());
        UploadRequest request;
        try {
            request = new UploadRequest(avatarUrl);
            request.addFormField("msisdn", account.getUserJid());
            request.addFormField("groupid", groupId);
            request.addFormField("timestamp", String.valueOf(timestamp));
            request.addFormField("security", security);
            request.addHeader("mocha-api", account.getMochaApi());
            request.addHeader("uuid", ListUtils.getUuid());

            request.setFormFieldName("uploadfile");
            request.setTag(tag);
            request.setUserData(tag);
            request.setListener(listener);
            uploader.upload(request);
            return request;
        } catch (Exception ex) {
            Logger.exception(TAG, "Exception", ex);
        }

        return null;
    }

    /**
     * Cover upload for the caller's listener. The account secret is sent as a plain "token" field
     * and no signature is added.
     */
    public UploadRequest uploadCover(String tag, UploadListener listener) {
        if (account == null) {
            account = app.getAccountBusinessSafe();
        }
        String imageUrl = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.IMAGE_COVER_UPLOAD_URL);
        UploadRequest request;
        try {
            request = new UploadRequest(imageUrl);
            request.addFormField("msisdn", account.getUserJid());
            request.addFormField("type", "image");
            request.addFormField("token", account.getUserSecret());
            request.addHeader("mocha-api", account.getMochaApi());
            request.addHeader("uuid", ListUtils.getUuid());

            request.setFormFieldName("uploadfile");
            request.setTag(tag);
            request.setUserData(tag);
            request.setListener(listener);
            uploader.upload(request);
            return request;
        } catch (Exception ex) {
            Logger.exception(TAG, "Exception", ex);
        }

        return null;
    }

    /**
     * Builds the same request as uploadCover, but the result goes to coverUploadListener, which
     * stores the cover and registers it with the album endpoint.
     */
    public UploadRequest uploadCoverDefault(String tag) {
        if (account == null) {
            account = app.getAccountBusinessSafe();
        }
        String imageUrl = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.IMAGE_COVER_UPLOAD_URL);
        UploadRequest request;
        try {
            request = new UploadRequest(imageUrl);
            request.addFormField("msisdn", account.getUserJid());
            request.addFormField("type", "image");
            request.addFormField("token", account.getUserSecret());
            request.addHeader("mocha-api", account.getMochaApi());
            request.addHeader("uuid", ListUtils.getUuid());

            request.setFormFieldName("uploadfile");
            request.setTag(tag);
            request.setUserData(tag);
            request.setListener(coverUploadListener);
            uploader.upload(request);
            return request;
        } catch (Exception ex) {
            Logger.exception(TAG, "Exception", ex);
        }

        return null;
    }

    /**
     * Uploads an identity image, type 1 when isType1 is true and type 2 otherwise. The resize is
     * synchronous; an empty result calls the error callback and returns null. The signature input
     * is msisdn + type + platform + token + timestamp.
     */
    public UploadRequest uploadIdentityImage(final String filePath, boolean isType1,
                                             final EditProfileFragmentV2.ImageUploadCallback callback) {
        if (account == null) {
            account = app.getAccountBusinessSafe();
        }
        //resize ảnh
        String tag = MessageHelper.resizeAndSaveImage(filePath, "/.cpthumbs", "", true);
        if (TextUtils.isEmpty(tag)) {
            if (callback != null) {
                callback.onUploadError(-1,
                        app.getResources().getString(R.string.e601_error_but_undefined));
            }
            return null;
        }

        UploadRequest request;
        String ajaxUrl = DomainManager.getInstance(app).getImageUrl(AppConstants.UrlKey.AVNO_UPLOAD_IC);
        int type = 1;
        if(!isType1){
            type = 2;
        }
        long timestamp = TimeUtils.currentTime();
        String msisdn = account.getUserJid();
        String token = account.getUserSecret();
        String platform = "Android";
        String origin = msisdn + type + platform + token + timestamp;

        UploadListener uploadListener = new UploadListener() {
            @Override
            public void onSuccess(UploadRequest request, String response) {
                // The resized copy is deleted as soon as the server answers, even when there is no
                // callback. On a transport error the copy is kept.
                FileProviderHelper.deleteFile(app, request.getTag());
                if (callback == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This endpoint replies with "code" rather than "errorCode". A missing key
                    // reads as 0 and is reported as an error.
                    int errorCode = jsonObject.optInt("code");
                    if (errorCode == 200) {
                        String link = jsonObject.optString("link");
                        if (!TextUtils.isEmpty(link)) {
                            callback.onUploadSuccess(link);
                        } else {
                            callback.onUploadError(-1,
                                    app.getResources().getString(R.string.e601_error_but_undefined));
                        }
                    } else {
                        callback.onUploadError(-1,
                                app.getResources().getString(R.string.e601_error_but_undefined));
                    }
                } catch (Exception e) {
                    callback.onUploadError(-1,
                            app.getResources().getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onError(UploadRequest request, int code, String message) {
                if (callback == null) return;
                callback.onUploadError(-1,
                        app.getResources().getString(R.string.e601_error_but_undefined));
            }

            @Override
            public void onProgress(UploadRequest request, long uploadedBytes, long totalBytes, int progress, long speed) {

            }

            @Override
            public void onStart(UploadRequest request) {

            }
        };
        try {
            request = new UploadRequest(ajaxUrl);
            request.addFormField("msisdn", account.getUserJid());
            request.addFormField("type", String.valueOf(type));
            request.addFormField("clientType", platform);
            request.addFormField("timestamp", String.valueOf(timestamp));
            request.addFormField("security", SecurityHelper.buildSecurity(app, origin, account.getUserSecret()));
            request.addHeader("mocha-api", account.getMochaApi());
            request.addHeader("uuid", ListUtils.getUuid());
            request.setFormFieldName("uploadfile");
            request.setTag(tag);
            request.setUserData(tag);
            request.setListener(uploadListener);
            uploader.upload(request);
            return request;
        } catch (Exception ex) {
            Logger.exception(TAG, "Exception", ex);
        }

        return null;
    }

    /**
     * Starts a social-image batch, following the same flow as uploadProfileImages. Requests carry
     * the token as a plain field instead of a signature, success is errorCode 0, and results are
     * the raw response bodies.
     */
    public void uploadSocialImages(ArrayList<String> resPaths, final SocialUploadListener listener) {
        if (account == null) {
            account = app.getAccountBusinessSafe();
        }

        socialUploadResults = new ArrayList<>();
        socialUploadRequests = new ArrayList<>();
        final String url = DomainManager.getInstance(app).getImageUrl(AppConstants.UrlKey.UPLOAD_IMAGE_SOCIAL_ONMEDIA);
        for (int i = 0; i < resPaths.size(); i++) {
            try {
                final UploadListener uploadListener = new UploadListener() {
                    @Override
                    public void onSuccess(UploadRequest request, String response) {
                        handleSocialUploadResponse(request, response, listener);
                    }

                    @Override
                    public void onError(UploadRequest request, int code, String message) {
                        // A request still pending failed; one cancelled by a 402 is already reported.
                        if (socialUploadRequests.remove(request) && listener != null) {
                            listener.onUploadFailed(code, message, socialUploadResults);
                        }
                    }

                    @Override
                    public void onProgress(UploadRequest request, long uploadedBytes, long totalBytes, int progress, long speed) {

                    }

                    @Override
                    public void onStart(UploadRequest request) {

                    }
                };

                MessageHelper.resizeImageWithCallback(resPaths.get(i), "/.cpthumbs", false, new FileProviderHelper.ResizeCallback() {
                    @Override
                    public void onResized(String filePath, String ratio) {
                        UploadRequest request = new UploadRequest(url);
                        request.addFormField("msisdn", account.getUserJid());
                        request.addFormField("type", "image");
                        request.addFormField("token", account.getUserSecret());
                        request.addFormField("ratio", ratio);
                        request.addHeader("mocha-api", account.getMochaApi());
                        request.addHeader("uuid", ListUtils.getUuid());
                        request.setFormFieldName("uploadfile");
                        request.setTag(filePath);
                        request.setUserData(filePath);
                        request.setListener(uploadListener);
                        // As with profile uploads, the request is tracked before it is queued so
                        // that its reply can be matched.
                        socialUploadRequests.add(request);
                        uploader.upload(request);
                    }

                    @Override
                    public void onFailed() {
                        // A failed resize reports 402 with a new empty list rather than the
                        // results collected so far, and only when a listener was given.
                        if(listener!=null){
                            listener.onUploadFailed(402, "", new ArrayList<String>());
                        }
                    }
                });
            } catch (Exception ex) {
                Logger.exception(TAG, "Exception", ex);
            }
        }
    }

    /**
     * Cancels by the request's sequence number in the upload manager. A null request is ignored.
     */
    public void cancelUpload(UploadRequest uploadRequest) {
        if (uploadRequest != null) {
            uploader.cancelById(uploadRequest.getSequence());
        }
    }

    /**
     * Cancels through the upload manager by message. A null message is ignored.
     */
    public void cancelChatUpload(ChatMessage2 message) {
        if (message == null) return;
        uploader.cancelByMessage(message);
    }

    /**
     * Queues the download of a chat attachment. When the file id is empty and a remote id other
     * than -1 exists, the remote id is used as the file id and saved. The URL comes from a
     * template when there is no server path; otherwise it is the image or file domain plus the
     * server path.
     */
    public void downloadChatFile(ChatMessage2 message) {
        if (message == null) return;
        String downloadPath;
        loadSession();
        String encryptedMsisdn = SecurityHelper.hashMsisdn(account.getUserJid());
        String encryptedToken = account.getUserSecret();
        if (TextUtils.isEmpty(message.getFileId())) {
            if (message.getRemoteId() != -1) {
                message.setFileId(String.valueOf(message.getRemoteId()));
                chatManager.updateMessage(message);
            }
        }
        if (TextUtils.isEmpty(message.getServerPath())) {
            downloadPath = DomainManager.getInstance(app).getImageUrl(AppConstants.UrlKey.FILE_DOWNLOAD_URL);
            // The template is filled in order with the hashed msisdn, the account secret and the
            // file id.
            downloadPath = String.format(downloadPath, encryptedMsisdn, encryptedToken, message.getFileId());
        } else {
            if (message.getMessageType() == MessageConstants.MessageType.image) {
                downloadPath = DomainManager.getInstance(app).getImageDomain() + message.getServerPath();
            } else {
                downloadPath = DomainManager.getInstance(app).getFileDomain() + message.getServerPath();
            }
        }
        Logger.debug(TAG, "downloadUrl: " + downloadPath);
        String localPath = buildDownloadPath(message);
        try {
            FileDownloadRequest downloadRequest = new FileDownloadRequest(downloadPath);
            downloadRequest.setTag(localPath);
            downloadRequest.setUserData(message);
            downloadRequest.setListener(downloadListener);
            // The start time is recorded before enqueue so that even an immediate callback can
            // measure its duration.
            downloadStartTimes.put(downloadRequest, System.currentTimeMillis());
            downloader.enqueue(downloadRequest);
            // A received message moves to status 6. A sent message keeps its status and only gets
            // the in-progress flag, matching the exemption used in the download listener.
            if (message.getDirection() == MessageConstants.MessageDirection.received) {
                message.setStatus(6);
            } else {
                message.setInProgress(true);
            }
        } catch (Exception ex) {
            Logger.exception(TAG, "Exception", ex);
            // If building or queuing fails, a received message is marked failed with status 2, and
            // a sent message just loses its in-progress flag.
            if (message.getDirection() == MessageConstants.MessageDirection.received) {
                message.setStatus(2);
            } else {
                message.setInProgress(false);
            }
        }

        // The message is saved and the badge refreshed in every case, including after an
        // exception.
        chatManager.updateMessage(message);
        chatManager.notifyBadgeCount(message.getThreadId());
    }

    /**
     * Downloads only image messages that have a server path; any other message is ignored. Unlike
     * downloadChatFile, it always uses the file domain and leaves the message status unchanged
     * before the download starts.
     */
    public void downloadChatImage(ChatMessage2 message) {
        if (message == null || message.getMessageType() != MessageConstants.MessageType.image || TextUtils.isEmpty(message.getServerPath()))
            return;
        String downloadPath;
        loadSession();
        if (TextUtils.isEmpty(message.getFileId())) {
            if (message.getRemoteId() != -1) {
                message.setFileId(String.valueOf(message.getRemoteId()));
                chatManager.updateMessage(message);
            }
        }
        downloadPath = DomainManager.getInstance(app).getFileDomain() + message.getServerPath();
        Logger.debug(TAG, "downloadUrl: " + downloadPath);
        String localPath = buildDownloadPath(message);
        try {
            FileDownloadRequest downloadRequest = new FileDownloadRequest(downloadPath);
            downloadRequest.setTag(localPath);
            downloadRequest.setUserData(message);
            downloadRequest.setListener(downloadListener);
            downloadStartTimes.put(downloadRequest, System.currentTimeMillis());
            downloader.enqueue(downloadRequest);
        } catch (Exception ex) {
            Logger.exception(TAG, "Exception", ex);
        }

        // The message is saved whether or not the request was queued, which keeps any file id
        // filled in above.
        chatManager.updateMessage(message);
        chatManager.notifyBadgeCount(message.getThreadId());
    }


}
