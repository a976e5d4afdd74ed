/*
 * Drives a RecordingBridge through the SDK's interstitial, rewarded, panel and banner units under
 * Robolectric, with AdServer answering each load. It checks both what lands in the view tree and
 * the exact list of callback names the bridge recorded. setUp gives every test a fresh activity,
 * server and bridge, all recording into the calls list. Work posted to the main thread is flushed
 * by idling its looper, and anything arriving from elsewhere is awaited with waitFor on calls.
 * find and collect walk the hierarchy depth first, and gravity reads a placed view's layout
 * gravity.
 */
package com.dorlebex.sdk.api.platforms;

import static com.dorlebex.TestSupport.field;
import static com.dorlebex.TestSupport.serveOnly;
import static com.dorlebex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlebex.sdk.api.DorlebexInterstitial;
import com.dorlebex.sdk.api.PanelView;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.DorlebexBannerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

/** A platform's bridge driving the SDK's ad units against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private Activity activity;
    /**
     * Callback names in arrival order; tests compare the whole list, so any extra or reordered
     * callback fails them.
     */
    private final List<String> calls = new ArrayList<>();
    private RecordingBridge bridge;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServer.start(activity);
        bridge = new RecordingBridge(activity, calls::add);
    }

    private void waitForCall(String call) {
        waitFor(() -> calls.contains(call));
    }

    /**
     * Depth first, parent before children, so it returns the first match in that order, the root
     * included, or null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the first Button in the dialog's tree and then idles the main looper, so the
     * dismissal and its close callback have run before the test checks them.
     */
    private static void close(Dialog dialog) {
        find(dialog.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsShowsOpensAndCloses() {
        bridge.initialize(activity, "swipethepanda", "token");
        waitForCall("SDKInitSuccess");
        bridge.loadInterstitialAd(false);
        waitForCall("InterstitialReady");
        assertTrue(bridge.getIsInterstitialLoaded());

        bridge.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals("https://example.com/games/ocean-friends", shadowOf(webView).getLastLoadedUrl());
        close(dialog);
        assertFalse(dialog.isShowing());
        // Closing also clears the loaded flag, so one load serves one show.
        assertEquals(List.of("SDKInitSuccess", "InterstitialReady", "InterstitialOpened", "InterstitialClosed"), calls);
        assertFalse(bridge.getIsInterstitialLoaded());
    }

    @Test
    public void rewardedCallbacksComeInOrder() {
        // Passing true shows the ad once it is loaded, since no show call is made yet the dialog
        // opens; no SDKInitSuccess is recorded because this test never calls initialize.
        bridge.loadRewardedAd(true);
        waitForCall("RewardedVideoStarted");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("https://example.com/games/dino-quest", shadowOf(find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        close(dialog);
        assertEquals(List.of("RewardedReady", "RewardedOpened", "RewardedVideoStarted", "Rewarded", "RewardedClosed"), calls);
    }

    @Test
    public void showBeforeLoadDoesNothing() {
        // Neither the bridge nor a fresh DorlebexInterstitial shows anything before a load: no
        // dialog and no callback.
        bridge.showInterstitial();
        DorlebexInterstitial interstitial = new DorlebexInterstitial(activity, DorlebexInterstitial.AD_TYPE.INTERSTITIAL);
        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void noOffersAndLoadFailuresReachTheCallbacks() throws Exception {
        // While this server answers with an empty item list, both loads report NoOffers; the two
        // may arrive in either order, hence the size wait and containsAll.
        HttpServer empty = serveOnly("{\"format\": {}, \"items\": []}");
        try {
            bridge.loadInterstitialAd(true);
            bridge.loadBannerAd(true, 0);
            waitFor(() -> calls.size() == 2);
            assertTrue(calls.containsAll(List.of("InterstitialNoOffers", "BannerNoOffers")));
        } finally {
            empty.stop(0);
        }
        // Once that server is stopped the same loads fail, and the banner's error text reaches the
        // callback unchanged.
        calls.clear();
        bridge.loadRewardedAd(true);
        bridge.loadBannerAd(true, 0);
        waitFor(() -> calls.size() == 2);
        assertTrue(calls.containsAll(List.of("RewardedLoadFailed", "BannerError: the banner's content could not be loaded")));
        AdServer.start(activity);
    }

    /**
     * Each panel gets its own bridge after calls is cleared, so the wait sees only that panel's
     * ready callback. The last PanelView in depth-first order is returned, which is the new one
     * when panels are appended after the earlier ones.
     */
    private PanelView addPanel(int type, int handle) {
        calls.clear();
        new RecordingBridge(activity, calls::add).addPanelToView(type, handle);
        waitForCall("PanelViewReady");
        List<PanelView> panels = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), panels);
        return panels.get(panels.size() - 1);
    }

    /**
     * Does not look inside a PanelView, so nested panels are not collected.
     */
    private static void collect(View root, List<PanelView> panels) {
        if (root instanceof PanelView) {
            panels.add((PanelView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), panels);
            }
        }
    }

    /**
     * Layout params other than FrameLayout's or LinearLayout's fail with ClassCastException.
     */
    private static int gravity(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof FrameLayout.LayoutParams ? ((FrameLayout.LayoutParams) params).gravity
                : ((LinearLayout.LayoutParams) params).gravity;
    }

    @Test
    public void panelDocksWithItsHandleExpandsCollapsesAndPlays() {
        // On the right edge the panel lays out horizontally, and its handle is child 0 with BOTTOM
        // for HANDLE_POSITION_END.
        bridge.addPanelToView(BasePlatformsBridge.PANEL_TYPE_RIGHT, BasePlatformsBridge.HANDLE_POSITION_END);
        waitForCall("PanelViewReady");
        PanelView panel = find(activity.getWindow().getDecorView(), PanelView.class);
        assertEquals(Gravity.RIGHT, gravity(panel));
        assertEquals(LinearLayout.HORIZONTAL, panel.getOrientation());
        Button handle = (Button) panel.getChildAt(0);
        assertEquals(Gravity.BOTTOM, gravity(handle));

        bridge.expandPanelView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bridge.getIsPanelExpanded());
        LinearLayout items = (LinearLayout) panel.getChildAt(1);
        assertEquals(View.VISIBLE, items.getVisibility());
        assertEquals("Jungle Run", ((TextView) items.getChildAt(0)).getText().toString());
        bridge.collapsePanelView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, items.getVisibility());
        // Clicking the handle expands the panel again and fires a second PanelViewExpanded, as the
        // final list shows.
        handle.performClick();
        assertTrue(panel.getIsPanelViewExpanded());
        // Hiding sets INVISIBLE and sends no callback; the item below still opens the player while
        // the panel is invisible.
        bridge.changePanelVisibility(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, panel.getVisibility());

        items.getChildAt(2).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        assertEquals("https://example.com/apps/color-lab", shadowOf(find(player.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        close(player);
        assertEquals(List.of("PanelViewReady", "PanelViewExpanded", "PanelViewCollapsed", "PanelViewExpanded",
                "PlayerOpened", "PlayerClosed"), calls);
    }

    @Test
    public void panelTypeAndHandleConvertFromTheBridgesNumbers() {
        PanelView bottom = addPanel(BasePlatformsBridge.PANEL_TYPE_BOTTOM, BasePlatformsBridge.HANDLE_POSITION_CENTER);
        assertEquals(Gravity.BOTTOM, gravity(bottom));
        assertEquals(Gravity.CENTER_HORIZONTAL, gravity(bottom.getChildAt(0)));

        PanelView top = addPanel(BasePlatformsBridge.PANEL_TYPE_TOP, BasePlatformsBridge.HANDLE_POSITION_NONE);
        assertEquals(Gravity.TOP, gravity(top));
        // HANDLE_POSITION_NONE leaves only the items child, with no handle.
        assertEquals(1, top.getChildCount());

        PanelView left = addPanel(BasePlatformsBridge.PANEL_TYPE_LEFT, BasePlatformsBridge.HANDLE_POSITION_START);
        assertEquals(Gravity.LEFT, gravity(left));
        // On the left panel the handle is child 1, after the items, not child 0 as on the right
        // panel.
        assertEquals(Gravity.TOP, gravity(left.getChildAt(1)));

        // numbers out of range keep the defaults: bottom, handle at the start
        PanelView unknown = addPanel(9, 9);
        assertEquals(Gravity.BOTTOM, gravity(unknown));
        assertEquals(Gravity.LEFT, gravity(unknown.getChildAt(0)));
    }

    @Test
    public void bannerInTheContainerLoadsShowsMovesHidesAndCloses() {
        // true shows the banner once it is loaded; position 3 maps to TOP | RIGHT and, below, 4 to
        // BOTTOM | LEFT.
        bridge.loadBannerAd(true, 3);
        waitForCall("BannerReady");
        DorlebexBannerView banner = find(activity.getWindow().getDecorView(), DorlebexBannerView.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.TOP | Gravity.RIGHT, gravity(banner));
        assertEquals("Bamboo Builders", find(banner, TextView.class).getText().toString());

        bridge.setBannerPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, gravity(banner));
        // 9 is outside the known positions and gives BOTTOM | CENTER_HORIZONTAL.
        bridge.setBannerPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(banner));

        // hide and show switch between GONE and VISIBLE and send no callbacks, as the final list
        // shows.
        bridge.hideBannerAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        bridge.showBannerAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The banner's own close button hides it at once, with no looper idle, and reports
        // BannerClose.
        find(banner, Button.class).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(List.of("BannerReady", "BannerClose"), calls);
    }

    @Test
    public void bannerInThePopupWindow() {
        // This variant puts the banner in a DorlebexPopupWindow, whose private fields are read by
        // reflection; position 2 becomes TOP | LEFT.
        bridge.loadBannerAd_2(true, 2);
        waitForCall("BannerReady");
        DorlebexPopupWindow popup = field(bridge, "mDorlebexBannerPopupWindow");
        PopupWindow window = field(popup, "mPopupWindow");
        assertTrue(window.isShowing());
        assertEquals(Gravity.TOP | Gravity.LEFT, (int) field(popup, "mGravity"));
        assertEquals(View.VISIBLE, find(window.getContentView(), DorlebexBannerView.class).getVisibility());

        // The _1 hide and show dismiss and reopen the popup window itself, not just its content.
        bridge.hideBannerAd_1();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
        bridge.showBannerAd_1();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isShowing());
        assertEquals(View.VISIBLE, window.getContentView().getVisibility());
    }
}
