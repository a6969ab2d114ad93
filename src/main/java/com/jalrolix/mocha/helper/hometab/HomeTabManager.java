/*
 * Keeps the app's home tab bar configuration: every known tab sits in allTabs with a state of 1
 * (on the home bar), 0 (available but hidden) or -1 (disabled), and visibleTabs, homeTabs and
 * hiddenTabs are derived from it. loadTabs fills the lists in one of two ways. If JSON is saved in
 * shared preferences, it is read back and any missing tab types or wap tabs are appended. If
 * nothing is saved, the lists are built from local defaults, adjusted by the server tab id list,
 * put in server order and followed by the wap tabs. updateTabList takes a user-edited list,
 * rebuilds the derived lists, writes them to preferences and posts the bar's tab names to the
 * server. Bar positions are 0 and 1 for fixed tabs and 2 onward for homeTabs, and static helpers
 * map tab types to server codes, titles, icons and enable flags.
 */
package com.jalrolix.mocha.helper.hometab;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import api.callback.ConfigService;
import app.home.model.banner.ItemMoreHome;
import app.home.model.config.ConfigTabHomeItem;
import app.home.model.config.TabIdInfo;
import app.util.Logger;
import core.AppConfig;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabManager {
    /**
     * Created lazily by getInstance; once set, later calls return it whatever
     * ApplicationController they pass.
     */
    private static HomeTabManager instance;
    /**
     * Also used as the Volley request tag in saveTabsToServer and, through getTag, for logging
     * inside TabType.
     */
    private static final String TAG = "b";
    /**
     * Every known tab including disabled ones with state -1; this is the list serialized to
     * preferences, so its order is the saved order.
     */
    private CopyOnWriteArrayList<ConfigTabHomeItem> allTabs = new CopyOnWriteArrayList<>();
    /**
     * Tabs whose state is not -1, that is, the tabs the user may place on the bar or hide.
     */
    private CopyOnWriteArrayList<ConfigTabHomeItem> visibleTabs = new CopyOnWriteArrayList<>();
    /**
     * Tabs shown on the home bar in bar order; index i here is bar position i + 2 in
     * getTabPosition and getTabByPosition.
     */
    private CopyOnWriteArrayList<ConfigTabHomeItem> homeTabs = new CopyOnWriteArrayList<>();
    /**
     * Enabled tabs with state 0, offered but not on the bar.
     */
    private CopyOnWriteArrayList<ConfigTabHomeItem> hiddenTabs = new CopyOnWriteArrayList<>();
    private ApplicationController applicationController;

    /**
     * Loads the tabs at once, so the lists are filled before any getter or position lookup is
     * used.
     */
    public HomeTabManager(ApplicationController applicationController) {
        this.applicationController = applicationController;
        loadTabs();
    }

    /**
     * Sets a tab's state from the server tab id list: 1 when the list holds the tab's server code,
     * 0 otherwise, and for wap tabs (code 8) the entry's name must also equal the tab's id. When
     * the list is null or empty the state given to the constructor is left as it is, so the
     * defaults in initTabs apply. Example: tab_news maps to 5, so a list with ids [2, 5] gives
     * state 1 and a list with ids [2, 3] gives 0.
     */
    private void updateTabState(ConfigTabHomeItem itemHomeTab) {
        ArrayList<TabIdInfo> listTabId = applicationController.getSettingBusiness().getListTabId();
        if (listTabId == null || listTabId.isEmpty()) {
            return;
        }
        // code of the tab in the server tab list
        int codeTabId = -1;
        // Types without a case, such as tab_wap's neighbours chat or umoney, keep -1, skip the
        // search and end with state 0.
        switch (itemHomeTab.getHomeTab()) {
            case tab_wap:
                codeTabId = 8;
                break;
            case tab_news:
                codeTabId = 5;
                break;
            case tab_security:
                codeTabId = 6;
                break;
            case tab_tiins:
                codeTabId = 9;
                break;
            case tab_video:
                codeTabId = 2;
                break;
            case tab_movie:
                codeTabId = 3;
                break;
            case tab_music:
                codeTabId = 4;
                break;
            case tab_hot:
                codeTabId = 0;
                break;
            case tab_stranger:
                codeTabId = 1;
                break;
            case tab_selfcare:
                codeTabId = 7;
                break;
            case tab_loyalty:
                codeTabId = 10;
                break;
        }
        if (codeTabId != -1) {
            for (int i = 0; i < listTabId.size(); i++) {
                TabIdInfo itemTabId = listTabId.get(i);
                if (itemTabId.getId() == codeTabId) {
                    // Non-wap codes match on the id alone; several wap tabs share code 8, so they
                    // are told apart by name.
                    if (codeTabId != 8) {
                        itemHomeTab.setState(1);
                        return;
                    } else if (itemHomeTab.getId().equals(itemTabId.getName())) {
                        itemHomeTab.setState(1);
                        return;
                    }
                }
            }
        }
        // Reached when no entry in the server list matched this tab.
        itemHomeTab.setState(0);
    }

    /**
     * Places the tabs of homeTabs in the order of the server tab list.
     * Wap tabs in that list are activated and also added to visibleTabs and allTabs.
     */
    private void reorderHomeTabs() {
        ArrayList<TabIdInfo> listTabId = applicationController.getSettingBusiness().getListTabId();
        if (listTabId == null || listTabId.isEmpty()) {
            return;
        }
        // Each server entry's index i is used as the target index in homeTabs, so after the loop
        // the matched tabs lead the bar in server order. Example: homeTabs [video, news] with
        // server ids [5, 2]: i = 0 moves news to index 0, giving [news, video]; i = 1 removes
        // video and reinserts it at 1, leaving [news, video].
        for (int i = 0; i < listTabId.size(); i++) {
            int codeTabId = listTabId.get(i).getId();
            // A code 8 entry with an empty name goes to the else branch, where findTabByCode(8)
            // returns null, so it is skipped.
            if (codeTabId == 8 && !TextUtils.isEmpty(listTabId.get(i).getName())) {
                ArrayList<ConfigTabHomeItem> listTabWap = applicationController.getSettingBusiness().getListTabWap();
                for (ConfigTabHomeItem itemTabWap : listTabWap) {
                    if (listTabId.get(i).getName().equals(itemTabWap.getId())) {
                        itemTabWap.setState(1);
                        // Removing first keeps the tab from appearing twice when it is already on
                        // the bar.
                        homeTabs.remove(itemTabWap);

                        // After the removal homeTabs may be shorter than i, and add(i, x) throws
                        // IndexOutOfBoundsException for i > size, so the tab is appended instead;
                        // i equal to size is a valid insert at the end.
                        if (i > homeTabs.size()) {
                            homeTabs.add(itemTabWap);
                        } else {
                            homeTabs.add(i, itemTabWap);
                        }
                        // Active wap tabs enter visibleTabs and allTabs here; addWapTabs later
                        // adds only the wap tabs that are not in homeTabs.
                        visibleTabs.add(itemTabWap);
                        allTabs.add(itemTabWap);
                    }
                }
            } else {
                ConfigTabHomeItem itemTabHome = findTabByCode(codeTabId);
                // findTabByCode already searches homeTabs, so for these non-wap types isTabActive
                // holds whenever a tab is found; tabs are only moved, never added.
                if (itemTabHome != null && isTabActive(itemTabHome.getHomeTab(), itemTabHome.getId())) {
                    homeTabs.remove(itemTabHome);
                    if (i > homeTabs.size()) {
                        homeTabs.add(itemTabHome);
                    } else {
                        homeTabs.add(i, itemTabHome);
                    }
                }
            }
        }
    }

    /**
     * Used after saved data is read. For each enabled content tab type that allTabs lacks, it
     * appends a new tab with state 0, and it also appends every settings wap tab whose id is not
     * already a wap tab in allTabs. Each added tab goes into hiddenTabs, visibleTabs and allTabs.
     * Any exception, such as iterating a null wap list, propagates to loadTabs, which logs it.
     */
    private void addMissingTabs() throws Exception {
       ConfigTabHomeItem tabVideo = new ConfigTabHomeItem(TabType.tab_video, 0);
       ConfigTabHomeItem tabStranger = new ConfigTabHomeItem(TabType.tab_stranger, 0);
       ConfigTabHomeItem tabHot = new ConfigTabHomeItem(TabType.tab_hot, 0);
       ConfigTabHomeItem tabKeeng = new ConfigTabHomeItem(TabType.tab_music, 0);
       ConfigTabHomeItem tabMovie = new ConfigTabHomeItem(TabType.tab_movie, 0);
       ConfigTabHomeItem tabNews = new ConfigTabHomeItem(TabType.tab_news, 0);
       ConfigTabHomeItem tabTiin = new ConfigTabHomeItem(TabType.tab_tiins, 0);
       ConfigTabHomeItem tabSecurity = new ConfigTabHomeItem(TabType.tab_security, 0);
       ConfigTabHomeItem tabSelfCare = new ConfigTabHomeItem(TabType.tab_selfcare, 0);
       ConfigTabHomeItem tabLoyalty = new ConfigTabHomeItem(TabType.tab_loyalty, 0);

       // Templates for the ten content types; wap tabs are handled separately below.
       ArrayList<ConfigTabHomeItem> listCloneTab = new ArrayList<>();
       listCloneTab.add(tabVideo);
       listCloneTab.add(tabStranger);
       listCloneTab.add(tabHot);
       listCloneTab.add(tabKeeng);
       listCloneTab.add(tabMovie);
       listCloneTab.add(tabNews);
       listCloneTab.add(tabSecurity);
       listCloneTab.add(tabTiin);
       listCloneTab.add(tabSelfCare);
       listCloneTab.add(tabLoyalty);

       ArrayList<ConfigTabHomeItem> listReadyAdd = new ArrayList<>();
       // Collects the templates whose type already appears in allTabs; the break stops after the
       // first template of that type.
       for (ConfigTabHomeItem item: allTabs) {
           for (ConfigTabHomeItem cloneItem: listCloneTab) {
               if (item.getHomeTab() == cloneItem.getHomeTab()) {
                   Logger.info(TAG, "item.getHomeTab(): " + item.getHomeTab());
                   listReadyAdd.add(cloneItem);
                   break;
               }
           }
       }
       if (!listReadyAdd.isEmpty()) {
           // Leaves only the types missing from the saved data. Example: saved data holding video
           // and news leaves eight templates, each then added only if its type is enabled.
           listCloneTab.removeAll(listReadyAdd);
       }
       // Missing types that are disabled are not added at all, unlike loadTabs, which keeps
       // disabled saved tabs with state -1.
       for (ConfigTabHomeItem cloneItem: listCloneTab) {
           if (isTabEnabled(cloneItem.getHomeTab(), applicationController)) {
               hiddenTabs.add(cloneItem);
               visibleTabs.add(cloneItem);
               allTabs.add(cloneItem);
           }
       }
       //add tab link ngoai
        ArrayList<ConfigTabHomeItem> listTabWap = applicationController.getSettingBusiness().getListTabWap();
       // Wap tabs are compared by id rather than by type, since several may exist; each added wap
       // tab keeps the state it already has.
       for (ConfigTabHomeItem itemWapTab : listTabWap) {
           boolean isHave = false;
           for (ConfigTabHomeItem item: allTabs) {
               if (item.getHomeTab() == TabType.tab_wap && item.getId().equals(itemWapTab.getId())) {
                   isHave = true;
               }
           }
           if (!isHave) {
                hiddenTabs.add(itemWapTab);
                visibleTabs.add(itemWapTab);
                allTabs.add(itemWapTab);
               Logger.info(TAG, "add item: " + itemWapTab.toString());
           }
        }
    }

    /**
     * Rebuilds all four lists, so it also serves for a later reload. With no saved string, the
     * lists are replaced by new instances and built from defaults by initTabs, and references
     * taken earlier from the getters then point to the old, cleared lists. Otherwise each saved
     * entry becomes a tab sorted by its saved state and the current enable flags, and
     * addMissingTabs appends what the saved data lacks. A parse or other exception is logged and
     * stops loading, leaving the entries read so far.
     */
    public void loadTabs() {
        allTabs.clear();
        visibleTabs.clear();
        homeTabs.clear();
        hiddenTabs.clear();
        // Same key that updateTabList writes; the array holds objects with tab, state and idwap,
        // as built by tabToJson.
        String dataSave = applicationController.getSharedPreferences2().getString("PREF_SAVE_LIST_CONFIG_TAB_HOME_V1", "");
        if (TextUtils.isEmpty(dataSave)) {
            allTabs = new CopyOnWriteArrayList<>();
            visibleTabs = new CopyOnWriteArrayList<>();
            homeTabs = new CopyOnWriteArrayList<>();
            hiddenTabs = new CopyOnWriteArrayList<>();
            initTabs();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(dataSave);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object != null) {
                        TabType enumType = TabType.fromName(object.optString("tab"));
                        // Chat and more are fixed tabs kept outside these lists; since fromName
                        // returns tab_chat for an unknown or missing name, such entries are
                        // dropped here too.
                        if (enumType == TabType.tab_chat || enumType == TabType.tab_more) {
                            continue;
                        }
                        int state = object.optInt("state");
                        String idWap = object.optString("idwap");
                        ConfigTabHomeItem item = null;
                        item = new ConfigTabHomeItem(enumType, state);
                        if (enumType == TabType.tab_wap) {
                            // Wap tabs are taken from the current settings list by id, replacing
                            // the plain item created above, and a saved wap tab no longer in
                            // settings is dropped.
                            item = applicationController.getSettingBusiness().getTabWapById(idWap);
                            if (item == null) continue;
                            item.setState(state);
                            Logger.info(TAG, "tab wap: " + item.toString());
                        }
                        // Enable flags are checked now rather than when saving, so a tab turned
                        // off since then stays in allTabs with state -1, and a tab saved as -1 but
                        // now enabled comes back as hidden.
                        if (isTabEnabled(enumType, applicationController)) {
                            if (state == 1) {
                                homeTabs.add(item);
                            } else {
                                // Any state other than 1, including a saved -1, becomes 0 for an
                                // enabled tab.
                                item.setState(0);
                                hiddenTabs.add(item);
                            }
                            visibleTabs.add(item);
                        } else {
                            //don't add this tab
                            item.setState(-1);
                        }
                        // allTabs keeps the saved order for every entry that survived, enabled or
                        // not.
                        allTabs.add(item);
                    }
                }
                //add items missing in all, visible and hidden tabs
                addMissingTabs();
            } catch (Exception e) {
                Logger.warn(TAG, "init item Tab Home exception:", e);
                AppConfig.getInstance().log("init item Tab Home exception: " +  e.toString());
            }
        }
    }

    /**
     * Returns the first tab in homeTabs whose type matches the server code, using the same codes
     * as tabFromCode. Code 8 (wap), unknown codes and tabs not on the bar all give null.
     */
    private ConfigTabHomeItem findTabByCode(int codeTabId) {
        for (ConfigTabHomeItem itemHome : homeTabs) {
            switch (codeTabId) {
                case 2:
                    if (itemHome.getHomeTab() == TabType.tab_video)
                        return itemHome;
                    break;
                case 0:
                    if (itemHome.getHomeTab() == TabType.tab_hot)
                        return itemHome;
                    break;
                case 1:
                    if (itemHome.getHomeTab() == TabType.tab_stranger)
                        return itemHome;
                    break;
                case 5:
                    if (itemHome.getHomeTab() == TabType.tab_news)
                        return itemHome;
                    break;
                case 3:
                    if (itemHome.getHomeTab() == TabType.tab_movie)
                        return itemHome;
                    break;
                case 4:
                    if (itemHome.getHomeTab() == TabType.tab_music)
                        return itemHome;
                    break;
                case 6:
                    if (itemHome.getHomeTab() == TabType.tab_security)
                        return itemHome;
                    break;
                case 9:
                    if (itemHome.getHomeTab() == TabType.tab_tiins)
                        return itemHome;
                    break;
                case 7:
                    if (itemHome.getHomeTab() == TabType.tab_selfcare)
                        return itemHome;
                    break;
                case 10:
                    if (itemHome.getHomeTab() == TabType.tab_loyalty)
                        return itemHome;
                    break;
            }
        }
        return null;
    }

    /**
     * Tells whether a tab is on the home bar. The fixed chat, call, more and home tabs always are,
     * and other types must be in homeTabs. A wap tab must also match idWap, so a null or empty
     * idWap gives false for wap.
     */
    public boolean isTabActive(TabType tab, String idWap) {
        if (tab == TabType.tab_chat || tab == TabType.tab_call || tab == TabType.tab_more || tab == TabType.tab_home) {
            return true;
        }
        for (ConfigTabHomeItem item : homeTabs) {
            if (item.getHomeTab() == tab) {
                if (tab == TabType.tab_wap) {
                    if (!TextUtils.isEmpty(idWap) && idWap.equals(item.getId())) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the first configuration when nothing is saved. Each content tab gets a default state,
     * which updateTabState replaces whenever the server tab list is present; with the Dmax flag
     * on, music defaults to the bar while movie and news default to hidden. Each tab is added to
     * allTabs in the fixed local order below, and to visibleTabs only when its enable flag is on;
     * otherwise its state becomes -1.
     */
    private void initTabs() {
        ConfigTabHomeItem tabVideo = new ConfigTabHomeItem(TabType.tab_video, 1);
        updateTabState(tabVideo);
        ConfigTabHomeItem tabStranger = new ConfigTabHomeItem(TabType.tab_stranger, 0);
        updateTabState(tabStranger);
        ConfigTabHomeItem tabHot = new ConfigTabHomeItem(TabType.tab_hot, 0);
        updateTabState(tabHot);
        ConfigTabHomeItem tabKeeng = new ConfigTabHomeItem(TabType.tab_music, 0);
        if (applicationController.getAccountBusinessSafe().isDmaxEnabled()) {
            tabKeeng.setState(1);
        }
        updateTabState(tabKeeng);
        ConfigTabHomeItem tabMovie = new ConfigTabHomeItem(TabType.tab_movie, 1);
        if (applicationController.getAccountBusinessSafe().isDmaxEnabled()) {
            tabMovie.setState(0);
        }
        updateTabState(tabMovie);
        ConfigTabHomeItem tabNews = new ConfigTabHomeItem(TabType.tab_news, 1);
        if (applicationController.getAccountBusinessSafe().isDmaxEnabled()) {
            tabNews.setState(0);
        }
        updateTabState(tabNews);
        ConfigTabHomeItem tabSecurity = new ConfigTabHomeItem(TabType.tab_security, 0);
        updateTabState(tabSecurity);
        ConfigTabHomeItem tabTiin = new ConfigTabHomeItem(TabType.tab_tiins, 0);
        updateTabState(tabTiin);
        ConfigTabHomeItem tabSelfCare = new ConfigTabHomeItem(TabType.tab_selfcare, 1);
        updateTabState(tabSelfCare);
        ConfigTabHomeItem tabLoyalty = new ConfigTabHomeItem(TabType.tab_loyalty, 0);
        updateTabState(tabLoyalty);
        //add tab video (local order)
        if (applicationController.getSettingBusiness().isEnableTabVideo()) {
            visibleTabs.add(tabVideo);
        } else {
            //don't add this tab
            tabVideo.setState(-1);
        }
        allTabs.add(tabVideo);
        //add tab news (local order)
        if (applicationController.getSettingBusiness().isEnableTabNews()) {
            visibleTabs.add(tabNews);
        } else {
            //don't add this tab
            tabNews.setState(-1);
        }
        allTabs.add(tabNews);
        //add tab movie (local order)
        if (applicationController.getSettingBusiness().isEnableTabMovie()) {
            visibleTabs.add(tabMovie);
        } else {
            //don't add this tab
            tabMovie.setState(-1);
        }
        allTabs.add(tabMovie);
        //add tab stranger
        if (applicationController.getSettingBusiness().isEnableTabStranger()) {
            visibleTabs.add(tabStranger);
        } else {
            //don't add this tab
            tabStranger.setState(-1);
        }
        allTabs.add(tabStranger);
        //add tab hot (local order)
        if (applicationController.getSettingBusiness().isEnableTabHot()) {
            visibleTabs.add(tabHot);
        } else {
            //don't add this tab
            tabHot.setState(-1);
        }
        allTabs.add(tabHot);
        //add tab music (local order)
        if (applicationController.getSettingBusiness().isEnableTabMusic()) {
            visibleTabs.add(tabKeeng);
        } else {
            //don't add this tab
            tabKeeng.setState(-1);
        }
        allTabs.add(tabKeeng);
        //add tab security (local order)
        if (applicationController.getSettingBusiness().isEnableTabSecurity() && ApplicationController.getInstance().getAccountBusinessSafe().isSecurityAllowed()) {
            visibleTabs.add(tabSecurity);
        } else {
            //don't add this tab
            tabSecurity.setState(-1);
        }
        allTabs.add(tabSecurity);
        if (applicationController.getSettingBusiness().isEnableTabTiin()) {
            visibleTabs.add(tabTiin);
        } else {
            //don't add this tab
            tabTiin.setState(-1);
        }
        allTabs.add(tabTiin);

        if (applicationController.getSettingBusiness().isEnableTabSelfCare()) {
            visibleTabs.add(tabSelfCare);
        } else {
            //don't add this tab
            tabSelfCare.setState(-1);
        }
        allTabs.add(tabSelfCare);
        //add tab loyalty
        if (applicationController.getSettingBusiness().isEnableTabLoyalty()) {
            visibleTabs.add(tabLoyalty);
        } else {
            //don't add this tab
            tabLoyalty.setState(-1);
        }
        allTabs.add(tabLoyalty);
        // Splits the visible tabs by state; visibleTabs holds only enabled tabs with state 0 or 1
        // here, so each one lands in homeTabs or hiddenTabs.
        for (ConfigTabHomeItem tabHome: visibleTabs) {
            if (tabHome.getState() == 1) {
                homeTabs.add(tabHome);
            } else if (tabHome.getState() == 0) {
                hiddenTabs.add(tabHome);
            }
        }
        //order homeTabs following the order on the server
        reorderHomeTabs();
        //add the wap tabs that are not on the home bar
        addWapTabs();
    }

    /**
     * Puts every settings wap tab that is not on the bar, matched by non-empty id, into
     * visibleTabs, hiddenTabs and allTabs with state 0. Wap tabs placed on the bar by
     * reorderHomeTabs are already in visibleTabs and allTabs, so they are skipped. A null or empty
     * settings list adds nothing.
     */
    private void addWapTabs() {
        ArrayList<ConfigTabHomeItem> listTabWap = applicationController.getSettingBusiness().getListTabWap();
        if (listTabWap != null && !listTabWap.isEmpty()) {
            Logger.info(TAG, "add all listwap: " + listTabWap.size());
            ArrayList<ConfigTabHomeItem> listReadyAdd = new ArrayList<>();
            for (int i = 0; i < listTabWap.size(); i++) {
                ConfigTabHomeItem item = listTabWap.get(i);
                boolean isHave = false;
                for (int j = 0; j < homeTabs.size(); j++) {
                    if (homeTabs.get(j).getHomeTab() == TabType.tab_wap &&
                        !TextUtils.isEmpty(item.getId()) && item.getId().equals(homeTabs.get(j).getId())) {
                        isHave = true;
                    }
                }
                if (!isHave) {
                    // The item taken from the settings list is changed in place and added itself.
                    item.setState(0);
                    Logger.info(TAG, "wap not active: " + item.toString());
                    listReadyAdd.add(item);
                }
            }
            if (!listReadyAdd.isEmpty()) {
                visibleTabs.addAll(listReadyAdd);
                hiddenTabs.addAll(listReadyAdd);
                allTabs.addAll(listReadyAdd);
            }
        }
    }

    /**
     * Maps a tab to its bar position: more is 0, chat and call are 1, and homeTabs index i is i +
     * 2. Example: with homeTabs [news, video], video gives 3. A tab not on the bar, or a wap tab
     * whose idWap does not match, also gives 0.
     */
    public int getTabPosition(TabType tab, String idWap) {
        if (tab == TabType.tab_chat) {
            return 1;
        } else if (tab == TabType.tab_more) {
            return 0;
        } else if (tab == TabType.tab_call) {
            return 1;
        }
        for (int i = 0; i < homeTabs.size(); i++) {
            ConfigTabHomeItem item = homeTabs.get(i);
            if (item.getHomeTab() == tab) {
                if (tab == TabType.tab_wap) {
                    if (!TextUtils.isEmpty(idWap) && idWap.equals(item.getId())) {
                        return i + 2; //map tab -> position
                    }
                } else {
                    return i + 2; //map tab -> position
                }
            }
        }
        return 0;
    }

    /**
     * Reverse of getTabPosition for homeTabs: positions 2 through size + 1 read homeTabs[position
     * - 2], and position 1 gives chat. Position 0, negatives and positions past the bar give
     * tab_home, so 0 maps to tab_home rather than tab_more. Example: with two home tabs, position
     * 3 gives the second one and 4 gives tab_home.
     */
    public TabType getTabByPosition(int position) {
        if (position <= 0) {
            return TabType.tab_home;
        } else if (position == 1) {
            return TabType.tab_chat;
        } else if (position <= homeTabs.size() + 1) {
            return homeTabs.get(position - 2).getHomeTab(); //map position -> tab
        }
        return TabType.tab_home;
    }

    /**
     * Converts a server tab code to its type, the mapping updateTabState uses in reverse. Code 8
     * gives tab_wap, and codes outside 0 to 10 give null, so callers must check for null.
     */
    public static TabType tabFromCode(int codeTabId) {
        switch (codeTabId) {
            case 2:
                return TabType.tab_video;
            case 0:
                return TabType.tab_hot;
            case 1:
                return TabType.tab_stranger;
            case 5:
                return TabType.tab_news;
            case 3:
                return TabType.tab_movie;
            case 4:
                return TabType.tab_music;
            case 6:
                return TabType.tab_security;
            case 9:
                return TabType.tab_tiins;
            case 8:
                return TabType.tab_wap;
            case 7:
                return TabType.tab_selfcare;
            case 10:
                return TabType.tab_loyalty;
        }
        return null;
    }

    /**
     * Builds the item for a content tab with a fixed numeric id per type, the type's title and
     * icon, a null fourth argument, and a home function value as subtitle. Types without a case,
     * such as wap, chat or umoney, give null.
     */
    public static ItemMoreHome buildTabInfo(Context context, ConfigTabHomeItem itemHomeTab) {
        ItemMoreHome itemMoreHome = null;
        switch (itemHomeTab.getHomeTab()) {
            case tab_hot:
                itemMoreHome = new ItemMoreHome(14,
                        HomeTabManager.getTabTitle(itemHomeTab.getHomeTab(), context),
                        HomeTabManager.getTabIcon(itemHomeTab.getHomeTab()), null);
                itemMoreHome.setSubtitle(ConfigService.HomeFunction.FUNC_SOCIAL.VALUE);
                break;
            case tab_stranger:
                itemMoreHome = new ItemMoreHome(13,
                        HomeTabManager.getTabTitle(itemHomeTab.getHomeTab(), context),
                        HomeTabManager.getTabIcon(itemHomeTab.getHomeTab()), null);
                itemMoreHome.setSubtitle(ConfigService.HomeFunction.FUNC_STRANGER.VALUE);
                break;
            case tab_news:
                itemMoreHome = new ItemMoreHome(17,
                        HomeTabManager.getTabTitle(itemHomeTab.getHomeTab(), context),
                        HomeTabManager.getTabIcon(itemHomeTab.getHomeTab()), null);
                itemMoreHome.setSubtitle(ConfigService.HomeFunction.FUNC_NEWS.VALUE);
                break;
            case tab_security:
                itemMoreHome = new ItemMoreHome(18,
                        HomeTabManager.getTabTitle(itemHomeTab.getHomeTab(), context),
                        HomeTabManager.getTabIcon(itemHomeTab.getHomeTab()), null);
                itemMoreHome.setSubtitle(ConfigService.HomeFunction.FUNC_SECURITY.VALUE);
                break;
            case tab_music:
                itemMoreHome = new ItemMoreHome(15,
                        HomeTabManager.getTabTitle(itemHomeTab.getHomeTab(), context),
                        HomeTabManager.getTabIcon(itemHomeTab.getHomeTab()), null);
                itemMoreHome.setSubtitle(ConfigService.HomeFunction.FUNC_MUSIC.VALUE);
                break;
            case tab_tiins:
                itemMoreHome = new ItemMoreHome(24,
                        HomeTabManager.getTabTitle(itemHomeTab.getHomeTab(), context),
                        HomeTabManager.getTabIcon(itemHomeTab.getHomeTab()), null);
                itemMoreHome.setSubtitle(ConfigService.HomeFunction.FUNC_TIIN.VALUE);
                break;
            case tab_movie:
                itemMoreHome = new ItemMoreHome(16,
                        HomeTabManager.getTabTitle(itemHomeTab.getHomeTab(), context),
                        HomeTabManager.getTabIcon(itemHomeTab.getHomeTab()), null);
                itemMoreHome.setSubtitle(ConfigService.HomeFunction.FUNC_MOVIE.VALUE);
                break;
            case tab_video:
                itemMoreHome = new ItemMoreHome(12,
                        HomeTabManager.getTabTitle(itemHomeTab.getHomeTab(), context),
                        HomeTabManager.getTabIcon(itemHomeTab.getHomeTab()), null);
                itemMoreHome.setSubtitle(ConfigService.HomeFunction.FUNC_VIDEO.VALUE);
                break;
            case tab_selfcare:
                itemMoreHome = new ItemMoreHome(26,
                        HomeTabManager.getTabTitle(itemHomeTab.getHomeTab(), context),
                        HomeTabManager.getTabIcon(itemHomeTab.getHomeTab()), null);
                itemMoreHome.setSubtitle(ConfigService.HomeFunction.FUNC_SELFCARE.VALUE);
                break;
            case tab_loyalty:
                itemMoreHome = new ItemMoreHome(30,
                        HomeTabManager.getTabTitle(itemHomeTab.getHomeTab(), context),
                        HomeTabManager.getTabIcon(itemHomeTab.getHomeTab()), null);
                itemMoreHome.setSubtitle(ConfigService.HomeFunction.FUNC_SELFCARE.VALUE);
                break;
            case tab_my_viettel:
                itemMoreHome = new ItemMoreHome(25,
                        HomeTabManager.getTabTitle(itemHomeTab.getHomeTab(), context),
                        HomeTabManager.getTabIcon(itemHomeTab.getHomeTab()), null);
                itemMoreHome.setSubtitle(ConfigService.HomeFunction.FUNC_MY_VIETTEL.VALUE);
                break;
        }
        return itemMoreHome;
    }

    /**
     * Returns the localized tab name, falling back to the app name for types without a case. The
     * movie title depends on the Dmax flag, which is read through the global ApplicationController
     * instance rather than the context.
     */
    public static String getTabTitle(TabType type, Context context) {
        Resources res = context.getResources();
        String result = res.getString(R.string.app_name);
        switch (type) {
            case tab_stranger:
                result = res.getString(R.string.tab_stranger);
                break;
            case tab_video:
                result = res.getString(R.string.tab_video);
                break;
            case tab_hot:
                result = res.getString(R.string.tab_onmedia);
                break;
            case tab_music:
                result = res.getString(R.string.tab_music_keeng);
                break;
            case tab_movie:
                if (ApplicationController.getInstance().getAccountBusinessSafe().isDmaxEnabled()) {
                    result = res.getString(R.string.tab_5dmax);
                } else {
                    result = res.getString(R.string.tab_movie);
                }
                break;
            case tab_news:
                result = res.getString(R.string.tab_news);
                break;
            case tab_security:
                result = res.getString(R.string.tab_security);
                break;
            case tab_tiins:
                result = res.getString(R.string.tab_tiin);
                break;
            case tab_selfcare:
                result = res.getString(R.string.sc_tab_name);
                break;
            case tab_loyalty:
                result = res.getString(R.string.sc_loyalty);
                break;
        }
        return result;
    }

    /**
     * Same app-name fallback as getTabTitle, but the movie description does not depend on the Dmax
     * flag.
     */
    public static String getTabDescription(TabType type, Context context) {
        Resources res = context.getResources();
        String result = res.getString(R.string.app_name);
        switch (type) {
            case tab_stranger:
                result = res.getString(R.string.tab_stranger_des);
                break;
            case tab_video:
                result = res.getString(R.string.tab_video_des);
                break;
            case tab_hot:
                result = res.getString(R.string.tab_social_des);
                break;
            case tab_music:
                result = res.getString(R.string.tab_music_des);
                break;
            case tab_movie:
                result = res.getString(R.string.tab_movie_des);
                break;
            case tab_news:
                result = res.getString(R.string.tab_news_des);
                break;
            case tab_tiins:
                result = res.getString(R.string.tab_tiin_des);
                break;
            case tab_security:
                result = res.getString(R.string.tab_security_des);
                break;
            case tab_selfcare:
                result = res.getString(R.string.sc_selfcare_des);
                break;
            case tab_loyalty:
                result = res.getString(R.string.sc_loyalty_des);
                break;
        }
        return result;
    }

    /**
     * Returns the resource id of the tab icon, defaulting to the launcher icon; movie switches its
     * icon with the Dmax flag, as its title does.
     */
    public static int getTabIcon(TabType type) {
        int result = R.mipmap.ic_launcher;
        switch (type) {
            case tab_stranger:
                result = R.drawable.ic_func_make_friend;
                break;
            case tab_video:
                result = R.drawable.ic_func_video;
                break;
            case tab_hot:
                result = R.drawable.ic_func_interactive;
                break;
            case tab_music:
                result = R.drawable.ic_func_music;
                break;
            case tab_movie:
                if (ApplicationController.getInstance().getAccountBusinessSafe().isDmaxEnabled()) {
                    result = R.drawable.ic_more_5dmax;
                } else {
                    result = R.drawable.ic_func_movie;
                }
                break;
            case tab_news:
                result = R.drawable.ic_func_news;
                break;
            case tab_security:
                result = R.drawable.ic_more_security;
                break;
            case tab_tiins:
                result = R.drawable.ic_func_tiin;
                break;
            case tab_selfcare:
                result = R.drawable.ic_more_selfcare;
                break;
            case tab_loyalty:
                result = R.drawable.iv_func_royalty;
                break;
        }
        return result;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the argument is used
     * only by the first call.
     */
    public static synchronized HomeTabManager getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new HomeTabManager(app);
        }
        return instance;
    }

    /**
     * Used by TabType.fromName as its log tag.
     */
    static String getTag() {
        return TAG;
    }

    public static enum TabType {
        tab_home,
        tab_chat,
        tab_call,
        tab_hot,
        tab_stranger,
        tab_more,
        tab_video,
        tab_movie,
        tab_music,
        tab_news,
        tab_security,
        tab_tiins,
        tab_wap,
        tab_my_viettel,
        tab_selfcare,
        tab_umoney,
        tab_loyalty;

        /**
         * valueOf throws for a null or unknown name; the error is logged and tab_chat is returned,
         * which loadTabs treats as an entry to skip.
         */
        public static TabType fromName(String tabName) {
            try {
                return TabType.valueOf(tabName);
            } catch (Exception e) {
                Logger.error(HomeTabManager.getTag(), "Exception", e);
            }
            return TabType.tab_chat;
        }
    }
    /**
     * Reports whether a tab may appear at all. Content types follow their settings flags, and
     * security also needs the account to allow it. The fixed tabs and wap are always enabled, and
     * types without a case, such as umoney, are not.
     */
    public static boolean isTabEnabled(TabType type, ApplicationController application) {
        boolean isTabEnabled = false;
        switch (type) {
            case tab_video:
                isTabEnabled = application.getSettingBusiness().isEnableTabVideo();
            break;
            case tab_stranger:
                isTabEnabled = application.getSettingBusiness().isEnableTabStranger();
            break;
            case tab_hot:
                isTabEnabled = application.getSettingBusiness().isEnableTabHot();
            break;
            case tab_movie:
                if (application.getSettingBusiness().isEnableTabMovie()) {
                    isTabEnabled = true;
                }
            break;
            case tab_music:
                isTabEnabled = application.getSettingBusiness().isEnableTabMusic();
            break;
            case tab_news:
                isTabEnabled = application.getSettingBusiness().isEnableTabNews();
            break;
            case tab_security:
                isTabEnabled = (application.getSettingBusiness().isEnableTabSecurity()
                    && application.getAccountBusinessSafe().isSecurityAllowed());
            break;
            case tab_tiins:
                isTabEnabled = application.getSettingBusiness().isEnableTabTiin();
            break;
            case tab_my_viettel:
                isTabEnabled = application.getSettingBusiness().isEnableTabMyViettel();
            break;
            case tab_selfcare:
                isTabEnabled = application.getSettingBusiness().isEnableTabSelfCare();
            break;
            case tab_loyalty:
                isTabEnabled = application.getSettingBusiness().isEnableTabLoyalty();
            break;
            case tab_home:
            case tab_call:
            case tab_chat:
            case tab_wap:
            case tab_more:
                isTabEnabled = true;
            break;
        }
        return isTabEnabled;
    }

    /**
     * Like isTabEnabled, but security checks only its settings flag, and tab_home and
     * tab_my_viettel fall through to false here.
     */
    public static boolean isTabAllowed(TabType type, ApplicationController application) {
        switch (type) {
            case tab_chat:
            case tab_call:
            case tab_more:
            case tab_wap:
                return true;
            case tab_hot://onmedia
                return  application.getSettingBusiness().isEnableTabHot();
            case tab_news:
                return application.getSettingBusiness().isEnableTabNews();
            case tab_video:
                    return application.getSettingBusiness().isEnableTabVideo();
            case tab_movie:
                return application.getSettingBusiness().isEnableTabMovie();
            case tab_music:
                    return application.getSettingBusiness().isEnableTabMusic();
            case tab_stranger:
                return application.getSettingBusiness().isEnableTabStranger();
            case tab_security:
                return application.getSettingBusiness().isEnableTabSecurity();
            case tab_tiins:
                return application.getSettingBusiness().isEnableTabTiin();
            case tab_selfcare:
                return application.getSettingBusiness().isEnableTabSelfCare();
            case tab_loyalty:
                return application.getSettingBusiness().isEnableTabLoyalty();
        }
        return false;
    }

    /**
     * Applies an edited tab list, and the given list object becomes allTabs itself, so later
     * changes the caller makes to it change allTabs too. The three derived lists are rebuilt from
     * each tab's state: 1 goes to the bar, 0 to hidden and -1 to neither. The result is then saved
     * to preferences and sent to the server.
     */
    public void updateTabList(CopyOnWriteArrayList<ConfigTabHomeItem> listTab) {
        allTabs = listTab;
        visibleTabs.clear();
        homeTabs.clear();
        hiddenTabs.clear();
        for (ConfigTabHomeItem tab: allTabs) {
            if (tab.getState() != -1) {
                visibleTabs.add(tab);
                if (tab.getState() == 1) {
                    homeTabs.add(tab);
                } else if (tab.getState() == 0) {
                    hiddenTabs.add(tab);
                }
            }
        }
        String dataSave = serializeTabs(allTabs);
        Logger.info(TAG, "dataSave: " + dataSave);
        // apply writes in the background; loadTabs reads this key on the next load.
        applicationController.getSharedPreferences2().edit().putString("PREF_SAVE_LIST_CONFIG_TAB_HOME_V1", dataSave).apply();
        // Sent after the lists are rebuilt, since the request reads homeTabs.
        saveTabsToServer();
    }

    /**
     * Writes the tabs as a JSON array in list order, with disabled tabs (state -1) moved after all
     * others. Example: [video(1), music(-1), news(0)] becomes video, news, music. If an enabled
     * tab fails to convert, the whole result is the empty string, which loadTabs treats as no
     * saved data and rebuilds from defaults; a failing disabled tab is only logged and left out.
     */
    public String serializeTabs(CopyOnWriteArrayList<ConfigTabHomeItem> listTab) {
        JSONArray jsonArray = new JSONArray();
        ArrayList<ConfigTabHomeItem> listHide = new ArrayList<>();
        //Order visible tabs
        for (int i = 0; i < listTab.size(); i++) {
            ConfigTabHomeItem tab = listTab.get(i);
            if (tab.getState() != -1) {
                try {
                    jsonArray.put(tabToJson(tab));
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    return "";
                }
            } else {
                listHide.add(tab);
            }
        }
        //Add unavailable tabs to the end of list
        for (int i = 0; i < listHide.size(); i++) {
            ConfigTabHomeItem itemHide = listHide.get(i);
            try {
                jsonArray.put(tabToJson(itemHide));
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        }
        return jsonArray.toString();
    }

    /**
     * The keys tab, state and idwap are the ones loadTabs reads back; tab holds the enum name so
     * that TabType.fromName can parse it.
     */
    private JSONObject tabToJson(ConfigTabHomeItem tab) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("tab", tab.getHomeTab().name());
        object.put("state", tab.getState());
        object.put("idwap", tab.getId());
        return object;
    }

    /**
     * Posts the current bar tabs to the server. The response and any error are ignored, so nothing
     * retries or reports a failure. getParams runs when Volley builds the request body, so the
     * data reflects homeTabs at that moment.
     */
    public void saveTabsToServer() {
        String url = DomainManager.getInstance(applicationController).getFileDomain();
        url += "/ReengBackendBiz/v2/user/setting/onOffTab";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {}
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String data = buildTabsString();
                Logger.info(TAG, "data: " + data);
                String time = String.valueOf(System.currentTimeMillis());
                // The security value concatenates msisdn, data, token and timestamp in that order
                // and is encrypted with the token; the same timestamp string is sent as its own
                // parameter.
                String security = applicationController.getAccountBusinessSafe().getMsisdn() + data + applicationController.getAccountBusinessSafe().getToken() + time;
                security = SecurityHelper.encrypt(applicationController, security, applicationController.getAccountBusinessSafe().getToken());
                params.put("msisdn", applicationController.getAccountBusinessSafe().getMsisdn());
                params.put("data", data);
                params.put("security", security);
                params.put("timestamp", time);
                return params;
            }
        };
        VolleyHelper.getInstance(applicationController).addRequest(request, TAG, false);
    }

    /**
     * Joins the names of the bar tabs with |, or returns notab when the bar is empty. Types
     * without a case, such as wap, append no name but still get a separator, so [news, wap, video]
     * gives news||videos.
     */
    private String buildTabsString() {
        if (homeTabs.isEmpty()) {
            return "notab";
        } else {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < homeTabs.size(); i++) {
                ConfigTabHomeItem tab = homeTabs.get(i);
                switch (tab.getHomeTab()) {
                    case tab_video:
                        result.append("videos");
                        break;
                    case tab_stranger:
                        result.append("dating");
                        break;
                    case tab_hot:
                        result.append("social");
                        break;
                    case tab_movie:
                        result.append("movies");
                        break;
                    case tab_news:
                        result.append("news");
                        break;
                    case tab_music:
                        result.append("music");
                        break;
                    case tab_security:
                        result.append("security");
                        break;
                    case tab_tiins:
                        result.append("tiin");
                        break;
                    case tab_selfcare:
                        result.append("selfcare");
                        break;
                    case tab_loyalty:
                        result.append("loyalty");
                        break;
                }
                if (i != homeTabs.size() - 1) {
                    result.append("|");
                }
            }
            return result.toString();
        }
    }


    /**
     * Returns the live list, not a copy; loadTabs without saved data replaces it with a new
     * object, so a reference kept across a reload may be stale.
     */
    public CopyOnWriteArrayList<ConfigTabHomeItem> getHomeTabs() {
        return homeTabs;
    }

    /**
     * Live list; updateTabList and loadTabs can replace it with another object.
     */
    public CopyOnWriteArrayList<ConfigTabHomeItem> getAllTabs() {
        return allTabs;
    }

    /**
     * Live list, rebuilt by updateTabList and loadTabs.
     */
    public CopyOnWriteArrayList<ConfigTabHomeItem> getHiddenTabs() {
        return hiddenTabs;
    }
}
