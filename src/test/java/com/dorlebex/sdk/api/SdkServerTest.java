/*
 * Tests SDK init and ContentLogicLoader against a local ad server started for each test. Every
 * callback appends a string to calls, and helpers wait on the main looper until the first entry
 * arrives. Tests then check the order and kind of callbacks, the parsed items and the events the
 * server records. The loader is shared within a test, so the in-progress test relies on both calls
 * reaching the same instance.
 */
package com.dorlebex.sdk.api;

import static com.dorlebex.TestSupport.serveOnly;
import static com.dorlebex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorlebex.sdk.api.general.ContentLogicLoader;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;
import com.dorlebex.sdk.api.structure.ContentData;
import com.dorlebex.sdk.api.structure.ContentItem;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

/** The SDK's init and content loading against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkServerTest {
    private Activity activity;
    private AdServer server;
    /**
     * Callback results in arrival order, such as "ready", "no offers", "failed", "success" or
     * "error: ...".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The last parsed content, set only by onDataReady.
     */
    private ContentData data;

    private final ContentLogicLoader loader = new ContentLogicLoader(new ContentLogicLoader.IOnContentDataReadyCallback() {
        @Override
        public void onDataReady(ContentData dataFromServer) {
            data = dataFromServer;
            calls.add("ready");
        }

        @Override
        public void onNoContentOffers() {
            calls.add("no offers");
        }

        @Override
        public void onLoadContentFailed() {
            calls.add("failed");
        }
    });

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh server for each test, bound to the activity.
        server = AdServer.start(activity);
    }

    private void initialize(String token) {
        DorlebexSDK.setSDKListener(new SDKEventListener() {
            @Override
            public void onInitSuccess() {
                calls.add("success");
            }

            @Override
            public void onInitError(String errorMsg) {
                calls.add("error: " + errorMsg);
            }
        });
        DorlebexSDK.initialize(activity, "swipethepanda", token);
        // Returns as soon as either init callback has fired, so calls then holds exactly that
        // result.
        waitFor(() -> !calls.isEmpty());
    }

    private String load(String widget) {
        loader.loadContent(activity, widget, "0");
        waitFor(() -> !calls.isEmpty());
        // Returns the first callback only; tests that load twice clear calls in between.
        return calls.get(0);
    }

    @Test
    public void initReachesTheListener() {
        initialize("token");
        assertEquals(List.of("success"), calls);
        assertTrue(DorlebexSDK.isInitialised());
    }

    @Test
    public void initWithAnEmptyTokenIsAnError() {
        initialize("");
        assertEquals(List.of("error: publisher id and token are required"), calls);
        assertFalse(DorlebexSDK.isInitialised());
    }

    @Test
    public void loadContentGivesTheParsedItemsAndLogsThePromotedOnes() {
        // The event count is taken before loading, so the check below reads only the event this
        // load produces.
        int events = server.getEvents().size();
        assertEquals("ready", load("panelView"));
        List<String> names = new ArrayList<>();
        for (ContentItem item : data.getContentDataItems()) {
            names.add(item.getName());
        }
        assertEquals(List.of("Jungle Run", "Word Garden", "Color Lab"), names);
        assertEquals("https://cdn.example.com/thumbs/p1.png", data.getContentDataItems().get(0).getThumb());

        // The event is logged separately from the ready callback, so the test waits again for the
        // server to record it.
        waitFor(() -> server.getEvents().size() > events);
        JSONObject event = server.getEvents().get(events);
        assertEquals("panelView", event.optString("widget"));
        assertEquals("Impression Served", event.optString("action"));
        // This widget's data is expected to log value 2.
        assertEquals(2, event.optInt("value"));
    }

    @Test
    public void loadWaterfallGivesTheRewardedItems() {
        // "true" asks for the rewarded waterfall, which yields a single item.
        loader.loadWaterfall(activity, "interstitial", "0", "true");
        waitFor(() -> !calls.isEmpty());
        assertEquals(1, data.getContentDataItems().size());
        assertEquals("Dino Quest", data.getContentDataItems().get(0).getName());
    }

    @Test
    public void aWidgetWithNoItemsHasNoOffers() {
        assertEquals("no offers", load("feedView"));
    }

    @Test
    public void anUnknownWidgetABadAnswerOrADownServerFail() throws Exception {
        // Covers three failures in turn: an unknown widget name, a server at the same address that
        // returns non-JSON, and a load after that server stops, when nothing is listening.
        assertEquals("failed", load("nope"));

        HttpServer bad = serveOnly("not json");
        try {
            calls.clear();
            assertEquals("failed", load("panelView"));
        } finally {
            bad.stop(0);
        }
        calls.clear();
        assertEquals("failed", load("panelView"));
        // Restarts the server that serveOnly stopped.
        AdServer.start(activity);
    }

    @Test
    public void aSecondLoadWhileOneIsInProgressIsIgnored() throws Exception {
        loader.loadContent(activity, "panelView", "0");
        // Issued while the first load is still running, so only the first should report.
        loader.loadContent(activity, "feedView", "0");
        waitFor(() -> !calls.isEmpty());
        // Gives any late callback from the second load time to post, then runs the main looper so
        // such a callback would show up in calls.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ready"), calls);
    }
}
