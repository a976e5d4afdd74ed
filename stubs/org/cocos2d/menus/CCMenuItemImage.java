/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;

/** An item showing an image; the selected image would show only while pressed, and this stand-in draws nothing. */
public class CCMenuItemImage extends CCMenuItem {
    public static CCMenuItemImage item(String normalImage, String selectedImage) {
        CCMenuItemImage item = new CCMenuItemImage();
        CCSprite normal = CCSprite.sprite(normalImage);
        normal.setAnchorPoint(0, 0);
        item.addChild(normal);
        item.contentSize = normal.getContentSize();
        return item;
    }
}
