/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/** Claims a touch that starts on one of its items, and activates the item when the touch ends on it. */
public class CCMenu extends CCLayer {
    private CCMenuItem mPressed;

    public static CCMenu menu(CCMenuItem... items) {
        CCMenu menu = new CCMenu();
        for (CCMenuItem item : items) {
            menu.addChild(item);
        }
        menu.setIsTouchEnabled(true);
        return menu;
    }

    private CCMenuItem itemAt(MotionEvent event) {
        CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
        p = CGPoint.ccp(p.x - position.x, p.y - position.y);
        for (CCNode child : getChildren()) {
            if (child.getVisible() && CGRect.containsPoint(child.getBoundingBox(), p)) {
                return (CCMenuItem) child;
            }
        }
        return null;
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        mPressed = itemAt(event);
        return mPressed != null;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        CCMenuItem pressed = mPressed;
        mPressed = null;
        if (pressed != null && pressed == itemAt(event)) {
            pressed.activate();
        }
        return pressed != null;
    }
}
