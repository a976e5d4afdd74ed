/*
 * Implements every BasePlatformsBridge callback by passing a fixed name to the sink given at
 * construction, and routes initialize and isInitialised straight to DorlebexSDK. BridgeTest
 * compares these names with exact string lists and SdkExample prints them, so renaming one changes
 * what those see. Callbacks that carry an error message append it after the name and a colon, as
 * in "BannerError: the banner's content could not be loaded".
 */
package com.dorlebex.sdk.api.platforms;

import android.app.Activity;
import android.content.Context;

import com.dorlebex.sdk.api.DorlebexSDK;

import java.util.function.Consumer;

/** A platform's bridge that hands the name of each callback, as it comes, to a sink. */
public class RecordingBridge extends BasePlatformsBridge {
    /**
     * Receives each name on whatever thread the callback was invoked on; nothing here switches
     * threads or queues.
     */
    private final Consumer<String> mSink;

    /**
     * The context goes to BasePlatformsBridge; sink must not be null, since every callback calls
     * it unconditionally.
     */
    public RecordingBridge(Context context, Consumer<String> sink) {
        super(context);
        mSink = sink;
    }

    /**
     * Video unit, flexi view and feed names are recorded like the rest, though BridgeTest's lists
     * expect none of them.
     */
    @Override
    public void onClbkVideoUnitReady() {
        mSink.accept("VideoUnitReady");
    }

    @Override
    public void onClbkVideoUnitOpen() {
        mSink.accept("VideoUnitOpen");
    }

    @Override
    public void onClbkVideoUnitClose() {
        mSink.accept("VideoUnitClose");
    }

    @Override
    public void onClbkFlexiViewReady() {
        mSink.accept("FlexiViewReady");
    }

    @Override
    public void onClbkFlexiViewVisible() {
        mSink.accept("FlexiViewVisible");
    }

    @Override
    public void onClbkFlexiViewHidden() {
        mSink.accept("FlexiViewHidden");
    }

    @Override
    public void onClbkFeedViewReady() {
        mSink.accept("FeedViewReady");
    }

    @Override
    public void onClbkFeedDismissView() {
        mSink.accept("FeedDismissView");
    }

    @Override
    public void onClbkFeedReadyToShow() {
        mSink.accept("FeedReadyToShow");
    }

    /**
     * Recorded when a panel item opens the player, and again when it closes, in BridgeTest's panel
     * test.
     */
    @Override
    public void onClbkPlayerOpened() {
        mSink.accept("PlayerOpened");
    }

    @Override
    public void onClbkPlayerClosed() {
        mSink.accept("PlayerClosed");
    }

    @Override
    public void onClbkPanelViewReady() {
        mSink.accept("PanelViewReady");
    }

    @Override
    public void onClbkPanelViewCollapsed() {
        mSink.accept("PanelViewCollapsed");
    }

    @Override
    public void onClbkPanelViewExpanded() {
        mSink.accept("PanelViewExpanded");
    }

    @Override
    public void onClbkInterstitialReady() {
        mSink.accept("InterstitialReady");
    }

    @Override
    public void onClbkInterstitialOpened() {
        mSink.accept("InterstitialOpened");
    }

    @Override
    public void onClbkInterstitialClosed() {
        mSink.accept("InterstitialClosed");
    }

    @Override
    public void onClbkInterstitialNoOffers() {
        mSink.accept("InterstitialNoOffers");
    }

    @Override
    public void onClbkInterstitialLoadFailed() {
        mSink.accept("InterstitialLoadFailed");
    }

    @Override
    public void onClbkRewarded() {
        mSink.accept("Rewarded");
    }

    @Override
    public void onClbkRewardedReady() {
        mSink.accept("RewardedReady");
    }

    @Override
    public void onClbkRewardedOpened() {
        mSink.accept("RewardedOpened");
    }

    @Override
    public void onClbkRewardedNoOffers() {
        mSink.accept("RewardedNoOffers");
    }

    @Override
    public void onClbkRewardedClosed() {
        mSink.accept("RewardedClosed");
    }

    @Override
    public void onClbkRewardedVideoStarted() {
        mSink.accept("RewardedVideoStarted");
    }

    @Override
    public void onClbkRewardedLoadFailed() {
        mSink.accept("RewardedLoadFailed");
    }

    @Override
    public void onClbkBannerReady() {
        mSink.accept("BannerReady");
    }

    @Override
    public void onClbkBannerClose() {
        mSink.accept("BannerClose");
    }

    @Override
    public void onClbkBannerNoOffers() {
        mSink.accept("BannerNoOffers");
    }

    /**
     * The message follows the prefix unchanged; a null message reads as "null" through string
     * concatenation.
     */
    @Override
    public void onClbkBannerError(String errorMsg) {
        mSink.accept("BannerError: " + errorMsg);
    }

    /**
     * Protected, unlike the public onClbk methods, but recorded through the same sink; in
     * BridgeTest it arrives after initialize.
     */
    @Override
    protected void onSDKInitSuccess() {
        mSink.accept("SDKInitSuccess");
    }

    @Override
    protected void onSDKInitError(String errorMsg) {
        mSink.accept("SDKInitError: " + errorMsg);
    }

    /**
     * Calls the static DorlebexSDK.initialize, so this bridge keeps no init state of its own.
     */
    @Override
    public void initialize(Activity activity, String pubId, String token) {
        DorlebexSDK.initialize(activity, pubId, token);
    }

    /**
     * Answers from DorlebexSDK, not from anything in this bridge.
     */
    @Override
    public boolean isInitialised() {
        return DorlebexSDK.isInitialised();
    }
}
