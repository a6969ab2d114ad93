/*
 * Robolectric tests of the contact picker in two flows: inviting friends from the more menu, and
 * creating a new group from the chat tab. ChatTestSession supplies a fake phone book and server
 * answers, and each test waits for contact sync before opening ChooseContactActivity from the
 * intent the home screen started. rowsShowing binds every adapter item to find rows by text, even
 * rows off screen. row picks the first match, and colourBehind draws the screen to read a pixel.
 * The group test clicks its way to Done, returns the result to home and checks the group thread
 * that opens.
 */
package com.jalrolix.mocha.fragment.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.jalrolix.mocha.ui.HorizontalListView;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chat.ChatTestSession;
import app.home.model.banner.ItemMoreHome;

@RunWith(RobolectricTestRunner.class)
public class ChooseNumberFragmentTest {
    /**
     * Each test creates the session before doing anything else, and tearDown closes it.
     */
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    /**
     * The rows the list's adapter holds that show the text (bound one by one, whatever the screen's
     * size). A header or footer row (HeaderFooterAdapter's negative types) is the one view the list
     * may already show, so a shown one is taken as it is.
     */
    private static List<View> rowsShowing(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        // For each adapter position, findViewByPosition returns null when the row is not laid out.
        // In that case a new holder is created and bound, so rows below the screen are still
        // searched.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View shown = list.getLayoutManager().findViewByPosition(i);
            RecyclerView.ViewHolder holder;
            // Only a header or footer that is already shown reuses its existing holder. Every
            // other row, shown or not, is bound fresh into a new holder.
            if (adapter.getItemViewType(i) < 0 && shown != null) {
                holder = list.getChildViewHolder(shown);
            } else {
                holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
            }
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches text that contains the search string, ignoring case.
            holder.itemView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) rows.add(holder.itemView);
        }
        return rows;
    }

    /** The list's first row that shows the text, bound as the adapter binds it. */
    private static View row(RecyclerView list, String text) {
        List<View> rows = rowsShowing(list, text);
        // A missing row fails the test with the text that was searched for, instead of an index
        // error.
        if (rows.isEmpty()) throw new AssertionError("no row " + text);
        return rows.get(0);
    }

    /** The colour the screen shows at the view's top left corner, behind its text. */
    private static int colourBehind(View view) {
        View root = view.getRootView();
        // The whole root is drawn into an ARGB_8888 bitmap of its own size, which requires a
        // laid-out root with a width and height above zero.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The pixel is read one step right and one step down from the view's position in the
        // window, so it lies just inside its top-left corner.
        return screen.getPixel(at[0] + 1, at[1] + 1);
    }

    @Test
    public void inviteFriendsListsTheContactsWhoDoNotUseTheApp() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        // The phone book numbers contain spaces while the server answer uses digits only, so
        // matching the two relies on numbers being normalised.
        session.phoneBook(new Object[]{"7", "Bob", "0902 222 222", "71"}, new Object[]{"8", "Carol", "0903 333 333", "81"});
        // Bob is given state 1 and Carol state 0. The sync wait below checks that Bob has become
        // an app user.
        session.answers.put("/api/set_contact", "{\"code\":200,\"contacts\":[{\"msisdn\":\"0902222222\",\"state\":1},{\"msisdn\":\"0903333333\",\"state\":0}]}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        session.login("0901111111");
        ChatTestSession.waitFor("phone book", () -> app.getContactBusiness().getContactList().size() == 2);
        app.getContactBusiness().syncContactsFromServer();
        ChatTestSession.waitFor("sync", () -> app.getContactBusiness().getContactFromNumber("0902222222").isAppUser());

        // the more menu's "invite friends"
        HomeMenuUtils.handleFunctionItem(home, new ItemMoreHome(4, "Invite", 0, null));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The invite entry must start the picker with action_type 25.
        assertEquals(25, intent.getIntExtra("action_type", -1));
        ChooseContactActivity invite = Robolectric.buildActivity(ChooseContactActivity.class, intent).setup().get();
        RecyclerView list = invite.findViewById(R.id.fragment_choose_number_listview);
        // Carol, who does not use the app, must appear exactly once, while Bob, who does, must not
        // appear at all.
        ChatTestSession.waitFor("Carol listed", () -> list.getAdapter() != null && rowsShowing(list, "Carol").size() == 1);
        assertEquals(0, rowsShowing(list, "Bob").size());
        assertEquals(View.GONE, invite.findViewById(R.id.fragment_choose_number_note_text).getVisibility());
        // Done is a control as tall as the back control beside it
        assertTrue(invite.findViewById(R.id.ab_agree_text).getHeight() >= invite.findViewById(R.id.ab_back_btn).getHeight());
    }

    /**
     * NATIVE graphics mode makes drawing into a Bitmap produce real pixels, which colourBehind
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newGroupPicksItsMembersFromThePhoneBookAndOpensTheGroup() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        session.phoneBook(new Object[]{"7", "Bob", "0902 222 222", "71"}, new Object[]{"8", "Carol", "0903 333 333", "81"},
                new Object[]{"9", "Dan", "0904 444 444", "91"});
        session.answers.put("/api/set_contact", "{\"code\":200,\"contacts\":[{\"msisdn\":\"0902222222\",\"state\":1},"
                + "{\"msisdn\":\"0903333333\",\"state\":1},{\"msisdn\":\"0904444444\",\"state\":1}]}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        session.login("0901111111");
        ChatTestSession.waitFor("phone book", () -> app.getContactBusiness().getContactList().size() == 3);
        app.getContactBusiness().syncContactsFromServer();
        ChatTestSession.waitFor("sync", () -> app.getContactBusiness().getContactFromNumber("0904444444").isAppUser());

        // the chat tab's new message screen, then its "new group" header
        NavigationHelper.openFeatureWithId(home, 39, 39);
        // The picker is started for a result, which the test later hands back to home by itself.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, started.intent).setup().get();
        ChatTestSession.waitFor("new message screen", () -> chooser.findViewById(R.id.create_chat_recyclerview) != null);
        // The header row is found by the create-new-group string, and the click goes to its group
        // view inside that row.
        row(chooser.findViewById(R.id.create_chat_recyclerview), app.getString(R.string.create_new_group))
                .findViewById(R.id.create_chat_header_group).performClick();
        ChatTestSession.waitFor("picker", () -> chooser.findViewById(R.id.fragment_choose_number_listview) != null);
        RecyclerView list = chooser.findViewById(R.id.fragment_choose_number_listview);
        // Waiting for Dan, the last of the three contacts, makes sure the list is filled before
        // rows are picked.
        ChatTestSession.waitFor("contacts listed", () -> list.getAdapter() != null && rowsShowing(list, "Dan").size() == 1);
        row(list, "Bob").performClick();
        row(list, "Carol").performClick();
        assertTrue(row(list, "Carol").findViewById(R.id.item_contact_view_checkbox).isSelected());
        // Bob's row is found here by his digits-only number, which shows that his pick is kept on
        // the row found by number too.
        assertTrue(row(list, "0902222222").findViewById(R.id.item_contact_view_checkbox).isSelected());
        // both picked members show in the strip above the list
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalListView picked = chooser.findViewById(R.id.listview_horizon_choose_number);
        // Both picked members must fit fully inside the strip, from its left edge to its width.
        assertTrue(picked.getChildCount() == 2 && picked.getChildAt(0).getLeft() >= 0
                && picked.getChildAt(1).getRight() <= picked.getWidth());
        // Done is white (updateAgreeColor) on what it sits on, which keeps it readable
        TextView done = chooser.findViewById(R.id.ab_agree_text);
        // calculateContrast gives 1 for identical colours and 21 for white against black, and the
        // test needs at least 3 between Done's text and the pixel behind it.
        assertTrue(done.isShown() && ColorUtils.calculateContrast(done.getCurrentTextColor(), colourBehind(done)) >= 3);

        done.performClick();
        ChatTestSession.waitFor("group created", chooser::isFinishing);
        // receiveResult delivers the picker's result code and intent to home as a return from the
        // picker would, after which home starts the chat.
        shadowOf(home).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ThreadModel group = app.getThreadManager().findThreadByThreadId(chat.getIntExtra("id", -1));
        assertEquals(1, group.getThreadType());
        // The members are exactly Bob and Carol, in the order they were picked, and the list does
        // not include the user's own number.
        assertEquals(Arrays.asList("0902222222", "0903333333"), group.getMembers());
    }
}
