/*
 * Checks the app lock from setting it to being asked for. A signed-in account with a running chat
 * server is set up before each test. The test opens the lock settings through the account
 * settings, turns the lock on with a PIN, and checks the stored lock state. After waiting past the
 * auto-lock time, it checks that a newly built screen starts the lock screen, which stays open on
 * a wrong PIN and closes on the right one. `enter` types a PIN and then runs the main looper so
 * the activity can react before the next step.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.activity.LoginActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import app.chat.LockSettingsStore;

import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.server.ChatServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LockAppActivityTest {
    private ChatServer chat;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.freshStart();
        chat = AccountTestSupport.startChatServer();
        AccountTestSupport.signIn("+25779123456", "token-1");
    }

    @After
    public void tearDown() {
        chat.stop();
    }

    @Test
    public void passcodeSetInTheSettingsLocksTheAppOnReturn() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        // The `fragment` extra of -1 makes the settings screen open on its default content, from
        // which the account row is tapped.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("fragment", -1)).setup().get();
        click(setting.findViewById(R.id.rl_setting_account));
        // the App lock row, found and tapped by its label
        MediaTestEnv.click(setting.getWindow().getDecorView(), setting.getString(R.string.lock_app_title));
        Intent open = shadowOf(setting).getNextStartedActivity();
        LockAppActivity lockSetting = Robolectric.buildActivity(LockAppActivity.class, open).setup().get();

        // Turning the lock on takes the same PIN typed twice before the lock state reports it
        // enabled.
        click(lockSetting.findViewById(R.id.app_lock_setting_enable_layout));
        enter(lockSetting, "1234");
        enter(lockSetting, "1234");
        LockSettingsStore lock = app.getNotificationListener();
        assertTrue(lock.isEnabled());
        assertTrue(lock.checkPassCode("1234"));
        lockSetting.finish();

        // back after the auto-lock time: the screen that comes up asks for the passcode
        Thread.sleep(lock.getAutoLockTime() + 50);
        // A plain settings screen with no extras. Building it should start the lock screen, and
        // the test reads that intent instead of any screen it asked for.
        SettingActivity back = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent locked = shadowOf(back).getNextStartedActivity();
        assertEquals(LockAppActivity.class.getName(), locked.getComponent().getClassName());
        LockAppActivity lockScreen = Robolectric.buildActivity(LockAppActivity.class, locked).setup().get();
        // A wrong PIN must leave the lock screen open; only the stored PIN finishes it and clears
        // the active lock.
        enter(lockScreen, "9999");
        assertFalse(lockScreen.isFinishing());
        enter(lockScreen, "1234");
        assertTrue(lockScreen.isFinishing());
        assertFalse(lock.isLockActive());
    }

    /**
     * Sets the PIN field's text directly instead of typing keys, then runs the main looper for 400
     * ms so any delayed handling of the entry runs before the caller asserts.
     */
    private static void enter(LockAppActivity activity, String pin) {
        ((EditText) activity.findViewById(R.id.viewPIN)).setText(pin);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }
}
