/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** Something a node runs over the director's clock. */
public abstract class CCAction {
    protected CCNode target;

    public void startWithTarget(CCNode node) {
        target = node;
    }

    public CCNode getTarget() {
        return target;
    }

    public abstract void step(float dt);

    public abstract boolean isDone();
}
