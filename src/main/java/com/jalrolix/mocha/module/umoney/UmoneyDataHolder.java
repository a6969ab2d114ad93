/*
 * Keeps one process-wide holder for the current field list and request metadata, created by the
 * first getInstance call inside a class lock. Callers store values through the setters and read
 * them back through the getters.
 */
package com.jalrolix.mocha.module.umoney;

import com.jalrolix.mocha.module.umoney.model.FieldEntry;
import com.jalrolix.mocha.module.umoney.model.RequestMeta;

import java.util.ArrayList;
import java.util.List;

public class UmoneyDataHolder {
    private static UmoneyDataHolder instance;
    private List<FieldEntry> params;
    private RequestMeta info;

    public static UmoneyDataHolder getInstance() {
        if (instance == null) {
            synchronized (UmoneyDataHolder.class) {
                if (instance == null) {
                    instance = new UmoneyDataHolder();
                }
            }
        }
        return instance;
    }

    public List<FieldEntry> getParams() {
        // A null list, including one passed to setParams, is swapped for a new empty list, so
        // callers can add to the result straight away.
        if (params == null) {
            params = new ArrayList<>();
        }
        return params;
    }

    public RequestMeta getInfo() {
        return info;
    }

    public void setParams(List<FieldEntry> params) {
        this.params = params;
    }

    public void setInfo(RequestMeta requestMeta) {
        this.info = requestMeta;
    }
}
