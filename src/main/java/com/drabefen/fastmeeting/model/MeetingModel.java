/*
 * Plain holder of the current meeting's name, id, online count and local user. MainActivity stores
 * one in HstInstance when it enters a room, and later fills in userRole.
 */
package com.drabefen.fastmeeting.model;

/**
 * 类说明:
 * 当前会议的信息(会议名称、会议号、在线人数、本地用户及其角色)，由会议界面进入房间时填写
 */
public class MeetingModel {

	private String meetName;

	private int meetId;

	private int meetOnlineNum;

	private String userName;

	/**
	 * A display string from the app's resources, not a role code. MainActivity.updateLocalState
	 * picks it from the local user's rights and data state.
	 */
	private String userRole;

	public String getMeetName() {
		return meetName;
	}

	public void setMeetName(String meetName) {
		this.meetName = meetName;
	}

	public int getMeetId() {
		return meetId;
	}

	public void setMeetId(int meetId) {
		this.meetId = meetId;
	}

	public int getMeetOnlineNum() {
		return meetOnlineNum;
	}

	public void setMeetOnlineNum(int meetOnlineNum) {
		this.meetOnlineNum = meetOnlineNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
}
