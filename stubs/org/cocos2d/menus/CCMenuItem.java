/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.menus;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/** A menu entry that calls the public method selector(Object sender) on its target when activated. */
public class CCMenuItem extends CCNode {
    private Object mTarget;
    private String mSelector;

    protected void setTarget(Object target, String selector) {
        mTarget = target;
        mSelector = selector;
    }

    public void activate() {
        if (mTarget != null) {
            try {
                CCDirector.invoke(mTarget.getClass().getMethod(mSelector, Object.class), mTarget, this);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
