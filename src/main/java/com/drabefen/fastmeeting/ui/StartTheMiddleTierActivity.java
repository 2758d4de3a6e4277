/*
 * Routes a start request to the matching screen and closes itself. A start whose action is
 * accountAction or roomAction is a link login: its extras are copied into a new intent for
 * LinkAccountActivity or LinkRoomActivity. Otherwise the extras bundle is checked for user name,
 * password, server address and port. Complete sets go to ExternalDEvicebootActivity through the
 * static list; other bundles go to LoginActivity.
 */
package com.drabefen.fastmeeting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.drabefen.fastmeeting.domain.ConfigEntity;
import com.drabefen.fastmeeting.engine.ConfigService;

import java.util.ArrayList;

/**
 * 连接中转
 */
public class StartTheMiddleTierActivity extends LoginActivity {

	/**
	 * Set in onCreate and not cleared here.
	 */
	public static StartTheMiddleTierActivity instance = null;
	public ConfigEntity configEntity;
	Intent mIntent;// 页面传递

	/**
	 * Recreated in each onCreate, so it holds at most the bundle of the latest start.
	 */
	public static ArrayList<Object> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		instance=this;
		// Shared configuration object; dealNormal updates a flag on it and saves it.
		configEntity = ConfigService.getConfigEntityInstance();
		list = new ArrayList<Object>();
		deal();
	}

	/**
	 * A non-link start without an extras bundle routes nowhere and leaves this screen open.
	 */
	public void deal(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();// 获取第一个activity传递过来的对象数据
		String action=intent.getAction();
		//如果是链接登陆
		if (isLink(action)) {
			dealLink(intent,action);
		}else {
			//非链接登陆
			dealNormal(bundle);
		}
		
	}
	
	/**
	 * 判断是否是链接登陆
	 */
	public boolean isLink(String action){
		// A null or empty action is never a link; accountAction is matched as a suffix, roomAction
		// only exactly.
		return !TextUtils.isEmpty(action)&&
				(action.endsWith("accountAction")||action.equals("roomAction"));
	}
	
	/**
	 * 链接登陆
	 */
	public void dealLink(Intent intent,String action){
		if (action.equals("accountAction")) {
			//如果跳转到普通账号登陆
		   Intent intentAccount =new Intent(StartTheMiddleTierActivity.this, LinkAccountActivity.class);
		   // Extras are copied one by one; a missing string extra is copied as null, a missing int
		   // extra as 0.
		   intentAccount.putExtra("linkServer",intent.getStringExtra("linkServer"));
		   intentAccount.putExtra("linkUserName",intent.getStringExtra("linkUserName"));
		   intentAccount.putExtra("linkUserPwd",intent.getStringExtra("linkUserPwd"));
		   startActivity(intentAccount);
		   finish();
		} else if (action.equals("roomAction")) {
			//如果跳转到房间
			Intent intentRoom =new Intent(StartTheMiddleTierActivity.this, LinkRoomActivity.class);
			intentRoom.putExtra("linkServer",intent.getStringExtra("linkServer"));
			intentRoom.putExtra("linkUserName",intent.getStringExtra("linkUserName"));
			intentRoom.putExtra("linkUserPwd",intent.getStringExtra("linkUserPwd"));
			intentRoom.putExtra("linkRoomId",intent.getIntExtra("linkRoomId", 0));
			intentRoom.putExtra("linkRoomPwd",intent.getStringExtra("linkRoomPwd"));
			intentRoom.putExtra("linkType",intent.getIntExtra("linkType", 0));
			startActivity(intentRoom);
			Log.d("startActivity", "startActivity LinkRoomActivity.class");
			finish();
		}
	}
	
	/**
	 * 普通登陆
	 */
	public void dealNormal(Bundle bundle){
		// 页面传递过来了参数
		if (bundle != null) {
			// The start-by-parameter flag is saved before routing so the next screen can read it; it
			// is true only when the bundle leads to one of the parameter logins below.
			configEntity.isStartByParam = bundle.get("userName") != null && bundle.get("userPwd") != null
					&& (bundle.get("svrAddress") == null) == (bundle.get("svrPort") == null);
			ConfigService.SaveConfig(StartTheMiddleTierActivity.this);
			// With userName, userPwd and svrAddress but no svrPort, neither branch below matches,
			// the flag above is false, and the user goes to LoginActivity.
			if (bundle.get("userName") != null
					&& bundle.get("userPwd") != null
					&& bundle.get("svrAddress") == null
					&& bundle.get("svrPort") == null) {
				// The bundle is handed over through the static list rather than as extras; the
				// intent itself carries no data.
				list.add(bundle);
				// 只有账号密码 的参数。传递到第二个页面
				mIntent = new Intent(StartTheMiddleTierActivity.this,
						ExternalDEvicebootActivity.class);
				startActivity(mIntent);
				finish();
			} else if (bundle.get("userName") != null
					&& bundle.get("userPwd") != null
					&& bundle.get("svrAddress") != null
					&& bundle.get("svrPort") != null) {
				list.add(bundle);
				// 第一个页面传递过来的参数，带有ip地址
				mIntent = new Intent(StartTheMiddleTierActivity.this,
						ExternalDEvicebootActivity.class);
				startActivity(mIntent);
				finish();
			} else {
				// 页面没有传递参数过来
				mIntent = new Intent(StartTheMiddleTierActivity.this,
						LoginActivity.class);
				startActivity(mIntent);
				finish();
			}
		}
	}
	

}
