/*
 * Builds a LinearLayout that holds a handle button and a strip of item views, and starts loading
 * the panel's items from the server as soon as it is constructed. setPanelConfiguration sets the
 * order and orientation of the two children for the chosen edge. dock sizes and places the whole
 * view in a FrameLayout parent, both when the panel is configured and when it is attached. The
 * handle toggles mIsExpanded, which drives the strip's visibility, the handle's text and the panel
 * listener. Tapping an item opens it through BaseInterstitial and reports open and close to the
 * player listener.
 */
package com.dorlebex.sdk.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlebex.sdk.api.general.ContentLogicLoader;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.interfaces.DorlebexPlayerListener;
import com.dorlebex.sdk.api.interfaces.IOnPanelViewEventListener;
import com.dorlebex.sdk.api.structure.ContentData;
import com.dorlebex.sdk.api.structure.ContentItem;
import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;
import com.dorlebex.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.dorlebex.sdk.api.ui_views.panel_view.PANEL_TYPE;

/**
 * A panel docked at an edge of its FrameLayout parent: a handle, and the panel's items, shown while it is
 * expanded. A tap on an item opens it in the player.
 */
public class PanelView extends LinearLayout {
    private static final String TAG = "PanelView";

    private final Activity mActivity;
    private final LinearLayout mItemsView;
    private final Button mHandle;
    /**
     * dock reads this, so it must be set before dock runs.
     */
    private PANEL_TYPE mPanelType = PANEL_TYPE.BOTTOM;
    private boolean mIsExpanded;
    private IOnPanelViewEventListener mListener;
    private DorlebexPlayerListener mPlayerListener;

    public PanelView(Activity activity) {
        super(activity);
        mActivity = activity;
        mItemsView = new LinearLayout(activity);
        mItemsView.setBackgroundColor(0xFF1E3A5F);
        // Starts hidden, to match mIsExpanded being false and the handle's Open text.
        mItemsView.setVisibility(GONE);
        mHandle = new Button(activity);
        mHandle.setText("Open");
        mHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsExpanded) {
                    collapsePanelView();
                } else {
                    expandPanelView();
                }
            }
        });
        // The handle must already exist, because this adds it as a child. The view has no parent
        // yet, so this call's dock does nothing, and onAttachedToWindow docks it later.
        setPanelConfiguration(PANEL_TYPE.BOTTOM, HANDLE_POSITION.START);

        // On data, an item view is added for each content item and then onPanelReady is reported,
        // but only to a listener set by then. With no offers or a failed load, the strip stays
        // empty and only a log line is written.
        new ContentLogicLoader(new ContentLogicLoader.IOnContentDataReadyCallback() {
            @Override
            public void onDataReady(ContentData dataFromServer) {
                for (ContentItem item : dataFromServer.getContentDataItems()) {
                    addItem(item);
                }
                if (mListener != null) {
                    mListener.onPanelReady();
                }
            }

            @Override
            public void onNoContentOffers() {
                SDKLogger.printDebugLog(TAG, "no content offers");
            }

            @Override
            public void onLoadContentFailed() {
                SDKLogger.printErrorLog(TAG, "content loading failed");
            }
        }).loadContent(activity, WidgetType.WIDGET_TYPE_PANEL.getStringValue(), DorlebexSDK.DEFAULT_STYLE_ID);
    }

    private void addItem(final ContentItem item) {
        TextView view = new TextView(mActivity);
        view.setText(item.getName());
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 16, 16, 16);
        // item is final, so each view's click opens its own content item.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseInterstitial.showItem(mActivity, item, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mPlayerListener != null) {
                            mPlayerListener.onPlayerClose();
                        }
                    }
                });
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerOpen();
                }
            }
        });
        mItemsView.addView(view);
    }

    /** Docks the panel at the edge of type; its handle sits at handlePosition along that edge, on the inner side. */
    public void setPanelConfiguration(PANEL_TYPE type, HANDLE_POSITION handlePosition) {
        mPanelType = type;
        // A top or bottom panel stacks handle and strip vertically, with the items in a row. A
        // left or right panel puts them side by side, with the items in a column.
        boolean horizontalEdge = type == PANEL_TYPE.BOTTOM || type == PANEL_TYPE.TOP;
        setOrientation(horizontalEdge ? VERTICAL : HORIZONTAL);
        mItemsView.setOrientation(horizontalEdge ? HORIZONTAL : VERTICAL);

        LayoutParams handleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the handle along the edge: BOTTOM with START gives Gravity.LEFT, and RIGHT with
        // CENTER gives CENTER_VERTICAL. Every other position, NONE included, takes the last
        // branch, though NONE then adds no handle.
        if (handlePosition == HANDLE_POSITION.START) {
            handleParams.gravity = horizontalEdge ? Gravity.LEFT : Gravity.TOP;
        } else if (handlePosition == HANDLE_POSITION.CENTER) {
            handleParams.gravity = horizontalEdge ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL;
        } else {
            handleParams.gravity = horizontalEdge ? Gravity.RIGHT : Gravity.BOTTOM;
        }
        // For a bottom or right edge the handle is added before the strip, so it sits on the inner
        // side, towards the middle of the parent. For top or left it is added after.
        boolean handleFirst = type == PANEL_TYPE.BOTTOM || type == PANEL_TYPE.RIGHT;
        boolean hasHandle = handlePosition != HANDLE_POSITION.NONE;

        // Without this, adding mHandle and mItemsView again while they still have this parent
        // would throw, so repeated configuration rebuilds the order instead.
        removeAllViews();
        if (hasHandle && handleFirst) {
            addView(mHandle, handleParams);
        }
        addView(mItemsView, new LayoutParams(horizontalEdge ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                horizontalEdge ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        if (hasHandle && !handleFirst) {
            addView(mHandle, handleParams);
        }
        dock();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        dock();
    }

    private void dock() {
        // Only a FrameLayout parent's params carry gravity. In any other parent, or before
        // attaching when there are no params, the view is left where its parent puts it.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            boolean horizontalEdge = mPanelType == PANEL_TYPE.BOTTOM || mPanelType == PANEL_TYPE.TOP;
            params.width = horizontalEdge ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = horizontalEdge ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            // The panel hugs its own edge: for RIGHT the width wraps, the height fills and gravity
            // is RIGHT. Any type other than BOTTOM, TOP or LEFT gets RIGHT.
            params.gravity = mPanelType == PANEL_TYPE.BOTTOM ? Gravity.BOTTOM : mPanelType == PANEL_TYPE.TOP ? Gravity.TOP
                    : mPanelType == PANEL_TYPE.LEFT ? Gravity.LEFT : Gravity.RIGHT;
            // Setting the params again makes the parent lay the view out with the changed values.
            setLayoutParams(params);
        }
    }

    public void setOnPanelViewEventListener(IOnPanelViewEventListener listener) {
        mListener = listener;
    }

    public void setDorlebexPlayerListener(DorlebexPlayerListener listener) {
        mPlayerListener = listener;
    }

    public boolean getIsPanelViewExpanded() {
        return mIsExpanded;
    }

    /**
     * The current state is not checked, so a repeated call repeats the listener callback.
     */
    public void expandPanelView() {
        mIsExpanded = true;
        mItemsView.setVisibility(VISIBLE);
        mHandle.setText("Close");
        if (mListener != null) {
            mListener.onPanelViewExpanded();
        }
    }

    public void collapsePanelView() {
        mIsExpanded = false;
        mItemsView.setVisibility(GONE);
        mHandle.setText("Open");
        if (mListener != null) {
            mListener.onPanelViewCollapsed();
        }
    }
}
