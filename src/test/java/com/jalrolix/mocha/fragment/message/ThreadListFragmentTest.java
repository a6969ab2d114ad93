/*
 * Covers the chat tab's thread list and two features reached from it: hiding a thread behind a
 * PIN, and the KPI log file the list uploads. Each test first polls for the application's data. It
 * then either seeds threads through the thread manager and opens HomeActivity on the chat tab,
 * drives SettingActivity's PIN screen, or writes records through LogUploader. find walks the
 * fragment tree depth first for the list's fragment, and threadRows reads the thread names in the
 * order the recycler lays them out. The two log tests share LogUploader and LogDataStore, and the
 * last one clears the logs when it ends.
 */
package com.jalrolix.mocha.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatManager;
import app.database.dao.LogDataStore;
import app.database.dao.ThreadDao;
import app.media.model.message.MessageConstants;

import com.jalrolix.mocha.activity.AccountTestSupport;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.PipeRecord;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.VoiceStickerMessage;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.holder.ThreadViewHolder;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ThreadListFragmentTest {

    /**
     * Depth first: a fragment's own children are searched before its later siblings, every
     * fragment's child manager is visited, and null means no ThreadListFragment was found.
     */
    static ThreadListFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ThreadListFragment) return (ThreadListFragment) fragment;
            ThreadListFragment inner = find(fragment.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** The names on the thread rows the list lays out, top first. */
    static List<String> threadRows(RecyclerView recycler) {
        // Lays the recycler out first so its children match the adapter's current items.
        NewsTestSupport.layout(recycler);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // Only thread rows are read and other holder types are skipped, so an index in the
            // result is not an adapter position.
            if (recycler.getChildViewHolder(row) instanceof ThreadViewHolder) {
                rows.add(((TextView) row.findViewById(R.id.thread_name)).getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void aThreadEndingWithASentStickerShowsTheStickerWordOnItsRow() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // Up to 200 polls, 50 ms apart, for the application's data.
        for (int i = 0; i < 200 && !app.isDataReady(); i++) Thread.sleep(50);
        // An empty config object is applied before any thread is made.
        app.getSettingBusiness().updateConfigs(new JSONObject());
        // A fresh number for each run: "09" is prefixed to a value from 10000000 to 99999998,
        // giving 0910000000 up to 0999999998.
        String number = "09" + (10000000 + (int) (Math.random() * 89999999));
        ThreadModel thread = app.getThreadManager().findOrCreateThread(number);
        // as the chat's sticker drawer stores a sticker it sends
        app.getThreadManager().handleSendMessage(thread, 0, new VoiceStickerMessage(thread, "0901111111", number, 1, 2));

        Intent intent = new Intent(app, HomeActivity.class);
        intent.putExtra("HOME_TAB_ENUM", "tab_chat");
        // HOME_TAB_ENUM set to tab_chat opens the home screen on the thread list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView recycler = find(home.getSupportFragmentManager()).getView().findViewById(R.id.message_list_recycleview);
        // The new thread must be the top row.
        assertEquals(number, threadRows(recycler).get(0));
        TextView content = null;
        // Takes the last-content view of the first thread row, which the assertion above proved is
        // this thread.
        for (int i = 0; i < recycler.getChildCount() && content == null; i++) {
            if (recycler.getChildViewHolder(recycler.getChildAt(i)) instanceof ThreadViewHolder) content = recycler.getChildAt(i).findViewById(R.id.thread_last_content);
        }
        // The row's preview must be the voice-sticker word, not the message's own content.
        assertEquals(app.getString(R.string.message_voice_sticker), content.getText().toString());
    }

    @Test
    public void hidingAThreadSetsAPinAndTakesItOffTheList() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && !app.isDataReady(); i++) Thread.sleep(50);
        // the tab config the chat server sends after login
        app.getSettingBusiness().updateConfigs(new JSONObject());
        ChatManager chatManager = app.getThreadManager();
        // The same random-number scheme as the sticker test.
        String number = "09" + (10000000 + (int) (Math.random() * 89999999));
        ThreadModel thread = chatManager.findOrCreateThread(number);
        ChatMessage2 message = chatManager.createTextMessage(thread.getThreadId(), number, "0901111111", "hi");
        message.setDirection(MessageConstants.MessageDirection.received);
        chatManager.insertNewMessage(thread, message);

        Intent intent = new Intent(app, HomeActivity.class);
        intent.putExtra("HOME_TAB_ENUM", "tab_chat");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView recycler = find(home.getSupportFragmentManager()).getView().findViewById(R.id.message_list_recycleview);
        assertEquals(number, threadRows(recycler).get(0));

        // Long-presses each row named with the number; rows without a thread_name view are skipped
        // by the null check.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.thread_name);
            if (name != null && number.equals(name.getText().toString())) recycler.getChildAt(i).performLongClick();
        }
        ShadowLooper.idleMainLooper();
        // the long press enters delete mode: the header counts the selection, the footer offers its actions
        TextView deleteTitle = home.findViewById(R.id.tvw_delete_title);
        assertTrue(deleteTitle.isShown());
        // The header must read ab_delete_title formatted with 1, one selected thread.
        assertEquals(home.getString(R.string.ab_delete_title, 1), deleteTitle.getText().toString());
        MediaTestEnv.click(home.getWindow().getDecorView(), home.getString(R.string.hide_thread_chat));
        // Confirming the latest dialog must start SettingActivity, where the PIN is set.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_button_positive).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // SettingActivity is built from the very intent HomeActivity started, so whatever extras
        // the hide action put on it reach the PIN screen.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        EditText pin = setting.findViewById(R.id.viewPIN);
        // The PIN is typed twice, each time followed by 400 ms of main-looper time: once as the
        // new PIN and once to confirm it, after which the screen must be finishing.
        pin.setText("1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        pin.setText("1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(true, setting.isFinishing());
        // The stored PIN preference must be present and non-empty after setup.
        assertFalse(app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE)
                .getString("PREF_PIN_HIDE_THREAD_CHAT", "").isEmpty());
        // threadRows lays the list out again, so the hidden thread must be gone from the rows now
        // shown.
        assertFalse(threadRows(recycler).contains(number));
        int stored = -1;
        // Re-reads the thread table up to 100 times, 50 ms apart, until this thread's request
        // state is 1. A thread missing from the table leaves the value at -1 and fails the
        // assertion.
        for (int i = 0; i < 100 && stored != 1; i++) {
            for (ThreadModel row : ThreadDao.getInstance(app).getAllThreads()) {
                if (row.getThreadId() == thread.getThreadId()) stored = row.getRequestState();
            }
            if (stored != 1) Thread.sleep(50);
        }
        assertEquals(1, stored);
    }

    @Test
    public void aNewPinTypedAndSentWithTheDoneKeyAsksForItAgain() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // Polls for the data as the other tests do; no thread or home screen is needed here.
        for (int i = 0; i < 200 && !app.isDataReady(); i++) Thread.sleep(50);
        // as the hide action opens the PIN setup when no PIN is set
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("fragment", 21)).setup().get();
        EditText pin = setting.findViewById(R.id.viewPIN);
        pin.setText("1234");
        // The done key is sent after the four digits, and 400 ms of main-looper time then let the
        // screen react before its title is read.
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // The title must switch to reenter_new_pin, the prompt to type the new PIN a second time.
        assertEquals(setting.getString(R.string.reenter_new_pin),
                ((TextView) setting.findViewById(R.id.tvTitlePin)).getText().toString());
    }

    @Test
    public void aKpiRecordKeepsItsTimeAndNumberFirstInTheFileTheListUploads() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && !app.isDataReady(); i++) Thread.sleep(50);
        // a record as a job writes it, then the file the chat list's daily upload sends
        LogUploader uploader = LogUploader.getInstance(app);
        // Gets the number, the action name, a millisecond time as a string, and two values joined
        // by a pipe. The file line must start with the formatted time followed by those fields
        // joined by pipes.
        uploader.writeLog("0901111111", "OPEN_CHAT", "1700000000000", "120|200", true);
        String[] saved = new String[1];
        // The file's path comes back through the callback, and the one-element array lets the
        // lambda store it.
        uploader.saveLogsToFile(path -> saved[0] = path);
        // Waits up to 200 times, 20 ms apart, draining the main looper each time, for the callback
        // to deliver the path.
        for (int i = 0; i < 200 && saved[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        String line = new String(Files.readAllBytes(Paths.get(saved[0])), "UTF-8");
        // The line itself is the assertion message, so a failure shows what was written.
        assertTrue(line, line.startsWith(TimeUtils.formatDateTime(1700000000000L) + "|0901111111|OPEN_CHAT|120|200|"));
    }

    @Test
    public void aKpiRecordWrittenWhileTheFileUploadsStaysForTheNextUpload() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && !app.isDataReady(); i++) Thread.sleep(50);
        LogUploader uploader = LogUploader.getInstance(app);
        // The first record, the one the upload is expected to remove from the store.
        uploader.writeLog("0901111111", "OPEN_CHAT", "1700000000000", "120|200", true);
        MockWebServer server = new MockWebServer();
        // Answers every request with code 200, but first writes a second record, so that record
        // reaches the store while the upload is in progress.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // a job writes a record while the file is on its way
                uploader.writeLog("0901111111", "OPEN_THREAD", "1700000060000", "80|200", true);
                return new MockResponse().setBody("{\"code\":200}");
            }
        });
        server.start();
        try {
            // Hands the mock server to useRestServer before uploadLog runs.
            AccountTestSupport.useRestServer(server);
            uploader.uploadLog();
            // Polls up to 400 times, 20 ms apart, until the first record's action no longer
            // appears in the store, which marks the upload as done.
            for (int i = 0; i < 400 && LogDataStore.getInstance(app).getAll().toString().contains("|OPEN_CHAT|"); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            List<PipeRecord> left = LogDataStore.getInstance(app).getAll();
            // Exactly one record may be left, and it must be the one written during the upload,
            // kept for the next upload.
            assertEquals(1, left.size());
            assertTrue(left.get(0).toString(), left.get(0).toString().contains("|OPEN_THREAD|80|200|"));
        } finally {
            // The finally block shuts the server down and clears the logs even when an assertion
            // above fails.
            server.shutdown();
            // the other cases read the store from its start
            uploader.clearLogs();
        }
    }
}
