package com.jalrolix.mocha.ui.tabvideo.playVideo.dialog;

// SKELETON
public class VideoFullScreenPlayerDialog {
}
