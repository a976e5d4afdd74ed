/*
 * Initialises the SDK by asking the server through SdkAPIManager.initSdk, and keeps the outcome in
 * a static flag that isInitialised reads. The listener set with setSDKListener, if any, hears the
 * outcome on the main thread. The flag stays false until an answer arrives, and each later call
 * overwrites it.
 */
package com.dorlebex.sdk.api;

import android.app.Activity;

import com.dorlebex.sdk.api.interfaces.SDKEventListener;
import com.dorlebex.sdk.api.server_connect.ApiResultCallback;
import com.dorlebex.sdk.api.server_connect.ResultData;
import com.dorlebex.sdk.api.server_connect.SdkAPIManager;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.DorlebexBannerView;

import org.json.JSONObject;

/** The SDK's entry: initialisation with the publisher's account on the SDK's server. */
public class DorlebexSDK {
    // the widgets' style, as the server knows it
    public static final String DEFAULT_STYLE_ID = "0";

    /**
     * Static and read only when the answer arrives, so a listener set after initialize still hears
     * the outcome if it is set before the answer.
     */
    private static SDKEventListener sSDKEventListener;
    private static boolean sIsInitialised;

    public static void setSDKListener(SDKEventListener listener) {
        sSDKEventListener = listener;
    }

    /** Asks the server, then tells the SDK listener onInitSuccess or onInitError. */
    public static void initialize(Activity activity, String publisherId, String token) {
        SdkAPIManager.getSdkApiInstance(activity).initSdk(publisherId, token, new ApiResultCallback<JSONObject>() {
            @Override
            public void onServerResult(ResultData<?> result) {
                // On an HTTP 200 answer the data is the server's JSON as is; a missing success
                // field counts as refusal.
                JSONObject answer = (JSONObject) result.getData();
                sIsInitialised = answer.optBoolean("success", false);
                if (sSDKEventListener != null) {
                    if (sIsInitialised) {
                        sSDKEventListener.onInitSuccess();
                    } else {
                        sSDKEventListener.onInitError(answer.optString("message", "initialisation refused"));
                    }
                }
            }

            @Override
            public void onFailed() {
                sIsInitialised = false;
                if (sSDKEventListener != null) {
                    sSDKEventListener.onInitError("the SDK's server could not be reached");
                }
            }
        });
    }

    public static boolean isInitialised() {
        return sIsInitialised;
    }

    /**
     * Returns a new banner on every call; nothing here checks that initialisation succeeded.
     */
    public static DorlebexBannerView getDorlebexBanner(Activity activity) {
        return new DorlebexBannerView(activity);
    }
}
