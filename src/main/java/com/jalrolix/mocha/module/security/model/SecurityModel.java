/*
 * Gson shape of the account's SMS protection settings, holding each list's numbers as strings.
 */
package com.jalrolix.mocha.module.security.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The account's SMS protection settings: the firewall mode ("1" on) and the firewall whitelist,
 * spam whitelist and spam blacklist.
 */
public class SecurityModel {
    /**
     * The mode is kept as a string, so callers compare text, not a boolean.
     */
    @SerializedName("sms_firewall_mode")
    private String smsFirewallMode;
    /**
     * A list is null when its key is missing from the JSON. The getters hand out this same list
     * object, not a copy.
     */
    @SerializedName("sms_firewall_whitelist")
    private ArrayList<String> smsFirewallWhitelist;
    @SerializedName("sms_spam_whitelist")
    private ArrayList<String> smsSpamWhitelist;
    @SerializedName("sms_spam_blacklist")
    private ArrayList<String> smsSpamBlacklist;

    public String getSmsFirewallMode() {
        return smsFirewallMode;
    }

    public ArrayList<String> getSmsFirewallWhitelist() {
        return smsFirewallWhitelist;
    }

    public ArrayList<String> getSmsSpamWhitelist() {
        return smsSpamWhitelist;
    }

    public ArrayList<String> getSmsSpamBlacklist() {
        return smsSpamBlacklist;
    }
}
