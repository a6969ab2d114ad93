package com.jalrolix.mocha.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.lumitel.superapp.R;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LuckyWheelHelperTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        // Without this reset, the singleton from an earlier test would keep that test's points and
        // mission.
        ReflectionHelpers.setStaticField(LuckyWheelHelper.class, "instance", null);
    }

    @After
    public void tearDown() throws Exception {
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    private void serve(String spinReply) throws Exception {
        // The dispatcher is set before start, so the very first request is already answered.
        ServiceTestSupport.answer(server,
                "/ReengBackendBiz/game/luckywheel/getMochalott", "{\"lottpoint\":1500}",
                "/ReengBackendBiz/game/luckywheel/spin/v6", spinReply);
        server.start();
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.config("domain.game.luckywheel", "http://127.0.0.1:" + server.getPort());
    }

    private static String storedMission() {
        return ApplicationController.getInstance().getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE)
                .getString("PREF_LUCKEY_WHEEL_LAST_SPIN", null);
    }

    private static ListGamesActivity openTheWheel() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://luckywheel"), null, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ListGamesActivity.class.getName(), next.getComponent().getClassName());
        // The link opens the games list with id_game 0; -1 would mean the extra is missing.
        assertEquals(0, next.getIntExtra("id_game", -1));
        return Robolectric.buildActivity(ListGamesActivity.class, next).setup().get();
    }

    @Test
    public void spinningTheWheelKeepsTheMissionItLandsOn() throws Exception {
        serve("{\"code\":200,\"lottpoint\":1400,\"data\":{\"id\":27,\"title\":\"Share a song\",\"description\":\"Do it\"}}");
        ListGamesActivity games = openTheWheel();
        // The first request is the balance fetch, and it must carry the logged-in number.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().contains("msisdn=0981234567"));
        TextView budget = games.findViewById(R.id.tvw_budget_value);
        ServiceTestSupport.waitFor(() -> {
            // Each poll advances the main looper's clock by a second, so posted work and delays
            // run.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // A balance of 1500 is shown with a dot as the thousands separator, as "1.500".
            return budget.getText().toString().equals("1.500");
        });

        assertNotNull(((ImageView) games.findViewById(R.id.img_budget_help)).getDrawable());
        games.findViewById(R.id.btn_wheel).performClick();
        RecordedRequest spin = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/ReengBackendBiz/game/luckywheel/spin/v6", spin.getPath());
        // The spin body carries the user name that ServiceTestSupport.login set.
        assertTrue(spin.getBody().readUtf8().contains("name=Tester"));
        ServiceTestSupport.waitFor(() -> storedMission() != null);
        assertTrue(storedMission().contains("Share a song"));
        // The helper's points become the spin reply's 1400, replacing the 1500 fetched first.
        assertEquals(1400, LuckyWheelHelper.getInstance(ApplicationController.getInstance()).getLottPoint());
    }

    @Test
    public void theMissionPopupCoversTheWheelAndItsButtonsRead() throws Exception {
        serve("{\"code\":200,\"lottpoint\":1400,\"data\":{\"id\":27,\"title\":\"Share a song\",\"btnGuide\":\"How\","
                + "\"btnAction\":\"Share now\"}}");
        ListGamesActivity games = openTheWheel();
        games.findViewById(R.id.btn_wheel).performClick();
        ServiceTestSupport.waitFor(() -> storedMission() != null);
        // as the wheel does when it stops on the mission
        LuckyWheelHelper.getInstance(ApplicationController.getInstance()).showMission(games);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup's window background must be fully opaque, so the wheel cannot show through.
        assertEquals(PixelFormat.OPAQUE, popup.getWindow().getDecorView().getBackground().getOpacity());
        for (int id : new int[]{R.id.popup_lw_negative_button, R.id.popup_lw_positive_button}) {
            Button button = popup.findViewById(id);
            // The tint is read for the button's current drawable state, falling back to 0 when no
            // state matches.
            int behind = ViewCompat.getBackgroundTintList(button).getColorForState(button.getDrawableState(), 0);
            // ColorUtils.calculateContrast returns values from 1 (same colour) to 21 (black on
            // white), and each button must reach at least 4.5.
            assertTrue(ColorUtils.calculateContrast(button.getCurrentTextColor(), behind) >= 4.5);
        }
    }
}
