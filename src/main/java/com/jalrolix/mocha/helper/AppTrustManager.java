/*
 * Wraps the platform's default X509 trust manager and forwards both certificate checks and the
 * issuer list to it unchanged, so it accepts exactly what the device's trust store accepts. The
 * delegate is looked up once, in the constructor. If no delegate can be found, construction throws
 * instead of producing an instance without one.
 */
package com.jalrolix.mocha.helper;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the app's TLS sockets: checks certificates against the system's trusted roots.
 */
public class AppTrustManager implements X509TrustManager {
    /**
     * Set once in the constructor and never null afterwards.
     */
    private final X509TrustManager delegate;

    public AppTrustManager() {
        X509TrustManager found = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            // Takes the first X509TrustManager that the factory returns.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (Exception e) {
            // Any lookup failure aborts construction, so no instance exists without a delegate.
            throw new IllegalStateException("No system trust manager", e);
        }
        if (found == null) throw new IllegalStateException("No system trust manager");
        delegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
