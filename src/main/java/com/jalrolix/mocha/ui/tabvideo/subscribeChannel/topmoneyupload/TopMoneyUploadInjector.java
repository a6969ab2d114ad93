package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload;

// SKELETON
public class TopMoneyUploadInjector {
}
