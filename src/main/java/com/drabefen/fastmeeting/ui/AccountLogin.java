package com.drabefen.fastmeeting.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.domain.AppStep;
import com.drabefen.fastmeeting.domain.ConfigEntity;
import com.drabefen.fastmeeting.engine.ConfigService;
import com.drabefen.fastmeeting.engine.MeetingBaseEvent;
import com.drabefen.fastmeeting.util.DialogFactory;
import com.drabefen.fastmeeting.util.StringUtil;
import com.drabefen.fastmeeting.util.SystemInitor;
import com.mivimex.www.R;

/**
 * 账号登录: logs in with a user name and password and then opens the room list
 * (SelectRoomActivity). It stays under the room list, so the engine's answers to entering a room
 * still come here. LinkAccountActivity and ExternalDEvicebootActivity override login() and
 * loginFair() to log in with the account they are given.
 */
public class AccountLogin extends BaseActivity implements MeetingBaseEvent {

	private static final String TAG = "AccountLogin";

	public static AccountLogin instance = null;
	/**
	 * True from a click on the login button until the login fails or the room list logs out, so a
	 * second click does not log in twice.
	 */
	public boolean flag = false;
	public Dialog mDialog = null;
	public Button loginButton;
	public MeetingCore coreSdk;
	public ConfigEntity configEntity;

	private EditText userName, password;
	private CheckBox remember;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountlogin);
		this.getTopNavigation().setTitle(R.string.login_btn_account);
		AccountLogin.instance = this;
		InitialSDK();
		userName = (EditText) findViewById(R.id.login_user_edit);
		password = (EditText) findViewById(R.id.login_passwd_edit);
		remember = (CheckBox) findViewById(R.id.login_passwd_remeber);
		loginButton = (Button) findViewById(R.id.btn_login);

		configEntity = ConfigService.getConfigEntityInstance();
		userName.setText(configEntity.name);
		if (configEntity.IsSaveNameAndPw) {
			password.setText(configEntity.password);
		}
		remember.setChecked(configEntity.IsSaveNameAndPw);

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores clicks while a login is in progress. The failure handlers below reset
				// flag.
				if (!flag) {
					flag = true;
					// The success result (message 100) of the login is read at step 1.
					MeetingCore.appStep = AppStep.APP_STEP_LOGIN;
					configEntity.isLoginByRoomID = false;
					login();
				}
			}
		});
	}

	/**
	 * 初始化SDK
	 */
	private void InitialSDK() {
		if (coreSdk == null) {
			// Registers this screen for the engine's login and room events.
			coreSdk = MeetingCore.GetInstance();
			coreSdk.SetBaseEvent(this);
		}
	}

	public void showRequestDialog(boolean cancelable) {
		// Closes any previous dialog so only one is on screen.
		dismissDialog();
		mDialog = DialogFactory.creatRequestDialog(this, R.string.loading_login,
				R.layout.loading);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 登录操作: checks the fields, saves them (the password only when it is to be remembered) and
	 * logs in to the server.
	 */
	public void login() {
		String name = userName.getText().toString();
		String pwd = password.getText().toString();
		if (name.length() == 0) {
			// Reset so the button works again once the user fills in the field.
			flag = false;
			userName.requestFocus();
			Toast.makeText(this, R.string.login_acct_noinput, Toast.LENGTH_SHORT).show();
		} else if (pwd.length() == 0) {
			flag = false;
			password.requestFocus();
			Toast.makeText(this, R.string.login_pwd_noinput, Toast.LENGTH_SHORT).show();
		} else {
			configEntity.name = name;
			configEntity.IsSaveNameAndPw = remember.isChecked();
			// When the password is not remembered, an empty one is saved over any old value.
			configEntity.password = remember.isChecked() ? pwd : "";
			ConfigService.SaveConfig(this);
			showRequestDialog(true);
			String ipAddr = getServerAddr();
			Log.v(TAG, "ipAddr=" + ipAddr);
			// The typed password is used for this login even when it is not saved.
			coreSdk.login(ipAddr, name, pwd);
		}
	}

	/**
	 * The default server of conf.xml, or the saved one as "TCP:host:1089", as MettingLogin builds it.
	 */
	private String getServerAddr() {
		if (configEntity.IsSaveDefaultServer) {
			return SystemInitor.getInstance().getServerAddr();
		}
		// "host" becomes "TCP:host:1089", while "TCP:host:2000" already has a port and is kept. An
		// empty address is returned as it is.
		String ipAddr = configEntity.serverIp;
		if (!TextUtils.isEmpty(ipAddr)) {
			if (!ipAddr.startsWith("TCP:")) {
				ipAddr = "TCP:" + ipAddr;
			}
			// Two colons mean both "TCP:" and a port are present.
			if (StringUtil.getCharCount(ipAddr, ':') <= 1) {
				ipAddr += ":1089";
			}
		}
		return ipAddr;
	}

	/**
	 * 登录失败操作: closes the room list if it is open and stays on this screen so the user can try
	 * again.
	 */
	public void loginFair() {
		flag = false;
		// Closing the room list brings the user back to this screen.
		if (SelectRoomActivity.instance != null) {
			SelectRoomActivity.instance.finish();
		}
	}

	public void OnLoginMessage(int msg) {
		// msg is a string resource id.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		loginFair();
	}

	@Override
	public void OnLoginMessage(int msg, boolean islock) {
		dismissDialog();
		// A locked room asks for its password. Every other result is shown as a failure.
		if (R.string.RESULT_INPUTPASSWORD == msg && islock) {
			// A room picked from the room list asks for its password.
			Intent intent = new Intent();
			intent.setClass(AccountLogin.this, MettingPassword.class);
			startActivity(intent);
		} else {
			OnLoginMessage(msg);
		}
	}

	@Override
	public void OnConnectMessage() {
		dismissDialog();
		Toast.makeText(this, R.string.login_conn_error, Toast.LENGTH_SHORT).show();
		loginFair();
	}

	@Override
	public void onConnectLock() {
		Toast.makeText(this, R.string.connect_lock_room, Toast.LENGTH_SHORT).show();
		// Logs out before resetting, so the next click starts a fresh login.
		MeetingCore.GetInstance().logoutApp();
		loginFair();
	}

	@Override
	public void OnSelectRoomListMessage() {
		dismissDialog();
		Intent intent = new Intent();
		intent.setClass(AccountLogin.this, SelectRoomActivity.class);
		startActivity(intent);
	}

	@Override
	public void onEnterRoom() {
		Intent intent = new Intent();
		intent.setClass(AccountLogin.this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive its window.
		dismissDialog();
		super.onDestroy();
	}
}
