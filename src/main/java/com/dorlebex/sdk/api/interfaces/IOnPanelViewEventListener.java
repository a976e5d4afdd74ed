/*
 * Hears a panel expand, collapse, and finish adding its items.
 */
package com.dorlebex.sdk.api.interfaces;

public interface IOnPanelViewEventListener {
    void onPanelViewCollapsed();

    void onPanelViewExpanded();

    void onPanelReady();
}
