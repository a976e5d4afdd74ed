/* Stand-in for the Open Measurement SDK library, which no registry serves (an ad-measurement service): only the
 * members that OMServiceImpl calls, keeping state and measuring nothing. */
package com.iab.omid.library.kidoznet.adsession;

public final class AdSessionConfiguration {
    private AdSessionConfiguration() {
    }

    public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType,
            Owner impressionOwner, Owner mediaEventsOwner, boolean isolateVerificationScripts) {
        return new AdSessionConfiguration();
    }
}
