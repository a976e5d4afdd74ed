/*
 * Abstracts creating a measurement session bound to a WebView, returning an adapter with start and
 * finish.
 */
package com.dorlebex.sdk.omid;

import android.webkit.WebView;

public interface OMService {

    OMSessionAdapter createSession(WebView webView);
}
