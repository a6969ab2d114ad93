/*
 * Checks that the change-number flow rejects the account's own number. The test signs in as
 * +25779123456, types the same local digits on the number step, confirms, and expects the
 * phone_number_invalid text in the dialog that follows. It then reads back every request the local
 * REST server recorded and fails on any request to the code endpoint. Before each test, setUp
 * enables the feature flag, resets the account state and starts both servers; tearDown stops them
 * again.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.activity.LoginActivityTest.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.jivesoftware.smack.server.ChatServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account's own number on change number: alone in its process, as a started app is, with no other test's app beside it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNumberActivityOwnNumberTest {
    /**
     * REST server the app is pointed at in setUp; the test reads back the requests it records.
     */
    private MockWebServer rest;
    /**
     * Chat server started by AccountTestSupport for each test and stopped in tearDown.
     */
    private ChatServer chat;

    /**
     * The server is started before useRestServer receives it, so the app is pointed at a server
     * that is already listening.
     */
    @Before
    public void setUp() throws Exception {
        // the account's server config allows the change
        ApplicationController.getInstance().getSharedPreferences2().edit()
                .putBoolean("PREF_MOCHA_ENABLE_CHANGE_NUMBER", true).commit();
        AccountTestSupport.freshStart();
        rest = new MockWebServer();
        rest.start();
        AccountTestSupport.useRestServer(rest);
        chat = AccountTestSupport.startChatServer();
    }

    @After
    public void tearDown() throws Exception {
        chat.stop();
        // A failed shutdown is swallowed so it cannot fail a test whose assertions already passed;
        // the chat server was stopped just before.
        try {
            rest.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void ownNumberIsRefusedAndNoCodeIsAskedFor() throws Exception {
        // A success is ready for the code endpoint, so a request for a code would be answered and
        // recorded rather than hang, and the loop at the end turns it into a failure.
        AccountTestSupport.answer(rest, "/api/gen_otp_international", "{\"code\":200}");
        // The account number is +25779123456; the digits 79123456 typed below match it once the
        // country code is added in front, as +257 plus 79765432 gives +25779765432 in the
        // change-number test.
        AccountTestSupport.signIn("+25779123456", "token-1");
        ChangeNumberActivity change = Robolectric.buildActivity(ChangeNumberActivity.class).setup().get();
        // The first Continue leaves the intro step; only after it is the number field looked up.
        click(change.findViewById(R.id.btnContinue));
        EditText newNumber = change.findViewById(R.id.edit_phone_number);
        newNumber.setText("79123456");
        click(change.findViewById(R.id.btnContinue));
        // Confirming the number in the dialog is the step that would send a code request; the
        // refusal is read from the dialog shown after it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_button_positive));
        String refusal = MediaTestEnv.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(refusal, refusal.contains(change.getString(R.string.phone_number_invalid)));
        // no code is asked for the refused number
        for (RecordedRequest request; (request = rest.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            // takeRequest waits up to one second and returns null once nothing more arrives, so
            // the loop ends; with no recorded requests it runs zero times.
            assertFalse(request.getPath(), request.getPath().startsWith("/api/gen_otp_international"));
        }
    }
}
