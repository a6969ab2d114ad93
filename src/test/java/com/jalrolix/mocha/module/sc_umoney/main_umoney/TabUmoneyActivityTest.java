/*
 * Tests the Umoney wallet screen, opened the way home menu item 28 opens it, against a
 * MockWebServer answered per path for info, balance, top-up and registration. setUp signs in and
 * saves a birthday stored as milliseconds in text, which the registration form later shows. Tests
 * click through the screens and pick dialogs with ShadowDialog. The posted form is read with
 * take(rest, path) and URL-decoded so that fields can be matched as name=value. current() returns
 * the fragment in frame_sc_umoney, which is used to wait for the switch from the register result
 * to the form.
 */
package com.jalrolix.mocha.module.sc_umoney.main_umoney;

import static com.jalrolix.mocha.activity.AccountTestSupport.waitFor;
import static com.jalrolix.mocha.activity.LoginActivityTest.take;
import static com.jalrolix.mocha.helper.NewsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import app.home.model.banner.ItemMoreHome;

import com.jalrolix.mocha.activity.AccountTestSupport;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.jalrolix.mocha.module.umoney.register.RegisterResultFragment;
import com.jalrolix.mocha.module.umoney.ui.UmoneyRegisterFragment;
import com.lumitel.superapp.R;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabUmoneyActivityTest {
    /**
     * Shared by every test, because each one must answer the account check that the wallet makes
     * on opening.
     */
    private static final String INFO = "/ReengBackendBiz/umoney/info";
    private MockWebServer rest;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.freshStart();
        rest = new MockWebServer();
        // the app asks the server at once; until a test says its answers, each gets a 404
        AccountTestSupport.answer(rest);
        rest.start();
        AccountTestSupport.useRestServer(rest);
        // the birth date screen of the login stores the birthday as milliseconds in text
        UserInfo2 user = AccountTestSupport.signIn("+8562055123456", "token-1");
        user.setBirthday("631152000000");
        // Saved back so that the account business holds the birthday before any screen reads it.
        ApplicationController.getInstance().getAccountBusinessSafe().saveUser(user);
    }

    @After
    public void tearDown() throws Exception {
        try {
            rest.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    /** The wallet as item 28 of the home menu opens it. */
    private TabUmoneyActivity openFromTheMenu() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeMenuUtils.handleFunctionItem(home, new ItemMoreHome(28, "Umoney", 0, null));
        // The wallet is built from the intent the menu handler started, so the test depends on
        // item 28 starting TabUmoneyActivity.
        return Robolectric.buildActivity(TabUmoneyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void walletShowsTheBalanceAndTopsUpAPhone() throws Exception {
        // roleID and pan from the info answer come back later as roleId and pancode in the top-up
        // form, tying the two requests together.
        AccountTestSupport.answer(rest, INFO, "{\"code\":200,\"data\":{\"fieldMap\":[{\"fieldName\":\"customerName\","
                        + "\"value\":\"Ana\"},{\"fieldName\":\"roleID\",\"value\":\"R1\"},{\"fieldName\":\"pan\",\"value\":\"P1\"}]}}",
                "/ReengBackendBiz/umoney/balance", "{\"code\":200,\"data\":{\"fieldMap\":[{\"fieldName\":\"balance\","
                        + "\"value\":\"5000\"},{\"fieldName\":\"phoneNumber\",\"value\":\"2055123456\"}]}}",
                "/ReengBackendBiz/umoney/topup", "{\"code\":200,\"data\":{\"fieldMap\":[{\"fieldName\":\"transactionID\","
                        + "\"value\":\"T9\"}]}}");
        TabUmoneyActivity wallet = openFromTheMenu();
        TextView phone = wallet.findViewById(R.id.tv_sdt);
        // The line joins the balance answer's phoneNumber and balance as "phone - balance Kip",
        // for example "2055123456 - 5000 Kip".
        waitFor("the balance", () -> "2055123456 - 5000 Kip".equals(phone.getText().toString()));
        assertEquals("Ana", ((TextView) wallet.findViewById(R.id.tv_name)).getText().toString());

        wallet.findViewById(R.id.ll_mobile).performClick();
        // Idling lets the top-up form appear before its fields are looked up.
        ShadowLooper.idleMainLooper();
        ((EditText) wallet.findViewById(R.id.edt_sdt)).setText("02055999888");
        // The second preset amount leads to 10.000 LAK in the confirmation and amount=10000 in the
        // request.
        wallet.findViewById(R.id.tv_amount_2).performClick();
        wallet.findViewById(R.id.tv_top_up).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the confirmation has its title and a label before each value
        assertTrue(MediaTestEnv.texts(confirm.getWindow().getDecorView()).startsWith(wallet.getString(R.string.confirm) + "|"
                + wallet.getString(R.string.bp_phone) + "|: 02055999888|" + wallet.getString(R.string.hint_amount) + "|: 10.000 LAK|"));
        // Accepting the confirmation opens a second dialog for the PIN, which is now the latest
        // one.
        confirm.findViewById(R.id.tv_accept).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edt_pin_code)).setText("1234");
        pin.findViewById(R.id.tv_next).performClick();

        // take returns the recorded request for the path; decoding is needed because the body is
        // form-encoded.
        String body = URLDecoder.decode(take(rest, "/ReengBackendBiz/umoney/topup").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("amount=10000") && body.contains("pincode=1234")
                && body.contains("msisdnReceiv=02055999888") && body.contains("roleId=R1") && body.contains("pancode=P1"));
        // The receipt view may not exist yet, hence the null check; its text carries two leading
        // spaces before the transaction id.
        waitFor("the receipt", () -> wallet.findViewById(R.id.tv_transaction_id) != null
                && "  T9".equals(((TextView) wallet.findViewById(R.id.tv_transaction_id)).getText().toString()));
    }

    @Test
    public void anUnregisteredNumberRegistersWithItsPaper() throws Exception {
        // Code 10116 leads to the register result screen, which shows the answer's desc as its
        // title.
        AccountTestSupport.answer(rest, INFO, "{\"code\":10116,\"desc\":\"Not a wallet yet\"}",
                "/ReengBackendBiz/umoney/reg", "{\"code\":200,\"data\":{\"fieldMap\":[]}}");
        TabUmoneyActivity wallet = openFromTheMenu();
        waitFor("the check result", () -> current(wallet) instanceof RegisterResultFragment);
        assertEquals("Not a wallet yet", ((TextView) wallet.findViewById(R.id.tv_title)).getText().toString());
        tap(wallet.findViewById(R.id.tv_register));
        waitFor("the form", () -> current(wallet) instanceof UmoneyRegisterFragment);
        // the account's birthday is filled in
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(631152000000L)),
                ((TextView) wallet.findViewById(R.id.edt_date)).getText().toString());

        ((EditText) wallet.findViewById(R.id.edt_fullname)).setText("Ana Lee");
        ((EditText) wallet.findViewById(R.id.paper_num)).setText("ID-778");
        wallet.findViewById(R.id.edt_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 4 is May; the form sends the date as ddMMyyyy, giving
        // birthday=20051990.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(wallet.findViewById(R.id.tv_register));

        String body = URLDecoder.decode(take(rest, "/ReengBackendBiz/umoney/reg").getBody().readUtf8(), "UTF-8");
        // paperType=PPID is expected although the test never picks a paper type.
        assertTrue(body, body.contains("name=Ana Lee") && body.contains("birthday=20051990")
                && body.contains("paperType=PPID") && body.contains("paperNum=ID-778"));
    }

    @Test
    public void aRegistrantUnderSixteenIsRefusedBeforeAnyRequest() throws Exception {
        AccountTestSupport.answer(rest, INFO, "{\"code\":10116,\"desc\":\"Not a wallet yet\"}");
        TabUmoneyActivity wallet = openFromTheMenu();
        waitFor("the check result", () -> current(wallet) instanceof RegisterResultFragment);
        tap(wallet.findViewById(R.id.tv_register));
        waitFor("the form", () -> current(wallet) instanceof UmoneyRegisterFragment);
        ((EditText) wallet.findViewById(R.id.edt_fullname)).setText("Ana Lee");
        ((EditText) wallet.findViewById(R.id.paper_num)).setText("ID-778");
        wallet.findViewById(R.id.edt_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 1st, ten years before the current year, always gives an age under sixteen.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 10, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(wallet.findViewById(R.id.tv_register));

        assertEquals(wallet.getString(R.string.u_error_year), ShadowToast.getTextOfLatestToast());
        // Drains every recorded request, the earlier info check included, until one second passes
        // with none, and fails if any of them was a registration.
        for (RecordedRequest request; (request = rest.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            assertFalse(request.getPath(), request.getPath().startsWith("/ReengBackendBiz/umoney/reg"));
        }
    }

    @Test
    public void aTopUpOutsideTheLimitsOpensNoConfirmation() throws Exception {
        AccountTestSupport.answer(rest, INFO, "{\"code\":200,\"data\":{\"fieldMap\":[{\"fieldName\":\"customerName\","
                + "\"value\":\"Ana\"}]}}");
        TabUmoneyActivity wallet = openFromTheMenu();
        waitFor("the wallet home", () -> wallet.findViewById(R.id.ll_mobile) != null);
        wallet.findViewById(R.id.ll_mobile).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) wallet.findViewById(R.id.edt_sdt)).setText("02055999888");
        ((EditText) wallet.findViewById(R.id.edt_amount)).setText("2500");
        // The latest dialog is noted first, so assertSame below proves that the click opened no
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        wallet.findViewById(R.id.tv_top_up).performClick();
        // 2500 is below the minimum, so only the minimum-amount toast appears.
        assertEquals(wallet.getString(R.string.u_The_minimum_topup_is_3_5), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTopUpToA0304NumberOpensTheConfirmation() throws Exception {
        AccountTestSupport.answer(rest, INFO, "{\"code\":200,\"data\":{\"fieldMap\":[{\"fieldName\":\"customerName\","
                + "\"value\":\"Ana\"}]}}");
        TabUmoneyActivity wallet = openFromTheMenu();
        waitFor("the wallet home", () -> wallet.findViewById(R.id.ll_mobile) != null);
        wallet.findViewById(R.id.ll_mobile).performClick();
        ShadowLooper.idleMainLooper();
        // 0304 is one of the network's own prefixes that the number check does not know
        ((EditText) wallet.findViewById(R.id.edt_sdt)).setText("0304123456");
        wallet.findViewById(R.id.tv_amount_2).performClick();
        wallet.findViewById(R.id.tv_top_up).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != null && confirm.isShowing());
        // The number is shown after ": ", so the 0304 prefix passed the number check.
        assertEquals(": 0304123456", ((TextView) confirm.findViewById(R.id.tv_sdt)).getText().toString());
    }

    @Test
    public void aTappedAmountStaysReadableAndStandsOut() throws Exception {
        AccountTestSupport.answer(rest, INFO, "{\"code\":200,\"data\":{\"fieldMap\":[{\"fieldName\":\"customerName\","
                + "\"value\":\"Ana\"}]}}");
        TabUmoneyActivity wallet = openFromTheMenu();
        waitFor("the wallet home", () -> wallet.findViewById(R.id.ll_mobile) != null);
        wallet.findViewById(R.id.ll_mobile).performClick();
        ShadowLooper.idleMainLooper();
        wallet.findViewById(R.id.tv_amount_2).performClick();
        TextView chosen = wallet.findViewById(R.id.tv_amount_2);
        TextView other = wallet.findViewById(R.id.tv_amount_1);
        // The selected amount's state drawable is a ColorDrawable, and 4.5 is the WCAG contrast
        // level for normal text.
        int behindChosen = ((ColorDrawable) chosen.getBackground().getCurrent()).getColor();
        assertTrue(ColorUtils.calculateContrast(chosen.getCurrentTextColor(), behindChosen) >= 4.5);
        // the other amounts stand on the white page
        assertNull(other.getBackground().getCurrent());
        assertTrue(ColorUtils.calculateContrast(other.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }

    private static Fragment current(TabUmoneyActivity wallet) {
        return wallet.getSupportFragmentManager().findFragmentById(R.id.frame_sc_umoney);
    }
}
