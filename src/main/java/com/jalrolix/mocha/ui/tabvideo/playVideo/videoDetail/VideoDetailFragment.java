package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail;

// SKELETON
public class VideoDetailFragment {
}
