package com.jalrolix.mocha.module.film.event;

/**
 * Sticky EventBus event: the user's watched movies changed, so a movie home showing them reloads.
 */
public class UpdateWatchedEvent {
    private final boolean updated;

    public UpdateWatchedEvent(boolean updated) {
        this.updated = updated;
    }

    public boolean isUpdated() {
        return updated;
    }
}
