/*
 * Gives LoginSession's behaviour under this name and adds nothing of its own.
 */
package app.chat;

import com.jalrolix.mocha.app.ApplicationController;

public class SessionManager extends LoginSession {
    public SessionManager(ApplicationController app) {
        super(app);
    }
}
