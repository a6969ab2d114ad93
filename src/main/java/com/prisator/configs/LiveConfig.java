/*
 * Live-environment Config whose full constructor copies its eleven arguments into the eleven
 * inherited fields.
 */
package com.prisator.configs;

public class LiveConfig extends Config {

    /**
     * Leaves every field null or false; PrisaTor's defaults are built this way.
     */
    public LiveConfig() {
    }


    /**
     * sipProxy comes before sipDomain here, the reverse of the SandboxConfig constructor.
     */
    public LiveConfig(String[] baseUrl, String sipProxy, String sipDomain, String requestedBy,
                      String domainHtml, String chatUrl, String chatDomainUrl, String callFlow,
                      String videoCallFlow, String hashingKey, boolean isUseTCP) {
        this.baseUrl = baseUrl;
        this.sipProxy = sipProxy;
        this.sipDomain = sipDomain;
        this.requestedBy = requestedBy;
        this.domainHtml = domainHtml;
        this.chatUrl = chatUrl;
        this.callFlow = callFlow;
        this.videoCallFlow = videoCallFlow;
        this.hashingKey = hashingKey;
        this.isUseTCP = isUseTCP;
        this.chatDomainUrl = chatDomainUrl;
    }
}
