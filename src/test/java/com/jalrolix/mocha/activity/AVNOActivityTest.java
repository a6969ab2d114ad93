package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AvnoAction;
import com.jalrolix.mocha.database.model.avno.AvnoIntro;
import com.jalrolix.mocha.database.model.avno.ConfirmInfo;
import com.jalrolix.mocha.database.model.avno.DeeplinkButton;
import com.jalrolix.mocha.database.model.avno.PackageInfo;
import com.jalrolix.mocha.fragment.avno.PackageAVNODetailFragment;
import com.jalrolix.mocha.fragment.avno.PreSelectNumberAVNOFragment;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.lumitel.superapp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import app.chat.ChatTestSession;

@RunWith(RobolectricTestRunner.class)
public class AVNOActivityTest {
    /**
     * The session holds the sign-in, the canned answers and the recorded requests. tearDown closes
     * it after each test.
     */
    private ChatTestSession session;
    private ApplicationController app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        session.signIn("0901111111");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    /**
     * Under Robolectric, handleSchemaLink only records the start request. The assertion fails
     * early if the link was routed to some other screen, and only then is AVNOActivity built from
     * that intent.
     */
    private AVNOActivity openLink(String link) {
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse(link), null, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AVNOActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AVNOActivity.class, intent).setup().get();
    }

    @Test
    public void avnoLinkShowsTheCallOutBalanceAndPackages() {
        session.answers.put("/api/callout_get_info", "{\"code\":200,\"data\":{\"balance\":\"12.000 d\",\"virtualNumber\":\"0988000111\","
                + "\"topup\":1,\"package\":[{\"id\":3,\"title\":\"Call 30\",\"desc\":\"30 min\",\"price\":\"10.000 d\"}]}}");
        AVNOActivity screen = openLink("mocha://avno");
        TextView balance = screen.findViewById(R.id.tvAccountBalance);
        // The info loads after the screen opens, so the test waits until the balance text is not
        // empty.
        ChatTestSession.waitFor("info", () -> balance.getText().length() > 0);
        assertEquals("12.000 d", balance.getText().toString());
        assertEquals("0988000111", ((TextView) screen.findViewById(R.id.tvNumberAVNO)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_parent).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvTopUp).getVisibility());
        // The answer holds one package, so the package list must have exactly one row.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvPackage)).getAdapter().getItemCount());
        // The answer carries no gift data, and the gift area stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.llGift).getVisibility());
    }

    @Test
    public void aRefusedInfoRequestShowsTheServersReasonAndNoContent() {
        // The code is the string "200" with a desc and no data. The screen must show the desc as a
        // toast.
        session.answers.put("/api/callout_get_info", "{\"code\":\"200\",\"desc\":\"Not registered\"}");
        AVNOActivity screen = openLink("mocha://avno");
        ChatTestSession.waitFor("error", () -> "Not registered".equals(ShadowToast.getTextOfLatestToast()));
        // The content area must be INVISIBLE after the refusal; GONE would not pass.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.view_parent).getVisibility());
    }

    @Test
    public void registerNumberLinkIsRefusedForAHomeOperatorNumber() {
        // Every argument is -1 or null except the ninth, which is 1. With this config the
        // registerpn link must be refused.
        app.getAccountBusinessSafe().setConfigFromServer(-1, -1, -1, -1, -1, -1, null, null, 1, -1, -1, null, -1, -1, -1, -1, -1);
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://registerpn"), null, null);
        // A refused link starts no activity at all and shows only the refusal toast.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(app.getString(R.string.avno_msg_viettel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resendingTheOtpAsksForTheLocalFormOfTheNumberAsTheFirstRequest() throws Exception {
        // The current user gets ID card fields before the screen opens.
        app.getAccountBusinessSafe().getCurrentUser().updateFromJson(new JSONObject("{\"idCard\":\"123456789\",\"idCardDate\":\"01/01/2020\"}"));
        // The suggested number arrives in international form, "+84912345678". The checks below
        // expect the local form "0912345678", with "+84" replaced by a leading "0".
        session.answers.put("/api/avno_suggest", "{\"code\":200,\"listSuggestion\":[{\"virtualNumber\":\"+84912345678\",\"price\":\"10.000 d\"}]}");
        session.answers.put("/ReengBackendBiz/avno/createOtp", "{\"result\":200,\"session_id\":\"s1\"}");
        // The screen is opened directly, with the data extra 2 instead of a link.
        AVNOActivity screen = Robolectric.buildActivity(AVNOActivity.class,
                new Intent(app, AVNOActivity.class).putExtra("data", 2)).setup().get();
        RecyclerView numbers = screen.findViewById(R.id.recycler_view_list_number_avno);
        // The wait is for more than one row even though the answer has one suggestion. Row 0 is
        // then clicked to start the OTP request.
        ChatTestSession.waitFor("numbers", () -> numbers.getAdapter().getItemCount() > 1);
        NewsTestSupport.row(numbers, 0).performClick();
        // The first createOtp body is taken before the resend, so the two requests can be
        // compared.
        String first = ServiceTestSupport.take(session.rest, "/ReengBackendBiz/avno/createOtp").getBody().readUtf8();
        ChatTestSession.waitFor("otp dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_resend).performClick();
        String again = ServiceTestSupport.take(session.rest, "/ReengBackendBiz/avno/createOtp").getBody().readUtf8();
        // The body is form-encoded, so prefixing "?" lets Uri.parse read it as a query string.
        assertEquals("0912345678", Uri.parse("?" + first).getQueryParameter("packageIdOrVirtualNumber"));
        assertEquals("0912345678", Uri.parse("?" + again).getQueryParameter("packageIdOrVirtualNumber"));
    }

    @Test
    public void aPackageWithDeeplinksAndFakeMoButtonsCanBeHandedToItsDetailScreen() {
        PackageInfo info = new PackageInfo();
        info.setDeeplinks(new ArrayList<>(Collections.singletonList(new AvnoAction("Buy", "mocha://avno", 1))));
        DeeplinkButton button = new DeeplinkButton("Register", "9999", "DK CALL", "content", 1);
        button.setConfirm(new ConfirmInfo("OK", "Register now?", "mocha://home"));
        info.setFakeMo(new ArrayList<>(Collections.singletonList(button)));
        // The fragment's argument Bundle is written to a Parcel, rewound to position 0 and read
        // back through Bundle.CREATOR. Without the rewind, reading would start at the end of the
        // written data. The round trip pushes the "package" value and its nested AvnoAction,
        // DeeplinkButton and ConfirmInfo objects through serialization.
        Parcel parcel = Parcel.obtain();
        PackageAVNODetailFragment.newInstance(info).getArguments().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PackageInfo back = (PackageInfo) Bundle.CREATOR.createFromParcel(parcel).getSerializable("package");
        parcel.recycle();
        assertEquals("mocha://avno", back.getDeeplinks().get(0).getDeeplink());
        assertEquals("DK CALL", back.getFakeMos().get(0).getSmsContent());
        // The nested confirm URL surviving shows that ConfirmInfo came through the round trip
        // inside DeeplinkButton.
        assertEquals("mocha://home", back.getFakeMos().get(0).getConfirm().getUrl());
    }

    @Test
    public void theIntroCardsCanBeHandedToThePreSelectScreen() {
        ArrayList<AvnoIntro> cards = new ArrayList<>(Collections.singletonList(new AvnoIntro("Gift", "A number", "Buy", "mocha://avno")));
        // This is the same Parcel round trip as above, this time for the intro card list stored
        // under "info".
        Parcel parcel = Parcel.obtain();
        PreSelectNumberAVNOFragment.newInstance(cards).getArguments().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ArrayList<?> back = (ArrayList<?>) Bundle.CREATOR.createFromParcel(parcel).getSerializable("info");
        parcel.recycle();
        assertEquals("mocha://avno", ((AvnoIntro) back.get(0)).getDeeplink());
    }
}
