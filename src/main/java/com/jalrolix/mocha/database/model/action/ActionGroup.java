/*
 * Holds one group of action items and the keywords that select it. A caller finds a group with
 * containsKeyword, then reads or replaces its action list; the loading flag is set and read by
 * callers.
 */
package com.jalrolix.mocha.database.model.action;

import java.util.ArrayList;

/**
 * The actions an official account offers, found by its key and by the keywords that open them.
 */
public class ActionGroup {
    private String key;
    private ArrayList<String> keywords;
    private ArrayList<ActionItem> actions;
    /**
     * Starts false; only setLoading changes it.
     */
    private boolean loading;

    public ActionGroup(String key, ArrayList<String> keywords, ArrayList<ActionItem> actions) {
        this.key = key;
        this.keywords = keywords;
        this.actions = actions;
    }

    public String getKey() {
        return key;
    }

    public ArrayList<ActionItem> getActions() {
        return actions;
    }

    public void setActions(ArrayList<ActionItem> actions) {
        this.actions = actions;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * False when the group was built with a null keyword list. Matching is exact and
     * case-sensitive, since ArrayList.contains compares with String.equals.
     */
    public boolean containsKeyword(String keyword) {
        return keywords != null && keywords.contains(keyword);
    }
}
