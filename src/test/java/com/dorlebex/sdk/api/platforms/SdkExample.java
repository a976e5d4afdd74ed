/*
 * Runs one fixed sequence of bridge calls against AdServer and prints each step's name followed by
 * the callbacks that arrive during it. Each step gets a set amount of time to settle instead of
 * waiting on a condition, and nothing is asserted, so the printed order is the whole output. A
 * second bridge drives the popup banner with its own print prefix, so its lines can be told apart.
 */
package com.dorlebex.sdk.api.platforms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import adserver.AdServer;

/**
 * The SDK example, left out of the test run: a platform's bridge against the ad-server stand-in, printing each
 * callback as it comes. Run alone: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * After the action, 100 rounds each advance the main looper by 5 ms of virtual time and sleep
     * 2 ms of real time: 500 ms for posted work, plus at least 200 ms for other threads to post
     * theirs. A callback arriving later is printed under a later step.
     */
    private static void step(String name, Runnable action) throws InterruptedException {
        System.out.println("-- " + name);
        action.run();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(2);
        }
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServer.start(activity);
        RecordingBridge bridge = new RecordingBridge(activity, name -> System.out.println("callback: " + name));
        // Dismisses the latest dialog directly rather than clicking its close button; it throws if
        // no dialog has been shown, since getLatestDialog then gives null.
        Runnable closeAd = () -> ShadowDialog.getLatestDialog().dismiss();

        step("initialize", () -> bridge.initialize(activity, "swipethepanda", "swipethepanda-token"));
        // false only loads; the next step shows the ad.
        step("load interstitial", () -> bridge.loadInterstitialAd(false));
        step("show interstitial", bridge::showInterstitial);
        step("close interstitial", closeAd);
        step("load rewarded", () -> bridge.loadRewardedAd(false));
        step("show rewarded", bridge::showRewarded);
        step("close rewarded", closeAd);
        step("add panel at the bottom, handle in the centre", () -> bridge.addPanelToView(
                BasePlatformsBridge.PANEL_TYPE_BOTTOM, BasePlatformsBridge.HANDLE_POSITION_CENTER));
        step("expand panel", bridge::expandPanelView);
        step("collapse panel", bridge::collapsePanelView);
        // Per the step names, position 1 is the bottom and 2 the top left.
        step("load banner in the container, at the bottom", () -> bridge.loadBannerAd(false, 1));
        step("show banner", bridge::showBannerAd);
        step("move banner to the top left", () -> bridge.setBannerPosition(2));
        step("hide banner", bridge::hideBannerAd);

        RecordingBridge popupBridge = new RecordingBridge(activity, name -> System.out.println("callback (popup): " + name));
        step("load banner in the popup window, shown when ready", () -> popupBridge.loadBannerAd_2(true, 1));
        step("hide popup banner", popupBridge::hideBannerAd_1);
        step("show popup banner", popupBridge::showBannerAd_1);
    }
}
