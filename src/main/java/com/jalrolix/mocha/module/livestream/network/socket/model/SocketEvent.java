package com.jalrolix.mocha.module.livestream.network.socket.model;

// SKELETON
public class SocketEvent {
}
