/*
 * Static helpers that assign a presenter and a video API instance directly into the fragment's
 * package-visible injected fields.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device;

import app.video.api.VideoApi;

public final class UploadVideoDeviceInjector {
  public static void injectPresenter(UploadVideoDeviceFragment instance,
      UploadVideoDevicePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectInteractor(UploadVideoDeviceFragment instance, VideoApi interactor) {
    instance.interactor = interactor;
  }
}
