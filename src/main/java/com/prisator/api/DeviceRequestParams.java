/*
 * Device request body: a DeviceRequestData plus hashing and requestedBy strings.
 */
package com.prisator.api;

public class DeviceRequestParams {

    public DeviceRequestData data = new DeviceRequestData();
    public String hashing = "";
    public String requestedBy = "";
}
