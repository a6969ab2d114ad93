package com.jalrolix.mocha.ui.tabvideo.listener;

/**
 * A page of a tab bar learns that its tab was tapped again while already selected (usually to
 * scroll back to the top). currentPosition is the index of the reselected tab.
 */
public interface OnTabReselectedListener {
    void onTabReselected(int currentPosition);
}
