/*
 * Reads a server address, user name and password from the launching intent's extras, then 50 ms
 * after creation clicks the inherited loginButton so the login starts without user input. login
 * passes the three values to coreSdk.login behind a progress dialog only when all three are
 * non-empty, and otherwise shows a toast. loginFair opens LoginActivity and finishes this
 * activity.
 */
package com.drabefen.fastmeeting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mivimex.www.R;

/**
 * function:externa link login class for account it extends AccountLogin 
 *
 */
public class LinkAccountActivity extends AccountLogin {
	
	private static final String TAG = "LinkAccountActivity ";
	
	private String srvAddrLink,userName,userPwd;
	
	public static LinkAccountActivity instance = null;
	
	public Bundle mBundle;
	
	public int TOAST_SHOW_TIME = 2000; //toast显示时间
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "LinkAccountActivity onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.externa_layout);
		// Static reference to the latest created instance, set before the delayed click is posted.
		instance = this;
		getIntentData();
		
		Handler mHandler = new Handler();
		// The Handler runs the click on the main thread after onCreate has returned, so
		// getIntentData has already filled the fields.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				loginButton.performClick();
			}
		}, 50);
		
	}
	
    public void getIntentData() {
		Intent intent = getIntent();

    	srvAddrLink = intent.getStringExtra("linkServer");
    	userName = intent.getStringExtra("linkUserName");
    	userPwd = intent.getStringExtra("linkUserPwd");
    }
    
    /**登录操作**/
    public void login() {
		// TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so either one
		// blocks the login.
		if(!TextUtils.isEmpty(srvAddrLink) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)){
			showRequestDialog(false);
			coreSdk.login(srvAddrLink, userName, userPwd);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "参数不全",1000).show();
		}    	
	}
	
	/**登录失败操作，返回登录页**/
	public void loginFair() {
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		finish();
	}

}
