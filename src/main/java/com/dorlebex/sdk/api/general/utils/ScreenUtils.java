package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    // the screen width, in pixels, that the views' reference sizes are drawn for
    private static final float REFERENCE_WIDTH = 720f;

    /** The screen's shorter side against the reference width. */
    public static float getScaleFactor(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / REFERENCE_WIDTH;
    }
}
