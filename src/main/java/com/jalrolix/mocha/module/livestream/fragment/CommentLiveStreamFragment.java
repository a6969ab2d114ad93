package com.jalrolix.mocha.module.livestream.fragment;

// SKELETON
public class CommentLiveStreamFragment {
}
