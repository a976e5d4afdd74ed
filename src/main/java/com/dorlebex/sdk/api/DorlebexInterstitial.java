/*
 * Maps the public ad type to BaseInterstitial's flag: true for rewarded video, false for a plain
 * interstitial.
 */
package com.dorlebex.sdk.api;

import android.app.Activity;

import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;

public class DorlebexInterstitial extends BaseInterstitial {
    public enum AD_TYPE {INTERSTITIAL, REWARDED_VIDEO}

    public DorlebexInterstitial(Activity activity, AD_TYPE adType) {
        super(activity, adType == AD_TYPE.REWARDED_VIDEO);
    }
}
