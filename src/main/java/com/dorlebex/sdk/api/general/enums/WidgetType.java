package com.dorlebex.sdk.api.general.enums;

/** The SDK's widgets, by the name that the server knows them under. */
public enum WidgetType {
    WIDGET_TYPE_PANEL("panelView"),
    WIDGET_TYPE_BANNER("banner"),
    WIDGET_TYPE_INTERSTITIAL("interstitial");

    private final String mName;

    WidgetType(String name) {
        mName = name;
    }

    public String getStringValue() {
        return mName;
    }
}
