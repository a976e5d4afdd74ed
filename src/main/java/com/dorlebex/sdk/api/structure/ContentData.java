/*
 * Parses the content the server sends for a widget into ContentItems. The format object becomes
 * one key-to-index map that all items share, and each entry of items becomes a ContentItem built
 * from its array and that map. Widget type and style ID are not read from the JSON; callers set
 * them after construction.
 */
package com.dorlebex.sdk.api.structure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The content that the server gives a widget: {"format": {key: index, ...}, "items": [[...], ...]}, each item a
 * positional array that the format map names.
 */
public class ContentData {
    private String mWidgetType;
    private String mStyleID;
    private final ArrayList<ContentItem> mContentDataItems = new ArrayList<>();

    /**
     * getJSONObject, getJSONArray and getInt throw JSONException when a key is missing or has the
     * wrong type, so a malformed answer aborts construction.
     */
    public ContentData(JSONObject json) throws JSONException {
        JSONObject format = json.getJSONObject("format");
        HashMap<String, Integer> contentFormat = new HashMap<>();
        for (Iterator<String> keys = format.keys(); keys.hasNext(); ) {
            String key = keys.next();
            contentFormat.put(key, format.getInt(key));
        }
        JSONArray items = json.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            mContentDataItems.add(new ContentItem(items.getJSONArray(i), contentFormat));
        }
    }

    public void setWidgetType(String widgetType) {
        mWidgetType = widgetType;
    }

    public void setStyleID(String styleID) {
        mStyleID = styleID;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller are seen here.
     */
    public ArrayList<ContentItem> getContentDataItems() {
        return mContentDataItems;
    }

    /**
     * True when at least one item was parsed; an empty items array gives false.
     */
    public boolean isHasContentToShow() {
        return !mContentDataItems.isEmpty();
    }
}
