/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Runs its actions one after the other; time left over by one goes to the next. */
public class CCSequence extends CCFiniteTimeAction {
    private final CCFiniteTimeAction[] mActions;
    private int mCurrent;
    private boolean mCurrentStarted;

    private CCSequence(CCFiniteTimeAction[] actions) {
        super(0);
        mActions = actions;
        for (CCFiniteTimeAction action : actions) {
            duration += action.getDuration();
        }
    }

    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return new CCSequence(all);
    }

    @Override
    public void startWithTarget(org.cocos2d.nodes.CCNode node) {
        super.startWithTarget(node);
        mCurrent = 0;
        mCurrentStarted = false;
    }

    @Override
    public void step(float dt) {
        while (mCurrent < mActions.length) {
            CCFiniteTimeAction action = mActions[mCurrent];
            if (!mCurrentStarted) {
                action.startWithTarget(target);
                mCurrentStarted = true;
            }
            float used = Math.min(dt, action.getDuration() - action.getElapsed());
            action.step(used);
            dt -= used;
            if (!action.isDone()) {
                return;
            }
            mCurrent++;
            mCurrentStarted = false;
        }
    }

    @Override
    public boolean isDone() {
        return mCurrent >= mActions.length;
    }
}
