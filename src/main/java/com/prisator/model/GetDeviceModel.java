/*
 * Pairs device request data with an array of strings held in sbcs.
 */
package com.prisator.model;

import com.prisator.api.DeviceRequestData;

public class GetDeviceModel {
    public DeviceRequestData data;
    public String[] sbcs;
}
