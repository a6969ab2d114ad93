/*
 * Keeps one process-wide STOMP connection to the live game socket and turns its traffic into
 * EventBus events. connect creates the client and subscribes to its lifecycle. When the connection
 * opens, handleStompEvent subscribes to the game topic, and each incoming message is parsed into a
 * LiveMessageModel and posted as a sticky event. Lifecycle changes are posted as sticky
 * SocketStateEvent codes so screens can read the current state even if they register late.
 */
package com.jalrolix.mocha.module.gameLive.socket;

import android.annotation.SuppressLint;

import app.util.Logger;
import core.AppConfig;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.module.gameLive.GameLiveActivity;
import com.jalrolix.mocha.module.gameLive.model.LiveMessageModel;
import com.jalrolix.mocha.module.gameLive.socket.stomp.StompClient;
import com.jalrolix.mocha.module.gameLive.socket.stomp.StompClientFactory;
import com.jalrolix.mocha.module.gameLive.socket.stomp.dto.StompLifecycleEvent;
import com.jalrolix.mocha.module.gameLive.socket.stomp.dto.StompMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {
    /**
     * Null until connect is called, and replaced by each later call to connect.
     */
    StompClient socket;

    private SocketManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily and thread-safely under JVM class initialization.
     */
    private static class SingletonHolder {
        private static final SocketManager instance = new SocketManager();
    }

    public static SocketManager getInstance() {
        return SingletonHolder.instance;
    }

    private void handleMessage(StompMessage message) throws Exception {
        Logger.info("SocketManager", "Received message: " + message.getPayload());
        parseMessage(message);
    }

    private void handleStompEvent(StompLifecycleEvent event) throws Exception {
        switch (event.getType()) {
            case OPENED: {
                Logger.debug("SocketManager", "Stomp connection opened");
                // The topic subscription is made here, not in connect, so it is set up each time
                // the connection reports OPENED.
                socket.subscribeTopic("/topic/gameTH")
                        .subscribe(stompMessage -> {
                            handleMessage(stompMessage);
                        });
                AppConfig.getInstance().log("Game Live: Stomp connection opened");
                ReportHelper.reportError(ApplicationController.getInstance(), "GAME_LIVE_MESSAGE", "Game Live: Stomp connection opened");
                // State codes posted by this class: 1 opened, 3 closed, 4 error.
                EventBus.getDefault().postSticky(new SocketStateEvent(1));
                break;
            }
            case CLOSED: {
                Logger.debug("SocketManager", "Stomp connection closed");
                AppConfig.getInstance().log("Game Live: Stomp connection closed");
                ReportHelper.reportError(ApplicationController.getInstance(), "GAME_LIVE_MESSAGE", "Game Live: Stomp connection closed");
                EventBus.getDefault().postSticky(new SocketStateEvent(3));
                break;
            }
            case ERROR: {
                Logger.error("SocketManager", "Stomp connection error", event.getException());
                // Asks the client to reconnect before the error state is posted.
                socket.reconnect();
                AppConfig.getInstance().log("Game Live: Stomp connection error");
                ReportHelper.reportError(ApplicationController.getInstance(), "GAME_LIVE_MESSAGE", "Game Live: Stomp connection error");
                EventBus.getDefault().postSticky(new SocketStateEvent(4));
                break;
            }
        }
    }

    /**
     * The payload must be a JSON object, or the first parse throws JSONException, which is logged
     * and dropped here. It is then re-serialized and mapped by Gson into a LiveMessageModel.
     */
    private void parseMessage(StompMessage message) {
        try {
            JSONObject jsonObject = new JSONObject(message.getPayload());
            LiveMessageModel entity = new Gson()
                    .fromJson(jsonObject.toString(), LiveMessageModel.class);
            // Sticky posting keeps the latest message available to subscribers that register after
            // it arrives.
            EventBus.getDefault().postSticky(entity);
            // messages of type 6 are not reported
            if (entity.getType() != 6) {
                AppConfig.getInstance().log("Game Live Message: " + message.getPayload());
                ReportHelper.reportError(ApplicationController.getInstance(), "GAME_LIVE_MESSAGE", "Game Live Message: " + message.getPayload());
            }
        } catch (JSONException e) {
            Logger.error("SocketManager", "JSONException", e);
        }
    }

    @SuppressLint("CheckResult")
    public void connect(GameLiveActivity activity, String url) {
        Logger.verbose("SocketManager", "connectWebSocket url: " + url);
        socket = StompClientFactory.createClient(StompClientFactory.ConnectionType.OKHTTP, url);
        socket.connect();
        socket.getLifecycle()
                .subscribe(event -> {
                    handleStompEvent(event);
                });
    }

    /**
     * Does nothing if connect was never called.
     */
    public void disconnect() {
        if (socket != null) {
            socket.disconnect();
        }
    }

    /**
     * False before connect; after that, it reports the client's own connection state.
     */
    public boolean isConnected() {
        if (socket != null) {
            return socket.isConnected();
        }
        return false;
    }

}
