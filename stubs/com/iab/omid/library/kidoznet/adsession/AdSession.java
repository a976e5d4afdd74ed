/* Stand-in for the Open Measurement SDK library, which no registry serves (an ad-measurement service): only the
 * members that OMServiceImpl calls. A session measures nothing: its calls do nothing. */
package com.iab.omid.library.kidoznet.adsession;

import android.view.View;

public final class AdSession {
    private AdSession() {
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        return new AdSession();
    }

    public void registerAdView(View adView) {
    }

    public void start() {
    }

    public void finish() {
    }
}
