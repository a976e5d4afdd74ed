package com.dorlebex.sdk.api.players.video_player;

import android.webkit.JavascriptInterface;

/**
 * Bridge object exposed to the page's JavaScript. It forwards page events to the listeners set
 * here.
 */
public class VideoJavaScriptInterface
{
	// ///////////////////////////////
	// Javascript listener interface
	// //////////////////////////////
	public interface JavascriptListener
	{
		void onError(int errorCode);

		void onVideoReady();

		void onStateChange(int state);

		void onViewReady();
	}

	// ///////////////////////////////
	// Local ready listener interface
	// //////////////////////////////
	public interface IOnReadyLocalListener
	{
		void onLocalReady();
	}

	// ///////////////////////////////
	// Private Member
	// //////////////////////////////
	private JavascriptListener mJavascriptListener;
	private IOnReadyLocalListener mReadyLocalListener;

	public void setJavascriptListener(JavascriptListener videoJavascriptListener)
	{
		mJavascriptListener = videoJavascriptListener;
	}

	// WebPage->Native bridge
	@JavascriptInterface
	public void onVideoReady()
	{
		// The page may call this as soon as it loads, so setJavascriptListener must have been
		// called first.
		mJavascriptListener.onVideoReady();
	}

	// WebPage->Native bridge
	@JavascriptInterface
	public void onError(int errorCode)
	{
		mJavascriptListener.onError(errorCode);
	}

	// WebPage->Native bridge
	@JavascriptInterface
	public void onStateChange(int state)
	{

		mJavascriptListener.onStateChange(state);
	}

	// WebPage->Native bridge
	@JavascriptInterface
	public void setVideoCurrentTime(int currentTimeInSeconds)
	{

	}

	// WebPage->Native bridge
	@JavascriptInterface
	public void setVideoTotalTime(int totalTimeInSeconds)
	{

	}

	// WebPage->Native bridge
	// toreceive quality change events
	@JavascriptInterface
	public void onQualityChanged(String quality)
	{

	}


	/**
	 * Calls from the page arrive on a WebView bridge thread, not the UI thread. The local listener
	 * is notified before the page listener, and either may be unset.
	 */
	@JavascriptInterface
	public void onViewReady()
	{
		if (mReadyLocalListener!=null)
		mReadyLocalListener.onLocalReady();
		if (mJavascriptListener!=null)
			mJavascriptListener.onViewReady();
	}

	public void setLocalReadyListener(IOnReadyLocalListener localListener) {
		this.mReadyLocalListener = localListener;
    }
}
