/*
 * Tests the stranger-music tab of ModuleActivity, started with TYPE 13, against a ChatTestSession
 * that answers the app's REST paths with canned JSON. Each test puts its answers into
 * session.answers before signing in, builds the activity, and polls with ChatTestSession.waitFor
 * until Eve's row appears, because the rooms load in the background. eve() and collect() find that
 * row by walking the window's view tree to every RecyclerView and searching each child for the
 * text "Eve". The last test also fakes a Play services install, granted location permissions and a
 * saved location so the nearby list can load, then checks the row layout with
 * ServiceTestSupport.beside.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.contact.ContactsTab;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.ModuleActivity;
import com.lumitel.superapp.R;

import org.jivesoftware.smack.packet.MusicRoomMessage;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import app.chat.ChatTestSession;

@RunWith(RobolectricTestRunner.class)
public class TabStrangerFragmentTest {
    /**
     * Every test assigns a new session before its first step, and tearDown closes it after each
     * test.
     */
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    /** Eve's row in the lists of the stranger pages, as the window lays them out. */
    private static View eve(ModuleActivity module) {
        // The window is laid out before the search, so the rows are read as they stand at this
        // call.
        ContactsTab.layout(module.getWindow().getDecorView());
        ArrayList<View> lists = new ArrayList<>();
        collect(module.getWindow().getDecorView(), lists);
        // Only the children a RecyclerView has attached are checked, so a row scrolled out of the
        // list is not found.
        for (View list : lists) {
            for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) {
                ArrayList<View> found = new ArrayList<>();
                ((RecyclerView) list).getChildAt(i).findViewsWithText(found, "Eve", View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) return ((RecyclerView) list).getChildAt(i);
            }
        }
        // Null means the rooms have not been shown yet, which is the condition the tests poll on.
        return null;
    }

    private static void collect(View view, ArrayList<View> lists) {
        // The search stops at a RecyclerView and does not descend into it, so a list nested inside
        // another list is not collected.
        if (view instanceof RecyclerView) lists.add(view);
        else if (view instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), lists);
    }

    @Test
    public void strangerTabListsTheRoomsOfStrangersNearby() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        // Two rooms: Eve's has no type, and Dan's has type 2, which is the listener row the first
        // assertion looks at.
        session.answers.put("/api/get_stranger_music", "{\"code\":200,\"listRoom\":[{\"sessionId\":\"s1\",\"roomId\":7,\"posterMsisdn\":\"0905555555\",\"posterName\":\"Eve\",\"topic\":\"jazz tonight\",\"song\":{\"id\":\"1\",\"name\":\"Blue\"}},"
                + "{\"sessionId\":\"s2\",\"roomId\":8,\"type\":2,\"posterMsisdn\":\"0906666666\",\"posterName\":\"Dan\",\"song\":{\"id\":\"2\",\"name\":\"Green\"}}]}");
        session.signIn("0901111111");

        ModuleActivity module = Robolectric.buildActivity(ModuleActivity.class, new Intent(app, ModuleActivity.class).putExtra("TYPE", 13)).setup().get();
        ContactsTab.layout(module.getWindow().getDecorView());
        ChatTestSession.waitFor("stranger rooms", () -> eve(module) != null);
        // a listener's row (type 2) shows the song being played beside its playing icon
        View listener = ((View) eve(module).getParent()).findViewById(R.id.ivPlaying);
        assertEquals(View.VISIBLE, listener.getVisibility());

        // tapping the poster's avatar opens her stranger profile
        eve(module).findViewById(R.id.ivAvatarOne).performClick();
        // getNextStartedActivity removes the intent it returns, so this is the one the avatar tap
        // started.
        Intent profile = shadowOf(module).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The profile gets the poster's number and name from the room's posterMsisdn and
        // posterName fields.
        assertEquals("0905555555", profile.getStringExtra("STRANGER_PHONE_NUMBER"));
        assertEquals("Eve", profile.getStringExtra("name"));
    }

    @Test
    public void aRoomShowingItsDistanceShowsNoMusicIcon() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        // This room has no song and no type, so its music line is expected to show a distance and
        // not the music icon.
        session.answers.put("/api/get_stranger_music", "{\"code\":200,\"listRoom\":[{\"sessionId\":\"s1\",\"roomId\":7,\"posterMsisdn\":\"0905555555\",\"posterName\":\"Eve\"}]}");
        session.signIn("0901111111");

        ModuleActivity module = Robolectric.buildActivity(ModuleActivity.class, new Intent(app, ModuleActivity.class).putExtra("TYPE", 13)).setup().get();
        ChatTestSession.waitFor("stranger rooms", () -> eve(module) != null);
        // the music line of a room no one has joined tells the distance, with no music icon beside it
        assertEquals("the music icon beside the distance", View.GONE, eve(module).findViewById(R.id.icMusic).getVisibility());
    }

    @Test
    public void acceptingAStrangersRoomTellsThePosterTheUsersName() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        // Eve's room has statusCode 5 and a song, and the accept endpoint answers with the same
        // sessionId s1.
        session.answers.put("/api/get_stranger_music", "{\"code\":200,\"listRoom\":[{\"sessionId\":\"s1\",\"roomId\":7,\"statusCode\":5,\"posterMsisdn\":\"0905555555\",\"posterName\":\"Eve\",\"song\":{\"id\":\"1\",\"name\":\"Blue\"}}]}");
        session.answers.put("/api/accept_stranger_music", "{\"code\":200,\"sessionId\":\"s1\"}");
        session.login("0901111111");
        // The country code is set on the user after login, before the tab is built.
        app.getAccountBusinessSafe().getUser().setCountryCode("VN");
        LinkedBlockingQueue<MusicRoomMessage> eveGot = new LinkedBlockingQueue<>();
        // The listener runs on Eve's connection thread, so the test waits on a thread-safe queue
        // that collects only MusicRoomMessage packets.
        session.peer("0905555555").connection.addPacketListener(p -> eveGot.add((MusicRoomMessage) p), new org.jivesoftware.smack.filter.AndFilter(new org.jivesoftware.smack.filter.PacketTypeFilter(MusicRoomMessage.class)));

        ModuleActivity module = Robolectric.buildActivity(ModuleActivity.class, new Intent(app, ModuleActivity.class).putExtra("TYPE", 13)).setup().get();
        ChatTestSession.waitFor("stranger rooms", () -> eve(module) != null);
        // tapping the waiting seat of Eve's room accepts it
        eve(module).findViewById(R.id.ivAvatarTwo).performClick();
        ChatTestSession.waitFor("the accept", () -> !eveGot.isEmpty());
        // poll takes the first message Eve received, and its nick must be the signed-in user's
        // name.
        assertEquals("Me", eveGot.poll().getNick());
    }

    @Test
    public void nearbyPeopleReadAcrossWithTheirButtons() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        // Two nearby people are served, so the test can check that both rows fit the window.
        session.answers.put("/ReengBackendBiz/musicRoom/getLisStrangerAround/v3", "{\"code\":200,\"listStrangerAround\":["
                + "{\"id\":\"0905555555\",\"name\":\"Eve Pham\",\"age\":\"24\",\"distance\":\"1.2 km\",\"status\":\"Coffee anyone?\",\"geoHash\":\"g1\"},"
                + "{\"id\":\"0906666666\",\"name\":\"Dan Vo\",\"gender\":1,\"age\":\"30\",\"distance\":\"3 km\",\"status\":\"New in town\",\"geoHash\":\"g2\"}]}");
        session.signIn("0901111111");
        // a phone with Google Play services, location granted and a fix it has kept (GPS off, so the kept fix answers)
        playServices(app);
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        // With the GPS provider off, the saved fix written below is the location the app works
        // from.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The saved location is kept as "latitude;longitude" under PREF_AROUND_LOCATION in the
        // app's preference file.
        app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE).edit().putString("PREF_AROUND_LOCATION", "21.0285;105.8542").commit();
        LocationHelper.getInstance(app).restoreSavedLocation();

        // the stranger tab's more-menu opens the nearby list
        ModuleActivity module = Robolectric.buildActivity(ModuleActivity.class, new Intent(app, ModuleActivity.class).putExtra("TYPE", 13)).setup().get();
        module.findViewById(R.id.iv_more).performClick();
        // The nearby entry is found in the menu dialog by its label text and clicked.
        MediaTestEnv.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.nearby_friends));
        Intent nearby = shadowOf(module).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), nearby.getComponent().getClassName());
        // Robolectric only records the started intent, so the SettingActivity is built from that
        // intent by hand.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, nearby).setup().get();
        ChatTestSession.waitFor("nearby people", () -> {
            // The screen is laid out again on each poll, so rows bound since the last poll can be
            // found.
            ContactsTab.layout(screen.getWindow().getDecorView());
            return ServiceTestSupport.findTextView(screen.getWindow().getDecorView(), "Eve Pham") != null;
        });
        // both fit in the window, each reading across: avatar, name over age and distance, then Message and Profile
        for (String name : new String[]{"Eve Pham", "Dan Vo"}) {
            View row = ServiceTestSupport.findTextView(screen.getWindow().getDecorView(), name);
            assertNotNull(name, row);
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            // beside needs both views shown with nonzero size, b starting at or right of a's right
            // edge, and the two overlapping vertically. For example, an avatar at x 0 and width 48
            // with the name at x 56 passes, since 0 + 48 <= 56.
            assertTrue(name, ServiceTestSupport.beside(row.findViewById(R.id.ivAvatar), row.findViewById(R.id.tvName))
                    && ServiceTestSupport.beside(row.findViewById(R.id.tvDistance), row.findViewById(R.id.btnMessage))
                    && ServiceTestSupport.beside(row.findViewById(R.id.btnMessage), row.findViewById(R.id.btnPersonalPage)));
        }
    }

    /** Installs Play services and the Play Store, signed with the first certificate the Play services library trusts. */
    private static void playServices(Context app) throws Exception {
        // The static array zza of zzl is read, and zzc is called on its first element to get the
        // certificate bytes.
        Field certs = Class.forName("com.google.android.gms.common.zzl").getDeclaredField("zza");
        certs.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzc");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certs.get(null))[0]));
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // A versionCode of Integer.MAX_VALUE is at or above any minimum version a check can
            // ask for.
            info.versionCode = Integer.MAX_VALUE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            // Both packages go into Robolectric's shadow package manager with the same signature.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }
}
