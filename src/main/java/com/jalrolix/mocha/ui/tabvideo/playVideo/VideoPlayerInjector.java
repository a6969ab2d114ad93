package com.jalrolix.mocha.ui.tabvideo.playVideo;

// SKELETON
public class VideoPlayerInjector {
}
