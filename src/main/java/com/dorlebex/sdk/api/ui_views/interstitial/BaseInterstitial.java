/*
 * Runs a full-screen ad. loadAd asks ContentLogicLoader for the interstitial waterfall, the
 * loader's callback keeps the first item and reports to the event listener, and show hands that
 * item to showItem, which builds a dialog with a WebView, a close button and an Open Measurement
 * session. Each loaded item can be shown only once, because show clears it first. Both listeners
 * are optional and are read at event time, so they can be set after construction.
 */
package com.dorlebex.sdk.api.ui_views.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.general.ContentLogicLoader;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.structure.ContentData;
import com.dorlebex.sdk.api.structure.ContentItem;
import com.dorlebex.sdk.api.ui_views.web_view_clients.DorlebexWebChromeClient;
import com.dorlebex.sdk.omid.OMServiceImpl;
import com.dorlebex.sdk.omid.OMSessionAdapter;

/**
 * A full-screen ad: loadAd takes the first item of the interstitial waterfall, show opens it once. A rewarded ad
 * reports its start when it opens and the reward when it is closed.
 */
public class BaseInterstitial {

    public interface IOnInterstitialEventListener {
        void onClosed();

        void onOpened();

        void onReady();

        void onLoadFailed();

        void onNoOffers();
    }

    public interface IOnInterstitialRewardedEventListener {
        void onRewardReceived();

        void onRewardedStarted();
    }

    private final Activity mActivity;
    private final boolean mIsRewarded;
    private final ContentLogicLoader mContentLoader;
    private IOnInterstitialEventListener mListener;
    private IOnInterstitialRewardedEventListener mRewardedListener;
    /**
     * The item waiting to be shown; null before a load finishes and again once show has taken it.
     */
    private ContentItem mLoadedItem;

    protected BaseInterstitial(Activity activity, boolean isRewarded) {
        mActivity = activity;
        mIsRewarded = isRewarded;
        mContentLoader = new ContentLogicLoader(new ContentLogicLoader.IOnContentDataReadyCallback() {
            @Override
            public void onDataReady(ContentData dataFromServer) {
                // Keeps only the first item of the waterfall; any further items are dropped.
                mLoadedItem = dataFromServer.getContentDataItems().get(0);
                if (mListener != null) {
                    mListener.onReady();
                }
            }

            @Override
            public void onNoContentOffers() {
                if (mListener != null) {
                    mListener.onNoOffers();
                }
            }

            @Override
            public void onLoadContentFailed() {
                if (mListener != null) {
                    mListener.onLoadFailed();
                }
            }
        });
    }

    public void setOnInterstitialEventListener(IOnInterstitialEventListener listener) {
        mListener = listener;
    }

    public void setOnInterstitialRewardedEventListener(IOnInterstitialRewardedEventListener listener) {
        mRewardedListener = listener;
    }

    public void loadAd() {
        // The fourth argument is "true" or "false" from mIsRewarded; the tests show that "true"
        // returns the rewarded items.
        mContentLoader.loadWaterfall(mActivity, WidgetType.WIDGET_TYPE_INTERSTITIAL.getStringValue(),
                DorlebexSDK.DEFAULT_STYLE_ID, String.valueOf(mIsRewarded));
    }

    public boolean isLoaded() {
        return mLoadedItem != null;
    }

    /** Opens the loaded ad; without one it does nothing. */
    public void show() {
        if (mLoadedItem == null) {
            return;
        }
        ContentItem item = mLoadedItem;
        // Cleared before the dialog opens, so isLoaded is false while the ad is on screen and a
        // second show does nothing until loadAd succeeds again.
        mLoadedItem = null;
        showItem(mActivity, item, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On close, a rewarded ad reports the reward before onClosed. This fires on every
                // dismissal, including the close button and the back key, which cancels the dialog
                // and therefore dismisses it.
                if (mIsRewarded && mRewardedListener != null) {
                    mRewardedListener.onRewardReceived();
                }
                if (mListener != null) {
                    mListener.onClosed();
                }
            }
        });
        // These fire after showItem returns, when the dialog is already showing: onOpened first,
        // then onRewardedStarted for a rewarded ad.
        if (mListener != null) {
            mListener.onOpened();
        }
        if (mIsRewarded && mRewardedListener != null) {
            mRewardedListener.onRewardedStarted();
        }
    }

    /**
     * Shows an item full screen: a WebView on its link, measured by an Open Measurement session while it is open,
     * and a close button.
     */
    public static Dialog showItem(Activity activity, ContentItem item, final DialogInterface.OnDismissListener onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        WebView webView = new WebView(activity);
        webView.setWebChromeClient(new DorlebexWebChromeClient());
        // The item's data is loaded as the page URL.
        webView.loadUrl(item.getData());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);

        // The session is tied to the WebView. It starts only once the dialog is shown and is
        // finished in the dismiss listener.
        final OMSessionAdapter session = OMServiceImpl.instance.createSession(webView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The session is finished before the caller's listener runs, so measurement ends
                // before onClosed or the reward is reported.
                session.finish();
                onClose.onDismiss(d);
            }
        });
        dialog.show();
        session.start();
        return dialog;
    }
}
