/*
 * Callback through which a web view reports a change in its visibility, given as a boolean.
 */
package com.dorlebex.sdk.api.players.web_player;

public interface WebViewVisibilityListener
{
	public void onWebViewBecameVisible(boolean isVisible);
}
