package com.prisator;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.prisator";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "2.2";
}
