/*
 * Robolectric tests of the start path from the splash screen into the home screen, and of what a
 * guest or a signed-in user sees there. openHome builds SplashActivity, idles the main looper so
 * it starts its next screen, and builds HomeActivity from that intent; the tests after the first
 * start from it. The guest tests check that the session is anonymous and that member-only entries
 * lead to LoginActivity. The signed-in test waits for the start-up threads and signs in against a
 * local chat server with the video tab turned off. It then compares tab counts before and after
 * the home screen is rebuilt. The last test checks that a tab click is handled the same after each
 * contacts reload.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.chat.LoginSession;
import app.home.HomeFragment;
import app.home.model.banner.ItemMoreHome;
import app.listener.ListLoadListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.lumitel.superapp.R;

import org.jivesoftware.smack.server.ChatServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherOpensTheHomeScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling runs the splash's posted work so its next screen is queued before the intent is
        // read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertNotNull(home.findViewById(com.lumitel.superapp.R.id.home_chat_panel));
    }

    @Test
    public void firstStartIsAGuestWhoIsAskedToLogIn() {
        AccountTestSupport.freshStart();
        HomeActivity home = openHome();

        LoginSession session = ApplicationController.getInstance().getAccountBusinessSafe();
        assertTrue(session.isAnonymous());
        assertFalse(session.hasUserSecret());
        // the feedback item of the menu is for members only
        HomeMenuUtils.handleFunctionItem(home, new ItemMoreHome(9, "Feedback", 0, null));
        // A guest who picks the item is sent to LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestsCallLogShowsOnlyTheSignInPrompt() {
        AccountTestSupport.freshStart();
        HomeActivity home = openHome();
        NavigationHelper.openCallHistory(ApplicationController.getInstance(), home);
        // NavigationHelper queues the call history intent on home, and that intent builds the log
        // activity.
        CallHistoryActivity log = Robolectric.buildActivity(CallHistoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Idling lets the fragment's views be laid out, since the height checks below need real
        // sizes.
        ShadowLooper.idleMainLooper();

        // the prompt is drawn over the whole call list, its empty note included
        ViewGroup page = (ViewGroup) log.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        View prompt = page.findViewById(R.id.llViewLogin);
        assertTrue(prompt.isShown());
        // As the last child of the page it is drawn after, and so over, every other child.
        assertEquals(prompt, page.getChildAt(page.getChildCount() - 1));
        // Worked case: a page 800 high needs a prompt 800 high; the check for more than zero stops
        // two zero heights from passing.
        assertTrue(prompt.getHeight() > 0 && prompt.getHeight() == page.getHeight());
        assertNotNull(prompt.getBackground());
        assertEquals(log.getString(R.string.login_call), ((TextView) prompt.findViewById(R.id.tvContentLogin)).getText().toString());
        prompt.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInStartShowsTheHomeTabsAndThenTheServersConfig() throws Exception {
        AccountTestSupport.freshStart();
        awaitStartUpLoad();
        ChatServer chat = AccountTestSupport.startChatServer();
        // The server is told to report the video tab as off, which the rebuilt home screen must
        // follow.
        chat.setSetting("tab.video.enable", "0");
        AccountTestSupport.signIn("+25779123456", "token-1");
        HomeActivity home = openHome();

        AccountTestSupport.waitFor("the home tabs", () -> tabs(home) > 0);
        // No dialog may be showing over the home screen once the tabs are up.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // the chat login brings the server's settings, and the home screen is rebuilt with them
        ApplicationController app = ApplicationController.getInstance();
        AccountTestSupport.waitFor("the chat login", () -> {
            app.connectByToken();
            return app.getXmppManager().isAuthenticated2();
        });
        // The config's arrival starts a fresh home screen; the test waits until that intent is
        // queued.
        AccountTestSupport.waitFor("the config", () -> shadowOf(home).peekNextStartedActivity() != null);
        HomeActivity rebuilt = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // the video tab is off
        assertEquals(tabs(home) - 1, tabs(rebuilt));
        chat.stop();
    }

    @Test
    public void aTabChosenAfterTheContactsLoadedAgainIsHandledAsBefore() {
        HomeActivity home = openHome();
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A one-element array lets the anonymous listener change the count, since a plain local
        // int would have to be effectively final.
        int[] heard = {0};
        home.addTabListener(new ListLoadListener() {
            @Override
            public void onListLoaded(ArrayList<MediaItem> mediaList, boolean clear) {
            }

            @Override
            public void onStateChanged(boolean loading, int state) {
                heard[0]++;
            }

            @Override
            public void onLoadFinished() {
            }
        });
        // the contacts finish loading, and the user picks a tab
        fragment.onNetworkChanged();
        // Reset after the reload so the count holds only what the tab click sets off.
        heard[0] = 0;
        fragment.getBottomNavigationBar().getBottomNavigationTabs().get(1).performClick();
        // Count from the first click after one reload; after a second reload the other tab's click
        // must give the same count.
        int once = heard[0];

        // they load again, and the user picks the other tab
        fragment.onNetworkChanged();
        heard[0] = 0;
        fragment.getBottomNavigationBar().getBottomNavigationTabs().get(0).performClick();
        assertEquals(once, heard[0]);
    }

    private static HomeActivity openHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * The app's start-up load can still be running when the test begins, and it ends by connecting
     * a signed-in account: were that after the sign-in, the chat login would bring the config before
     * the home screen is up to be rebuilt with it. Lets it end first.
     */
    private static void awaitStartUpLoad() throws Exception {
        // Both fields are private, so they are read by reflection. Each thread gets up to 60000
        // ms, that is 60 seconds, to end. A null field is passed over, and the assertion fails if
        // a thread is still alive after the wait.
        for (String worker : new String[]{"initDataThread", "reconnectThread"}) {
            Field field = ApplicationController.class.getDeclaredField(worker);
            field.setAccessible(true);
            Thread thread = (Thread) field.get(ApplicationController.getInstance());
            if (thread != null) thread.join(60000);
            assertFalse("the app's start-up load", thread != null && thread.isAlive());
        }
    }

    private static int tabs(HomeActivity home) {
        // Looks the home fragment up again on every call, so the count is always that of the given
        // activity's bar.
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(com.lumitel.superapp.R.id.fragment_container);
        return fragment.getBottomNavigationBar().getBottomNavigationTabs().size();
    }
}
