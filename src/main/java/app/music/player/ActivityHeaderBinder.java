/*
 * Holds the sliding activity and a view for header binding. The constructor reads the app's shared
 * preferences in private mode (0) but keeps nothing from that call.
 */
package app.music.player;

import android.view.View;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

public class ActivityHeaderBinder {
    private BaseSlidingFragmentActivity activity;
    private View view;

    public ActivityHeaderBinder(BaseSlidingFragmentActivity activity, View view) {
        this.activity = activity;
        this.view = view;
        activity.getSharedPreferences("com.jalrolix.reeng.app", 0);
    }

    public void initialize() {
    }
}
