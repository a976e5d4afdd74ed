/*
 * Declares a one-method listener whose callback receives a boolean isVisible flag.
 */
package com.dorlebex.sdk.api.general;

public interface IViewVisibilityEventListener {
    public void onViewBecameVisible(boolean isVisible);
}
