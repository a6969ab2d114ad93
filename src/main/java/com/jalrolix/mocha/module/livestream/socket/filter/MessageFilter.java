/*
 * Decides whether a socket message belongs to a given channel name.
 */
package com.jalrolix.mocha.module.livestream.socket.filter;

import com.jalrolix.mocha.module.livestream.network.socket.model.SocketMessage;

public interface MessageFilter {

    boolean matches(String channel, SocketMessage event);

}
