/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** A sprite whose size is its image's pixel size in the app's assets. */
public class CCSprite extends CCNode {
    private String mImageName;
    private boolean mFlipX;

    public static CCSprite sprite(String filename) {
        CCSprite sprite = new CCSprite();
        sprite.setDisplayFrame(filename);
        return sprite;
    }

    public void setDisplayFrame(String filename) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(filename)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new IllegalArgumentException("no image " + filename, e);
        }
        mImageName = filename;
        contentSize.width = options.outWidth;
        contentSize.height = options.outHeight;
    }

    public String getImageName() {
        return mImageName;
    }

    public boolean getFlipX() {
        return mFlipX;
    }

    public void setFlipX(boolean flipX) {
        mFlipX = flipX;
    }
}
