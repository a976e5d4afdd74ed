/*
 * Adapts an ad SDK to a host platform by turning plain integer options into SDK enums and
 * forwarding SDK events to abstract callbacks that a subclass implements. Built with an Activity,
 * it registers an SDK init listener and creates one full-screen FrameLayout, which is later
 * attached to the activity's content and hosts the panel and banner views. Public operations post
 * their view work to the UI thread with runOnUiThread. The panel, banner, interstitial and
 * rewarded objects are each created on first use and reused by later calls. Ad loads install
 * listeners whose ready events call the matching show method when auto-show was requested. A
 * second banner path places the same banner view in a popup window positioned by gravity instead
 * of in the container.
 */
package com.dorlebex.sdk.api.platforms;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorlebex.sdk.api.DorlebexInterstitial;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.PanelView;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.interfaces.IOnPanelViewEventListener;
import com.dorlebex.sdk.api.interfaces.DorlebexPlayerListener;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;
import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;
import com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerListener;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.BANNER_POSITION;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.DorlebexBannerView;
import com.dorlebex.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.dorlebex.sdk.api.ui_views.panel_view.PANEL_TYPE;

public abstract class BasePlatformsBridge {

    /**
     * Log tag passed to SDKLogger.printDebugLog by the banner methods.
     */
    private static final String TAG = "BasePlatformsBridge";

    // Error Keys
    protected static final String DORLEBEX_ERROR_ACTIVITY_REQUIRED = "Dorlebex requires an Activity context in order to function properly.";

    // Customisable Params
    public static final int PANEL_TYPE_BOTTOM = 0;
    /**
     * Panel type codes 0 to 3 are matched in addPanelToView; any other value falls through to the
     * default and keeps PANEL_TYPE.BOTTOM.
     */
    public static final int PANEL_TYPE_TOP = 1;
    public static final int PANEL_TYPE_LEFT = 2;
    public static final int PANEL_TYPE_RIGHT = 3;

    /**
     * Handle codes 0 to 3 are matched in addPanelToView; any other value keeps
     * HANDLE_POSITION.START.
     */
    public static final int HANDLE_POSITION_START = 0;
    public static final int HANDLE_POSITION_CENTER = 1;
    public static final int HANDLE_POSITION_END = 2;
    public static final int HANDLE_POSITION_NONE = 3;

    /**
     * Nine codes from 0 to 8, laid out row by row with the top row first and each row ordered
     * start, center, end, so code = row * 3 + column; for example MID_END is 1 * 3 + 2 = 5.
     */
    public static final int FLEXI_VIEW_POSITION_TOP_START = 0;
    public static final int FLEXI_VIEW_POSITION_TOP_CENTER = 1;
    public static final int FLEXI_VIEW_POSITION_TOP_END = 2;
    public static final int FLEXI_VIEW_POSITION_MID_START = 3;
    public static final int FLEXI_VIEW_POSITION_MID_CENTER = 4;
    public static final int FLEXI_VIEW_POSITION_MID_END = 5;
    public static final int FLEXI_VIEW_POSITION_BOTTOM_START = 6;
    public static final int FLEXI_VIEW_POSITION_BOTTOM_CENTER = 7;
    public static final int FLEXI_VIEW_POSITION_BOTTOM_END = 8;

    /**
     * Gravity returned by getGravityForPosition for any code without its own case,
     * BANNER_POSITION_BOTTOM included.
     */
    private static final int BANNER_DEFAULT_GRAVITY = Gravity.BOTTOM;

    /**
     * Banner position codes are shared by bannerPositionConverter and getGravityForPosition; the
     * _CENTER names are aliases, so TOP and TOP_CENTER are both 0 and BOTTOM and BOTTOM_CENTER are
     * both 1.
     */
    private static final int BANNER_POSITION_TOP = 0;
    private static final int BANNER_POSITION_TOP_CENTER = BANNER_POSITION_TOP;
    private static final int BANNER_POSITION_BOTTOM = 1;
    private static final int BANNER_POSITION_BOTTOM_CENTER = BANNER_POSITION_BOTTOM;
    private static final int BANNER_POSITION_TOP_LEFT = 2;
    private static final int BANNER_POSITION_TOP_RIGHT = 3;
    private static final int BANNER_POSITION_BOTTOM_LEFT = 4;
    private static final int BANNER_POSITION_BOTTOM_RIGHT = 5;

    // Core members
    private PanelView mPanelView;
    /**
     * A single banner view shared by both banner paths: loadBannerAd puts it in mContainer and
     * loadBannerAd_2 puts it in the popup. Whichever path creates it first installs the listener
     * that stays with it.
     */
    private DorlebexBannerView mDorlebexBannerView;
    /**
     * Used only by loadBannerAd_2, showBannerAd_1 and hideBannerAd_1.
     */
    private DorlebexPopupWindow mDorlebexBannerPopupWindow;
    /**
     * Read inside onBannerReady when the ready event fires, not when load is called, so the flag
     * from the most recent load call decides whether the banner auto-shows.
     */
    private boolean mBannerAutoShowOnLoad;
    /**
     * Created on the first load and reused afterwards; every later load call replaces its
     * listeners.
     */
    private DorlebexInterstitial mInterstitialAd;
    private DorlebexInterstitial mRewardedAd;
    /**
     * Written by defineAdType and read only by loadInterstitialMixedType.
     */
    private DorlebexInterstitial.AD_TYPE mInterstitialAdType;

    /**
     * Set only when the constructor receives an Activity; every runOnUiThread call below
     * dereferences it.
     */
    protected Activity mActivity;

    /**
     * Full-screen host for the panel and banner views; addContainerIfNeeded attaches it to the
     * activity's content once.
     */
    private FrameLayout mContainer;
    /**
     * Read and written only inside the UI-thread runnable of addContainerIfNeeded, so repeated
     * calls attach the container a single time.
     */
    private boolean isContainerAdded = false;

    // Constructor
    public BasePlatformsBridge(Context context) {
        // Only an Activity context sets mActivity, creates mContainer and registers the SDK
        // listener; any other context only logs the error and leaves those fields null.
        if (!(context instanceof Activity)) {
            SDKLogger.printErrorLog(DORLEBEX_ERROR_ACTIVITY_REQUIRED);
        } else {
            mActivity = (Activity) context;
            mContainer = new FrameLayout(mActivity);

            // Routes SDK initialization results to the abstract onSDKInitSuccess and
            // onSDKInitError, so the subclass receives the outcome through those two methods.
            DorlebexSDK.setSDKListener(new SDKEventListener() {
                @Override
                public void onInitSuccess() {
                    onSDKInitSuccess();
                }

                @Override
                public void onInitError(String errorMsg) {
                    onSDKInitError(errorMsg);
                }
            });
        }
    }

    // ============================================================================================

    public void printToastLog(String log) {
        // The Toast is built and shown inside runOnUiThread, so this can be called from any
        // thread; it needs mActivity, which exists only for an Activity context.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, log, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ============================================================================================
    // ===================================== ABSTRACT METHODS =====================================

    // Video Unit Callbacks
    public abstract void onClbkVideoUnitReady();

    public abstract void onClbkVideoUnitOpen();

    public abstract void onClbkVideoUnitClose();

    // Flexi View Callbacks
    public abstract void onClbkFlexiViewReady();

    public abstract void onClbkFlexiViewVisible();

    public abstract void onClbkFlexiViewHidden();

    // Feed View Callbacks
    public abstract void onClbkFeedViewReady();

    public abstract void onClbkFeedDismissView();

    public abstract void onClbkFeedReadyToShow();

    // Native Player Callbacks
    public abstract void onClbkPlayerOpened();

    /**
     * Both player callbacks are called from the DorlebexPlayerListener attached to the panel in
     * addPanelToView, each after the listener's super implementation has run.
     */
    public abstract void onClbkPlayerClosed();

    // Panel View Callbacks
    public abstract void onClbkPanelViewReady();

    /**
     * Called from the IOnPanelViewEventListener set in addPanelToView, so these fire only for the
     * panel created there.
     */
    public abstract void onClbkPanelViewCollapsed();

    public abstract void onClbkPanelViewExpanded();

    // Interstitial Callbacks
    public abstract void onClbkInterstitialReady();

    /**
     * Called from the listener installed by loadInterstitialInternal; onClbkInterstitialReady runs
     * before any auto-show is requested.
     */
    public abstract void onClbkInterstitialOpened();

    public abstract void onClbkInterstitialClosed();

    public abstract void onClbkInterstitialNoOffers();

    public abstract void onClbkInterstitialLoadFailed();

    // Rewarded Callbacks
    public abstract void onClbkRewarded();

    /**
     * onClbkRewarded and onClbkRewardedVideoStarted come from the rewarded-specific listener; the
     * others come from the interstitial event listener that loadRewardedInternal sets on the
     * rewarded object.
     */
    public abstract void onClbkRewardedReady();

    public abstract void onClbkRewardedOpened();

    public abstract void onClbkRewardedNoOffers();

    public abstract void onClbkRewardedClosed();

    public abstract void onClbkRewardedVideoStarted();

    public abstract void onClbkRewardedLoadFailed();

    // Banner Callbacks
    public abstract void onClbkBannerReady();

    /**
     * Banner callbacks are called from the listener of whichever load path created the banner
     * view; onClbkBannerReady runs before any auto-show.
     */
    public abstract void onClbkBannerClose();

    public abstract void onClbkBannerNoOffers();

    public abstract void onClbkBannerError(String errorMsg);

    // SDK Callbacks
    protected abstract void onSDKInitSuccess();

    /**
     * Called from the SDK listener registered in the constructor.
     */
    protected abstract void onSDKInitError(String errorMsg);

    // ============================================================================================
    // ===================================== CORE METHODS =========================================

    protected abstract void initialize(final Activity activity, String pubId, String token);

    protected abstract boolean isInitialised();

    // ============================================================================================
    // ======================================= HELPERS ============================================

    // Check if child view already exists in Container
    private boolean isChildViewExistsInContainer(View view) {

        // false when either Container not created yet or it has no children yet
        // true otherwise
        boolean exists = false;

        // Views are compared by reference, so only the same instance counts as present; with no
        // container or no children the loop is skipped and false is returned.
        if (mContainer != null && mContainer.getChildCount() > 0) {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                // when given view is equal to at least one child - return true
                if (mContainer.getChildAt(i) == view) {
                    exists = true;
                    break;
                }
            }
        }

        return exists;
    }

    // Adding Container that will be host for all to be used Views
    private void addContainerIfNeeded() {
        // The flag is checked inside the runnable, so calls from several threads still attach the
        // container once. runOnUiThread runs the runnable at once on the UI thread and queues it
        // otherwise, so a runnable the caller posts next runs after the container is attached.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isContainerAdded) {
                    mActivity.addContentView(mContainer,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    isContainerAdded = true;
                    // Raises the container above content views the activity added earlier.
                    mContainer.bringToFront();
                }
            }
        });
    }

    // Public Panel & Flexi-View methods

    public void addPanelToView(final int panel_type, final int handle_position) {
        // The shorter overloads default autoShow to true and both timing values to -1.0F.
        addPanelToView(panel_type, handle_position, true);
    }

    public void addPanelToView(final int panel_type, final int handle_position, boolean autoShow) {
        addPanelToView(panel_type, handle_position, autoShow, -1.0F, -1.0F);
    }

    public void addPanelToView(final int panel_type, final int handle_position, float startDelay, float showPeriod) {
        addPanelToView(panel_type, handle_position, true, startDelay, showPeriod);
    }

    // Add pre-made Panel View to activity.
    public void addPanelToView(final int panel_type, final int handle_position, final boolean autoShow, final float startDelay, final float showPeriod) {
        // Called first so the container is attached before the panel runnable below adds the panel
        // to it.
        addContainerIfNeeded();

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first call builds the panel; later calls, even with a different type or
                // handle, leave the existing panel unchanged.
                if (mPanelView == null) {
                    PANEL_TYPE panelType = PANEL_TYPE.BOTTOM;  // Default Value
                    HANDLE_POSITION handlePos = HANDLE_POSITION.START; // Default Value

                    // For example, panel_type 2 selects PANEL_TYPE.LEFT, while an out-of-range
                    // value such as 7 reaches default and keeps BOTTOM.
                    switch (panel_type) {
                        case PANEL_TYPE_BOTTOM:
                            panelType = PANEL_TYPE.BOTTOM;
                            break;

                        case PANEL_TYPE_TOP:
                            panelType = PANEL_TYPE.TOP;
                            break;

                        case PANEL_TYPE_LEFT:
                            panelType = PANEL_TYPE.LEFT;
                            break;

                        case PANEL_TYPE_RIGHT:
                            panelType = PANEL_TYPE.RIGHT;
                            break;

                        default:
                            break;
                    }

                    // For example, handle_position 3 selects HANDLE_POSITION.NONE, while any other
                    // unmatched value keeps START.
                    switch (handle_position) {
                        case HANDLE_POSITION_START:
                            handlePos = HANDLE_POSITION.START;
                            break;

                        case HANDLE_POSITION_CENTER:
                            handlePos = HANDLE_POSITION.CENTER;
                            break;

                        case HANDLE_POSITION_END:
                            handlePos = HANDLE_POSITION.END;
                            break;

                        case HANDLE_POSITION_NONE:
                            handlePos = HANDLE_POSITION.NONE;
                            break;

                        default:
                            break;
                    }

                    mPanelView = new PanelView(mActivity);
                    mPanelView.setPanelConfiguration(panelType, handlePos);
                    // Forwards the panel's collapse, expand and ready events unchanged to the
                    // abstract callbacks.
                    mPanelView.setOnPanelViewEventListener(new IOnPanelViewEventListener() {
                        @Override
                        public void onPanelViewCollapsed() {
                            onClbkPanelViewCollapsed();
                        }

                        @Override
                        public void onPanelViewExpanded() {
                            onClbkPanelViewExpanded();
                        }

                        @Override
                        public void onPanelReady() {
                            onClbkPanelViewReady();
                        }
                    });

                    // Each override calls super first, so the listener's base behaviour runs
                    // before the bridge callback.
                    mPanelView.setDorlebexPlayerListener(new DorlebexPlayerListener() {
                        @Override
                        public void onPlayerOpen() {
                            super.onPlayerOpen();
                            onClbkPlayerOpened();
                        }

                        @Override
                        public void onPlayerClose() {
                            super.onPlayerClose();
                            onClbkPlayerClosed();
                        }
                    });

                    // Add View to final Container if doesn't exists yet
                    if (!isChildViewExistsInContainer(mPanelView)) {
                        // WRAP_CONTENT on both axes lets the panel size itself inside the
                        // full-screen container.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mContainer.addView(mPanelView, params);
                        mPanelView.bringToFront();
                    }

                    // With autoShow false the panel is added but INVISIBLE, which keeps its layout
                    // space, until changePanelVisibility(true) is called.
                    if (!autoShow) {
                        mPanelView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    // Set Visibility of the Panel View
    public void changePanelVisibility(final boolean visible) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPanelView != null) {

                    if (visible) {
                        mPanelView.setVisibility(View.VISIBLE);
                    } else {
                        mPanelView.setVisibility(View.INVISIBLE);
                    }

                    // The container is raised first so it stays above other activity content, then
                    // the panel is raised above its siblings in the container, such as the banner.
                    mContainer.bringToFront();
                    mPanelView.bringToFront();
                }
            }
        });
    }

    public void expandPanelView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPanelView != null) {

                    // The current state is checked so expand is requested only when the panel is
                    // collapsed; collapsePanelView below does the reverse.
                    if (!mPanelView.getIsPanelViewExpanded()) {
                        mPanelView.expandPanelView();
                    }
                }
            }
        });
    }

    public void collapsePanelView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPanelView != null) {

                    if (mPanelView.getIsPanelViewExpanded()) {
                        mPanelView.collapsePanelView();
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread without posting, and returns false until addPanelToView's
     * runnable has created the panel.
     */
    public boolean getIsPanelExpanded() {
        if (mPanelView != null) {
            return mPanelView.getIsPanelViewExpanded();
        }

        return false;
    }

    // ============================================================================================

    // Start Interstitial Ad request
    public void loadInterstitialAd(boolean autoShowOnLoad) {
        // The ad object is created synchronously on the calling thread, while listener setup and
        // loadAd are posted to the UI thread by loadInterstitialInternal.
        createInterstitialAd(mActivity);
        loadInterstitialInternal(autoShowOnLoad);
    }

    // Start Rewarded Ad request
    public void loadRewardedAd(boolean autoShowOnLoad) {
        createRewardedAd(mActivity);
        loadRewardedInternal(autoShowOnLoad);
    }

    /**
     * Dispatches on the type chosen by defineAdType; AD_TYPE values other than the two cases below
     * load nothing.
     */
    private void loadInterstitialMixedType(boolean autoShowOnLoad, int ad_type) {
        defineAdType(ad_type);
        switch (mInterstitialAdType) {
            case INTERSTITIAL:
                createInterstitialAd(mActivity);
                this.loadInterstitialInternal(autoShowOnLoad);
                break;
            case REWARDED_VIDEO:
                createRewardedAd(mActivity);
                this.loadRewardedInternal(autoShowOnLoad);
                break;
        }
    }

    // Internal method, sets the listener on the interstitial ad and starts loading it
    private void loadInterstitialInternal(final boolean autoShowOnLoad) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call installs a new listener that captures its own autoShowOnLoad,
                // replacing the previous listener on the reused ad object.
                mInterstitialAd.setOnInterstitialEventListener(new BaseInterstitial.IOnInterstitialEventListener() {
                    @Override
                    public void onClosed() {
                        onClbkInterstitialClosed();
                    }

                    @Override
                    public void onOpened() {
                        onClbkInterstitialOpened();
                    }

                    @Override
                    public void onReady() {
                        onClbkInterstitialReady();

                        // Auto-show goes through showInterstitial, which posts another runnable
                        // instead of calling show directly.
                        if (autoShowOnLoad) {
                            showInterstitial();
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        onClbkInterstitialLoadFailed();
                    }

                    @Override
                    public void onNoOffers() {
                        onClbkInterstitialNoOffers();
                    }
                });

                mInterstitialAd.loadAd();
            }
        });
    }

    private void loadRewardedInternal(final boolean autoShowOnLoad) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardedAd.setOnInterstitialEventListener(new BaseInterstitial.IOnInterstitialEventListener() {
                    @Override
                    public void onClosed() {
                        onClbkRewardedClosed();
                    }

                    @Override
                    public void onOpened() {
                        onClbkRewardedOpened();
                    }

                    @Override
                    public void onReady() {
                        onClbkRewardedReady();

                        if (autoShowOnLoad) {
                            showRewarded();
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        onClbkRewardedLoadFailed();
                    }

                    @Override
                    public void onNoOffers() {
                        onClbkRewardedNoOffers();
                    }
                });

                // A second listener carries the rewarded-only events, reward received and video
                // started.
                mRewardedAd.setOnInterstitialRewardedEventListener(new BaseInterstitial.IOnInterstitialRewardedEventListener() {
                    @Override
                    public void onRewardReceived() {
                        onClbkRewarded();
                    }

                    @Override
                    public void onRewardedStarted() {
                        onClbkRewardedVideoStarted();
                    }
                });

                mRewardedAd.loadAd();
            }
        });
    }

    // Indicates if interstitial ad succeeded to load
    public boolean getIsInterstitialLoaded() {
        // Returns false until a load call has created the interstitial object.
        return getInterstitialLoadedMixed(mInterstitialAd);
    }

    public boolean getIsRewardedLoaded() {
        return getInterstitialLoadedMixed(mRewardedAd);
    }

    /**
     * A null ad gives false; otherwise the result is the ad's own isLoaded.
     */
    private boolean getInterstitialLoadedMixed(DorlebexInterstitial dorlebexInterstitialAd) {
        return dorlebexInterstitialAd == null ? false : dorlebexInterstitialAd.isLoaded();
    }

    // Start Interstitial Ad presentation
    public void showInterstitial() {
        showInterstitialMixed(mInterstitialAd);
    }

    // Start Rewarded Ad presentation
    public void showRewarded() {
        showInterstitialMixed(mRewardedAd);
    }

    /**
     * The ad reference is captured when the method is called, and a null ad makes the posted
     * runnable do nothing.
     */
    private void showInterstitialMixed(final DorlebexInterstitial dorlebexInterstitialAd) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dorlebexInterstitialAd != null) {
                    dorlebexInterstitialAd.show();
                }
            }
        });
    }

    // Creates the interstitial ad object if it doesn't exist yet
    private void createInterstitialAd(Activity activity) {
        // Only the first call creates the object; on later calls the activity argument has no
        // effect.
        if (mInterstitialAd == null) {
            mInterstitialAd = new DorlebexInterstitial(activity, DorlebexInterstitial.AD_TYPE.INTERSTITIAL);
        }
    }

    private void createRewardedAd(Activity activity) {
        if (mRewardedAd == null) {
            mRewardedAd = new DorlebexInterstitial(activity, DorlebexInterstitial.AD_TYPE.REWARDED_VIDEO);
        }
    }

    /**
     * Starts from INTERSTITIAL, then picks AD_TYPE.values()[ad_type] in declaration order when
     * ad_type is below the value count. A too-large index keeps the default, and a negative index
     * throws ArrayIndexOutOfBoundsException, which the empty catch absorbs, so the default also
     * stays.
     */
    private void defineAdType(int ad_type) {
        mInterstitialAdType = DorlebexInterstitial.AD_TYPE.INTERSTITIAL;

        try {
            if (DorlebexInterstitial.AD_TYPE.values().length > ad_type) {
                mInterstitialAdType = DorlebexInterstitial.AD_TYPE.values()[ad_type];
            }
        } catch (Exception e) {
        }
    }


    // ============================================================================================

    public void setBannerPosition(final int bannerPosition) {
        // Affects only an existing banner view; before the first load, the position passed to
        // loadBannerAd is used instead.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When Dorlebex Banner View already exists, then set its position
                if (mDorlebexBannerView != null) {
                    mDorlebexBannerView.setBannerPosition(bannerPositionConverter(bannerPosition));
                }
            }
        });
    }

    // Load Dorlebex Banner
    public void loadBannerAd(final boolean autoShowOnLoad, final int bannerPosition) {
        // Queued before the banner runnable so the container is attached before the banner is
        // added to it.
        addContainerIfNeeded();

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored on every call before the view is created, because the listener reads it
                // only when the ready event arrives.
                mBannerAutoShowOnLoad = autoShowOnLoad;
                // Create view when doesn't exist yet
                if (mDorlebexBannerView == null) {
                    // The banner view is obtained from DorlebexSDK once, and the listener set here
                    // stays for the life of the view.
                    mDorlebexBannerView = DorlebexSDK.getDorlebexBanner(mActivity);
                    mDorlebexBannerView.setDorlebexBannerListener(new DorlebexBannerListener() {
                        @Override
                        public void onBannerViewAdded() {
                            SDKLogger.printDebugLog(TAG, "BasePlatformBridge | onBannerViewAdded()");
                        }

                        @Override
                        public void onBannerReady() {
                            onClbkBannerReady();
                            SDKLogger.printDebugLog(TAG, "BasePlatformBridge | onBannerReady()");
                            // Reads the shared field rather than this call's autoShowOnLoad, so a
                            // later load call can turn auto-show on or off for a pending load.
                            if (mBannerAutoShowOnLoad) {
                                showBannerAd();
                            }
                        }

                        @Override
                        public void onBannerError(String errorMsg) {
                            onClbkBannerError(errorMsg);
                            SDKLogger.printDebugLog(TAG, "BasePlatformBridge | onBannerError: " + errorMsg);
                        }

                        @Override
                        public void onBannerClose() {
                            onClbkBannerClose();
                            SDKLogger.printDebugLog(TAG, "BasePlatformBridge | onBannerClose()");
                        }

                        @Override
                        public void onBannerNoOffers() {
                            onClbkBannerNoOffers();
                            SDKLogger.printDebugLog(TAG, "BasePlatformBridge | onBannerError: NoOffers");
                        }
                    });

                    // Add View to final Container if doesn't exists yet
                    if (!isChildViewExistsInContainer(mDorlebexBannerView)) {
                        // Set params for BannerView in Container - fill parent horizontally
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // MATCH_PARENT width stretches the banner across the container, and
                        // WRAP_CONTENT height keeps it to its own height.
                        mContainer.addView(mDorlebexBannerView, params);
                        mDorlebexBannerView.bringToFront();
                    }
                }

                // The position is applied on every call before load, so a repeated load can move
                // the banner; for example, bannerPosition 5 becomes BANNER_POSITION.BOTTOM_RIGHT.
                mDorlebexBannerView.setBannerPosition(bannerPositionConverter(bannerPosition));
                mDorlebexBannerView.load();
            }
        });
    }

    // Show Dorlebex Banner
    public void showBannerAd() {
        // The log runs on the calling thread; the show itself is posted to the UI thread.
        SDKLogger.printDebugLog(TAG, "BasePlatformBridge | showBannerAd()");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When Dorlebex Banner View already exists, then show it
                if (mDorlebexBannerView != null) {
                    // The banner is raised within the container before show so it stays above the
                    // panel.
                    mDorlebexBannerView.bringToFront();
                    SDKLogger.printDebugLog(TAG, "BasePlatformBridge | showBannerAd() | showing..");
                    mDorlebexBannerView.show();
                }
            }
        });
    }

    // Hide Dorlebex Banner
    public void hideBannerAd() {
        SDKLogger.printDebugLog(TAG, "BasePlatformBridge | hideBannerAd()");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When Dorlebex Banner View already exists, then hide it
                if (mDorlebexBannerView != null) {
                    SDKLogger.printDebugLog(TAG, "BasePlatformBridge | hideBannerAd() | hiding..");
                    mDorlebexBannerView.hide();
                }
            }
        });
    }

    /**
     * Popup-window variant that never attaches mContainer. The popup wraps its content, and its
     * gravity is set from bannerPosition only when the popup is first created, so later calls keep
     * the first position.
     */
    public void loadBannerAd_2(final boolean autoShowOnLoad, final int bannerPosition) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerAutoShowOnLoad = autoShowOnLoad;
                if (mDorlebexBannerPopupWindow == null) {
                    mDorlebexBannerPopupWindow = new DorlebexPopupWindow(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mDorlebexBannerPopupWindow.setGravity(getGravityForPosition(bannerPosition));
                    mDorlebexBannerPopupWindow.setDraggable(false);
                }

                // If loadBannerAd already created the banner view, it is reused with that path's
                // listener, whose auto-show calls showBannerAd rather than showing the popup.
                if (mDorlebexBannerView == null) {

                    mDorlebexBannerView = DorlebexSDK.getDorlebexBanner(mActivity);
                    mDorlebexBannerView.setDorlebexBannerListener(new DorlebexBannerListener() {
                        @Override
                        public void onBannerViewAdded() {
                            SDKLogger.printDebugLog(TAG, "BasePlatformBridge | onBannerViewAdded()");
                        }

                        @Override
                        public void onBannerReady() {
                            onClbkBannerReady();
                            SDKLogger.printDebugLog(TAG, "BasePlatformBridge | onBannerReady()");
                            if (mBannerAutoShowOnLoad) {
                                // The banner view is shown before its popup; showBannerAd_1 uses
                                // the same order.
                                mDorlebexBannerView.show();
                                mDorlebexBannerPopupWindow.show();
                            }
                        }

                        @Override
                        public void onBannerError(String errorMsg) {
                            onClbkBannerError(errorMsg);
                            SDKLogger.printDebugLog(TAG, "BasePlatformBridge | onBannerError: " + errorMsg);
                        }

                        @Override
                        public void onBannerClose() {
                            onClbkBannerClose();
                            SDKLogger.printDebugLog(TAG, "BasePlatformBridge | onBannerClose()");
                        }

                        @Override
                        public void onBannerNoOffers() {
                            SDKLogger.printDebugLog(TAG, "BasePlatformBridge | onBannerError: NoOffers");
                            onClbkBannerNoOffers();
                        }
                    });
                }

                // addView runs on every call, including repeats with the same banner view, and
                // load follows it.
                mDorlebexBannerPopupWindow.addView(mDorlebexBannerView);
                mDorlebexBannerView.load();
            }
        });
    }

    /**
     * Runs on the calling thread with no runOnUiThread; it acts only when both the banner view and
     * the popup exist, hiding the popup before the view.
     */
    public void hideBannerAd_1() {
        SDKLogger.printDebugLog(TAG, "BasePlatformBridge | hideBannerAd()");

        if (mDorlebexBannerView != null && mDorlebexBannerPopupWindow != null) {
            SDKLogger.printDebugLog(TAG, "BasePlatformBridge | hideBannerAd() | hiding..");
            mDorlebexBannerPopupWindow.hide();
            mDorlebexBannerView.hide();
        }
    }

    /**
     * Same preconditions and calling thread as hideBannerAd_1, but shows the view before the
     * popup.
     */
    public void showBannerAd_1() {
        SDKLogger.printDebugLog(TAG, "BasePlatformBridge | showBannerAd()");

        if (mDorlebexBannerView != null && mDorlebexBannerPopupWindow != null) {
            SDKLogger.printDebugLog(TAG, "BasePlatformBridge | showBannerAd() | showing..");
            mDorlebexBannerView.show();
            mDorlebexBannerPopupWindow.show();
        }
    }

    // ============================================================================================

    // Converter to transform Dorlebex Platform Bridge params to Native SDK
    private BANNER_POSITION bannerPositionConverter(int bannerPosition) {
        // Codes 0 and 1 map to TOP_CENTER and BOTTOM_CENTER, codes 2 to 5 map to the four corners,
        // and any other code, such as -1 or 6, falls back to BOTTOM_CENTER.
        BANNER_POSITION position;
        switch (bannerPosition) {
            // TOP CENTER
            case BANNER_POSITION_TOP:
                position = BANNER_POSITION.TOP_CENTER;
                break;

            // BOTTOM CENTER
            case BANNER_POSITION_BOTTOM:
                position = BANNER_POSITION.BOTTOM_CENTER;
                break;

            // TOP LEFT
            case BANNER_POSITION_TOP_LEFT:
                position = BANNER_POSITION.TOP_LEFT;
                break;

            // TOP RIGHT
            case BANNER_POSITION_TOP_RIGHT:
                position = BANNER_POSITION.TOP_RIGHT;
                break;

            // BOTTOM LEFT
            case BANNER_POSITION_BOTTOM_LEFT:
                position = BANNER_POSITION.BOTTOM_LEFT;
                break;

            // BOTTOM_RIGHT
            case BANNER_POSITION_BOTTOM_RIGHT:
                position = BANNER_POSITION.BOTTOM_RIGHT;
                break;

            default:
                position = BANNER_POSITION.BOTTOM_CENTER;
        }

        return position;
    }


    /**
     * Code 0 gives Gravity.TOP with no horizontal flag, code 3 gives TOP | RIGHT and code 4 gives
     * BOTTOM | LEFT. Code 1 and any unknown code have no case and return BANNER_DEFAULT_GRAVITY,
     * Gravity.BOTTOM.
     */
    private int getGravityForPosition(int bannerPosition) {

        int gravity = BANNER_DEFAULT_GRAVITY;

        switch (bannerPosition) {
            // TOP CENTER
            case BANNER_POSITION_TOP:
                gravity = Gravity.TOP;
                break;

            // TOP LEFT
            case BANNER_POSITION_TOP_LEFT:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;

            // TOP RIGHT
            case BANNER_POSITION_TOP_RIGHT:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;

            // BOTTOM LEFT
            case BANNER_POSITION_BOTTOM_LEFT:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;

            // BOTTOM_RIGHT
            case BANNER_POSITION_BOTTOM_RIGHT:
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }

        return gravity;
    }
}
