/*
 * Implements a socket over OkHttp's WebSocket, turning its listener callbacks into events and
 * messages emitted through emitEvent and emitMessage. connect builds a request from the url and
 * the stored headers and opens the socket. The open event carries the handshake response headers,
 * and both text and binary frames become strings. A close or failure clears the socket field
 * before a CLOSED event is emitted. closeSocket starts a normal close, and sendRaw writes through
 * the current socket.
 */
package com.jalrolix.mocha.module.livestream.socket.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrolix.mocha.module.livestream.network.socket.model.SocketEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketClient extends BaseSocket {

    private final String url;
    @NonNull
    private final Map<String, String> headers;
    private final OkHttpClient client;
    @Nullable
    private WebSocket socket;

    public WebSocketClient(String url, @Nullable Map<String, String> headers, OkHttpClient client) {
        this.url = url;
        // A null header map becomes an empty one so addHeaders can iterate without a null check.
        this.headers = headers == null ? new HashMap<>() : headers;
        this.client = client;
    }

    private void addHeaders(@NonNull Request.Builder builder, @NonNull Map<String, String> headers) {

        for (Map.Entry<String, String> header : headers.entrySet()) {
            // addHeader appends rather than replaces, so a name already on the builder gets a
            // second value.
            builder.addHeader(header.getKey(), header.getValue());
        }
    }

    @NonNull
    private TreeMap<String, String> extractHeaders(@NonNull Response response) {
        // A TreeMap keeps header names sorted. For a header sent more than once, Headers.get
        // returns only the last value, so earlier values are dropped.
        TreeMap<String, String> headers = new TreeMap<>();
        Headers responseHeaders = response.headers();
        for (String key : responseHeaders.names()) {
            headers.put(key, responseHeaders.get(key));
        }
        return headers;
    }

    @Override
    protected void connect() {
        Request.Builder requestBuilder = new Request.Builder().url(url);
        addHeaders(requestBuilder, headers);
        socket = client.newWebSocket(requestBuilder.build(), new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                socket = null;
                emitEvent(new SocketEvent(SocketEvent.EventType.CLOSED));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close frame with the same code and reason so the close
                // handshake completes and onClosed follows.
                webSocket.close(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // A failure emits ERROR with the cause wrapped in an Exception and then CLOSED, so
                // subscribers see the connection end either way.
                emitEvent(new SocketEvent(SocketEvent.EventType.ERROR, new Exception(t)));
                socket = null;
                emitEvent(new SocketEvent(SocketEvent.EventType.CLOSED));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                emitMessage(text);
            }

            @Override
            public void onOpen(WebSocket webSocket, @NonNull Response response) {
                SocketEvent event = new SocketEvent(SocketEvent.EventType.OPENED);
                event.setHeaders(extractHeaders(response));
                emitEvent(event);
            }

            @Override
            public void onMessage(WebSocket webSocket, @NonNull ByteString bytes) {
                // Binary frames are decoded as UTF-8 and delivered on the same message stream as
                // text.
                emitMessage(bytes.utf8());
            }
        });

    }

    @Override
    @Nullable
    protected Object getSocket() {
        return socket;
    }

    @Override
    public void closeSocket() {
        // Copied to a local so that a callback clearing the field between the check and the call
        // cannot cause a null dereference.
        WebSocket socket = this.socket;
        if (null != socket) {
            // 1000 is the WebSocket normal closure code; the field is cleared later in onClosed or
            // onFailure.
            socket.close(1000, "");
        }
    }

    @Override
    protected void sendRaw(String data) {
        socket
                .send(data);
    }

}
