/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.actions.base;

/** An action of a set duration; on its own (action(d)) it only waits. */
public class CCFiniteTimeAction extends CCAction {
    protected float duration;
    protected float elapsed;

    protected CCFiniteTimeAction(float duration) {
        this.duration = duration;
    }

    public static CCFiniteTimeAction action(float duration) {
        return new CCFiniteTimeAction(duration);
    }

    public float getDuration() {
        return duration;
    }

    public float getElapsed() {
        return elapsed;
    }

    @Override
    public void startWithTarget(org.cocos2d.nodes.CCNode node) {
        super.startWithTarget(node);
        elapsed = 0;
    }

    @Override
    public void step(float dt) {
        elapsed = Math.min(duration, elapsed + dt);
        update(duration == 0 ? 1 : elapsed / duration);
    }

    /** t runs from 0 to 1 over the duration. */
    protected void update(float t) {
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }
}
