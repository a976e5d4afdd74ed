/*
 * Stands in for a session when OMID activation or session creation fails: start and finish only
 * write a debug log, so callers use it exactly like a real session.
 */
package com.dorlebex.sdk.omid;

import com.dorlebex.sdk.api.general.utils.SDKLogger;

public class OMSessionAdapterNoopImpl implements OMSessionAdapter {

    public static final String TAG = OMSessionAdapterNoopImpl.class.getSimpleName();

    @Override
    public void start() {
        SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.start(), ignored. Session init failed.");
    }

    @Override
    public void finish() {
        SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.finish(), ignored. Session init failed.");
    }
}
