/*
 * Robolectric tests of the feedback screen against a chat server stub and a MockWebServer that
 * AccountTestSupport installs afresh before each test. The first test walks from settings to the
 * feedback screen, sends a text, and checks the content and msisdn in the form body the REST
 * server received. The second registers a content provider under the media store authority holding
 * two empty files. It then opens the image browser from the feedback list and checks that
 * pick-order numbers follow the order of the taps, not the order of the grid. Both tests sign in
 * before building any activity.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.activity.LoginActivityTest.click;
import static com.jalrolix.mocha.activity.LoginActivityTest.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.lumitel.superapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.jivesoftware.smack.server.ChatServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private ChatServer chat;
    private MockWebServer rest;

    @Before
    public void setUp() throws Exception {
        // Resets app state before the servers start, so each test begins signed out with no
        // leftover data.
        AccountTestSupport.freshStart();
        chat = AccountTestSupport.startChatServer();
        rest = new MockWebServer();
        rest.start();
        // Points the app's REST calls at this test's MockWebServer.
        AccountTestSupport.useRestServer(rest);
    }

    @After
    public void tearDown() throws Exception {
        chat.stop();
        try {
            // shutdown can throw IOException while a connection is still closing; that case is
            // caught and ignored.
            rest.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void feedbackFromTheSettingsReachesTheServer() throws Exception {
        // The answer is registered before sign-in so it is ready when the send call arrives.
        AccountTestSupport.answer(rest, "/ReengBackendBiz/user/feedback/send", "{\"code\":200}");
        AccountTestSupport.signIn("+25779123456", "token-1");
        ApplicationController app = ApplicationController.getInstance();
        // The fragment extra -1 is the value this test uses to open the settings screen.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("fragment", -1)).setup().get();
        click(setting.findViewById(R.id.setting_feedback));
        // Robolectric records the started intent without launching it, so the test builds
        // FeedbackActivity from that intent itself.
        Intent open = shadowOf(setting).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        ((EditText) feedback.findViewById(R.id.edtInputFeedback)).setText("The chat list is slow");
        click(feedback.findViewById(R.id.tvSend));
        // Advances the main looper by 300 ms so delayed tasks posted by the send tap run before
        // the request is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // The body is form-encoded; prefixing ? lets Uri parse it as a query string, and
        // getQueryParameter decodes each value.
        Uri sent = Uri.parse("?" + take(rest, "/ReengBackendBiz/user/feedback/send").getBody().readUtf8());
        assertEquals("The chat list is slow", sent.getQueryParameter("content"));
        assertEquals("+25779123456", sent.getQueryParameter("msisdn"));
        // At least one fragment must be attached after a successful send.
        assertTrue(feedback.getSupportFragmentManager().getFragments().size() > 0);
    }

    /** The phone's pictures as the media store lists them: path and id. */
    public static class Pictures extends ContentProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider instance, which
         * reads it on each query.
         */
        static final List<File> FILES = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Selection, arguments and sort order are ignored; every query returns all files.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Each row holds the path then the list position as the id, so the projection must
            // have exactly these two columns in that order, or MatrixCursor.addRow throws. With
            // a.jpg and b.jpg, the ids are 0 and 1.
            for (File file : FILES) cursor.addRow(new Object[]{file.getPath(), FILES.indexOf(file)});
            return cursor;
        }
        /**
         * The remaining operations return null or 0; the provider serves only queries.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void screenshotsPickedForFeedbackAreNumberedInTheOrderPicked() throws Exception {
        AccountTestSupport.signIn("+25779123456", "token-1");
        ApplicationController app = ApplicationController.getInstance();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File file = new File(app.getCacheDir(), name);
            // createNewFile returns false if the file already exists, so a leftover file fails the
            // test here.
            assertTrue(file.createNewFile());
            Pictures.FILES.add(file);
        }
        // Registering under MediaStore.AUTHORITY makes the app's media store queries reach
        // Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // Both storage permissions are granted so the image browser can list the provider's files.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Tapping the first tile of the feedback image list starts the image browser.
        NewsTestSupport.row(feedback.findViewById(R.id.recyclerViewImageFeedback), 0).performClick();
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class,
                shadowOf(feedback).getNextStartedActivity()).setup().get();
        RecyclerView grid = browser.findViewById(R.id.recyclerview_directory);
        // Row 1 is picked before row 0, so the labels must follow tap order: row 1 shows 1 and row
        // 0 shows 2.
        NewsTestSupport.row(grid, 1).performClick();
        NewsTestSupport.row(grid, 0).performClick();
        assertEquals("1", ((TextView) NewsTestSupport.row(grid, 1).findViewById(R.id.tvIndexSelect)).getText().toString());
        assertEquals("2", ((TextView) NewsTestSupport.row(grid, 0).findViewById(R.id.tvIndexSelect)).getText().toString());
    }
}
