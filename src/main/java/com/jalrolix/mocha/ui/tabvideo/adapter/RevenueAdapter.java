package com.jalrolix.mocha.ui.tabvideo.adapter;

// SKELETON
public class RevenueAdapter {
}
