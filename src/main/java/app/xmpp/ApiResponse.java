package app.xmpp;

import com.jalrolix.mocha.app.ApplicationController;

public class ApiResponse {
}
