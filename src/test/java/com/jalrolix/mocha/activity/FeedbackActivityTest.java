package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.activity.LoginActivityTest.click;
import static com.jalrolix.mocha.activity.LoginActivityTest.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.jalrolix.mocha.app.ApplicationController;
import com.lumitel.superapp.R;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.jivesoftware.smack.server.ChatServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private ChatServer chat;
    private MockWebServer rest;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.freshStart();
        chat = AccountTestSupport.startChatServer();
        rest = new MockWebServer();
        rest.start();
        AccountTestSupport.useRestServer(rest);
    }

    @After
    public void tearDown() throws Exception {
        chat.stop();
        try {
            rest.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void feedbackFromTheSettingsReachesTheServer() throws Exception {
        AccountTestSupport.answer(rest, "/ReengBackendBiz/user/feedback/send", "{\"code\":200}");
        AccountTestSupport.signIn("+25779123456", "token-1");
        ApplicationController app = ApplicationController.getInstance();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("fragment", -1)).setup().get();
        click(setting.findViewById(R.id.setting_feedback));
        Intent open = shadowOf(setting).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        ((EditText) feedback.findViewById(R.id.edtInputFeedback)).setText("The chat list is slow");
        click(feedback.findViewById(R.id.tvSend));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        Uri sent = Uri.parse("?" + take(rest, "/ReengBackendBiz/user/feedback/send").getBody().readUtf8());
        assertEquals("The chat list is slow", sent.getQueryParameter("content"));
        assertEquals("+25779123456", sent.getQueryParameter("msisdn"));
        assertTrue(feedback.getSupportFragmentManager().getFragments().size() > 0);
    }
}
