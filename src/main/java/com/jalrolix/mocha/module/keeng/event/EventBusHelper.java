/*
 * Gives static access to the process-wide default greenrobot EventBus, so callers need not
 * reference EventBus directly.
 */
package com.jalrolix.mocha.module.keeng.event;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public static void post(Object event) {
        if (event != null) getEventBus().removeStickyEvent(event);
    }
}
