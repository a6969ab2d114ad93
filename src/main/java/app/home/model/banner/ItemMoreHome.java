/*
 * Mutable home menu item. The constructor fixes id, title, type and image URL, and subtitle,
 * deeplink and funcType are set afterwards through setters.
 */
package app.home.model.banner;

public class ItemMoreHome {
    private int id;
    private String title;
    private String imgUrl;
    private int type;
    /**
     * Start as empty strings, so getSubtitle and getDeeplink return non-null text until a setter
     * stores something else.
     */
    private String subtitle = "";
    private String deepLink = "";
    private String funcType;

    public ItemMoreHome(int id, String title, int type, String imgUrl) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.imgUrl = imgUrl;
    }

    public String getDeeplink() {
        return deepLink;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Writes the deepLink field that getDeeplink reads back. toString shows it but not the
     * subtitle, id or type.
     */
    public void setDeeplink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFuncType(String funcType) {
        this.funcType = funcType;
    }

    @Override
    public String toString() {
        return "ItemMoreHome{" +
                "title='" + title + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", deepLink='" + deepLink + '\'' +
                '}';
    }
}
