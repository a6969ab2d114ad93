/*
 * Drives the home screen's mobile tab against scripted REST answers held in session.answers, keyed
 * by request path. Each test puts the JSON for the remain-time path before clicking the tab's
 * remain-time view, then builds CallHistoryDetailActivity from the intent the home activity
 * started and checks what that screen shows or sends. setUp builds HomeActivity first, then logs
 * in and waits for the app's data. tearDown closes the session. The last test replaces home with a
 * relaunched activity, so the helpers always read the current field.
 */
package app.call.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.CallHistoryDetailActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.contact.ContactsTab;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.lumitel.superapp.R;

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

import app.chat.ChatTestSession;

@RunWith(RobolectricTestRunner.class)
public class CallSubscriptionFragmentTest {
    /**
     * Holds the login and the local REST server whose port the fake-MO test reads; it is closed
     * after every test.
     */
    private ChatTestSession session;
    /**
     * Reassigned in the fake-MO test, so the helpers below must read the field rather than a copy
     * taken in setUp.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("HOME_TAB_CONTACT", 1)).setup().get();
        // the stored account connects; the home tabs come up with the data
        session.login("0901111111");
        // Without this wait the tab lookup could run before any data exists, and the remain-time
        // view would not be filled yet.
        ChatTestSession.waitFor("data", app::isDataReady);
    }

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    /**
     * Polls until mobileTab finds a page with a view, then looks that page up again to return its
     * remain-time view.
     */
    private View remainButton() {
        ChatTestSession.waitFor("mobile tab", () -> mobileTab() != null);
        return mobileTab().getView().findViewById(R.id.tv_time_remain_callout);
    }

    /** The chat tab's page (the pager makes its pages when it is laid out). */
    private Fragment mobileTab() {
        // Laying out the decor view here, on every lookup, is what lets pages created since the
        // last call be found.
        ContactsTab.layout(home.getWindow().getDecorView());
        // Breadth-first walk over the activity's fragments and their children. It works on a copy
        // because the queue is changed while it is read. It returns null when no laid-out
        // TabMobileFragment exists yet, which the wait in remainButton retries.
        ArrayList<Fragment> queue = new ArrayList<>(home.getSupportFragmentManager().getFragments());
        while (!queue.isEmpty()) {
            Fragment f = queue.remove(0);
            if (f instanceof TabMobileFragment && f.getView() != null) return f;
            // Only added fragments have their child managers read; other fragments are dropped
            // from the walk.
            if (f.isAdded()) queue.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    @Test
    public void remainTimeOpensTheSubscriptionWithTheServersData() {
        session.answers.put("/api/call_subscription_get_remain",
                "{\"code\":200,\"data\":{\"remain_time\":\"25 min\",\"free_phone_number\":[\"0903333333\"],\"change_sub_price\":\"5000 d/month\"}}");
        remainButton().performClick();
        // peek leaves the intent queued, so the getNextStartedActivity call on the next line can
        // still take it.
        ChatTestSession.waitFor("subscription screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CallHistoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        CallHistoryDetailActivity screen = Robolectric.buildActivity(CallHistoryDetailActivity.class, intent).setup().get();
        assertEquals("25 min", ((TextView) screen.findViewById(R.id.call_subscription_remain)).getText().toString());
        assertEquals("0903333333", ((TextView) screen.findViewById(R.id.call_subscription_user_free_name)).getText().toString());
        assertEquals("5000 d/month", ((TextView) screen.findViewById(R.id.call_subscription_user_free_desc)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.call_subscription_user_change_btn).getVisibility());
        // These are the button states expected for this answer: change offered, free-number button
        // hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.call_subscription_user_free_btn).getVisibility());
        // no fake-MO offer from the server: its Register button goes with its layout
        assertFalse(screen.findViewById(R.id.call_subscription_fake_mo_button).isShown());
    }

    @Test
    public void aFailedRemainRequestStaysOnTheTabWithTheError() {
        session.answers.put("/api/call_subscription_get_remain", "{\"code\":500}");
        remainButton().performClick();
        String error = home.getString(R.string.e601_error_but_undefined);
        // The request finishes asynchronously, so the test polls the latest toast's text instead
        // of reading it once.
        ChatTestSession.waitFor("error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // A null result shows that the home activity started nothing at all.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aMalformedServerConfirmTextFallsBackToTheLocalWording() {
        session.answers.put("/api/call_subscription_get_remain", "{\"code\":200,\"data\":{\"remain_time\":\"25 min\","
                + "\"free_phone_number\":[\"0903333333\"],\"change_sub_confirm\":\"Change to %d?\"}}");
        remainButton().performClick();
        ChatTestSession.waitFor("subscription screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        CallHistoryDetailActivity screen = Robolectric.buildActivity(CallHistoryDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.call_subscription_user_change_btn).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), picker.getComponent().getClassName());
        // The default of 0 in getIntExtra makes a missing extra fail this check.
        assertEquals(38, picker.getIntExtra("action_type", 0));
        // Feeds the picker's result back as though Carol, 0904444444, had been chosen. The confirm
        // dialog is expected to open from that result.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("contact_name", "Carol").putExtra("contact_number", "0904444444"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(ServiceTestSupport.findText(confirm.getWindow().getDecorView(),
                String.format(screen.getString(R.string.call_subscription_confirm_change_user), "0904444444")));
    }

    @Test
    public void theServersOfferShowsAndRegisterSendsItsCommand() throws Exception {
        session.answers.put("/api/call_subscription_get_remain", "{\"code\":200,\"data\":{\"remain_time\":\"25 min\","
                + "\"free_phone_number\":[\"0903333333\"],\"fake_mo\":{\"label\":\"Sign up\",\"desc\":\"Unlimited calls, 1000 d/day\","
                + "\"cmd\":\"CALL_DAY\",\"confirm\":{\"desc\":\"Sign up for unlimited calls?\",\"label\":\"OK\"},\"state_button\":1}}}");
        session.answers.put("/ReengBackendBiz/fakemo/send/v3", "{\"code\":200,\"desc\":\"Signed up\"}");
        // the server's setting for the fake-MO host; the home screen relaunches itself for the new settings
        ServiceTestSupport.config("domain.func.fakemo", "http://127.0.0.1:" + session.rest.getPort());
        // The relaunch intent started by the old home is built into the new home. The remaining
        // steps read this new activity's fragments and started intents.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        remainButton().performClick();
        ChatTestSession.waitFor("subscription screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        CallHistoryDetailActivity screen = Robolectric.buildActivity(CallHistoryDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView desc = screen.findViewById(R.id.call_subscription_fake_mo_desc);
        TextView register = screen.findViewById(R.id.call_subscription_fake_mo_button);
        assertTrue(desc.isShown());
        assertEquals("Unlimited calls, 1000 d/day", desc.getText().toString());
        // The button must be both visible and clickable, not only present in the layout.
        assertTrue(register.isShown() && register.isEnabled());
        assertEquals("Sign up", register.getText().toString());

        register.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(ServiceTestSupport.findText(confirm.getWindow().getDecorView(), "Sign up for unlimited calls?"));
        // The positive button sends the command. take returns the recorded request on that path,
        // and its body must contain cmd=CALL_DAY. The body is used as the assertion message, so a
        // failure prints what was sent.
        confirm.findViewById(R.id.dialog_confirm_button_positive).performClick();
        String sent = ServiceTestSupport.take(session.rest, "/ReengBackendBiz/fakemo/send/v3").getBody().readUtf8();
        assertTrue(sent, sent.contains("cmd=CALL_DAY"));
        // The server's desc, not local wording, is expected as the closing toast.
        ChatTestSession.waitFor("server's reply", () -> "Signed up".equals(ShadowToast.getTextOfLatestToast()));
    }
}
