/*
 * Tests the self-care screens against a local MockWebServer that ServiceTestSupport.answer fills
 * with canned bodies, keyed by path and sometimes by query. Each test registers its answers, then
 * starts the server, logs in, and sets the self-care or loyalty domain to the server's loopback
 * port, in that order. Screens are reached three ways: by a deeplink handled from HomeActivity, by
 * the hub ModuleActivity with TYPE 26, or by a direct intent. Robolectric only records a started
 * intent, so each one is built into a TabSelfCareActivity before the test waits on lists, taps
 * controls and takes the recorded requests to check their parameters.
 */
package com.jalrolix.mocha.module.selfcare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.selfcare.activity.SCEditProfileActivity;
import com.jalrolix.mocha.module.selfcare.model.ServiceType;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;
import com.lumitel.superapp.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabSelfCareActivityTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        try {
            // Shut down after every test, including those whose helpers started the server.
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void dataPackageIsBoughtFromThePackageList() throws Exception {
        // One group holding the single package D5, plus the answer to buying it.
        ServiceTestSupport.answer(server,
                "/carrierApi/selfcare/wsGetAllDataPackages", "{\"errorCode\":0,\"status\":200,\"result\":{\"content\":["
                        + "{\"groupCode\":\"4G\",\"groupName\":\"4G\",\"services\":["
                        + "{\"code\":\"D5\",\"name\":\"5000F\",\"shortDes\":\"Data=1GB/30d\",\"isRegister\":false,\"isRegisterable\":true}]}]}}",
                "/carrierApi/selfcare/wsDoActionService", "{\"errorCode\":0,\"message\":\"Package D5 is on\"}");
        server.start();
        ServiceTestSupport.login("0981234567");
        // The port is read from the server after start, so the screens call this test's server.
        ServiceTestSupport.config("selfcare.enable", "1", "domain.selfcare", "http://127.0.0.1:" + server.getPort());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The packages link is expected to start TabSelfCareActivity, which the next line checks
        // before building it.
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://selfcare/packages"), null, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TabSelfCareActivity.class.getName(), next.getComponent().getClassName());
        TabSelfCareActivity selfCare = Robolectric.buildActivity(TabSelfCareActivity.class, next).setup().get();

        RecyclerView list = selfCare.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        // The adapter fills asynchronously; the looper is then idled so the row is laid out as a
        // child.
        ServiceTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, list.getChildCount());
        // The name "5000F" is shown as "5000 Fbu", and the description "Data=1GB/30d" as "1GB -
        // 30d".
        assertEquals("5000 Fbu", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("1GB - 30d", ((TextView) list.getChildAt(0).findViewById(R.id.tvDescription)).getText().toString());

        TextView buy = list.getChildAt(0).findViewById(R.id.btnBuy);
        buy.performClick();
        // Buy opens a confirmation dialog, and only its OK button sends the request.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        RecordedRequest request = ServiceTestSupport.take(server, "/carrierApi/selfcare/wsDoActionService");
        // Both serviceCode=D5 and actionType=0 must be in the query.
        assertTrue(request.getPath(), request.getPath().contains("serviceCode=D5") && request.getPath().contains("actionType=0"));
        // The server's message is shown as a toast, and then a result dialog reports success.
        ServiceTestSupport.waitFor(() -> "Package D5 is on".equals(ShadowToast.getTextOfLatestToast()));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertTrue(ServiceTestSupport.findText(result.getWindow().getDecorView(), selfCare.getString(R.string.request_successful)));
    }

    @Test
    public void loyaltyLinkShowsTheMembersPointsFromTheLoyaltyHost() throws Exception {
        // One home entry of type 1 that carries the member's name, rank and points.
        ServiceTestSupport.answer(server, "/operatorApi/loyalty/getHome", "{\"code\":200,\"data\":[{\"type\":1,"
                + "\"customerInfo\":{\"accountName\":\"Ana Lee\",\"rankName\":\"Gold\",\"pointValue\":120}}]}");
        server.start();
        ServiceTestSupport.login("0981234567");
        // The loyalty request goes to domain.loyalty, not domain.selfcare.
        ServiceTestSupport.config("selfcare.enable", "1", "domain.loyalty", "http://127.0.0.1:" + server.getPort());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://selfcare/loyalty"), null, null);
        TabSelfCareActivity loyalty = Robolectric.buildActivity(TabSelfCareActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        RecordedRequest request = ServiceTestSupport.take(server, "/operatorApi/loyalty/getHome");
        // The msisdn is the logged-in number as given, with no "+" and no encoding.
        assertTrue(request.getPath(), request.getPath().contains("msisdn=0981234567"));
        RecyclerView list = loyalty.findViewById(R.id.recycler_view);
        ServiceTestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Ana Lee", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Points are shown as the value, a space, and the point unit string.
        assertEquals("120 " + loyalty.getString(R.string.sc_unit_point), ((TextView) list.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void cheapCallsAndSmsShowTheirPackagesOnBothTabs() throws Exception {
        // One answer per service code, so each tab gets exactly one package.
        ServiceTestSupport.answer(server,
                "/carrierApi/selfcare/wsGetServiceDetail?serviceCode=FreeTalk", "{\"errorCode\":0,\"result\":{\"content\":["
                        + "{\"groupCode\":\"FT\",\"services\":[{\"code\":\"T1\",\"name\":\"1000F\",\"shortDes\":\"Call=30min_7d\",\"isRegisterable\":true}]}]}}",
                "/carrierApi/selfcare/wsGetServiceDetail?serviceCode=FreeSMS", "{\"errorCode\":0,\"result\":{\"content\":["
                        + "{\"groupCode\":\"FS\",\"services\":[{\"code\":\"S1\",\"name\":\"500F\",\"shortDes\":\"SMS=100_7d\",\"isRegisterable\":true}]}]}}");
        server.start();
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.config("selfcare.enable", "1", "domain.selfcare", "http://127.0.0.1:" + server.getPort());

        // as the self-care home's cheap calls item opens it, on its first tab
        Intent intent = new Intent(ApplicationController.getInstance(), TabSelfCareActivity.class);
        intent.putExtra("TYPE", 35);
        intent.putExtra("DATA", new SCBundle(1, 0));
        // Built from a direct intent, with no deeplink or HomeActivity involved.
        TabSelfCareActivity selfCare = Robolectric.buildActivity(TabSelfCareActivity.class, intent).setup().get();

        ViewPager pager = selfCare.findViewById(R.id.view_pager);
        // Both pages must be created and each list must show its one row before the names are
        // read.
        ServiceTestSupport.waitFor(() -> pager.getChildCount() == 2
                && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_view)).getChildCount() == 1
                && ((RecyclerView) pager.getChildAt(1).findViewById(R.id.recycler_view)).getChildCount() == 1);
        String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            names[i] = ((TextView) pager.getChildAt(i).findViewById(R.id.tvName)).getText().toString();
        }
        // Sorting compares the two names whatever order the pages hold them in.
        Arrays.sort(names);
        assertArrayEquals(new String[]{"1000 Fbu", "500 Fbu"}, names);
    }

    /**
     * Starts the server itself, so callers register their answers first and must not start it
     * again.
     */
    private ModuleActivity openHub() throws Exception {
        server.start();
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.config("selfcare.enable", "1", "domain.selfcare", "http://127.0.0.1:" + server.getPort());
        return Robolectric.buildActivity(ModuleActivity.class,
                new Intent(ApplicationController.getInstance(), ModuleActivity.class).putExtra("TYPE", 26)).setup().get();
    }

    /**
     * Same setup as openHub, then the link is handled from a HomeActivity and the started
     * TabSelfCareActivity is returned.
     */
    private TabSelfCareActivity open(String link) throws Exception {
        server.start();
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.config("selfcare.enable", "1", "domain.selfcare", "http://127.0.0.1:" + server.getPort());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse(link), null, null);
        return Robolectric.buildActivity(TabSelfCareActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void chargingHistoryShowsTheChargesOfTheChosenType() throws Exception {
        ServiceTestSupport.answer(server);
        TabSelfCareActivity selfCare = open("mocha://selfcare/charginghistory");
        // Data is the default choice, and opening sends one chart request; taking it leaves the
        // SMS request as the next one.
        assertTrue(((RadioButton) selfCare.findViewById(R.id.radioButtonData)).isChecked());
        ServiceTestSupport.take(server, "/carrierApi/selfcare/wsGetPostageForGraph");

        ServiceTestSupport.tap(selfCare.findViewById(R.id.radioButtonSMS));
        RecordedRequest request = ServiceTestSupport.take(server, "/carrierApi/selfcare/wsGetPostageForGraph");
        // Choosing SMS asks for the chart again with postType set to the SMS service type.
        assertTrue(request.getPath(), request.getPath().contains("postType=" + ServiceType.SMS));

        // the lookup opens the charges with their title above the list
        ServiceTestSupport.tap(selfCare.findViewById(R.id.btnSubmit));
        NewsTestSupport.pause();
        // Submitting shows the fragment tagged "3"; the pause lets it be added and laid out first.
        View detail = selfCare.getSupportFragmentManager().findFragmentByTag("3").getView();
        // Compares the top edges to check that the list sits below the title.
        assertTrue(detail.findViewById(R.id.refresh).getTop() > detail.findViewById(R.id.tvTitle).getTop());
    }

    @Test
    public void chargingHistoryAsksForItsChartAgainWhenTheScreenIsRecreated() throws Exception {
        ServiceTestSupport.answer(server);
        server.start();
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.config("selfcare.enable", "1", "domain.selfcare", "http://127.0.0.1:" + server.getPort());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://selfcare/charginghistory"), null, null);
        ActivityController<TabSelfCareActivity> selfCare = Robolectric.buildActivity(TabSelfCareActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ServiceTestSupport.take(server, "/carrierApi/selfcare/wsGetPostageForGraph");

        // as after a rotation
        selfCare.recreate();
        RecordedRequest request = ServiceTestSupport.take(server, "/carrierApi/selfcare/wsGetPostageForGraph");
        assertTrue(request.getPath(), request.getPath().contains("postType=" + ServiceType.DATA));
    }

    @Test
    public void rechargeHistoryKeepsTheFirstPageWhenTheNextOneLoads() throws Exception {
        // The first page holds 10 entries, S0 to S9; the second page adds S10.
        StringBuilder firstPage = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            firstPage.append(i == 0 ? "" : ",").append("{\"seriNumber\":\"S").append(i).append("\",\"refillAmount\":\"1000\"}");
        }
        ServiceTestSupport.answer(server,
                "/carrierApi/selfcare/wsGetRefillHistoryInfo?pageNum=1", "{\"errorCode\":0,\"result\":[" + firstPage + "]}",
                "/carrierApi/selfcare/wsGetRefillHistoryInfo?pageNum=2", "{\"errorCode\":0,\"result\":[{\"seriNumber\":\"S10\",\"refillAmount\":\"500\"}]}");
        TabSelfCareActivity selfCare = open("mocha://selfcare/charginghistory");
        // Switches from the charges to this screen's other history before submitting.
        ServiceTestSupport.tap(selfCare.findViewById(R.id.layout_other));
        ServiceTestSupport.tap(selfCare.findViewById(R.id.btnSubmit));
        View detail = selfCare.getSupportFragmentManager().findFragmentByTag("3").getView();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        ServiceTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);

        list.scrollBy(0, 10000);
        // Scrolling to the end loads page 2, and 11 = the 10 kept rows + 1 new one.
        ServiceTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void selfCareHomeShowsThePackagesOfTheGroupsThatHaveSome() throws Exception {
        // Each group list has one empty group and one non-empty group, and FreeSMS has no groups
        // at all. Only the packages of non-empty groups are expected on the home list.
        ServiceTestSupport.answer(server,
                "/carrierApi/selfcare/wsGetServicesByGroup?serviceGroupId=FreeSMS", "{\"errorCode\":0,\"result\":{\"content\":[]}}",
                "/carrierApi/selfcare/wsGetServicesByGroup?serviceGroupId=VAS+services", "{\"errorCode\":0,\"result\":{\"content\":["
                        + "{\"groupCode\":\"MUSIC\",\"services\":[]},"
                        + "{\"groupCode\":\"TONE\",\"services\":[{\"code\":\"RB\",\"name\":\"Ring back tone\"}]}]}}",
                "/carrierApi/selfcare/wsGetAllDataPackages", "{\"errorCode\":0,\"result\":{\"content\":["
                        + "{\"groupCode\":\"3G\",\"services\":[]},"
                        + "{\"groupCode\":\"4G\",\"services\":[{\"code\":\"D5\",\"name\":\"Data 5GB\"}]}]}}");
        ModuleActivity hub = openHub();
        RecyclerView home = hub.findViewById(R.id.recycler_view);

        home.scrollToPosition(3);
        // Rows further down are bound only once scrolled to, so each scroll comes before its wait.
        ServiceTestSupport.waitFor(() -> ServiceTestSupport.findText(home, "Data 5GB"));
        home.scrollToPosition(6);
        ServiceTestSupport.waitFor(() -> ServiceTestSupport.findText(home, "Ring back tone"));
    }

    @Test
    public void myShareAmountFillsTheValueToShare() throws Exception {
        ServiceTestSupport.answer(server);
        TabSelfCareActivity selfCare = open("mocha://selfcare/myshare");
        // The preset amount button writes its value into the field to share.
        selfCare.findViewById(R.id.tv5000).performClick();
        assertEquals("5000", ((TextInputLayout) selfCare.findViewById(R.id.tilValue)).getEditText().getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selfCareHomeShowsEachBalanceWithItsLabelAndUnitOnTheFirstScreen() throws Exception {
        // Two accounts; 12345 is shown with grouping as "12,345".
        ServiceTestSupport.answer(server, "/carrierApi/selfcare/wsGetSubAccountInfo", "{\"errorCode\":0,\"result\":{\"content\":["
                + "{\"isdn\":\"0981234567\",\"subType\":\"Prepaid\",\"ocsAccount\":{\"balance\":12345,\"promotion\":678,\"data\":2048}},"
                + "{\"isdn\":\"0981111111\",\"subType\":\"Prepaid\",\"ocsAccount\":{\"balance\":500}}]}}");
        ModuleActivity hub = openHub();
        RecyclerView home = hub.findViewById(R.id.recycler_view);
        ServiceTestSupport.waitFor(() -> ServiceTestSupport.findText(home, "12,345"));

        TextView balance = ServiceTestSupport.findTextView(home, "12,345");
        // The label and unit are looked up in the row that holds the balance text.
        View row = (View) balance.getParent();
        assertTrue(ServiceTestSupport.findText(row, hub.getString(R.string.sc_basic_account)));
        // The unit is a separate view, with a leading space so it reads after the number.
        assertEquals(" Fbu", ((TextView) row.findViewById(R.id.tvMainBalance)).getText().toString());
        int[] at = new int[2];
        balance.getLocationInWindow(at);
        // The balance must end within the window height, that is, on the first screen without
        // scrolling.
        assertTrue("the balance is below the fold at " + at[1], at[1] + balance.getHeight() <= hub.getWindow().getDecorView().getHeight());

        // the header is one row: back, then the title beside it
        int[] back = new int[2], title = new int[2];
        hub.findViewById(R.id.ivBack).getLocationInWindow(back);
        hub.findViewById(R.id.tvTitleTop).getLocationInWindow(title);
        int backSize = hub.findViewById(R.id.ivBack).getHeight();
        // The icon's height stands in for its width: the title starts right of the icon and its
        // top lies above the icon's bottom.
        assertTrue(title[0] >= back[0] + backSize && title[1] < back[1] + backSize);

        // paging the header to the second account makes it the one the services act for
        ((ViewPager) hub.findViewById(R.id.viewPagerSC)).setCurrentItem(1);
        // Only the suffix is checked, so a prefix or a dropped leading 0 on the stored number
        // still passes.
        assertTrue(SelfCareUtils.getCurrentMsisdn(), SelfCareUtils.getCurrentMsisdn().endsWith("981111111"));
    }

    @Test
    public void selfCareMenuOpensTopUpAndTheCardCheckFromTheirLabels() throws Exception {
        ServiceTestSupport.answer(server);
        ModuleActivity hub = openHub();
        RecyclerView menu = hub.findViewById(R.id.recycler_view);
        // The menu is only there once the adapter has more than the header row.
        ServiceTestSupport.waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 1);
        // the menu is the row under the account header
        View controls = NewsTestSupport.row(menu, 1);

        MediaTestEnv.click(controls, hub.getString(R.string.sc_recharge));
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(TabSelfCareActivity.class.getName(), next.getComponent().getClassName());
        // Each control opens its screen with its own TYPE: 4 for top-up here, then 20 and 10
        // below.
        assertEquals(4, next.getIntExtra("TYPE", 0));

        // the utilities sheet opens the card check from its button's word
        MediaTestEnv.click(controls, hub.getString(R.string.sc_utilities));
        // The utilities control opens a dialog, and the card check is chosen from inside it.
        MediaTestEnv.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), hub.getString(R.string.sc_check_serial));
        assertEquals(20, shadowOf(hub).getNextStartedActivity().getIntExtra("TYPE", 0));

        // the data packages row's "View all" opens the package list
        menu.scrollToPosition(3);
        // The menu was scrolled to position 3 first, so the data packages row with "View all" is
        // bound.
        MediaTestEnv.click(menu, hub.getString(R.string.view_all));
        assertEquals(10, shadowOf(hub).getNextStartedActivity().getIntExtra("TYPE", 0));
    }

    @Test
    public void clearTopUpLockActsForTheChosenSecondAccount() throws Exception {
        // Two accounts for the header pager, plus the answer to clearing the lock.
        ServiceTestSupport.answer(server, "/carrierApi/selfcare/wsGetSubAccountInfo", "{\"errorCode\":0,\"result\":{\"content\":["
                + "{\"isdn\":\"0981234567\",\"subType\":\"Prepaid\",\"ocsAccount\":{\"balance\":12345}},"
                + "{\"isdn\":\"0981111111\",\"subType\":\"Prepaid\",\"ocsAccount\":{\"balance\":500}}]}}",
                "/carrierApi/selfcare/wsClearRefillError", "{\"errorCode\":0}");
        ModuleActivity hub = openHub();
        RecyclerView home = hub.findViewById(R.id.recycler_view);
        // The header pages exist only after the balances load, so the test waits before paging to
        // the second account.
        ServiceTestSupport.waitFor(() -> ServiceTestSupport.findText(home, "12,345"));
        ((ViewPager) hub.findViewById(R.id.viewPagerSC)).setCurrentItem(1);

        MediaTestEnv.click(NewsTestSupport.row(home, 1), hub.getString(R.string.sc_utilities));
        MediaTestEnv.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), hub.getString(R.string.sc_clear_refill));
        // The clear screen is started from the hub and built from the recorded intent.
        TabSelfCareActivity clear = Robolectric.buildActivity(TabSelfCareActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        clear.findViewById(R.id.btnDelete).performClick();
        String body = ServiceTestSupport.take(server, "/carrierApi/selfcare/wsClearRefillError").getBody().readUtf8();
        // The form body is prefixed with "?" so Uri can read its msisdn parameter, which must be
        // the second account.
        assertTrue(body, Uri.parse("?" + body).getQueryParameter("msisdn").endsWith("981111111"));
    }

    @Test
    public void findStoresStaysOneScreenWithoutSupportButtonAfterRotation() throws Exception {
        ServiceTestSupport.answer(server);
        server.start();
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.config("selfcare.enable", "1", "domain.selfcare", "http://127.0.0.1:" + server.getPort());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://selfcare/findstores"), null, null);
        ActivityController<TabSelfCareActivity> controller =
                Robolectric.buildActivity(TabSelfCareActivity.class, shadowOf(home).getNextStartedActivity()).setup();

        // Recreation restores saved fragments; idling lets any re-add by the activity run before
        // the count.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        TabSelfCareActivity stores = controller.get();
        // the stores screen is restored once, not stacked on itself
        int storeScreens = 0;
        for (Fragment fragment : stores.getSupportFragmentManager().getFragments()) {
            // Tag "6" marks the stores screen; a second one would mean it was stacked again.
            if ("6".equals(fragment.getTag())) storeScreens++;
        }
        assertEquals(1, storeScreens);
        assertEquals(View.GONE, stores.findViewById(R.id.fabSupport).getVisibility());
    }

    @Test
    public void profileSaveAnsweredWithAnErrorPageEndsTheWait() throws Exception {
        // An HTML error page is returned in place of JSON for the profile request.
        ServiceTestSupport.answer(server, "/carrierApi/selfcare/personal/info", "<html><body>Bad Gateway</body></html>");
        server.start();
        ServiceTestSupport.login("0981234567");
        // Both domains point at this server, so every request the profile screen makes is answered
        // here.
        ServiceTestSupport.config("selfcare.enable", "1", "domain.selfcare", "http://127.0.0.1:" + server.getPort(),
                "domain.loyalty", "http://127.0.0.1:" + server.getPort());
        // as the self-care hub's profile item opens it
        SCEditProfileActivity profile = Robolectric.buildActivity(SCEditProfileActivity.class,
                new Intent(ApplicationController.getInstance(), SCEditProfileActivity.class).putExtra("force_up_idcard", false)).setup().get();
        // Opening the profile shows a loading dialog, and the test waits for it to close before
        // typing.
        ServiceTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        ((EditText) profile.findViewById(R.id.edtPhone)).setText("79123456");
        ((EditText) profile.findViewById(R.id.editEmail)).setText("ana@example.com");
        profile.findViewById(R.id.btn_continue).performClick();
        // This is the dialog that continue opened, held so its closing can be checked after the
        // request.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        ServiceTestSupport.take(server, "/carrierApi/selfcare/personal/info");
        ServiceTestSupport.waitFor(() -> !waiting.isShowing());
        // The wait ends on the unreadable answer, but the screen stays open.
        assertFalse(profile.isFinishing());
    }
}
