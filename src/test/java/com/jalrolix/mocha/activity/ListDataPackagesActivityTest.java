/*
 * Drives the data-package screen end to end against a MockWebServer that answers the package list
 * and the purchase call. The test opens the screen through the package deep link from the home
 * screen, waits for the list to load, and checks the header layout and which rows are shown. It
 * then taps a package's button and checks the form body sent to the purchase path and the toast
 * built from the server's reply. The server is started only after its answers are registered, and
 * `tearDown` shuts it down after each test.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import api.callback.CommonApi;

import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.lumitel.superapp.R;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ListDataPackagesActivityTest {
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
    public void packageIsBoughtWithPointsFromTheList() throws Exception {
        // Clears CommonApi's static `instance` field by reflection, so a CommonApi set up earlier
        // in the same process is not reused against this test's server.
        ReflectionHelpers.setStaticField(CommonApi.class, "instance", null);
        // Two path and body pairs. The list answer has one group with package id 12 and a second
        // group whose `list_package` is empty, which the assertions below expect to be dropped
        // from the list.
        ServiceTestSupport.answer(server,
                "/ReengBackendBiz/data/getInfo", "{\"code\":\"200\",\"label_extend\":\"Data for you\",\"result\":["
                        + "{\"title\":\"Weekly\",\"list_package\":[{\"id\":12,\"name\":\"W10\",\"type\":3,\"short_desc\":\"10GB\",\"label_button\":\"Buy\"}]},"
                        + "{\"title\":\"Empty\",\"list_package\":[]}]}",
                "/ReengBackendBiz/fakemo/send/v4", "{\"code\":200,\"desc\":\"W10 bought\"}");
        server.start();
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.serveFiles(server);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The deep link only records an intent on the home activity; Robolectric does not launch
        // it, so the test reads that intent and builds the package activity from it.
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://package"), null, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ListDataPackagesActivity.class.getName(), next.getComponent().getClassName());
        ListDataPackagesActivity packages = Robolectric.buildActivity(ListDataPackagesActivity.class, next).setup().get();

        RecyclerView list = packages.findViewById(R.id.recycler_view);
        // Each polling round advances the main looper by 50 ms, so the loaded list can bind, until
        // a row with the package name appears.
        ServiceTestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return ServiceTestSupport.findText(list, "W10");
        });
        assertTrue(ServiceTestSupport.findText(list, "Weekly"));
        // the header is one row: back, then the title beside it
        int[] back = new int[2], title = new int[2];
        packages.findViewById(R.id.button_back).getLocationInWindow(back);
        packages.findViewById(R.id.tv_title).getLocationInWindow(title);
        int backSize = packages.findViewById(R.id.button_back).getHeight();
        // Checks that the title starts no further left than the back button's left edge plus its
        // height, and that the title's top lies above the back button's bottom, so both share one
        // row.
        assertTrue(title[0] >= back[0] + backSize && title[1] < back[1] + backSize);
        assertTrue("a group without packages is dropped", !ServiceTestSupport.findText(list, "Empty"));
        assertTrue("the package shows its description", ServiceTestSupport.findText(list, "10GB"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ServiceTestSupport.tap(ServiceTestSupport.findTextView(list, "Buy"));
        String sent = ServiceTestSupport.take(server, "/ReengBackendBiz/fakemo/send/v4").getBody().readUtf8();
        // The body must carry the tapped package's id, 12 from the list answer, together with the
        // command value.
        assertTrue(sent, sent.contains("id=12") && sent.contains("cmd=spoint_pm"));
        ServiceTestSupport.waitFor(() -> "W10 bought".equals(ShadowToast.getTextOfLatestToast()));
    }
}
