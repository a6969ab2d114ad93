package com.jalrolix.mocha.module.selfcare.event;

/**
 * Asks the self-care home to reload the part with the given index (4: balances after a top-up);
 * delivered to the IndexEvent subscribers.
 */
public class RefreshEvent extends IndexEvent {

    public RefreshEvent(int index) {
        super(index);
    }
}
