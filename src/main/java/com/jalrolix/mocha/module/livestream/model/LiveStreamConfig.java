/*
 * A Serializable holder of the live-stream API domain, the websocket domain and a public key,
 * filled by the three-argument constructor.
 */
package com.jalrolix.mocha.module.livestream.model;

import java.io.Serializable;

public class LiveStreamConfig implements Serializable {

    String domainApi;
    String domainWs;
    String publicKey;

    public LiveStreamConfig() {
    }

    /**
     * Replaces a null domain with an empty string and stores it, so callers get a non-null value;
     * getDomainWs does the same, while getPublicKey can return null.
     */
    public String getDomainApi() {
        if (domainApi == null) {
            domainApi = "";
        }
        return domainApi;
    }

    public String getDomainWs() {
        if (domainWs == null) {
            domainWs = "";
        }
        return domainWs;
    }

    public String getPublicKey() {
        return publicKey;
    }

    @Override
    public String toString() {
        return "ConfigLiveComment{" +
                "domainAPI='" + domainApi + '\'' +
                ", domainWS='" + domainWs + '\'' +
                ", publicKey='" + publicKey + '\'' +
                '}';
    }

    public LiveStreamConfig(String domainApi, String domainWs, String publicKey) {
        this.domainApi = domainApi;
        this.domainWs = domainWs;
        this.publicKey = publicKey;
    }
}
