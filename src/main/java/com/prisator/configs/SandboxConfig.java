/*
 * Sandbox-environment Config; its full constructor sets nine of the eleven inherited fields and
 * leaves requestedBy and chatDomainUrl null.
 */
package com.prisator.configs;

public class SandboxConfig extends Config {

    public SandboxConfig() {
    }

    /**
     * Takes sipDomain before sipProxy, the opposite order to LiveConfig, so positional argument
     * lists cannot be copied between the two.
     */
    public SandboxConfig(String[] baseUrl, String sipDomain, String sipProxy,
                         String domainHtml, String chatUrl, String callFlow,
                         String videoCallFlow, String hashingKey, boolean isUseTCP) {
        this.baseUrl = baseUrl;
        this.sipDomain = sipDomain;
        this.sipProxy = sipProxy;
        this.domainHtml = domainHtml;
        this.chatUrl = chatUrl;
        this.callFlow = callFlow;
        this.videoCallFlow = videoCallFlow;
        this.hashingKey = hashingKey;
        this.isUseTCP = isUseTCP;
    }

}
