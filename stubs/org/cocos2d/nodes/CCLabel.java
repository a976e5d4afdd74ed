/* Stand-in for the cocos2d-android engine, which no registry serves: only the members that the game calls; it keeps a
 * scene graph and runs its clock, touches and actions, but draws nothing. */
package org.cocos2d.nodes;

import android.graphics.Typeface;

import org.cocos2d.types.ccColor3B;

public class CCLabel extends CCNode {
    private String mString;

    /** The font is read from the app's assets, as the engine does. */
    public static CCLabel makeLabel(String string, String fontName, float fontSize) {
        Typeface.createFromAsset(CCDirector.sharedDirector().getActivity().getAssets(), fontName);
        CCLabel label = new CCLabel();
        label.mString = string;
        return label;
    }

    public String getString() {
        return mString;
    }

    public void setString(String string) {
        mString = string;
    }

    /** Nothing is drawn, so the colour is not kept. */
    public void setColor(ccColor3B color) {
    }
}
