package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.widget.TextView;

import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.helper.event.ShakeHelper;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShakeGameActivityTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own unstarted server.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // An IOException from shutdown is caught so tearDown cannot fail a test that passed.
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void shakingThePhoneShowsThePrize() throws Exception {
        // Clears the helper's static instance so this test does not reuse one left by an earlier
        // test.
        ReflectionHelpers.setStaticField(ShakeHelper.class, "instance", null);
        ServiceTestSupport.answer(server, "/api/game_shake", "{\"code\":200,\"data\":{\"id\":3,\"desc\":\"You won 10MB\"}}");
        server.start();
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.serveFiles(server);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer so getDefaultSensor, when the jolt is built below, finds one to
        // attach the event to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://shake"), null, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ShakeGameActivity.class.getName(), next.getComponent().getClassName());
        ShakeGameActivity shake = Robolectric.buildActivity(ShakeGameActivity.class, next).setup().get();

        // Moves the main looper one second ahead before the jolt, so work the game posted on start
        // has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Values x 30, y 20, z 9.8 give a magnitude near 37.4, about 3.8 times the 9.8 of gravity
        // alone.
        SensorEvent jolt = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[] {30f, 20f, 9.8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(jolt);
        // Two more seconds of looper time let the game act on the jolt and send its request.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        RecordedRequest request = ServiceTestSupport.take(server, "/api/game_shake");
        // The request body must carry the signed-in number as the msisdn field.
        assertTrue(request.getBody().readUtf8().contains("msisdn=0981234567"));
        TextView result = shake.findViewById(R.id.shake_text_result);
        // The reply is handled apart from the test thread, so the text is polled until it equals
        // the served desc.
        ServiceTestSupport.waitFor(() -> "You won 10MB".equals(result.getText().toString()));
        // The expected value is the share label followed by "|", as MediaTestEnv.texts renders the
        // button's text.
        assertEquals(shake.getString(R.string.share_facebook) + "|", MediaTestEnv.texts(shake.findViewById(R.id.shake_share_fb)));
    }
}
