/*
 * Tests that a backup found on the server at login is offered, downloaded and restored into
 * conversations. Before each test the account state is reset, a chat server is started and a
 * MockWebServer serves REST. The dispatcher lists one backup entry, serves the file at that
 * entry's path and gives a user name, with 404 for anything else. backupFile builds the backup by
 * zipping the text and encrypting it with the app's own BackupCipher, so the restore path decrypts
 * and unzips it as it would a real one. The test follows LoginActivity to RestoreActivity and on
 * to HomeActivity.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.activity.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.module.backup.BackupFileUtil;
import com.lumitel.superapp.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

import org.jivesoftware.smack.server.ChatServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestoreActivityTest {
    private ChatServer chat;
    private MockWebServer rest;

    @Before
    public void setUp() throws Exception {
        // The account state is reset before the servers start and the app is pointed at them.
        AccountTestSupport.freshStart();
        chat = AccountTestSupport.startChatServer();
        rest = new MockWebServer();
        rest.start();
        AccountTestSupport.useRestServer(rest);
        shadowOf(ApplicationController.getInstance()).grantPermissions(Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_NUMBERS);
    }

    @After
    public void tearDown() throws Exception {
        // The chat server stops first; the REST server's shutdown may throw and is caught.
        chat.stop();
        try {
            rest.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void backupFoundAtLoginIsRestored() throws Exception {
        AccountTestSupport.signIn("+25779123456", "token-1");
        // Three lines start with 1 and a thread header, and five message lines follow them,
        // matching the "5 messages in 3 conversations" summary checked below.
        final byte[] backup = backupFile("1{\"threadName\":\"+25779000001\",\"threadType\":100,\"members\":\"+25779000001\"}\n"
                + "{\"packetId\":\"p1\",\"sender\":\"+25779000001\",\"receiver\":\"+25779123456\",\"content\":\"hello\",\"time\":1000}\n"
                + "{\"packetId\":\"p2\",\"sender\":\"+25779123456\",\"receiver\":\"+25779000001\",\"content\":\"hi\",\"time\":2000}\n"
                + "1{\"threadName\":\"+25779000002\",\"threadType\":100,\"members\":\"+25779000002\"}\n"
                + "{\"packetId\":\"p3\",\"sender\":\"+25779000002\",\"receiver\":\"+25779123456\",\"content\":\"lunch?\",\"time\":3000}\n"
                + "{\"packetId\":\"p4\",\"sender\":\"+25779123456\",\"receiver\":\"+25779000002\",\"content\":\"sure\",\"time\":4000}\n"
                + "1{\"threadName\":\"+25779000003\",\"threadType\":100,\"members\":\"+25779000003\"}\n"
                + "{\"packetId\":\"p5\",\"sender\":\"+25779000003\",\"receiver\":\"+25779123456\",\"content\":\"bye\",\"time\":5000}\n");
        rest.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/ReengBackendBiz/backupmessage/list")) {
                    // The listed size is the length of the encrypted bytes, and the entry's path
                    // "backup/7.bk" is what the app then asks for as "/backup/7.bk".
                    return new MockResponse().setBody("{\"data\":[{\"id\":\"7\",\"name\":\"1700000000000\","
                            + "\"size\":" + backup.length + ",\"path\":\"backup/7.bk\"}]}");
                } else if (path.equals("/backup/7.bk")) {
                    // The body is written as raw bytes through a Buffer, keeping the encrypted
                    // data byte for byte.
                    return new MockResponse().setBody(new Buffer().write(backup));
                } else if (path.startsWith("/api/get_user_info")) {
                    return new MockResponse().setBody("{\"code\":200,\"name\":\"Ana\"}");
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        waitFor("the restore screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent offer = shadowOf(login).getNextStartedActivity();
        assertEquals(RestoreActivity.class.getName(), offer.getComponent().getClassName());

        RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class, offer).setup().get();
        restore.findViewById(R.id.btn_restore).performClick();
        View next = restore.findViewById(R.id.btn_restore_continue);
        // The continue button becoming visible is the sign that the restore has finished.
        waitFor("the restore", () -> next.getVisibility() == View.VISIBLE);
        ThreadModel thread = ApplicationController.getInstance().getThreadManager().findThreadByNumber("+25779000001");
        assertNotNull(thread);
        // The first message of the first conversation is its earliest, "hello" at time 1000.
        assertEquals("hello", thread.getMessages().get(0).getContent());
        assertEquals("5 messages in 3 conversations were restored.",
                ((TextView) restore.findViewById(R.id.tv_restore_description)).getText().toString());

        next.performClick();
        // Continuing starts the home screen, awaited the same way as the restore screen.
        waitFor("the home screen", () -> shadowOf(restore).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(restore).getNextStartedActivity().getComponent().getClassName());
    }

    /** A backup file as the backup server keeps it: the text zipped, then encrypted for the account. */
    private static byte[] backupFile(String text) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The whole text goes into one zip entry, closed before the stream is closed and read
            // back.
            out.putNextEntry(new ZipEntry("backup_message.txt"));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // The zip bytes are encrypted by the cipher's shared instance, as the app's restore path
        // is to read them.
        return BackupFileUtil.BackupCipher.getInstance().encrypt(zip.toByteArray());
    }
}
