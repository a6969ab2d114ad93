package com.jalrolix.mocha.module.videolist.adapter;

// SKELETON
public class VideoListAdapter {
}
