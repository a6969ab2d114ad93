/*
 * Carries a group notice: name, time, content, member list and type are all set once by the
 * constructor, and only the extra string can change afterwards.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupNotice implements Serializable {
    private String name;
    private String content;
    private long time;
    private ArrayList<String> members;
    /**
     * Starts at -1, but the only constructor always overwrites it with the given type.
     */
    private int type = -1;
    private String extra;

    public GroupNotice(String name, long time, String content,
                       ArrayList<String> members, int type) {
        super();
        this.name = name;
        this.time = time;
        this.content = content;
        // Keeps the caller's list object, so later changes to that list show through getMembers.
        this.members = members;
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public ArrayList<String> getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
