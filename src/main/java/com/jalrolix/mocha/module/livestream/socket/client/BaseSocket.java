package com.jalrolix.mocha.module.livestream.socket.client;

// SKELETON
public abstract class BaseSocket {
}
