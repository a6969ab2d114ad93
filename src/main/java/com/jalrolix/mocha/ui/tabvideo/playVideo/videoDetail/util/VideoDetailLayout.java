package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.util;

// SKELETON
public class VideoDetailLayout {
}
