// Stand-in for the XMPP client library's connection configuration: server host and port, service name, security mode and the app's token login fields.
package org.jivesoftware.smack;

import javax.net.ssl.SSLSocketFactory;

public class ConnectionConfiguration {

    /**
     * Security mode: enabled wraps the socket in TLS, disabled keeps it plain.
     */
    public enum SecurityMode {
        enabled, disabled
    }

    final String host;
    final int port;
    String serviceName;
    String resource = "reeng";
    SecurityMode securityMode = SecurityMode.enabled;
    SSLSocketFactory socketFactory;
    boolean authenticationEnabled = true;
    boolean sendPresence = true;
    boolean hostnameCheckEnabled = true;
    boolean debuggerEnabled;
    String username;
    String token;
    String revision;
    String packetId;
    String timeStamp;
    String password;

    public ConnectionConfiguration(String host, int port, String serviceName) {
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Whether connecting also logs in with the token.
     */
    public void setAuthenticationEnabled(boolean enabled) {
        authenticationEnabled = enabled;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Whether an available presence is sent right after login.
     */
    public void setSendPresence(boolean sendPresence) {
        this.sendPresence = sendPresence;
    }

    public void setSecurityMode(SecurityMode mode) {
        securityMode = mode;
    }

    public void setSocketFactory(SSLSocketFactory factory) {
        socketFactory = factory;
    }

    /**
     * Whether the TLS certificate must name the host.
     */
    public void setNotMatchingDomainCheckEnabled(boolean enabled) {
        hostnameCheckEnabled = enabled;
    }

    /**
     * Whether every stanza sent and received is logged.
     */
    public void setDebuggerEnabled(boolean enabled) {
        debuggerEnabled = enabled;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Login token.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
