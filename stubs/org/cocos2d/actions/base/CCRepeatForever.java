/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
    private final CCFiniteTimeAction mInner;

    private CCRepeatForever(CCFiniteTimeAction inner) {
        mInner = inner;
    }

    public static CCRepeatForever action(CCFiniteTimeAction inner) {
        return new CCRepeatForever(inner);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        mInner.startWithTarget(node);
    }

    @Override
    public void step(float dt) {
        mInner.step(dt);
        if (mInner.isDone()) {
            mInner.startWithTarget(target);
        }
    }

    @Override
    public boolean isDone() {
        return false;
    }
}
