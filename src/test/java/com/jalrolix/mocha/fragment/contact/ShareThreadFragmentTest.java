/*
 * Checks forwarding from the contact chooser. With a local account in place, two solo threads each
 * get a message, and the chooser opens with the received one as its reeng_message extra. Clicking
 * the target thread's row must finish the chooser with RESULT_OK. The result intent must carry the
 * chosen thread and a message whose content matches the original.
 */
package com.jalrolix.mocha.fragment.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatManager;
import app.media.model.message.MessageConstants;

import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.holder.ThreadViewHolder;
import com.lumitel.superapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareThreadFragmentTest {

    @Test
    public void forwardedTextGoesBackWithTheChosenThread() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // Polls for the application's data up to 200 times, 50 ms apart, before creating the
        // account.
        for (int i = 0; i < 200 && !app.isDataReady(); i++) Thread.sleep(50);
        app.getAccountBusinessSafe().createUser(app, "0901111111", "VN");
        ChatManager chatManager = app.getThreadManager();
        ThreadModel source = chatManager.findOrCreateThread("0902222222");
        ThreadModel target = chatManager.findOrCreateThread("0903333333");
        // The message is marked received, so it sits in the source thread as if the source contact
        // sent it.
        ChatMessage2 message = chatManager.createTextMessage(source.getThreadId(), "0902222222", "0901111111", "see you at 8");
        message.setDirection(MessageConstants.MessageDirection.received);
        chatManager.insertNewMessage(source, message);
        // The target thread also gets a message before the chooser opens.
        chatManager.insertNewMessage(target, chatManager.createTextMessage(target.getThreadId(), "0901111111", "0903333333", "hello"));

        Intent intent = new Intent(app, ChooseContactActivity.class);
        intent.putExtra("action_type", 26);
        // action_type is set to 26, and thread_type to the source thread's own type.
        intent.putExtra("thread_type", source.getThreadType());
        intent.putExtra("reeng_message", message);
        ChooseContactActivity activity = Robolectric.buildActivity(ChooseContactActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.message_list_recycleview);
        View targetRow = null;
        // the threads load on a background thread
        for (int tries = 0; targetRow == null && tries < 200; tries++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // The holder type is checked first, so thread_name is read only from thread rows.
                if (list.getChildViewHolder(row) instanceof ThreadViewHolder
                        && "0903333333".equals(((TextView) row.findViewById(R.id.thread_name)).getText().toString())) {
                    targetRow = row;
                }
            }
        }
        targetRow.performClick();

        // Nothing is drained between the click and these checks, so the click itself must finish
        // the chooser and set its result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Both come back as Serializable extras; the test compares their thread id and message
        // content rather than the objects themselves.
        assertEquals(target.getThreadId(), ((ThreadModel) result.getSerializableExtra("thread_message")).getThreadId());
        assertEquals("see you at 8", ((ChatMessage2) result.getSerializableExtra("reeng_message")).getContent());
    }
}
