package com.jalrolix.mocha.module.security.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.keeng.utils.KeengPreferences;
import com.jalrolix.mocha.module.security.activity.SecurityActivity;
import com.jalrolix.mocha.module.security.model.VulnerabilityModel;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SecurityFragmentTest {
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void securityTabScansTheDeviceAndOpensAWeakness() throws Exception {
        env = new MediaTestEnv(Collections.singletonMap("mobilesecurity/getconfig", "{\"code\":200,\"data\":"
                + "{\"sms_firewall_mode\":\"1\",\"sms_spam_blacklist\":[\"0988\"]}}"));
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setFileDomainV1("http://" + env.host());
        Settings.Global.putInt(env.app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        ModuleActivity home = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 18)).setup().get();

        String usb = env.app.getString(R.string.vulnerability_usb_debugging);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(home.findViewById(R.id.recycler_view)).contains(usb));
        assertTrue(MediaTestEnv.texts(home.getWindow().getDecorView()).contains(env.app.getString(R.string.device_unsafe)));
        assertTrue(env.request("mobilesecurity/getconfig").getPath().contains("msisdn=%2B84900000001"));
        MediaTestEnv.waitFor(() -> KeengPreferences.createDefault(env.app).getStringList("PREF_SECURITY_SPAM_BLACK_LIST").contains("0988"));

        MediaTestEnv.click(home.findViewById(R.id.recycler_view), usb);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(233, open.getIntExtra("TYPE", 0));
        SecurityActivity detail = Robolectric.buildActivity(SecurityActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_vulnerability).getVisibility());
        assertTrue(MediaTestEnv.texts(detail.getWindow().getDecorView()).contains(
                env.app.getString(R.string.vulnerability_usb_debugging_hint)));
    }
}
