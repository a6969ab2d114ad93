package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import app.database.dao.MessageDao2;
import app.xmpp.ChatPeer;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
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
public class QuickReplyActivityTest {

    @Test
    public void popUpReplyGoesToTheSender() throws Exception {
        ShadowLog.stream = System.out;
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            String id = chat.sendText("free tonight?");
            ChatMessage2 received = null;
            for (int i = 0; i < 200 && received == null; i++) {
                received = MessageDao2.getInstance(app).findByPacketId(id);
                if (received == null) Thread.sleep(50);
            }
            Intent intent = new Intent(app, QuickReplyActivity.class);
            intent.putExtra("reengMessage", received);
            QuickReplyActivity activity = Robolectric.buildActivity(QuickReplyActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            ((EditText) activity.findViewById(R.id.person_chat_detail_input_text)).setText("yes!");
            activity.findViewById(R.id.person_chat_detail_send_reeng_text).performClick();
            ShadowLooper.idleMainLooper();
            a0 got = chat.nextMessage();
            assertNotNull(got);
            assertEquals("yes!", got.getBody());
        } finally {
            chat.stop();
        }
    }
}
