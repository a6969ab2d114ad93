/*
 * Robolectric tests that drive the settings hub through its real views and then read back what the
 * app stored or drew. setUp clears the account state and starts a local chat server. Each test
 * then signs in a fixed number and token and opens SettingActivity with the "fragment" extra set
 * to -1, so the hub itself is shown. From there a test clicks rows by their shown text or id and
 * answers any dialog that follows. It then checks the result in AppSettings, UserDao, the chat
 * manager, the next started intent or view positions. tearDown stops the server after every test.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.activity.AccountTestSupport.waitFor;
import static com.jalrolix.mocha.activity.LoginActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import app.chat.AppSettings;
import app.database.dao.UserDao;

import org.jivesoftware.smack.server.ChatServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Chat server made anew in setUp for every test and stopped in tearDown, so no test talks to
     * the server of an earlier one.
     */
    private ChatServer chat;

    @Before
    public void setUp() throws Exception {
        // Clears the stored account before the server starts, so each test begins signed out
        // whatever the test before it left.
        AccountTestSupport.freshStart();
        chat = AccountTestSupport.startChatServer();
    }

    @After
    public void tearDown() {
        // Runs even when the test failed, so the server's threads and port do not carry over into
        // the next test.
        chat.stop();
    }

    @Test
    public void accountIsDeactivatedFromTheSettings() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        // Deactivation is checked against a live chat session, so the test signs in and then
        // repeats connectByToken until the XMPP manager reports it is authenticated.
        AccountTestSupport.signIn("+25779123456", "token-1");
        // as the app does on each network change until the session is up
        waitFor("the chat login", () -> {
            app.connectByToken();
            return app.getXmppManager().isAuthenticated2();
        });

        // mocha://setting opens the settings hub (NavigationHelper.openSetting(activity, -1))
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("fragment", -1)).setup().get();
        // MediaTestEnv.click finds a view under the decor view by its shown text; this opens the
        // account page, and the next line picks the deactivate row on it.
        MediaTestEnv.click(setting.getWindow().getDecorView(), setting.getString(R.string.setting_account));
        MediaTestEnv.click(setting.getWindow().getDecorView(), setting.getString(R.string.setting_deactive_account));
        // The deactivate row asks for confirmation first; only the dialog's positive button starts
        // the deactivation.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_button_positive));

        // Deactivation ends by starting another activity. peek waits without taking the intent,
        // and getNextStartedActivity on the next line takes it off the queue to check it is
        // HomeActivity.
        waitFor("the restart", () -> shadowOf(setting).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // After the restart the session must hold no user secret and the chat must be signed out.
        // The stored user must be inactive with its token set to the empty string.
        assertFalse(app.getAccountBusinessSafe().hasUserSecret());
        assertFalse(app.getXmppManager().isAuthenticated2());
        UserInfo2 stored = UserDao.getInstance(app).getCurrentUser();
        assertFalse(stored.isActive());
        assertEquals("", stored.getToken());
    }

    @Test
    public void theChosenFontSizeIsStored() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        AccountTestSupport.signIn("+25779123456", "token-1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("fragment", -1)).setup().get();
        // The font size row sits on the call and message page, so that page is opened first.
        click(setting.findViewById(R.id.setting_call_and_message));
        MediaTestEnv.click(setting.getWindow().getDecorView(), setting.getString(R.string.setting_font_title_dialog));
        // The font dialog is a DialogFragment held by the child fragment manager of the activity's
        // first fragment. Its tag "Dialog radio select " ends in a space and must match exactly,
        // or the lookup returns null.
        DialogFragment dialog = (DialogFragment) setting.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("Dialog radio select ");
        click(dialog.getView().findViewById(R.id.radioThree));
        click(dialog.getView().findViewById(R.id.btnRight));

        // Worked case: clicking radioThree and then the right button stores font size 3, and the
        // page's summary row then shows the large-size label.
        assertEquals(3, AppSettings.getInstance(app).getFontSize());
        assertEquals(app.getString(R.string.setting_font_size_large),
                ((TextView) setting.findViewById(R.id.tvFontSizeInfor)).getText().toString());
    }

    @Test
    public void theLockScreenQuickReplyChoiceIsStored() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        AccountTestSupport.signIn("+25779123456", "token-1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("fragment", -1)).setup().get();
        click(setting.findViewById(R.id.setting_notification));
        // One click on the quick reply row, and afterwards AppSettings must report the setting as
        // off.
        MediaTestEnv.click(setting.getWindow().getDecorView(), setting.getString(R.string.setting_quick_reply_unlock));

        assertFalse(AppSettings.getInstance(app).isQuickReplyUnlockEnabled());
    }

    @Test
    public void theLanguageSheetListsItsLanguagesUnderItsTitle() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        AccountTestSupport.signIn("+25779123456", "token-1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("fragment", -1)).setup().get();
        click(setting.findViewById(R.id.setting_change_language));
        // The language sheet is shown as a dialog, so it is taken as the latest dialog Robolectric
        // recorded.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup rows = sheet.findViewById(R.id.list_group);
        // The title's bottom edge must not pass the list's top, so the rows are laid out beneath
        // the title.
        assertTrue(sheet.findViewById(R.id.tv_title).getBottom() <= rows.getTop());
        // each row's check image stands beside its name
        View row = rows.getChildAt(0);
        // In the first row the check image's right edge must equal the name's left edge, so the
        // two touch with no gap.
        assertEquals(row.findViewById(R.id.iv_check_box).getRight(), row.findViewById(R.id.tv_check_box).getLeft());
        // Starts at 1 so each row is compared with the one above it; with zero or one row the loop
        // does not run.
        for (int i = 1; i < rows.getChildCount(); i++) {
            assertTrue(rows.getChildAt(i - 1).getBottom() <= rows.getChildAt(i).getTop());
        }
    }

    @Test
    public void anEmptyNotesListSaysSoBelowTheTitle() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        AccountTestSupport.signIn("+25779123456", "token-1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("fragment", -1)).setup().get();
        click(setting.findViewById(R.id.setting_note_message));
        // The notes page fills in later, so the test waits for the empty text to exist and then
        // idles the main looper so pending layout runs before positions are read.
        waitFor("the empty text", () -> setting.findViewById(R.id.tvEmptyTitle) != null);
        ShadowLooper.idleMainLooper();
        // getLocationOnScreen fills [x, y]; only index 1, the vertical position, is compared.
        int[] empty = new int[2];
        int[] title = new int[2];
        setting.findViewById(R.id.tvEmptyTitle).getLocationOnScreen(empty);
        View bar = setting.findViewById(R.id.appBar);
        bar.getLocationOnScreen(title);
        // Example: with the app bar at y 0 and 56 high, the empty text must start at y 56 or
        // lower.
        assertTrue(empty[1] >= title[1] + bar.getHeight());
        assertTrue(((ImageView) setting.findViewById(R.id.icBackToolbar)).getDrawable() != null);
    }
}
