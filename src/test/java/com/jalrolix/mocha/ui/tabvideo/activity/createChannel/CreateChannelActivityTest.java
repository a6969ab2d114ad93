package com.jalrolix.mocha.ui.tabvideo.activity.createChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CreateChannelActivityTest {
    private MediaTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new MediaTestEnv(Collections.singletonMap("/createChannel", "{\"code\":200,\"result\":[{\"id\":\"c9\",\"name\":\"Trips\"}]}"));
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setMcVideoDomain("http://" + env.host());
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    private static CreateChannelActivity open(Channel channel) {
        Intent intent = new Intent().putExtra("channel", channel);
        CreateChannelActivity form = Robolectric.buildActivity(CreateChannelActivity.class, intent).setup().get();
        CheckBox terms = form.findViewById(R.id.checkbox_accept_terms_conditions);
        if (terms != null) terms.setChecked(true);
        return form;
    }

    private static String save(CreateChannelActivity form, String name, String description) {
        ShadowToast.reset();
        ((EditText) form.findViewById(R.id.edNameChannel)).setText(name);
        ((EditText) form.findViewById(R.id.edDescriptionChannel)).setText(description);
        form.findViewById(R.id.btnCompleted).performClick();
        ShadowLooper.idleMainLooper();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewChannelNeedsAnAvatarBeforeItsNameIsChecked() {
        CreateChannelActivity form = open(null);
        String page = MediaTestEnv.texts(form.getWindow().getDecorView());
        assertTrue(page, page.contains("Done|") && page.contains("Add photo|") && page.contains("Create channel|"));
        // the title heads the form, the name comes before the description, and Done comes last
        int last = -1;
        for (int id : new int[]{R.id.tvTitle, R.id.edNameChannel, R.id.edDescriptionChannel, R.id.btnCompleted}) {
            int[] at = new int[2];
            form.findViewById(id).getLocationInWindow(at);
            assertTrue(at[1] > last);
            last = at[1];
        }
        assertEquals(form.getString(R.string.avatarChannelNotEmpty), save(form, "", ""));
        assertTrue(env.requests.isEmpty());
    }

    @Test
    public void anEditedChannelNeedsANonBlankNameAndDescriptionThenIsSentTrimmed() {
        Channel channel = new Channel();
        channel.setId("c9");
        channel.setName("Trips");
        channel.setDescription("old");
        CreateChannelActivity form = open(channel);
        assertEquals("Trips", ((EditText) form.findViewById(R.id.edNameChannel)).getText().toString());

        assertEquals(form.getString(R.string.nameChannelNotEmpty), save(form, "   ", "new"));
        assertEquals(form.getString(R.string.desChannelNotEmpty), save(form, "Trips 2", "  "));
        assertTrue(env.requests.isEmpty());

        save(form, " Trips 2 ", "road trips");
        RecordedRequest sent = env.request("/createChannel");
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("channelName=Trips%202") && body.contains("isEdit=1") && body.contains("channelDesc=road%20trips"));
        MediaTestEnv.waitFor(form::isFinishing);
    }
}
