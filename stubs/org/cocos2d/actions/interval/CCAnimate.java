/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;

/** Shows an animation's frames on the sprite that runs it. */
public class CCAnimate extends CCFiniteTimeAction {
    private final CCAnimation mAnimation;

    private CCAnimate(CCAnimation animation) {
        super(animation.frames().size() * animation.getDelay());
        mAnimation = animation;
    }

    public static CCAnimate action(CCAnimation animation) {
        return new CCAnimate(animation);
    }

    @Override
    protected void update(float t) {
        int count = mAnimation.frames().size();
        ((CCSprite) target).setDisplayFrame(mAnimation.frames().get(Math.min((int) (t * count), count - 1)));
    }
}
