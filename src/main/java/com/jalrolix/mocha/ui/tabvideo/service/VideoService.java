package com.jalrolix.mocha.ui.tabvideo.service;

// SKELETON
public class VideoService {
}
