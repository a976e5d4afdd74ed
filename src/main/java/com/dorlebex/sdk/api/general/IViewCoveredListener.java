/*
 * Receives whether the watched view is overlapped by a visible view drawn above it.
 */
package com.dorlebex.sdk.api.general;

public interface IViewCoveredListener {
    public void onViewCovered(boolean isCovered);
}
