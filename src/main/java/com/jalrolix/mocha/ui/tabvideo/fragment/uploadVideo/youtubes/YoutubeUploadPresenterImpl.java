/*
 * Builds the category list for the link screen and checks a submitted link before asking the video
 * API to add it under the chosen category. The checks run in order (empty link, link format, then
 * category match) and stop at the first failure with a matching view message. The API reports back
 * through this class's VideoCallback methods, which hide the progress and then show success or the
 * error.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes;

import android.text.TextUtils;

import app.api.util.TabVideoView;
import app.di.component.VideoPresenterView;
import app.news.callback.VideoCallback;
import app.video.api.VideoApi;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.model.tab_video.Category;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;
import java.util.List;

public class YoutubeUploadPresenterImpl implements UploadYoutubePresenter, VideoCallback {
    private ApplicationController appController;
    private YoutubeUploadView view;
    private TabVideoView categoryProvider;
    private VideoApi uploader;

    public YoutubeUploadPresenterImpl(ApplicationController activity, VideoPresenterView view) {
        this.appController = activity;
        this.view = (YoutubeUploadView) view;
        categoryProvider = activity.getAppComponent().getTabVideoView();
        uploader = activity.getAppComponent().getVideoApi();
    }

    @Override
    public void loadCategories() {
        List<Category> categories = categoryProvider.getCategories();
        List<String> categorynames = new ArrayList<>();
        // Same labelling as on the device screen: a hint at index 0, then names such as MUSIC
        // shown as Music.
        categorynames.add(appController.getString(R.string.selectCategory));
        for (Category c : categories) {
            String temp = c.getName().toLowerCase();
            temp = temp.substring(0, 1).toUpperCase() + temp.substring(1);
            categorynames.add(temp);
        }
        view.showCategories(categorynames);
    }

    @Override
    public void submitLink(String link, boolean uploadOnMedia, Object category) {
        link = link.trim();
        if (TextUtils.isEmpty(link)) {
            view.showErrorRes(R.string.urlVideoNotEmpty);
        } else if (!ParseUtils.getInstance().isValidVideoUrl(link.trim())) {
            view.showErrorRes(R.string.video_warning_url);
        } else {
            List<Category> categories = categoryProvider.getCategories();
            String cateId = "";
            for (Category c : categories) {
                // The selected label must be a String; it is lower-cased and matched against
                // lower-cased category names, and the hint matches none, leaving cateId empty.
                if (c.getName().toLowerCase().equals(((String) category).toLowerCase())) {
                    cateId = c.getId();
                    break;
                }
            }

            if (cateId.isEmpty()) {
                // An unmatched category reveals the inline notice on the screen instead of an
                // error message.
                view.showCategoryEmpty();
            } else {
                view.showLoading();
                // Passing this as the callback sends the result to onVideosLoaded or onVideoError.
                uploader.followChannel(link, cateId, uploadOnMedia, this);

            }
        }
    }

    @Override
    public void onVideosLoaded(ArrayList<Video> list) {
        if (view == null) return;
        view.hideProgress();
        view.onUploadSuccess();


    }

    @Override
    public void onVideoError(String s) {
        view.hideProgress();
        view.showError(s);

    }

    @Override
    public void onEmpty() {
    }
}
