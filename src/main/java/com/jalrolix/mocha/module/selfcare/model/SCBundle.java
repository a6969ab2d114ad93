package com.jalrolix.mocha.module.selfcare.model;

import java.io.Serializable;

/**
 * The "DATA" extra of a self-care screen: a screen mode (type) and an optional payload object.
 */
public class SCBundle implements Serializable {
    private int type;
    private Object object;

    public SCBundle(int type) {
        this.type = type;
    }

    public SCBundle(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
