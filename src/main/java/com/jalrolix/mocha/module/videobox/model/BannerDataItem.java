package com.jalrolix.mocha.module.videobox.model;

// SKELETON
public class BannerDataItem {
}
