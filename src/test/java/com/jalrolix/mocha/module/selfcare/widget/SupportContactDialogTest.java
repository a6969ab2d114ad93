/*
 * Robolectric tests for the self-care screen's support button, which offers a chat or a call.
 * setUp logs in a number and points the self-care domain at a local MockWebServer. It then follows
 * the packages deep link from HomeActivity and builds TabSelfCareActivity from the intent
 * HomeActivity started. pick opens the support chooser and returns the fragment that the chosen
 * option adds, so each test only checks what that fragment shows.
 */
package com.jalrolix.mocha.module.selfcare.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.lumitel.superapp.R;
import com.prisator.frgmnt.FrgmtChat;
import com.prisator.frgmnt.FrgmtDial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SupportContactDialogTest {
    /**
     * A fresh server for each test instance; tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private TabSelfCareActivity selfCare;

    @Before
    public void setUp() throws Exception {
        // Called on the server before it starts and before any activity is built.
        ServiceTestSupport.answer(server);
        server.start();
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.config("selfcare.enable", "1", "domain.selfcare", "http://127.0.0.1:" + server.getPort());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://selfcare/packages"), null, null);
        // The deep link does not open the screen itself; it starts an intent on HomeActivity. The
        // test builds TabSelfCareActivity from that same intent so its extras carry over.
        Intent next = shadowOf(home).getNextStartedActivity();
        selfCare = Robolectric.buildActivity(TabSelfCareActivity.class, next).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    /**
     * Taps the support button, then clicks the option whose text is the given string resource in
     * the newest dialog, which is the chooser just opened. It returns the first fragment of the
     * requested class and throws AssertionError naming the class if none was added.
     */
    private <T extends Fragment> T pick(int label, Class<T> screen) {
        selfCare.findViewById(R.id.fabSupport).performClick();
        MediaTestEnv.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), selfCare.getString(label));
        for (Fragment f : selfCare.getSupportFragmentManager().getFragments()) {
            if (screen.isInstance(f)) return screen.cast(f);
        }
        throw new AssertionError("no " + screen.getSimpleName());
    }

    @Test
    public void supportChatOpensWithTheUsersNumber() {
        FrgmtChat chat = pick(R.string.chat, FrgmtChat.class);
        WebView page = chat.getView().findViewById(R.id.wv_chat);
        // The chat page is loaded as HTML data rather than a URL, so the shadow's last
        // loadDataWithBaseURL call holds the text to search; the logged-in number must appear in
        // it.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("0981234567"));
        assertTrue(chat.getDialog().isShowing());
    }

    @Test
    public void supportCallWithoutANetworkOffersToTryAgain() {
        ConnectivityManager cm = (ConnectivityManager) selfCare.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call option is expected to show an offline message; this is
        // set before pick so the dial fragment starts without a network.
        shadowOf(cm).setActiveNetworkInfo(null);
        FrgmtDial dial = pick(R.string.call, FrgmtDial.class);
        // The offline message dialog opens after the chooser, so it is now the newest dialog.
        Dialog offline = ShadowDialog.getLatestDialog();
        assertEquals(selfCare.getString(R.string.message_error_rconnect_network_ipcc),
                ((TextView) offline.findViewById(R.id.tv_message)).getText().toString());
        assertNotNull(dial.getDialog());
    }
}
