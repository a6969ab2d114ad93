/*
 * Tests the channel create and edit form against a MediaTestEnv mock server, which answers the
 * create and lead-image upload paths and records requests. Each test opens the form with or
 * without a Channel extra, fills in the name and description, taps Done and reads back the latest
 * toast. The tests cover the avatar-first rule for new channels, the blank-field rules for edits
 * and trimmed, URL-encoded bodies. The last test covers a gallery avatar that is cropped and
 * uploaded before the create call carries the upload's returned path.
 */
package com.jalrolix.mocha.ui.tabvideo.activity.createChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.ServiceTestSupport;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CreateChannelActivityTest {
    private MediaTestEnv env;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // Canned bodies keyed by path: creation returns channel c9, and the upload returns the
        // relative lead path that the create body is later expected to carry.
        answers.put("/createChannel", "{\"code\":200,\"result\":[{\"id\":\"c9\",\"name\":\"Trips\"}]}");
        answers.put("/uploadLeadImage", "{\"errorCode\":0,\"imagelead\":\"/lead/c9.jpg\",\"imagelead_link\":\"http://img.example/lead/c9.jpg\"}");
        env = new MediaTestEnv(answers);
        env.login("+84900000001");
        // Points the video API domain at the mock server, so the form's calls land there.
        DomainManager.getInstance(env.app).setMcVideoDomain("http://" + env.host());
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /**
     * A null channel opens the form for a new channel. The terms box is ticked only if the layout
     * has one, so an unticked box does not block the save.
     */
    private static CreateChannelActivity open(Channel channel) {
        Intent intent = new Intent().putExtra("channel", channel);
        CreateChannelActivity form = Robolectric.buildActivity(CreateChannelActivity.class, intent).setup().get();
        CheckBox terms = form.findViewById(R.id.checkbox_accept_terms_conditions);
        if (terms != null) terms.setChecked(true);
        return form;
    }

    /**
     * Resetting toasts first means the returned text belongs to this click. String.valueOf turns a
     * missing toast into the text "null" rather than throwing.
     */
    private static String save(CreateChannelActivity form, String name, String description) {
        ShadowToast.reset();
        ((EditText) form.findViewById(R.id.edNameChannel)).setText(name);
        ((EditText) form.findViewById(R.id.edDescriptionChannel)).setText(description);
        form.findViewById(R.id.btnCompleted).performClick();
        // Runs the work that the click posted, including showing the toast, before the toast is
        // read.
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
        // With no avatar picked, the avatar message wins even though the name is empty too, and
        // nothing reaches the server.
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

        // Name is checked before description, and whitespace-only values count as blank.
        assertEquals(form.getString(R.string.nameChannelNotEmpty), save(form, "   ", "new"));
        assertEquals(form.getString(R.string.desChannelNotEmpty), save(form, "Trips 2", "  "));
        assertTrue(env.requests.isEmpty());

        // The outer spaces are dropped, and the inner space is sent as %20.
        save(form, " Trips 2 ", "road trips");
        RecordedRequest sent = env.request("/createChannel");
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("channelName=Trips%202") && body.contains("isEdit=1") && body.contains("channelDesc=road%20trips"));
        // Waits for the form to close itself after the server's success reply.
        MediaTestEnv.waitFor(form::isFinishing);
    }

    @Test
    public void aNewChannelWithAPickedAvatarIsCreated() throws Exception {
        ServiceTestSupport.config("video.upload.domain", "http://" + env.host());
        CreateChannelActivity form = open(null);
        // the gallery hands back a picture, which goes to the crop screen
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList("/sdcard/DCIM/trip.jpg"));
        // The pick comes back under request code 1016, with the chosen paths in the "data" string
        // list.
        form.onActivityResult(1016, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked));
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        // The crop intent names the file to write. The test writes three bytes there, so the
        // upload has a non-empty file.
        File avatar = new File(crop.getStringExtra("image-output-path"));
        avatar.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Hands the crop result back to the form, which then has the written file as its avatar.
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());

        save(form, "Trips", "road trips");
        assertTrue(env.request("/uploadLeadImage").getBodySize() > 0);
        String body = env.request("/createChannel").getBody().readUtf8();
        // The avatar value is the relative path that the stubbed upload returned, URL-encoded.
        assertTrue(body, body.contains("channelName=Trips") && body.contains("isEdit=0") && body.contains("channelAvatar=%2Flead%2Fc9.jpg"));
    }
}
