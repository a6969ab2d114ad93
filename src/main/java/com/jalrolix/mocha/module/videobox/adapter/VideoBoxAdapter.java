package com.jalrolix.mocha.module.videobox.adapter;

// SKELETON
public class VideoBoxAdapter {
}
