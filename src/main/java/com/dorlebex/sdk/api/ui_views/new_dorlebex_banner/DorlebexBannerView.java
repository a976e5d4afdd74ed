/*
 * Shows the first banner item's name in a row that also holds a close button, with the whole view
 * hidden until show. load fetches banner content through ContentLogicLoader and sets the title,
 * but it does not change visibility. applyPosition sets the row's gravity inside this view, and
 * this view's gravity inside its parent, from the chosen BANNER_POSITION.
 */
package com.dorlebex.sdk.api.ui_views.new_dorlebex_banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.general.ContentLogicLoader;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.structure.ContentData;
import com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerListener;

/** A banner with the first banner item's title and a close button, placed in its FrameLayout parent by its position. */
public class DorlebexBannerView extends FrameLayout {
    private final LinearLayout mContent;
    private final TextView mTitle;
    private final ContentLogicLoader mContentLoader;
    private DorlebexBannerListener mListener;
    /**
     * BOTTOM_CENTER until setBannerPosition is called; it is applied again on every attach.
     */
    private BANNER_POSITION mPosition = BANNER_POSITION.BOTTOM_CENTER;

    public DorlebexBannerView(Activity activity) {
        super(activity);
        mContent = new LinearLayout(activity);
        mContent.setBackgroundColor(0xFF1E3A5F);
        mTitle = new TextView(activity);
        mTitle.setTextColor(Color.WHITE);
        mContent.addView(mTitle);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner before telling the listener, so the listener sees a banner that
                // is already gone.
                hide();
                if (mListener != null) {
                    mListener.onBannerClose();
                }
            }
        });
        mContent.addView(close);
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts hidden; only show makes it visible.
        setVisibility(GONE);

        mContentLoader = new ContentLogicLoader(new ContentLogicLoader.IOnContentDataReadyCallback() {
            @Override
            public void onDataReady(ContentData dataFromServer) {
                // Only the first item's name is used; the title stays empty until content arrives.
                mTitle.setText(dataFromServer.getContentDataItems().get(0).getName());
                if (mListener != null) {
                    mListener.onBannerReady();
                }
            }

            @Override
            public void onNoContentOffers() {
                if (mListener != null) {
                    mListener.onBannerNoOffers();
                }
            }

            @Override
            public void onLoadContentFailed() {
                if (mListener != null) {
                    mListener.onBannerError("the banner's content could not be loaded");
                }
            }
        });
    }

    public void setDorlebexBannerListener(DorlebexBannerListener listener) {
        mListener = listener;
    }

    public void load() {
        mContentLoader.loadContent(getContext(), WidgetType.WIDGET_TYPE_BANNER.getStringValue(), DorlebexSDK.DEFAULT_STYLE_ID);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setBannerPosition(BANNER_POSITION position) {
        mPosition = position;
        applyPosition();
    }

    private void applyPosition() {
        ((LayoutParams) mContent.getLayoutParams()).gravity = mPosition.getGravity();
        mContent.requestLayout();
        // Before the view is attached, getLayoutParams can be null, and the instanceof check is
        // then false. In a parent that is not a FrameLayout the gravity is also skipped, so
        // positioning within the parent works only in a FrameLayout.
        if (getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams) getLayoutParams()).gravity = mPosition.getGravity();
            requestLayout();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied here as well because the parent's layout params exist only once the view has
        // been added, so a position set before adding takes effect now.
        applyPosition();
        if (mListener != null) {
            mListener.onBannerViewAdded();
        }
    }
}
