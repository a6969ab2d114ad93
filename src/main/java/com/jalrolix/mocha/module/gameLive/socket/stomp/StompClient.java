/*
 * Runs STOMP over one OkHttp websocket: onOpen sends CONNECT, and each text frame is parsed. A
 * CONNECTED frame sets connected and emits OPENED; MESSAGE frames go to the messages subject; an
 * ERROR frame emits ERROR carrying its message header. subscribeTopic sends SUBSCRIBE once per
 * destination and filters the shared messages subject by destination. The closed method is where a
 * connection ends, and it acts only for the current socket: it clears the subscriptions and
 * completes the old messages subject, so callers subscribe again after the next OPENED.
 */
package com.jalrolix.mocha.module.gameLive.socket.stomp;

import androidx.annotation.NonNull;

import app.util.Logger;

import com.jalrolix.mocha.module.gameLive.socket.stomp.dto.StompLifecycleEvent;
import com.jalrolix.mocha.module.gameLive.socket.stomp.dto.StompMessage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * STOMP 1.2 over an OkHttp websocket. The connection counts as opened once the server answers the
 * CONNECT frame. Topic streams belong to one connection: they complete when it closes, so a
 * caller subscribes again on the next OPENED event.
 */
public class StompClient {
    private static final String TAG = StompClient.class.getSimpleName();

    private final OkHttpClient okHttpClient;
    private final String url;
    /**
     * A PublishSubject replays nothing, so an observer that subscribes after OPENED misses that
     * event and should check isConnected.
     */
    private final PublishSubject<StompLifecycleEvent> lifecycle = PublishSubject.create();
    /**
     * Maps each destination to its subscription id, so a second subscribeTopic for the same
     * destination sends no second SUBSCRIBE frame on this connection.
     */
    private final Map<String, String> subscriptions = new ConcurrentHashMap<>();
    /**
     * Not final: closed swaps in a new subject, so streams from an ended connection complete and
     * later streams start fresh.
     */
    private PublishSubject<StompMessage> messages = PublishSubject.create();
    private WebSocket webSocket;
    /**
     * Volatile because the OkHttp listener thread writes it and callers read it without the lock.
     */
    private volatile boolean connected;
    /**
     * Never reset, so ids keep growing across connections: after subscriptions "0" to "2", the
     * next connection starts at "3".
     */
    private int nextSubscriptionId;

    StompClient(OkHttpClient okHttpClient, String url) {
        this.okHttpClient = okHttpClient;
        this.url = url;
    }

    public synchronized void connect() {
        // While a socket exists, connect does nothing; reconnect closes the old one first.
        if (webSocket != null) return;
        Request request = new Request.Builder().url(url).build();
        webSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket socket, @NonNull Response response) {
                Map<String, String> headers = new LinkedHashMap<>();
                // Asks for no STOMP heart-beats, which leaves the websocket ping from
                // StompClientFactory as the only keep-alive traffic.
                headers.put("accept-version", "1.1,1.2");
                headers.put("heart-beat", "0,0");
                socket.send(new StompMessage("CONNECT", headers, null).compile());
            }

            @Override
            public void onMessage(@NonNull WebSocket socket, @NonNull String text) {
                // Frames that are empty or only whitespace are dropped before parsing.
                if (text.trim().isEmpty()) return;
                StompMessage message = StompMessage.parse(text);
                switch (message.getCommand()) {
                    case "CONNECTED":
                        connected = true;
                        lifecycle.onNext(new StompLifecycleEvent(StompLifecycleEvent.Type.OPENED));
                        break;
                    case "MESSAGE":
                        messages.onNext(message);
                        break;
                    case "ERROR":
                        lifecycle.onNext(new StompLifecycleEvent(StompLifecycleEvent.Type.ERROR,
                                new Exception(message.findHeader("message"))));
                        break;
                    default:
                        Logger.d(TAG, "frame " + message.getCommand());
                }
            }

            @Override
            public void onClosed(@NonNull WebSocket socket, int code, @NonNull String reason) {
                // Returns false when disconnect has already ended this socket, so CLOSED is
                // emitted once per connection.
                if (closed(socket)) {
                    lifecycle.onNext(new StompLifecycleEvent(StompLifecycleEvent.Type.CLOSED));
                }
            }

            @Override
            public void onFailure(@NonNull WebSocket socket, @NonNull Throwable t, Response response) {
                if (closed(socket)) {
                    lifecycle.onNext(new StompLifecycleEvent(StompLifecycleEvent.Type.ERROR, new Exception(t)));
                }
            }
        });
    }

    /**
     * Ends the streams of the given socket's connection; false when that socket is already gone.
     */
    private synchronized boolean closed(WebSocket socket) {
        // A late callback from an older socket finds a different webSocket here and changes
        // nothing.
        if (socket != webSocket) return false;
        webSocket = null;
        connected = false;
        subscriptions.clear();
        // The new subject is set before the old one completes, so an observer that subscribes
        // again from onComplete gets the new subject, though no SUBSCRIBE is sent until connect
        // makes a new socket.
        PublishSubject<StompMessage> old = messages;
        messages = PublishSubject.create();
        old.onComplete();
        return true;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public void disconnect() {
        WebSocket socket;
        synchronized (this) {
            socket = webSocket;
        }
        if (socket == null) return;
        // DISCONNECT is sent only after the server answered CONNECTED.
        if (connected) {
            socket.send(new StompMessage("DISCONNECT", null, null).compile());
        }
        socket.close(1000, "");
        // State is reset here at once instead of waiting for onClosed, so a reconnect right after
        // can open a new socket; the later onClosed for this socket then returns false.
        if (closed(socket)) {
            lifecycle.onNext(new StompLifecycleEvent(StompLifecycleEvent.Type.CLOSED));
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public Observable<StompLifecycleEvent> getLifecycle() {
        return lifecycle;
    }

    /**
     * The MESSAGE frames of one destination on the current connection.
     */
    public synchronized Observable<StompMessage> subscribeTopic(String destination) {
        WebSocket socket = webSocket;
        // Without a socket no SUBSCRIBE is sent, yet a filtered stream is still returned.
        if (socket != null && !subscriptions.containsKey(destination)) {
            String id = String.valueOf(nextSubscriptionId++);
            subscriptions.put(destination, id);
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("id", id);
            headers.put("destination", destination);
            socket.send(new StompMessage("SUBSCRIBE", headers, null).compile());
        }
        // Each call returns a new filtered view of the same subject, matched on the exact
        // destination header.
        return messages.filter(message -> destination.equals(message.findHeader("destination")));
    }
}
