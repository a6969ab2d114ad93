package com.obritec.sdk.util;

import java.util.Arrays;
import java.util.List;

public final class DebugFlags {

    /**
     * Debug build of the SDK: network errors keep their own text instead of the generic message.
     */
    public static final boolean DEBUG = false;

    /**
     * Runtime debug mode, switched by BplusSdk.enableDebug after an init with debug on. While it
     * is on, errors show their details and the merchant package check is skipped.
     */
    public static boolean debug = false;

    /**
     * Bank codes the gift flow supports.
     */
    public static final List<String> supportedBankCodes = Arrays.asList("VTT", "MB");

    private DebugFlags() {
    }
}
