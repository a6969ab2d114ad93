package com.jalrolix.mocha.module.videolist.model;

// SKELETON
public class VideoCategory {
}
