package api.callback;

import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.helper.api.UserApi;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The user's profile pictures on the server: the avatar history of a number, and removing an
 * avatar or an album picture. Requests end with their screen through its disposables.
 */
public interface BackendService {

    interface AvatarListListener {
        void onGetListAvatarSuccess(ArrayList<ImageProfile> imageProfiles);

        void onGetListAvatarFailure(String msg);

        void onGetListAvatarCompleted();
    }

    interface AvatarRemoveListener {
        void onRemoveAvatarSuccess(String imagePath);

        void onRemoveAvatarFailure(String msg);
    }

    void getListAvatar(CompositeDisposable disposables, String msisdn, AvatarListListener listener);

    void removeAvatar(CompositeDisposable disposables, String avatarTime, AvatarRemoveListener listener);

    void removeImage(CompositeDisposable disposables, ImageProfile imageProfile, UserApi.BasicCallback callback);
}
