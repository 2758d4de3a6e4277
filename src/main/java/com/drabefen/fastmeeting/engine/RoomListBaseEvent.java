/*
 * Single callback that hands a fetched RoomInfoList to the listener.
 */
package com.drabefen.fastmeeting.engine;

import com.drabefen.fastmeeting.RoomInfoList;

public interface RoomListBaseEvent {
	/**
	 * 房间列表消息事件
	 */
	public void OnMettingGetRoomListMessage(RoomInfoList roomInfoList);
}
