/*
 * Keeps a list of lifecycle listeners without duplicates. After the superclass has run onStart,
 * onStop or onDestroy, it calls the matching method on every listener.
 */
package com.jalrolix.mocha.ui.CropImageNew;

import java.util.ArrayList;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

/**
 * Activity that tells registered listeners about its lifecycle, so background jobs it started can
 * clean up (close their progress dialog) when it goes away.
 */
public class MonitoredActivity extends BaseSlidingFragmentActivity {

    private final ArrayList<LifeCycleListener> listeners = new ArrayList<>();

    public void addLifeCycleListener(LifeCycleListener listener) {
        // Adding the same listener twice keeps one entry, so it is called once per event.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Iterates over a copy, so a listener may remove itself during the callback, as the crop
        // helper's job does on destroy.
        for (LifeCycleListener l : new ArrayList<>(listeners)) l.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifeCycleListener l : new ArrayList<>(listeners)) l.onActivityStopped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifeCycleListener l : new ArrayList<>(listeners)) l.onActivityDestroyed(this);
    }

    public interface LifeCycleListener {
        void onActivityDestroyed(MonitoredActivity activity);

        void onActivityStopped(MonitoredActivity activity);

        void onActivityStarted(MonitoredActivity activity);
    }
}
