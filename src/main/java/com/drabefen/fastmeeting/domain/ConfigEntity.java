/*
 * Plain mutable holder for login, room, server and audio/video settings. ConfigService keeps one
 * shared instance, fills it from preferences in LoadConfig and writes it back in SaveConfig.
 */
package com.drabefen.fastmeeting.domain;

public class ConfigEntity {
	public boolean isStartByParam = false;
	
	public String serverIp = "";
	public String serverIpHistory = "";
	public boolean serverLoginMode = false;
	public String name="";
	public String password="";
	public int nRoomID;
	public String strRoomNodeID = "";
	public boolean IsSaveNameAndPw;
	public boolean IsSaveDefaultServer; 
	public String meetingid = "";
	public String nickname = "";
	public String roomName = "";
	public boolean showOfflineUser = false;
	public String audioNCodec = "";
	public int nCodec = 0;
	public String vedioSize = "";
	public String serverVideoSize = "";
	public int vedioModel = 0;
	public int vedioFrameRate;
	public int vedioBitrate;
	/**
	 * Starts false here, but LoadConfig sets it to true when the key is absent.
	 */
	public boolean isNormalExit;
	public boolean isLoginByRoomID;
	
	/**
	 * Covers only the listed mode, codec, video and exit fields; name, password, server address
	 * and room ids are left out.
	 */
	public String toString()
	{
		return "serverLoginMode,=" + serverLoginMode + 
				",showOfflineUser=" + showOfflineUser + 
				",audioNCodec=" + audioNCodec + 
				",vedioSize" + vedioSize +
				",vedioFrameRate" + vedioFrameRate +
				",vedioBitrate" + vedioBitrate + 
				",isNormalExit" + isNormalExit +
				",isLoginByRoomID" + isLoginByRoomID;
	}
}
