/*
 * Exercises the SDK's Android views under Robolectric, each test on a fresh activity made in
 * setUp. Listeners installed by the tests append labels to the shared events list, so the
 * assertions check both which callbacks fired and in what order. Drawing goes into a bitmap-backed
 * canvas whose shadow records circle calls, so the colours and counts of drawn circles can be read
 * back. Image-backed views first get their files copied from the app's assets into the cache
 * directory. Work the views post to the main looper runs only when a test idles or advances that
 * looper.
 */
package com.dorlebex.sdk.api.ui_views;

import static com.dorlebex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlebex.sdk.api.general.ViewVisibilityEventListener;
import com.dorlebex.sdk.api.players.video_player.VideoJavaScriptInterface;
import com.dorlebex.sdk.api.ui_views.web_view_clients.DorlebexWebChromeClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The SDK's views at a 720 px wide screen, where the scale factor is 1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class ViewsTest {
    private Activity activity;
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has a window that
        // setContentView and the visibility listener can attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The views take Files rather than asset names, so the asset is copied out first;
     * REPLACE_EXISTING lets a name be copied again without Files.copy throwing because the target
     * exists.
     */
    private File asset(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (InputStream in = activity.getAssets().open(name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static ShadowLegacyCanvas draw(View view) {
        // The 800x200 bitmap fits both the 178x128 button and the 710x140 title drawn in these
        // tests.
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The returned shadow keeps each drawCircle call with its paint, which ringColour and the
        // circle counts read.
        return Shadow.extract(canvas);
    }

    /** The colour of the shackle ring: the circle drawn at (82.5, 56.94) with radius 15.53 on a 178x128 button. */
    private static int ringColour(ShadowLegacyCanvas canvas) {
        // Matches on centre X and radius only, within 0.01, and returns the first hit; centre Y is
        // not compared, so any circle at x 82.5 with radius 15.53 would match.
        for (int i = 0; i < canvas.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent circle = canvas.getDrawnCircle(i);
            if (Math.abs(circle.centerX - 82.5f) < 0.01f && Math.abs(circle.radius - 15.53f) < 0.01f) {
                return circle.paint.getColor();
            }
        }
        throw new AssertionError("no ring");
    }

    private ParentalLockButton lockButton(File active, File inactive) {
        return new ParentalLockButton(activity, active, inactive, new ParentalLockButton.ParentalLockButtonListener() {
            @Override
            public void onClickStarted() {
                events.add("started");
            }

            @Override
            public void onClickEnd() {
                events.add("end");
            }
        });
    }

    @Test
    public void lockButtonDrawsItsVectorStatesAndReportsTheClick() {
        ParentalLockButton button = lockButton(null, null);
        activity.setContentView(button);
        // A MeasureSpec of 0 is UNSPECIFIED with size 0, so the button reports its own preferred
        // size.
        button.measure(0, 0);
        assertEquals(178, button.getMeasuredWidth());
        assertEquals(128, button.getMeasuredHeight());

        ShadowLegacyCanvas inactive = draw(button);
        assertEquals(Color.parseColor("#e59024"), ringColour(inactive));
        // The first draw shows the default, inactive state; going active must change the ring to
        // the second colour.
        button.setIsLockActive(true);
        ShadowLegacyCanvas active = draw(button);
        assertEquals(Color.parseColor("#04a0e1"), ringColour(active));

        // onClickStarted fires inside performClick, while onClickEnd comes later and appears only
        // after the main looper's clock is moved on by 400 ms.
        button.performClick();
        assertEquals(List.of("started"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of("started", "end"), events);
    }

    @Test
    public void lockButtonWithImagesTakesTheirSizeAndShowsTheImageOfItsState() throws Exception {
        // b1.png is the active image and mute1.png the inactive one; the measured 120x40 differs
        // from the 178x128 of the drawn button.
        ParentalLockButton button = lockButton(asset("b1.png"), asset("mute1.png"));
        activity.setContentView(button);
        button.measure(0, 0);
        assertEquals(120, button.getMeasuredWidth());
        assertEquals(40, button.getMeasuredHeight());

        draw(button);
        // The drawable is awaited rather than read at once; an intrinsic height of 60 marks the
        // inactive image and 40 the active one, which tells which state is shown.
        waitFor(() -> button.getDrawable() != null);
        assertEquals(60, button.getDrawable().getIntrinsicHeight());
        button.setIsLockActive(true);
        draw(button);
        waitFor(() -> button.getDrawable() != null && button.getDrawable().getIntrinsicHeight() == 40);
    }

    @Test
    public void titleViewSizesAndLaysOutItsTitleOverCirclesOrImage() throws Exception {
        TitleView title = new TitleView(activity, null);
        title.setTitle("Games");
        title.measure(0, 0);
        // layout() sets the children's positions that bounds() reads; measuring alone does not
        // place them.
        title.layout(0, 0, 710, 140);
        assertEquals(710, title.getMeasuredWidth());
        assertEquals(140, title.getMeasuredHeight());
        // Child 0 fills the whole title; the TextView at child 1 is inset 28 from the left and 20
        // from the top and ends at x 524, giving 496x120 for its 50 px text.
        assertEquals(new Rect(0, 0, 710, 140), bounds(title.getChildAt(0)));
        TextView text = (TextView) title.getChildAt(1);
        assertEquals(new Rect(28, 20, 524, 140), bounds(text));
        assertEquals(50f, text.getTextSize(), 0.01f);
        assertEquals("Games", text.getText().toString());
        assertEquals(4, draw(title).getCirclePaintHistoryCount());

        // With an image the title takes the image's width, 240, and draws none of the circles.
        TitleView withImage = new TitleView(activity, asset("scoreBoard.png"));
        withImage.measure(0, 0);
        assertEquals(240, withImage.getMeasuredWidth());
        assertEquals(0, draw(withImage).getCirclePaintHistoryCount());
    }

    private static Rect bounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void visibilityListenerReportsShownHiddenCoveredAndUncovered() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View view = new View(activity);
        ViewVisibilityEventListener listener = new ViewVisibilityEventListener(view);
        listener.setViewVisibilityEventListener(visible -> events.add(visible ? "visible" : "hidden"));
        // The single "uncovered" expected after the cover is removed shows that the second call
        // replaced the first listener rather than adding another.
        for (int i = 0; i < 2; i++) {
            listener.setViewCoveredListener(covered -> events.add(covered ? "covered" : "uncovered"));
        }

        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        // Idling runs the work queued by addView, after which the listener has reported; only the
        // first and last events are pinned down.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("visible", events.get(0));
        assertEquals("uncovered", events.get(events.size() - 1));

        View cover = new View(activity);
        cover.setBackgroundColor(Color.RED);
        // Added later at the same top-left corner, the 50x50 view is drawn over a quarter of the
        // 100x100 one.
        root.addView(cover, new FrameLayout.LayoutParams(50, 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("covered", events.get(events.size() - 1));

        // Cleared so that removing the cover must yield exactly one event.
        events.clear();
        root.removeView(cover);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("uncovered"), events);

        root.removeView(view);
        // Asserted without idling: removal reports hidden at once.
        assertEquals("hidden", events.get(events.size() - 1));
        // moved to another window, it reports from there and no longer from the old one
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("uncovered", events.get(events.size() - 1));
        events.clear();
        // A layout pass in the old window must produce nothing, showing the listener stopped
        // observing that window when the view moved.
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void webBridgeForwardsPageCallsAndTheChromeClientGivesAPoster() {
        WebView webView = new WebView(activity);
        VideoJavaScriptInterface bridge = new VideoJavaScriptInterface();
        webView.addJavascriptInterface(bridge, "DorlebexVideo");
        // The shadow hands back the object registered under this name, the bridge itself, and
        // calls on it play the part of the page's JavaScript.
        VideoJavaScriptInterface page = (VideoJavaScriptInterface) shadowOf(webView).getJavascriptInterface("DorlebexVideo");
        // With no listeners set yet, the call produces no event and no exception.
        page.onViewReady();
        assertTrue(events.isEmpty());

        bridge.setLocalReadyListener(() -> events.add("local ready"));
        bridge.setJavascriptListener(new VideoJavaScriptInterface.JavascriptListener() {
            @Override
            public void onViewReady() {
                events.add("view ready");
            }

            @Override
            public void onVideoReady() {
                events.add("video ready");
            }

            @Override
            public void onError(int error_code) {
                events.add("error " + error_code);
            }

            @Override
            public void onStateChange(int state) {
                events.add("state " + state);
            }
        });
        page.onVideoReady();
        page.onError(3);
        page.onStateChange(1);
        page.onViewReady();
        // onViewReady reaches the local ready listener before the JavaScript listener; the other
        // three calls reach only the JavaScript listener.
        assertEquals(List.of("video ready", "error 3", "state 1", "local ready", "view ready"), events);

        Bitmap poster = new DorlebexWebChromeClient().getDefaultVideoPoster();
        assertEquals(10, poster.getWidth());
        assertEquals(10, poster.getHeight());
    }
}
