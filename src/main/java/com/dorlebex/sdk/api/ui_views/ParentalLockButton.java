/*
 * Draws a parental-lock button and reports taps to a ParentalLockButtonListener. The constructor
 * checks once whether both lock image files exist, then sizes the view, builds its paints and
 * rectangles, and sets up the click animation. When both files exist, onDraw hands the image of
 * the current lock state to Picasso. Otherwise it paints a vector lock with Canvas shapes, in blue
 * when active and orange with an open shackle when not. setIsLockActive switches the state and
 * marks it changed, so the next draw reloads the matching image.
 */
package com.dorlebex.sdk.api.ui_views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.dorlebex.sdk.api.general.animations.GenAnimator;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.picasso_related.PicassoOk;

import java.io.File;

public class ParentalLockButton extends ImageView {

    /**
     * May be null; every callback checks it before use.
     */
    private ParentalLockButtonListener mParentalLockButtonListener;

    public interface ParentalLockButtonListener {
        public void onClickStarted();

        public void onClickEnd();
    }

    private boolean mIsLockActive;
    private int mWidth;
    private int mHeight;
    /**
     * Set by setIsLockActive and cleared in loadImage, so each state change triggers at most one
     * image reload.
     */
    private boolean mIsLockStateChanged;
    /**
     * Computed only once in initView, so files created or deleted later do not switch between
     * image and vector drawing.
     */
    private boolean mIsImageFilesExist;

    private Paint mWhitePaint;
    private Paint mBluePaint;
    private Paint mOrangePaint;

    private RectF mRectF;
    private RectF mLockOpenRectF;
    /**
     * Always 1 after initImageParameters; the click switch has a case only for 1, so any other
     * value would leave onClickEnd unreported.
     */
    private int mAnimationType;

    private File mLockActiveImageFile;
    private File mLockUnActiveImageFile;

    public ParentalLockButton(Context context, File lockActiveImage, File lockUnActiveImage,
                              ParentalLockButtonListener parentalLockButtonListener) {
        super(context);

        this.mParentalLockButtonListener = parentalLockButtonListener;

        this.mLockActiveImageFile = lockActiveImage;
        this.mLockUnActiveImageFile = lockUnActiveImage;

        setScaleType(ImageView.ScaleType.FIT_XY);

        initView();
    }

    /**
     * The existence check must come before initImageParameters, which reads it, and the size must
     * be set before initRectF, which scales from mWidth and mHeight.
     */
    private void initView() {

        mIsImageFilesExist = (mLockActiveImageFile != null && mLockActiveImageFile.exists()
                && mLockUnActiveImageFile != null && mLockUnActiveImageFile.exists());

        initImageParameters();

        initPaints();

        initRectF();

        initOnClickAnimation();

    }

    private void initOnClickAnimation() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mParentalLockButtonListener != null) {
                    mParentalLockButtonListener.onClickStarted();
                }

                // onClickStarted fires right away, but onClickEnd fires only from onAnimationEnd,
                // so a cancelled animation reports no end.
                switch (mAnimationType) {
                    case 1:
                        GenAnimator.playStandUpAnimation(view, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                if (mParentalLockButtonListener != null) {
                                    mParentalLockButtonListener.onClickEnd();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        break;
                }

            }
        });
    }

    /**
     * Called from every onDraw while the image files exist. Picasso setting the drawable causes
     * another draw, and the null-drawable and changed-flag check keeps that draw from starting
     * another load.
     */
    private void loadImage() {
        if (getDrawable() == null || mIsLockStateChanged) {
            // The flag is cleared before the asynchronous load starts, so draws that happen while
            // the load is in progress do not queue further loads.
            mIsLockStateChanged = false;
            if (mIsLockActive) {
                if (mLockActiveImageFile != null && mLockActiveImageFile.exists()) {
                    PicassoOk.getPicasso(getContext()).load(mLockActiveImageFile).into(this);
                }
            } else {
                if (mLockUnActiveImageFile != null && mLockUnActiveImageFile.exists()) {
                    PicassoOk.getPicasso(getContext()).load(mLockUnActiveImageFile).into(this);
                }
            }
        }
    }

    /**
     * The default 178x128 is the reference size behind every fraction used in initRectF and
     * onDraw. Only the active image's bounds are read, and both states are sized to them.
     */
    private void initImageParameters() {

        float scaleFactor = ScreenUtils.getScaleFactor(getContext());

        mWidth = 178;
        mHeight = 128;

        mAnimationType = 1;

        if (mIsImageFilesExist) {

            BitmapFactory.Options options = new BitmapFactory.Options();

            // Only outWidth and outHeight are filled in; no pixels are decoded and no bitmap is
            // returned. They are -1 when the file cannot be decoded, and the default size stays.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(mLockActiveImageFile.getAbsolutePath(), options);

            if (options.outWidth > 0) {
                mWidth = options.outWidth;
                mHeight = options.outHeight;
            }
        }

        // The compound assignment truncates the float product back to int, for example 178 * 1.5 =
        // 267 and 128 * 1.5 = 192.
        mWidth *= scaleFactor;
        mHeight *= scaleFactor;
    }

    private void initPaints() {
        mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWhitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mWhitePaint.setColor(Color.parseColor("#ffffff"));

        mBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBluePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBluePaint.setColor(Color.parseColor("#04a0e1"));

        mOrangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOrangePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mOrangePaint.setColor(Color.parseColor("#e59024"));

        // A software layer is used so the shadow layer that onDraw sets on mWhitePaint is drawn
        // for the circle, not just for text.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mWhitePaint);
    }

    /**
     * Built once from the size fixed at construction and reused on every draw; both rects are
     * fractions of the 178x128 reference, so at scale 1 the first spans x 63 to 102.
     */
    private void initRectF() {

        float left = 63 / 178f * mWidth;
        float top = 0.47058824f * mHeight;
        float right = 102 / 178f * mWidth;
        float bottom = 0.6838235f * mHeight;
        mRectF = new RectF(left, top, right, bottom);

        left = 92 / 178f * mWidth;
        top = 0.3897059f * mHeight;
        right = 107 / 178f * mWidth;
        bottom = 64 / 128f * mHeight;
        mLockOpenRectF = new RectF(left, top, right, bottom);

    }

    /**
     * Ignores the parent's measure specs and always asks for the size computed in
     * initImageParameters.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Every coordinate below is a fraction of mWidth or mHeight, so the shape scales with the
        // measured size. Later shapes paint over earlier ones, so the order of draw calls sets
        // what stays visible.
        if (!mIsImageFilesExist) {

            float left;
            float top;
            float right;
            float bottom;

            float radius;
            float centerX;
            float centerY;

            left = 19 / 178f * mWidth;
            top = 0;
            right = 21 / 178f * mWidth;
            bottom = 0.6397059f * mHeight;
            canvas.drawRect(left, top, right, bottom, mWhitePaint); // left
            // antena

            left = 149 / 178f * mWidth;
            top = 0;
            right = 151 / 178f * mWidth;
            bottom = 0.45588234f * mHeight;
            canvas.drawRect(left, top, right, bottom, mWhitePaint); // right
            // antena

            radius = 0.30882352941176f * mHeight;
            centerX = 0.76404494f * mWidth;
            centerY = 0.6911765f * mHeight;
            canvas.drawCircle(centerX, centerY, radius, mWhitePaint); // head1

            radius = 0.19117647058824f * mHeight;
            centerX = 26 / 178f * mWidth;
            centerY = 0.8088235f * mHeight;
            canvas.drawCircle(centerX, centerY, radius, mWhitePaint); // head2

            radius = 0.3632352941176471f * mHeight;
            centerX = 0.4241573f * mWidth;
            centerY = 0.5477941f * mHeight;
            canvas.drawCircle(centerX, centerY, radius, mWhitePaint); // head3

            left = 29 / 178f * mWidth;
            top = 0.8014706f * mHeight;
            right = 140 / 178f * mWidth;
            bottom = 1 * mHeight;
            canvas.drawRect(left, top, right, bottom, mWhitePaint); // body

            // The shadow is turned on only for the lock circle and cleared right after it, so no
            // other white shape gets a shadow.
            mWhitePaint.setShadowLayer(2f, 0, 3f, 0xFF7C7C7C);

            radius = 0.30882353f * mHeight;
            centerX = 82 / 178f * mWidth;
            centerY = 0.5294118f * mHeight;
            int save = canvas.save();
            // Rotating around the circle's own centre leaves the circle unchanged, but turns the
            // shadow's downward 3-pixel offset by -45 degrees.
            canvas.rotate(-45, centerX, centerY);
            canvas.drawCircle(centerX, centerY, radius, mWhitePaint); // lock

            mWhitePaint.setShadowLayer(0f, 0f, 0f, 0);
            canvas.restoreToCount(save);

            // Both branches draw the same ring and inner fill; only the ring colour differs, blue
            // when active and orange when not, and only the inactive branch adds the rotated
            // rectangle.
            if (mIsLockActive) {
                radius = 0.12132352941176471f * mHeight;
                centerX = 82.5f / 178f * mWidth;
                centerY = 0.44485295f * mHeight;
                canvas.drawCircle(centerX, centerY, radius, mBluePaint); // open-lock1

                radius = 0.06764705882352941f * mHeight;
                centerX = 82.5f / 178f * mWidth;
                centerY = 0.44485295f * mHeight;
                canvas.drawCircle(centerX, centerY, radius, mWhitePaint); // open-lock3

                left = 73 / 178f * mWidth;
                top = 0.45588234f * mHeight;
                right = 91 / 178f * mWidth;
                bottom = 0.5882353f * mHeight;
                canvas.drawRect(left, top, right, bottom, mWhitePaint); // open-lock4
            } else {
                radius = 0.12132352941176471f * mHeight;
                centerX = 82.5f / 178f * mWidth;
                centerY = 0.44485295f * mHeight;
                canvas.drawCircle(centerX, centerY, radius, mOrangePaint); // open-lock1

                radius = 0.06764705882352941f * mHeight;
                centerX = 82.5f / 178f * mWidth;
                centerY = 0.44485295f * mHeight;
                canvas.drawCircle(centerX, centerY, radius, mWhitePaint); // open-lock3

                left = 73 / 178f * mWidth;
                top = 0.45588234f * mHeight;
                right = 91 / 178f * mWidth;
                bottom = 0.5882353f * mHeight;
                canvas.drawRect(left, top, right, bottom, mWhitePaint); // open-lock4

                centerX = 99.5f / 178f * mWidth;
                centerY = 0.44485295f * mHeight;
                save = canvas.save();
                // mLockOpenRectF is stored unrotated; the canvas rotation around this point tilts
                // it, and restoreToCount undoes the rotation before the shapes that follow.
                canvas.rotate(-45, centerX, centerY);
                canvas.drawRect(mLockOpenRectF, mWhitePaint); // open-lock2
                canvas.restoreToCount(save);
            }

            radius = 4 / 178f * mWidth;
            // The lock body is drawn after the shackle pieces so it covers their lower ends.
            canvas.drawRoundRect(mRectF, radius, radius, mBluePaint);

            radius = 0.03308823529411765f * mHeight;
            centerX = 82.5f / 178f * mWidth;
            centerY = 0.55514705f * mHeight;
            canvas.drawCircle(centerX, centerY, radius, mWhitePaint); // lock2

            left = 81 / 178f * mWidth;
            top = 0.5735294f * mHeight;
            right = 84 / 178f * mWidth;
            bottom = 0.6397059f * mHeight;
            canvas.drawRect(left, top, right, bottom, mWhitePaint); // lock3

        } else {
            loadImage();
        }
    }

    /**
     * Setting the flag before invalidate makes the next onDraw reload the image for the new state
     * even though a drawable is already shown.
     */
    public void setIsLockActive(boolean isLockActive) {
        this.mIsLockStateChanged = true;
        this.mIsLockActive = isLockActive;
        invalidate();
    }
}
