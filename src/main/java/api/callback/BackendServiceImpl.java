/*
 * Sends the profile-picture calls to the file server and turns each JSON reply into listener
 * calls. Each public method builds its request through signed(), which adds the caller's number,
 * client type, revision, time and a security hash. The method then adds its own parameter, sets a
 * callback and sends with build2(). A reply counts as success only when its "code" is 200; any
 * other code, and any transport failure, goes to the listener's failure path.
 */
package api.callback;

import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.helper.api.UserApi;

import org.json.JSONObject;

import java.util.ArrayList;

import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest.RequestBuilder;
import io.reactivex.disposables.CompositeDisposable;

public class BackendServiceImpl extends BaseApi implements BackendService {

    public BackendServiceImpl(ApplicationController application) {
        super(application);
    }

    /** A request to the file server signed over msisdn, the value, the secret and the time. */
    private RequestBuilder signed(RequestBuilder builder, CompositeDisposable disposables, String value) {
        // The hashed string is msisdn, then the call's own value, then the secret, then the
        // timestamp, with no separators; the secret is used only inside the hash and is not sent
        // as a parameter.
        String msisdn = getReengAccountBusiness().getUserJid();
        String secret = getReengAccountBusiness().getUserSecret();
        // Read once, so the timestamp that is sent and the one that is hashed are the same value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        builder.setDisposable(disposables);
        builder.addParam("msisdn", msisdn);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timestamp);
        builder.addParam("security", SecurityHelper.generateSecurity(application, msisdn + value + secret + timestamp, secret));
        return builder;
    }

    @Override
    public void getListAvatar(CompositeDisposable disposables, String msisdn, AvatarListListener listener) {
        // The friend's number is the signed value and also goes out as friendMsisdn, so the
        // signature covers the exact number being looked up.
        RequestBuilder builder = signed(get(getDomainFile(), "/ReengBackendBiz/user/avatar/list"), disposables, msisdn);
        builder.addParam("friendMsisdn", msisdn);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                if (object.optInt("code", -1) == 200) {
                    // A reply without a data array gives String.valueOf(null), the text "null",
                    // which Gson reads as null; the next line turns that into an empty list, so
                    // the success listener never gets null.
                    ArrayList<ImageProfile> list = gson.fromJson(String.valueOf(object.optJSONArray("data")),
                            new TypeToken<ArrayList<ImageProfile>>() {
                            }.getType());
                    listener.onGetListAvatarSuccess(list == null ? new ArrayList<>() : list);
                } else {
                    listener.onGetListAvatarFailure(object.optString("desc"));
                }
            }

            @Override
            public void onFailure(String error) {
                listener.onGetListAvatarFailure(error);
            }

            @Override
            public void onCompleted() {
                listener.onGetListAvatarCompleted();
            }
        });
        builder.build2();
    }

    @Override
    public void removeAvatar(CompositeDisposable disposables, String avatarTime, AvatarRemoveListener listener) {
        RequestBuilder builder = signed(post(getDomainFile(), "/ReengBackendBiz/user/avatar/remove"), disposables, avatarTime);
        builder.addParam("time", avatarTime);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                // On success the listener gets the reply's lavatar field, or "" when that field is
                // missing.
                if (object.optInt("code", -1) == 200) listener.onRemoveAvatarSuccess(object.optString("lavatar"));
                else listener.onRemoveAvatarFailure(object.optString("desc"));
            }

            @Override
            public void onFailure(String error) {
                listener.onRemoveAvatarFailure(error);
            }
        });
        builder.build2();
    }

    @Override
    public void removeImage(CompositeDisposable disposables, ImageProfile imageProfile, UserApi.BasicCallback callback) {
        String id = imageProfile.getIdServerString();
        RequestBuilder builder = signed(post(getDomainFile(), "/ReengBackendBiz/user/album/remove"), disposables, id);
        builder.addParam("id", id);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                // A missing or non-numeric code reads as -1, so it reaches onError the same way a
                // transport failure does.
                int code = new JSONObject(response).optInt("code", -1);
                if (code == 200) callback.onSuccess();
                else callback.onError(code);
            }

            @Override
            public void onFailure(String error) {
                // The transport message is dropped here because the callback only takes a code; -1
                // is passed instead.
                callback.onError(-1);
            }
        });
        builder.build2();
    }
}
