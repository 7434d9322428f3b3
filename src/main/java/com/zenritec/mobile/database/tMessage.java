/*
 * Message record whose extraData JSON is parsed on each call: getType reads a numeric type, and
 * getTypeContent returns a url, prefixed with http when it has no scheme, or else a product id.
 */
package com.zenritec.mobile.database;

import android.util.Log;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class tMessage {
	public int		userId;
	public int      notificationId;
	public int      messageType;
	public String title;
	public String content;
	public String extraData;
	public int  status;
	public Date createdAt;
	public boolean isMQ = false;
	public int getType(){
		try {
			JSONObject jsonObject = (JSONObject)new JSONTokener(extraData).nextValue();
			String type = jsonObject.optString("type");
			Log.v("type_msg", type);
			if(!type.isEmpty()){
				return Integer.parseInt(type);	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Defaults to 1 when the type key is missing or empty, or when JSON parsing fails.
		return 1;
	}
	public String getTypeContent(){
		try {
			JSONObject jsonObject = (JSONObject)new JSONTokener(extraData).nextValue();
			String url = jsonObject.optString("url");
			if(!url.isEmpty()){
				String lowerUrl = url.toLowerCase(Locale.CHINA);
				if(!lowerUrl.startsWith("http://") && !lowerUrl.startsWith("https://")){
					url = "http://"+url;
				}
				return url;
			}
			url = jsonObject.optString("productid");
			if(!url.isEmpty()){
				return url;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
