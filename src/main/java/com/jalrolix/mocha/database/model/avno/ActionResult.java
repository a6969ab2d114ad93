package com.jalrolix.mocha.database.model.avno;

/**
 * Result of an AVNO request: the server code, its message and the OTP session id, if any.
 */
public class ActionResult {
    private int code;
    private String message;
    private String sessionId;

    public ActionResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ActionResult(int code, String message, String sessionId) {
        this(code, message);
        this.sessionId = sessionId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getProfileId() {
        return sessionId;
    }

    public String getUrl() {
        return sessionId;
    }
}
