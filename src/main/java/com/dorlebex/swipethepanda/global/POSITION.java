package com.dorlebex.swipethepanda.global;

import org.cocos2d.types.CGPoint;

/**
 * Design coordinates (Global.DESIGN_WIDTH x DESIGN_HEIGHT, origin at the top left). The four lanes
 * are 180 apart, so the panda in lane k overlaps only the branches of axis k.
 */
public class POSITION {
	public static final float[] X_BRANCHES = {90, 270, 450, 630};
	public static final CGPoint[] ptAnchor = {CGPoint.ccp(0.5f, 0.5f), CGPoint.ccp(0.5f, 0.5f),
			CGPoint.ccp(0.5f, 0.5f), CGPoint.ccp(0.5f, 0.5f)};
	public static final CGPoint[] POS_HERO = {CGPoint.ccp(90, 1000), CGPoint.ccp(270, 1000),
			CGPoint.ccp(450, 1000), CGPoint.ccp(630, 1000)};

	// leaves and dividers are anchored at their bottom edge; the second of each pair waits above the screen
	public static final CGPoint POS_LEAVES_LEFT_FIRST = CGPoint.ccp(0, 1368);
	public static final CGPoint POS_LEAVES_LEFT_SECOND = CGPoint.ccp(0, -30);
	public static final CGPoint POS_LEAVES_RIGHT_FIRST = CGPoint.ccp(720, 1368);
	public static final CGPoint POS_LEAVES_RIGHT_SECOND = CGPoint.ccp(720, -30);

	public static final CGPoint POS_BAMBO_FIRST = CGPoint.ccp(180, 640);
	public static final CGPoint POS_BAMBO_SECOND = CGPoint.ccp(360, 640);
	public static final CGPoint POS_BAMBO_THIRD = CGPoint.ccp(540, 640);

	public static final CGPoint POS_TREE1_FIRST = CGPoint.ccp(180, 1343);
	public static final CGPoint POS_TREE1_SECOND = CGPoint.ccp(180, -80);
	public static final CGPoint POS_TREE2_FIRST = CGPoint.ccp(360, 1343);
	public static final CGPoint POS_TREE2_SECOND = CGPoint.ccp(360, -80);
	public static final CGPoint POS_TREE3_FIRST = CGPoint.ccp(540, 1343);
	public static final CGPoint POS_TREE3_SECOND = CGPoint.ccp(540, -80);

	public static final CGPoint POS_SCORE_BOARD = CGPoint.ccp(360, 80);
	public static final CGPoint POS_SOUND = CGPoint.ccp(20, 80);

	public static final CGPoint POS_OVER = CGPoint.ccp(360, 250);
	public static final CGPoint POS_FULL_BOARD = CGPoint.ccp(360, 640);
	// the game-over labels slide in from the left, the tap sign from below
	public static final CGPoint POS_LBL_SCORE_START = CGPoint.ccp(-400, 560);
	public static final CGPoint POS_LBL_SCORE_END = CGPoint.ccp(140, 560);
	public static final CGPoint POS_LBL_BEST_START = CGPoint.ccp(-400, 700);
	public static final CGPoint POS_LBL_BEST_END = CGPoint.ccp(140, 700);
	public static final CGPoint POS_TAP_OVER_START = CGPoint.ccp(360, 1400);
	public static final CGPoint POS_TAP_OVER_END = CGPoint.ccp(360, 1000);
}
