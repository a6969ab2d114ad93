package com.prisator.model;

/**
 * The caller's identity held by the SDK.
 */
public class UserInfo {

    private String username;
    private String email;
    private String phoneNumber;

    public UserInfo(String username, String email, String phoneNumber) {
        this.username = username;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
