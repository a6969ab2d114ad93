/*
 * SIP account fields of a device request; only sipPassword starts null.
 */
package com.prisator.api;

public class DeviceRequestData {

    public String sipUsername = "";
    public String realm = "";
    public String sipPassword;
}
