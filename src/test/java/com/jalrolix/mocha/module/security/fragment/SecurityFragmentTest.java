/*
 * Drives the security screens inside a ModuleActivity opened with TYPE 18, serving config and
 * blacklist answers from a MediaTestEnv. setUp clears SecurityApi's singleton before each test,
 * and each test then builds its own environment and logs in. Because Robolectric only records the
 * activities a screen starts, each test rebuilds the recorded intent into a SecurityActivity to
 * check the detail and spam screens. The tests cover the device scan, opening a found weakness,
 * and unblocking a number.
 */
package com.jalrolix.mocha.module.security.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.keeng.utils.KeengPreferences;
import com.jalrolix.mocha.module.security.activity.SecurityActivity;
import com.jalrolix.mocha.module.security.api.SecurityApi;
import com.jalrolix.mocha.module.security.model.VulnerabilityModel;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SecurityFragmentTest {
    /**
     * Created inside each test rather than in setUp, because each test needs its own answers;
     * tearDown closes it.
     */
    private MediaTestEnv env;

    @Before
    public void setUp() {
        // the client of the app that runs this test, as a fresh process has it
        ReflectionHelpers.setStaticField(SecurityApi.class, "instance", null);
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void securityTabScansTheDeviceAndOpensAWeakness() throws Exception {
        // The config sets a firewall mode and a one-number spam blacklist.
        env = new MediaTestEnv(Collections.singletonMap("mobilesecurity/getconfig", "{\"code\":200,\"data\":"
                + "{\"sms_firewall_mode\":\"1\",\"sms_spam_blacklist\":[\"0988\"]}}"));
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setFileDomainV1("http://" + env.host());
        // Turning on ADB is what makes the scan report USB debugging and mark the device as
        // unsafe.
        Settings.Global.putInt(env.app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        ModuleActivity home = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 18)).setup().get();

        String usb = env.app.getString(R.string.vulnerability_usb_debugging);
        // The scan finishes asynchronously, so the test polls the list for the USB debugging
        // entry.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(home.findViewById(R.id.recycler_view)).contains(usb));
        assertTrue(MediaTestEnv.texts(home.getWindow().getDecorView()).contains(env.app.getString(R.string.device_unsafe)));
        // The "+" of the logged-in number is sent URL-encoded as "%2B".
        assertTrue(env.request("mobilesecurity/getconfig").getPath().contains("msisdn=%2B84900000001"));
        // The config's blacklist is written into the spam blacklist preference some time after the
        // screen opens.
        MediaTestEnv.waitFor(() -> KeengPreferences.createDefault(env.app).getStringList("PREF_SECURITY_SPAM_BLACK_LIST").contains("0988"));

        MediaTestEnv.click(home.findViewById(R.id.recycler_view), usb);
        // The tap only records the intent; it carries TYPE 233 and is built into a
        // SecurityActivity by hand.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(233, open.getIntExtra("TYPE", 0));
        SecurityActivity detail = Robolectric.buildActivity(SecurityActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_vulnerability).getVisibility());
        assertTrue(MediaTestEnv.texts(detail.getWindow().getDecorView()).contains(
                env.app.getString(R.string.vulnerability_usb_debugging_hint)));
    }

    @Test
    public void aBlockedNumberIsUnblockedByTheDeleteOnItsRow() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // This config has only the blacklist, and the separate spblacklist answer accepts the
        // change.
        answers.put("mobilesecurity/getconfig", "{\"code\":200,\"data\":{\"sms_spam_blacklist\":[\"0988\"]}}");
        answers.put("spblacklist", "{\"code\":200}");
        env = new MediaTestEnv(answers);
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setFileDomainV1("http://" + env.host());
        ModuleActivity home = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 18)).setup().get();
        // Waiting for the stored blacklist first means the blocked-numbers page has a row to show.
        MediaTestEnv.waitFor(() -> KeengPreferences.createDefault(env.app).getStringList("PREF_SECURITY_SPAM_BLACK_LIST").contains("0988"));
        home.findViewById(R.id.tab_spam).performClick();
        SecurityActivity spam = Robolectric.buildActivity(SecurityActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pages = spam.findViewById(R.id.view_pager);
        // Moves straight to the second page with no smooth scroll, so its view exists right away.
        pages.setCurrentItem(1, false);
        View blocked = pages.getChildAt(1);
        // The blocked row's number appears in the text as "0988|".
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(blocked).contains("0988|"));

        MediaTestEnv.click(blocked, env.app.getString(R.string.delete));
        // The row is gone right after the tap, before any check of the server's answer.
        assertFalse(MediaTestEnv.texts(blocked).contains("0988|"));
        String sent = URLDecoder.decode(env.request("spblacklist").getBody().readUtf8(), "UTF-8");
        // Removing the only number sends an empty list, "[]".
        assertTrue(sent, sent.contains("blacklist=[]"));
    }
}
