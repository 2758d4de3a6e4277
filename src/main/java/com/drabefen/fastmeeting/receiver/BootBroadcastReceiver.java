/*
 * Starts PhoneService each time this receiver gets a broadcast; the intent's action is not
 * checked.
 */
package com.drabefen.fastmeeting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {

	/**
	 * 开机检测广播接收类
	 */
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("MainActivity", "---BootBroadcastReceiver");
		
		// An explicit intent that names the service class, so no intent filter is needed to reach
		// it.
		Intent Intent1 = new Intent(context, PhoneService.class);
		context.startService(Intent1);
	}

}
