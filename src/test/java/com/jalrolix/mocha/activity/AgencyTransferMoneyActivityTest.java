/*
 * Robolectric tests that reach the agency transfer form the way a user does: home screen, then the
 * virtual-number screen, then its transfer button, with every REST host pointed at a local
 * MockWebServer. Each test first sets the server's answers by path prefix, then opens the form,
 * fills it and checks what reaches the server. The requests the form sends are taken from the
 * server and URL-decoded, so the checks can look for plain "name=value" pairs. The order in setUp
 * matters: the stores are dropped first, the server must be started before its port is known, and
 * the account is stored last.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.activity.AccountTestSupport.waitFor;
import static com.jalrolix.mocha.activity.LoginActivityTest.click;
import static com.jalrolix.mocha.activity.LoginActivityTest.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.lumitel.superapp.R;

import java.net.URLDecoder;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgencyTransferMoneyActivityTest {
    /**
     * A new server for each test. Every test replaces its answers before opening the form, and
     * tearDown shuts it down.
     */
    private MockWebServer rest;

    @Before
    public void setUp() throws Exception {
        // Drops the per-process stores and DomainManager first, so this test's app opens its own
        // database and settings and reads the hosts set further down.
        AccountTestSupport.freshStart();
        rest = new MockWebServer();
        // the app asks the server at once; until a test says its answers, each gets a 404
        AccountTestSupport.answer(rest);
        // The port is known only once the server has started, which is why useRestServer comes
        // after this call.
        rest.start();
        AccountTestSupport.useRestServer(rest);
        // Stores an active account with token "token-1". Its region comes from parsing the leading
        // "+" country code of the number.
        AccountTestSupport.signIn("+8562055123456", "token-1");
    }

    @After
    public void tearDown() throws Exception {
        try {
            rest.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    /** The transfer form, from the transfer button of the virtual-number screen. */
    private AgencyTransferMoneyActivity openFromTheCalloutScreen() {
        // setup() runs create, start and resume. Robolectric only records the intents an activity
        // starts, so each next screen is built by hand from getNextStartedActivity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationHelper.openAvnoManager(home);
        AVNOActivity avno = Robolectric.buildActivity(AVNOActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Each test answers /api/callout_get_info with is_tranfer set to 1 before calling this
        // method. waitFor idles the main looper until the button exists and is shown, and fails
        // after a minute.
        waitFor("the transfer button", () -> avno.findViewById(R.id.tvTransferMoney) != null
                && avno.findViewById(R.id.tvTransferMoney).isShown());
        click(avno.findViewById(R.id.tvTransferMoney));
        Intent next = shadowOf(avno).getNextStartedActivity();
        return Robolectric.buildActivity(AgencyTransferMoneyActivity.class, next).setup().get();
    }

    /**
     * Sets the text on the EditText inside the TextInputLayout, so the form's text listeners see
     * it as typed input.
     */
    private static void type(AgencyTransferMoneyActivity form, int layout, String text) {
        ((TextInputLayout) form.findViewById(layout)).getEditText().setText(text);
    }

    @Test
    public void agencySendsMoneyWithTheCodeOfItsSession() throws Exception {
        // Prefixes are matched in the order given here. The createSession answer carries ssid
        // "S-77", which the later transfer request has to echo back.
        AccountTestSupport.answer(rest, "/api/callout_get_info", "{\"code\":200,\"data\":{\"is_tranfer\":1}}",
                "/ReengBackendBiz/callout/getHistory", "{\"code\":200,\"lst_his\":[]}",
                "/ReengBackendBiz/callout/createSession", "{\"code\":200,\"ssid\":\"S-77\"}",
                "/ReengBackendBiz/callout/tranferMoney", "{\"code\":200,\"desc\":\"Sent\"}");
        AgencyTransferMoneyActivity form = openFromTheCalloutScreen();
        type(form, R.id.tilNumb, "02055999888");
        type(form, R.id.tilAmount, "20.5");
        type(form, R.id.tilPass, "pw1");
        click(form.findViewById(R.id.btnTransfer));

        // The body is form-encoded. Decoding it lets the checks match, for example, "amount=20.5"
        // and "friend=02055999888" directly.
        String session = URLDecoder.decode(take(rest, "/ReengBackendBiz/callout/createSession").getBody().readUtf8(), "UTF-8");
        assertTrue(session, session.contains("friend=02055999888") && session.contains("amount=20.5")
                && session.contains("password=pw1") && session.contains("type=transfer"));
        // The code dialog is waited for because it appears only after the createSession answer has
        // come back.
        waitFor("the code dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input) != null);
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.dialog_input)).setText("4321");
        click(code.findViewById(R.id.dialog_button_positive));

        // The transfer joins two sources: ssid=S-77 from the session answer and otp=4321 typed
        // into the dialog.
        String transfer = URLDecoder.decode(take(rest, "/ReengBackendBiz/callout/tranferMoney").getBody().readUtf8(), "UTF-8");
        assertTrue(transfer, transfer.contains("ssid=S-77") && transfer.contains("otp=4321"));
        EditText number = ((TextInputLayout) form.findViewById(R.id.tilNumb)).getEditText();
        // The form is emptied after a successful transfer, so an empty number field marks the end
        // of the flow.
        waitFor("the cleared form", () -> number.getText().length() == 0);
    }

    @Test
    public void anAmountTakesOneDecimalAtMost() throws Exception {
        AccountTestSupport.answer(rest, "/api/callout_get_info", "{\"code\":200,\"data\":{\"is_tranfer\":1}}");
        AgencyTransferMoneyActivity form = openFromTheCalloutScreen();
        EditText amount = ((TextInputLayout) form.findViewById(R.id.tilAmount)).getEditText();
        // Typing "12.5" and then "12.55" is refused at the second decimal: the field keeps "12.5"
        // and the agency_number_dot toast is shown.
        amount.setText("12.5");
        amount.setText("12.55");
        assertEquals("12.5", amount.getText().toString());
        assertEquals(form.getString(R.string.agency_number_dot), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSessionShowsTheServersReasonAndKeepsTheForm() throws Exception {
        // The session is refused with code 401. Its desc "Wrong password" is the text the toast is
        // expected to show.
        AccountTestSupport.answer(rest, "/api/callout_get_info", "{\"code\":200,\"data\":{\"is_tranfer\":1}}",
                "/ReengBackendBiz/callout/createSession", "{\"code\":401,\"desc\":\"Wrong password\"}");
        AgencyTransferMoneyActivity form = openFromTheCalloutScreen();
        type(form, R.id.tilNumb, "02055999888");
        type(form, R.id.tilAmount, "20");
        type(form, R.id.tilPass, "bad");
        click(form.findViewById(R.id.btnTransfer));
        // Takes the recorded createSession request before the test waits for the toast.
        take(rest, "/ReengBackendBiz/callout/createSession");
        waitFor("the reason", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the number the user typed is still in the field.
        assertEquals("02055999888", ((TextInputLayout) form.findViewById(R.id.tilNumb)).getEditText().getText().toString());
    }

    @Test
    public void eachFieldOfTheFormSaysWhatItTakes() throws Exception {
        AccountTestSupport.answer(rest, "/api/callout_get_info", "{\"code\":200,\"data\":{\"is_tranfer\":1}}");
        AgencyTransferMoneyActivity form = openFromTheCalloutScreen();
        // Parallel arrays: index i pairs each layout with the hint string it should show.
        int[] fields = {R.id.tilNumb, R.id.tilAmount, R.id.tilContent, R.id.tilPass};
        int[] hints = {R.string.agency_hint_number, R.string.agency_hint_amount, R.string.agency_hint_content, R.string.agency_hint_pass};
        for (int i = 0; i < fields.length; i++) {
            // String.valueOf turns the CharSequence hint into a String, and a missing hint into
            // "null", which then fails the comparison.
            assertEquals(form.getString(hints[i]), String.valueOf(((TextInputLayout) form.findViewById(fields[i])).getHint()));
        }
    }

    @Test
    public void theFormScrollsAndHidesThePassword() throws Exception {
        AccountTestSupport.answer(rest, "/api/callout_get_info", "{\"code\":200,\"data\":{\"is_tranfer\":1}}");
        AgencyTransferMoneyActivity form = openFromTheCalloutScreen();
        // The button is found inside scrollView, so it scrolls together with the fields above it.
        assertNotNull(form.findViewById(R.id.scrollView).findViewById(R.id.btnTransfer));
        EditText pass = ((TextInputLayout) form.findViewById(R.id.tilPass)).getEditText();
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
