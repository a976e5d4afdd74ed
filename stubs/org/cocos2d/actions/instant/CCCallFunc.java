/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCDirector;

/** Calls the public no-argument method selector on its target, once. */
public class CCCallFunc extends CCFiniteTimeAction {
    private final Object mTarget;
    private final String mSelector;

    private CCCallFunc(Object target, String selector) {
        super(0);
        mTarget = target;
        mSelector = selector;
    }

    public static CCCallFunc action(Object target, String selector) {
        return new CCCallFunc(target, selector);
    }

    @Override
    protected void update(float t) {
        try {
            CCDirector.invoke(mTarget.getClass().getMethod(mSelector), mTarget);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
