/*
 * Forwards start and finish straight to an OMID AdSession with no state checks; the service wraps
 * it in the safe-state decorator, which guards call order.
 */
package com.dorlebex.sdk.omid;

import com.iab.omid.library.kidoznet.adsession.AdSession;

public class OMSessionAdapterImpl implements OMSessionAdapter {

    public static final String TAG = OMSessionAdapterImpl.class.getSimpleName();

    private AdSession adSession;

    OMSessionAdapterImpl(AdSession adSession) {
        this.adSession = adSession;
    }

    public void start() {
        adSession.start();
    }

    public void finish() {
        adSession.finish();
    }
}
