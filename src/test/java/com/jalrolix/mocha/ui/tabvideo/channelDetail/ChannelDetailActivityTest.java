/*
 * Follows two deep links from a settings screen against a mock server that answers the user's
 * channel list, the channel info and the channel's videos. The my-channel link starts channel
 * detail, which shows the name, edit button, subscriber and video counts from the info reply and
 * lists the channel's video. The upload link starts the upload screen. Its texts and top-to-bottom
 * field order are checked, and its category request must carry the signed-in number.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.ui.tabvideo.activity.uploadVideo.UploadVideoActivity;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelDetailActivityTest {
    /**
     * Assigned inside the test, so tearDown closes whatever environment the test opened.
     */
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void myChannelLinkOpensTheChannelAndUploadLinkTheUploadScreen() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("/getChannelOfUser", "{\"code\":200,\"result\":[{\"id\":\"c9\",\"name\":\"My Vlog\",\"description\":\"daily\",\"numfollow\":12}]}");
        answers.put("/getInfoChannel", "{\"InfoChannel\":{\"categoryid\":\"c9\",\"categoryname\":\"My Vlog\",\"numfollow\":14,\"numVideo\":3,\"isMyChannel\":1}}");
        answers.put("/getListVideoByChannel", "{\"code\":200,\"lastIdStr\":\"v1\",\"result\":[{\"id\":\"v1\",\"name\":\"Morning walk\",\"total_view\":5}]}");
        env = new MediaTestEnv(answers);
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setMcVideoDomain("http://" + env.host());
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();

        DeeplinkHandler.getInstance().handleSchemaLink(host, Uri.parse("mocha://kenhvideo"), null, null);
        // The next screen starts only after the handler's own work, so the test polls until an
        // intent is queued rather than reading it at once.
        MediaTestEnv.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), next.getComponent().getClassName());
        ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class, next).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(channel.getWindow().getDecorView()).contains("3 videos|"));
        String page = MediaTestEnv.texts(channel.getWindow().getDecorView());
        // The 14 subscribers come from the info reply, not the 12 in the user's channel list, so
        // the detail screen shows the info reply's figure.
        assertTrue(page, page.contains("My Vlog|Edit channel|14 subscribers|3 videos|"));
        assertTrue(env.request("/getInfoChannel").getPath().contains("channelid=c9"));
        assertTrue(env.request("/getListVideoByChannel").getPath().contains("channelid=c9"));
        // MediaTestEnv.texts puts a pipe after each text, so matching a title plus its pipe checks
        // for a whole label.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(channel.findViewById(R.id.recycler_view)).contains("Morning walk|"));

        DeeplinkHandler.getInstance().handleSchemaLink(host, Uri.parse("mocha://uploadvideo"), null, null);
        MediaTestEnv.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(UploadVideoActivity.class.getName(), next.getComponent().getClassName());
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class, next).setup().get();
        String form = MediaTestEnv.texts(upload.getWindow().getDecorView());
        assertTrue(form, form.contains("From device|From YouTube|") && form.contains("Choose from gallery|"));
        // tabs on top, then the video, its title and description, and Upload last
        int last = -1;
        // Each view's window y must exceed the previous one, so any two views swapped in the
        // layout fail here.
        for (int id : new int[]{R.id.tab_layout, R.id.ivPathVideo, R.id.edTitleVideo, R.id.edDescriptionVideo, R.id.btnUpload}) {
            int[] at = new int[2];
            upload.findViewById(id).getLocationInWindow(at);
            assertTrue(at[1] > last);
            last = at[1];
        }
        // The leading plus of the number appears URL-encoded as %2B in the query.
        assertTrue(env.request("/getCategoryUpload").getPath().contains("msisdn=%2B84900000001"));
    }
}
