package com.dorlebex.sdk.api.general.enums;

/** How an item's html_url is shown; the server sends the int value. */
public enum HtmlType {
    NONE(0),
    URL(1);

    private final int mValue;

    HtmlType(int value) {
        mValue = value;
    }

    /** An unknown value is NONE. */
    public static HtmlType getTypeByValue(int value) {
        for (HtmlType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return NONE;
    }

    public static int getValueFromType(HtmlType type) {
        return type.mValue;
    }
}
