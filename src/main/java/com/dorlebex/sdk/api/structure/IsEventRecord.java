/*
 * Keeps an analytics event as a single JSON object: each setter writes one key, and each getter
 * reads that key with a fallback. getStringParams serializes the object, and the String
 * constructor parses that text back, so a record can be passed around as a string and rebuilt.
 * JSON errors are swallowed everywhere, so a bad value or bad input leaves the object unchanged.
 */
package com.dorlebex.sdk.api.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class IsEventRecord
{

	// JSON keys
	
	private static final String STYLE_ID = "styleId";
	private static final String NAME = "name";
	private static final String POSITION_INDEX = "positionIndex";
	private static final String CONTENT_TYPE = "contentType";
	private static final String TIME_STAMP = "timeStamp";
	private static final String PACKAGE_NAME = "packageName";
	private static final String ADVERTISING_ID = "advertisingId";

	private static final String WIDGET_TYPE = "widgetType";

	private JSONObject mJsonObject = new JSONObject();
		
	public IsEventRecord()
	{
	  mJsonObject = new JSONObject();
	}
	
	/**
	 * Malformed JSON is ignored, which leaves an empty record whose getters all return their
	 * fallbacks.
	 */
	public IsEventRecord(String stringParams)
	{
	  try 
	  {
	  	mJsonObject = new JSONObject(stringParams);
	  } 
	  catch (JSONException e) 
	  {}
	}


	public String getAdvertiserId()
	{
		return mJsonObject.optString(ADVERTISING_ID, "");
	}
	public void setAdvertiserId(String advertiserId)
	{
		try 
		{
			// With org.json, putting a null value removes the key, so getAdvertiserId then returns
			// "".
			mJsonObject.put(ADVERTISING_ID, advertiserId);
		} 
		catch (JSONException e) 
		{}
	}
	
	
	public String getPackageName()
	{
		return mJsonObject.optString(PACKAGE_NAME, "");
	}
	public void setPackageName(String packageName)
	{
		try 
		{
			mJsonObject.put(PACKAGE_NAME, packageName);
		} 
		catch (JSONException e) 
		{}
	}
	
	
	public String getTimeStamp()
	{
		// Stored as a string; "-1" means no timestamp was set.
		return mJsonObject.optString(TIME_STAMP, "-1");
	}
	public void setTimeStamp(String timeStamp)
	{
		try 
		{
			mJsonObject.put(TIME_STAMP, timeStamp);
		} 
		catch (JSONException e) 
		{
		}
	}
	
	
	
	public String getContentType()
	{
		return mJsonObject.optString(CONTENT_TYPE, "");
	}
	public void setContentType(String itemType)
	{
		try 
		{
			mJsonObject.put(CONTENT_TYPE , itemType);
		} 
		catch (JSONException e) 
		{
		}
	}
	
	
	public int getPositionIndex()
	{
		// optInt without a fallback returns 0 when the key is missing, so an unset index looks the
		// same as position 0.
		return mJsonObject.optInt(POSITION_INDEX);
	}
	public void setPositionIndex(int positionIndex)
	{
		try 
		{
			mJsonObject.put(POSITION_INDEX , positionIndex);
		} 
		catch (JSONException e) 
		{
			
		}
	}
	
	// name
	public String getName()
	{
		return mJsonObject.optString(NAME, "");
	}
	
	public void setName(String name)
	{
		try 
		{
			mJsonObject.put(NAME, name);
		} 
		catch (JSONException e)
		{}
	}
	
	
	// styleID
	public String getStyleId()
	{
		// Returns null rather than "" when unset, as getWidgetType does.
		return mJsonObject.optString(STYLE_ID, null);
	}
	
	public void setStyleId(String styleID)
	{
		try 
		{
			mJsonObject.put(STYLE_ID , styleID);
		} 
		catch (JSONException e) 
		{
		}
	}



	public String getWidgetType()
	{
		return mJsonObject.optString(WIDGET_TYPE, null);
	}

	public void setWidgetType(String widgetType)
	{
		try
		{
			mJsonObject.put(WIDGET_TYPE , widgetType);
		}
		catch (JSONException e)
		{
		}
	}

	// IsEventRecord to string
	public String getStringParams()
	{
		// Compact JSON text that the String constructor can parse back into an equal record.
		return mJsonObject.toString();
	}

}
