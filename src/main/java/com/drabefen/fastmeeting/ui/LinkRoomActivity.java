/*
 * Starts a room directly from intent extras. getIntentData reads the server, user name, password,
 * room id, room password and login type. About 50 ms after creation, onCreate clicks the inherited
 * loginButton. login_meeting checks the values, calls coreSdk.directStartupRoom and records the
 * startup-room step in MeetingCore.appStep. A connection failure or a wrong password sends the
 * user back to LoginActivity and finishes this activity. mHandler finishes it two seconds after it
 * is called.
 */
package com.drabefen.fastmeeting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.domain.AppStep;
import com.mivimex.www.R;

/**
 * function:extern link login class for room id it extend MettingLogin
 *
 */
public class LinkRoomActivity extends MettingLogin {
	
	private static final String TAG = "LinkRoomActivity ";
	
	private int roomID,loginType;
	private String srvAddrLink,userName,userPwd,roomPwd;
	
	public static LinkRoomActivity instance = null;
	
	public Bundle mBundle;
	
	public int TOAST_SHOW_TIME = 2000; //toast显示时间
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "LinkRoomActivity onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.externa_layout);
		instance = this;
		getIntentData();
		
		Handler mHandler = new Handler();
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
    	// Room id and login type default to 0 when the extra is absent; a room id of 0 then fails
    	// the roomID>0 check in login_meeting.
    	roomID = intent.getIntExtra("linkRoomId", 0);
    	roomPwd = intent.getStringExtra("linkRoomPwd");
    	loginType = intent.getIntExtra("linkType", 0);
    }
	
	/**登录操作**/
	public void login_meeting(View view) {
		// Server and user name must be non-empty and the room id positive; userPwd may be missing
		// and becomes "" below, while roomPwd is passed exactly as read, possibly null.
		if(!TextUtils.isEmpty(srvAddrLink) && !TextUtils.isEmpty(userName) && roomID>0){
			showRequestDialog();
			if( TextUtils.isEmpty(userPwd) ){
				userPwd = "";
			}
			coreSdk.directStartupRoom(srvAddrLink, userName, userPwd, roomID, roomPwd,loginType);   
			// appStep is set only after directStartupRoom returns, marking a room startup as in
			// progress.
			MeetingCore.appStep = AppStep.APP_STEP_STARTUPROOM;
		}
		else
		{
			Toast.makeText(getApplicationContext(), "参数不全",1000).show();
		}    
	}

	@Override
	public void OnConnectMessage() {
		// Shows the connection error, then leaves for the main login screen instead of staying on
		// this auto-login screen.
		Toast.makeText(this, R.string.login_conn_error, TOAST_SHOW_TIME)
				.show();

		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void mHandler() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 2000);
	}
	
	public void OnLoginMessage(int msg)
	{
		// msg is passed to Toast.makeText as a string resource id, not as text.
		Toast.makeText(this, msg, TOAST_SHOW_TIME)
			 .show();
	}
	
	/**密码错误导致登录失败，返回登录页**/
	public void loginFairErrorPassword() {
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		finish();
	}

}
