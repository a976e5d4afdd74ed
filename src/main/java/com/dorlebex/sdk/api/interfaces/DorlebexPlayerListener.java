package com.dorlebex.sdk.api.interfaces;

/** Hears the content player open and close; a subclass overrides what it needs. */
public class DorlebexPlayerListener {
    public void onPlayerOpen() {
    }

    public void onPlayerClose() {
    }
}
