/*
 * Keeps a static map from a fixed set of string ids to callback objects, and passes argument
 * arrays on to them. Callers register an ObserverObj under an id declared in ObserverId; notifyOne
 * then reaches that single entry, notifyAll reaches every entry, and unregister drops it. The map
 * is created only on the first register call, so any lookup, notify or unregister made before then
 * returns null or does nothing.
 */
package com.prisator.observer;

import java.util.HashMap;
import java.util.Map;

public final class ObserverManager {
    private static HashMap<String, ObserverObj> mObs;

    private ObserverManager() {
    }

    /**
     * Accepts only the six ObserverId constants. A null id throws NullPointerException, because
     * Java's string switch calls hashCode on it.
     */
    public static boolean existed(String obsId) {
        switch (obsId) {
            case ObserverId.ACTIVITY_MAIN:
            case ObserverId.ACTIVITY_HOME:
            case ObserverId.ACTIVITY_MORE:
            case ObserverId.ACTIVITY_SERVICES:
            case ObserverId.ACTIVITY_APPS:
            case ObserverId.ACTIVITY_UTILITIES:
                return true;
            default:
                return false;
        }
    }

    public static Object getObj(String obsId) {
        if (mObs != null && mObs.containsKey(obsId)) {
            return mObs.get(obsId);
        } else {
            return null;
        }
    }

    public static void notifyAll(Object... args) {
        if (mObs == null) {
            return;
        }
        // HashMap iteration order is unspecified, so observers are not notified in registration
        // order.
        for (Map.Entry<String, ObserverObj> entry : mObs.entrySet()) {
            entry.getValue().notification(args);
        }
    }

    public static void notifyOne(String obsId, Object... args) {
        if (mObs != null && mObs.containsKey(obsId)) {
            mObs.get(obsId).notification(args);
        }
    }

    public static void register(ObserverObj obj, String id) {
        if (mObs == null) {
            mObs = new HashMap<>();
        }
        // The check runs after the map has been created, so a rejected id still leaves an empty
        // map behind.
        if (!existed(id))
            throw new IllegalArgumentException("The id " + id + " must be declared in ObserverId class");

        // Registering an id again replaces its previous observer, which keeps at most one observer
        // per id.
        if (mObs.containsKey(id)) {
            mObs.remove(id);
        }
        mObs.put(id, obj);
    }

    public static void register(ObserverObj obj, String id, boolean isSingle) {
        if (isSingle) {
            unregister(id);
        }
        register(obj, id);
    }

    public static void unregister(String id) {
        if (mObs != null && mObs.containsKey(id)) {
            mObs.remove(id);
        }
    }

    public interface ObserverObj {
        abstract void notification(Object... args);
    }

    public final class ObserverId {
        public static final String ACTIVITY_MAIN = "ACTIVITY_MAIN";
        public static final String ACTIVITY_HOME = "ACTIVITY_HOME";
        public static final String ACTIVITY_SERVICES = "ACTIVITY_SERVICES";
        public static final String ACTIVITY_APPS = "ACTIVITY_APPS";
        public static final String ACTIVITY_MORE = "ACTIVITY_MORE";
        public static final String ACTIVITY_UTILITIES = "ACTIVITY_UTILITIES";

        private ObserverId() {
        }
    }
}
