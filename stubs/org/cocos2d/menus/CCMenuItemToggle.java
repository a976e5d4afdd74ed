/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

/** Shows one of its items; each activation moves to the next item, then calls the target with the toggle. */
public class CCMenuItemToggle extends CCMenuItem {
    private int mSelectedIndex;

    public static CCMenuItemToggle item(Object target, String selector, CCMenuItem... items) {
        CCMenuItemToggle toggle = new CCMenuItemToggle();
        toggle.setTarget(target, selector);
        for (CCMenuItem item : items) {
            item.setAnchorPoint(0, 0);
            toggle.addChild(item);
        }
        toggle.setSelectedIndex(0);
        return toggle;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        for (int i = 0; i < getChildren().size(); i++) {
            CCNode item = getChildren().get(i);
            item.setVisible(i == index);
            if (i == index) {
                contentSize = item.getContentSize();
            }
        }
    }

    @Override
    public void activate() {
        setSelectedIndex((mSelectedIndex + 1) % getChildren().size());
        super.activate();
    }
}
