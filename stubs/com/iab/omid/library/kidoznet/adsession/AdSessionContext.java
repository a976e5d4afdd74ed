/* Stand-in for the Open Measurement SDK library, which no registry serves (an ad-measurement service): only the
 * members that OMServiceImpl calls, keeping state and measuring nothing. */
package com.iab.omid.library.kidoznet.adsession;

import android.webkit.WebView;

public final class AdSessionContext {
    private AdSessionContext() {
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String contentUrl,
            String customReferenceData) {
        return new AdSessionContext();
    }
}
