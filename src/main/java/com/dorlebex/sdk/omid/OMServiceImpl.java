/*
 * Builds an Open Measurement (OMID) ad session for a WebView and hands callers an adapter over it.
 * createSession activates the SDK with the application context and configures a session whose
 * creative type, impression type and event owners are all left to JavaScript in the page. It then
 * registers the WebView as the measured view and returns the session wrapped in a state-checking
 * decorator. If the SDK stays inactive or anything throws, a no-op adapter comes back instead, so
 * callers can call start and finish without null checks.
 */
package com.dorlebex.sdk.omid;

import android.content.Context;
import android.webkit.WebView;

import com.iab.omid.library.kidoznet.Omid;
import com.iab.omid.library.kidoznet.adsession.AdSession;
import com.iab.omid.library.kidoznet.adsession.AdSessionConfiguration;
import com.iab.omid.library.kidoznet.adsession.AdSessionContext;
import com.iab.omid.library.kidoznet.adsession.CreativeType;
import com.iab.omid.library.kidoznet.adsession.ImpressionType;
import com.iab.omid.library.kidoznet.adsession.Owner;
import com.iab.omid.library.kidoznet.adsession.Partner;
import com.dorlebex.sdk.api.general.utils.SDKLogger;

public class OMServiceImpl implements OMService {


    /**
     * OMSDK partner name
     */
    public static final String PARTNER_NAME = "kidoznet";

    public static final String TAG = OMServiceImpl.class.getSimpleName();


    /**
     * Shared instance; the class keeps no per-session fields, so one object can serve every
     * WebView.
     */
    public static final OMService instance = new OMServiceImpl();


    @Override
    public OMSessionAdapter createSession(WebView webView) {
        try {

            // Uses the application context rather than the WebView's own context, which may be an
            // activity.
            final Context context = webView.getContext().getApplicationContext();
            Omid.activate(context);

            if (!Omid.isActive()) {
                SDKLogger.printErrorLog(TAG, "Could not activate Omid SDK, silently ignoring further calls for this omid session");
                return new OMSessionAdapterNoopImpl();
            }

            // Create an ad session configuration
            AdSessionConfiguration adSessionConfiguration =
                    AdSessionConfiguration.createAdSessionConfiguration(CreativeType.DEFINED_BY_JAVASCRIPT,
                            ImpressionType.DEFINED_BY_JAVASCRIPT, Owner.JAVASCRIPT,
                            Owner.JAVASCRIPT, false);

            String customReferenceData = "";
            // Create an ad session context
            AdSessionContext adSessionContext =
                    AdSessionContext.createHtmlAdSessionContext(
                            Partner.createPartner(getPartnerName(), "8.9.0"),
                            webView,
                            null,
                            customReferenceData);

            // Create an ad session
            AdSession adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
            // Register ad view for verification and impression tracking (webview loaded with regular display ad)
            adSession.registerAdView(webView);

            // The decorator lets start reach the session once and finish only after that, so
            // repeated or out-of-order lifecycle calls never reach the OMID session.
            return new OMSessionAdapterSafeStateDecorator(new OMSessionAdapterImpl(adSession));

        } catch (Throwable e) {
            SDKLogger.printErrorLog(TAG, "OMService.createSession failed");
            e.printStackTrace();
            return new OMSessionAdapterNoopImpl();
        }
    }

    private String getPartnerName() {
        return PARTNER_NAME;
    }
}
