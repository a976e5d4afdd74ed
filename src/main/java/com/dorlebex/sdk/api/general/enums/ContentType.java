package com.dorlebex.sdk.api.general.enums;

/** What a content item opens; the server sends the int value. */
public enum ContentType {
    NONE(-1),
    EXTERNAL_BROWSER_URL(0),
    WEB_GAME_URL(1),
    WEBSITE_URL(2),
    GOOGLE_PLAY_APPLICATION(3),
    PROMOTED_PLAY_APPLICATION(4);

    private final int mValue;

    ContentType(int value) {
        mValue = value;
    }

    /** An unknown value is NONE. */
    public static ContentType getTypeByValue(int value) {
        for (ContentType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return NONE;
    }
}
