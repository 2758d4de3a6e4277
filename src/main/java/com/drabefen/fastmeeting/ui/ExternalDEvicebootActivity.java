/*
 * Logs in automatically with settings handed over by StartTheMiddleTierActivity. It reuses the
 * AccountLogin screen, reads credentials and the server from the first Bundle in that activity's
 * static list, and 50 ms after creation clicks the inherited login button, which runs the
 * overridden login(). On a connection or login failure it shows a toast and finishes two seconds
 * later.
 */
package com.drabefen.fastmeeting.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.drabefen.fastmeeting.util.SystemInitor;
import com.mivimex.www.R;

public class ExternalDEvicebootActivity extends AccountLogin {
	String ipAddr;
	public int TOAST_SHOW_TIME = 2000;
	public Bundle mBundle;
	public String mSvrAddress, mSvrPort, mUserName, mUserPwd;
	public static ExternalDEvicebootActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.externa_layout);
		instance = this;

		// Requires the static list to be non-empty with a Bundle at index 0.
		mBundle = (Bundle) StartTheMiddleTierActivity.list.get(0);
		mUserName = mBundle.getString("userName");
		mUserPwd = mBundle.getString("userPwd");
		mSvrAddress = mBundle.getString("svrAddress");
		mSvrPort = mBundle.getString("svrPort");

		Handler mHandler = new Handler();
		// Posting the click, rather than calling it directly, makes it run after onCreate has
		// returned.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loginButton.performClick();
			}
		}, 50);
	}

	@Override
	public void login() {
		// Server choice: a non-empty address and port give "TCP:" + address + ":" + port.
		// Otherwise the saved default server is used if configured, else the configured IP with
		// port 1089.
		if ((mSvrAddress != null && !mSvrAddress.equals(""))
				&& (mSvrPort != null && !mSvrPort.equals(""))) {
			ipAddr = "TCP" + ":" + mSvrAddress + ":" + mSvrPort;
		} else if (configEntity.IsSaveDefaultServer) {
			ipAddr = SystemInitor.getInstance().getServerAddr();
		} else {
			ipAddr = "TCP" + ":" + configEntity.serverIp + ":" + 1089;
		}
		showRequestDialog(false);
		coreSdk.login(ipAddr, mUserName, mUserPwd);
	}

	@Override
	public void OnConnectMessage() {
		Toast.makeText(this, R.string.login_conn_error, TOAST_SHOW_TIME).show();
		mHandler();
	}

	/**
	 * Closes this activity 2000 ms after a failure so the toast can be seen first.
	 */
	public void mHandler() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}

	/**
	 * msg is passed to Toast.makeText as a string resource ID.
	 */
	public void OnLoginMessage(int msg) {
		Toast.makeText(this, msg, TOAST_SHOW_TIME).show();
		mHandler();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points to this activity, so a newer
		// instance is not dropped.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
