package app.chat;

import com.jalrolix.mocha.app.ApplicationController;

public class ContactDataManager {
    public ContactDataManager(ApplicationController app) {
    }
}
