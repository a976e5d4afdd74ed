package com.dorlebex.swipethepanda.layers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorlebex.swipethepanda.MainActivity;
import com.dorlebex.swipethepanda.global.CustomVar;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import adserver.AdServer;

/**
 * The game's launcher, left out of the test run: Robolectric hosts the app, with the ad-server stand-in. Run alone:
 * mvn -q test -Dtest=Play -Dmoves="wait:2 right wait:1 left wait:30 close tap wait:2"
 * Moves: right and left (swipes), tap or tap:X,Y (a point of the view, the middle by default), close (the ad's Close
 * button), wait:S (seconds of the game's clock). While the ad shows, it takes the touches. After each move it prints
 * what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    private View view;
    private GameLayer game;

    /** Starts the app as a user does: the ad-server stand-in, music an hour long, then the launcher activity. */
    static ActivityController<MainActivity> launch() throws Exception {
        AdServer.start(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The view that the game runs in: the activity's content. */
    static View gameView(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static GameLayer runningGame() {
        return (GameLayer) CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
    }

    @Test
    public void play() throws Exception {
        view = gameView(launch().get());
        show("start");
        for (String move : System.getProperty("moves", "wait:2 right wait:1 left wait:30 close tap wait:2").trim().split("\\s+")) {
            float y = view.getHeight() / 2f;
            if (move.equals("right") || move.equals("left")) {
                float dx = move.equals("right") ? 150 : -150;
                touch(MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y);
                touch(MotionEvent.ACTION_UP, view.getWidth() / 2f + dx, y);
            } else if (move.startsWith("tap")) {
                String[] at = move.startsWith("tap:") ? move.substring(4).split(",") : new String[]{"" + view.getWidth() / 2f, "" + y};
                touch(MotionEvent.ACTION_DOWN, Float.parseFloat(at[0]), Float.parseFloat(at[1]));
                touch(MotionEvent.ACTION_UP, Float.parseFloat(at[0]), Float.parseFloat(at[1]));
            } else if (move.equals("close")) {
                Dialog ad = showingAd();
                if (ad == null) {
                    throw new IllegalArgumentException("close: no ad is showing");
                }
                ArrayList<View> close = new ArrayList<>();
                ad.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
                close.get(0).performClick();
            } else if (move.startsWith("wait:")) {
                for (int ms = 0; ms < Float.parseFloat(move.substring(5)) * 1000; ms += 16) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                    Thread.sleep(1);
                }
            } else {
                throw new IllegalArgumentException("unknown move " + move);
            }
            show(move);
        }
    }

    /** A touch on the screen: the ad's window while it shows, else the game's view. */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        Dialog ad = showingAd();
        View target = ad != null ? ad.getWindow().getDecorView() : view;
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static Dialog showingAd() {
        Dialog ad = ShadowDialog.getLatestDialog();
        return ad != null && ad.isShowing() ? ad : null;
    }

    private void show(String move) {
        game = runningGame();
        List<String> labels = new ArrayList<>();
        Map<String, Integer> sprites = new TreeMap<>();
        collect(CCDirector.sharedDirector().getRunningScene(), labels, sprites);
        System.out.println("[" + move + "] " + CustomVar.gState + " | lane " + game.currentHeroLoc + " | labels " + labels
                + " | sprites " + sprites + " | ad " + (showingAd() != null ? "showing" : "none"));
    }

    private void collect(CCNode node, List<String> labels, Map<String, Integer> sprites) {
        CGRect screen = CGRect.make(0, 0, view.getWidth(), view.getHeight());
        boolean offScreen = node.getParent() == game && !CGRect.intersects(node.getBoundingBox(), screen);
        if (!node.getVisible() || (node instanceof CCSprite && offScreen)) {
            return;
        }
        if (node instanceof CCLabel) {
            labels.add(((CCLabel) node).getString());
        } else if (node instanceof CCSprite) {
            sprites.merge(((CCSprite) node).getImageName().replace(".png", ""), 1, Integer::sum);
        }
        for (CCNode child : node.getChildren()) {
            collect(child, labels, sprites);
        }
    }
}
