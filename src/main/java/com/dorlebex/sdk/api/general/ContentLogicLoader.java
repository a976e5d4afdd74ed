/*
 * Requests content for a named widget and style from the SDK API manager, then passes the result
 * to an IOnContentDataReadyCallback. On a response with data, it stamps the widget name and style
 * id onto the ContentData and counts the promoted items. It logs that count as an impression event
 * and then reports data ready, no offers, or failure. loadContent and loadWaterfall share one
 * in-progress flag, so only one request of either kind runs at a time, and a call made while one
 * is pending is dropped without any callback.
 */
package com.dorlebex.sdk.api.general;

import android.content.Context;
import android.util.Log;

import com.dorlebex.events.EventManager;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.server_connect.ApiResultCallback;
import com.dorlebex.sdk.api.server_connect.ResultData;
import com.dorlebex.sdk.api.server_connect.SdkAPIManager;
import com.dorlebex.sdk.api.structure.ContentData;
import com.dorlebex.sdk.api.structure.ContentItem;

/**
 * Internal class to handle content loading and updating
 */
public class ContentLogicLoader {

    /**
     * May be null; every notification below checks it before calling, so a loader built with null
     * still requests and logs but reports nothing.
     */
    IOnContentDataReadyCallback mDataReadyCallback;
    /**
     * Set before a request starts and cleared only inside the two result callbacks, so it stays
     * true for the whole time between the request and its answer.
     */
    private boolean mIsLoadContentIsInProgress;

    /**
     * Constructor
     */
    public ContentLogicLoader(IOnContentDataReadyCallback dataReadyCallback) {
        mDataReadyCallback = dataReadyCallback;
    }

    /**
     * Currently does nothing.
     *
     * @param view_style The view style.
     */
    protected void loadRefreshebleContent(WidgetType view_style) {
    }

    /**
     * Requests new content to show.
     */
    public void loadContent(final Context pContext, final String pWidgetName, final String styleId) {
        // A second call while a request of either kind is pending returns at once, with no request
        // and no callback.
        if (!mIsLoadContentIsInProgress) {
            mIsLoadContentIsInProgress = true;
            SdkAPIManager.getSdkApiInstance(pContext).loadContent(pContext, styleId, pWidgetName, new ApiResultCallback<ContentData>() {
                @Override
                public void onServerResult(ResultData<?> result) {
                    // A null result or a result with null data counts as a failure and goes to
                    // onLoadContentFailed, the same as onFailed.
                    if ((result != null) && (result.getData() != null)) {
                        ContentData contentData = (ContentData) result.getData();
                        // The widget name and style id from this call are written into the
                        // returned object, so the ContentData passed to onDataReady carries the
                        // request it answers.
                        contentData.setWidgetType(pWidgetName);
                        contentData.setStyleID(styleId);

                        // Counts promoted items, for example items flagged promoted, not promoted,
                        // promoted give 2; when there is nothing to show the loop is skipped and 0
                        // is logged.
                        int servedCounter = 0;
                        if (contentData != null) {
                            if (contentData.isHasContentToShow()) {
                                for (ContentItem nextContentItem : contentData.getContentDataItems()) {
                                    if (nextContentItem.isPromoted()) {
                                        servedCounter++;
                                    }
                                }
                            }

                            // log the amount of served promoted items
                            EventManager.getInstance(pContext).LogEventWithIntField(pContext, pWidgetName, styleId,
                                    EventManager.LOG_CRITICAL_LEVEL, "Sponsored Content", "Impression Served",
                                    null, servedCounter);
                        }

                        // Exactly one of onDataReady, onNoContentOffers or onLoadContentFailed is
                        // called per answered request.
                        if (contentData.isHasContentToShow()) {
                            if (mDataReadyCallback != null) {
                                mDataReadyCallback.onDataReady(contentData);
                            }
                        } else {
                            if (mDataReadyCallback != null) {
                                mDataReadyCallback.onNoContentOffers();
                            }
                        }
                    } else {
                        if (mDataReadyCallback != null) {
                            mDataReadyCallback.onLoadContentFailed();
                        }
                    }
                    // Cleared only after the callback returns, so a loadContent or loadWaterfall
                    // call made from inside that callback still sees the flag set and is dropped.
                    mIsLoadContentIsInProgress = false;
                }

                @Override
                public void onFailed() {
                    if (mDataReadyCallback != null) {
                        mDataReadyCallback.onLoadContentFailed();
                    }
                    mIsLoadContentIsInProgress = false;
                }
            });
        }
    }

    /**
     * Same flow as loadContent, but it also passes the rewarded value to the API manager's
     * waterfall request and logs a debug line when there are no offers; it uses the same
     * in-progress flag.
     */
    public void loadWaterfall(final Context pContext, final String pWidgetName, final String styleId, final String rewarded) {
        if (!mIsLoadContentIsInProgress) {
            mIsLoadContentIsInProgress = true;
            SdkAPIManager.getSdkApiInstance(pContext).loadWaterfall(pContext, styleId, pWidgetName, rewarded, new ApiResultCallback<ContentData>() {
                @Override
                public void onServerResult(ResultData<?> result) {
                    if ((result != null) && (result.getData() != null)) {
                        ContentData contentData = (ContentData) result.getData();
                        contentData.setWidgetType(pWidgetName);
                        contentData.setStyleID(styleId);

                        int servedCounter = 0;
                        if (contentData != null) {
                            if (contentData.isHasContentToShow()) {
                                for (ContentItem nextContentItem : contentData.getContentDataItems()) {
                                    if (nextContentItem.isPromoted()) {
                                        servedCounter++;
                                    }
                                }
                            }

                            // log the amount of served promoted items
                            EventManager.getInstance(pContext).LogEventWithIntField(pContext, pWidgetName, styleId,
                                    EventManager.LOG_CRITICAL_LEVEL, "Sponsored Content", "Impression Served",
                                    null, servedCounter);
                        }

                        if (contentData.isHasContentToShow()) {
                            if (mDataReadyCallback != null) {
                                mDataReadyCallback.onDataReady(contentData);
                            }
                        } else {
                            if (mDataReadyCallback != null) {
                                // Logged only when a callback is set, because it sits inside the
                                // null check.
                                Log.d("ContentLogicLoader", "loadWaterfall | isHasContentToShow() = false. No offers.");
                                mDataReadyCallback.onNoContentOffers();
                            }
                        }
                    } else {
                        if (mDataReadyCallback != null) {
                            mDataReadyCallback.onLoadContentFailed();
                        }
                    }
                    // As in loadContent, reset after notifying, so re-entrant loads from the
                    // callback are ignored.
                    mIsLoadContentIsInProgress = false;
                }

                @Override
                public void onFailed() {
                    if (mDataReadyCallback != null) {
                        mDataReadyCallback.onLoadContentFailed();
                    }
                    mIsLoadContentIsInProgress = false;
                }
            });
        }
    }


    /**
     * Callback for receiving content state updates.
     * Intended to update views when content is ready to show/hide,
     * or relevant content updated successfully or not.
     */
    public interface IOnContentDataReadyCallback {

        /**
         * Callback when new content data is ready.
         *
         * @param dataFromServer The {@link ContentData} received from server.
         */
        void onDataReady(ContentData dataFromServer);

        /**
         * Callback when the loaded content has nothing to show.
         */
        void onNoContentOffers();

        /**
         * Called when the request fails, or when the server result or its data is null.
         */
        void onLoadContentFailed();
    }
}
