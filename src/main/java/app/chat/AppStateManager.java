package app.chat;

import com.jalrolix.mocha.app.ApplicationController;

public class AppStateManager {
    public AppStateManager(ApplicationController app) {
    }
}
