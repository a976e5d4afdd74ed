/*
 * Customizes the WebView's browser-chrome callbacks: it supplies a tiny blank poster image for
 * video elements and logs each page-load progress update together with the current URL.
 */
package com.dorlebex.sdk.api.ui_views.web_view_clients;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorlebex.sdk.api.general.utils.SDKLogger;

public class DorlebexWebChromeClient extends WebChromeClient {

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Use a small blank 10x10 bitmap as the video poster, falling back to the default one
        Bitmap result = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = super.getDefaultVideoPoster();
        }
        return result;
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // view.getUrl() can return null before a page is loaded; string concatenation then writes
        // "null" instead of failing.
        final String logStr = "DorlebexBannerPresenter | onProgressChanged | newProgress = " + newProgress + " url = " + view.getUrl();
        SDKLogger.printDebugLog(logStr);
    }
}
