/* Stand-in for the Open Measurement SDK library, which no registry serves (an ad-measurement service): only the
 * members that OMServiceImpl calls, keeping state and measuring nothing. */
package com.iab.omid.library.kidoznet.adsession;

import android.view.View;

public final class AdSession {
    private View mAdView;
    private boolean mStarted, mFinished;

    private AdSession() {
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (configuration == null || context == null) {
            throw new IllegalArgumentException("configuration and context are required");
        }
        return new AdSession();
    }

    public void registerAdView(View adView) {
        mAdView = adView;
    }

    public void start() {
        mStarted = true;
    }

    public void finish() {
        mFinished = true;
    }
}
