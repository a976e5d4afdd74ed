package com.dorlebex.swipethepanda;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
    public final static String APPLICATION_ID = "com.dorlebex.swipethepanda";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "ANDROID_MARKET";
    public final static int VERSION_CODE = 253;
    public final static String VERSION_NAME = "2.5.3";
}
