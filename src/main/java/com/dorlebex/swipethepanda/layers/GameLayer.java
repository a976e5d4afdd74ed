/*
 * Runs one round of a four-column dodging game on a cocos2d layer, together with the restart that
 * follows it. Horizontal swipes move the hero sprite between columns. A scheduled timer scrolls
 * the leaves, the dividers and a 4×50 grid of branch sprites downward, recycling each one once it
 * passes a threshold. The timer also counts score and raises the speed. Touching a visible branch
 * stops the timer, plays a timed chain of sounds and label slides, saves the high score and
 * notifies the listener. When the chain ends the state becomes ready, and the next touch end
 * rebuilds the round through restartGame. The shared CustomVar fields gState, gScore and
 * isSoundEnabled steer both the touch handlers and the timer.
 */
package com.dorlebex.swipethepanda.layers;

import android.view.MotionEvent;

import com.dorlebex.swipethepanda.R;
import com.dorlebex.swipethepanda.global.CustomVar;
import com.dorlebex.swipethepanda.global.Global;
import com.dorlebex.swipethepanda.global.Global.GAME_STATE;
import com.dorlebex.swipethepanda.global.Global.RATIO;
import com.dorlebex.swipethepanda.global.Global.ZORDER;
import com.dorlebex.swipethepanda.global.POSITION;
import com.dorlebex.swipethepanda.global.SoundEngine1;

import java.util.Random;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class GameLayer extends CCLayer {
	/**
	 * True from the first touch begin until its matching touch end, so xOld is captured only once
	 * per gesture.
	 */
	Boolean isTouched;
	
	CCSprite sprFullBoard;
	CCSprite sprOver;
	CCSprite sprBoard;
	CCSprite sprTapToRestart;

	CCSprite[] sprTreeLeft = new CCSprite[2];
	CCSprite[] sprTreeRight = new CCSprite[2];
	CCSprite[] sprBambo = new CCSprite[3];
    /**
     * Indexed as [column][row]; each of the four columns holds BRANCH_PER_AXIS branches in a ring
     * that flowSprites recycles.
     */
    CCSprite[][] sprBranch = new CCSprite[4][BRANCH_PER_AXIS];
    CCSprite[][] sprDivider = new CCSprite[3][2];
    CCSprite sprHero;
    	
    CCLabel lblBestOver;
	CCLabel lblScoreOver;
	CCLabel lblScore;
	
	CCMenuItemToggle toggleMusic;
	CCMenu menu;	
	
	private final static int BRANCH_PER_AXIS = 50;	
	int ySpeed = (int) (3 * Global.G_SCALEY);
	/**
	 * Vertical gap between consecutive rows of a column. createBranches uses it unscaled;
	 * flowSprites multiplies it by Global.G_SCALEY when it repositions a recycled branch.
	 */
	int ySpace = 350;
	Random ran = new Random();
	Boolean everStarted = false;
	int cnt = 0;
	/**
	 * For each row, the column that createBranches hides once all four branches of that row exist;
	 * Math.abs keeps it in 0..3.
	 */
	int[] arrayEmpty = new int[BRANCH_PER_AXIS];
	/**
	 * Scroll speed factor. Each frame moves sprites down by flowSpeed*dt*BRANCH_PER_AXIS, e.g.
	 * 7*0.016*50 = 5.6 units at scale 1 and dt 0.016.
	 */
	float flowSpeed = 7 * Global.G_SCALEY; 
	IOnGameOverEventListener mGameOverEventListener;
	
	/**
	 * Builds the whole scene once; background, dividers, leaves and the mute menu are created only
	 * here, not on restart.
	 */
	public GameLayer(IOnGameOverEventListener gameOverEventListener) {
		
		super();
		mGameOverEventListener = gameOverEventListener;
		
		setIsTouchEnabled(true); 
		// Resets the shared globals before the state is set to playing, so a previous round's
		// values don't leak in.
		CustomVar.initGlobalVars();  
		CustomVar.gState = GAME_STATE.GSTATE_PLAYING;
   		
		createBackground();
		createMenu();
		// Must be set before createHero, which uses it to index POSITION.POS_HERO.
		currentHeroLoc = 1;
		createSprites();		
		createHero();
		createLabels();		     
		createBranches();
		
		setPosition(CGPoint.ccp(0, 0));
		setAnchorPoint(CGPoint.ccp(0, 0));
		setIsTouchEnabled(true);
		everStarted = true;
		isTouched = false;
		flowSpeed = 7 * Global.G_SCALEY;

		// Scheduled by method name; watchTimer keeps receiving dt until flowSprites unschedules it
		// on a collision.
		this.schedule("watchTimer", 0.001f);
		Global.Playbackground(R.raw.bg);
		// Volume is 0.8 when sound is enabled and 0 otherwise; the same rule appears in
		// restartGame and onClickMuse.
		float fl_volume = 0.0f;
		if (CustomVar.isSoundEnabled == true)
			fl_volume = 0.8f;
		SoundEngine1.sharedEngine().setSoundVolume(fl_volume);
		
		// Called without a null check, so the constructor needs a non-null listener, unlike
		// treateGameOver, which checks.
		mGameOverEventListener.onGameStarted();
	}
	
	/**
	 * Rebuilds only the round-specific nodes; the background, leaves, dividers and menu stay and
	 * keep scrolling from their current positions.
	 */
	public void restartGame(){
		Global.Playbackground(R.raw.bg);
		flowSpeed = 7 * Global.G_SCALEY;
		float fl_volume = 0.0f;
		if (CustomVar.isSoundEnabled == true)
			fl_volume = 0.8f;
		SoundEngine1.sharedEngine().setSoundVolume(fl_volume);
		
		CustomVar.initGlobalVars();  
		CustomVar.gState = GAME_STATE.GSTATE_PLAYING;
		   		
		// The old nodes are removed first so the create calls below don't stack a second copy of
		// each on the layer.
		sprOver.removeFromParentAndCleanup(true);
		sprTapToRestart.removeFromParentAndCleanup(true);
		lblBestOver.removeFromParentAndCleanup(true);
		lblScoreOver.removeFromParentAndCleanup(true);
		lblScore.removeFromParentAndCleanup(true);
		sprBoard.removeFromParentAndCleanup(true);
		sprFullBoard.removeFromParentAndCleanup(true);
		
		for(int j=0;j<4;++j){
			for(int i=0;i<BRANCH_PER_AXIS;++i){
				sprBranch[j][i].removeFromParentAndCleanup(true);
				
			}
		}
		sprHero.removeFromParentAndCleanup(true);
		// The hero always restarts in column 1; the new sprite starts unflipped.
		currentHeroLoc = 1;
		createSprites();		
		createHero();
		createLabels();		     
		createBranches();
		
		setIsTouchEnabled(true);
		isTouched = false;
		this.schedule("watchTimer", 0.01f);
		
		mGameOverEventListener.onGameStarted();
		
	}
	
	/**
	 * Lays out each column's rows downward from a jittered start, randomly shows about half the
	 * branches, then thins rows so the hero has a way through.
	 */
	public void createBranches(){
		
		for (int i = 0; i < BRANCH_PER_AXIS; i++){
			arrayEmpty[i] = Math.abs(ran.nextInt() % 4);
		}
		
		for (int j = 0; j < 4; j++) {
			String strName = "b" + String.valueOf(j + 1);
			// nextInt()%4 lies in -3..3, so yInit ranges from -310 to -190; e.g. remainder 2 gives
			// -290, and row 3 of that column sits at -290 - 350*3 = -1340.
			int yInit = -250 - (ran.nextInt()%4)*20;
			for(int i = 0; i < BRANCH_PER_AXIS; ++i) {
				sprBranch[j][i] = Global.newSpritePosA(strName, 
													CGPoint.ccp(POSITION.X_BRANCHES[j], yInit - ySpace * i), 
													this, 
													ZORDER.Z_BRANCH.ordinal(), 
													RATIO.RATIO_X, 
													1.0f);					
				// Even values, negative ones included, give a remainder of 0, so each branch is
				// visible with roughly even odds.
				sprBranch[j][i].setVisible(0 == (ran.nextInt() % 2));
				
				sprBranch[j][i].setAnchorPoint(POSITION.ptAnchor[j]);
				
				Boolean isFirstCopled = false;
				Boolean isSecondCopled = false;
				
				// Only when the fourth column is built do all four branches of row i exist, so
				// row-level rules run here.
				if( j == 3 ) {					
					sprBranch[arrayEmpty[i]][i].setVisible(false);
					if (sprBranch[0][i].getVisible() && sprBranch[1][i].getVisible()) 
						isFirstCopled = true;
					if (sprBranch[2][i].getVisible() && sprBranch[3][i].getVisible()) 
						isSecondCopled = true;
					if (isFirstCopled && isSecondCopled)
						sprBranch[ran.nextInt() % 4][i].setVisible(false);
				}
			}            
		}
		// Second pass. When one of the four three-visible patterns occurs in a row, one branch of
		// it is hidden and the same column is shown in the next row. For the last row, that
		// column's branch in row 0 is hidden instead.
		for (int i = 0; i < BRANCH_PER_AXIS; i++) {
            // Runs in ascending row order, so a branch just made visible in row i+1 is included in
            // that row's checks on the next iteration.
            if (sprBranch[0][i].getVisible() && sprBranch[1][i].getVisible() && sprBranch[2][i].getVisible()) {
            	sprBranch[0][i].setVisible(false);
            	if(i + 1 < BRANCH_PER_AXIS)
            		sprBranch[0][i + 1].setVisible(true);
            	else
            		sprBranch[0][0].setVisible(false);
            }
            
            if (sprBranch[0][i].getVisible() && sprBranch[1][i].getVisible() && sprBranch[3][i].getVisible()) { 
                sprBranch[1][i].setVisible(false);
            	if(i + 1 < BRANCH_PER_AXIS)
            		sprBranch[1][i + 1].setVisible(true);
            	else
            		sprBranch[1][0].setVisible(false);
            }
            
            if (sprBranch[1][i].getVisible() && sprBranch[2][i].getVisible() && sprBranch[3][i].getVisible()) { 
                sprBranch[2][i].setVisible(false);
            	if(i + 1 < BRANCH_PER_AXIS)
            		sprBranch[2][i + 1].setVisible(true);
            	else
            		sprBranch[2][0].setVisible(false);
            }
            
            if (sprBranch[0][i].getVisible() && sprBranch[2][i].getVisible() && sprBranch[3][i].getVisible()) { 
            	sprBranch[3][i].setVisible(false);
            	if(i + 1 < BRANCH_PER_AXIS)
            		sprBranch[3][i + 1].setVisible(true);
            	else
            		sprBranch[3][0].setVisible(false);
            }
		}
	}
	
	/**
	 * Hero column 0..3; the swipe handler keeps it inside that range.
	 */
	int currentHeroLoc;
	public void createHero(){
		sprHero = Global.newSpritePosA("panda0", 
				POSITION.POS_HERO[	currentHeroLoc], 
				this, 
				ZORDER.Z_HERO.ordinal(), 
				RATIO.RATIO_X, 
				1.4f);
		
		// The panda animation loops forever on the hero.
		CCAnimate animAction = CCAnimate.action( CustomVar.gAnimPanda );
		sprHero.runAction( CCRepeatForever.action( animAction ) );
	}
	
	/**
	 * lblScore sits on the score board; the two game-over labels stay hidden until treateGameOver
	 * fills and slides them in.
	 */
	public void createLabels(){
		sprBoard = Global.newSpritePosA("scoreBoard", 
								POSITION.POS_SCORE_BOARD, 
								this, 
								ZORDER.Z_SPR.ordinal(), 
								RATIO.RATIO_X, 
								1.00f);
		
		
		lblScore = Global.newLabel("0",
								"Chalkduster.ttf", 
								60, 
								ccColor3B.ccYELLOW, 
								POSITION.POS_SCORE_BOARD, 
								this);		
	
		lblScoreOver = Global.newLabel("0",
				"Chalkduster.ttf", 
				40, 
				ccColor3B.ccYELLOW, 
				POSITION.POS_LBL_SCORE_START, 
				this);	
		lblBestOver = Global.newLabel("0",
				"Chalkduster.ttf", 
				40, 
				ccColor3B.ccYELLOW, 
				POSITION.POS_LBL_BEST_START, 
				this);
		lblScoreOver.setVisible(false);
		lblBestOver.setVisible(false);

		// Left-middle anchors make the game-over text extend rightward from its position as the
		// string changes length.
		lblScoreOver.setAnchorPoint(CGPoint.ccp(0.f, 0.5f));
		lblBestOver.setAnchorPoint(CGPoint.ccp(0.f, 0.5f));
	}
	
	public void createBackground(){
		Global.newSpritePosA("bg", 
							Global.MP(), 
							this, 
							ZORDER.Z_BG_BACK.ordinal(), 
							RATIO.RATIO_XY, 
							1.0f);
					
		sprTreeLeft[0] = Global.newSpritePos("leaves", 
				POSITION.POS_LEAVES_LEFT_FIRST, 
				this, 
				ZORDER.Z_LEAVES.ordinal(), 
				RATIO.RATIO_XY);
		sprTreeLeft[1] = Global.newSpritePos("leaves", 
				POSITION.POS_LEAVES_LEFT_SECOND, 
				this, 
				ZORDER.Z_LEAVES.ordinal(), 
				RATIO.RATIO_XY);
		
		// These anchors are overwritten by the loop at the end of this method.
		sprTreeLeft[0].setAnchorPoint(CGPoint.ccp(0.0f, 0.5f));
		sprTreeLeft[1].setAnchorPoint(CGPoint.ccp(0.0f, 0.5f));
		
		sprTreeRight[0] = Global.newSpritePos("leaves", 
				POSITION.POS_LEAVES_RIGHT_FIRST, 
				this, 
				ZORDER.Z_LEAVES.ordinal(), 
				RATIO.RATIO_XY);
		sprTreeRight[1] = Global.newSpritePos("leaves", 
				POSITION.POS_LEAVES_RIGHT_SECOND, 
				this, 
				ZORDER.Z_LEAVES.ordinal(), 
				RATIO.RATIO_XY);
		sprTreeRight[0].setAnchorPoint(CGPoint.ccp(1.0f, 0.5f));
		sprTreeRight[1].setAnchorPoint(CGPoint.ccp(1.0f, 0.5f));
		
		// The right-side leaves reuse the left image mirrored.
		sprTreeRight[0].setFlipX(true);
		sprTreeRight[1].setFlipX(true);
		
		
		sprBambo[0] = Global.newSpritePos("tree", 
				POSITION.POS_BAMBO_FIRST, 
				this, 
				ZORDER.Z_TREE.ordinal(), 
				RATIO.RATIO_XY);
		sprBambo[1] = Global.newSpritePos("tree", 
				POSITION.POS_BAMBO_SECOND, 
				this, 
				ZORDER.Z_TREE.ordinal(),
				RATIO.RATIO_XY);
		sprBambo[2] = Global.newSpritePos("tree", 
				POSITION.POS_BAMBO_THIRD, 
				this, 
				ZORDER.Z_TREE.ordinal(), 
				RATIO.RATIO_XY);
		
		sprDivider[0][0] = Global.newSpritePos("divider0", 
				POSITION.POS_TREE1_FIRST, 
				this, 
				ZORDER.Z_DIVIDER.ordinal(), 
				RATIO.RATIO_XY);
		sprDivider[0][1] = Global.newSpritePos("divider0", 
				POSITION.POS_TREE1_SECOND, 
				this, 
				ZORDER.Z_DIVIDER.ordinal(), 
				RATIO.RATIO_XY);
		
		sprDivider[1][0] = Global.newSpritePos("divider1", 
				POSITION.POS_TREE2_FIRST, 
				this, 
				ZORDER.Z_DIVIDER.ordinal(), 
				RATIO.RATIO_XY);
		sprDivider[1][1] = Global.newSpritePos("divider1", 
				POSITION.POS_TREE2_SECOND, 
				this, 
				ZORDER.Z_DIVIDER.ordinal(), 
				RATIO.RATIO_XY);
		
		sprDivider[2][0] = Global.newSpritePos("divider2", 
				POSITION.POS_TREE3_FIRST, 
				this, 
				ZORDER.Z_DIVIDER.ordinal(), 
				RATIO.RATIO_XY);
		sprDivider[2][1] = Global.newSpritePos("divider2", 
				POSITION.POS_TREE3_SECOND, 
				this, 
				ZORDER.Z_DIVIDER.ordinal(), 
				RATIO.RATIO_XY);
		
		// The values set here are the ones that take effect. A y anchor of 0 puts the sprite's
		// bottom edge at its position, and that position is what flowSprites compares to the wrap
		// threshold.
		for (int i = 0; i < 2; i++){
			sprTreeLeft[i].setAnchorPoint(0.0f,0.0f);
			sprTreeRight[i].setAnchorPoint(1.0f,0.0f);
		}
		
		for (int i = 0; i < 3; i++){
			for (int j = 0; j < 2; j++){
				sprDivider[i][j].setAnchorPoint(0.5f,0.0f);
			}
		}
	}
	
	public void createMenu(){
		// The toggle calls onClickMuse by name when tapped.
		toggleMusic = Global.newToggleButtonPos("mute", 
							POSITION.POS_SOUND, 
							this, 
							"onClickMuse", 
							false, 
							RATIO.RATIO_X);
		toggleMusic.setAnchorPoint(0.f, 0.5f);
		menu = CCMenu.menu(toggleMusic);
		// At the origin, the toggle's own position acts directly in layer coordinates.
		menu.setPosition(CGPoint.ccp(0.0f, 0.0f));
		addChild(menu, ZORDER.Z_BTN.ordinal() );
		
		// Index 0 shows the sound-on state and index 1 shows the muted state.
		int nInitState = 1;
		if (CustomVar.isSoundEnabled)
			nInitState = 0;
		
		toggleMusic.setSelectedIndex (nInitState);
	}
	
	/**
	 * Game-over sprites start hidden and are revealed by treateGameOver and showTap.
	 */
	public void createSprites(){
		sprOver = Global.newSpritePosA("gameOver", 
											POSITION.POS_OVER, 
											this, 
											ZORDER.Z_SPR.ordinal(), 
											RATIO.RATIO_X, 
											1.25f);
		sprOver.setVisible(false);
		
		sprFullBoard = Global.newSpritePosA("boardFull", 
				POSITION.POS_FULL_BOARD, 
				this, 
				ZORDER.Z_SPR.ordinal(), 
				RATIO.RATIO_X, 
				1.25f);
		sprFullBoard.setVisible(false);
	
		
		sprTapToRestart = Global.newSpritePosA("tapToRestart", 
				POSITION.POS_TAP_OVER_START, 
				this, 
				ZORDER.Z_SPR.ordinal(), 
				RATIO.RATIO_X, 
				1.25f);
		sprTapToRestart.setVisible(false);
	}
	
	/**
	 * Called once per timer tick while playing; moves everything by the same displacement, so all
	 * layers scroll together.
	 */
	public void flowSprites(float dt){

		for (int i = 0; i < 2; i++){
			sprTreeLeft[i].setPosition(sprTreeLeft[i].getPosition().x, sprTreeLeft[i].getPosition().y - flowSpeed * dt * BRANCH_PER_AXIS);
			sprTreeRight[i].setPosition(sprTreeRight[i].getPosition().x, sprTreeRight[i].getPosition().y - flowSpeed * dt * BRANCH_PER_AXIS);
			
			// A leaf sprite whose y falls below Global.getY(2766) jumps back to Global.getY(-30)
			// and continues scrolling.
			if (sprTreeLeft[i].getPosition().y < Global.getY(2766)){
				sprTreeLeft[i].setPosition(sprTreeLeft[i].getPosition().x, Global.getY(-30));
			}
			
			if (sprTreeRight[i].getPosition().y < Global.getY(2766)){
				sprTreeRight[i].setPosition(sprTreeRight[i].getPosition().x, Global.getY(-30));
			}
		}	
		
		for (int j = 0; j < 4; j++) {
            for (int i = 0; i < BRANCH_PER_AXIS; i++) { 
                sprBranch[j][i].setPosition(sprBranch[j][i].getPosition().x, sprBranch[j][i].getPosition().y - flowSpeed*dt*BRANCH_PER_AXIS);
                // A branch past the threshold is placed one scaled gap beyond the preceding row of
                // its column (row 49 for row 0), which keeps the ring evenly spaced.
                if (sprBranch[j][i].getPosition().y < Global.getY(1300)) {
                	int prevIndex = 0;
                	if (i == 0)
                		prevIndex = BRANCH_PER_AXIS - 1;
                	else
                		prevIndex = i - 1;
                	
                	sprBranch[j][i].setPosition(sprBranch[j][prevIndex].getPosition().x, sprBranch[j][prevIndex].getPosition().y + ySpace * Global.G_SCALEY);
                }
                // Hidden branches never collide. The first hit ends the round and returns at once,
                // so the dividers skip their move on that frame.
                if (sprBranch[j][i].getVisible()  &&  CGRect.intersects(sprHero.getBoundingBox(), sprBranch[j][i].getBoundingBox())) {
                	CustomVar.gState = GAME_STATE.GSTATE_OVER;
                    unschedule("watchTimer");
                    treateGameOver();
                    return;
                }
            }
        }
		
		for (int i = 0; i < 3; i++){
			for (int j = 0; j < 2; j++){
				sprDivider[i][j].setPosition(sprDivider[i][j].getPosition().x, sprDivider[i][j].getPosition().y - flowSpeed*dt*BRANCH_PER_AXIS);
				if(sprDivider[i][j].getPosition().y < Global.getY(2766)){
					sprDivider[i][j].setPosition(sprDivider[i][j].getPosition().x, Global.getY(-80));
				}
			}
		}
		
	}
	
	/**
	 * Flips the sound flag. The music volume changes only while playing, so the muted game-over
	 * volume is kept; turning sound off also stops effects.
	 */
	public void onClickMuse(Object sender){
		
		CustomVar.isSoundEnabled = !CustomVar.isSoundEnabled;

		float fl_volume = 0.0f;
		if (CustomVar.isSoundEnabled == true)
			fl_volume = 0.8f;
		
		if (CustomVar.gState  == GAME_STATE.GSTATE_PLAYING)
			SoundEngine1.sharedEngine().setSoundVolume(fl_volume);
		
		if (!CustomVar.isSoundEnabled )
			SoundEngine1.sharedEngine().stopAllEffect();
	}
	
	/**
	 * Gesture start and end x in GL coordinates, compared in ccTouchesEnded.
	 */
	float xCurrent, xOld;
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		CGPoint loc = CGPoint.make(event.getX(), event.getY());		
		// Convert from view coordinates to GL coordinates
		loc = CCDirector.sharedDirector().convertToGL(loc);
		
		if (!isTouched){
			isTouched = true;
			SoundEngine.sharedEngine().setEffectsVolume( 1.0f );			
			xOld = loc.x;
		}
		return super.ccTouchesBegan(event);
	}
	
	/**
	 * A right swipe needs more than 20 units and a left swipe more than 50. For example, with xOld
	 * 100, xCurrent 130 moves right, but xCurrent 70 (a 30-unit left swipe) does nothing.
	 */
	@Override	
	public boolean ccTouchesEnded(MotionEvent event) {
		
		CGPoint loc = CGPoint.make(event.getX(), event.getY());		
		// Convert from view coordinates to GL coordinates
		loc = CCDirector.sharedDirector().convertToGL(loc);
		
		if (isTouched){
			isTouched = false;
			xCurrent = loc.x;
			
			if (CustomVar.gState == GAME_STATE.GSTATE_PLAYING ){
				if (xCurrent - xOld > 20){
					if (currentHeroLoc < 3){						
						if (CustomVar.isSoundEnabled == true){		
							Global.playEffect(R.raw.pandahitnoise);   
						}
						currentHeroLoc++;
				   		
						sprHero.setPosition(Global.getScaledPos(POSITION.POS_HERO[currentHeroLoc]));
						
						// Even columns show the hero mirrored, odd columns unmirrored.
						if (currentHeroLoc % 2 == 0)
							sprHero.setFlipX(true);
						else
							sprHero.setFlipX(false);
					}
				}else if (xOld - xCurrent > 50){
					if (currentHeroLoc > 0) {						
						if (CustomVar.isSoundEnabled == true){	
							Global.playEffect(R.raw.pandahitnoise);   
					    }
						currentHeroLoc--;
										
						sprHero.setPosition(Global.getScaledPos(POSITION.POS_HERO[currentHeroLoc]));
						
						if (currentHeroLoc % 2 == 0)
							sprHero.setFlipX(true);
						else
							sprHero.setFlipX(false);
					}
				}		
			}else if (CustomVar.gState == GAME_STATE.GSTATE_READY){
				CustomVar.gState = GAME_STATE.GSTATE_PLAYING;
				restartGame();
			}
		}			
		return super.ccTouchesEnded(event);
	}
		
	/**
	 * cnt runs 1..10 and resets, so the score rises once every ten timer calls, not by elapsed
	 * time.
	 */
	public void watchTimer(float dt) {
		if (CustomVar.gState == GAME_STATE.GSTATE_PLAYING ){
			flowSprites(dt);	
				
			cnt++;
			if (cnt % 10 == 0){
				CustomVar.gScore++;
					
				// At each listed score, flowSpeed rises by 1.5*G_SCALEY; at scale 1, 7 becomes 8.5
				// at score 100 and 20.5 after score 1250.
				if (CustomVar.gScore == 100
						|| CustomVar.gScore == 200
						|| CustomVar.gScore == 350
						|| CustomVar.gScore == 500
						|| CustomVar.gScore == 650
						|| CustomVar.gScore == 800
						|| CustomVar.gScore == 950
						|| CustomVar.gScore == 1100
						|| CustomVar.gScore == 1250){
					
					if (CustomVar.isSoundEnabled == true){
						Global.playEffect(R.raw.elephant);
						Global.playEffect(R.raw.elephant);
					}
					
					flowSpeed += 1.5f * Global.G_SCALEY;
				}		
	
				cnt = 0; 
				lblScore.setString(String.valueOf(CustomVar.gScore));
			}
		}
	}
	
	/**
	 * Mutes music, drops the hero to Global.getY(1200) in its column and starts two timed chains.
	 * Effects sound at 0, 0.5, 0.9 and 1.3 s. The score label waits 0.5 s and slides for 0.4 s,
	 * then showHighScore and showTap follow, so a restart is possible after about 1.5 s.
	 */
	public void treateGameOver(){
		//	set music gain 
		SoundEngine1.sharedEngine().setSoundVolume(0);
		
		lblScoreOver.runAction(CCSequence.actions(CCFiniteTimeAction.action(0.5f),
								CCMoveTo.action(0.4f, Global.getScaledPos(POSITION.POS_LBL_SCORE_END)),
								CCCallFunc.action(this, "showHighScore")));

		runAction(CCSequence.actions(CCCallFunc.action(this, "playFirsttSound"),
				CCFiniteTimeAction.action(0.5f),
				CCCallFunc.action(this, "playNextSound"),
				CCFiniteTimeAction.action(0.4f),
				CCCallFunc.action(this, "playNextSound"),
				CCFiniteTimeAction.action(0.4f),
				CCCallFunc.action(this, "playNextSound")
				));
		
		sprHero.runAction(CCMoveTo.action(0.2f, CGPoint.ccp(Global.getX(POSITION.POS_HERO[currentHeroLoc].x), Global.getY(1200))));
		
		sprOver.setVisible(true);				
		String strScore = "Score: " + String.valueOf(CustomVar.gScore);
		
		// Saved before reading the maximum so the current score can be the one shown as best.
		CustomVar.saveHighScore( CustomVar.gScore );    	
		String strBestScore = "High Score: " + String.valueOf(CustomVar.getMaxScore());
		
		lblBestOver.setString(strBestScore);
		lblScoreOver.setString(strScore);
		sprFullBoard.setVisible(true);
		lblScoreOver.setVisible(true);
		
		if (mGameOverEventListener != null){
			mGameOverEventListener.onGameOver();
		}
	}
	
    /**
     * Second link of the chain: reveals and slides the best label, then calls showTap.
     */
    public void showHighScore(){
    	lblBestOver.setVisible(true);    	
    	lblBestOver.runAction(CCSequence.actions(CCMoveTo.action(0.4f, Global.getScaledPos(POSITION.POS_LBL_BEST_END)),
        		CCCallFunc.action(this, "showTap"))); 
    }
    
    public void playFirsttSound(){
    	if (CustomVar.isSoundEnabled == true){	
			Global.playEffect(R.raw.pandahit);   
		}
    }
	
    /**
     * Used three times in the game-over chain, each after a 0.4 s or 0.5 s wait.
     */
    public void playNextSound(){
    	if (CustomVar.isSoundEnabled == true){	
			Global.playEffect(R.raw.endswoosh);   
		}
    }
    
    /**
     * End of the chain; the next touch end then triggers restartGame.
     */
    public void setReadyState() {
		CustomVar.gState = GAME_STATE.GSTATE_READY;
	}
    
    public void showTap(){
    	sprTapToRestart.setVisible(true);
    	sprTapToRestart.runAction(CCSequence.actions(CCMoveTo.action(0.2f, Global.getScaledPos(POSITION.POS_TAP_OVER_END)),
				CCCallFunc.action(this, "setReadyState")));
	} 
    
    /**
     * onGameStarted fires at construction and on each restart; onGameOver fires once per
     * collision.
     */
    public static interface IOnGameOverEventListener{
    	public void onGameOver();
    	public void onGameStarted();
    }
}
