package com.jalrolix.mocha.module.videohome.adapter;

// SKELETON
public class VideoSectionAdapter {
}
