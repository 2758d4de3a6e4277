/*
 * Room login screen: it fills the room id and nickname from the saved ConfigEntity, checks and
 * saves them, then asks the shared MeetingCore to start up the room. The activity registers itself
 * on MeetingCore as the MeetingBaseEvent handler, so results come back through its callbacks.
 * Entering the room opens MainActivity, a locked room asking for a password opens MettingPassword,
 * and errors close the progress dialog and show a toast.
 */
package com.drabefen.fastmeeting.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.domain.AppStep;
import com.drabefen.fastmeeting.domain.ConfigEntity;
import com.drabefen.fastmeeting.engine.ConfigService;
import com.drabefen.fastmeeting.engine.MeetingBaseEvent;
import com.drabefen.fastmeeting.receiver.CrashApplication;
import com.drabefen.fastmeeting.util.DialogFactory;
import com.drabefen.fastmeeting.util.StringUtil;
import com.drabefen.fastmeeting.util.SystemInitor;
import com.mivimex.www.R;

public class MettingLogin extends BaseActivity implements MeetingBaseEvent {

	private static final String TAG  = "MettingLogin";
	
	public Dialog mDialog = null;
	public static MettingLogin instance;
	public Button loginButton;
	
	private ConfigEntity configEntity;	
	private EditText dispaly, roomid;
	
	public MeetingCore coreSdk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mettinglogin);
		this.getTopNavigation().setTitle(R.string.login_btn_metting);
		MettingLogin.instance = this;
		InitialSDK();
		roomid = (EditText) findViewById(R.id.login_roomid);
		dispaly = (EditText) findViewById(R.id.login_metting_display);
		loginButton = (Button) findViewById(R.id.btn_login);

		configEntity = ConfigService.getConfigEntityInstance();
		roomid.setText(configEntity.meetingid);
		// setSelection uses the saved text's length, so meetingid and nickname must be non-null
		// strings here.
		roomid.setSelection(configEntity.meetingid.length());
		
		dispaly.setText(configEntity.nickname);
		dispaly.setSelection(configEntity.nickname.length());


	}

	public void showRequestDialog()
	{
		// Any earlier dialog is closed first, so mDialog holds only the one being shown.
		dismissDialog();
		mDialog = DialogFactory.creatRequestDialog(this,
				R.string.loading_login, R.layout.loading);
		mDialog.show();
	}

	/**
	 * 获取房间密码
	 */
	public String getRoomPassword() {
		Log.v(TAG, "getRoomPassword()");
		return "1111";
	}

	/**
	 * 登陆会议室
	 */
	public void login_meeting(View view) {
		if (roomid.getText().length() == 0) {
			roomid.requestFocus();
			Toast.makeText(this, R.string.login_roomid_noinput,
					Toast.LENGTH_SHORT).show();
		} else if (dispaly.getText().length() == 0) {
			dispaly.requestFocus();
			Toast.makeText(this, R.string.login_nickname_noinput,
					Toast.LENGTH_SHORT).show();
		} else {
			// Any step other than APP_STEP_NONE means the core already started a room, so it is
			// logged out before starting again.
			if (MeetingCore.appStep != AppStep.APP_STEP_NONE) {
				MeetingCore.GetInstance().logout();
			}

			configEntity.showOfflineUser = false;
			configEntity.meetingid = roomid.getText().toString();
			configEntity.nickname = dispaly.getText().toString();
			configEntity.isLoginByRoomID = true;

			ConfigService.SaveConfig(this);			
			showRequestDialog();
			String ipAddr = null;

			if (configEntity.IsSaveDefaultServer) {
				ipAddr = SystemInitor.getInstance().getServerAddr();
			} else {
				ipAddr = configEntity.serverIp;
				if (!TextUtils.isEmpty(ipAddr)) {
					if (!ipAddr.startsWith("TCP:")) {
						ipAddr = "TCP:" + ipAddr;
					}
					int count = StringUtil.getCharCount(ipAddr, ':');
					if (count <= 1) {
						ipAddr += ":1089";
					}
				}
			}

			Log.v(TAG, "ipAddr=" + ipAddr);

			// Integer.valueOf needs the room text to parse as an int. The password is the one
			// MettingPassword stored on the application object.
			coreSdk.directStartupRoom(ipAddr, dispaly.getText().toString(),
					"", Integer.valueOf(roomid
							.getText().toString()),
							((CrashApplication) getApplication()).getPassword(), 0);	
			// Set after the call, so a later tap on login sees a step other than APP_STEP_NONE and
			// logs out first.
			MeetingCore.appStep = AppStep.APP_STEP_STARTUPROOM;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			configEntity.showOfflineUser = false;
			configEntity.meetingid = roomid.getText().toString();
			configEntity.nickname = dispaly.getText().toString();
			ConfigService.SaveConfig(MettingLogin.this);
			finish();
		}
		return false;
	}
	
	/**
	 * 初始化SDK
	 */
	private void InitialSDK() {
		// coreSdk is null in every new activity, so each onCreate makes this screen the core's
		// event receiver.
		if (coreSdk == null) {
			coreSdk = MeetingCore.GetInstance();
			coreSdk.SetBaseEvent(this);
		}
	}
	
	@Override
	public void onEnterRoom() {
		Intent intent = new Intent();
		intent.setClass(MettingLogin.this, MainActivity.class);
		MettingLogin.this.startActivity(intent);
		MettingLogin.this.finish();
	}

	@Override
	public void OnSelectRoomListMessage() {
	   // do nothing
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		// The static reference is cleared only if it still points here, so a newer login screen
		// keeps its own reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void OnConnectMessage() {
		dismissDialog();
		String text = this.getString(R.string.login_conn_error);
		Toast.makeText(MettingLogin.this,
				text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnLoginMessage(int msg, boolean islock) {
		dismissDialog();
		// msg is a string resource id. Only a password request for a locked room moves to the
		// password screen; every other result is shown as a toast.
		if (R.string.RESULT_INPUTPASSWORD == msg && islock) {
			Intent intent = new Intent();
			intent.setClass(MettingLogin.this, MettingPassword.class);
			MettingLogin.this.startActivity(intent);
			MettingLogin.this.finish();
		} else {
			Toast.makeText(MettingLogin.this, msg,
					Toast.LENGTH_SHORT).show();
			loginFairErrorPassword();
		}
	}

	@Override
	public void onConnectLock() {
		dismissDialog();
		Toast.makeText(MettingLogin.this, R.string.connect_lock_room,
				Toast.LENGTH_SHORT).show();
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void loginFairErrorPassword() {
	}

	@Override
	public void backOperate() {
		// Saves the fields as the back key does, but does not finish the activity.
		configEntity.showOfflineUser = false;
		configEntity.meetingid = roomid.getText().toString();
		configEntity.nickname = dispaly.getText().toString();
		ConfigService.SaveConfig(MettingLogin.this);

	}
	
}
