package com.dorlebex.sdk.api.players.video_player;

import android.webkit.JavascriptInterface;

public class VideoJavaScriptInterface {

    private JavascriptListener mJavascriptListener;
    private IOnReadyLocalListener mReadyLocalListener;

    public interface JavascriptListener {
        void onViewReady();
        void onVideoReady();
        void onError(int error_code);
        void onStateChange(int state);
    }

    public interface IOnReadyLocalListener {
        void onLocalReady();
    }

    public void setJavascriptListener(JavascriptListener javascriptListener){
        mJavascriptListener = javascriptListener;
    }

    @JavascriptInterface
    public void onVideoReady(){
        mJavascriptListener.onVideoReady();
    }

    @JavascriptInterface
    public void onError(int error_code){
        mJavascriptListener.onError(error_code);
    }

    @JavascriptInterface
    public void onStateChange(int state){
        mJavascriptListener.onStateChange(state);
    }

    @JavascriptInterface
    public void setVideoCurrentTime(int num){
    }

    @JavascriptInterface
    public void setVideoTotalTime(int num){
    }

    @JavascriptInterface
    public void onQualityChanged(String qua){
    }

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
