package com.jalrolix.mocha.module.myviettel.model;

import com.jalrolix.mocha.module.telecom.model.SubscriberInfo;

/**
 * Account info from checkKTTK ("data"), with the response's "desc" message attached.
 */
public class MyViettelInfo extends SubscriberInfo {
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
