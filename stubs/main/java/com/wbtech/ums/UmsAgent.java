package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's client SDK, which is an outside service not available here.
 * It keeps the settings it is given and logs each event instead of reporting it.
 */
public class UmsAgent {
	private static final String TAG = "UmsAgent";
	private static String baseURL;
	private static int reportPolicy;

	public static void setBaseURL(String url) {
		baseURL = url;
	}

	public static void onError(Context context) {
		Log.v(TAG, "error hook set for " + baseURL);
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
		reportPolicy = policy;
	}

	public static void postClientData(Context context) {
		Log.v(TAG, "client data, policy " + reportPolicy);
	}

	public static void onResume(Context context) {
		Log.v(TAG, "resume " + context.getPackageName());
	}

	public static void onPause(Context context) {
		Log.v(TAG, "pause " + context.getPackageName());
	}

	public static void onEvent(Context context, String event) {
		Log.v(TAG, "event " + event);
	}
}
