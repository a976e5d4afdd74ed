/*
 * Hears how DorlebexSDK.initialize ended, with a reason on error.
 */
package com.dorlebex.sdk.api.interfaces;

public interface SDKEventListener {
    void onInitSuccess();

    void onInitError(String errorMsg);
}
