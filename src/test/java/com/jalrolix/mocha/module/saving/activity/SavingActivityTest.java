/*
 * Robolectric tests reach the saving screen from HomeActivity, through either a deeplink or the
 * navigation helper, against a MockWebServer whose answers are registered per path with
 * AccountTestSupport. setUp resets account state, starts the server and routes REST calls to it,
 * signs in, enables saving through config and gives the account an operator value. Each test
 * registers its endpoint answer before opening the activity, because the statistics or details
 * request goes out when the screen opens. Checks cover the stored total, the statistics card, the
 * error message and the history layout.
 */
package com.jalrolix.mocha.module.saving.activity;

import static com.jalrolix.mocha.activity.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.AccountTestSupport;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NavigateActivityHelper;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavingActivityTest {
    private MockWebServer rest;
    private final ApplicationController app = ApplicationController.getInstance();

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.freshStart();
        rest = new MockWebServer();
        // the app asks the server at once; until a test says its answers, each gets a 404
        AccountTestSupport.answer(rest);
        // The server is started before AccountTestSupport is pointed at it.
        rest.start();
        AccountTestSupport.useRestServer(rest);
        AccountTestSupport.signIn("+8562055123456", "token-1");
        // what the server's config and account settings say for a subscriber of the home operator
        app.getSettingBusiness().updateConfigs(new JSONObject("{\"saving.enable\":\"1\"}"));
        // Only the operator argument "viettel" carries a value here; every other argument is
        // passed as -1 or null.
        app.getAccountBusinessSafe().setConfigFromServer(-1, -1, -1, -1, -1, -1, null, null, -1, -1, -1, "viettel",
                -1, -1, -1, -1, -1);
    }

    @After
    public void tearDown() throws Exception {
        try {
            rest.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    private SavingActivity openTheLink() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The schema link is handled on the home activity, and the activity it starts is then
        // built, so this depends on the handler starting SavingActivity.
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://saving"), null, null);
        return Robolectric.buildActivity(SavingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theSavingLinkShowsTheStatisticsAndKeepsTheTotal() throws Exception {
        // The answer carries a total of "12K" and an outgoing SMS figure of "2K", which the card
        // and the stored preference should both show.
        AccountTestSupport.answer(rest, "/ReengBackendBiz/callout/getSavingStatistic",
                "{\"code\":200,\"data\":{\"totalSavingShortcut\":\"12K\",\"promotion\":[],\"savingStatistics\":"
                        + "{\"totalSaving\":\"12K\",\"totalSavingInt\":12000,\"smsOutSaving\":\"2K\"}}}");
        SavingActivity saving = openTheLink();
        // The shortcut total is kept in PREF_MONEY_SAVING, so it outlives the screen.
        waitFor("the total", () -> "12K".equals(app.getSharedPreferences2().getString("PREF_MONEY_SAVING", null)));
        // the statistics card labels its figures and opens the details from its button
        waitFor("the card", () -> MediaTestEnv.texts(saving.getWindow().getDecorView()).contains(
                app.getString(R.string.saving_total) + "|12K|" + app.getString(R.string.saving_sms_out) + "|2K|"));
        MediaTestEnv.click(saving.getWindow().getDecorView(), app.getString(R.string.detail));
        // The details button starts the next screen with TYPE set to 1.
        assertEquals(1, shadowOf(saving).getNextStartedActivity().getIntExtra("TYPE", 0));
    }

    @Test
    public void aRefusedLoadShowsTheErrorOnTheScreen() throws Exception {
        // Code 500 is a refusal inside a successful HTTP reply; the screen is expected to fall
        // back to the generic undefined-error text.
        AccountTestSupport.answer(rest, "/ReengBackendBiz/callout/getSavingStatistic", "{\"code\":500}");
        SavingActivity saving = openTheLink();
        // The fragment is awaited first, because its view, and with it tv_message, exists only
        // after the fragment is attached.
        waitFor("the statistics", () -> saving.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        TextView message = saving.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()
                .findViewById(R.id.tv_message);
        waitFor("the error", () -> app.getString(R.string.e601_error_but_undefined).equals(message.getText().toString()));
    }

    @Test
    public void theHistoryStartsWithItsSummaryAndHoldsNoEmptyChart() throws Exception {
        AccountTestSupport.answer(rest, "/ReengBackendBiz/callout/getSavingDetail",
                "{\"code\":200,\"data\":{\"savingStatistics\":{\"totalSaving\":\"12K\"},\"savingDetails\":"
                        + "[{\"date\":\"07/05/2024\",\"isFirst\":true,\"details\":[{\"toUser\":\"02055999888\"}]}]}}");
        // as the search screen's "7 days" opens it
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opened the way the search screen's "7 days" entry opens it: a label plus a start and end
        // date.
        NavigateActivityHelper.navigateToSavingHistory(home, app.getString(R.string.last_7_days), "2024-05-01", "2024-05-08");
        SavingActivity history = Robolectric.buildActivity(SavingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = history.findViewById(R.id.recycler);
        // Two children means the summary row plus the single day row from the served details.
        waitFor("the day row", () -> rows.getChildCount() >= 2);

        int[] title = new int[2];
        int[] summary = new int[2];
        history.findViewById(R.id.tv_title).getLocationOnScreen(title);
        rows.getChildAt(0).getLocationOnScreen(summary);
        // Index 1 holds the screen y; the summary row's top must equal the title's bottom, so
        // nothing sits between them.
        assertEquals(title[1] + history.findViewById(R.id.tv_title).getHeight(), summary[1]);
        // the total reads with its word
        assertTrue(MediaTestEnv.texts(rows.getChildAt(0)).contains(app.getString(R.string.saving_total) + "|12K|"));
        // a total alone gives the chart nothing to draw
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.chart_saving).getVisibility());
        // The day row has no chart view at all, while the summary row has one but keeps it hidden.
        assertNull(rows.getChildAt(1).findViewById(R.id.chart_saving));
    }
}
