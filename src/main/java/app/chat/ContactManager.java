package app.chat;

import com.jalrolix.mocha.app.ApplicationController;

public class ContactManager {
    public ContactManager(ApplicationController app) {
    }
}
