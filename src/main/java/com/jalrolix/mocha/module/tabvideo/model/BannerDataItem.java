package com.jalrolix.mocha.module.tabvideo.model;

// SKELETON
public class BannerDataItem {
}
