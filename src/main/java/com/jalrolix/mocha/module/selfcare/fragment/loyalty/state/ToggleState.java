/*
 * Holds a single enabled flag that is fixed at construction and has no setter.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.state;

public class ToggleState {

    private boolean enabled;

    public ToggleState(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
