/*
 * Turns the game id, play count and view count read from a presence packet into a GameEvent and
 * posts it on the default EventBus, so subscribers registered for GameEvent receive it. One shared
 * helper is handed out by getInstance, and the controller passed in is not stored.
 */
package com.jalrolix.mocha.helper;

import com.jalrolix.mocha.app.ApplicationController;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.Presence;

public class GameEventHelper {
    private static GameEventHelper instance;

    public GameEventHelper(ApplicationController controller) {
    }

    /**
     * The first call creates the shared instance and later calls return it, ignoring their
     * argument; synchronized keeps two threads from each creating one.
     */
    public static synchronized GameEventHelper getInstance(ApplicationController controller) {
        if (instance == null) {
            instance = new GameEventHelper(controller);
        }
        return instance;
    }

    public void postGameEvent(Presence packet) {
        String idGame = packet.getGameId();
        long playNumb = packet.getPlayCount();
        long viewNumb = packet.getViewCount();
        GameEvent gameEvent = new GameEvent(idGame, playNumb, viewNumb);
        // Posting to the default bus reaches every subscriber registered there for GameEvent.
        EventBus.getDefault().post(gameEvent);
    }

    public static class GameEvent {
        String gameId;
        long playNumber;
        long viewNumber;

        public GameEvent(String gameId, long playNumber, long viewNumber) {
            this.gameId = gameId;
            this.playNumber = playNumber;
            this.viewNumber = viewNumber;
        }

        public String getGameId() {
            return gameId;
        }

        public long getPlayNumber() {
            return playNumber;
        }

        public long getViewNumber() {
            return viewNumber;
        }

        @Override
        public String toString() {
            // The log text uses its own labels rather than the field names, for example
            // IQGameEvent{idGame='g1', playNumb=3, viewNumb=10}.
            return "IQGameEvent{" +
                    "idGame='" + gameId + '\'' +
                    ", playNumb=" + playNumber +
                    ", viewNumb=" + viewNumber +
                    '}';
        }
    }
}
