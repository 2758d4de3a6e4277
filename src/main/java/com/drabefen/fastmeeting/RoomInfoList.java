/*
 * Builds a public list of rooms. Each addRoomInfo call makes a new RoomInfo from its five
 * arguments, appends it and logs the room name and ID at warning level.
 */
package com.drabefen.fastmeeting;

import android.util.Log;

import java.util.ArrayList;

/**
 * description : 房间列表信息
 */

public class RoomInfoList {
	/// <summary>
	/// 房间列表
	/// </summary>
	public ArrayList<RoomInfo> lsRoomInfo;
	public RoomInfoList() {
		lsRoomInfo = new ArrayList<RoomInfo>();
	}

	/**
	 * Nothing checks for an existing room ID, so the same room added twice gives two entries, kept
	 * in call order.
	 */
	public void addRoomInfo(String strRoomNodeID, String strRoomName, int nRoomID, int nMaxUserCount, int nCurUserCount) {
		RoomInfo tmpRoomInfo = new RoomInfo();
		tmpRoomInfo.setStrRoomNodeID(strRoomNodeID);
		tmpRoomInfo.setStrRoomName(strRoomName);
		tmpRoomInfo.setnRoomID(nRoomID);
		tmpRoomInfo.setnMaxUserCount(nMaxUserCount);
		tmpRoomInfo.setnCurUserCount(nCurUserCount);
		lsRoomInfo.add(tmpRoomInfo);
		Log.w("RoomInfoList", "addRoomInfo,roomName:"+strRoomName+",roomID:"+nRoomID);
	}
}
