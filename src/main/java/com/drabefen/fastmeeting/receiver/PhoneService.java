/*
 * Background service that watches the phone's call state and mutes or restores the local user's
 * meeting audio around calls. onCreate registers a PhoneListener with TelephonyManager, and each
 * state change reaches MeetingCore through the local user held in MainActivity.instance. Ringing
 * and off-hook close remote audio, and off-hook also sets the local audio state to 0. Returning to
 * idle sets it to 1 and reopens remote audio.
 */
package com.drabefen.fastmeeting.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.RoomUserInfo;
import com.drabefen.fastmeeting.ui.MainActivity;

public class PhoneService extends Service {

	/**
	 * 主要是继承了电话检测Service 注册一个电话状态变化检测监听器 1、接听的时候屏蔽自己的视音频数据
	 * 2、电话挂断时候恢复成自己的视音频数据
	 */
	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	
	@Override
	public IBinder onBind(Intent intent) {

		// Returning null means clients can start this service but not bind to it.
		return null;
		
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	
	@Override
	public void onCreate() {
		super.onCreate();

		// 注册电话监听器
		TelephonyManager tMgr = (TelephonyManager) this
				.getSystemService(Service.TELEPHONY_SERVICE);
		PhoneStateListener phoneListener = new PhoneListener();
		// Subscribes to call-state changes only, which arrive in onCallStateChanged.
		tMgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * 注册电话状态监听器类
	 * 
	 * 
	 */
	private final class PhoneListener extends PhoneStateListener {
		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.telephony.PhoneStateListener#onCallStateChanged(int,
		 * java.lang.String)
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				try {
					Log.v("MainActivity", "CALL_STATE_IDLE...");
					RoomUserInfo itemUser = MainActivity.instance.localUserInfo;
					// Without a local user, going idle leaves the audio as it is.
					if (itemUser != null) {

						MeetingCore.GetInstance().setUserAudioState(
								itemUser.nUserID, 0, 1);
						MeetingCore.GetInstance().openRemoteAudio();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				try {
					// There is no null check here: a missing local user or activity throws inside
					// the try and is only printed.
					RoomUserInfo itemUser = MainActivity.instance.localUserInfo;
					Log.v("MainActivity", "CALL_STATE_OFFHOOK...");
					MeetingCore.GetInstance().setUserAudioState(itemUser.nUserID,
							0, 0);
					MeetingCore.GetInstance().closeRemoteAudio();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				try {
					// While ringing, only remote audio is cut; the local audio state changes once
					// the call is answered.
					MeetingCore.GetInstance().closeRemoteAudio();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
