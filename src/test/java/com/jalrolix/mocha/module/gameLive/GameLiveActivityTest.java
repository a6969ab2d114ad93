/*
 * Plays one live-game question against a MockWebServer that serves both the game REST API and a
 * STOMP-over-WebSocket feed. The dispatcher answers the STOMP handshake, keeps the socket once the
 * app subscribes, serves the game detail and records answer calls. The test opens the game through
 * a deep link and pushes a question frame. It checks the rendered answers, their contrast and
 * placement, then taps an answer and pushes the result frame. Retrofit's platform is swapped for
 * the test and put back in tearDown.
 */
package com.jalrolix.mocha.module.gameLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.module.gameLive.network.GameLiveRepository;
import com.lumitel.superapp.R;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameLiveActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    /**
     * Volatile because the server's WebSocket thread sets it and the test thread polls it; it
     * stays null until the app sends SUBSCRIBE.
     */
    private volatile WebSocket stomp;
    /**
     * The platform in place before the test, kept so tearDown can restore it.
     */
    private Object retrofitPlatform;

    @After
    public void tearDown() throws Exception {
        ServiceTestSupport.setRetrofitPlatform(Class.forName("retrofit2.Platform"), retrofitPlatform);
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    private static String frame(String command, String headers, String body) {
        // A STOMP frame is the command line, header lines each ending in a newline, a blank line,
        // the body and a NUL; frame("CONNECTED", "version:1.2\n", "") gives
        // "CONNECTED\nversion:1.2\n\n\0".
        return command + "\n" + headers + "\n" + body + "\0";
    }

    private void push(String json) {
        // Needs stomp to be set, so it is only called after the wait for the subscription.
        stomp.send(frame("MESSAGE", "destination:/topic/gameTH\nsubscription:0\n", json));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void questionFromTheSocketIsAnsweredAndItsResultShown() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/ws")) {
                    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                        @Override
                        public void onMessage(WebSocket socket, String text) {
                            // CONNECT gets a CONNECTED reply; SUBSCRIBE gets no reply, only its
                            // socket is kept for later pushes.
                            if (text.startsWith("CONNECT")) socket.send(frame("CONNECTED", "version:1.2\n", ""));
                            if (text.startsWith("SUBSCRIBE")) stomp = socket;
                        }

                        @Override
                        public void onClosing(WebSocket socket, int code, String reason) {
                            // Answers the client's close with a normal 1000 close to complete the
                            // close handshake.
                            socket.close(1000, null);
                        }
                    });
                }
                if (path.startsWith("/gameTH/mocha/getdetailgame")) {
                    // Game id 3 matches the ref=3 in the deep link the test opens below.
                    return new MockResponse().setBody("{\"result\":{\"id\":3,\"name\":\"Live\",\"link_game\":\"\","
                            + "\"active\":2,\"total_prize\":\"1000000\",\"prize_special\":\"500000\",\"currentQuestion\":1}}");
                }
                if (path.startsWith("/gameTH/mocha/answer")) {
                    // The path carries the answer query; adding it to the blocking queue wakes the
                    // poll after the tap.
                    answers.add(path);
                    return new MockResponse().setBody("{\"code\":200}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Keeps the previous Retrofit platform for tearDown and resets GameLiveRepository's static
        // apiClient to null before the app makes any calls.
        retrofitPlatform = ServiceTestSupport.useAndroidRetrofit();
        ReflectionHelpers.setStaticField(GameLiveRepository.class, "apiClient", null);
        ServiceTestSupport.login("0981234567");
        String host = "127.0.0.1:" + server.getPort();
        ServiceTestSupport.config("domain.video.game.streaming.api", "http://" + host + "/",
                "domain.video.game.streaming.ws", "ws://" + host + "/ws");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://gamelive?ref=3"), null, null);
        // The deep link only starts an intent, so the test builds GameLiveActivity from that
        // intent itself.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GameLiveActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<GameLiveActivity> controller = Robolectric.buildActivity(GameLiveActivity.class, next).setup();
        GameLiveActivity live = controller.get();

        // Waits for both the subscription and the result layout; before any question the title
        // must show the loading text.
        ServiceTestSupport.waitFor(() -> stomp != null && live.findViewById(R.id.layout_result) != null);
        TextView title = live.findViewById(R.id.tvResultTitle);
        assertEquals(live.getString(R.string.live_loading_title), title.getText().toString());

        // Question 41 has three answers, so the fourth slot is expected hidden and the timer to
        // start at "20".
        push("{\"type\":1,\"question\":{\"id\":41,\"answers\":[\"Red\",\"Blue\",\"Green\"],\"timeLimit\":20}}");
        TextView answer2 = live.findViewById(R.id.tvAnswer2);
        ServiceTestSupport.waitFor(() -> live.findViewById(R.id.layout_game).getVisibility() == View.VISIBLE);
        assertEquals("Blue", answer2.getText().toString());
        assertEquals(View.GONE, live.findViewById(R.id.tvAnswer4).getVisibility());
        // the countdown starts from the question's own time limit
        assertEquals("20", ((TextView) live.findViewById(R.id.tvAnswerTimer)).getText().toString());
        // the answer's word sits in the middle of its pill and reads against the pill's fill
        assertEquals(Gravity.CENTER, answer2.getGravity());
        // Real drawing needs the NATIVE graphics mode set on this test; the bitmap is the view's
        // own size.
        Bitmap pill = Bitmap.createBitmap(answer2.getWidth(), answer2.getHeight(), Bitmap.Config.ARGB_8888);
        answer2.draw(new Canvas(pill));
        float text = Color.luminance(answer2.getCurrentTextColor());
        // The pill is sampled one eighth in from the left at mid-height, clear of the centred
        // word, and the WCAG ratio (L1+0.05)/(L2+0.05) must reach 4.5; white text (1.0) on a fill
        // of 0.18 gives 1.05/0.23 ≈ 4.57.
        float fill = Color.luminance(pill.getPixel(pill.getWidth() / 8, pill.getHeight() / 2));
        assertTrue((Math.max(text, fill) + 0.05f) / (Math.min(text, fill) + 0.05f) >= 4.5f);
        // the pill's rounded ends stay inside the window
        assertTrue(answer2.getLeft() > 0 && answer2.getRight() < ((View) answer2.getParent()).getWidth());

        // Tapping the second slot is expected to send questionId=41 and answer=2 in the request
        // path.
        ServiceTestSupport.tap(answer2);
        String sent = answers.poll(5, TimeUnit.SECONDS);
        assertTrue(sent, sent.contains("questionId=41") && sent.contains("answer=2"));

        // The same question with correctAnswer 2 and finished true must switch the title to the
        // correct-result text and hide the answer pills.
        push("{\"type\":1,\"question\":{\"id\":41,\"answers\":[\"Red\",\"Blue\",\"Green\"],\"correctAnswer\":2,\"finished\":true}}");
        ServiceTestSupport.waitFor(() -> live.getString(R.string.live_result_correct).equals(title.getText().toString()));
        assertFalse(answer2.isShown());
        // Runs the activity down through destroy before tearDown shuts the server.
        controller.pause().stop().destroy();
    }
}
