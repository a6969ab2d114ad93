package com.jalrolix.mocha.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.BackupActivity;
import com.jalrolix.mocha.activity.ContactListActivity;
import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.activity.QRCodeActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.activity.StickerActivity;
import com.jalrolix.mocha.activity.ViettelIQActivity;
import com.jalrolix.mocha.activity.WebViewNewActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.gameLive.GameLiveActivity;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.spoint.SpointActivity;
import com.lumitel.superapp.R;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkHandlerTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * volatile because the test thread writes the field while MockWebServer's dispatcher reads it
     * on its own thread.
     */
    private volatile String officialAccounts;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                // Only the path prefix is matched, so any query string after it is accepted.
                if (officialAccounts != null && request.getPath().startsWith("/api/get_list_officer_account")) {
                    return new MockResponse().setBody(officialAccounts);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        NewsTestSupport.useServer(server);
    }

    @After
    public void tearDown() throws Exception {
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    private static SettingActivity host() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** The screen the link opened, or the message it showed. */
    private static String open(SettingActivity host, String link) {
        // Toasts are reset first, so a toast from an earlier link is not reported as this link's
        // result.
        ShadowToast.reset();
        DeeplinkHandler.getInstance().handleSchemaLink(host, Uri.parse(link), null, null);
        Intent next = shadowOf(host).getNextStartedActivity();
        // An intent without a component (such as an implicit ACTION_VIEW) is reported by its
        // action.
        if (next != null) return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
        // When nothing started and no toast appeared, String.valueOf gives the text "null".
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachHostOpensTheScreenItsHandlerNames() {
        NewsTestSupport.signIn("0987000011");
        SettingActivity host = host();
        // A LinkedHashMap keeps the routes in insertion order, so mismatches are reported in the
        // order listed.
        Map<String, Class<?>> routes = new LinkedHashMap<>();
        routes.put("mocha://backup", BackupActivity.class);
        routes.put("mocha://sticker?id=7", StickerActivity.class);
        routes.put("mocha://luubut", GuestBookActivity.class);
        routes.put("mocha://thiluubut", GuestBookActivity.class);
        routes.put("mocha://qr", QRCodeActivity.class);
        routes.put("mocha://link?ref=http%3A%2F%2Flocalhost%2Fa", WebViewNewActivity.class);
        routes.put("mocha://survey?ref=http%3A%2F%2Flocalhost%2Fs", WebViewNewActivity.class);
        routes.put("mocha://webapp?ref=http%3A%2F%2Flocalhost%2Fw", WebViewNewActivity.class);
        // A netnews link whose ref is itself a mocha link is expected to open the inner link's
        // screen.
        routes.put("mocha://netnews?ref=mocha%3A%2F%2Fbackup", BackupActivity.class);
        routes.put("mocha://note", SettingActivity.class);
        routes.put("mocha://official", ContactListActivity.class);
        routes.put("mocha://onmedia?ref=http%3A%2F%2Flocalhost%2Fo", OnMediaActivityNew.class);
        routes.put("mocha://listgame", ListGamesActivity.class);
        routes.put("mocha://accumulate", SpointActivity.class);
        routes.put("mocha://gameiq?ref=1", ViettelIQActivity.class);
        routes.put("mocha://gamelive?ref=1", GameLiveActivity.class);
        routes.put("mocha://home", HomeActivity.class);
        // All mismatches are collected, one "link -> opened" line each, so a failure lists every
        // wrong route at once and an empty string means all matched.
        StringBuilder wrong = new StringBuilder();
        for (Map.Entry<String, Class<?>> route : routes.entrySet()) {
            String opened = open(host, route.getKey());
            if (!route.getValue().getName().equals(opened)) wrong.append(route.getKey()).append(" -> ").append(opened).append('\n');
        }
        assertEquals("", wrong.toString());
        // The update link starts an intent without a component, so open() returns its action.
        assertEquals(Intent.ACTION_VIEW, open(host, "mocha://update"));
    }

    @Test
    public void aFunctionTheServerHasNotSwitchedOnIsNotSupportedUntilItIs() throws Exception {
        NewsTestSupport.signIn("0987000012");
        SettingActivity host = host();
        String notSupported = host.getString(R.string.e666_not_support_function);
        // Before the config is set, the selfcare link shows the not-supported toast; after
        // updateConfigs with selfcare.enable "1", the same link opens TabSelfCareActivity.
        assertEquals(notSupported, open(host, "mocha://selfcare/loyalty"));
        ApplicationController.getInstance().getSettingBusiness().updateConfigs(new JSONObject().put("selfcare.enable", "1"));
        assertEquals(TabSelfCareActivity.class.getName(), open(host, "mocha://selfcare/loyalty"));
        // An unknown host gets the same not-supported toast.
        assertEquals(notSupported, open(host, "mocha://nosuchhost"));
    }

    @Test
    public void withoutASignedInAccountEveryLinkOnlyOpensHome() {
        ApplicationController app = ApplicationController.getInstance();
        NewsTestSupport.signIn("0987000013");
        // The account is cleared after signing in, so the handler sees no signed-in user.
        app.getAccountBusinessSafe().clearAccount(app, true);
        SettingActivity host = host();
        assertEquals(HomeActivity.class.getName(), open(host, "mocha://backup"));
        assertEquals(HomeActivity.class.getName(), open(host, "mocha://sticker?id=7"));
    }

    @Test
    public void aLinkHandedOnInRefOpensWithTheTapOfItsOuterLink() {
        NewsTestSupport.signIn("0987000014");
        SettingActivity host = host();
        // a tapped link goes through openUrl, as the home screen opens a link it is started with
        DeeplinkHandler.getInstance().openUrl(host, "mocha://netnews?ref=mocha%3A%2F%2Fbackup");
        // openUrl on the outer netnews link ends at BackupActivity, the screen its ref names.
        assertEquals(BackupActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // a handed-on link of another scheme goes where a tapped one of that scheme goes
        DeeplinkHandler.getInstance().handleSchemaLink(host, Uri.parse("mocha://netnews?ref=myviettel%3A%2F%2Fhome"), null, null);
        // A ref with another scheme comes out as an intent carrying that decoded link as its data.
        assertEquals("myviettel://home", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void theOfficialListShowsTwoAccountsThenTheSeparatorThenTheRoom() throws Exception {
        NewsTestSupport.signIn("0987000015");
        // The room (type 1) is listed first in the reply but expected last, after the two type 0
        // accounts and a separator row.
        officialAccounts = "{\"code\":200,\"listOffical\":[{\"id\":\"r1\",\"name\":\"Star Room\",\"type\":1},"
                + "{\"id\":\"oa1\",\"name\":\"Lumi News\",\"type\":0},{\"id\":\"oa2\",\"name\":\"Lumi Shop\",\"type\":0}]}";
        SettingActivity host = host();
        DeeplinkHandler.getInstance().handleSchemaLink(host, Uri.parse("mocha://official"), null, null);
        ContactListActivity official = Robolectric.buildActivity(ContactListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rows = official.findViewById(R.id.recycler_view);
        // The four rows are the two accounts, one separator and one room.
        NewsTestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            TextView name = NewsTestSupport.row(rows, i).findViewById(R.id.item_contact_view_name_text);
            // A row without the name text view, such as the separator, is written as "-".
            names.append(name == null ? "-" : name.getText()).append('|');
        }
        assertEquals("Lumi News|Lumi Shop|-|Star Room|", names.toString());
        // the separator between the accounts and the room can be seen
        assertTrue(NewsTestSupport.row(rows, 2).getHeight() > 0);
    }

    @Test
    public void aBackupLinkWithAnEmptySyncDesktopStillOpensTheBackup() {
        NewsTestSupport.signIn("0987000011");
        // An empty syncdesktop parameter must not stop the backup link from opening.
        assertEquals(BackupActivity.class.getName(), open(host(), "mocha://backup?syncdesktop="));
    }

    @Test
    public void aSurveyOnAnotherHostOpensWithoutTheUsersDetails() {
        NewsTestSupport.signIn("0987000016");
        SettingActivity host = host();
        // A survey URL on a host other than the app's server is passed through unchanged in the
        // "data" extra.
        DeeplinkHandler.getInstance().handleSchemaLink(host, Uri.parse("mocha://survey?ref=" + Uri.encode("http://survey.other.example/s")), null, null);
        assertEquals("http://survey.other.example/s", shadowOf(host).getNextStartedActivity().getStringExtra("data"));
        String own = NewsTestSupport.hostOf(server) + "/s";
        DeeplinkHandler.getInstance().handleSchemaLink(host, Uri.parse("mocha://survey?ref=" + Uri.encode(own)), null, null);
        // On the app's own server host, the URL gains a "?param=" query, so only the start of the
        // string is checked.
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("data").startsWith(own + "?param="));
    }
}
