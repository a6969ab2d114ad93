/*
 * Tests chat backup and restore against a MockWebServer. Its dispatcher keeps the bytes of an
 * uploaded backup file and serves those same bytes back at /backup/0987000007. A test seeds a
 * chat, starts BackupActivity and taps backup, then waits for the saved settings to record the
 * outcome; for restore it starts RestoreActivity with the download path and size. The dispatcher
 * and the test share two fields: uploaded, written on an upload and read on a download, and
 * refuseUpload, which turns every upload into a 500.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.module.backup.BackupFileUtil;
import com.lumitel.superapp.R;

import app.chat.ChatManager;
import app.media.model.message.MessageConstants;

import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own server and its own
     * fields.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * volatile because the dispatcher writes this on the server's threads while the test thread
     * reads it.
     */
    private volatile byte[] uploaded;
    private volatile boolean refuseUpload;

    /** The bytes of the "uploadfile" part of a multipart body. */
    private static byte[] filePart(RecordedRequest request) {
        // Drops everything up to "boundary=" in the header. For example, "multipart/form-data;
        // boundary=abc" becomes "abc".
        String boundary = request.getHeader("Content-Type").replaceAll(".*boundary=", "");
        // ISO-8859-1 maps each byte to one char and back, so the binary backup bytes survive the
        // round trip through a String unchanged.
        String body = new String(request.getBody().readByteArray(), StandardCharsets.ISO_8859_1);
        // The part's content begins after the blank line (CRLF CRLF) that follows its
        // name="uploadfile" header; adding 4 skips those characters.
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"uploadfile\"")) + 4;
        // The content ends at the CRLF and "--boundary" line that opens the next part or closes
        // the body.
        return body.substring(start, body.indexOf("\r\n--" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
    }

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.util.Logger.init(true, ApplicationController.getInstance());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                System.out.println("REQ " + request.getPath());
                if (request.getPath().startsWith("/ReengBackendBiz/backupmessage/upload")) {
                    // A refused upload answers with a 500 status and leaves uploaded as it was.
                    if (refuseUpload) return new MockResponse().setResponseCode(500);
                    uploaded = filePart(request);
                    return new MockResponse().setBody("{\"code\":200}");
                }
                // The backup is downloadable only after an upload, or after a test sets uploaded
                // itself; before that the answer is 404.
                if (request.getPath().startsWith("/backup/0987000007") && uploaded != null) {
                    return new MockResponse().setBody(new Buffer().write(uploaded));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Signs in first, then points the app's hosts at this server.
        NewsTestSupport.signIn("0987000007");
        NewsTestSupport.useServer(server);
    }

    @After
    public void tearDown() throws Exception {
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    /**
     * Inserts a sent text message from the signed-in number into the thread with the given number,
     * creating the thread if there is none. The packet id comes from the text's hashCode, so
     * different texts give different ids.
     */
    private static ThreadModel chatWith(String number, String text) {
        ChatManager chats = ApplicationController.getInstance().getThreadManager();
        ThreadModel thread = chats.findExistingOrCreateNewThread(number);
        ChatMessage2 message = new ChatMessage2();
        message.setMessageType(MessageConstants.MessageType.text);
        message.setContent(text);
        message.setSender("0987000007");
        message.setReceiver(number);
        message.setDirection(MessageConstants.MessageDirection.send);
        message.setPacketId("p" + text.hashCode());
        message.setTime(System.currentTimeMillis());
        chats.insertNewMessage(thread, message);
        return thread;
    }

    private static BackupActivity startBackup() {
        Intent intent = new Intent(ApplicationController.getInstance(), BackupActivity.class).putExtra("sync_desktop", 0);
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, intent).setup().get();
        // Clicking btnBackup starts the backup, which sends its file to the upload path.
        backup.findViewById(R.id.btnBackup).performClick();
        return backup;
    }

    /**
     * The size is passed as a long extra, and the tests pass the length of the uploaded bytes.
     */
    private static RestoreActivity startRestore(int size) {
        Intent restoreIntent = new Intent(ApplicationController.getInstance(), RestoreActivity.class)
                .putExtra("backup_url_path", "backup/0987000007").putExtra("backup_size", (long) size);
        RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class, restoreIntent).setup().get();
        restore.findViewById(R.id.btn_restore).performClick();
        return restore;
    }

    @Test
    public void chatsAreBackedUpToTheServerAndRestoredFromIt() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        ChatManager chats = app.getThreadManager();
        chatWith("0987000099", "See you at eight");
        startBackup();
        // A BackupLastTime above 0 in the app's settings marks a finished backup. Only then has
        // the dispatcher stored the file.
        NewsTestSupport.waitUntil(() -> app.getSharedPreferences("com.jalrolix.reeng.app", 0).getLong("BackupLastTime", 0) > 0);
        assertTrue(uploaded.length > 0);

        // The message count before deletion is what the restore must bring back.
        long backedUp = chats.getTotalMessageCount();
        for (ThreadModel chat : chats.getThreadList()) {
            chats.deleteThread(chat);
        }
        // All threads are gone, so any message counted after the restore comes from the backup.
        assertEquals(0, chats.getTotalMessageCount());
        RestoreActivity restore = startRestore(uploaded.length);
        NewsTestSupport.waitUntil(() -> NewsTestSupport.showsText(restore.findViewById(R.id.tv_restore_backup),
                restore.getString(R.string.bk_restored_successfully)));
        assertEquals(backedUp, chats.getTotalMessageCount());
    }

    @Test
    public void aRefusedUploadIsReportedAsAFailedBackup() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        // Set before the backup starts, so the first upload already gets a 500.
        refuseUpload = true;
        chatWith("0987000098", "Refused");
        BackupActivity backup = startBackup();
        // Waits for BackupLastStatus to read 1, the value this test takes as a failed backup.
        NewsTestSupport.waitUntil(() -> app.getSharedPreferences("com.jalrolix.reeng.app", 0).getInt("BackupLastStatus", -1) == 1);
        assertEquals(backup.getString(R.string.e604_error_connect_server), ShadowToast.getTextOfLatestToast());
        // Passes only when the backup fragment exists and is no longer running.
        assertFalse(backup.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null
                || ((com.jalrolix.mocha.fragment.setting.BackupFragment) backup.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).isBackupRunning());
    }

    @Test
    public void aBackupMadeByAnotherAccountIsNotRestored() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        // The backup is encrypted while 0987000007 is still signed in, and the dispatcher serves
        // these bytes as if they had been uploaded. Then 0987000030 signs in and tries to restore
        // them.
        uploaded = BackupFileUtil.BackupCipher.getInstance().encrypt("1{}".getBytes(StandardCharsets.UTF_8));
        NewsTestSupport.signIn("0987000030");
        RestoreActivity restore = startRestore(uploaded.length);
        NewsTestSupport.waitUntil(() -> NewsTestSupport.showsText(restore.findViewById(R.id.tv_restore_backup),
                restore.getString(R.string.bk_restore_fail)));
    }
}
