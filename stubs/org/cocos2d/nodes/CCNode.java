/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.nodes;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

import java.util.ArrayList;
import java.util.List;

public class CCNode {
    protected CGPoint position = CGPoint.ccp(0, 0);
    protected CGPoint anchorPoint = CGPoint.ccp(0.5f, 0.5f);
    protected CGSize contentSize = CGSize.make(0, 0);
    protected float scaleX = 1, scaleY = 1;
    protected boolean visible = true;
    private int zOrder;
    private CCNode parent;
    private final List<CCNode> children = new ArrayList<>();

    public void addChild(CCNode child) {
        addChild(child, 0);
    }

    /** Children stay sorted by z order; equal z keeps the order of adding. */
    public void addChild(CCNode child, int z) {
        child.zOrder = z;
        child.parent = this;
        int i = 0;
        while (i < children.size() && children.get(i).zOrder <= z) {
            i++;
        }
        children.add(i, child);
    }

    public List<CCNode> getChildren() {
        return children;
    }

    public CCNode getParent() {
        return parent;
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        if (cleanup) {
            cleanup();
        }
        if (parent != null) {
            parent.children.remove(this);
            parent = null;
        }
    }

    private void cleanup() {
        CCDirector.sharedDirector().stopAll(this);
        for (CCNode child : children) {
            child.cleanup();
        }
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position.x, position.y);
    }

    public void setPosition(CGPoint p) {
        setPosition(p.x, p.y);
    }

    public void setPosition(float x, float y) {
        position = CGPoint.ccp(x, y);
    }

    public void setAnchorPoint(CGPoint p) {
        setAnchorPoint(p.x, p.y);
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint = CGPoint.ccp(x, y);
    }

    public CGSize getContentSize() {
        return contentSize;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public void setScaleX(float scale) {
        scaleX = scale;
    }

    public void setScaleY(float scale) {
        scaleY = scale;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The node's scaled box in its parent's coordinates, placed by its anchor. */
    public CGRect getBoundingBox() {
        float w = contentSize.width * scaleX;
        float h = contentSize.height * scaleY;
        return CGRect.make(position.x - anchorPoint.x * w, position.y - anchorPoint.y * h, w, h);
    }

    public CCAction runAction(CCAction action) {
        action.startWithTarget(this);
        CCDirector.sharedDirector().addAction(action);
        return action;
    }

    /** Calls the public method selector(float dt) every interval seconds of the director's clock. */
    public void schedule(String selector, float interval) {
        CCDirector.sharedDirector().schedule(this, selector, interval);
    }

    public void unschedule(String selector) {
        CCDirector.sharedDirector().unschedule(this, selector);
    }
}
