package com.dorlebex.swipethepanda.global;

import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Screen scaling and node helpers. Positions are design coordinates on a DESIGN_WIDTH x DESIGN_HEIGHT
 * screen with the origin at the top left; getX and getY turn them into scaled GL coordinates.
 */
public class Global {
	public static final float DESIGN_WIDTH = 720;
	public static final float DESIGN_HEIGHT = 1280;

	// real screen size against the design size, set by the activity
	public static float G_SCALEX = 1.0f;
	public static float G_SCALEY = 1.0f;

	public enum GAME_STATE {GSTATE_READY, GSTATE_PLAYING, GSTATE_OVER}

	// RATIO_X scales a sprite by the X factor only, RATIO_XY by X and Y apart
	public enum RATIO {RATIO_X, RATIO_XY}

	// the ordinal is the z order
	public enum ZORDER {Z_BG_BACK, Z_LEAVES, Z_TREE, Z_DIVIDER, Z_BRANCH, Z_HERO, Z_SPR, Z_BTN}

	public static float getX(float x) {
		return x * G_SCALEX;
	}

	public static float getY(float y) {
		return (DESIGN_HEIGHT - y) * G_SCALEY;
	}

	public static CGPoint getScaledPos(CGPoint pos) {
		return CGPoint.ccp(getX(pos.x), getY(pos.y));
	}

	// the middle of the screen, in design coordinates
	public static CGPoint MP() {
		return CGPoint.ccp(DESIGN_WIDTH / 2, DESIGN_HEIGHT / 2);
	}

	public static CCSprite newSpritePos(String name, CGPoint pos, CCNode parent, int z, RATIO ratio) {
		return newSpritePosA(name, pos, parent, z, ratio, 1.0f);
	}

	public static CCSprite newSpritePosA(String name, CGPoint pos, CCNode parent, int z, RATIO ratio, float scale) {
		CCSprite sprite = CCSprite.sprite(name + ".png");
		sprite.setPosition(getScaledPos(pos));
		setScale(sprite, ratio, scale);
		parent.addChild(sprite, z);
		return sprite;
	}

	public static CCLabel newLabel(String text, String font, float size, ccColor3B color, CGPoint pos, CCNode parent) {
		CCLabel label = CCLabel.makeLabel(text, font, size * G_SCALEX);
		label.setColor(color);
		label.setPosition(getScaledPos(pos));
		parent.addChild(label, ZORDER.Z_BTN.ordinal());
		return label;
	}

	/**
	 * A two-state toggle from the images name0.png (state 0) and name1.png (state 1) that calls
	 * target.selector(sender) on each tap; it starts in state 1 when isSelected.
	 */
	public static CCMenuItemToggle newToggleButtonPos(String name, CGPoint pos, Object target, String selector,
			boolean isSelected, RATIO ratio) {
		CCMenuItemToggle toggle = CCMenuItemToggle.item(target, selector,
				CCMenuItemImage.item(name + "0.png", name + "0.png"),
				CCMenuItemImage.item(name + "1.png", name + "1.png"));
		toggle.setSelectedIndex(isSelected ? 1 : 0);
		toggle.setPosition(getScaledPos(pos));
		setScale(toggle, ratio, 1.0f);
		return toggle;
	}

	private static void setScale(CCNode node, RATIO ratio, float scale) {
		if (ratio == RATIO.RATIO_X) {
			node.setScale(G_SCALEX * scale);
		} else {
			node.setScaleX(G_SCALEX * scale);
			node.setScaleY(G_SCALEY * scale);
		}
	}

	public static void Playbackground(int resId) {
		SoundEngine1.sharedEngine().playSound(resId, true);
	}

	public static void playEffect(int resId) {
		SoundEngine1.sharedEngine().playEffect(resId);
	}
}
