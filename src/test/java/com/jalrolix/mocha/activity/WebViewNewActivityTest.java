package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.widget.TextView;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import app.util.ListUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.lumitel.superapp.R;

import java.util.Date;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewNewActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Sending the shadow log to standard output makes the app's log lines show in the test
        // output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.util.Logger.init(true, ApplicationController.getInstance());
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        NewsTestSupport.signIn("0987000010");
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

    @Test
    public void linkOpensInTheAppsBrowserAndAppLinksInThePageComeBackToTheApp() throws Exception {
        String page = NewsTestSupport.hostOf(server) + "/promo";
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The page address is Uri-encoded so its own "://" and slashes stay inside the single ref
        // value.
        DeeplinkHandler.getInstance().handleSchemaLink(host, Uri.parse("mocha://link?ref=" + Uri.encode(page)), null, null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewNewActivity.class.getName(), opened.getComponent().getClassName());

        WebViewNewActivity browser = Robolectric.buildActivity(WebViewNewActivity.class, opened).setup().get();
        WebView web = browser.findViewById(R.id.web_view);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        NewsTestSupport.pause();
        // A true return means the WebView does not load the mocha link itself. The browser instead
        // starts the activity for that link, here StickerActivity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mocha://sticker?id=0"));
        assertEquals(StickerActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPagesFullScreenVideoTakesThePlaceOfThePageUnderAOneRowHeader() throws Exception {
        String page = NewsTestSupport.hostOf(server) + "/clip";
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(host, Uri.parse("mocha://link?ref=" + Uri.encode(page)), null, null);
        WebViewNewActivity browser = Robolectric.buildActivity(WebViewNewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = browser.findViewById(R.id.web_view);
        View back = browser.findViewById(R.id.button_back);
        NewsTestSupport.pause();
        // The title's top is above the back button's bottom only when both sit in the same row of
        // the header.
        assertTrue(browser.findViewById(R.id.tv_title).getTop() < back.getBottom());

        View video = new View(browser);
        // The custom view callback is a no-op, because only the layout change is checked.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> { });
        // The video view must be shown while the page and the header's back button are hidden.
        assertTrue(video.isShown());
        assertFalse(web.isShown());
        assertFalse(back.isShown());
    }

    @Test
    public void thePagesGivenTitleStaysWhenTheScreenIsRecreated() throws Exception {
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The title "Promo" comes in through the intent that startWebView builds. recreate then
        // destroys the activity and builds a new one from the same intent and saved state.
        ListUtils.startWebView(ApplicationController.getInstance(), host, NewsTestSupport.hostOf(server) + "/promo",
                "Promo", "", "0", "0", "", "");
        ActivityController<WebViewNewActivity> browser =
                Robolectric.buildActivity(WebViewNewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        browser.recreate();
        assertEquals("Promo", ((TextView) browser.get().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aPageWithAnInvalidCertificateIsNotLoadedEvenWhenTheUserAnswersYes() throws Exception {
        String page = NewsTestSupport.hostOf(server) + "/promo";
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(host, Uri.parse("mocha://link?ref=" + Uri.encode(page)), null, null);
        WebViewNewActivity browser = Robolectric.buildActivity(WebViewNewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = browser.findViewById(R.id.web_view);
        // The builder records each handler call in order, so its final text shows which calls were
        // made and how many times.
        final StringBuilder answer = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answer.append("proceed"); }
            @Override public void cancel() { answer.append("cancel"); }
        };
        // The certificate's subject and issuer are the same, and both dates are the moment of
        // creation.
        SslCertificate certificate = new SslCertificate("CN=localhost", "CN=localhost", new Date(), new Date());
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, page));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NewsTestSupport.pause();
        // Even after the dialog's positive button is clicked, the only call recorded must be
        // cancel: proceed never runs and cancel runs once.
        assertEquals("cancel", answer.toString());
    }
}
