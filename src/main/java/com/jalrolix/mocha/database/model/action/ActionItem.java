/*
 * Models one action entry, built either empty or from a JSON object. The selected, loading and
 * more flags are never read from JSON; callers set them afterward through the setters.
 */
package com.jalrolix.mocha.database.model.action;

import org.json.JSONObject;

/**
 * One action of an official account; the "more" item opens the rest of the list.
 */
public class ActionItem {
    private String title;
    private String keyword;
    private String message;
    private boolean back;
    private boolean more;
    private boolean loading;
    private boolean selected;

    public ActionItem() {
    }

    /**
     * optString gives an empty string for a missing title or keyword, so these fields are never
     * null after this constructor.
     */
    public ActionItem(JSONObject json) {
        title = json.optString("title");
        keyword = json.optString("keyword");
        // Without a "message" key the message falls back to the title, so sending the item uses
        // its title text.
        message = json.optString("message", title);
        // Only an is_back value of exactly 1 sets back; 0, 2 or a missing key all leave it false.
        back = json.optInt("is_back", 0) == 1;
    }

    public String getTitle() {
        return title;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getMessage() {
        return message;
    }

    public boolean isBack() {
        return back;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
