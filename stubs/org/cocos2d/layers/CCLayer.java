/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;

/** A node that may take touches; each handler returns true when it claims the touch. */
public class CCLayer extends CCNode {
    private boolean mIsTouchEnabled;

    public boolean isTouchEnabled() {
        return mIsTouchEnabled;
    }

    public void setIsTouchEnabled(boolean enabled) {
        mIsTouchEnabled = enabled;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }
}
