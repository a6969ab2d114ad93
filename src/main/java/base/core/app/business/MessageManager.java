package base.core.app.business;

import com.jalrolix.mocha.app.ApplicationController;

public class MessageManager {
    public MessageManager(ApplicationController app) {
    }
}
