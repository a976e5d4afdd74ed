/*
 * Thin wrappers over android.util.Log at debug, warning and error levels; the one-argument forms
 * use the shared DorlebexSDK tag.
 */
package com.dorlebex.sdk.api.general.utils;

import android.util.Log;

/** The SDK's log, under one tag unless the caller names its own. */
public class SDKLogger {
    private static final String TAG = "DorlebexSDK";

    public static void printDebugLog(String message) {
        printDebugLog(TAG, message);
    }

    public static void printDebugLog(String tag, String message) {
        // String.valueOf turns a null message, such as a null exception message, into the text
        // null, because Log does not accept a null message.
        Log.d(tag, String.valueOf(message));
    }

    public static void printWarningLog(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void printErrorLog(String message) {
        printErrorLog(TAG, message);
    }

    public static void printErrorLog(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
