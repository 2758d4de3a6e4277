/*
 * Thin static wrapper over UmsAgent. init sets the report base URL and report policy, calls the
 * error hook and posts client data; the other methods pass lifecycle calls and named events
 * straight through. init is the only method here that sets the base URL.
 */
package com.drabefen.fastmeeting.util;

import android.content.Context;

import com.wbtech.ums.UmsAgent;

public class AnalyticsData {
	private static final String URL = "http://analytics.meeting.example/web/index.php?";
	private static String EVENT_LAUNCH = "launch";
	
	
	public static void init(Context context){
		UmsAgent.setBaseURL(URL);
		UmsAgent.onError(context);
		// set up report policy
		UmsAgent.setDefaultReportPolicy(context, 2);
		
		UmsAgent.postClientData(context);
	}
	
	public static void onResume(Context context){
		UmsAgent.onResume(context);
	}
	
	public static void onPause(Context context){
		UmsAgent.onPause(context);
	}
	
	public static void launchEvent(Context context){
		UmsAgent.onEvent(context, EVENT_LAUNCH);
	}
	
	public static void eventDefine(Context context,String data){
		UmsAgent.onEvent(context, data);
	}
	
}
