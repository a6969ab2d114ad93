/*
 * Matches a message to a channel when its destination header equals the channel name exactly; a
 * message without that header never matches.
 */
package com.jalrolix.mocha.module.livestream.socket.filter;

import com.jalrolix.mocha.module.livestream.network.socket.model.SocketMessage;

public class DestinationFilter implements MessageFilter {

    @Override
    public boolean matches(String channel, SocketMessage event) {
        String destination = event.getHeader("destination");
        if (null == destination) return false;
        return channel.equals(destination);
    }
}
