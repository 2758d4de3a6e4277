/*
 * Main login screen. onCreate records the display size and initialises the MeetingCore singleton
 * with the app's files directory. It registers this activity for the MeetingBaseEvent callbacks
 * and copies the saved configuration into fields. The server address is built as TCP on port 1089,
 * unless the conf XML resource supplies a default server. If the previous session did not end
 * normally, a dialog offers to rejoin the saved room. Buttons open account login, room login or
 * network settings. The callbacks close the progress dialog and then report the result, ask for a
 * password or open MainActivity.
 */
package com.drabefen.fastmeeting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.domain.AppStep;
import com.drabefen.fastmeeting.domain.ConfigEntity;
import com.drabefen.fastmeeting.domain.ScreenInfo;
import com.drabefen.fastmeeting.engine.ConfigService;
import com.drabefen.fastmeeting.engine.MeetingBaseEvent;
import com.drabefen.fastmeeting.receiver.CrashApplication;
import com.drabefen.fastmeeting.util.AnalyticsData;
import com.drabefen.fastmeeting.util.DialogFactory;
import com.drabefen.fastmeeting.util.SystemInitor;
import com.mivimex.www.R;

/**
 * function:login entry; configEntity is the loaded configuration entity
 *
 */
public class LoginActivity extends Activity implements MeetingBaseEvent {

	private static final String TAG = "LoginActivity";
	public String strRoomNodeID = "";
	
	private String productId;
	private String insideVersion;
	private ConfigEntity configEntity;

	private MeetingCore coreSdk;

	private String strAddrLink;
	private String strRoomID;
	private String nickname;
	private String roomName;
	private Dialog mDialog = null;
	private String strUserName;
	private String strUserPwd;

	public int nRoomID;
	private boolean bLoginByRoomID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		// Fills the static ScreenInfo width and height from the default display before the core
		// and configuration are set up.
		setDisPlayMetrics();
		String filePath = this.getFilesDir().getAbsolutePath();
		coreSdk = MeetingCore.GetInstance();
		// The core is initialised with the app's private files path, then given its handler and
		// this activity as the receiver of the callbacks implemented below.
		coreSdk.init(filePath);
		coreSdk.SetHandler();
		coreSdk.SetBaseEvent(this);
		configEntity = ConfigService.LoadConfig(this);

		String strSrvAddr = configEntity.serverIp;
		// serverIp is trimmed and wrapped as "TCP:<ip>:1089"; this value is replaced further down
		// when IsSaveDefaultServer is set.
		strAddrLink = "TCP:" + strSrvAddr.trim() + ":1089";

		strRoomID = configEntity.meetingid;

		nickname = configEntity.nickname;
		strUserName = configEntity.name;
		strUserPwd = configEntity.password;
		
		nRoomID = configEntity.nRoomID;
		bLoginByRoomID = configEntity.isLoginByRoomID;
		roomName = configEntity.roomName;
		// Names longer than 10 characters are cut to their first 7 plus "...", so a 12-character
		// name shows as 10 characters in the rejoin dialog message.
		if(roomName.length() > 10){
			roomName = roomName.substring(0,7)+"...";
		}
	     
      Log.v(TAG,"客户端登陆模式="+configEntity.serverLoginMode);
      XmlResourceParser xrp = getResources().getXml(R.xml.conf);
      SystemInitor sysIni = SystemInitor.getInstance();
      // initor must parse the conf XML before the getters below read the inside version, product
      // id and default server address from it.
      sysIni.initor(xrp);
      insideVersion = sysIni.getInsideVersion();
      productId = sysIni.getProductId();
      if (configEntity.IsSaveDefaultServer) {
    	  strAddrLink = sysIni.getServerAddr();
      }
      Log.v(TAG, "Verson = "+insideVersion + "; productId = " + productId);
      
      
      ScreenInfo.DisplayMode = 4;
      // A false isNormalExit in the saved configuration triggers the prompt to re-enter roomName.
      if(!configEntity.isNormalExit){
    	  buildLoginDialog();
      }
      AnalyticsData.init(this.getApplicationContext());
      AnalyticsData.launchEvent(this.getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsData.onResume(this.getApplicationContext());
	}
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsData.onPause(this.getApplicationContext());
	}
	/**
	 * Builds the rejoin prompt. The positive button, labelled cancel, sets isNormalExit to true
	 * and saves the configuration, which clears the flag onCreate checks before showing this
	 * dialog. The negative button, labelled sure, starts the room again.
	 */
	private void buildLoginDialog(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage(getResources().getString(R.string.sys_erro_log_text1)+"\""+ roomName +"\""+ getResources().getString(R.string.sys_erro_log_text2));
		 builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
		  
		  @Override
		  public void onClick(DialogInterface dialog, int which) {
		   dialog.dismiss();
		   configEntity.isNormalExit = true;
		   ConfigService.SaveConfig(LoginActivity.this);
		  }
		 });
		 
		 builder.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which) {

				showRequestDialog();
				// Client type 3 in server login mode and 1 otherwise; login_account and login_room
				// make the same choice.
				if(configEntity.serverLoginMode){
					coreSdk.setClientInfo(insideVersion,productId,3);
				}else{
					coreSdk.setClientInfo(insideVersion,productId,1);
				}
				// Room-id login uses the nickname, an empty user password and the saved meetingid
				// parsed with Integer.valueOf, so a non-numeric id throws NumberFormatException.
				// Account login uses the saved name, password and nRoomID. The last argument is 0
				// or 1 accordingly. Both take the room password from the application object.
				if(bLoginByRoomID){
					MeetingCore.GetInstance()
					 .directStartupRoom(strAddrLink, nickname, "", Integer.valueOf(strRoomID),((CrashApplication)(LoginActivity.this.getApplication())).getPassword(),0); 
					MeetingCore.appStep = AppStep.APP_STEP_STARTUPROOM; 
				}else{
					MeetingCore.GetInstance()
					 .directStartupRoom(strAddrLink, strUserName, strUserPwd, nRoomID,((CrashApplication)(LoginActivity.this.getApplication())).getPassword(),1); 
					MeetingCore.appStep = AppStep.APP_STEP_STARTUPROOM; 
				}

		  }
		 });
		 AlertDialog dialog = builder.create();
		 dialog.show();
	}
	private void showRequestDialog(){
		// Any earlier progress dialog is dismissed first so mDialog holds at most one shown
		// dialog.
		dismissDialog();
		mDialog = DialogFactory.creatRequestDialog(this,R.string.loading_login,
				R.layout.loading);
		mDialog.show();
	}

	/**账号登录**/
	public void login_account(View view) {
		if(configEntity.serverLoginMode){
			coreSdk.setClientInfo(insideVersion,productId,3);
		}else{
			coreSdk.setClientInfo(insideVersion,productId,1);
		}
		// Client info is set even without a network; only opening the next screen depends on
		// connectivity.
		if(isNetworkAvailable(this)){
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, AccountLogin.class);
			startActivity(intent);
		}else{
			Toast.makeText(this, R.string.network_is_connet, 0) .show();
		}
	}
	
	/**
	 * True only when a ConnectivityManager exists and its active network reports connected; a null
	 * manager or no active network gives false.
	 */
	private boolean isNetworkAvailable(Context con){
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm!=null){
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if(netinfo!=null&&netinfo.isConnected()){
				return true;
			}
		}
		return false;
	}

	/**会议号登录**/
	public void login_room(View view) {
		if(configEntity.serverLoginMode){
			coreSdk.setClientInfo(insideVersion,productId,3);
		}else{
			coreSdk.setClientInfo(insideVersion,productId,1);
		}
		if(isNetworkAvailable(this)){
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MettingLogin.class);
			startActivity(intent);	
		}else{
			Toast.makeText(this, R.string.network_is_connet, 0) .show();
		}
		
	}

	/**登陆设置按钮**/
	public void login_setting(View view) {
		Intent intent = new Intent();
		intent.setClass(this, NetSetActivity.class);
		startActivity(intent);
	}

	/******************以下是MeetingBaseEvent接口基类实现函数*********************/
	@Override
	public void OnConnectMessage() {
		// Closes the progress dialog before the error toast so the screen is usable again.
		dismissDialog();
		Toast.makeText(this, R.string.login_conn_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnLoginMessage(int msg, boolean isNeedPassword) {
		dismissDialog();
		// Only a password-required result with isNeedPassword set opens MettingPassword; every
		// other msg, including that result without the flag, is shown as a toast from its string
		// resource id.
		if (R.string.RESULT_INPUTPASSWORD == msg && isNeedPassword) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MettingPassword.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void OnSelectRoomListMessage() {
	 
	}

	@Override
	public void onConnectLock() {
		dismissDialog();
		Toast.makeText(this, R.string.connect_lock_room, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clearing the field after dismissing makes a second call do nothing.
	 */
	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onEnterRoom() {
		// MainActivity is started without finishing this activity, so the login screen stays below
		// it in the back stack.
		dismissDialog();
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, MainActivity.class);
		startActivity(intent);
		
	}
	/**获取屏幕分辩率等信息*/
	private void setDisPlayMetrics() {
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		
		ScreenInfo.WIDTH = dMetrics.widthPixels; 
		ScreenInfo.HEIGHT = dMetrics.heightPixels;
		Log.v(TAG,"DisPlayMetrics-->width="+ScreenInfo.WIDTH+" height="+ScreenInfo.HEIGHT+" density="+dMetrics.density+" dpi="+dMetrics.densityDpi);
	}
}
