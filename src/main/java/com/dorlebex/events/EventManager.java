/*
 * Builds one JSON event from a widget's fields plus the current time in milliseconds and hands it
 * to SdkAPIManager.sendEvent, which posts it with no callback. A JSONException while the event is
 * being built is only logged, and nothing is sent.
 */
package com.dorlebex.events;

import android.content.Context;

import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.server_connect.SdkAPIManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends the SDK's events to its server in the background. */
public class EventManager {
    public static final int LOG_CRITICAL_LEVEL = 0;

    private static EventManager sInstance;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls share it.
     * The context is not used.
     */
    public static synchronized EventManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EventManager();
        }
        return sInstance;
    }

    public void LogEventWithIntField(Context context, String widgetType, String styleId, int level, String category,
                                     String action, String label, int value) {
        try {
            JSONObject event = new JSONObject();
            event.put("widget", widgetType);
            event.put("style", styleId);
            event.put("level", level);
            event.put("category", category);
            event.put("action", action);
            event.put("label", label);
            event.put("value", value);
            // Stamped on the device clock at the moment of the call, not when the request leaves.
            event.put("time", System.currentTimeMillis());
            SdkAPIManager.getSdkApiInstance(context).sendEvent(event);
        } catch (JSONException e) {
            SDKLogger.printErrorLog("EventManager", e.getMessage());
        }
    }
}
