/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the scene: a frame loop of 60 frames a second on the main looper drives the scheduled selectors and the
 * running actions; the view's touches go to the scene's touch-enabled layers, menus first.
 */
public class CCDirector {
    private static final CCDirector sDirector = new CCDirector();
    private static final long FRAME_MS = 1000 / 60;

    private View mView;
    private Activity mActivity;
    private CCScene mRunningScene;
    private Handler mHandler;
    private boolean mPaused;
    private long mLastFrame;
    private final List<Timer> mTimers = new ArrayList<>();
    private final List<CCAction> mActions = new ArrayList<>();
    private CCLayer mTouchOwner;

    private static class Timer {
        CCNode target;
        String selector;
        float interval, elapsed;
        Method method;
    }

    /**
     * Frames come from a Handler on the main looper, posted every FRAME_MS (16 ms, since 1000 / 60
     * is integer division), with dt read from the uptime clock; reposting stops once end() has
     * cleared the running scene. In cocos2d-android the main loop runs from the GL surface view's
     * renderer on its own thread. This stub draws nothing.
     */
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            float dt = (now - mLastFrame) / 1000f;
            mLastFrame = now;
            if (!mPaused) {
                tick(dt);
            }
            if (mRunningScene != null) {
                mHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public static CCDirector sharedDirector() {
        return sDirector;
    }

    public boolean attachInView(View view) {
        end();
        mView = view;
        mActivity = (Activity) view.getContext();
        mHandler = new Handler(Looper.getMainLooper());
        return true;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public CGSize winSize() {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        return CGSize.make(dm.widthPixels, dm.heightPixels);
    }

    /** View coordinates (origin top left) to GL coordinates (origin bottom left). */
    public CGPoint convertToGL(CGPoint p) {
        float height = mView.getHeight() > 0 ? mView.getHeight() : winSize().height;
        return CGPoint.ccp(p.x, height - p.y);
    }

    public void runWithScene(CCScene scene) {
        mRunningScene = scene;
        mPaused = false;
        mLastFrame = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mFrame);
        mHandler.postDelayed(mFrame, FRAME_MS);
    }

    public CCScene getRunningScene() {
        return mRunningScene;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        mLastFrame = SystemClock.uptimeMillis();
    }

    public void end() {
        mRunningScene = null;
        mTimers.clear();
        mActions.clear();
        mTouchOwner = null;
        if (mHandler != null) {
            mHandler.removeCallbacks(mFrame);
        }
    }

    void schedule(CCNode target, String selector, float interval) {
        unschedule(target, selector);
        Timer timer = new Timer();
        timer.target = target;
        timer.selector = selector;
        timer.interval = interval;
        try {
            timer.method = target.getClass().getMethod(selector, float.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
        mTimers.add(timer);
    }

    void unschedule(CCNode target, String selector) {
        mTimers.removeIf(t -> t.target == target && t.selector.equals(selector));
    }

    void addAction(CCAction action) {
        mActions.add(action);
    }

    void stopAll(CCNode target) {
        mTimers.removeIf(t -> t.target == target);
        mActions.removeIf(a -> a.getTarget() == target);
    }

    private void tick(float dt) {
        for (Timer timer : new ArrayList<>(mTimers)) {
            if (!mTimers.contains(timer)) {
                continue;
            }
            timer.elapsed += dt;
            if (timer.elapsed >= timer.interval) {
                float elapsed = timer.elapsed;
                timer.elapsed = 0;
                invoke(timer.method, timer.target, elapsed);
            }
        }
        for (CCAction action : new ArrayList<>(mActions)) {
            if (mActions.contains(action)) {
                action.step(dt);
                if (action.isDone()) {
                    mActions.remove(action);
                }
            }
        }
    }

    /** Calls a selector; what it throws is thrown on. */
    public static void invoke(Method method, Object target, Object... args) {
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A touch goes down to the first layer that claims it (menus are asked first), else to every layer. */
    public void dispatchTouch(MotionEvent event) {
        if (mRunningScene == null) {
            return;
        }
        List<CCLayer> layers = new ArrayList<>();
        collectLayers(mRunningScene, layers);
        layers.sort((a, b) -> Boolean.compare(b instanceof CCMenu, a instanceof CCMenu));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchOwner = null;
                for (CCLayer layer : layers) {
                    if (layer.ccTouchesBegan(event)) {
                        mTouchOwner = layer;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (CCLayer layer : mTouchOwner != null ? List.of(mTouchOwner) : layers) {
                    layer.ccTouchesEnded(event);
                }
                mTouchOwner = null;
                break;
        }
    }

    private static void collectLayers(CCNode node, List<CCLayer> out) {
        if (!node.getVisible()) {
            return;
        }
        if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled()) {
            out.add((CCLayer) node);
        }
        for (CCNode child : new ArrayList<>(node.getChildren())) {
            collectLayers(child, out);
        }
    }
}
