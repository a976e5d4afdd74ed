/*
 * Drives the running game end to end: setUp launches the app through Play, then the tests swipe
 * and tap on the GL view and advance time in 16 ms frames of the main looper, reading GameLayer's
 * fields and the static CustomVar state directly. Touches go in as view coordinates with y
 * pointing down, so taps given in GL coordinates are flipped first. Music and effects are checked
 * through the Robolectric shadows of the sound engine's player and pool. The activity is torn down
 * after each test, and one test restarts the app mid-test to see what persists.
 */
package com.dorlebex.swipethepanda.layers;

import static com.dorlebex.TestSupport.field;
import static com.dorlebex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.sdk.api.DorlebexInterstitial;
import com.dorlebex.swipethepanda.MainActivity;
import com.dorlebex.swipethepanda.R;
import com.dorlebex.swipethepanda.global.CustomVar;
import com.dorlebex.swipethepanda.global.Global;
import com.dorlebex.swipethepanda.global.Global.GAME_STATE;
import com.dorlebex.swipethepanda.global.POSITION;
import com.dorlebex.swipethepanda.global.SoundEngine1;

import org.cocos2d.nodes.CCSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private ActivityController<MainActivity> controller;
    private GameLayer game;
    private View glView;

    @Before
    public void startGame() throws Exception {
        // Set before launch so the music starts audible, whatever an earlier test left in this
        // static flag.
        CustomVar.isSoundEnabled = true;
        controller = Play.launch();
        game = Play.runningGame();
        glView = Play.gameView(controller.get());
    }

    @After
    public void endGame() {
        // Also called mid-test by the high-score test, before it calls startGame again.
        controller.pause().stop().destroy();
    }

    private void frames(int count) {
        // Each frame is 16 ms of looper time, so frames(10) advances 160 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * count));
    }

    private void touch(int action, float viewX, float viewY) {
        long now = SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, viewX, viewY, 0));
    }

    private void swipe(float dx) {
        // Every swipe starts at x 100 on the vertical middle, with a move halfway; positive dx
        // swipes right.
        float y = glView.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, 100, y);
        touch(MotionEvent.ACTION_MOVE, 100 + dx / 2, y);
        touch(MotionEvent.ACTION_UP, 100 + dx, y);
    }

    /** A tap at a point given in GL coordinates. */
    private void tapGL(float x, float y) {
        // GL y grows upward and view y downward; for a view 1280 px high, GL y 300 becomes view y
        // 980.
        touch(MotionEvent.ACTION_DOWN, x, glView.getHeight() - y);
        touch(MotionEvent.ACTION_UP, x, glView.getHeight() - y);
    }

    private void tapMute() {
        tapGL(Global.getX(POSITION.POS_SOUND.x + 30), Global.getY(POSITION.POS_SOUND.y));
    }

    /**
     * Hidden branches cannot collide with the panda, so the clock can run without ending the game.
     */
    private void hideBranches() {
        for (CCSprite[] axis : game.sprBranch) {
            for (CCSprite branch : axis) {
                branch.setVisible(false);
            }
        }
    }

    private void hitBranch() {
        // Branch 0 of the panda's lane is made visible on the panda itself, and one frame lets the
        // collision check end the game.
        CCSprite branch = game.sprBranch[game.currentHeroLoc][0];
        branch.setVisible(true);
        branch.setPosition(game.sprHero.getPosition());
        frames(1);
    }

    private MediaPlayer music() {
        return field(SoundEngine1.sharedEngine(), "mPlayer");
    }

    /** The effects' pool, once it has loaded res. */
    private SoundPool loaded(int res) {
        SoundPool pool = field(SoundEngine1.sharedEngine(), "mPool");
        shadowOf(pool).notifyResourceLoaded(res, true);
        return pool;
    }

    private float musicVolume() {
        // The left volume of the shadow player is the music volume: 0.8 with sound on, 0 when
        // silenced.
        return ((ShadowMediaPlayer) org.robolectric.shadow.api.Shadow.extract(music())).getLeftVolume();
    }

    @Test
    public void launcherShowsTheGameSceneAndPlaysTheMusic() {
        assertEquals(GAME_STATE.GSTATE_PLAYING, CustomVar.gState);
        assertTrue(game.sprHero.getImageName().startsWith("panda"));
        assertTrue(game.sprHero.getVisible());
        assertEquals("0", game.lblScore.getString());
        assertTrue(music().isPlaying());
        assertTrue(music().isLooping());
        assertEquals(0.8f, musicVolume(), 0.001f);
    }

    @Test
    public void swipesMoveThePandaOneLaneWithItsSound() {
        swipe(100);
        SoundPool pool = loaded(R.raw.pandahitnoise);
        // The panda starts in lane 1, so one right swipe gives lane 2, facing flipped; each swipe
        // plays the noise once, two in all.
        assertEquals(2, game.currentHeroLoc);
        assertEquals(Global.getX(POSITION.POS_HERO[2].x), game.sprHero.getPosition().x, 0.01f);
        assertTrue(game.sprHero.getFlipX());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.pandahitnoise));

        swipe(-100);
        assertEquals(1, game.currentHeroLoc);
        assertFalse(game.sprHero.getFlipX());
        assertEquals(2, shadowOf(pool).getResourcePlaybacks(R.raw.pandahitnoise).size());
    }

    @Test
    public void pandaStaysWithinTheLanesAndSwipesNeedTheirDistance() {
        // Lanes run 0 to 3: five swipes either way stop at the edge lane.
        for (int i = 0; i < 5; i++) {
            swipe(100);
        }
        assertEquals(3, game.currentHeroLoc);
        for (int i = 0; i < 5; i++) {
            swipe(-100);
        }
        assertEquals(0, game.currentHeroLoc);

        // A right swipe needs more than 20 px and a left one more than 50 px: 20 and -50 do
        // nothing, 21 and -51 move.
        swipe(20);
        assertEquals(0, game.currentHeroLoc);
        swipe(21);
        assertEquals(1, game.currentHeroLoc);
        swipe(-50);
        assertEquals(1, game.currentHeroLoc);
        swipe(-51);
        assertEquals(0, game.currentHeroLoc);
    }

    @Test
    public void clockScrollsAndRecyclesBranchesAndCountsTheScore() {
        float y = game.sprBranch[2][3].getPosition().y;
        frames(10);
        assertEquals(1, CustomVar.gScore);
        assertEquals("1", game.lblScore.getString());
        assertTrue(game.sprBranch[2][3].getPosition().y < y);

        // a branch that has left the bottom of the screen goes back above the one before it
        hideBranches();
        // Branch 5 of lane 0 is moved to scaled y 1301; after one frame it must sit exactly 350 *
        // G_SCALEY above branch 4.
        game.sprBranch[0][5].setPosition(0, Global.getY(1301));
        frames(1);
        assertEquals(game.sprBranch[0][4].getPosition().y + 350 * Global.G_SCALEY, game.sprBranch[0][5].getPosition().y, 0.01f);
    }

    @Test
    public void scoreStepsEveryTenTicksAndSpeedsUpOnlyAtTheListedScores() {
        // One direct play first, so the game's own plays over the five steps below must number
        // six.
        Global.playEffect(R.raw.elephant);
        SoundPool pool = loaded(R.raw.elephant);
        hideBranches();
        // With cnt at 0, nine ticks leave the score unchanged; setting cnt to 9 below makes the
        // next tick the tenth, which scores.
        game.cnt = 0;
        for (int i = 0; i < 9; i++) {
            game.watchTimer(0.016f);
        }
        assertEquals(0, CustomVar.gScore);

        for (int score : new int[]{99, 100, 349, 1249, 1250}) {
            CustomVar.gScore = score;
            game.cnt = 9;
            float speed = game.flowSpeed;
            game.watchTimer(0.016f);
            assertEquals(score + 1, CustomVar.gScore);
            // Only reaching 100, 350 or 1250 adds 1.5 * G_SCALEY to the speed; 99 to 100 speeds
            // up, 100 to 101 does not.
            boolean threshold = score + 1 == 100 || score + 1 == 350 || score + 1 == 1250;
            assertEquals(threshold ? speed + 1.5f * Global.G_SCALEY : speed, game.flowSpeed, 0.0001f);
        }
        assertEquals(1 + 6, shadowOf(pool).getResourcePlaybacks(R.raw.elephant).size());
    }

    @Test
    public void touchingAVisibleBranchEndsTheGameAndShowsTheScores() {
        CustomVar.gScore = 7;
        hitBranch();
        assertEquals(GAME_STATE.GSTATE_OVER, CustomVar.gState);
        assertTrue(game.sprOver.getVisible());
        assertEquals("Score: 7", game.lblScoreOver.getString());
        assertEquals("High Score: 7", game.lblBestOver.getString());
        assertEquals(7, CustomVar.getMaxScore());
        assertEquals(0f, musicVolume(), 0.001f);

        // 120 frames, 1.92 s, lets the game-over sequence finish: best label in its end place,
        // restart prompt shown.
        frames(120);
        assertTrue(game.lblBestOver.getVisible());
        assertEquals(Global.getScaledPos(POSITION.POS_LBL_BEST_END).x, game.lblBestOver.getPosition().x, 0.01f);
        assertTrue(game.sprTapToRestart.getVisible());
    }

    @Test
    public void highScoreNeverDropsAndSurvivesARestartOfTheApp() throws Exception {
        // The saved 50 must outlive the restart and stay above the later score of 3.
        CustomVar.saveHighScore(50);
        endGame();
        startGame();
        CustomVar.gScore = 3;
        hitBranch();
        assertEquals("High Score: 50", game.lblBestOver.getString());
        assertEquals(50, CustomVar.getMaxScore());
    }

    @Test
    public void aTapRestartsOnlyOnceTheGameOverSequenceHasEnded() {
        swipe(100);
        hitBranch();
        // A tap while the sequence runs is ignored.
        tapGL(300, 300);
        assertEquals(GAME_STATE.GSTATE_OVER, CustomVar.gState);

        frames(120);
        // Restarting resets score, lane and music; ten frames then scoring 1 shows the clock runs
        // again.
        assertEquals(GAME_STATE.GSTATE_READY, CustomVar.gState);
        tapGL(300, 300);
        assertEquals(GAME_STATE.GSTATE_PLAYING, CustomVar.gState);
        assertEquals(0, CustomVar.gScore);
        assertEquals("0", game.lblScore.getString());
        assertEquals(1, game.currentHeroLoc);
        assertFalse(game.sprOver.getVisible());
        assertEquals(0.8f, musicVolume(), 0.001f);
        frames(10);
        assertEquals(1, CustomVar.gScore);
    }

    @Test
    public void muteToggleTurnsTheSoundOffAndOn() {
        tapMute();
        assertFalse(CustomVar.isSoundEnabled);
        // Index 1 is the muted state; the tap on the toggle does not count as a game tap, so play
        // continues.
        assertEquals(1, game.toggleMusic.getSelectedIndex());
        assertEquals(0f, musicVolume(), 0.001f);
        assertEquals(GAME_STATE.GSTATE_PLAYING, CustomVar.gState);

        tapMute();
        assertTrue(CustomVar.isSoundEnabled);
        assertEquals(0, game.toggleMusic.getSelectedIndex());
        assertEquals(0.8f, musicVolume(), 0.001f);
    }

    @Test
    public void mutingWhileOverLeavesTheMusicSilent() {
        hitBranch();
        tapMute();
        tapMute();
        assertTrue(CustomVar.isSoundEnabled);
        // Unmuting after game over leaves the music at 0.
        assertEquals(0f, musicVolume(), 0.001f);
        assertNotEquals(GAME_STATE.GSTATE_PLAYING, CustomVar.gState);
    }

    @Test
    public void gameOverShowsTheInterstitialThatLoadedWhenTheGameStarted() {
        DorlebexInterstitial ad = field(controller.get(), "mInterstitial");
        waitFor(ad::isLoaded);
        hitBranch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(ad.isLoaded());
        dialog.dismiss();

        frames(120);
        tapGL(300, 300);
        waitFor(ad::isLoaded);
    }
}
