package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes;

// SKELETON
public class UploadVideoYoutubeInjector {
}
