/*
 * Stores three user settings, speech mode, sound switch and a saved account string, in the private
 * preferences file named by XML_TABLE. Each getter and setter opens that file afresh, and a null
 * context makes setters do nothing and getters return a default.
 */
package com.drabefen.fastmeeting.util;

import android.content.Context;
import android.content.SharedPreferences;

public class XmlUtil {
	
	private static String XML_TABLE = "HstXml";
	
	private static String XML_ITEM_SPEECH = "speech";
	
	private static String XML_ITEM_SOUND = "soundSwitch";
	
	private static String XML_ITEM_ACCOUNT_SAVE = "accountSave";
	
	public static boolean getSpeechMode(Context mContext){
		if(mContext == null){
			return false;
		}else{
			SharedPreferences spf = mContext.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE); 
			// Missing keys read as false, so both switches start off until a setter runs.
			return spf.getBoolean(XML_ITEM_SPEECH, false);
		}
	}
	
	public static void setSpeechMode(Context mContext, boolean mode){
		if(mContext == null){
			return ;
		}else{
			SharedPreferences spf = mContext.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean(XML_ITEM_SPEECH, mode);
			// commit() writes to disk before returning; its boolean success result is ignored
			// here.
			editor.commit();
		}
	}
	
	public static boolean getSoundSwitch(Context mContext){
		if(mContext == null){
			return false;
		}else{
			SharedPreferences spf = mContext.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE); 
			return spf.getBoolean(XML_ITEM_SOUND, false);
		}
	}
	
	public static void setSoundSwitch(Context mContext, boolean open){
		if(mContext == null){
			return ;
		}else{
			SharedPreferences spf = mContext.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean(XML_ITEM_SOUND, open);
			editor.commit();
		}
	}
	
	public static String getAccount(Context mContext){
		if(mContext == null){
			// A null context gives null, while a context with no saved account gives an empty
			// string, so callers may see either.
			return null;
		}else{
			SharedPreferences spf = mContext.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE); 
			return spf.getString(XML_ITEM_ACCOUNT_SAVE, "");
		}
	}
	
	public static void setAccount(Context mContext, String msg){
		if(mContext == null){
			return ;
		}else{
			SharedPreferences spf = mContext.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = spf.edit();
			editor.putString(XML_ITEM_ACCOUNT_SAVE, msg);
			editor.commit();
		}
	}
}
