// Stand-in for EasyLinphone's LinphoneHelper (JitPack only, not served): whether the Linphone core is running.
package com.xuchongyang.easyphone.service;

public class LinphoneHelper {

    public static boolean isReady() {
        return LinphoneService.getLc() != null;
    }
}
