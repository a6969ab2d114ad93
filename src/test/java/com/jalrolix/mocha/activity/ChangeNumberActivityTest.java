/*
 * Walks one change of number from start to finish and checks the layout on the way. A signed-in
 * user on the home screen follows the changenumber deep link, and the intent that HomeActivity
 * starts is used to build ChangeNumberActivity. The test types a new number and confirms it, then
 * checks that the code request carries the number in full. Once the code screen shows, it enters a
 * code. The final checks are that HomeActivity is started with the old number as an extra, and
 * that both the session and the stored current user now hold the new number. setUp and tearDown
 * prepare and remove a REST server and a chat server for each test.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.activity.AccountTestSupport.waitFor;
import static com.jalrolix.mocha.activity.LoginActivityTest.click;
import static com.jalrolix.mocha.activity.LoginActivityTest.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.changenumber.InputOTPFragment;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.lumitel.superapp.R;

import app.chat.LoginSession;
import app.database.dao.UserDao;

import okhttp3.mockwebserver.MockWebServer;

import org.jivesoftware.smack.server.ChatServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeNumberActivityTest {
    /**
     * Local REST server the app is pointed at; the code request is read back from it.
     */
    private MockWebServer rest;
    /**
     * Chat server started per test and stopped in tearDown.
     */
    private ChatServer chat;

    /**
     * The REST server is started before it is handed to useRestServer.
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

    /**
     * An IOException from shutdown is swallowed so closing connections cannot fail the test.
     */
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
    public void numberIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
        // Queues a success for the code request, so the flow moves on to the code screen.
        AccountTestSupport.answer(rest, "/api/gen_otp_international", "{\"code\":200}");
        // The old number, +25779123456, comes back later as the change_number_from extra.
        AccountTestSupport.signIn("+25779123456", "token-1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The deep link makes HomeActivity start ChangeNumberActivity; getNextStartedActivity then
        // consumes that intent, so the activity is built from the intent the link produced.
        DeeplinkHandler.getInstance().openUrl(home, "mocha://changenumber");
        Intent open = shadowOf(home).getNextStartedActivity();
        ChangeNumberActivity change = Robolectric.buildActivity(ChangeNumberActivity.class, open).setup().get();
        // back and title on top, the step in the middle, Continue at the bottom; the intro tells
        // what Continue starts
        View step = change.findViewById(R.id.fragment_container);
        // Vertical order: the toolbar ends at or above the top of the step container, and the
        // container ends at or above the Continue button.
        assertTrue(change.findViewById(R.id.tool_bar).getBottom() <= step.getTop());
        assertTrue(step.getBottom() <= change.findViewById(R.id.btnContinue).getTop());
        // The intro must name the Continue button, using the same string resource as the button
        // label.
        String intro = ((TextView) change.findViewById(R.id.tvBackUpChangeNumber)).getText().toString();
        assertTrue(intro, intro.contains(change.getString(R.string.cont)));

        click(change.findViewById(R.id.btnContinue));
        EditText newNumber = change.findViewById(R.id.edit_phone_number);
        // the country code sits at the start of the number's own row
        assertTrue(change.findViewById(R.id.spCountryCode).getRight() <= newNumber.getLeft());
        // Local digits only; the full number below is +257 followed by these eight digits.
        newNumber.setText("79765432");
        click(change.findViewById(R.id.btnContinue));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_button_positive));
        String number = "+25779765432";
        // take returns the recorded request for the code endpoint, and its body is read as UTF-8
        // text.
        String otp = take(rest, "/api/gen_otp_international").getBody().readUtf8();
        // Prefixing ? lets Uri.parse read the form body as a query string, so getQueryParameter
        // finds and decodes the username field.
        assertEquals(number, Uri.parse("?" + otp).getQueryParameter("username"));
        // The code screen comes up asynchronously, so the test polls the fragment container until
        // it holds an InputOTPFragment.
        waitFor("the code screen", () -> change.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof InputOTPFragment);

        ((EditText) change.findViewById(R.id.txt_pin_entry)).setText("123456");
        // This Continue submits the code typed into the pin field.
        click(change.findViewById(R.id.btnContinue));
        // The session object is taken right after submitting; its number is checked after the home
        // screen starts.
        LoginSession session = ApplicationController.getInstance().getAccountBusinessSafe();
        // HomeActivity is started through the application context, so the application's shadow is
        // polled; peek leaves the intent in place and the next line consumes it.
        waitFor("the home screen", () -> shadowOf(ApplicationController.getInstance()).peekNextStartedActivity() != null);
        Intent next = shadowOf(ApplicationController.getInstance()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The old number travels to the home screen as the change_number_from extra.
        assertEquals("+25779123456", next.getStringExtra("change_number_from"));
        assertEquals(number, session.getJidNumber());
        // The stored current user must match the session, so the change reaches the database as
        // well as memory.
        assertEquals(number, UserDao.getInstance(ApplicationController.getInstance()).getCurrentUser().getJidNumber());
    }
}
