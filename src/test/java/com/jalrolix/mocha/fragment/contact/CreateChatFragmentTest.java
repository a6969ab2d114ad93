/*
 * Drives the contact chooser from start to finish under Robolectric. After waiting for the
 * application's data and creating a local account, the test opens the chooser with an intent and
 * types a number into the search box. It then waits for the chat-more header to appear and clicks
 * it. That click must start the chat screen for a solo thread with the typed number, and the
 * thread manager's record of that thread is used to check the started intent's id and group flag.
 */
package com.jalrolix.mocha.fragment.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.lumitel.superapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CreateChatFragmentTest {

    @Test
    public void typedNumberOpensANewChatWithIt() throws Exception {
        ShadowLog.stream = System.out;
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // Polls at most 200 times, 50 ms apart, about ten seconds in all. The loop ends early once
        // isDataReady turns true; if it never does, the test simply goes on to the next steps.
        for (int i = 0; i < 200 && !app.isDataReady(); i++) Thread.sleep(50);
        app.getAccountBusinessSafe().createUser(app, "0901111111", "VN");
        Intent intent = new Intent(app, ChooseContactActivity.class);
        intent.putExtra("action_type", 39);
        intent.putExtra("thread_type", 39);
        ChooseContactActivity activity = Robolectric.buildActivity(ChooseContactActivity.class, intent).setup().get();
        // Runs the work posted to the main looper so the chooser's first load has run before the
        // search text is set.
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.etSearch)).setText("0905555555");
        View chatMore = activity.findViewById(R.id.create_chat_header_chat_more);
        // The header is waited for rather than checked at once. The loop sleeps and drains the
        // main looper up to 100 times, 30 ms apart (about three seconds), and the assertion below
        // fails if the header never became visible.
        for (int i = 0; i < 100 && chatMore.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, chatMore.getVisibility());
        chatMore.performClick();

        // Returns the intent the click started, which holds the thread id and the group flag the
        // checks below read.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        ThreadModel thread = app.getThreadManager().findSoloThread("0905555555");
        assertNotNull(thread);
        // The id must equal that of the solo thread now stored for the typed number. The -1
        // default makes a missing extra fail the check.
        assertEquals(thread.getThreadId(), next.getIntExtra("id", -1));
        assertEquals(0, next.getIntExtra("THREAD_IS_GROUP", -1));
    }
}
