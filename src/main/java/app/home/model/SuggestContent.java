/*
 * Holds one suggestion card: a title, an image reference, an integer type and a deeplink. All four
 * are fixed by the constructor because there are no setters, and the getters return them as given,
 * including nulls.
 */
package app.home.model;

public class SuggestContent {

    private String title;
    private String img;
    private int type;
    private String deeplink;

    public SuggestContent(String title, String img, int type, String deeplink) {
        this.title = title;
        this.img = img;
        this.type = type;
        this.deeplink = deeplink;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SuggestContent{" +
                "title='" + title + '\'' +
                ", img='" + img + '\'' +
                ", type=" + type +
                ", deeplink='" + deeplink + '\'' +
                '}';
    }
}
