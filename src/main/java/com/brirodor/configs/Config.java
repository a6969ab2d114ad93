/*
 * Mutable holder for server, SIP, account and chat settings; subclasses fill defaults in their
 * constructors, and BriroDor writes the public fields directly.
 */
package com.brirodor.configs;

/**
 * @ Set the default configuration
 */
public abstract class Config {

    public String baseUrl;

    public String sipProxy;

    public String accountId;

    public String hashingKey;

    public String domainHtml;

    public String chatUrl;

    public String getChatUrl() {
        return this.chatUrl;
    }

    public String getDomainHtml() {
        return this.domainHtml;
    }
}
