package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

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
        session.signIn("0901111111");
        long time = System.currentTimeMillis();
        // an outgoing voice call of 65 s, as a finished call records it
        CallHistoryManager.getInstance().addCallHistory("0902222222", "0901111111", 2, 0, true, time, 65);
        ChatTestSession.waitFor("call stored", () -> CallHistoryDao.getInstance(app).getAllHistory().size() == 1);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().openUrl(home, "mocha://calldetail");
        Intent log = shadowOf(home).getNextStartedActivity();
        assertEquals(CallHistoryActivity.class.getName(), log.getComponent().getClassName());
        CallHistoryActivity logScreen = Robolectric.buildActivity(CallHistoryActivity.class, log).setup().get();
        RecyclerView list = logScreen.findViewById(R.id.call_history_recycler);
        ChatTestSession.waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        row.performClick();
        Intent detail = shadowOf(logScreen).getNextStartedActivity();
        assertEquals(CallHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        CallHistoryDetailActivity detailScreen = Robolectric.buildActivity(CallHistoryDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();
        // the header names the other party (the binding puts the number in the tvName view)
        assertEquals("0902222222", ((TextView) detailScreen.findViewById(R.id.tvName)).getText().toString());
        RecyclerView calls = detailScreen.findViewById(R.id.rvCallHistoryDetail);
        assertEquals(1, calls.getAdapter().getItemCount());
    }
}
