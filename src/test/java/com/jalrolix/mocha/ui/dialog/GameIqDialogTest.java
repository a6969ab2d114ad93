/*
 * Drives the game dialog on Robolectric's paused main looper. It shows the dialog with a listener
 * that counts dismissals and lets five seconds of virtual time run the countdown to zero. It then
 * taps the keep-playing button and runs two more seconds to check that the listener fired exactly
 * once.
 */
package com.jalrolix.mocha.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.lumitel.superapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GameIqDialogTest {
    /**
     * An empty subclass, so Robolectric can build a real instance of the base activity to host the
     * dialog.
     */
    public static class Host extends BaseSlidingFragmentActivity {
    }

    @Test
    public void aTapAsTheCountdownEndsClosesTheDialogOnce() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AtomicInteger closed = new AtomicInteger();
        GameIqDialog dialog = new GameIqDialog(host, true, true).setMessage("The answer was 4")
                .setOnDismissListener(new DismissListener() {
                    @Override
                    public void onDismiss() {
                        closed.incrementAndGet();
                    }
                });
        dialog.show();
        // Only advancing the looper's clock moves the countdown; without it no tick would run
        // before the label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TextView playOn = dialog.findViewById(R.id.tvwPlayContinue);
        assertEquals("Keep playing (0)", playOn.getText().toString());
        playOn.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, closed.get());
    }
}
