/*
 * Wraps another session adapter and lets its lifecycle move only forward, from not started to
 * started to finished. start reaches the wrapped adapter only in the first state, and finish only
 * after a successful start. Any other call is logged and dropped.
 */
package com.dorlebex.sdk.omid;

import com.dorlebex.sdk.api.general.utils.SDKLogger;

public class OMSessionAdapterSafeStateDecorator implements OMSessionAdapter {

    public static final String TAG = OMSessionAdapterSafeStateDecorator.class.getSimpleName();

    private enum SessionState {
        notStarted, started, finished
    }

    private SessionState sessionState = SessionState.notStarted;

    private OMSessionAdapter adSession;

    OMSessionAdapterSafeStateDecorator(OMSessionAdapter adSession) {
        this.adSession = adSession;
    }

    public void start() {
        if(sessionState == SessionState.notStarted) {
            SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.start() invoked");
            adSession.start();
            SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.start() complete");
            // The state changes only after the wrapped start returns, so if that call throws, the
            // state stays notStarted and a later start tries again.
            sessionState = SessionState.started;
        } else {
            SDKLogger.printWarningLog(TAG, "OMSDK implementation: OMSessionAdapter.start() is called, while session state is " + sessionState.name() + ", ignoring");
        }
    }

    public void finish() {
        // Example: the calls finish, start, finish, finish forward only the start and the first
        // finish after it.
        if (sessionState == SessionState.started) {
            SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.finish() invoked");
            adSession.finish();
            SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.finish() complete");
            sessionState = SessionState.finished;
        } else {
            SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.finish() is called, while session state is " + sessionState.name() + ", ignoring");
        }
    }
}
