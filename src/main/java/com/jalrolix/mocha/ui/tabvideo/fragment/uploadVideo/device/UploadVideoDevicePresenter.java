/*
 * Actions the upload screen asks of its presenter: start, upload with form values, and cancel.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device;

public interface UploadVideoDevicePresenter {

    void start();

    void upload(boolean isUploadOnMedia, String title, String desc, String path, Object category);

    void cancelUpload();
}
