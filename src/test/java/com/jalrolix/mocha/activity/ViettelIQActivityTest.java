package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import api.callback.GameSocketSender;

import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.lumitel.superapp.R;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViettelIQActivityTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own server,
     * shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void runningGameShowsTheQuestionAndSendsTheChosenAnswer() throws Exception {
        // startTime lies 15000 ms before serverTime, which the test's name treats as a game that
        // is already running when the screen opens.
        long now = System.currentTimeMillis();
        ServiceTestSupport.answer(server,
                "/ReengBackendBiz/game/vtiq/sub/v1", "{\"code\":200,\"numQuestion\":5,\"displayTime\":10,\"answerTime\":10,"
                        + "\"startTime\":" + (now - 15000) + ",\"serverTime\":" + now + ",\"isPlay\":1,\"hearts\":2,"
                        + "\"matchId\":\"m1\",\"numPlayer\":12,\"numViewer\":30,"
                        + "\"currentQuestion\":{\"index\":1,\"content\":\"2+2?\",\"answers\":[\"3\",\"4\",\"5\"],\"canUseHeart\":1}}",
                "/ReengBackendBiz/game/vtiq/answer/v1", "{\"code\":200}");
        server.start();
        // Every media source gets a 200 ms duration with no delay, so any sound the screen
        // prepares succeeds without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The static sender is cleared so that an instance left from an earlier test is not
        // reused.
        ReflectionHelpers.setStaticField(GameSocketSender.class, "instance", null);
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.config("domain.game.iq", "http://127.0.0.1:" + server.getPort());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://gameiq?ref=g7"), null, null);
        // Under Robolectric the deep link only records the intent it would start, so the test
        // builds the activity from that intent itself.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ViettelIQActivity.class.getName(), next.getComponent().getClassName());
        ViettelIQActivity game = Robolectric.buildActivity(ViettelIQActivity.class, next).setup().get();

        // takeRequest blocks for up to 60 seconds. The first request is the sub call, and its body
        // must carry the ref value from the link as gameId.
        RecordedRequest sub = server.takeRequest(60, TimeUnit.SECONDS);
        assertTrue(sub.getBody().readUtf8().contains("gameId=g7"));
        // The question views are filled only after the sub response arrives, so the test polls
        // before reading them.
        ServiceTestSupport.waitFor(() -> game.findViewById(R.id.tv_question) != null);
        assertEquals("2+2?", ((TextView) game.findViewById(R.id.tv_question)).getText().toString());
        // Answer views are numbered from 1: tv_answer_2 holds "4", the second entry of the answers
        // array.
        assertEquals("4", ((TextView) game.findViewById(R.id.tv_answer_2)).getText().toString());

        ServiceTestSupport.tap(game.findViewById(R.id.root_answer_2));
        String answer = server.takeRequest(60, TimeUnit.SECONDS).getBody().readUtf8();
        // The answer body must carry the tapped position, 2, and the matchId taken from the sub
        // response.
        assertTrue(answer, answer.contains("selected=2") && answer.contains("matchId=m1"));
    }

    @Test
    public void aGameWhoseIdStartsAPlayedOnesIdIsStillPlayedForTheFirstTime() throws Exception {
        ServiceTestSupport.answer(server, "/ReengBackendBiz/game/vtiq/sub/v1", "{\"code\":200}");
        server.start();
        ReflectionHelpers.setStaticField(GameSocketSender.class, "instance", null);
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.config("domain.game.iq", "http://127.0.0.1:" + server.getPort());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The links are opened in the order g12 then g1, and "g1" is a prefix of "g12". A check
        // that matched ids by prefix would treat g1 as played, but both sub calls must say
        // firstTime=true.
        for (String game : new String[]{"g12", "g1"}) {
            DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://gameiq?ref=" + game), null, null);
            // One HomeActivity handles both links, and each pass starts a new game activity from
            // the latest intent it recorded.
            Robolectric.buildActivity(ViettelIQActivity.class, shadowOf(home).getNextStartedActivity()).setup();
            String sub = server.takeRequest(60, TimeUnit.SECONDS).getBody().readUtf8();
            assertTrue(sub, sub.contains("gameId=" + game) && sub.contains("firstTime=true"));
        }
    }
}
