/*
 * Password step of a room login, which MettingLogin opens when a locked room asks for a password.
 * The typed password is stored on the application object and sent to the shared MeetingCore with
 * InputLoginPwd. The activity registers itself as the core's event handler, so the outcome comes
 * back through OnLoginMessage or onEnterRoom. A failed verify tears down the core session and
 * closes the screen, while entering the room moves on to MainActivity.
 */
package com.drabefen.fastmeeting.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.domain.AppStep;
import com.drabefen.fastmeeting.domain.ConfigEntity;
import com.drabefen.fastmeeting.engine.ConfigService;
import com.drabefen.fastmeeting.engine.MeetingBaseEvent;
import com.drabefen.fastmeeting.receiver.CrashApplication;
import com.drabefen.fastmeeting.util.DialogFactory;
import com.drabefen.fastmeeting.util.SystemInitor;
import com.mivimex.www.R;

/**
 * 密码界面
 */
public class MettingPassword extends BaseActivity implements MeetingBaseEvent {

	private static final String TAG = "MettingPassword";
	public static MettingPassword instance = null;
	public Dialog mDialog = null;
	public EditText password;
	private ConfigEntity configEntity;
	public MeetingCore coreSdk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mettingpassword);
		this.getTopNavigation().setTitle(R.string.login_btn_metting_password);
		MettingPassword.instance = this;
		InitialSDK();

		password = (EditText) findViewById(R.id.login_meeting_passwd);
		configEntity = ConfigService.getConfigEntityInstance();
	}

	/**
	 * Any previous dialog is dismissed first, so mDialog holds only the one shown.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, R.string.loading_enterroom,
				R.layout.loading);
		mDialog.show();
	}

	/**
	 * 登录会议
	 */
	public void login_meeting(View view) {
		if (password.getText().length() == 0) {
			password.requestFocus();
			Toast.makeText(this, R.string.login_pwd_noinput,
					Toast.LENGTH_SHORT).show();
		} else {
			((CrashApplication) getApplication()).setPassword(password.getText().toString());
			showRequestDialog();
			String ipAddr = null;
			if (configEntity.IsSaveDefaultServer) {
				ipAddr = SystemInitor.getInstance().getServerAddr();
			} else {
				ipAddr = "TCP:" + configEntity.serverIp + ":1089";
			}
			Log.v(TAG, "ipAddr=" + ipAddr);

			coreSdk.InputLoginPwd(password.getText().toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			((CrashApplication) getApplication()).setPassword(password.getText().toString());
			finish();
		}
		return false;
	}

	/**
	 * 初始化SDK
	 */
	private void InitialSDK() {
		// coreSdk is null in every new activity, so onCreate always makes this screen the core's
		// event receiver.
		if (coreSdk == null) {
			coreSdk = MeetingCore.GetInstance();
			coreSdk.SetBaseEvent(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onConnectLock() {
		Toast.makeText(MettingPassword.this, R.string.connect_lock_room,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnConnectMessage() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		String text = this.getString(R.string.login_conn_error);
		Toast.makeText(MettingPassword.this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnLoginMessage(int msg, boolean islock) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// A repeated password request after the user has typed something is shown as the "again"
		// message instead of the raw result.
		if (R.string.RESULT_INPUTPASSWORD == msg
				&& password.getText().toString().length() > 0) {
			msg = R.string.login_text_meetingpassword_agin;
		} else if (R.string.RESULT_VERIFYFAILED == msg) {
			Toast.makeText(MettingPassword.this, msg, Toast.LENGTH_SHORT).show();
			// On a failed verify the core is logged out and released, and the static appStep and
			// roomState are reset before closing. A later login from MettingLogin then starts from
			// APP_STEP_NONE and skips its logout.
			MeetingCore.GetInstance().logout();
			MeetingCore.Release();
			MeetingCore.appStep = AppStep.APP_STEP_NONE;
			MeetingCore.roomState = 1;
			finish();
			return;
		}
		Toast.makeText(MettingPassword.this, msg, Toast.LENGTH_SHORT)
		.show();
	}

	@Override
	public void onEnterRoom() {
		Intent intent = new Intent();
		intent.setClass(MettingPassword.this, MainActivity.class);
		MettingPassword.this.startActivity(intent);
		MettingPassword.this.finish();
	}

	@Override
	public void OnSelectRoomListMessage() {
		// do nothing
	}

	@Override
	public void backOperate() {
		((CrashApplication) getApplication()).setPassword(password.getText().toString());
	}

}
