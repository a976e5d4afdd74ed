/*
 * Builds one content entry from a JSON array row, where a map from field key names to column
 * indices says which cell holds each field. The constructor parses the row once, and any key
 * missing from the map leaves its field at the default set on the field. The background color
 * falls back to a color chosen by content type when none was parsed. Several display flags and the
 * HTML settings are not stored as fields; they are read from the "ext" object each time their
 * getter is called. Setters can overwrite parsed values afterwards.
 */
package com.dorlebex.sdk.api.structure;

import android.graphics.Color;

import com.dorlebex.sdk.api.general.enums.ContentType;
import com.dorlebex.sdk.api.general.enums.HtmlType;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.general.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentItem
{
	// JSON keys
	private static final String	ID_KEY = "id";
	private static final String	TITLE_KEY = "title";
	private static final String	THUMB_KEY = "thumb";
	private static final String	SEC_THUMB_KEY = "sec_thumb";
	private static final String CONTENT_TYPE_KEY = "type";
	private static final String	DATA_KEY = "data";
	private static final String LANG_KEY = "lang";
	private static final String ADVERTISER_KEY = "advertiser_id";
	private static final String PROMOTED_KEY = "promoted";
	private static final String BG_COLOR_KEY = "bg_color";
	private static final String EXTERNAL_PARAMETERS__KEY = "ext";
	private static final String IMAGE_RATIO_KEY = "img_ratio";
	private static final String THIRD_PARTY_IMPRESSION_URL = "impUrl";

	/**
	 * Stays NONE unless the format map has a "type" column.
	 */
	private ContentType mContentType = ContentType.NONE;

	private String mThumb;
	public String mSecThumb;

	/**
	 * mTiltle is read and written through getName and setName.
	 */
	private String mData, mTiltle, mId, mLang;

	private String mAdvertiserID;

	private boolean mPromoted;

	private String mImpUrl = null;

	private int[] mMainThumbSize;

	/**
	 * Holds the row the item was parsed from, or an empty array for the no-argument constructor or
	 * a null row.
	 */
	private JSONArray mJSONitem = new JSONArray();

	/**
	 * Starts empty, but the constructor sets it to null when the "ext" column is mapped and its
	 * cell is not a JSON object, so every reader checks for null.
	 */
	private JSONObject mExtraParameters = new JSONObject();

	public float mMainThumbImageRatio = 0.5f;

	/**
	 * -1 marks "no background color yet". Color.parseColor("#ffffff") also gives -1 (0xFFFFFFFF),
	 * so a white or missing color cell is then treated as unset and replaced by the type default.
	 */
	private int mPalliteBgColor = -1, mPalliteTextColor = Color.parseColor("#484848");

	/**
	 * Only set by callers through setRealViewIndex; the constructor does not touch it.
	 */
	private int mRealViewIndex;



	// Ctor
	public ContentItem(){}

	/**
	 * contentFormat maps key names such as "id" to column indices in item, and it is dereferenced
	 * whenever item is non-null. A null item leaves every field at its default.
	 */
	public ContentItem(JSONArray item, HashMap<String,Integer> contentFormat)
	{
		if (item != null)
		{
            mJSONitem = item;
			if(contentFormat.containsKey(ID_KEY))
			{
				mId = item.optString(contentFormat.get(ID_KEY), "");
			}
			if(contentFormat.containsKey(THUMB_KEY))
			{
				mThumb = item.optString(contentFormat.get(THUMB_KEY), "");
                mThumb = Utils.fixUrlLink(mThumb);
            }
			if(contentFormat.containsKey(SEC_THUMB_KEY))
			{
				mSecThumb = item.optString(contentFormat.get(SEC_THUMB_KEY), "");
                mSecThumb = Utils.fixUrlLink(mSecThumb);
            }

			if(contentFormat.containsKey(CONTENT_TYPE_KEY))
			{
				try
				{
					// A missing or non-integer cell gives -1, which is handed to
					// ContentType.getTypeByValue; any exception from that lookup resets the type
					// to NONE.
					int contentTypeId = item.optInt(contentFormat.get(CONTENT_TYPE_KEY), -1);
					mContentType = ContentType.getTypeByValue(contentTypeId);
				}
				catch(Exception e)
				{
					SDKLogger.printErrorLog("Error parsing single content item Action : \n" + e.getMessage());
					mContentType = ContentType.NONE;
				}
			}
			if(contentFormat.containsKey(DATA_KEY))
			{
				mData = item.optString(contentFormat.get(DATA_KEY),"");
			}
			if(contentFormat.containsKey(TITLE_KEY))
			{
				mTiltle = item.optString(contentFormat.get(TITLE_KEY),"");
			}
			if(contentFormat.containsKey(LANG_KEY))
			{
				mLang = item.optString(contentFormat.get(LANG_KEY), "");
			}
			if(contentFormat.containsKey(ADVERTISER_KEY))
			{
				// A missing cell gives "0" here, unlike the other string fields, which fall back
				// to "".
				mAdvertiserID =  item.optString(contentFormat.get(ADVERTISER_KEY),"0");
			}

			if(contentFormat.containsKey(PROMOTED_KEY))
			{
				// Only the integer 1 marks the item promoted; 0, 2 or a missing cell all give
				// false.
				int promotedState = item.optInt(contentFormat.get(PROMOTED_KEY),0);
				mPromoted = (promotedState == 1);
			}

			if (contentFormat.containsKey(BG_COLOR_KEY)) {
				// An unparsable color string makes parseColor throw, which is swallowed and leaves
				// the color at -1.
				String hexColor =  item.optString(contentFormat.get(BG_COLOR_KEY),"#ffffff");
				if (hexColor != null) {
					try {
						mPalliteBgColor = Color.parseColor(hexColor);
					} catch (Exception ignore) {}
				}
			}

			// If we have no bg color, set a default one.
			if (mPalliteBgColor == -1 && mContentType != null) {
				try {
					// Runs after the type is parsed, since the default depends on it. For example,
					// a WEBSITE_URL item with no color cell gets #f8a850, while types not listed
					// here keep -1.
					if (mContentType == ContentType.EXTERNAL_BROWSER_URL ||
							mContentType == ContentType.WEB_GAME_URL) {
						mPalliteBgColor = Color.parseColor("#b0d63a"); // green
					} else if (mContentType == ContentType.WEBSITE_URL) {
						mPalliteBgColor = Color.parseColor("#f8a850"); // orange
					} else if (mContentType == ContentType.GOOGLE_PLAY_APPLICATION
							|| mContentType == ContentType.PROMOTED_PLAY_APPLICATION) {
						mPalliteBgColor = Color.parseColor("#4aaed3"); // light blue
					}
				} catch (Exception ignore) {}
			}

			if (contentFormat.containsKey(IMAGE_RATIO_KEY)) {
				// A missing or non-numeric cell keeps the 0.5 default.
				mMainThumbImageRatio = (float)item.optDouble(contentFormat.get(IMAGE_RATIO_KEY), mMainThumbImageRatio);
			}

			if (contentFormat.containsKey(EXTERNAL_PARAMETERS__KEY)) {
				 // optJSONObject returns null when the cell is missing or is not an object.
				 mExtraParameters = item.optJSONObject(contentFormat.get(EXTERNAL_PARAMETERS__KEY));
			}

			// impression third party urls
			if(contentFormat.containsKey(THIRD_PARTY_IMPRESSION_URL))
			{
				// A null fallback leaves mImpUrl null when the cell is absent.
				String impUrl = item.optString(contentFormat.get(THIRD_PARTY_IMPRESSION_URL), null);
				if(impUrl != null)
				{
					mImpUrl = impUrl;
				}
			}

		}
	}

	public void setAdvertiserID(String id)
	{
		mAdvertiserID = id;
	}

	public int getPaliteBgColor() {
		return mPalliteBgColor;
	}

	public void setPaliteBgColor(int color) {
	}

	public int getPaliteTextColor() {
		return mPalliteTextColor;
	}

	public void setPaliteTextColor(int color) {
		mPalliteTextColor = color;
	}

	public float getMainThumbImageRatio() {
		return mMainThumbImageRatio;
	}

	public int[] getMainThumbSize() {
		return mMainThumbSize;
	}

	// Properties
	public String getId() {
		return mId;
	}

	public void setId(String setId) {
		this.mId = setId;
	}

	public String getThumb() {
		return mThumb;
	}

	public void setThumb(String thumb) {
		this.mThumb = thumb;
	}

	public ContentType getContentType() {
		return mContentType;
	}

	public String getSecThumb() {
		return mSecThumb;
	}

	public String getData() {
		return mData;
	}

	public void setData(String data) {
		this.mData = data;
	}

	public String getName() {
		return mTiltle;
	}

	public void setName(String title) {
		this.mTiltle = title;
	}

	public String getLang() {
		return mLang;
	}

	public boolean isPromoted(){
		return mPromoted;
	}



	public String getAdvertiserID() {
		return mAdvertiserID;
	}

	public void setContentType(ContentType contentType)
	{
		this.mContentType = contentType;
	}

	public int getRealViewIndex()
	{
		return mRealViewIndex;
	}

	public void setRealViewIndex(int realViewIndex)
	{
		this.mRealViewIndex = realViewIndex;
	}

	/**
	 * Returns the stored array itself, so changes made through it show up in this item.
	 */
	public JSONArray getJSONitem() {
		return mJSONitem;
	}

	public JSONObject getExtraParameters()
	{
		return mExtraParameters;
	}

	public void setExtraParameters(JSONObject extraParameters) {
		this.mExtraParameters = extraParameters;
	}

	/**
	 * Read from "ext" on each call; false when "ext" is null or the key is missing.
	 */
	public boolean getIsAvoidAutoImpression()
	{
		boolean isAvoidAuto = false;
		if(mExtraParameters != null) {
			isAvoidAuto = mExtraParameters.optBoolean("avoidAutoImpression", false);
		}
		return isAvoidAuto;
	}

	public boolean getIsNonDefaultHtml()
	{
		boolean isNonDeafult = false;
		if(mExtraParameters != null) {
			isNonDeafult = mExtraParameters.optBoolean("nonDefaultHTML", false);
		}
		return isNonDeafult;
	}

	public boolean getShouldDisplayMaximizeButton()
	{
		boolean shouldDisplayMaximize = false;
		if(mExtraParameters != null) {
			shouldDisplayMaximize = mExtraParameters.optBoolean("showMaximize", false);
		}
		return shouldDisplayMaximize;
	}

	/**
	 * Unlike the other flags, a missing key gives true when "ext" exists, but the result is false
	 * when "ext" is null.
	 */
	public boolean getIsUseNativeTopBar()
	{
		boolean isUseNative = false;
		if(mExtraParameters != null) {
			isUseNative = mExtraParameters.optBoolean("useNativeTopBar", true);
		}
		return isUseNative;
	}

	public boolean getIsHideTextOverlay()
	{
		boolean isHideTextOverlay = false;
		if(mExtraParameters != null) {
			isHideTextOverlay = mExtraParameters.optBoolean("hideTextOverlay", false);
		}
		return isHideTextOverlay;
	}

	/**
	 * Null unless the row had a value in the mapped "impUrl" column.
	 */
	public String getThirdPartyImpressionBeacon() {
			return mImpUrl;
	}

	/**
	 * A missing "html_type" falls back to NONE's integer value, which is then mapped through
	 * HtmlType.getTypeByValue like any other value.
	 */
	public HtmlType getHtmlType(){
		HtmlType htmlType  = HtmlType.NONE;
		if(mExtraParameters != null) {
			htmlType = HtmlType.getTypeByValue(mExtraParameters.optInt("html_type", HtmlType.getValueFromType(HtmlType.NONE)));
		}
		return htmlType;
	}

	/**
	 * Null when "ext" is null or has no "html_url".
	 */
	public String getHTMLUrl(){
		String html_url = null;
		if(mExtraParameters != null) {
			html_url = mExtraParameters.optString("html_url", null);
		}
		return html_url;
	}


	public void setIsPromoted(boolean promoted) {
		this.mPromoted = promoted;
	}
}
