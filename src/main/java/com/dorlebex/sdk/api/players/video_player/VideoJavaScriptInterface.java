/*
 * Carries calls from a web page's script into native code: the methods marked @JavascriptInterface
 * can be called from JavaScript in a WebView, and they pass video readiness, errors and state
 * changes on to a JavascriptListener set by the host. onViewReady also notifies an optional local
 * ready listener. setJavascriptListener must run before the page calls onVideoReady, onError or
 * onStateChange, because those call the listener without a null check.
 */
package com.dorlebex.sdk.api.players.video_player;

import android.webkit.JavascriptInterface;

public class VideoJavaScriptInterface {

    // ///////////////////////////////
    // Private Member
    // //////////////////////////////
    private JavascriptListener mJavascriptListener;
    /**
     * Only onViewReady notifies this listener, and it does so separately from the
     * JavascriptListener.
     */
    private IOnReadyLocalListener mReadyLocalListener;

    // ///////////////////////////////
    // Javascript listener interface
    // //////////////////////////////
    public interface JavascriptListener {
        void onViewReady();
        void onVideoReady();
        /**
         * The page's code is passed on unchanged.
         */
        void onError(int error_code);
        void onStateChange(int state);
    }

    // ///////////////////////////////
    // Local ready listener interface
    // //////////////////////////////
    public interface IOnReadyLocalListener {
        void onLocalReady();
    }

    public void setJavascriptListener(JavascriptListener javascriptListener){
        mJavascriptListener = javascriptListener;
    }

    // WebPage->Native bridge
    @JavascriptInterface
    public void onVideoReady(){
        mJavascriptListener.onVideoReady();
    }

    // WebPage->Native bridge
    @JavascriptInterface
    public void onError(int error_code){
        mJavascriptListener.onError(error_code);
    }

    // WebPage->Native bridge
    @JavascriptInterface
    public void onStateChange(int state){
        mJavascriptListener.onStateChange(state);
    }

    // WebPage->Native bridge
    @JavascriptInterface
    public void setVideoCurrentTime(int num){
    }

    // WebPage->Native bridge
    @JavascriptInterface
    public void setVideoTotalTime(int num){
    }

    // WebPage->Native bridge
    // toreceive quality change events
    @JavascriptInterface
    public void onQualityChanged(String qua){
    }

    /**
     * The local listener runs before the JavascriptListener, and a null listener is skipped, so
     * this call is valid before either listener is set.
     */
    @JavascriptInterface
    public void onViewReady(){
        if(mReadyLocalListener != null)
            mReadyLocalListener.onLocalReady();
        if(mJavascriptListener != null)
            mJavascriptListener.onViewReady();
    }

    public void setLocalReadyListener(IOnReadyLocalListener listener){
        mReadyLocalListener = listener;
    }
}
