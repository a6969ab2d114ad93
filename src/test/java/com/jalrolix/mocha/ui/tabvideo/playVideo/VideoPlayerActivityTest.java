package com.jalrolix.mocha.ui.tabvideo.playVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.v5.home.fragment.TabVideoFragmentV2Test;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void tappingAVideoPlaysItsStream() throws Exception {
        Map<String, String> answers = TabVideoFragmentV2Test.videoServer();
        env = new MediaTestEnv(answers);
        String stream = "http://" + env.host() + "/stream/v1.mp4";
        answers.put("categoryid=7", "{\"code\":200,\"result\":[{\"id\":\"v1\",\"name\":\"Goal of the week\",\"original_path\":\"" + stream + "\"}]}");
        ModuleActivity tab = TabVideoFragmentV2Test.openVideoTab(env);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.findViewById(R.id.recycler_view)).contains("Goal of the week|"));

        MediaTestEnv.click(tab.findViewById(R.id.recycler_view), "Goal of the week");
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, next).setup().get();
        assertNotNull(env.request("/stream/v1.mp4"));
        assertTrue(MediaTestEnv.texts(player.getWindow().getDecorView()).contains("Goal of the week|"));
    }
}
