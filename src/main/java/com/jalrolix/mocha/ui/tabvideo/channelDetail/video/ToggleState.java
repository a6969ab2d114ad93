/*
 * Holds one enabled flag, fixed at construction because there is no setter.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.video;

public class ToggleState {
    private boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
