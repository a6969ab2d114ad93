package com.jalrolix.mocha.module.spoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpointActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Only starts the server; each test logs in and sets its own answers, since the payloads
        // differ from test to test.
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void accumulateLinkShowsBalanceTasksAndGifts() throws Exception {
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.serveFiles(server);
        // Balance 1200 with display text "1,200", one task and one gift.
        String list = "{\"code\":\"200\",\"data\":{\"balance\":1200,\"balance_desc\":\"1,200\",\"gif_type\":2,"
                + "\"listTask\":[{\"id\":1,\"type\":1,\"title\":\"Daily check-in\"}],"
                + "\"listGifChange\":[{\"id\":7,\"type\":2,\"title\":\"Data 1GB\"}]}}";
        // Paths are paired with their bodies: the list endpoint gets the payload above, the
        // history endpoint an empty list.
        ServiceTestSupport.answer(server, "/ReengBackendBiz/accumulate/v6/list/accumulate", list,
                "/ReengBackendBiz/accumulate/history", "{\"code\":200,\"data\":[]}");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://accumulate"), null, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        // The deep link must start SpointActivity as a separate activity.
        assertEquals(SpointActivity.class.getName(), next.getComponent().getClassName());

        SpointActivity spoint = Robolectric.buildActivity(SpointActivity.class, next).setup().get();
        // Takes the recorded list request so its query can be checked: the logged-in number
        // travels as msisdn.
        RecordedRequest request = ServiceTestSupport.take(server, "/ReengBackendBiz/accumulate/v6/list/accumulate");
        assertTrue(request.getPath().contains("msisdn=0981234567"));

        RecyclerView list0 = spoint.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        // The test expects five rows from a payload with one task and one gift; waitFor covers the
        // load finishing after setup.
        ServiceTestSupport.waitFor(() -> list0.getAdapter().getItemCount() == 5);
        TextView balance = spoint.findViewById(R.id.view_pager).findViewById(R.id.tv_spoint);
        // The shown text uses balance_desc, not balance: "1,200" plus " Points" gives "1,200
        // Points".
        assertEquals("1,200 Points", balance.getText().toString());
        assertNotNull(((ImageView) spoint.findViewById(R.id.iv_info)).getDrawable());
    }

    @Test
    public void statisticsTabListsThePointsHistory() throws Exception {
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.serveFiles(server);
        // The list answer here holds only a balance; the history answer holds two entries, +100
        // and -500, with the totals 1200, 300 and "1500".
        ServiceTestSupport.answer(server, "/ReengBackendBiz/accumulate/v6/list/accumulate", "{\"code\":\"200\",\"data\":{\"balance\":1200}}",
                "/ReengBackendBiz/accumulate/history", "{\"code\":\"200\",\"data\":{\"spoint\":1200,\"spoint_promotion\":300,"
                        + "\"total_spoint\":\"1500\",\"list\":[{\"title\":\"Daily check-in\",\"unit\":\"+\",\"point\":100},"
                        + "{\"title\":\"Data 1GB\",\"unit\":\"-\",\"point\":500}]}}");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://accumulate"), null, null);
        SpointActivity spoint = Robolectric.buildActivity(SpointActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = spoint.findViewById(R.id.view_pager);
        // The history tab is the third page, index 2; selecting it makes the pager build it.
        pager.setCurrentItem(2);

        // Waits until all three pages exist, then takes child 2 as the history page, which relies
        // on the pager's children following page order.
        ServiceTestSupport.waitFor(() -> pager.getChildCount() == 3);
        RecyclerView history = pager.getChildAt(2).findViewById(R.id.recycler_view);
        ServiceTestSupport.waitFor(() -> history.getAdapter() != null);
        // One row per entry in the history list, so two rows.
        assertEquals(2, history.getAdapter().getItemCount());
        // Row 1 is the second entry, the -500 one titled "Data 1GB".
        assertTrue(ServiceTestSupport.findText(NewsTestSupport.row(history, 1), "Data 1GB"));
    }

    @Test
    public void pointsToViettelPlusWithoutANetworkEndsTheWaitWithAMessage() throws Exception {
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.serveFiles(server);
        // A single gift of type 1 whose button label is "Convert", the text the test clicks.
        ServiceTestSupport.answer(server, "/ReengBackendBiz/accumulate/v6/list/accumulate", "{\"code\":\"200\",\"data\":{\"balance\":1200,"
                + "\"balance_desc\":\"1,200\",\"gif_type\":2,\"listGifChange\":[{\"id\":8,\"type\":1,\"title\":\"Viettel++ points\",\"label\":\"Convert\"}]}}");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://accumulate"), null, null);
        SpointActivity spoint = Robolectric.buildActivity(SpointActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView gifts = spoint.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        // The gift title appearing means the list request has finished, so cutting the network
        // later affects only the exchange.
        ServiceTestSupport.waitFor(() -> ServiceTestSupport.findText(gifts, "Viettel++ points"));

        MediaTestEnv.click(gifts, "Convert");
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.dialog_input)).setText("100");
        ConnectivityManager cm = (ConnectivityManager) spoint.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed after the amount is typed and before confirming, so only the
        // exchange meets no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        amount.findViewById(R.id.dialog_button_positive).performClick();
        // Confirming opens a waiting dialog; with no network it must already be dismissed, with a
        // failure toast shown.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertFalse(waiting.isShowing());
        assertEquals(spoint.getString(R.string.accumulate_exchange_vt_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAmountTooLongForTheBalanceIsRefusedWithAMessage() throws Exception {
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.serveFiles(server);
        // No tasks and one gift; the test expects three rows, with the gift's row at index 2.
        String list = "{\"code\":\"200\",\"data\":{\"balance\":1200,\"balance_desc\":\"1,200\",\"gif_type\":2,\"listTask\":[],"
                + "\"listGifChange\":[{\"id\":8,\"type\":1,\"title\":\"Points to Viettel++\",\"label\":\"Exchange\"}]}}";
        ServiceTestSupport.answer(server, "/ReengBackendBiz/accumulate/v6/list/accumulate", list,
                "/ReengBackendBiz/accumulate/history", "{\"code\":200,\"data\":[]}");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://accumulate"), null, null);
        SpointActivity spoint = Robolectric.buildActivity(SpointActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list0 = spoint.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        ServiceTestSupport.waitFor(() -> list0.getAdapter().getItemCount() == 3);
        ServiceTestSupport.tap(NewsTestSupport.row(list0, 2).findViewById(R.id.btn_action));

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText("12345678901");
        ServiceTestSupport.tap(dialog.findViewById(R.id.dialog_button_positive));
        // The refusal is a toast, and the dialog stays open so the amount can be corrected.
        assertEquals(spoint.getString(R.string.accumulate_not_enought_spoint), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
