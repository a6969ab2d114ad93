package com.jalrolix.mocha.database.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Messages handed between screens as one serializable extra ("array_message").
 */
public class MessageList implements Serializable {
    private ArrayList<ChatMessage2> messages = new ArrayList<>();

    public ArrayList<ChatMessage2> getMessages() {
        return messages;
    }

    public void add(ChatMessage2 message) {
        messages.add(message);
    }
}
