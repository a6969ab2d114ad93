/*
 * Fills the live server, SIP and chat defaults; accountId and hashingKey stay null until set
 * through BriroDor.
 */
package com.brirodor.configs;

/**
 * @ Set live configuration
 */
public class LiveConfig extends Config {

    public LiveConfig() {
        baseUrl = "https://support.example:8001";
        sipProxy = "sip.example";
        domainHtml = "YOUR_CHAT_DOMAIN_ID";
        chatUrl = "https://support.example:9090/assets//js/IpccChat.js";
    }
}
