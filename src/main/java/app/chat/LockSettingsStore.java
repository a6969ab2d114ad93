package app.chat;

import com.jalrolix.mocha.app.ApplicationController;

public class LockSettingsStore {
    public LockSettingsStore(ApplicationController app) {
    }
}
