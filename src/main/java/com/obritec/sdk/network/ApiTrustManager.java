/*
 * Wraps the platform's default X509 trust manager and passes each of the three checks and queries
 * straight to it, so a rejected chain surfaces as the platform's own CertificateException.
 */
package com.obritec.sdk.network;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks server certificates against the platform's trusted roots.
 */
class ApiTrustManager implements X509TrustManager {

    private final X509TrustManager platform;

    ApiTrustManager() throws Exception {
        // A null KeyStore makes the factory load the default system trust store, so no
        // certificates of its own are added.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // Takes the first X509TrustManager the factory returns; without one the constructor
        // throws, so the wrapper is never built without a delegate.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            throw new IllegalStateException("No X509TrustManager");
        }
        platform = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
