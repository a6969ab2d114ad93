package com.jalrolix.mocha.ui.tabvideo.activity.videoLibrary;

// SKELETON
public class TabVideoLibraryActivity {
}
