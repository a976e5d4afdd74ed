package com.dorlebex.sdk.omid;

/** One Open Measurement session of an ad view. */
public interface OMSessionAdapter {
    void start();

    void finish();
}
