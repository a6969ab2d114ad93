// Stand-in for the Stringee SDK's StringeeIceServer (not served): a STUN/TURN server uri with its credentials.
package com.stringee;

public class StringeeIceServer {
    public final String uri;
    public final String username;
    public final String password;

    public StringeeIceServer(String uri, String username, String password) {
        this.uri = uri;
        this.username = username;
        this.password = password;
    }
}
