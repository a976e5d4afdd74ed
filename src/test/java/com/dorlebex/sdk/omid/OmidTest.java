/*
 * Checks the OM service's session factory, the decorator that guards start and finish, and
 * TimerGuard's delayed posting on the main looper.
 */
package com.dorlebex.sdk.omid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OmidTest {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void serviceGivesAGuardedSessionForAWebViewAndANoopOnFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A real WebView yields the guarded session, while null yields the no-op one instead of an
        // exception.
        OMSessionAdapter session = OMServiceImpl.instance.createSession(new WebView(activity));
        assertTrue(session instanceof OMSessionAdapterSafeStateDecorator);
        assertTrue(OMServiceImpl.instance.createSession(null) instanceof OMSessionAdapterNoopImpl);
    }

    @Test
    public void decoratorKeepsStartBeforeFinishAndEachOnce() {
        OMSessionAdapterSafeStateDecorator session = new OMSessionAdapterSafeStateDecorator(new OMSessionAdapter() {
            @Override
            public void start() {
                calls.add("start");
            }

            @Override
            public void finish() {
                calls.add("finish");
            }
        });
        // Only the first start and the first finish after it get through; the early finish, the
        // repeats and the late start are dropped.
        session.finish();
        session.start();
        session.start();
        session.finish();
        session.finish();
        session.start();
        assertEquals(List.of("start", "finish"), calls);
    }

    @Test
    public void timerGuardDelaysUntilTheLockIsReleased() {
        TimerGuard guard = new TimerGuard();
        // With no lock the runnable still goes through the looper, running on the next idle.
        guard.postWhenReleased(() -> calls.add("free"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("free"), calls);

        // A 500 ms lock holds posted work: at 499 ms it has not run, at 500 ms it has.
        guard.lock(500);
        guard.postWhenReleased(() -> calls.add("after lock"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertFalse(calls.contains("after lock"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(calls.contains("after lock"));
    }
}
