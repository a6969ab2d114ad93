package app.home.model.film;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A movie category as the movie server lists it under a parent: id, title, type and whether it has
 * sub-categories. detail, highlight and selected are set on the client: a detail category opens a
 * list page, a highlighted one uses the highlight style, and selected marks the current tab.
 */
public class Category2 implements Serializable {
    @SerializedName("category_id")
    private String id;
    @SerializedName("title")
    private String name;
    @SerializedName("type")
    private int type;
    @SerializedName("total_sub_tab")
    private int totalSubTabs;
    private boolean detail;
    private boolean highlight;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean hasSubCategories() {
        return totalSubTabs > 0;
    }

    public boolean isDetail() {
        return detail;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
