/*
 * Exercises the invite-and-commission screen under Robolectric, with ChatTestSession serving its
 * network. Tests either load a phone book and log in so contacts are read, or sign in with canned
 * JSON answers keyed by request path; then they build DataChallengeActivity and inspect its
 * header, tabs and lists. Pages are reached through DetailPagerAdapter.getItem, and their
 * RecyclerViews are read row by row through NewsTestSupport.row. Each test creates the session
 * field first, because tearDown closes it.
 */
package com.jalrolix.mocha.module.myviettel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.lumitel.superapp.R;

import app.chat.ChatTestSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class DataChallengeActivityTest {
    /**
     * Created by each test from the application instance; tearDown closes it.
     */
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void friendsFoundForTheInviteAreListedByNumber() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        session = new ChatTestSession(app);
        // Two contacts share the name "An" with different numbers; the 0903 number is listed
        // first.
        session.phoneBook(new Object[]{"7", "An", "0903 333 333", "71"}, new Object[]{"8", "An", "0902 222 222", "81"});
        // the phone book is read once the chat server takes the login
        session.login("0901111111");
        // Waits for both entries so the search below has contacts to match.
        ChatTestSession.waitFor("the phone book", () -> app.getContactBusiness().getContactList().size() == 2);

        // the intent DataChallengeLauncher builds once the server accepts; the invite tab comes first
        DataChallengeActivity activity = Robolectric.buildActivity(DataChallengeActivity.class,
                new Intent(app, DataChallengeActivity.class)).setup().get();
        // the header names the user and the number
        assertEquals("Me (0901111111)", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // the cover lies behind the name and the commission, taking no room of its own
        int[] cover = new int[2], name = new int[2], total = new int[2];
        // getLocationOnScreen fills x then y, so index 1 below is the top edge.
        activity.findViewById(R.id.iv_cover).getLocationOnScreen(cover);
        activity.findViewById(R.id.tv_name).getLocationOnScreen(name);
        activity.findViewById(R.id.tv_commission).getLocationOnScreen(total);
        // The cover's top must be the name's top.
        assertEquals(name[1], cover[1]);
        // The bottom edges must match, top plus height on each side; e.g. a commission at 200 with
        // height 40 and a cover at 100 with height 140 both end at 240.
        assertEquals(total[1] + activity.findViewById(R.id.tv_commission).getHeight(), cover[1] + activity.findViewById(R.id.iv_cover).getHeight());
        // each tab's word reads whole, on one line
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Checks every tab, including any added later, by walking each tab view's children for its
        // text label.
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            TabLayout.TabView view = tabs.getTabAt(tab).view;
            for (int i = 0; i < view.getChildCount(); i++) {
                if (view.getChildAt(i) instanceof TextView) {
                    TextView word = (TextView) view.getChildAt(i);
                    // A line count of 1 means the label did not wrap; the label's text is the
                    // failure message.
                    assertEquals(word.getText().toString(), 1, word.getLineCount());
                }
            }
        }
        EditText search = activity.findViewById(R.id.edit_search);
        // Waits for the field to become enabled before typing.
        ChatTestSession.waitFor("the contacts", search::isEnabled);
        // "an" matches both contacts by name.
        search.setText("an");

        RecyclerView results = activity.findViewById(R.id.recycler_view);
        NewsTestSupport.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);
        String first = MediaTestEnv.texts(NewsTestSupport.row(results, 0));
        String second = MediaTestEnv.texts(NewsTestSupport.row(results, 1));
        // Rows come in number order, 0902 before 0903, although the phone book listed 0903 first.
        assertTrue(first + " / " + second, first.contains("222") && second.contains("333"));
    }

    @Test
    public void theCommissionAndHistoryTabsListTheInvitationsBelowTheirTotals() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        session = new ChatTestSession(app);
        // Shared body tail with two invitations and a commission total of 30000; errorCode 0 is
        // put in front of it for both the commission and history paths.
        String two = "\"totalRecords\":2,\"totalCommisions\":30000,\"invitations\":[{\"phoneNumber\":\"0905550001\",\"state\":\"1\"},"
                + "{\"phoneNumber\":\"0905550002\",\"state\":\"1\"}]}";
        session.answers.put("/ReengBackendBiz/myviettel/xhbh/v1/detail/commission", "{\"errorCode\":0," + two);
        session.answers.put("/ReengBackendBiz/myviettel/xhbh/v1/history", "{\"errorCode\":0," + two);
        session.signIn("0901111111");
        DataChallengeActivity activity = Robolectric.buildActivity(DataChallengeActivity.class,
                new Intent(app, DataChallengeActivity.class)).setup().get();
        ViewPager pages = activity.findViewById(R.id.view_pager);
        // Pages 1 and 2 are the commission and history tabs; page 0 is the invite tab.
        for (int tab = 1; tab <= 2; tab++) {
            pages.setCurrentItem(tab);
            // getItem returns the page's fragment, whose view holds the list.
            RecyclerView list = ((DetailPagerAdapter) pages.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
            // the totals read beside their words
            NewsTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
            // 30000 is shown with a dot as thousands separator and the đ sign after it.
            assertEquals("Commission|30.000 \u0111|Invitations|2|", MediaTestEnv.texts(NewsTestSupport.row(list, 0)));
            // below the totals, the box of invitations, scrolled to as a user would
            NewsTestSupport.waitUntil(() -> {
                String box = MediaTestEnv.texts(NewsTestSupport.row(list, 1));
                return box.startsWith("Invitations|") && box.contains("0905550001|") && box.contains("0905550002|");
            });
        }
    }

    @Test
    public void theClosedMonthPickerShowsThePickedMonth() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        session = new ChatTestSession(app);
        session.signIn("0901111111");
        DataChallengeActivity activity = Robolectric.buildActivity(DataChallengeActivity.class,
                new Intent(app, DataChallengeActivity.class)).setup().get();
        ViewPager pages = activity.findViewById(R.id.view_pager);
        pages.setCurrentItem(1);
        // The month spinner on page 1.
        Spinner months = ((DetailPagerAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.spinner_datetime);
        Calendar month = Calendar.getInstance();
        // Pins the day to the first; only the month and the year are compared.
        month.set(Calendar.DAY_OF_MONTH, 1);
        // this month, then the one before it
        for (int picked = 0; picked < 2; picked++) {
            months.setSelection(picked);
            // Lays the spinner out so getSelectedView gives the view for the new selection.
            NewsTestSupport.layout(months);
            // Calendar.MONTH counts from 0, so 1 is added; e.g. MONTH 0 reads "Month 1/" followed
            // by the year.
            assertEquals("Month " + (month.get(Calendar.MONTH) + 1) + "/" + month.get(Calendar.YEAR),
                    ((TextView) months.getSelectedView().findViewById(R.id.spinner_content)).getText().toString());
            // Steps back one month; Calendar carries January back to December of the year before.
            month.add(Calendar.MONTH, -1);
        }
    }

    @Test
    public void theHistoryShowsEachInvitationsStateBesideItsLabel() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        session = new ChatTestSession(app);
        // Two invitations: state "1" with a failure cause and state "0" with a commission of
        // 15000.
        session.answers.put("/ReengBackendBiz/myviettel/xhbh/v1/history", "{\"errorCode\":0,\"totalRecords\":2,\"totalCommisions\":15000,\"invitations\":["
                + "{\"phoneNumber\":\"0905550001\",\"timeInvited\":\"03/05/2024\",\"dataPackage\":\"DATA5\",\"price\":\"10000\",\"state\":\"1\",\"failureCause\":\"Number not active\"},"
                + "{\"phoneNumber\":\"0905550002\",\"timeInvited\":\"04/05/2024\",\"dataPackage\":\"DATA10\",\"price\":\"20000\",\"state\":\"0\",\"commission\":\"15000\"}]}");
        session.signIn("0901111111");
        DataChallengeActivity activity = Robolectric.buildActivity(DataChallengeActivity.class,
                new Intent(app, DataChallengeActivity.class)).setup().get();
        assertEquals("Data challenge", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pages = activity.findViewById(R.id.view_pager);
        pages.setCurrentItem(2);
        RecyclerView list = ((DetailPagerAdapter) pages.getAdapter()).getItem(2).getView().findViewById(R.id.recycler_view);
        // Waits for the second invitation so both rows of the inner list are bound.
        NewsTestSupport.waitUntil(() -> MediaTestEnv.texts(NewsTestSupport.row(list, 1)).contains("0905550002|"));
        // the filter and the dates sit above the list
        int[] at = new int[2], listAt = new int[2];
        list.getLocationOnScreen(listAt);
        // Each control's bottom, top plus height, must be at or above the list's top.
        for (int id : new int[]{R.id.spinner_datetime, R.id.edit_start_date, R.id.edit_end_date}) {
            // The controls are looked up in the list's parent view.
            View control = ((View) list.getParent()).findViewById(id);
            control.getLocationOnScreen(at);
            assertTrue(at[1] + control.getHeight() <= listAt[1]);
        }
        // Row 1 holds its own RecyclerView of invitations.
        RecyclerView invitations = NewsTestSupport.row(list, 1).findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null for a row not laid out; the wait above has
        // bound both.
        View failed = invitations.findViewHolderForAdapterPosition(0).itemView;
        View paid = invitations.findViewHolderForAdapterPosition(1).itemView;
        // Prices 10000 and 20000 show with dots and "vnđ"; state "1" reads Failed with its cause
        // and state "0" reads Paid with its bonus.
        assertEquals("0905550001|03/05/2024|DATA5|10.000 vnđ|State|Failed|Cause of failure|Number not active|", MediaTestEnv.texts(failed));
        assertEquals("0905550002|04/05/2024|DATA10|20.000 vnđ|State|Paid|Bonus received|15.000 vnđ|", MediaTestEnv.texts(paid));
        for (View row : new View[]{failed, paid}) {
            assertBeside(row.findViewById(R.id.tv_title_state), row.findViewById(R.id.tv_state));
            assertBeside(row.findViewById(R.id.tv_title_bonus), row.findViewById(R.id.tv_commission));
        }
    }

    /** The label reads on the same line as its value, before it. */
    private static void assertBeside(View label, View value) {
        int[] at = new int[2];
        int[] valueAt = new int[2];
        label.getLocationOnScreen(at);
        value.getLocationOnScreen(valueAt);
        // Both tops must be equal and the label's right edge at or left of the value's left edge;
        // e.g. a label at x 16 with width 80 and a value at x 100 passes, and the message prints
        // both positions.
        assertTrue(at[0] + "," + at[1] + " / " + valueAt[0] + "," + valueAt[1], at[1] == valueAt[1] && at[0] + label.getWidth() <= valueAt[0]);
    }

    @Test
    public void leavingWhileASearchFindsNoFriendDoesNotCrash() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        session = new ChatTestSession(app);
        session.phoneBook(new Object[]{"7", "An", "0903 333 333", "71"});
        session.login("0901111111");
        // Waits until the one contact is read.
        ChatTestSession.waitFor("the phone book", () -> app.getContactBusiness().getContactList().size() == 1);
        ActivityController<DataChallengeActivity> screen = Robolectric.buildActivity(DataChallengeActivity.class,
                new Intent(app, DataChallengeActivity.class)).setup();
        EditText search = screen.get().findViewById(R.id.edit_search);
        ChatTestSession.waitFor("the contacts", search::isEnabled);

        // a name no friend has, and the user goes back before the search answers
        search.setText("zz");
        // Destroys the screen right after typing, while the search may still be running.
        screen.pause().stop().destroy();
        // AsyncTask's shared pool; waiting for no active threads lets the search finish, and the
        // idle then delivers anything it posted to the destroyed screen.
        ThreadPoolExecutor searches = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ChatTestSession.waitFor("the search", () -> searches.getActiveCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theOtherNetworkScreenKeepsItsTitleAndHelpWhenTurned() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        session = new ChatTestSession(app);
        session.signIn("0901111111");
        // the intent HomeMenuUtils builds for a user of another network
        Intent intent = new Intent(app, NonViettelActivity.class)
                .putExtra("TITLE", app.getString(R.string.data_challenge_title))
                .putExtra("POSITION", "http://example.com/rule");
        ActivityController<NonViettelActivity> screen = Robolectric.buildActivity(NonViettelActivity.class, intent).setup();
        // recreate rebuilds the activity from the same intent and its saved state; the title and
        // the help button must come back.
        screen.recreate();
        assertEquals(app.getString(R.string.data_challenge_title), ((TextView) screen.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.button_help).getVisibility());
    }
}
