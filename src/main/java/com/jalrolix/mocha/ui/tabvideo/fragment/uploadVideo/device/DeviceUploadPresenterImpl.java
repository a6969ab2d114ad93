/*
 * Checks a local video file and its form fields, uploads the file in two stages, and reports
 * progress and the outcome to a DeviceUploadView. start fills the category picker, and upload
 * checks the path, file existence, size, title, description and category before handing off to
 * uploadVideo. The first stage sends the file with a progress callback, and its JSON reply
 * supplies a new path and a video id for a second call. That second call reports back through this
 * class's own VideoCallback methods. The live request and the canceled flag are shared between
 * cancelUpload and those callbacks.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device;

import android.text.TextUtils;

import app.api.util.TabVideoView;
import app.di.component.VideoPresenterView;
import app.game.iq.http.HttpRequest;
import app.game.iq.http.ProgressCallback;
import app.news.callback.VideoCallback;
import app.video.api.VideoApi;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Category;
import com.jalrolix.mocha.model.tab_video.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceUploadPresenterImpl implements UploadVideoDevicePresenter, VideoCallback {
    private ApplicationController appController;
    private DeviceUploadView view;
    private TabVideoView categoryProvider;
    private VideoApi uploader;
    private HttpRequest uploadTask;
    /**
     * Set by cancelUpload, so that errors arriving later hide the progress without showing a
     * message.
     */
    private boolean canceled;
    /**
     * Saved at the start of each upload call and read later inside the success callback, when the
     * second stage starts.
     */
    private boolean uploadOnMedia;

    public DeviceUploadPresenterImpl(ApplicationController activity, VideoPresenterView view) {
        this.appController = activity;
        this.view = (DeviceUploadView) view;
        categoryProvider = activity.getAppComponent().getTabVideoView();
        uploader = activity.getAppComponent().getVideoApi();
    }

    @Override
    public void start() {
        if (categoryProvider == null || view == null) {
            return;
        }
        List<Category> categories = categoryProvider.getCategories();
        List<String> categorynames = new ArrayList<>();
        // Position 0 is a hint label, so real categories start at index 1 in the list the view
        // shows.
        categorynames.add(appController.getString(R.string.selectCategory));
        for (Category c : categories) {
            // Lower-cases the name, then upper-cases its first character, so MUSIC becomes Music;
            // substring(0, 1) needs a name of at least one character.
            String temp = c.getName().toLowerCase();
            temp = temp.substring(0, 1).toUpperCase() + temp.substring(1);
            categorynames.add(temp);
        }
        view.showCategories(categorynames);
    }

    @Override
    public void upload(boolean uploadOnMedia, String title, String des, String url, Object category) {
        this.uploadOnMedia = uploadOnMedia;
        if (view == null || categoryProvider == null) {
            return;
        }
        // Trimming first means a title or description made only of spaces fails the emptiness
        // checks below.
        title = title.trim();
        des = des.trim();

        if (TextUtils.isEmpty(url)) {
            view.showErrorRes(R.string.urlVideoNotEmpty);
            return;
        }
        File video = new File(url);

        //Check exist file
        if (!video.exists()) {
            view.showErrorRes(R.string.video_not_exists);
            return;
        }

        //Check size > max size (200 MB)
        long videoSize = video.length();
        // Integer division rounds down: 210,763,775 bytes gives 200 and passes, while 210,763,776
        // bytes gives 201 and is rejected.
        if (videoSize / 1048576L > 200L) {
            view.showErrorRes(R.string.videoTooLarge);
            return;
        }

        if (TextUtils.isEmpty(title)) {
            view.showErrorRes(R.string.titleVideoNotEmpty);
            return;
        }
        if (TextUtils.isEmpty(des)) {
            view.showErrorRes(R.string.desVideoNotEmpty);
            return;
        }
        // category is the spinner's display label and must be a String; comparing lower-cased
        // names maps it back to an id, and the hint label matches no category, so cateId stays
        // empty.
        List<Category> categories = categoryProvider.getCategories();
        String cateId = "";
        for (Category c : categories) {
            if (c.getName().toLowerCase().equals(((String) category).toLowerCase())) {
                cateId = c.getId();
                break;
            }
        }

        if (cateId.isEmpty()) {
            view.showErrorRes(R.string.you_don_t_select_the_video_for_the_video);
            return;
        }

        view.showLoading();
        Video vid = new Video();
        vid.setOriginalPath(url);
        vid.setTitle(title);
        vid.setDescription(des);

        uploadVideo(vid, cateId);
    }

    private void uploadVideo(Video v, String category) {
        // Only one upload runs at a time, because a previous request is cancelled before a new one
        // replaces it.
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        // Reset so that errors from this new upload are shown again after an earlier cancel.
        canceled = false;
        uploadTask = uploader.createVideoRequest(v, category, new ProgressCallback() {


            @Override
            public void onProgress(int dltId, int progress, int percent) {
                if (null != view) {
                    view.updateProgress(percent);
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // On failure the progress is hidden, the message is shown unless the upload was
                // cancelled, and then the loading dialog is dismissed.
                onVideoError(error);
                onEmpty();
            }

            @Override
            public void onSuccess(String string) {

                if (null == uploader) return;
                try {
                    JSONObject obj = new JSONObject(string);
                    // optInt gives 0 when errorCode is absent, so such a reply counts as success;
                    // getString throws if itemvideo is missing, and that case lands in the catch
                    // below.
                    if (obj.optInt("errorCode") == 0) {

                        String originalPath = obj.optString("lavatar");
                        String videoId = obj.getString("itemvideo");

                        v.setOriginalPath(originalPath);

                        // The second stage; passing this presenter routes its result to
                        // onVideosLoaded, onVideoError or onEmpty.
                        uploader.setVideoLike(v, uploadOnMedia, category, videoId, DeviceUploadPresenterImpl.this);


                    } else {
                        onVideoError(appController.getResources().getString(R.string.e601_error_but_undefined));
                        onEmpty();
                    }
                } catch (Exception e) {
                    onVideoError(appController.getResources().getString(R.string.e601_error_but_undefined));
                    onEmpty();
                }
            }
        });
    }

    @Override
    public void onVideosLoaded(ArrayList<Video> list) {
        if (view == null) return;
        view.hideProgress();
        view.showUploadSuccess();
    }

    @Override
    public void onVideoError(String s) {
        if (view == null) return;
        view.hideProgress();
        if (!canceled) {
            view.showError(s);
        }
    }

    @Override
    public void cancelUpload() {
        if (null != uploadTask) {
            uploadTask.cancel();
            uploadTask = null;
        }
        view.hideProgress();
        canceled = true;
    }

    @Override
    public void onEmpty() {
        if (view == null) return;
        view.dismissLoading();
    }
}
