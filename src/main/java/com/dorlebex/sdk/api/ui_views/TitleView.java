/*
 * Shows a title bar: a background image, or white circles when no image file exists, with a
 * single-line bold title laid over it. Its size comes from the image's pixel bounds, or a default
 * of 710x140, times the screen scale factor. The measured size is fixed, and onLayout places the
 * two children by index: the image view first, then the title text inside fixed fractional
 * margins. The background image is loaded lazily through Picasso from onDraw.
 */
package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.picasso_related.PicassoOk;

import java.io.File;

public class TitleView extends RelativeLayout {

    private File mImageFile;
    private TextView mTitle;
    private ImageView mImageView;
    private int mWidth;
    private int mHeight;
    private Paint mWhitePaint;

    public TitleView(Context context, File bgImageFile) {
        super(context);

        this.mImageFile = bgImageFile;

        initView();
    }

    /**
     * setWillNotDraw(false) lets the layout's own onDraw run, since that is where the image load
     * starts and the fallback circles are drawn. initImageView must run before initTitle because
     * onLayout treats child 0 as the image and child 1 as the title.
     */
    private void initView() {

        setWillNotDraw(false);

        initImageParameters();

        initPaints();

        initImageView();

        initTitle();
    }

    private void initTitle() {
        mTitle = new TextView(getContext());
        mTitle.setSingleLine(true);
        mTitle.setTextColor(Color.parseColor("#04a0e1"));
        // The text is sized from the final height, which is why initImageParameters must run
        // first; at height 140 this gives (int)(0.357142857 * 140) = 50 px.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.35714285714285715f * mHeight));
        mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setShadowLayer(2, 1, 1, Color.parseColor("#666666"));
        mTitle.setTypeface(null, Typeface.BOLD);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(mTitle, params);
    }

    private void initImageView() {
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        LayoutParams params = new LayoutParams(mWidth, mHeight);

        addView(mImageView, params);
    }

    /**
     * If the file's bounds cannot be read, the default size stays.
     * The float multiplication is truncated to int when stored.
     */
    private void initImageParameters() {

        float scaleFactor = ScreenUtils.getScaleFactor(getContext());

        mWidth = 710;
        mHeight = 140;

        if (mImageFile != null && mImageFile.exists()) {

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(mImageFile.getAbsolutePath(), options);

            if (options.outWidth > 0) {
                mWidth = options.outWidth;
                mHeight = options.outHeight;
            }
        }

        mWidth *= scaleFactor;
        mHeight *= scaleFactor;
    }

    private void initPaints() {
        mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWhitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mWhitePaint.setColor(Color.parseColor("#ffffff"));

        // Uses a software layer like ParentalLockButton; no shadow is set on this paint here.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mWhitePaint);
    }

    /**
     * Starts a load only while the image view has no drawable, so the draws that follow a finished
     * load do not reload it.
     */
    private void loadImage() {
        if (mImageFile != null && mImageFile.exists()) {
            if (mImageView.getDrawable() == null) {
                PicassoOk.getPicasso(getContext()).load(mImageFile).into(mImageView);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The background fills the whole measured area.
        getChildAt(0).layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

        final float TEXT_WIDTH = 524f / 710f;

        final float MARGIN_LEFT = 28f / 710f;
        final float MARGIN_TOP = 20f / 140f;

        // At 710x140 and scale 1, the title spans x 28 to 524 and y 20 to 140. The right edge is
        // an absolute position, so the text width is about 69% of the view.
        getChildAt(1).layout((int) (MARGIN_LEFT * mWidth), (int) (MARGIN_TOP * mHeight), (int) (TEXT_WIDTH * mWidth),
                getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The existence check runs on every draw, unlike ParentalLockButton, so a file that
        // appears later is picked up here. The image view still keeps the size measured at
        // construction.
        if (mImageFile != null && mImageFile.exists()) {
            loadImage();
        } else {
            float radius;
            float centerX;
            float centerY;

            radius = 110 / 710f * mWidth;
            centerX = 85f / 710f * mWidth;
            centerY = 15f / 140f * mHeight;
            canvas.drawCircle(centerX, centerY, radius, mWhitePaint);

            radius = 0.2352676f * mWidth;
            centerX = 0.34029576f * mWidth;
            // A negative centre places the circle mostly above the view, so only its lower arc is
            // visible along the top edge.
            centerY = -0.19571428f * mHeight;
            canvas.drawCircle(centerX, centerY, radius, mWhitePaint);

            radius = 0.23528169f * mWidth;
            centerX = 0.5924084f * mWidth;
            centerY = -0.19321428f * mHeight;
            canvas.drawCircle(centerX, centerY, radius, mWhitePaint);

            radius = 93 / 710f * mWidth;
            centerX = 0.8690141f * mWidth;
            centerY = -0.16428572f * mHeight;
            canvas.drawCircle(centerX, centerY, radius, mWhitePaint);
        }
    }

    /**
     * mTitle exists only after the constructor's initView, which always runs first.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

}
