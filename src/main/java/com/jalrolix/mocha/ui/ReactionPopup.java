package com.jalrolix.mocha.ui;

import com.jalrolix.mocha.database.model.ChatMessage2;

import app.media.model.message.MessageConstants;

/**
 * Reaction choices of a chat message; the picking UI is in MenuPopup and ReactionListDialog.
 */
public final class ReactionPopup {

    private ReactionPopup() {
    }

    public interface ReactionListener {
        void onReactionSelected(ChatMessage2 message, MessageConstants.Reaction reaction);
    }
}
