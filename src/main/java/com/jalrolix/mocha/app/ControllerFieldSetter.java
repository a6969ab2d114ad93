/*
 * Static helpers that set the two injected fields of an ApplicationController from outside it, one
 * setter per field, with no checks on the values.
 */
package com.jalrolix.mocha.app;

import api.callback.ConfigService;
import app.api.util.network.VideoTabNotifier;

public final class ControllerFieldSetter {
    
    public static void setInjectedBusiness(ApplicationController target, VideoTabNotifier value) {
        target.injectedBusiness = value;
    }
    
    public static void setInjectedHelper(ApplicationController target, ConfigService value) {
        target.injectedHelper = value;
    }
}
