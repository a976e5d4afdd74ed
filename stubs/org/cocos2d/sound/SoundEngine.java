/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.sound;

public class SoundEngine {
    private static final SoundEngine sEngine = new SoundEngine();

    public static SoundEngine sharedEngine() {
        return sEngine;
    }

    /** The game plays its effects through its own SoundEngine1: nothing here plays, so nothing is kept. */
    public void setEffectsVolume(float volume) {
    }
}
