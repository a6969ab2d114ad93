/*
 * Implements FileService plus a backup upload, using the BaseApi request builders. The two file
 * uploads use upload() with HttpMethod2.FILE and an uploadfile part. Each adapts the library
 * ProgressCallback onto the caller's ProgressCallback<String>. Progress passes only the total,
 * success passes the raw response with an empty first argument, and completion and failure are
 * forwarded after the base handlers run. uploadImage resizes the image first and uploads only the
 * resized copy. The backup and feedback requests, and the backup listing, are signed with
 * SecurityHelper over account values and a timestamp.
 */
package api.callback;

import android.os.Build;

import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpMethod2;
import app.game.iq.http.HttpRequest.RequestBuilder;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class FileServiceImpl extends BaseApi implements FileService {

    public FileServiceImpl() {
        super(ApplicationController.self());
    }

    /**
     * The upload starts only inside onResized, so nothing is sent until resizing finishes. A
     * resize failure ends in onFailed without any request.
     */
    @Override
    public void uploadImage(String imagePath, final ProgressCallback<String> callback) {
        // The image is resized into the /.cpthumbs location, and the returned path, not imagePath,
        // is what gets uploaded.
        MessageHelper.resizeImageWithCallback(imagePath, "/.cpthumbs", false, new FileProviderHelper.ResizeCallback() {
            @Override
            public void onResized(String path, String ratio) {
                // The target URL is the image domain followed by the FILE_UPLOAD_URL path, both
                // resolved through DomainManager.
                String domainFile = DomainManager.getInstance(application).getImageDomain();
                String fileUrl = DomainManager.getInstance(application).getUrlForKey(AppConstants.UrlKey.FILE_UPLOAD_URL);
                UserInfo2 userProfile = getReengAccount();
                RequestBuilder request = upload(domainFile + fileUrl);
                request.setMethod(HttpMethod2.FILE);
                request.addFile("uploadfile", path);
                // The account is identified by msisdn and token sent as plain parameters; no
                // security signature is built for this upload.
                request.addParam("msisdn", userProfile.getMsisdn());
                request.addParam("type", "image");
                request.addParam("token", userProfile.getToken());
                request.setCallback(new app.game.iq.http.ProgressCallback() {
                    @Override
                    public void onProgress(int code, int finished, int total) {
                        if (callback != null) {
                            callback.onProgress(total);
                        }
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        if (callback != null) {
                            callback.onResult("", response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(String exception) {
                        super.onFailure(exception);
                        if (callback != null) {
                            callback.onError(exception);
                        }
                    }
                });
                request.build2();
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onError("");
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Uploads a message backup file. synDesktop is sent as its decimal text and is also part of
     * the signature input.
     */
    public void uploadBackup(String path, int synDesktop, final ProgressCallback<String> callback) {
        String domain = getDomainFile();
        UserInfo2 userInfo = getReengAccount();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String clientType = "Android";
        String revision = AppConstants.REVISION;
        // The signature input order is msisdn, client type, revision, synDesktop, token, then
        // timestamp, keyed with the token.
        String security = SecurityHelper.buildSecurity(application, userInfo.getMsisdn() + clientType
                + revision + String.valueOf(synDesktop) + userInfo.getToken() + timeStamp, userInfo.getToken());
        RequestBuilder request = upload(domain + "/ReengBackendBiz/backupmessage/upload");
        request.setMethod(HttpMethod2.FILE);
        request.addFile("uploadfile", path);
        request.addParam("msisdn", userInfo.getMsisdn());
        request.addParam("timestamp", timeStamp);
        request.addParam("security", security);
        request.addParam("clientType", clientType);
        request.addParam("revision", revision);
        request.addParam("synDesktop", String.valueOf(synDesktop));
        request.setCallback(new app.game.iq.http.ProgressCallback() {
            @Override
            public void onProgress(int code, int finished, int total) {
                if (callback != null) {
                    callback.onProgress(total);
                }
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (callback != null) {
                    callback.onResult("", response);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String exception) {
                super.onFailure(exception);
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
        request.build2();
    }

    @Override
    public void listBackups(HttpCallback callback) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The signature here covers only msisdn, token and timestamp, matching the three
        // parameters sent.
        String security = SecurityHelper.buildSecurity(application, getReengAccountBusiness().getMsisdn()
                + getReengAccountBusiness().getToken() + timeStamp, getReengAccountBusiness().getToken());
        RequestBuilder request = get(getDomainFile(), "/ReengBackendBiz/backupmessage/list");
        request.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        request.addParam("timestamp", timeStamp);
        request.addParam("security", security);
        request.setCallback(callback);
        // Overrides the builder's default timeout with 30 for this listing request.
        request.setTimeout(30L);
        request.build2();
    }

    @Override
    public void sendFeedback(String content, ArrayList<String> imageCls) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String domainFile = getDomainFile();
        UserInfo2 currentAccount = getReengAccount();
        String msisdn = currentAccount.getMsisdn();
        // The image list is serialized to a JSON array string. The parameter below serializes the
        // same list again, which yields the same text as the signature input.
        String images = gson.toJson(imageCls);
        String clientType = "Android";
        String revision = AppConstants.REVISION;
        String token = currentAccount.getToken();
        String security = SecurityHelper.buildSecurity(application, msisdn + content + images
                + clientType + revision + token + timeStamp, currentAccount.getToken());
        RequestBuilder request = post(domainFile + "/ReengBackendBiz/user/feedback/send");
        request.addParam("msisdn", currentAccount.getMsisdn());
        request.addParam("content", content);
        request.addParam("images", gson.toJson(imageCls));
        request.addParam("clientType", clientType);
        request.addParam("revision", revision);
        request.addParam("timestamp", timeStamp);
        request.addParam("security", security);
        request.addParam("version_app", "1.0.9");
        // Device details come from android.os.Build. Example: manufacturer M, brand B and model X
        // give device_name "M-B-X".
        request.addParam("device_os", Build.VERSION.RELEASE);
        request.addParam("device_name", Build.MANUFACTURER + "-" + Build.BRAND + "-" + Build.MODEL);
        request.setCallback(new HttpCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onSuccess(String response) throws JSONException {

            }

            @Override
            public void onFailure(String exception) {
                super.onFailure(exception);
            }
        });
        request.build2();
    }
}
