package com.dorlebex.sdk.api.ui_views.panel_view;

/** Where the panel's handle sits along its edge; NONE: the panel has no handle. */
public enum HANDLE_POSITION {
    START, CENTER, END, NONE
}
