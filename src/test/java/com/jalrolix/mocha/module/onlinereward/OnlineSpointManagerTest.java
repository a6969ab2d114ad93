/*
 * Tests the daily online reward, driven through SplashActivity with a ChatTestSession server that
 * pays 25 points and a config threshold "spoint.online.time" of "1000". Progress is read back from
 * the JSON stored under PREF_DATA_ONLINE_SPOINT, and the reward is seen as the toast text. setUp
 * clears static fields by reflection so that each test behaves like a fresh process, and only then
 * builds AppStateManager. Simulated time passes by idling the Robolectric main looper.
 */
package com.jalrolix.mocha.module.onlinereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import app.chat.AppStateManager;
import app.chat.ChatTestSession;

import com.jalrolix.mocha.activity.SplashActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.TimeUtils;
import com.lumitel.superapp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OnlineSpointManagerTest {
    private final ApplicationController app = ApplicationController.getInstance();
    private ChatTestSession session;

    @Before
    public void setUp() throws Exception {
        // the process-wide lifecycle hook and reward counter, as a fresh process has them
        reset(AppStateManager.class, "callbacksRegistered", false);
        // Zeroed along with the flag above and the manager instance, so the previous test's counts
        // and singleton do not carry over.
        reset(AppStateManager.class, "startedCount", 0);
        reset(OnlineSpointManager.class, "instance", null);
        // Built after the static reset, so it starts from the cleared values.
        new AppStateManager(app);
        session = new ChatTestSession(app);
        session.server.setOnlineRewardPoints(25);
        // With this threshold, two idle seconds earn the reward in the first test, while 600 ms in
        // the second test do not.
        app.getSettingBusiness().updateConfigs(new JSONObject().put("spoint.online.time", "1000"));
    }

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    public void stayingOnlineEarnsTheDailyRewardOnce() {
        session.login("+84900000001");
        ActivityController<SplashActivity> open = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        String bonus = app.getString(R.string.online_spoint_bonus, 25);
        ChatTestSession.waitFor("reward", () -> bonus.equals(toast()));
        assertTrue(stored().isSentToday());

        // Clearing the toast record lets the check below see only what the second start shows.
        ShadowToast.reset();
        // Pausing and stopping the first activity sends the app to the background before a new
        // start.
        open.pause().stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Nothing is shown, because the reward is already marked as sent today.
        assertNull(toast());
    }

    @Test
    public void leavingBeforeTheTimeStartsTheCountAgain() {
        session.login("+84900000001");
        ActivityController<SplashActivity> open = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        open.pause().stop();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        // Leaving after 600 ms, short of the threshold, resets the stored time to 0 rather than
        // keeping it.
        assertEquals(0, stored().getTimeOnline());
        assertFalse(stored().isSentToday());
        assertNull(toast());
    }

    @Test
    public void aClaimMadeOfflineIsSentAtTheNextStart() throws Exception {
        // signIn rather than login leaves the chat session offline, so the full time is stored, at
        // 1000 below, but no claim reaches the server.
        session.signIn("+84900000001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1000, stored().getTimeOnline());

        // the process ends while offline; the next start reads the stored claim
        reset(AppStateManager.class, "startedCount", 0);
        // Clearing the singleton while keeping shared preferences makes the next start read the
        // stored claim from disk.
        reset(OnlineSpointManager.class, "instance", null);
        session.login("+84900000001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        String bonus = app.getString(R.string.online_spoint_bonus, 25);
        ChatTestSession.waitFor("reward", () -> bonus.equals(toast()));
        assertTrue(TimeUtils.isToday(stored().getLastTimeSendToServer()));
    }

    /**
     * Passing null as the receiver means only static fields can be reset.
     */
    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The text of the reward toast on screen, null when none was shown. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the R.id.text view inside the toast's own layout.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    private OnlineTimeInfo stored() {
        OnlineTimeInfo info = new OnlineTimeInfo();
        // "{}" is the fallback when nothing has been stored yet, so stored() still returns an
        // object.
        info.fromString(app.getSharedPreferences2().getString("PREF_DATA_ONLINE_SPOINT", "{}"));
        return info;
    }
}
