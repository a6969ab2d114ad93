/*
 * Provides an SSLSocketFactory whose every method forwards to a TLS factory built once in the
 * constructor. That factory comes from an SSLContext initialised with a single AppTrustManager and
 * a new SecureRandom, so all sockets and cipher-suite lists share that context.
 */
package com.jalrolix.mocha.helper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import app.util.Logger;

/**
 * SSLSocketFactory that delegates to a TLS socket factory initialised with {@link AppTrustManager}.
 */
public class DummySSLSocketFactory extends SSLSocketFactory {

    private static final String TAG = DummySSLSocketFactory.class.getSimpleName();
    /**
     * Set only by the constructor and read by every override without a check, so callers rely on
     * the constructor having built it.
     */
    private SSLSocketFactory delegate;

    /**
     * Builds the delegate from a TLS context; on failure the error is logged and the delegate stays null.
     */
    public DummySSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            TrustManager[] tms = new TrustManager[]{new AppTrustManager()};
            // Null key managers leave key material to the provider defaults, while the non-null
            // trust manager array replaces the default certificate checks.
            context.init(null, tms, new SecureRandom());

            delegate = context.getSocketFactory();
        }catch (NoSuchAlgorithmException | KeyManagementException e){
            Logger.logException(TAG,"DummySSLSocketFactory", e);
        }
    }


    /**
     * Layers TLS over the already connected socket s; autoClose decides whether closing the
     * returned socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    /**
     * Both cipher-suite lists come from the delegate, so they reflect the TLS context built above.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

}
