/*
 * Builds the entries shown under the home More section, turns a tap on an entry into a screen,
 * tab, dialog or external launch, and supplies pixel widths for grid cells. buildFunctionItems()
 * and buildCustomItems() each return a fresh ItemMoreHome list, and each entry carries a numeric
 * id. handleFunctionItem() switches on that id, so an id set while building only works if a case
 * with the same number exists there. Tab switches go through the private openTab(), which checks
 * the tab configuration in HomeTabManager before asking DeeplinkHandler to switch. Several actions
 * check the session first and send anonymous users to an intro deeplink or to login. The width
 * helpers all start from the screen width and the shared spacing value.
 */
package com.jalrolix.mocha.module.content.convert;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.jalrolix.mocha.database.model.MoreItemModel;

import app.chat.SessionManager;
import api.callback.ConfigService;
import app.api.util.CacheManager;
import app.home.model.banner.ItemMoreHome;
import app.home.model.config.ConfigTabHomeItem;
import app.util.AnalyticsTracker;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.FeedbackActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AccumulateManager;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.challenge.helper.DataChallengeLauncher;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;
import com.jalrolix.mocha.module.myviettel.activity.NonViettelActivity;
import com.jalrolix.mocha.module.news.CategoryManager;
import com.jalrolix.mocha.module.saving.event.TabHomeEvent;
import com.jalrolix.mocha.module.sc_umoney.main_umoney.TabUmoneyActivity;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog2;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeMenuUtils {
    /**
     * Ten dp converted to pixels once, when the class is loaded, and then shared by every
     * grid-width helper below, so a later density change does not update it.
     */
    private static final int spacing = ListUtils.dpToPx(10.0F);

    /**
     * Thứ tự mặc định các item dưới tab More
     */
    public static synchronized ArrayList<ItemMoreHome> buildFunctionItems() {
        // The order of the appends below is the display order: config deeplink entries come first,
        // then the gated built-in features, and two entries that are always present. The method is
        // synchronized on the class, so it also excludes buildCustomItems() while it runs.
        ArrayList<ItemMoreHome> data = new ArrayList<>();
        ApplicationController app = ApplicationController.getSelf();
        SessionManager sessionManager = app.getSessionManager();
        Resources res = app.getResources();

        // Add thêm data từ config khác : call out, data challenge..

        // các mục deeplink trong cấu hình
        ArrayList<MoreItemModel> moreItems = app.getConfigBusiness().getMoreItems();
        // A null or empty config list adds nothing, and the built-in entries that follow are still
        // added.
        if (moreItems != null && !moreItems.isEmpty()) {
            // Null config entries are skipped. Each config entry gets id 0, so handleFunctionItem() passes its
            // deeplink straight to DeeplinkHandler.
            for (MoreItemModel item : moreItems) {
                if (item != null) {
                    ItemMoreHome home = new ItemMoreHome(0, item.getTitle(), R.drawable.ic_home_more_default, item.getSubtitle());
                    home.setDeeplink(item.getDeepLink());
                    home.setFuncType(ConfigService.FuncType.FUNC_DEEPLINK.VALUE);
                    data.add(home);
                }
            }
        }

        // 6: Tích lũy STVT
        if (app.getConfigBusiness().isEnableSpoint()) {
            // Keep each number given here in step with the matching case in handleFunctionItem(). An id with no
            // case there does nothing when tapped.
            ItemMoreHome item = new ItemMoreHome(6, res.getString(R.string.tab_more_point), R.drawable.ic_func_spoint, null);
            item.setFuncType(ConfigService.FuncType.FUNC_SPOINT.VALUE);
            data.add(item);
        }
        // Đặc quyền tích lũy
        if (app.getConfigBusiness().isEnableSaving() && app.getSessionManager().isEnableSaving()) {
            // A title kept in preferences takes priority. The default here is an empty string, so
            // a missing key and a stored empty value both fall through to the resource title on
            // the next line.
            String title = app.getPref().getString("PREF_MONEY_SAVING", "");

            if (TextUtils.isEmpty(title)) title = res.getString(R.string.privilege);
            ItemMoreHome privilege = new ItemMoreHome(19, title, R.drawable.ic_more_saving, null);
            privilege.setFuncType(ConfigService.FuncType.FUNC_PRIVILEGE.VALUE);
            data.add(privilege);
        }
        // 5: Tắc xoay may mắn
        if (app.getConfigBusiness().isEnableLuckyWheel()) {
            ItemMoreHome item = new ItemMoreHome(5, res.getString(R.string.lucky_wheel_title), R.drawable.ic_func_lucky_wheel_v2, null);
            item.setFuncType(ConfigService.FuncType.FUNC_LUCKY_WHEEL.VALUE);
            data.add(item);
        }

        // 1: Call out
        if (app.getSessionManager().isEnableCallOut()) {
            ItemMoreHome item = new ItemMoreHome(1, res.getString(R.string.title_mocha_callout), R.drawable.ic_func_call_out, null);
            item.setFuncType(ConfigService.FuncType.FUNC_CALL_OUT.VALUE);
            data.add(item);
        }
        // 28: SC Umoney
        if (app.getConfigBusiness().isEnableUmoney() && sessionManager.isUmoneyUser()) {
            // This is the only built-in entry here that gets no func type. Its tap is still routed
            // by id 28 to openUmoney().
            ItemMoreHome item = new ItemMoreHome(28, res.getString(R.string.umoney), R.drawable.ic_sc_umoney, null);
            data.add(item);
        }
        // 3: QR code scan
        if (app.getConfigBusiness().isEnableQrScan()) {
            ItemMoreHome qrCode = new ItemMoreHome(3, res.getString(R.string.qr_scan_title), R.drawable.ic_func_scan_qr, null);
            qrCode.setFuncType(ConfigService.FuncType.FUNC_QR_CODE.VALUE);
            data.add(qrCode);
        }
        // 7: Game
        if (app.getConfigBusiness().isEnableGame()) {
            ItemMoreHome game = new ItemMoreHome(7, res.getString(R.string.list_game), R.drawable.ic_func_game_v5, null);
            game.setFuncType(ConfigService.FuncType.FUNC_GAME.VALUE);
            data.add(game);
        }

        // 8: Tim kiem ban be gan
        ItemMoreHome nearby = new ItemMoreHome(8, res.getString(R.string.menu_near_you), R.drawable.ic_func_find_friend, null);
        // The nearby-friends entry has no config or session gate, so it is always in the list. Its
        // case 8 handler still redirects anonymous users and asks for location permission first.
        nearby.setFuncType(ConfigService.FuncType.FUNC_FIND_FRIEND.VALUE);
        data.add(nearby);

        // 4: Moi ban be
        if (PhoneNumberHelper.getInstance().isValidRegion(sessionManager.getRegionCode())) {
            // Added only when the session's region code passes the phone-number helper's region
            // check. Case 4 later redirects anonymous users to the intro instead of opening the
            // invite page.
            ItemMoreHome inviteFriend = new ItemMoreHome(4, res.getString(R.string.invite),
                    R.drawable.ic_func_invite, null);
            inviteFriend.setFuncType(ConfigService.FuncType.FUNC_INVITE_FRIEND.VALUE);
            data.add(inviteFriend);
        }

        // Lumicash
        if (ListUtils.isAppInstalled(app, "com.lumicash.app")) {
            // Shown only while the external app with this package name is installed. Case 29 opens
            // the same package name, so the two strings must stay identical.
            ItemMoreHome item = new ItemMoreHome(29, res.getString(R.string.lumicash), R.drawable.ic_fun_lumicash, null);
            item.setFuncType(ConfigService.FuncType.FUNC_LUMICASH.VALUE);
            data.add(item);
        }

        // 25: MyViettel
        if (app.getConfigBusiness().isEnableMyViettel() && sessionManager.isLocalUser()) {
            // Requires both the config switch and a local-user session. The tap goes through case
            // 25, and openTab() there checks the tab configuration again.
            ItemMoreHome item = new ItemMoreHome(25, res.getString(R.string.tab_my_viettel), R.drawable.ic_my_viettel_v5, null);
            item.setFuncType(ConfigService.FuncType.FUNC_MY_VIETTEL.VALUE);
            data.add(item);
        }
        // 27: Data challenge
        if (app.getConfigBusiness().isEnableDataChallenge()
                && sessionManager.isLocalUser()
                && !sessionManager.isAnonymous()) {

            // Hidden from anonymous users. openDataChallenge() checks the session and config again
            // at tap time, because the session may change after the list is built.
            ItemMoreHome item = new ItemMoreHome(27, res.getString(R.string.data_challenge), R.drawable.ic_more_data_challenge, null);
            item.setFuncType(ConfigService.FuncType.FUNC_DATA_CHALLENGE.VALUE);
            data.add(item);
        }
        // 23: Goi data
        if (sessionManager.isLocalUser()
                && sessionManager.isViettel()) {

            // The title rule here must stay the same as in case 23 of handleFunctionItem(). If the two ever differ,
            // that case posts a tab-change event on every tap.
            String packagesTitle = app.getConfigBusiness().getConfig("function.data.packages.title");
            String title = TextUtils.isEmpty(packagesTitle) ? app.getResources().getString(R.string.title_list_data_packages) : packagesTitle;
            ItemMoreHome item = new ItemMoreHome(23, title, R.drawable.ic_func_package, null);
            item.setFuncType(ConfigService.FuncType.FUNC_DATA_PACKAGE.VALUE);
            data.add(item);
        }

        // 31: lumiloto
        String lumilotoTitle = res.getString(R.string.lumiloto);
        // Always added, with an empty-string subtitle rather than the null used by the other
        // built-in entries.
        ItemMoreHome item = new ItemMoreHome(31, lumilotoTitle, R.drawable.ic_lumiloto, "");
        item.setFuncType(ConfigService.FuncType.FUNC_LUMILOTO.VALUE);
        data.add(item);

        // A new list is built on every call, so callers may change it without affecting later
        // calls.
        return data;
    }

    /**
     * Turns every configured home tab into an More entry. Wap tabs are built here with id 22;
     * every other tab type is converted by HomeTabManager.buildTabInfo(). Synchronized on the same
     * class lock as buildFunctionItems().
     */
    public static synchronized ArrayList<ItemMoreHome> buildCustomItems(Context context) {
        ArrayList<ItemMoreHome> items = new ArrayList<>();
        ApplicationController app = ApplicationController.getSelf();
        CopyOnWriteArrayList<ConfigTabHomeItem> tabs = HomeTabManager.getInstance(app).getAllTabs();

        // A null or empty tab list gives an empty result rather than null.
        if (ListUtils.isNotEmpty(tabs)) {
            for (ConfigTabHomeItem item : tabs) {
                ItemMoreHome homeItem;
                // A wap tab becomes an id 22 entry. Case 22 in handleFunctionItem() hands its deeplink to
                // ModuleActivity.
                if (item.getTabType() == HomeTabManager.TabType.tab_wap) {
                    // tab wap dùng title từ cấu hình tab
                    homeItem = new ItemMoreHome(22, item.getTitle(), R.drawable.ic_home_more_default, item.getSubtitle());
                    homeItem.setDeeplink(item.getDeeplink());
                    homeItem.setFuncType(ConfigService.FuncType.FUNC_WAP.VALUE);
                } else {
                    // buildTabInfo() may return null for a tab type it does not map; such tabs are
                    // dropped by the check below.
                    homeItem = HomeTabManager.buildTabInfo(context, item);
                }

                if (homeItem != null) {
                    items.add(homeItem);
                }
            }
        }

        return items;
    }

    /**
     * Thin wrappers over the private openTab(); each one fixes the tab type so callers outside
     * this class can switch tabs without reaching HomeTabManager.TabType.
     */
    public static void openVideoTab(final BaseSlidingFragmentActivity activity) {
        openTab(activity, HomeTabManager.TabType.tab_video);
    }

    /**
     * params is passed on unchanged to DeeplinkHandler.openTab(); the other wrappers pass null.
     */
    public static void openWapTab(final BaseSlidingFragmentActivity activity, String params) {
        openTab(activity, HomeTabManager.TabType.tab_wap, params);
    }

    public static void openMusicTab(BaseSlidingFragmentActivity activity) {
        openTab(activity, HomeTabManager.TabType.tab_music);
    }

    public static void openTiinsTab(BaseSlidingFragmentActivity activity) {
        // The analytics event is logged before the enabled check in openTab(), so it is recorded
        // even when that check then shows the unsupported-function toast.
        activity.trackGaEvent(R.string.click_tab_tiin, R.string.action_tab_tiin, "");
        openTab(activity, HomeTabManager.TabType.tab_tiins);
    }

    public static void openNewsTab(BaseSlidingFragmentActivity activity) {
        // Same order as openTiinsTab(): the event is logged first, then the tab switch is
        // attempted.
        activity.trackGaEvent(R.string.click_tab_new, R.string.action_tab_new, "");
        openTab(activity, HomeTabManager.TabType.tab_news);
    }

    public static void openMovieTab(BaseSlidingFragmentActivity activity) {
        openTab(activity, HomeTabManager.TabType.tab_movie);
    }

    /**
     * Routes a tapped entry by its id alone; funcType is not read here. Null activity or item does
     * nothing, and any id without a case reaches default and does nothing either.
     */
    public static void handleFunctionItem(final BaseSlidingFragmentActivity activity, ItemMoreHome item) {
        if (activity == null || item == null) return;
        ApplicationController app = ApplicationController.getSelf();
        switch (item.getId()) {
            case 1: // call out
                // Anonymous users get the intro deeplink and the method returns at once. Each
                // feature passes its own ref value (92 to 96), so the intro screen can tell which
                // entry sent the user.
                if (app.getSessionManager().isAnonymous()) {
                    DeeplinkHandler.getInstance().openUrl(activity, "mocha://intro?ref=94");
                    return;
                }
                NavigationHelper.openCallOut(activity);
                break;
            case 3: // scan qrcode
                // Opens the scanner only if camera permission is already granted. Otherwise this
                // tap just requests it with request code 4, and the scanner is not opened in this
                // method.
                if (PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA))
                    NavigationHelper.openQrScan(activity);
                else
                    PermissionHelper.requestPermission(activity,
                            Manifest.permission.CAMERA,
                            4);
                break;

            case 4: // moi ban be
                if (app.getSessionManager().isAnonymous()) {
                    DeeplinkHandler.getInstance().openUrl(activity, "mocha://intro?ref=95");
                    return;
                }
                NavigationHelper.openFragmentPage(activity, 25);
                break;
            case 5: // vòng xoay may mắn
                // Unlike cases 1, 4, 6 and 8, this branch does not return for anonymous users, so
                // the lucky_wheel_view event below is logged on both paths.
                if (app.getSessionManager().isAnonymous()) {
                    DeeplinkHandler.getInstance().openUrl(activity, "mocha://intro?ref=93");
                } else {
                    LuckyWheelHelper.getInstance(app).openListGames(activity);
                }
                AnalyticsTracker.logEvent(ApplicationController.getSelf(), "lucky_wheel_view", null);
                break;
            case 6: // tích lũy STVT
                if (app.getSessionManager().isAnonymous()) {
                    DeeplinkHandler.getInstance().openUrl(activity, "mocha://intro?ref=92");
                    return;
                }
                AccumulateManager.getInstance(app).openSpointScreen(activity);
                break;
            case 7: //Choi game
                NavigationHelper.openGames(activity);
                break;
            case 8:
                if (ApplicationController.getSelf().getSessionManager().isAnonymous()) {
                    DeeplinkHandler.getInstance().openUrl(activity, "mocha://intro?ref=96");
                    return;
                }
                // Both coarse and fine location must be held to open the page. If either is
                // missing, each one that isDeniedreports is requested with request code 2, and the
                // method returns without opening anything.
                if (!PermissionHelper.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        || !PermissionHelper.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {

                    if (PermissionHelper.isPermissionDenied(activity, Manifest
                            .permission.ACCESS_FINE_LOCATION))
                        PermissionHelper.requestPermission(activity, Manifest
                                .permission.ACCESS_FINE_LOCATION, 2);
                    if (PermissionHelper.isPermissionDenied(activity, Manifest
                            .permission.ACCESS_COARSE_LOCATION))
                        PermissionHelper.requestPermission(activity, Manifest
                                .permission.ACCESS_COARSE_LOCATION, 2);
                    return;
                } else {
                    // Reached only when both location permissions are already held.
                    NavigationHelper.openActivityPage(activity, 14);
                }
                break;

            case 9: //Gop y
                // Anonymous users go to the activity's login flow here, not to an intro deeplink
                // as in the other cases.
                if (ApplicationController.getSelf().getSessionManager().isAnonymous()) activity.loginFromAnonymous();
                else FeedbackActivity.start(activity);
                break;
            case 10:
                // Shows the config-driven registration popup; see showRegisterPopup().
                showRegisterPopup(activity);
                break;
            case 11:
                NavigationHelper.openActivityPage(activity, 20);
                break;
            case 12:
                openVideoTab(activity);
                break;
            case 13:
                openTab(activity, HomeTabManager.TabType.tab_stranger);
                break;
            case 14:
                openTab(activity, HomeTabManager.TabType.tab_hot);
                break;
            case 15:
                openMusicTab(activity);
                break;
            case 16:
                openMovieTab(activity);
                break;
            case 17:
                openNewsTab(activity);
                break;
            case 18:
                openTab(activity, HomeTabManager.TabType.tab_security);
                break;
            case 19:
                NavigationHelper.openPrivilege(activity);
                break;
            case 22:
                // The module-open log fires only for two exact pairs: deeplink "1" with title
                // Comic, or deeplink "2" with title Horasas. The deeplink match is exact and the
                // title match ignores case. Every id 22 entry still opens ModuleActivity below.
                if (item.getDeeplink().equals("1") && item.getTitle().equalsIgnoreCase("Comic")) {
                    app.logModuleOpen(activity.getString(R.string.c_comic));
                } else if (item.getDeeplink().equals("2") && item.getTitle().equalsIgnoreCase("Horasas")) {
                    app.logModuleOpen(activity.getString(R.string.c_xemboi));
                }
                ModuleActivity.startWapHome(activity, item.getDeeplink());
                break;
            case 23:
                // Recomputes the title with the same rule as in buildFunctionItems(). Example:
                // with the config key empty, the title is the resource string. If the entry was
                // built when the config held another value, the titles differ and a TabHomeEvent
                // with updateFeature set is posted. The packages screen is opened in every case.
                String packagesTitle = app.getConfigBusiness().getConfig("function.data.packages.title");
                String title = TextUtils.isEmpty(packagesTitle) ? app.getResources().getString(R.string.title_list_data_packages) : packagesTitle;
                if (!title.equals(item.getTitle())) {
                    TabHomeEvent event = new TabHomeEvent();
                    event.setUpdateFeature(true);
                    EventBus.getDefault().post(event);
                }
                NavigationHelper.openDataPackages(activity);
                break;
            case 24:
                // Clears the news category state and the "create" cache flag before switching.
                // This way the tiin tab is set up again on this path, unlike openTiinsTab().
                CategoryManager.initialized = false;
                CacheManager.getInstance().put("create", false);
                activity.trackGaEvent(R.string.click_tab_tiin, R.string.action_tab_tiin, "");
                openTab(activity, HomeTabManager.TabType.tab_tiins);
                break;
            case 25:
                openTab(activity, HomeTabManager.TabType.tab_my_viettel);
                break;
            case 26:
                openTab(activity, HomeTabManager.TabType.tab_selfcare);
                break;
            case 27:
                openDataChallenge(activity);
                break;
            case 28:
                openUmoney(activity);
                break;
            case 29:
                // Opens the same package name that buildFunctionItems() checks before it adds id
                // 29.
                ListUtils.openApp(activity, "com.lumicash.app");
                break;
            // Config deeplink items from buildFunctionItems() carry id 0.
            case 0:
                // The deeplink is passed as is; DeeplinkHandler decides what it opens.
                DeeplinkHandler.getInstance().openUrl(activity, item.getDeeplink());
                break;
            case 30:
                openTab(activity, HomeTabManager.TabType.tab_loyalty);
                break;
            case 31:
                try {
                    // When no launch intent comes back, an ACTION_VIEW intent for the same address
                    // is built instead. Both paths add FLAG_ACTIVITY_NEW_TASK before starting.
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("http://games-portal.example/");
                    if (intent == null) {
                        intent = new Intent(
                                Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://games-portal.example/"));
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No activity could handle the intent, so the unsupported-function toast is
                    // shown instead of a crash.
                    activity.showToast(R.string.e666_not_support_function);
                }
                break;
            case 32:
                // Opens the address in the app's web view; all the trailing string arguments are
                // empty.
                ListUtils.openWebView(app, activity, "http://videos.example" ,"","","", "", "", "");
                break;
            default:
                break;
        }
    }

    private static void openTab(BaseSlidingFragmentActivity activity, HomeTabManager.TabType tabType) {
        // Convenience overload that passes a null parameter.
        openTab(activity, tabType, null);
    }

    private static void openTab(BaseSlidingFragmentActivity activity, HomeTabManager.TabType tabType, String param) {
        // A tab that is disabled in the configuration gives the unsupported-function toast.
        // isTabActive() is still called for an enabled tab, but either result ends in the same
        // DeeplinkHandler.openTab() call with the same arguments.
        if (activity == null || tabType == null) return;
        ApplicationController app = ApplicationController.getSelf();
        // kiểm tra tab có trong cấu hình ko và ẩn hiện phù hợp
        if (HomeTabManager.isTabEnabled(tabType, app)) {
            // check có chuyển tab được ko
            if (HomeTabManager.getInstance(app).isTabActive(tabType, param)) {
                DeeplinkHandler.getInstance().openTab(activity, tabType, param);
            } else {
                DeeplinkHandler.getInstance().openTab(activity, tabType, param);
            }
        } else {
            activity.showToast(R.string.e666_not_support_function);
        }
    }

    /**
     * Dispatches on the item's type: 1 song, 2 video, 3 album, 20 playlist converted by
     * KeengModelConverter. Any other type, including 0, opens the item's URL.
     */
    public static void playMusic(BaseSlidingFragmentActivity activity, AllModel item) {
        if (activity == null || item == null) return;
        switch (item.getType()) {
            case 1:
                activity.playSong(item);
                break;
            case 2:
                activity.playVideo(item);
                break;
            case 3:
                activity.openAlbum(item);
                break;
            case 20:
                activity.playPlaylist(KeengModelConverter.toPlayList(item));
                break;
            default:
                ListUtils.openUrl(ApplicationController.getSelf(), activity, item.getUrl());
                break;
        }
    }

    /**
     * Worked example, if dpToPx(10) gives 30 on a 1080 px wide screen: getVideoGridParam() = (1080 - 60) / 1.6 =
     * 637.5, stored as 637. The cast truncates toward zero.
     */
    public static int getVideoGridParam() {
        return (int) ((ApplicationController.getSelf().getWidthPixels() - spacing * 2) / 1.6);
    }

    /**
     * Same formula as getVideoGridParam(): 637 px for the 1080 px, 30 px spacing example.
     */
    public static int getNewsGridParam() {
        return (int) ((ApplicationController.getSelf().getWidthPixels() - spacing * 2) / 1.6);
    }

    /**
     * Subtracts spacing only once. Example with 1080 px and 30 px spacing: (1080 - 30) / 1.725 =
     * 608.7, truncated to 608.
     */
    public static int getWideGridWidth() {
        return (int) ((ApplicationController.getSelf().getWidthPixels() - spacing) / 1.725);
    }

    /**
     * Example with 1080 px and 30 px spacing: (1080 - 150) / 4.8 = 193.75, truncated to 193.
     */
    public static int getGridWidthFiveSlots() {
        return (int) ((ApplicationController.getSelf().getWidthPixels() - spacing * 5) / 4.8);
    }

    /**
     * Example with 1080 px and 30 px spacing: (1080 - 90) / 2.3 = 430.4, truncated to 430. The two
     * getHalfGridWidth variants below return this same value.
     */
    public static int getHalfGridWidth() {
        return (int) ((ApplicationController.getSelf().getWidthPixels() - spacing * 3) / 2.3);
    }

    /**
     * Same formula as getVideoGridParam(), so the results change together.
     */
    public static int getTiinGridParam() {
        return (int) ((ApplicationController.getSelf().getWidthPixels() - spacing * 2) / 1.6);
    }

    /**
     * Example with 1080 px and 30 px spacing: (1080 - 120) / 3.3 = 290.9, truncated to 290. The
     * music playlist and movie helpers return this value.
     */
    public static int getThirdGridWidth() {
        return (int) ((ApplicationController.getSelf().getWidthPixels() - spacing * 4) / 3.3);
    }

    /**
     * Same formula as getVideoGridParam(), giving 637 px in the same example.
     */
    public static int getFullGridWidth() {
        return (int) ((ApplicationController.getSelf().getWidthPixels() - spacing * 2) / 1.6);
    }

    /**
     * Ignores spacing. Example: 1080 / 4.5 = 240 px, compared with 193 px from
     * getGridWidthFiveSlots() on the same screen.
     */
    public static int getGridWidthFiveSlotsAlt() {
        return (int) (ApplicationController.getSelf().getWidthPixels() / 4.5);
    }

    /**
     * Same formula as getGridWidthFiveSlots().
     */
    public static int getChannelGridParam() {
        return (int) ((ApplicationController.getSelf().getWidthPixels() - spacing * 5) / 4.8);
    }

    public static int getHalfGridWidthSecond() {
        // Delegates, so a change to getHalfGridWidth() changes this value too.
        return getHalfGridWidth();
    }

    public static int getHalfGridWidthThird() {
        // Delegates to getHalfGridWidth() as well.
        return getHalfGridWidth();
    }

    public static int getMusicPlaylistGridParam() {
        // Delegates to getThirdGridWidth().
        return getThirdGridWidth();
    }

    public static int getMovieGridParam() {
        // Delegates to getThirdGridWidth().
        return getThirdGridWidth();
    }

    /**
     * Hiện popup đăng ký theo cấu hình
     *
     * @param activity
     */
    private static void showRegisterPopup(BaseSlidingFragmentActivity activity) {
        ApplicationController app = ApplicationController.getSelf();
        Resources resources = app.getResources();
        String okStr = resources.getString(R.string.register);
        String cancelStr = resources.getString(R.string.cancel);
        // Title and content are read from the register info when the popup is built. The number
        // and service code are read again only when the user accepts.
        String title = app.getConfigBusiness().getRegisterInfo().getTitle();
        String content = app.getConfigBusiness().getRegisterInfo().getContent();
        PopupManager.getInstance().showAlertDialogWithFlag(activity, title, content, okStr, cancelStr, (view, data, requestCode) -> {
            // 219 is the request code passed as an argument below, so a callback with any other
            // code, such as a cancel, sends nothing.
            if (requestCode == 219) { // accept
                sendRegisterSms(activity, app.getConfigBusiness().getRegisterInfo().getNumber());
            }
        }, null, 219, false);
    }

    /**
     * Click đăng ký
     */
    private static void sendRegisterSms(BaseSlidingFragmentActivity activity, String number) {
        ApplicationController app = ApplicationController.getSelf();
        // A null or empty configured number sends no SMS and shows no message.
        if (!TextUtils.isEmpty(number)) {
            NavigationHelper.sendSms(activity, number, app.getConfigBusiness().getRegisterInfo().getServiceCode());
        }
    }

    /**
     * Mở Data challenge
     *
     * @param activity
     */
    public static void openDataChallenge(BaseSlidingFragmentActivity activity) {
        if (activity == null) return;
        ApplicationController app = ApplicationController.getSelf();
        SessionManager sessionManager = app.getSessionManager();
        if (sessionManager.isAnonymous()) {
            activity.loginFromAnonymous();
        } else if (sessionManager.isLocalUser() && app.getConfigBusiness().isEnableDataChallenge()) {
            // The rule text is read before branching because both non-dialog paths and the dialog
            // callback pass it as the POSITION extra.
            String rule = app.getConfigBusiness().getConfig("myviettel.data.challenge.rule");
            // The cached flag defaults to false, so the explanation dialog is shown on the first
            // tap. Only pressing OK stores true; closing the dialog leaves the flag false, and the
            // dialog appears again on the next tap.
            boolean showDialogAgain = CacheManager.getInstance().get("PREF_SHOW_DIALOG_DATA_CHALLENGE", Boolean.class, false);
            if (showDialogAgain) {
                // The session decides the target: DataChallengeLauncher when isViettel() is true,
                // otherwise a separate activity that receives the title and rule extras.
                if (sessionManager.isViettel()) {
                    DataChallengeLauncher.openDataChallenge(activity);
                } else {
                    Intent intent = new Intent(activity, NonViettelActivity.class);
                    intent.putExtra("TITLE", activity.getString(R.string.data_challenge_title));
                    intent.putExtra("POSITION", rule);
                    activity.startActivity(intent);
                }
            } else {
                ConfirmDialog2 dialog = new ConfirmDialog2(activity, true);
                dialog.setShowClose(true);
                dialog.setTitleText(activity.getString(R.string.data_challenge_title));
                dialog.setMessageText(activity.getString(R.string.dialog_data_challenge_msg));
                dialog.setButtonText(activity.getString(R.string.dialog_data_challenge_label));
                dialog.setOkCallback(o -> {
                    // The flag is stored before navigating, so later taps go straight to the
                    // screen and skip this dialog.
                    CacheManager.getInstance().put("PREF_SHOW_DIALOG_DATA_CHALLENGE", true);
                    if (sessionManager.isViettel()) {
                        DataChallengeLauncher.openDataChallenge(activity);
                    } else {
                        Intent intent = new Intent(activity, NonViettelActivity.class);
                        intent.putExtra("TITLE", activity.getString(R.string.data_challenge_title));
                        intent.putExtra("POSITION", rule);
                        activity.startActivity(intent);
                    }
                });
                dialog.show();
            }
        } else {
            // Reached by signed-in users who are not local or who have the feature disabled in
            // config.
            activity.showToast(R.string.e666_not_support_function);
        }
    }

    public static void openUmoney(BaseSlidingFragmentActivity activity) {
        // The anonymous check comes first. The OK button in this dialog starts login; nothing is
        // opened afterwards.
        if (ApplicationController.getSelf().getSessionManager().isAnonymous()) {
            ConfirmDialog dialog = new ConfirmDialog(activity, true);
            dialog.setMessage(activity.getResources().getString(R.string.u_Please_login_to_using_Umoney));
            dialog.setPositiveLabel("Ok");
            dialog.setPositiveListener(new ValueCallback2() {
                @Override
                public void onValue(Object o) {
                    activity.loginFromAnonymous();
                }
            });
            dialog.show();
        } else   if (!ApplicationController.getSelf().getSessionManager().isViettel()) {
                // Signed-in users who fail the isViettel() session check get an information dialog
                // whose OK listener does nothing.
                ConfirmDialog dialog = new ConfirmDialog(activity, true);
                dialog.setMessage(activity.getResources().getString(R.string.u_Umoney_feature_do_not_support));
                dialog.setPositiveLabel("Ok");
                dialog.setPositiveListener(new ValueCallback2() {
                    @Override
                    public void onValue(Object o) {

                    }
                });
                dialog.show();
            } else {
                // Only signed-in users who pass the session check reach the feature screen.
                Intent intent = new Intent(activity, TabUmoneyActivity.class);
                activity.startActivity(intent);
            }

    }
}
