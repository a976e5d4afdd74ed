/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

/** Named image frames shown one after another, each for delay seconds. */
public class CCAnimation {
    private final List<String> mFrames = new ArrayList<>();
    private float mDelay;

    public static CCAnimation animation(String name, float delay) {
        CCAnimation animation = new CCAnimation();
        animation.mDelay = delay;
        return animation;
    }

    public void addFrame(String filename) {
        mFrames.add(filename);
    }

    public List<String> frames() {
        return mFrames;
    }

    public float getDelay() {
        return mDelay;
    }
}
