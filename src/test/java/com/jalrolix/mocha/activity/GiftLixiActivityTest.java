package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.lumitel.superapp.R;
import com.obritec.sdk.dialog.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GiftLixiActivityTest {
    private ApplicationController app;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        app = (ApplicationController) RuntimeEnvironment.getApplication();
        // the app loads its threads in the background at start; the screens wait for that too
        for (int i = 0; i < 200 && !app.isDataReady(); i++) Thread.sleep(50);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":200}");
            }
        });
        server.start();
        ServiceTestSupport.serveFiles(server);
        NewsTestSupport.signIn("0901111111");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The gift screen as ChatActivity.openGiftLixi opens it, with its form laid out. */
    private GiftLixiActivity open(ThreadModel thread, String... receivers) {
        Intent intent = new Intent(app, GiftLixiActivity.class);
        intent.putStringArrayListExtra("list_friend_jid", new ArrayList<>(Arrays.asList(receivers)));
        intent.putExtra("thread_id", thread.getThreadId());
        GiftLixiActivity activity = Robolectric.buildActivity(GiftLixiActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 1000);
        return activity;
    }

    /** The gift attempt the app logs to its file server, if any (other start-up requests skipped). */
    private RecordedRequest lixiLog() throws InterruptedException {
        RecordedRequest request;
        while ((request = server.takeRequest(3, TimeUnit.SECONDS)) != null) {
            if (request.getPath().startsWith("/api/lixi_log_bplus_fail")) return request;
        }
        return null;
    }

    @Test
    public void giftOpensTheWalletSheetWhichRefusesWithoutItsServer() throws Exception {
        ThreadModel thread = app.getThreadManager().findOrCreateThread("0902222222");
        GiftLixiActivity activity = open(thread, "0902222222");
        assertEquals("10.000", ((EditText) activity.findViewById(R.id.tvw_amount_money)).getText().toString());
        ((EditText) activity.findViewById(R.id.edt_msg_gift_lixi)).setText("happy new year");
        activity.findViewById(R.id.tvw_send_gift).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof LoginDialog);
        RecordedRequest log = lixiLog();
        String body = log.getBody().readUtf8();
        assertEquals("/api/lixi_log_bplus_fail", log.getPath());
        assertTrue(body, body.contains("amount=10000") && body.contains("receiver=0902222222") && body.contains("error_code=-1"));

        View noConnection = sheet.findViewById(R.id.layout_no_connection);
        AccountTestSupport.waitFor("the no-connection view", () -> noConnection.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noConnection.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void groupGiftBelowTheMinimumPerReceiverOpensNoPayment() throws Exception {
        ThreadModel group = app.getThreadManager().createGroupThread("room1", "friends",
                new ArrayList<>(Arrays.asList("0902222222", "0903333333")), 0, false);
        GiftLixiActivity activity = open(group, "0902222222", "0903333333");
        ((EditText) activity.findViewById(R.id.tvw_amount_money)).setText("3000");
        ((EditText) activity.findViewById(R.id.edt_msg_gift_lixi)).setText("split");
        activity.findViewById(R.id.tvw_send_gift).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(String.format(app.getString(R.string.lixi_note_money_receiver), 2, "4.000"), ShadowToast.getTextOfLatestToast());
        assertNull(lixiLog());
    }
}
