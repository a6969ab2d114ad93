/*
 * Checks that the account deeplink opens the module screen with the account and its data packages,
 * and that registering a package posts to the server and shows the server's answer as a toast.
 * ServiceTestSupport answers a MockWebServer per path, signs in, serves files and enables the tab
 * by config before HomeActivity is built; the intent the deeplink starts is then set up by hand.
 */
package com.jalrolix.mocha.module.myviettel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.module.ModuleActivity;
import com.lumitel.superapp.R;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyViettelFragmentTest {
    /**
     * One server for each test instance, started inside the test and shut down after it.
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
    public void myViettelShowsTheAccountAndItsDataPackages() throws Exception {
        // Only the DATAPLUS type returns a package; other getDataByType requests get an empty
        // list.
        ServiceTestSupport.answer(server,
                "/ReengBackendBiz/myviettel/checkKTTK", "{\"desc\":\"\",\"data\":{\"name\":\"Tester\",\"msisdn\":\"0981234567\",\"isViettel\":true}}",
                "/ReengBackendBiz/myviettel/getDataByType?type=DATAPLUS", "{\"data\":[{\"code\":\"DP1\",\"command\":\"DK DP1\",\"title\":\"Data plus 1GB\",\"desc\":\"1GB for 7 days\"}]}",
                "/ReengBackendBiz/myviettel/getDataByType", "{\"data\":[]}",
                "/ReengBackendBiz/myviettel/registerData", "{\"desc\":\"DP1 is on\"}");
        // The answers are registered before the server starts.
        server.start();
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.serveFiles(server);
        // The tab is switched on by config before the home screen is built.
        ServiceTestSupport.config("tab.myviettel.enable", "1");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The deeplink only records the started activity, so the test reads the intent and builds
        // the module itself.
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://home/myviettel"), null, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from the expected 25.
        assertEquals(25, next.getIntExtra("TYPE", -1));
        ModuleActivity module = Robolectric.buildActivity(ModuleActivity.class, next).setup().get();

        RecyclerView list = module.findViewById(R.id.recycler_view);
        ServiceTestSupport.waitFor(() -> {
            // Each poll advances the looper 50 ms so network results get posted to the list.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return ServiceTestSupport.findText(list, "1GB for 7 days");
        });
        assertTrue(ServiceTestSupport.findText(list, "Tester"));

        // Lets pending layout and posted work finish before the row's button is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The description's parent is the row that holds the submit button.
        View row = (View) ServiceTestSupport.findTextView(list, "1GB for 7 days").getParent();
        row.findViewById(R.id.button_submit).performClick();
        // Registering asks for confirmation first; the positive button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_button_positive).performClick();
        String sent = ServiceTestSupport.take(server, "/ReengBackendBiz/myviettel/registerData").getBody().readUtf8();
        // The form body must carry the package code and the command, with its space encoded as
        // %20.
        assertTrue(sent, sent.contains("pack_code=DP1") && sent.contains("type=DK%20DP1"));
        // The server's desc text must come back as the latest toast.
        ServiceTestSupport.waitFor(() -> "DP1 is on".equals(ShadowToast.getTextOfLatestToast()));
    }
}
