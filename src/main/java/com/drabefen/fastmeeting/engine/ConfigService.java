package com.drabefen.fastmeeting.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.drabefen.fastmeeting.domain.ConfigEntity;

/**
 * Loads and saves the single ConfigEntity in the private "perference" preferences file.
 */
public class ConfigService {
	private static ConfigEntity configEntity;
	
	/**
	 * Lazy and synchronized, so every caller shares one entity; load and save both act on it.
	 */
	public static synchronized ConfigEntity getConfigEntityInstance(){
		if(configEntity == null){
			configEntity = new ConfigEntity();
		}
		return configEntity;
	}

	/**
	 * Overwrites every field of the shared entity, so unsaved in-memory changes are lost.
	 */
	public static ConfigEntity LoadConfig(Context contex) {
		ConfigEntity configEntity = getConfigEntityInstance();
		SharedPreferences share = contex.getSharedPreferences("perference", Context.MODE_PRIVATE);
		configEntity.name = share.getString("name", "");
		configEntity.password = share.getString("password", "");
		configEntity.nRoomID = share.getInt("nRoomID", 0);
		configEntity.strRoomNodeID = share.getString("strRoomNodeID", "");		
		// These two flags are stored as strings "1" or "0" and default to true; any other stored
		// text reads as false.
		configEntity.IsSaveNameAndPw=share.getString("IsSaveNameAndPw", "1").equals("1");
		configEntity.IsSaveDefaultServer=share.getString("IsSaveDefaultServer", "1").equals("1");
		
		configEntity.serverIp = share.getString("serverIp", "");
		configEntity.serverIpHistory = share.getString("serverIpHistory", "");
		configEntity.serverLoginMode = share.getBoolean("serverLoginMode", false);
		configEntity.meetingid = share.getString("meetingid", "");
		configEntity.nickname = share.getString("nickname", "");
		configEntity.roomName = 
				share.getString("roomName", "");
		configEntity.showOfflineUser = share.getBoolean("showOfflineUser", false);
		configEntity.audioNCodec = share.getString("audioNCodec", "");
		configEntity.nCodec = share.getInt("nCodec", 0);
		// The video size is text, defaulting to "324*240"; the other sizes default to empty.
		configEntity.vedioSize = share.getString("vedioSize", "324*240");
		configEntity.serverVideoSize = share.getString("serverVideoSize", "");
		// The video model defaults to 2 here, although the field starts at 0.
		configEntity.vedioModel = share.getInt("vedioModel", 2);
		configEntity.vedioFrameRate = share.getInt("vedioFrameRate", 0);
		configEntity.vedioBitrate = share.getInt("vedioBitrate", 0);
		configEntity.isStartByParam = share.getBoolean("isStartByParam", false);
		// It defaults to true, so a first run counts as a normal exit.
		configEntity.isNormalExit = share.getBoolean("isNormalExit", true);
		configEntity.isLoginByRoomID = share.getBoolean("isLoginByRoomID", false);
		return configEntity;
	}

	/**
	 * Writes every field of the shared entity; keys and types must match LoadConfig or reads fall
	 * back to defaults.
	 */
	public static void SaveConfig(Context contex) {
		SharedPreferences share = contex.getSharedPreferences("perference",
				Context.MODE_PRIVATE);
		Editor editor = share.edit();
		
		editor.putString("name", getConfigEntityInstance().name);
		editor.putString("password", getConfigEntityInstance().password);
		editor.putInt("nRoomID",getConfigEntityInstance(). nRoomID);
		editor.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
		editor.putString("IsSaveNameAndPw", getConfigEntityInstance().IsSaveNameAndPw ? "1" : "0");
		editor.putString("IsSaveDefaultServer", getConfigEntityInstance().IsSaveDefaultServer ? "1" : "0");
		
		editor.putString("serverIp", getConfigEntityInstance().serverIp);
		editor.putString("serverIpHistory", getConfigEntityInstance().serverIpHistory);
		editor.putBoolean("serverLoginMode", getConfigEntityInstance().serverLoginMode);
		editor.putString("meetingid", getConfigEntityInstance().meetingid);
		editor.putString("nickname",getConfigEntityInstance(). nickname);
		// This key was already put above; the value is the same, so the second put is harmless.
		editor.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
		editor.putString("roomName", getConfigEntityInstance().roomName);
		editor.putBoolean("showOfflineUser", getConfigEntityInstance().showOfflineUser);
		editor.putString("audioNCodec", getConfigEntityInstance().audioNCodec);
		editor.putInt("nCodec", getConfigEntityInstance().nCodec);
		editor.putString("vedioSize", getConfigEntityInstance().vedioSize);
		editor.putString("serverVideoSize", getConfigEntityInstance().serverVideoSize);
		editor.putInt("vedioModel", getConfigEntityInstance().vedioModel);
		editor.putInt("vedioFrameRate", getConfigEntityInstance().vedioFrameRate);
		editor.putInt("vedioBitrate", getConfigEntityInstance().vedioBitrate);
		editor.putBoolean("isStartByParam", getConfigEntityInstance().isStartByParam);
		editor.putBoolean("isNormalExit", getConfigEntityInstance().isNormalExit);
		editor.putBoolean("isLoginByRoomID", getConfigEntityInstance().isLoginByRoomID);
		// commit blocks until the write finishes and returns false if it fails; the result is
		// ignored.
		editor.commit();
	}
}
