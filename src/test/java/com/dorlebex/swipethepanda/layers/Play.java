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
 * mvn -q test -Dtest=Play -Dmoves="wait:2 right wait:1 left wait:30 tap wait:2"
 * Moves: right and left (swipes), tap or tap:X,Y (a point of the view, the middle by default), wait:S (seconds of
 * the game's clock). After each move it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    private View view;
    private GameLayer game;

    @Test
    public void play() throws Exception {
        AdServer.start(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        show("start");
        for (String move : System.getProperty("moves", "wait:2 right wait:1 left wait:30 tap wait:2").trim().split("\\s+")) {
            float y = view.getHeight() / 2f;
            if (move.equals("right") || move.equals("left")) {
                float dx = move.equals("right") ? 150 : -150;
                touch(MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y);
                touch(MotionEvent.ACTION_UP, view.getWidth() / 2f + dx, y);
            } else if (move.startsWith("tap")) {
                String[] at = move.startsWith("tap:") ? move.substring(4).split(",") : new String[]{"" + view.getWidth() / 2f, "" + y};
                touch(MotionEvent.ACTION_DOWN, Float.parseFloat(at[0]), Float.parseFloat(at[1]));
                touch(MotionEvent.ACTION_UP, Float.parseFloat(at[0]), Float.parseFloat(at[1]));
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

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void show(String move) {
        game = (GameLayer) CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
        List<String> labels = new ArrayList<>();
        Map<String, Integer> sprites = new TreeMap<>();
        collect(CCDirector.sharedDirector().getRunningScene(), labels, sprites);
        Dialog ad = ShadowDialog.getLatestDialog();
        System.out.println("[" + move + "] " + CustomVar.gState + " | lane " + game.currentHeroLoc + " | labels " + labels
                + " | sprites " + sprites + " | ad " + (ad != null && ad.isShowing() ? "showing" : "none"));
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
