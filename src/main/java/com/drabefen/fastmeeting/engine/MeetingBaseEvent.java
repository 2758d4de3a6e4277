/*
 * Callbacks for the stages before the main screen: connection, the login result with a connected
 * flag, room list selection and room entry.
 */
package com.drabefen.fastmeeting.engine;

public interface MeetingBaseEvent {
	/**
	 * 连接服务器事件
	 */
	public void OnConnectMessage();

	/**
	 * 连接中断加密连接事件
	 */
	public void onConnectLock();

	/**
	 * 登陆消息事件
	 */
	public void OnLoginMessage(int nRet, boolean bConnected);
	
	/**
	 * 选择房间列表消息事件
	 */
	public void OnSelectRoomListMessage();
	
	/**
	 * 进入房间事件
	 */
	public void onEnterRoom();
}
