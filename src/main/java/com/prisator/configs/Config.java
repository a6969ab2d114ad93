/*
 * Abstract holder of public connection settings shared by LiveConfig and SandboxConfig; PrisaTor
 * keeps one instance, and callers read or write its fields directly.
 */
package com.prisator.configs;

public abstract class Config {

    public String[] baseUrl;
    public String hashingKey;
    public String sipProxy;
    public boolean isUseTCP;
    public String sipDomain;
    public String requestedBy;
    public String callFlow;
    public String videoCallFlow;
    public String domainHtml;
    public String chatUrl;
    public String chatDomainUrl;

    public String getChatUrl() {
        return chatUrl;
    }

    public String getDomainHtml() {
        return domainHtml;
    }
}
