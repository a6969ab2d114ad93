/*
 * Robolectric tests for the call log. Calls are added through CallHistoryManager or made from a
 * contact profile, then checked in CallHistoryDao, on the log screen with its keypad dialog, and
 * on the detail screen. ChatTestSession supplies the phone book, sign-in or login, canned server
 * answers and a chat peer. setUp clears the per-process managers, the DAO and the database by
 * reflection, so each test's app opens its own. Each test must create session, because tearDown
 * closes it.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.lumitel.superapp.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.call.ui.KeypadDialog;
import app.chat.CallConnectionManager;
import app.chat.CallHistoryManager;
import app.database.dao.CallHistoryDao;
import app.database.dao.DatabaseHelper;
import app.chat.ChatTestSession;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryActivityTest {
    /**
     * Set by every test and closed in tearDown.
     */
    private ChatTestSession session;

    @Before
    public void setUp() throws Exception {
        // the call managers and the database are one per process: each test's app starts its own, as a started app does
        for (Class<?> perProcess : new Class<?>[]{CallConnectionManager.class, CallHistoryManager.class, CallHistoryDao.class, DatabaseHelper.class}) {
            // Nulling the static instance field makes the next getInstance build a new object.
            Field instance = perProcess.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    public void callLinkListsTheCallsAndOpensADetail() throws Exception {
        ShadowLog.stream = System.out;
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        // One phone book entry for Bob. His number is stored with spaces but looked up below as
        // "0902222222", and "71" is the number_id that callAndHangUp later opens.
        session.phoneBook(new Object[]{"7", "Bob", "0902 222 222", "71"});
        session.signIn("0901111111");
        long time = System.currentTimeMillis();
        // an outgoing voice call of 65 s, as a finished call records it
        CallHistoryManager.getInstance().addCallHistory("0902222222", "0901111111", 2, 0, true, time, 65);
        // Polls the DAO until it holds the one stored call.
        ChatTestSession.waitFor("call stored", () -> CallHistoryDao.getInstance(app).getAllHistory().size() == 1);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the stored account connects; the phone book is read
        app.connectByToken(false);
        // The contact is waited for so the log can show Bob's name in place of the bare number.
        ChatTestSession.waitFor("phone book", () -> app.getContactBusiness().getContact("0902222222") != null);
        // The deeplink only records a start intent; the log screen is built from it.
        DeeplinkHandler.getInstance().openUrl(home, "mocha://calldetail");
        Intent log = shadowOf(home).getNextStartedActivity();
        assertEquals(CallHistoryActivity.class.getName(), log.getComponent().getClassName());
        CallHistoryActivity logScreen = Robolectric.buildActivity(CallHistoryActivity.class, log).setup().get();
        RecyclerView list = logScreen.findViewById(R.id.call_history_recycler);
        // One row for the one call stored above.
        ChatTestSession.waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // the keypad control of the log opens the keypad
        logScreen.findViewById(R.id.call_history_open_keyboard).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof KeypadDialog);
        ShadowLooper.idleMainLooper();
        // its 15 keys show their digits and words, three to a row
        View keypad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The keypad's 15 keys as five rows of three, read from top to bottom and left to right.
        int[][] rows = {{R.id.dialog_keyboard_number_1, R.id.dialog_keyboard_number_2, R.id.dialog_keyboard_number_3},
                {R.id.dialog_keyboard_number_4, R.id.dialog_keyboard_number_5, R.id.dialog_keyboard_number_6},
                {R.id.dialog_keyboard_number_7, R.id.dialog_keyboard_number_8, R.id.dialog_keyboard_number_9},
                {R.id.dialog_keyboard_number_star, R.id.dialog_keyboard_number_0, R.id.dialog_keyboard_number_pound},
                {R.id.dialog_keyboard_number_video, R.id.dialog_keyboard_number_call, R.id.dialog_keyboard_number_delete}};
        // above is the previous row's top y. It starts at -1, so the first row always passes.
        int above = -1;
        for (int[] row : rows) {
            int[] first = new int[2];
            // The first key's location sets the y that every key in the row must share.
            keypad.findViewById(row[0]).getLocationInWindow(first);
            int left = -1;
            for (int id : row) {
                ImageView key = keypad.findViewById(id);
                int[] at = new int[2];
                key.getLocationInWindow(at);
                // Each key must be shown and have an image, sit on its row's y, lie below the
                // previous row and lie right of the previous key. For example, keys at x 0, 120,
                // 240 on y 300 pass; a key at x 120 on y 310 fails.
                assertTrue(key.isShown() && key.getDrawable() != null && at[1] == first[1] && at[1] > above && at[0] > left);
                left = at[0];
            }
            above = first[1];
        }
        // The keypad is closed and the looper idled before the first call row is clicked.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(0);
        row.performClick();
        Intent detail = shadowOf(logScreen).getNextStartedActivity();
        assertEquals(CallHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        CallHistoryDetailActivity detailScreen = Robolectric.buildActivity(CallHistoryDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();
        // the header names the other party, with the number below (the binding puts the name in the
        // tvPhoneNumber view and the number in the tvName view)
        TextView name = detailScreen.findViewById(R.id.tvPhoneNumber);
        TextView number = detailScreen.findViewById(R.id.tvName);
        assertEquals("Bob", name.getText().toString());
        assertEquals("0902222222", number.getText().toString());
        // The name sits fully above the number.
        assertTrue(name.getBottom() <= number.getTop());
        RecyclerView calls = detailScreen.findViewById(R.id.rvCallHistoryDetail);
        assertEquals(1, calls.getAdapter().getItemCount());
        // the call's row reads across: its icon, then its time beside it
        View call = calls.getChildAt(0);
        int[] icon = new int[2], hours = new int[2];
        call.findViewById(R.id.holder_call_history_status).getLocationInWindow(icon);
        call.findViewById(R.id.holder_call_history_detail_hours).getLocationInWindow(hours);
        // The icon lies left of the time, and the time's top falls within the icon's height.
        assertTrue(icon[0] < hours[0] && hours[1] < icon[1] + call.findViewById(R.id.holder_call_history_status).getHeight());
    }

    @Test
    public void aCallAfterARestartJoinsOnlyTheLatestEntry() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        session.signIn("0901111111");
        long time = System.currentTimeMillis();
        // a call with Bob, then one with Carl
        CallHistoryManager.getInstance().addCallHistory("0902222222", "0901111111", 2, 0, true, time - 2000, 65);
        CallHistoryManager.getInstance().addCallHistory("0903333333", "0901111111", 2, 0, true, time - 1000, 65);
        ChatTestSession.waitFor("calls stored", () -> CallHistoryDao.getInstance(app).getAllHistory().size() == 2);
        // the app starts again, and Bob calls: Carl's call is the latest, so Bob's gets a new entry
        Field instance = CallHistoryManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CallHistoryManager.getInstance().addCallHistory("0902222222", "0901111111", 2, 0, true, time, 65);
        // Three rows: Bob's new call does not join his older entry, because Carl's is the latest.
        ChatTestSession.waitFor("call stored", () -> CallHistoryDao.getInstance(app).getAllHistory().size() == 3);
    }

    /** Calls Bob from his profile with the given call option, and hangs up before he answers. */
    private void callAndHangUp(ApplicationController app, int option) throws Exception {
        // number_id "71" matches Bob's phone book entry.
        Intent profileIntent = new Intent(app, ContactDetailActivity.class).putExtra("number_id", "71").putExtra("CONTACT_DETAIL_TYPE", 1);
        ContactDetailActivity profile = Robolectric.buildActivity(ContactDetailActivity.class, profileIntent).setup().get();
        profile.findViewById(R.id.rlCall).performClick();
        // The option id chooses between a free call and a call out.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // The call screen is built from the intent the profile started, then ended at once.
        MochaCallActivity call = Robolectric.buildActivity(MochaCallActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        call.findViewById(R.id.btnCallEnd).performClick();
        ChatTestSession.waitFor("call ended", () -> !app.getCallManager().isCallExisting());
    }

    @Test
    public void theLogTellsAFreeCallFromACallOut() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // Grants the microphone and camera permissions before any call is placed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        session = new ChatTestSession(app);
        session.phoneBook(new Object[]{"7", "Bob", "0902 222 222", "71"});
        // The sync answer marks Bob with state 1. The test then waits for him to be an app user,
        // so the free-call option applies to him.
        session.answers.put("/api/set_contact", "{\"code\":200,\"contacts\":[{\"msisdn\":\"0902222222\",\"state\":1}]}");
        // The peer is set up before the login.
        session.peer("0902222222");
        session.login("0901111111");
        ChatTestSession.waitFor("phone book", () -> app.getContactBusiness().getContactFromNumber("0902222222") != null);
        app.getContactBusiness().syncContactsFromServer();
        ChatTestSession.waitFor("sync", () -> app.getContactBusiness().getContactFromNumber("0902222222").isAppUser());

        callAndHangUp(app, R.id.popup_call_option_free);
        // The first call makes one entry counted once, typed as a free call.
        assertEquals(app.getString(R.string.call_type_free), loggedType(app, 1));
        // the same friend on the same day: the call out joins that entry and gives it its type
        callAndHangUp(app, R.id.popup_call_option_out);
        // Still one entry, now counted twice and typed as a call out.
        assertEquals(app.getString(R.string.call_type_call_out), loggedType(app, 2));
    }

    /** Waits for the one logged entry to count the given calls, and reads its type on the log screen. */
    private String loggedType(ApplicationController app, int count) throws Exception {
        // Waits for exactly one entry whose count matches.
        ChatTestSession.waitFor("calls stored", () -> CallHistoryDao.getInstance(app).getAllHistory().size() == 1
                && CallHistoryDao.getInstance(app).getAllHistory().get(0).getCount() == count);
        // A new log screen each time, so the row shows the entry as it is now stored.
        CallHistoryActivity logScreen = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        RecyclerView list = logScreen.findViewById(R.id.call_history_recycler);
        ChatTestSession.waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        return ((TextView) list.getChildAt(0).findViewById(R.id.holder_call_history_type)).getText().toString();
    }
}
