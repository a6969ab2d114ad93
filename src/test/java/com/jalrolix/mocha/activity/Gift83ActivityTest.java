/*
 * Drives the gift feature end to end under Robolectric. A deeplink handled from the home screen
 * must start Gift83Activity. A tap on its heart image must post the signed-in number to the gift
 * endpoint, and the description in the server's reply must appear in a shown dialog.
 * ServiceTestSupport registers the canned answer and points the app at the one MockWebServer, and
 * tearDown shuts that server down.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.helper.event.GiftHelper;
import com.lumitel.superapp.R;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Gift83ActivityTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own unstarted
     * server.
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
    public void tappingTheHeartAsksForTheGiftAndShowsIt() throws Exception {
        // Resets GiftHelper's static instance so this test builds a new helper instead of reusing
        // one kept by an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(GiftHelper.class, "instance", null);
        // Registered before the server starts; the reply's data.desc is the text the dialog is
        // later expected to show.
        ServiceTestSupport.answer(server, "/api/get_gift_women", "{\"code\":200,\"data\":{\"id\":1,\"desc\":\"A song for you\"}}");
        server.start();
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.serveFiles(server);
        // Set before the home screen is built, so the value is already in place when the deeplink
        // is handled.
        ServiceTestSupport.config("sontung.enable", "1");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://sontung83"), null, null);
        // getNextStartedActivity consumes the intent the handler started, and the gift screen is
        // built from it so it gets the same extras.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Gift83Activity.class.getName(), next.getComponent().getClassName());
        // not made visible: the strip and the heart animate for ever, which would keep the looper busy
        Gift83Activity gift = Robolectric.buildActivity(Gift83Activity.class, next).create().start().resume().get();

        ImageView heart = gift.findViewById(R.id.ivIntro);
        assertNotNull(heart.getDrawable());
        heart.performClick();
        // take returns the recorded request for that path; its form body must carry the signed-in
        // number as msisdn.
        assertTrue(ServiceTestSupport.take(server, "/api/get_gift_women").getBody().readUtf8().contains("msisdn=0981234567"));
        // The reply is handled asynchronously, so the test polls until the latest dialog is
        // showing and its views contain the reply's description.
        ServiceTestSupport.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && ServiceTestSupport.findText(dialog.getWindow().getDecorView(), "A song for you");
        });
    }
}
