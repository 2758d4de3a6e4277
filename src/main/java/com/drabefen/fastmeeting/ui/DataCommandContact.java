/*
 * Plain data holder bundling an operation command index, a user ID, a camera ID and name, and the
 * related user object.
 */
package com.drabefen.fastmeeting.ui;

import com.drabefen.fastmeeting.RoomUserInfo;

public class DataCommandContact {
	/**
	 * 操作命令
	 */
	public int index;
	/**
	 * 用户ID
	 */
	public int usrID;
	/**
	 * 摄像头ID
	 */
	public int camerID;
	/**
	 * 摄像头名
	 */
	public String camerName;
	/**
	 * 用户对象
	 */
	public RoomUserInfo userinfo;
}
