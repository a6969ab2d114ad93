package com.jalrolix.mocha.module.keeng.event;

/**
 * Posted when the server has taken a comment written on a feed item.
 */
public class CommentEvent {
}
