/*
 * Sets up the cocos2d GL view and the design-to-screen scale factors, initializes the SDK from
 * manifest meta-data, and runs the game scene. As the game-over listener, it loads the
 * interstitial when a round starts and shows it when the round ends. Lifecycle callbacks pause,
 * resume and end the director and the music together.
 */
package com.dorlebex.swipethepanda;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorlebex.sdk.api.DorlebexInterstitial;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.swipethepanda.global.Global;
import com.dorlebex.swipethepanda.global.SoundEngine1;
import com.dorlebex.swipethepanda.layers.GameLayer;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;

/** The launcher: runs the game scene full screen, and shows the SDK's interstitial at game over. */
public class MainActivity extends Activity implements GameLayer.IOnGameOverEventListener {
	private DorlebexInterstitial mInterstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CCGLSurfaceView glView = new CCGLSurfaceView(this);
		setContentView(glView);
		CCDirector.sharedDirector().attachInView(glView);

		CGSize winSize = CCDirector.sharedDirector().winSize();
		// Scale factors are screen size over design size. For example, a 1080x1920 window gives
		// 1080/720 = 1.5 and 1920/1280 = 1.5. They are set before the scene is built, because
		// Global's helpers read them.
		Global.G_SCALEX = winSize.width / Global.DESIGN_WIDTH;
		Global.G_SCALEY = winSize.height / Global.DESIGN_HEIGHT;

		try {
			// The publisher ID and token come from application meta-data in the manifest. A
			// NameNotFoundException for the app's own package is rethrown as
			// IllegalStateException.
			Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			DorlebexSDK.initialize(this, meta.getString("com.dorlebex.sdk.PUBLISHER_ID"), meta.getString("com.dorlebex.sdk.TOKEN"));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		mInterstitial = new DorlebexInterstitial(this, DorlebexInterstitial.AD_TYPE.INTERSTITIAL);

		CCScene scene = CCScene.node();
		scene.addChild(new GameLayer(this));
		CCDirector.sharedDirector().runWithScene(scene);
	}

	@Override
	public void onGameStarted() {
		// Loading only when nothing is loaded avoids starting a second request each round.
		if (!mInterstitial.isLoaded()) {
			mInterstitial.loadAd();
		}
	}

	@Override
	public void onGameOver() {
		// If the ad is not ready at game over, the game goes on without it.
		if (mInterstitial.isLoaded()) {
			mInterstitial.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		CCDirector.sharedDirector().pause();
		SoundEngine1.sharedEngine().pauseSound();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCDirector.sharedDirector().resume();
		SoundEngine1.sharedEngine().resumeSound();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CCDirector.sharedDirector().end();
		SoundEngine1.sharedEngine().releaseAllSounds();
	}
}
