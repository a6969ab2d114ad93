/*
 * Carries three independent boolean flags about the home tab (reselected, feature update, notify
 * update) as a plain event object; each flag starts false and changes only through its setter.
 */
package com.jalrolix.mocha.module.saving.event;

public class TabHomeEvent {
    private boolean updateFeature;
    private boolean updateNotify;
    private boolean reselected;

    public boolean isReselected() {
        return reselected;
    }

    public boolean isUpdateFeature() {
        return updateFeature;
    }

    public boolean isUpdateNotify() {
        return updateNotify;
    }

    /**
     * Each setter returns this so flags can be chained, as in new
     * TabHomeEvent().setReselected(true).setUpdateNotify(true), which leaves updateFeature false.
     */
    public TabHomeEvent setReselected(boolean reselected) {
        this.reselected = reselected;
        return this;
    }

    public TabHomeEvent setUpdateFeature(boolean updateFeature) {
        this.updateFeature = updateFeature;
        return this;
    }

    public TabHomeEvent setUpdateNotify(boolean updateNotify) {
        this.updateNotify = updateNotify;
        return this;
    }

    @Override
    public String toString() {
        return "TabHomeEvent{" + "reselected=" + reselected + ", updateFeature=" + updateFeature + ", updateNotify=" + updateNotify + '}';
    }
}
