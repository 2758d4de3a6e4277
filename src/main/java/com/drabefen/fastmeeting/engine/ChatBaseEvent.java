/*
 * Callbacks for chat permission changes: one user's chat right, and room-wide switches for private
 * and public chat passed as int flags.
 */
package com.drabefen.fastmeeting.engine;

import com.drabefen.fastmeeting.RoomUserInfo;

public interface ChatBaseEvent {
	/**
	 * 用户状态更新事件
	 */
	public void OnUserEnableChat(RoomUserInfo roomUserInfo);
	/**
	 * 设置房间是否允许聊天
	 */
	public void OnSetRoomP2PChat(int nEnable);
	/**
	 * 设置房间是否允许与主持人聊天
	 */
	public void OnSetRoomPubChat(int nEnable);
}
