/*
 * Callbacks for a banner's window attachment, content load result and close.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

public interface DorlebexBannerListener {
    void onBannerViewAdded();

    void onBannerReady();

    void onBannerError(String errorMsg);

    void onBannerClose();

    void onBannerNoOffers();
}
