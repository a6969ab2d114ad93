/*
 * Keeps one poll option's id, text and voter ids, converts it to and from JSON under the keys id,
 * content and voters, and derives its vote count from the voter list. setSelected keeps the
 * selected flag and the voter list in step for one user. fromJson and toJson carry neither
 * selected nor votedByUser.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One option of a poll with the numbers that voted for it.
 */
public class PollOption implements Serializable {
    private String id;
    private String text;
    private ArrayList<String> voters = new ArrayList<>();
    private boolean selected;
    private boolean votedByUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return text;
    }

    public ArrayList<String> getVoters() {
        return voters;
    }

    public void setVoters(ArrayList<String> voters) {
        this.voters = voters;
    }

    public ArrayList<String> getMemberVoted() {
        return voters;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setVotedByUser(boolean votedByUser) {
        this.votedByUser = votedByUser;
    }

    public int getVoteCount() {
        // Counts voters and treats a null list as 0 votes; getSelectCount and getTotalVoted return
        // this same number.
        return voters == null ? 0 : voters.size();
    }

    public int getSelectCount() {
        return getVoteCount();
    }

    public int getTotalVoted() {
        return getVoteCount();
    }

    /**
     * Selecting adds the user to the voters, unselecting removes them.
     */
    public void setSelected(boolean selected, String userId) {
        this.selected = selected;
        if (voters == null) {
            voters = new ArrayList<>();
        }
        // Removing first keeps the user from being listed twice: with voters [a, b],
        // setSelected(true, a) gives [b, a] and setSelected(false, a) then gives [b].
        voters.remove(userId);
        if (selected) {
            voters.add(userId);
        }
    }

    public void fromJson(JSONObject json) throws JSONException {
        id = json.optString("id");
        text = json.optString("content");
        // A fresh list replaces the old one, so a missing or non-array voters key leaves the
        // option with no voters.
        voters = new ArrayList<>();
        JSONArray array = json.optJSONArray("voters");
        for (int i = 0; array != null && i < array.length(); i++) {
            voters.add(array.optString(i));
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("content", text);
        JSONArray array = new JSONArray();
        // A null voter list is written as an empty array.
        if (voters != null) {
            for (String voter : voters) {
                array.put(voter);
            }
        }
        json.put("voters", array);
        return json;
    }
}
