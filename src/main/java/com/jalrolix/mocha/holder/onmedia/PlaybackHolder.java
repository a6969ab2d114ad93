package com.jalrolix.mocha.holder.onmedia;

public class PlaybackHolder {
}
