package com.jalrolix.mocha.database.model.avno;

import java.io.Serializable;

/**
 * A confirmation step: its button text, message and the URL the button opens.
 */
public class ConfirmInfo implements Serializable {
    private String buttonText;
    private String message;
    private String url;

    public ConfirmInfo(String buttonText, String message, String url) {
        this.buttonText = buttonText;
        this.message = message;
        this.url = url;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
