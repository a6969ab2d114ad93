package com.jalrolix.mocha.module.videohome.model;

// SKELETON
public class VideoCategory {
}
