package com.dorlebex.sdk.api.ui_views.panel_view;

/** The screen edge that the panel docks at. */
public enum PANEL_TYPE {
    BOTTOM, TOP, LEFT, RIGHT
}
