package com.jalrolix.mocha.module.videobox.listener;

// SKELETON
public interface VideoBoxListener {
}
