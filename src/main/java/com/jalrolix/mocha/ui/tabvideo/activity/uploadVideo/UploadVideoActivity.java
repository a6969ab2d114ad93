package com.jalrolix.mocha.ui.tabvideo.activity.uploadVideo;

// SKELETON
public class UploadVideoActivity {
}
