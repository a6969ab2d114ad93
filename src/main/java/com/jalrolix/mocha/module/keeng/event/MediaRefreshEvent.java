package com.jalrolix.mocha.module.keeng.event;

/**
 * Asks the player screen to load the playing song's details again.
 */
public class MediaRefreshEvent {
}
