package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.call.ui.KeypadDialog;
import app.chat.CallHistoryManager;
import app.database.dao.CallHistoryDao;
import app.chat.ChatTestSession;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryActivityTest {
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    public void callLinkListsTheCallsAndOpensADetail() throws Exception {
        ShadowLog.stream = System.out;
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        session.phoneBook(new Object[]{"7", "Bob", "0902 222 222", "71"});
        session.signIn("0901111111");
        long time = System.currentTimeMillis();
        // an outgoing voice call of 65 s, as a finished call records it
        CallHistoryManager.getInstance().addCallHistory("0902222222", "0901111111", 2, 0, true, time, 65);
        ChatTestSession.waitFor("call stored", () -> CallHistoryDao.getInstance(app).getAllHistory().size() == 1);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the stored account connects; the phone book is read
        app.connectByToken(false);
        ChatTestSession.waitFor("phone book", () -> app.getContactBusiness().getContact("0902222222") != null);
        DeeplinkHandler.getInstance().openUrl(home, "mocha://calldetail");
        Intent log = shadowOf(home).getNextStartedActivity();
        assertEquals(CallHistoryActivity.class.getName(), log.getComponent().getClassName());
        CallHistoryActivity logScreen = Robolectric.buildActivity(CallHistoryActivity.class, log).setup().get();
        RecyclerView list = logScreen.findViewById(R.id.call_history_recycler);
        ChatTestSession.waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // the keypad control of the log opens the keypad
        logScreen.findViewById(R.id.call_history_open_keyboard).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof KeypadDialog);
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
        assertTrue(name.getBottom() <= number.getTop());
        RecyclerView calls = detailScreen.findViewById(R.id.rvCallHistoryDetail);
        assertEquals(1, calls.getAdapter().getItemCount());
    }
}
