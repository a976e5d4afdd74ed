package com.dorlebex.sdk.api.general.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class GenAnimator {
    private static final long STAND_UP_DURATION = 300;

    /** The view is pressed down a little and stands up again; the listener hears the animation's start and end. */
    public static void playStandUpAnimation(View view, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.85f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.85f, 1f));
        set.setDuration(STAND_UP_DURATION);
        set.addListener(listener);
        set.start();
    }
}
