/*
 * Tracks whether a view is on screen and reports changes to an IViewVisibilityEventListener, and
 * can also report whether other views cover it. A three-state field is moved to VISIBLE or
 * NOT_VISIBLE by view attach and detach, window attach and detach, and window focus events; each
 * event calls the listener only when it changes the state. Once setViewCoveredListener is called,
 * every global layout pass scans the activity's view tree for a shown view that overlaps the
 * watched view and is drawn above it in a shared parent. The listeners are added to the view's
 * current ViewTreeObserver on attach and removed on detach. They are only set up on API 18 and
 * above.
 */
package com.dorlebex.sdk.api.general;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class ViewVisibilityEventListener {

    /**
     * UNKNOWN is the starting state, so the first event of either direction always fires a
     * callback.
     */
    public enum ViewState {UNKNOWN, NOT_VISIBLE, VISIBLE}

    private View mView;
    private ViewState mViewState = ViewState.UNKNOWN;
    /**
     * Replaced on every attach, because a view's observer can change when it joins a window;
     * removal at detach uses whichever observer was stored last.
     */
    private ViewTreeObserver mViewTreeObserver;
    private ViewTreeObserver.OnWindowAttachListener mOnWindowAttachListener;
    private ViewTreeObserver.OnWindowFocusChangeListener mOnWindowFocusChangeListener;
    private IViewVisibilityEventListener mIViewVisibilityEventListener;
    private IViewCoveredListener mIViewCoveredListener;
    /**
     * Stays non-null after detach, and initWithViewTreeObserver uses that to decide whether to
     * re-register the covered check on the next attach.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;


    private void initOnGlobalLayoutListener(ViewTreeObserver viewTreeObserver) {
        // Removing the old listener first means repeated setViewCoveredListener calls leave only
        // one layout listener registered.
        if (mOnGlobalLayoutListener != null) {
            viewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
        mOnGlobalLayoutListener = null;

        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // When the view is not shown, nothing is reported on this pass, not even
                    // false.
                    if (mView.isShown()) {
                        boolean isBlocked = false;
                        // Assumes the view's context is an Activity; if it is not, the cast throws
                        // and the catch below drops the exception, so no covered report is sent.
                        View decorView = ((Activity) mView.getContext()).getWindow().getDecorView();

                        List<View> viewList = getAllChildren(decorView);
                        for (View view : viewList) {

                            // Candidates must be a different view, shown, not fully transparent,
                            // and overlapping the watched view's window rectangle; only these go
                            // through the stacking-order check.
                            if (view.hashCode() != mView.hashCode() &&
                                    view.isShown() &&
                                    view.getAlpha() > 0.0 &&
                                    isViewOverlapping(view, mView)) {

                                // Stops at the first candidate found to be drawn above the watched
                                // view.
                                isBlocked = isViewBlocked(mView, view);
                                if (isBlocked) {
                                    break;
                                }
                            }
                        }

                        // Reported on every layout pass that reaches here, even when the covered
                        // state has not changed since the last pass.
                        if (mIViewCoveredListener != null) {
                            if (isBlocked) {
                                mIViewCoveredListener.onViewCovered(true);
                            } else {
                                mIViewCoveredListener.onViewCovered(false);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        };

        viewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * Compares the two views' rectangles in window coordinates; for example, 100x100 views at
     * (0,0) and (50,50) overlap, while views at (0,0) and (100,0) only touch edges and do not
     * count.
     */
    private boolean isViewOverlapping(View firstView, View secondView) {
        // One array is reused for both location lookups, so the first rectangle is built before
        // the second lookup overwrites it.
        int[] location = new int[2];
        firstView.getLocationInWindow(location);
        Rect rect1 = new Rect(location[0], location[1], location[0] + firstView.getWidth(), location[1] + firstView.getHeight());

        secondView.getLocationInWindow(location);
        Rect rect2 = new Rect(location[0], location[1], location[0] + secondView.getWidth(), location[1] + secondView.getHeight());

        return rect1.intersect(rect2);
    }

    /**
     * Treats a shown view as visible if its background is opaque, or, on API 19 and above, if
     * background alpha times view alpha is above zero. A shown view with no background counts as
     * visible when its own alpha is above zero.
     */
    private boolean isViewVisible(View view) {
        boolean isVisible = false;
        if (view.isShown()) {
            if (view.getBackground() != null) {
                if (view.getBackground().getOpacity() == PixelFormat.OPAQUE) {
                    isVisible = true;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view.getBackground().getAlpha() * view.getAlpha() > 0) {
                    isVisible = true;
                }
            } else if (view.getAlpha() > 0) {
                isVisible = true;
            }
        }

        return isVisible;
    }

    /**
     * Walks up both view hierarchies looking for sibling ancestors where the
     * second view's branch is drawn above the first view's and is visible.
     */
    private boolean isViewBlocked(View firstView, View secondView) {
        // The outer loop climbs from the watched view and the inner loop climbs from the other
        // view. When the two branches meet under the same parent, the later child index is drawn
        // on top. For example, a parent with the watched view's branch at index 0 and a visible
        // branch at index 2 gives true.
        while (firstView.getParent() != null && firstView.getParent() instanceof ViewGroup) {

            View tempView = secondView;
            while (tempView.getParent() != null && tempView.getParent() instanceof ViewGroup) {

                // Skips the point where the other view's chain reaches the watched view's chain,
                // since a view cannot cover itself.
                if (tempView.hashCode() != firstView.hashCode()) {

                    if (tempView.getParent().hashCode() == firstView.getParent().hashCode()) {
                        int firstViewIndex = ((ViewGroup) firstView.getParent()).indexOfChild(firstView);
                        // Both views share that parent here, so the first view's parent gives the
                        // index of either one.
                        int secondViewIndex = ((ViewGroup) firstView.getParent()).indexOfChild(tempView);
                        if (firstViewIndex < secondViewIndex && isViewVisible(tempView)) {
                            return true;
                        }
                    }
                }
                tempView = (View) tempView.getParent();
            }
            firstView = (View) firstView.getParent();
        }
        return false;
    }

    /**
     * Walks the tree depth first, adding each child before its descendants; the starting view is
     * in the list only when it is not a ViewGroup.
     */
    private List<View> getAllChildren(View v) {
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            result.add(child);
            result.addAll(getAllChildren(child));
        }

        return result;
    }

    /**
     * Only visibility tracking starts here; the covered check stays off until
     * setViewCoveredListener is called.
     */
    public ViewVisibilityEventListener(View view) {
        mView = view;
        mViewTreeObserver = mView.getViewTreeObserver();
        initialiseListeners();
    }

    /**
     * Recreated on every attach and added to the observer passed in; each callback changes state
     * only when it differs from the current one.
     */
    private void initOnWindowAttachListener(ViewTreeObserver viewTreeObserver) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mOnWindowAttachListener = null;

            mOnWindowAttachListener = new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {
                    // For example, if the view is already VISIBLE, a second window attach sends no
                    // callback.
                    if (mViewState == ViewState.UNKNOWN || mViewState == ViewState.NOT_VISIBLE) {
                        mViewState = ViewState.VISIBLE;
                        if (mIViewVisibilityEventListener != null) {
                            mIViewVisibilityEventListener.onViewBecameVisible(true);
                        }
                    }
                }

                @Override
                public void onWindowDetached() {
                    if (mViewState == ViewState.UNKNOWN || mViewState == ViewState.VISIBLE) {
                        mViewState = ViewState.NOT_VISIBLE;
                        if (mIViewVisibilityEventListener != null) {
                            mIViewVisibilityEventListener.onViewBecameVisible(false);
                        }
                    }
                }
            };

            viewTreeObserver.addOnWindowAttachListener(mOnWindowAttachListener);
        }
    }

    /**
     * Loss of window focus counts as not visible, and regaining it counts as visible again, even
     * though the view stays attached.
     */
    private void initOnWindowFocusChangeListener(ViewTreeObserver viewTreeObserver) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mOnWindowFocusChangeListener = null;

            mOnWindowFocusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (!hasFocus) {
                        if (mViewState == ViewState.UNKNOWN || mViewState == ViewState.VISIBLE) {
                            mViewState = ViewState.NOT_VISIBLE;
                            if (mIViewVisibilityEventListener != null) {
                                mIViewVisibilityEventListener.onViewBecameVisible(false);
                            }
                        }
                    } else {
                        if (mViewState == ViewState.UNKNOWN || mViewState == ViewState.NOT_VISIBLE) {
                            mViewState = ViewState.VISIBLE;
                            if (mIViewVisibilityEventListener != null) {
                                mIViewVisibilityEventListener.onViewBecameVisible(true);
                            }
                        }
                    }
                }
            };

            viewTreeObserver.addOnWindowFocusChangeListener(mOnWindowFocusChangeListener);
        }
    }

    public void setViewVisibilityEventListener(IViewVisibilityEventListener iViewVisibilityEventListener) {
        mIViewVisibilityEventListener = iViewVisibilityEventListener;
    }

    /**
     * Registers the layout listener on the observer stored at that moment, so the first covered
     * report comes on the next layout pass.
     */
    public void setViewCoveredListener(IViewCoveredListener iViewCoveredListener) {
        mIViewCoveredListener = iViewCoveredListener;
        initOnGlobalLayoutListener(mViewTreeObserver);
    }

    /**
     * Focus and window-attach listeners are rebuilt on every attach; the layout listener is
     * rebuilt only when a covered listener was set before.
     */
    private void initWithViewTreeObserver(ViewTreeObserver viewTreeObserver) {
        initOnWindowFocusChangeListener(viewTreeObserver);
        initOnWindowAttachListener(viewTreeObserver);
        if (mOnGlobalLayoutListener != null) {
            initOnGlobalLayoutListener(viewTreeObserver);
        }
    }

    /**
     * Removes from the observer given, which should be the one the listeners were added to.
     */
    private void removeViewTreeObserver(ViewTreeObserver viewTreeObserver) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mOnWindowAttachListener != null) {
                viewTreeObserver.removeOnWindowAttachListener(mOnWindowAttachListener);
            }

            if (mOnWindowFocusChangeListener != null) {
                viewTreeObserver.removeOnWindowFocusChangeListener(mOnWindowFocusChangeListener);
            }

            if (mOnGlobalLayoutListener != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }
        }
    }

    /**
     * Every registration flows from this attach-state listener; below API 18 it is never added, so
     * no visibility callbacks fire from here.
     */
    private void initialiseListeners() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                @Override
                public void onViewAttachedToWindow(View v) {
                    // Fetches the observer again at attach, because the one taken in the
                    // constructor may not be the observer the attached view uses.
                    mViewTreeObserver = mView.getViewTreeObserver();
                    initWithViewTreeObserver(mViewTreeObserver);

                    if (mViewState == ViewState.UNKNOWN || mViewState == ViewState.NOT_VISIBLE) {
                        mViewState = ViewState.VISIBLE;
                        if (mIViewVisibilityEventListener != null) {
                            mIViewVisibilityEventListener.onViewBecameVisible(true);
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mViewState == ViewState.UNKNOWN || mViewState == ViewState.VISIBLE) {
                        mViewState = ViewState.NOT_VISIBLE;
                        if (mIViewVisibilityEventListener != null) {
                            mIViewVisibilityEventListener.onViewBecameVisible(false);
                        }
                    }

                    // Listeners come off after the NOT_VISIBLE callback, and are added again by
                    // the next attach.
                    removeViewTreeObserver(mViewTreeObserver);
                }
            });
        }
    }
}
