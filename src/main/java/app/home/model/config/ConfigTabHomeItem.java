/*
 * Describes one configurable home tab: display texts, a link, images, a colour, an id, a tab type
 * and an integer state. The full constructor builds an entry whose tab type is always
 * TabType.tab_wap and whose state is 0. The two-argument constructor sets only the tab type and
 * the state and leaves every string null. State is the only field that can change after
 * construction, through setState or its alias setStatus, and clone gives a copy whose state can
 * then differ from the source.
 */
package app.home.model.config;

import com.jalrolix.mocha.helper.hometab.HomeTabManager.TabType;

public class ConfigTabHomeItem implements Cloneable {

    private TabType homeTab;
    private String name;
    private String desc;
    private String link;
    private String img;
    private String id;
    private String color;
    private String imgAct;
    private String imgMore;
    private int state;

    public ConfigTabHomeItem(String name, String desc, String link, String img, String id, String color, String imgAct, String imgMore) {
        this.name = name;
        this.desc = desc;
        this.link = link;
        this.img = img;
        this.id = id;
        this.color = color;
        this.imgAct = imgAct;
        this.imgMore = imgMore;
        this.homeTab = TabType.tab_wap;
        this.state = 0;
    }

    @Override
    public ConfigTabHomeItem clone() throws CloneNotSupportedException {
        return (ConfigTabHomeItem) super.clone();
    }

    public String getColor() {
        return color;
    }

    public String getDesc() {
        return desc;
    }

    public TabType getHomeTab() {
        return homeTab;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getImgMore() {
        return imgMore;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    // The names the home bar, the tab settings and the home menu read these fields under.
    public TabType getTabType() {
        return homeTab;
    }

    public String getTitle() {
        return name;
    }

    public String getSubtitle() {
        return desc;
    }

    public String getDeeplink() {
        return link;
    }

    public String getIconUrl() {
        return img;
    }

    public int getStatus() {
        return state;
    }

    public void setStatus(int status) {
        this.state = status;
    }

    /**
     * Calls homeTab.name(), so an item built with a null tab type throws when printed.
     */
    @Override
    public String toString() {
        return "ConfigTabHomeItem{" +
                "state=" + state +
                ", homeTab=" + homeTab.name() +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", link='" + link + '\'' +
                ", img='" + img + '\'' +
                ", id='" + id + '\'' +
                ", color='" + color + '\'' +
                ", imgAct='" + imgAct + '\'' +
                ", imgMore='" + imgMore + '\'' +
                '}';
    }

    /**
     * The strings stay null here, so getters such as getTitle, getDeeplink and getIconUrl return
     * null for these items.
     */
    public ConfigTabHomeItem(TabType homeTab, int state) {
        this.state = state;
        this.homeTab = homeTab;
    }
}
