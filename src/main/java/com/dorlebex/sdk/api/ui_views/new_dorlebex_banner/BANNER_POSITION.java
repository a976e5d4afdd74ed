/*
 * Maps each banner placement to FrameLayout gravity flags, a vertical edge ORed with a horizontal
 * one. LEFT and RIGHT are absolute sides and do not follow layout direction.
 */
package com.dorlebex.sdk.api.ui_views.new_dorlebex_banner;

import android.view.Gravity;

public enum BANNER_POSITION {
    TOP_CENTER(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
    BOTTOM_CENTER(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),
    TOP_LEFT(Gravity.TOP | Gravity.LEFT),
    TOP_RIGHT(Gravity.TOP | Gravity.RIGHT),
    BOTTOM_LEFT(Gravity.BOTTOM | Gravity.LEFT),
    BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.RIGHT);

    private final int mGravity;

    BANNER_POSITION(int gravity) {
        mGravity = gravity;
    }

    public int getGravity() {
        return mGravity;
    }
}
