/*
 * Drives the support call screen's SIP account lookup against a MockWebServer under Robolectric.
 * setUp swaps Retrofit's platform and grants the SIP and audio permissions. It then configures
 * PrisaTor with two device servers: first a port that was just closed, then the mock server. dial
 * opens the call fragment and returns its timer view. One test checks the fail-over to the live
 * server and that the clock reaches 00:00; the other checks that a 401 shows an error dialog whose
 * button closes the call and calls the token listener.
 */
package com.prisator.frgmnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.lumitel.superapp.R;
import com.prisator.CallHelper;
import com.prisator.PrisaTor;
import com.prisator.configs.LiveConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.chat.ChatTestSession;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The support call's SIP account lookup: fail-over across the device servers, and the refused token. */
@RunWith(RobolectricTestRunner.class)
public class FrgmtBaseCallTest {
    private final MockWebServer server = new MockWebServer();
    private FragmentActivity host;
    /**
     * Holds the Retrofit platform that was in place before setUp, so tearDown can put it back for
     * later tests.
     */
    private Object platform;

    @Before
    public void setUp() throws Exception {
        platform = ServiceTestSupport.useAndroidRetrofit();
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO);
        server.start();
        int closed;
        // Binding port 0 yields a free port, and the socket closes when the block ends. That port
        // is then expected to refuse connections and act as the unreachable first server.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrisaTor.instance.init(host.getSupportFragmentManager(), host);
        // Order matters: the closed port comes first, forcing the fail-over. "helpdesk.local" and
        // "carrier" reappear in the lookup body as the realm and as the start of
        // "carrier-android-sdk-v2.2".
        PrisaTor.instance.setLiveConfig(new LiveConfig(new String[]{"http://127.0.0.1:" + closed, "http://127.0.0.1:" + server.getPort()},
                "", "helpdesk.local", "carrier", "", "", "", "1900", "1901", "secret", false));
    }

    @After
    public void tearDown() throws Exception {
        // Ends any call the test left running before the server shuts down.
        CallHelper.destroy();
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
        // Restores the platform saved in setUp.
        ServiceTestSupport.setRetrofitPlatform(Class.forName("retrofit2.Platform"), platform);
    }

    private TextView dial() throws Exception {
        PrisaTor.instance.showCallFragment("0981234567");
        // Waits for exactly one attached fragment with a created view, so the findViewById below
        // does not run on a null view.
        ChatTestSession.waitFor("call screen", () -> host.getSupportFragmentManager().getFragments().size() == 1
                && host.getSupportFragmentManager().getFragments().get(0).getView() != null);
        return host.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.textTime);
    }

    @Test
    public void anUnreachableServerFailsOverToTheNextAndTheCallStarts() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":{\"sipUsername\":\"u81\",\"sipPassword\":\"p81\"},\"sbcs\":[\"127.0.0.1:5060\"]}"));
        TextView time = dial();
        // Only the mock server records requests, so a request arriving here means the lookup moved
        // past the closed first server. The wait lasts up to 60 s.
        RecordedRequest lookup = server.takeRequest(60, TimeUnit.SECONDS);
        assertEquals("POST /devices HTTP/1.1", lookup.getRequestLine());
        String body = lookup.getBody().readUtf8();
        assertTrue(body, body.contains("\"sipUsername\":\"0981234567\"") && body.contains("\"realm\":\"helpdesk.local\"")
                && body.contains("\"requestedBy\":\"carrier-android-sdk-v2.2\""));
        // the SIP account registers and the call-centre flow answers: the call clock starts
        long end = System.currentTimeMillis() + 60000;
        // Polls for up to 60 s. Each round runs 100 ms of main-looper time and sleeps 20 ms so
        // background threads can progress, stopping once the text reads like mm:ss.
        while (!time.getText().toString().matches("\\d\\d:\\d\\d") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The clock must show its starting value; if the loop timed out, the text is something
        // else and this fails.
        assertEquals("00:00", time.getText().toString());
    }

    @Test
    public void aRefusedTokenClosesTheCallAndTellsTheApp() throws Exception {
        AtomicBoolean told = new AtomicBoolean();
        PrisaTor.instance.setTokenIvalidListener(() -> told.set(true));
        // A 401 answer to the device lookup stands for the refused token.
        server.enqueue(new MockResponse().setResponseCode(401));
        dial();
        ChatTestSession.waitFor("refusal", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.error_create_dial_call_ipcc),
                ((TextView) refusal.findViewById(R.id.tv_message)).getText().toString());
        refusal.findViewById(R.id.btn_positive).performClick();
        // The listener must have run by the time the positive button's click returns.
        assertTrue(told.get());
        ChatTestSession.waitFor("call screen closed", () -> host.getSupportFragmentManager().getFragments().isEmpty());
    }
}
