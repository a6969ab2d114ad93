/*
 * Tests the guest-book screens, from the book list to a book's pages, the page editor and its
 * sticker picker, against one MockWebServer with per-path answers set in setUp. setUp signs in a
 * user, saves a name for them and points the app at the server, so the page assigned to their
 * number can show the name. The last three tests wrap the dispatcher present at that point to add
 * a path or to hold one answer on a latch. That lets them recreate an activity mid-request and
 * check that state survives and no send-error toast follows. openBookMenuHolding and stickerPicker
 * hold the steps those tests share.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.lumitel.superapp.R;

import app.guestbook.ui.GuestBookFragment;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestBookActivityTest {
    /**
     * JUnit 4 builds a new instance for each test, so each test starts with its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Robolectric's logcat goes to standard output, and the app's Logger is switched on, so
        // both show in the test run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.util.Logger.init(true, ApplicationController.getInstance());
        // Four answers: the book list with one book, no assigned pages, two templates, and the
        // book detail with three pages. Of those pages, page 3 is assigned to the number signed in
        // below and page 2 to another number.
        ServiceTestSupport.answer(server,
                "/api/book_get_list_book", "{\"code\":200,\"lst_result\":[{\"id_memory\":\"b1\",\"name\":\"Class of 2010\",\"lop\":\"12A\"}]}",
                "/api/book_get_pages_assigned", "{\"code\":200,\"lst_result\":[]}",
                "/api/book_get_templates", "{\"code\":200,\"lst_template\":[{\"id\":1,\"preview\":\"/t1.png\"},{\"id\":2,\"preview\":\"/t2.png\"}]}",
                "/api/book_get_book_detail", "{\"code\":200,\"lst_result\":{\"id_memory\":\"b1\",\"name\":\"Class of 2010\","
                        + "\"lst_page\":[{\"id_memory\":\"b1\",\"page\":1,\"name\":\"Cover\"},{\"id_memory\":\"b1\",\"page\":2,\"name\":\"Minh\",\"assigned\":\"0987000099\",\"background_info\":{\"width\":1476,\"height\":2480}},"
                        + "{\"id_memory\":\"b1\",\"page\":3,\"name\":\"Trip\",\"assigned\":\"0987000006\"}]}}");
        server.start();
        // The name is stored through the account business before any screen opens, so screens that
        // read the saved user see it.
        UserInfo2 me = NewsTestSupport.signIn("0987000006");
        me.setName("Ana");
        ApplicationController.getInstance().getAccountBusinessSafe().saveUser(me);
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

    @Test
    public void myGuestBooksAreListedAndABookOpensWithItsPages() throws Exception {
        // With main_fragment_type 1 the screen is expected to open on the book list, which the
        // wait checks by the book's name.
        Intent intent = new Intent(ApplicationController.getInstance(), GuestBookActivity.class).putExtra("main_fragment_type", 1);
        GuestBookActivity activity = Robolectric.buildActivity(GuestBookActivity.class, intent).setup().get();
        // The layout runs inside each poll, so rows bound after the answer arrives have sizes
        // before their text is checked.
        NewsTestSupport.waitUntil(() -> NewsTestSupport.showsText(NewsTestSupport.layout(activity.getWindow().getDecorView()), "Class of 2010"));
        // one header row: back, title, add; the Done the screen never uses is not shown
        ImageView back = activity.findViewById(R.id.ab_back_btn);
        View title = activity.findViewById(R.id.ab_title);
        View add = activity.findViewById(R.id.ab_add_action);
        assertNotNull(back.getDrawable());
        // Checks left-to-right order by edges: back ends before the title starts, and the title
        // ends before the add button starts.
        assertTrue(back.getRight() <= title.getLeft() && title.getRight() <= add.getLeft());
        assertFalse(activity.findViewById(R.id.ab_agree_text).isShown());
        // the banner sits under the header, and the add-book tile after the books says what it does
        assertTrue(activity.findViewById(R.id.tool_bar).getBottom() <= activity.findViewById(R.id.guest_book_main_banner).getTop());
        RecyclerView books = activity.findViewById(R.id.recycler_view);
        assertTrue(NewsTestSupport.listShows(books, "Create book"));

        View book = null;
        // The list also holds the Create book tile, so the book's row is found by its text rather
        // than by its position.
        for (int i = 0; i < books.getChildCount(); i++) {
            if (NewsTestSupport.showsText(books.getChildAt(i), "Class of 2010")) book = books.getChildAt(i);
        }
        book.performClick();
        NewsTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GuestBookFragment);
        // The detail answer lists three pages, so the manager's current book must hold three.
        assertEquals(3, GuestBookManager.getInstance(ApplicationController.getInstance()).getCurrentBook().getPages().size());
        assertTrue(NewsTestSupport.showsText(NewsTestSupport.layout(activity.getWindow().getDecorView()), "Class of 2010"));

        GuestBookFragment bookScreen = (GuestBookFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView pages = bookScreen.getView().findViewById(R.id.recycler_view);
        // the page given to the user names them
        assertEquals("Ana", ((TextView) NewsTestSupport.row(pages, 2).findViewById(R.id.page_edit_assigned_content)).getText().toString());
        NewsTestSupport.row(pages, 1).performClick();
        // The editor is built from the intent the tap started, so it gets the extras the book
        // screen sent.
        Intent editor = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GuestBookEditorActivity.class.getName(), editor.getComponent().getClassName());
        GuestBookEditorActivity editing = Robolectric.buildActivity(GuestBookEditorActivity.class, editor).setup().get();
        NewsTestSupport.layout(editing.getWindow().getDecorView());
        assertTrue(NewsTestSupport.showsText(editing.getWindow().getDecorView(), "Page 1"));
    }

    @Test
    public void addShowsTheTemplatesUnderTheirLabel() throws Exception {
        Intent intent = new Intent(ApplicationController.getInstance(), GuestBookActivity.class).putExtra("main_fragment_type", 1);
        GuestBookActivity activity = Robolectric.buildActivity(GuestBookActivity.class, intent).setup().get();
        NewsTestSupport.waitUntil(() -> NewsTestSupport.showsText(NewsTestSupport.layout(activity.getWindow().getDecorView()), "Class of 2010"));
        NewsTestSupport.tap(activity.findViewById(R.id.ab_add_action));
        // Each poll lays out the window again until the template label's text shows.
        NewsTestSupport.waitUntil(() -> NewsTestSupport.showsText(NewsTestSupport.layout(activity.getWindow().getDecorView()), "Choose a template"));

        // the label takes its own line, so both templates show below it without scrolling
        RecyclerView templates = activity.findViewById(R.id.recycler_view);
        // Checks positions 1 and 2 for the two templates. findViewHolderForAdapterPosition returns
        // null for a position with no laid-out view, so each template must be bound and must start
        // within the list's height.
        for (int position = 1; position <= 2; position++) {
            RecyclerView.ViewHolder template = templates.findViewHolderForAdapterPosition(position);
            assertNotNull(template);
            assertTrue(template.itemView.getTop() < templates.getHeight());
        }
    }

    @Test
    public void theStickerPickerComesBackAfterTheEditorIsRecreated() throws Exception {
        // The dispatcher from setUp is kept and called for every other path, so the book answers
        // still work and only the sticker path is added.
        okhttp3.mockwebserver.Dispatcher book = server.getDispatcher();
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) throws InterruptedException {
                return request.getPath().startsWith("/api/book_get_stickers")
                        ? new okhttp3.mockwebserver.MockResponse().setBody("{\"code\":200,\"lst_sticker\":[{\"avatar\":\"/s1.png\",\"objects_info\":[{\"path\":\"/s1/a.png\",\"width\":100,\"height\":100}]}]}")
                        : book.dispatch(request);
            }
        });
        Intent intent = new Intent(ApplicationController.getInstance(), GuestBookActivity.class).putExtra("main_fragment_type", 1);
        GuestBookActivity activity = Robolectric.buildActivity(GuestBookActivity.class, intent).setup().get();
        NewsTestSupport.waitUntil(() -> NewsTestSupport.listShows(NewsTestSupport.layout((RecyclerView) activity.findViewById(R.id.recycler_view)), "Class of 2010"));
        NewsTestSupport.row(activity.findViewById(R.id.recycler_view), 0).performClick();
        NewsTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GuestBookFragment);
        GuestBookFragment bookScreen = (GuestBookFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        NewsTestSupport.row(NewsTestSupport.layout((RecyclerView) bookScreen.getView().findViewById(R.id.recycler_view)), 1).performClick();
        org.robolectric.android.controller.ActivityController<GuestBookEditorActivity> editor =
                Robolectric.buildActivity(GuestBookEditorActivity.class, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()).setup();
        NewsTestSupport.tap(editor.get().findViewById(R.id.editor_control_add_sticker));
        // Polls until the picker fragment is attached and has created its view.
        NewsTestSupport.waitUntil(() -> stickerPicker(editor.get()) != null);

        // turning the phone re-creates the editor and, with it, the open picker
        editor.recreate();
        // After recreate, the controller's get returns the new editor. The answer has one sticker
        // pack, and the restored picker's pager must hold one page.
        androidx.viewpager.widget.ViewPager pages = stickerPicker(editor.get()).getView().findViewById(R.id.dialog_emo_pager);
        assertEquals(1, pages.getAdapter().getCount());
    }

    @Test
    public void aPageAddedWhileThePhoneTurnsIsSavedWithoutAnError() throws Exception {
        // The latch holds the save answer until after the recreate; the dispatcher waits on it for
        // at most 20 seconds.
        java.util.concurrent.CountDownLatch turned = new java.util.concurrent.CountDownLatch(1);
        org.robolectric.android.controller.ActivityController<GuestBookActivity> screen =
                openBookMenuHolding("/api/book_save", "{\"code\":200}", turned, R.string.guest_book_menu_create);

        // the phone turns before the server has saved the page
        screen.recreate();
        // Released only after recreate, so the answer reaches the screen in its new instance.
        turned.countDown();
        // Four pages are the three from the detail answer plus the one added through the create
        // item.
        NewsTestSupport.waitUntil(() -> GuestBookManager.getInstance(ApplicationController.getInstance()).getCurrentBook().getPages().size() == 4);
        NewsTestSupport.pause();
        // Passes if the latest toast, when there is one, is not the request-send error text.
        assertFalse(ApplicationController.getInstance().getString(R.string.request_send_error)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void songsLoadedWhileThePhoneTurnsAreKeptWithoutAnError() throws Exception {
        java.util.concurrent.CountDownLatch turned = new java.util.concurrent.CountDownLatch(1);
        org.robolectric.android.controller.ActivityController<GuestBookActivity> screen = openBookMenuHolding("/api/book_get_music",
                "{\"code\":200,\"lst_song\":[{\"song_id\":\"s1\",\"name\":\"Old friends\"}]}", turned, R.string.guest_book_menu_info);
        // The info item is expected to open GuestBookUpdateFragment in the container.
        NewsTestSupport.waitUntil(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof app.guestbook.ui.GuestBookUpdateFragment);

        // the song row asks for the songs; the phone turns before they come
        NewsTestSupport.tap(screen.get().findViewById(R.id.guest_book_update_music));
        screen.recreate();
        turned.countDown();
        // The held answer has one song, so once it is released the manager's song list must not be
        // empty.
        NewsTestSupport.waitUntil(() -> !GuestBookManager.getInstance(ApplicationController.getInstance()).getMusics().isEmpty());
        NewsTestSupport.pause();
        assertFalse(ApplicationController.getInstance().getString(R.string.request_send_error)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The first book open, with the given item of its more menu picked; the server holds its answer
     * to the given path until the latch is released.
     */
    private org.robolectric.android.controller.ActivityController<GuestBookActivity> openBookMenuHolding(
            String path, String body, java.util.concurrent.CountDownLatch release, int menuItem) throws Exception {
        okhttp3.mockwebserver.Dispatcher book = server.getDispatcher();
        // Wraps whatever dispatcher is in place when called, so the answers from setUp still work;
        // only requests on the given path wait on the latch.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) throws InterruptedException {
                if (!request.getPath().startsWith(path)) return book.dispatch(request);
                // await gives up after 20 seconds even if the latch is never released, so the
                // server thread still answers rather than blocking.
                release.await(20, java.util.concurrent.TimeUnit.SECONDS);
                return new okhttp3.mockwebserver.MockResponse().setBody(body);
            }
        });
        Intent intent = new Intent(ApplicationController.getInstance(), GuestBookActivity.class).putExtra("main_fragment_type", 1);
        org.robolectric.android.controller.ActivityController<GuestBookActivity> screen = Robolectric.buildActivity(GuestBookActivity.class, intent).setup();
        NewsTestSupport.waitUntil(() -> NewsTestSupport.listShows(NewsTestSupport.layout((RecyclerView) screen.get().findViewById(R.id.recycler_view)), "Class of 2010"));
        NewsTestSupport.row(screen.get().findViewById(R.id.recycler_view), 0).performClick();
        NewsTestSupport.waitUntil(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GuestBookFragment);
        NewsTestSupport.tap(screen.get().findViewById(R.id.ab_more_btn));
        // The more menu opens as a popup window, and the item is clicked by its string resource's
        // text.
        com.jalrolix.mocha.module.MediaTestEnv.click(org.robolectric.Shadows.shadowOf(ApplicationController.getInstance()).getLatestPopupWindow().getContentView(),
                ApplicationController.getInstance().getString(menuItem));
        return screen;
    }

    private static com.jalrolix.mocha.ui.guestbook.GuestBookEmoDialog stickerPicker(GuestBookEditorActivity editor) {
        // Returns the first picker that is attached with a created view, or null; callers poll it
        // until it returns non-null.
        for (androidx.fragment.app.Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jalrolix.mocha.ui.guestbook.GuestBookEmoDialog && f.getView() != null) {
                return (com.jalrolix.mocha.ui.guestbook.GuestBookEmoDialog) f;
            }
        }
        return null;
    }
}
