package com.dorlebex.sdk.api.general.utils;

public class Utils {
    /** A scheme-less link ("//host/x.png") gets https; any other link is left as it is. */
    public static String fixUrlLink(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }
}
