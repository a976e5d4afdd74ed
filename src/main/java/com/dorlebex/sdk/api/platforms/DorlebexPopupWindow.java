/*
 * Shows a floating PopupWindow over an Activity, built from a FrameLayout container that holds a
 * colored content layer for caller views and a transparent drag layer stacked on top. The window
 * appears at its stored position plus an offset, using the set gravity. When dragging is on,
 * touches on the top layer move that position and are also passed down to the content layer.
 * addView, show and hide post their work to the UI thread, while the setters and forceWrap act on
 * the calling thread.
 */
package com.dorlebex.sdk.api.platforms;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DorlebexPopupWindow {
    private static final String TAG = DorlebexPopupWindow.class.getSimpleName();
    private PopupWindow mPopupWindow;
    private FrameLayout mContentView;
    private FrameLayout mPopupContainer;
    private FrameLayout mDragLayout;
    private Activity mActivity;
    private int mGravity = Gravity.NO_GRAVITY;
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    /**
     * Drag position, kept apart from mOffsetX and mOffsetY; every placement call uses the sum of
     * the two.
     */
    private int mPosX = 0;
    private int mPosY = 0;
    private static final int WINDOW_BACKGROUND_COLOR = 0xDDCFFADA;

    /**
     * Both layers must exist before layoutContainer stacks them, and the container must be filled
     * before it becomes the popup's content.
     */
    public DorlebexPopupWindow(Activity activity, int width, int height){
        mActivity = activity;
        createContentView();
        createDragLayout();
        createPopupContainer();
        layoutContainer();
        createPopupWindow(width, height);
    }

    public void addView(final View view){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContentView.addView(view);
            }
        });
    }

    public void show(){
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPopupContainer.setVisibility(View.VISIBLE);
                    // Gravity and offset set before show() are applied here; setting them later
                    // changes nothing until the next show or drag.
                    mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView().getRootView(), mGravity, mPosX + mOffsetX, mPosY + mOffsetY);
                }
            });
        }
    }

    public void hide(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPopupContainer.setVisibility(View.GONE);
                mPopupWindow.dismiss();
            }
        });
    }

    public void setGravity(int gravity){
        mGravity = gravity;
    }

    public void setOffset(int offsetX, int offsetY){
        mOffsetX = offsetX;
        mOffsetY = offsetY;
    }

    public void setDraggable(boolean dragable){
        if(dragable) {
            // The drag layer was added last, so it sits above the content and receives touches
            // first.
            mDragLayout.setOnTouchListener(new View.OnTouchListener() {
                private float startX;
                private float startY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Stores the gap between the window position and the finger. Example:
                            // mPosX 100 and rawX 150 give startX -50, and a move to rawX 180 then
                            // sets mPosX 130, keeping the finger on the same spot of the popup.
                            startX = mPosX - event.getRawX();
                            startY = mPosY - event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mPosX = (int)(event.getRawX() + startX);
                            mPosY = (int)(event.getRawY() + startY);
                            // Passing -1 for width and height keeps the current size.
                            mPopupWindow.update(mPosX + mOffsetX, mPosY + mOffsetY, -1, -1);
                            break;
                    }
                    // Forwarding lets the content views still react to touches, while returning
                    // true keeps the drag layer receiving the rest of the gesture.
                    mContentView.dispatchTouchEvent(event);
                    return true;
                }
            });
        } else {
            mDragLayout.setOnTouchListener(null);
        }
    }

    public void forceWrap(){
        mPopupWindow.update(mPosX + mOffsetX, mPosY + mOffsetY, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    private void createContentView(){
        mContentView = new FrameLayout(mActivity);

        FrameLayout.LayoutParams viewLPs = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(viewLPs);
        mContentView.setBackgroundColor(WINDOW_BACKGROUND_COLOR);

    }

    private void createDragLayout(){
        mDragLayout = new FrameLayout(mActivity);

        FrameLayout.LayoutParams viewLPs = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mDragLayout.setLayoutParams(viewLPs);
    }

    private void createPopupContainer(){
        mPopupContainer = new FrameLayout(mActivity);
    }

    private void layoutContainer(){
        mPopupContainer.addView(mContentView);
        mPopupContainer.addView(mDragLayout);
    }

    private void createPopupWindow(int width, int height){

        mPopupWindow = new PopupWindow(mPopupContainer, width, height);

        // Copies the activity's system UI visibility flags onto the popup's content so both
        // request the same system bar state.
        final int flags = mActivity.getWindow().getDecorView().getSystemUiVisibility();
        mPopupWindow.getContentView().setSystemUiVisibility(flags);

        setPopUpWindowLayoutType(mPopupWindow, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);

    }

    private void setPopUpWindowLayoutType(PopupWindow popupWindow, int layoutType){
        try {
            // Calls PopupWindow's setWindowLayoutType by reflection; if the method is missing,
            // inaccessible or throws, the failure is only logged and the popup keeps its default
            // layout type.
            Method method = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
            method.setAccessible(true);
            method.invoke(popupWindow, layoutType);

        } catch (NoSuchMethodException e) {
            Log.w(TAG, String.format("Unable to set popUpWindow window layout type: %s", e.getLocalizedMessage()));
        } catch (IllegalAccessException e) {
            Log.w(TAG, String.format("Unable to set popUpWindow window layout type: %s", e.getLocalizedMessage()));
        } catch (InvocationTargetException e) {
            Log.d(TAG, String.format("Unable to set popUpWindow window layout type: %s", e.getLocalizedMessage()));
        }
    }

}
