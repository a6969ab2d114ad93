/*
 * Serializable holder for an address entry's id, name and local name, plus a selected flag. id and
 * name have only getters here, and localName only a setter.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class AddressItem implements Serializable {
    private String id;
    private String name;
    private String localName;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
