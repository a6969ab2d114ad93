package app.listener;

import java.util.HashSet;

import app.swipe.Mode;

/**
 * Its only check is on the constructor argument.
 */
public class SwipeAdapter {

    public SwipeAdapter(SwipeAdapterInterface mAdapterInterface) {
        // The open-position and open-layout sets and the default mode are created but not kept
        new HashSet<>();
        new HashSet<>();
        Mode mode = Mode.Single;
        // A null interface is rejected with IllegalArgumentException, so no instance exists
        // without one.
        if (mAdapterInterface == null) {
            throw new IllegalArgumentException("SwipeAdapterInterface can not be null");
        }
    }
}
