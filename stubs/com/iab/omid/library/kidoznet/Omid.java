/* Stand-in for the Open Measurement SDK library, which no registry serves (an ad-measurement service): only the
 * members that OMServiceImpl calls, keeping state and measuring nothing. */
package com.iab.omid.library.kidoznet;

import android.content.Context;

public final class Omid {
    private static boolean sActive;

    /** Active once it has been given a context. */
    public static void activate(Context context) {
        sActive = sActive || context != null;
    }

    public static boolean isActive() {
        return sActive;
    }
}
