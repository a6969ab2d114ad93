package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.chat.ChatManager;
import app.database.dao.MessageDao2;
import app.xmpp.ChatPeer;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.lumitel.superapp.R;

import org.jivesoftware.smack.w.a0;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void sentTextGoesToTheOtherUserAndAReplyShowsInTheThread() throws Exception {
        ShadowLog.stream = System.out;
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            ThreadModel thread = app.getThreadManager().findOrCreateThread(chat.peer);
            Intent intent = new Intent(app, ChatActivity.class);
            intent.putExtra("id", thread.getThreadId());
            intent.putExtra("THREAD_IS_GROUP", thread.getThreadType());
            ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();

            EditText input = activity.findViewById(R.id.person_chat_detail_input_text);
            input.setText("hello from the thread");
            activity.findViewById(R.id.person_chat_detail_send_reeng_text).performClick();
            ShadowLooper.idleMainLooper();

            a0 got = chat.nextMessage();
            assertNotNull(got);
            assertEquals("hello from the thread", got.getBody());
            ChatMessage2 stored = MessageDao2.getInstance(app).findByPacketId(got.g());
            assertEquals(thread.getThreadId(), stored.getThreadId());
            assertEquals("", input.getText().toString());

            String id = chat.sendText("hi, got it");
            for (int i = 0; i < 200 && MessageDao2.getInstance(app).findByPacketId(id) == null; i++) Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            ListView list = activity.findViewById(R.id.person_chat_detail_content);
            ListAdapter adapter = list.getAdapter();
            boolean shown = false;
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof ChatMessage2 && "hi, got it".equals(((ChatMessage2) item).getContent())) shown = true;
            }
            assertTrue("the reply shows in the open thread", shown);
        } finally {
            chat.stop();
        }
    }
}
