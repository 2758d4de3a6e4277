/*
 * Holds one room's node ID, name, room ID, maximum user count and current user count behind
 * getters and setters that store and return the fields as given, with no checks.
 */
package com.drabefen.fastmeeting;

/**
  * description: 房间信息
*/
public class RoomInfo
{
    /**
     * The fields have package access, so classes in this package can read or write them directly
     * without the accessors.
     */
    String strRoomNodeID;

    public String getStrRoomNodeID() {
        return strRoomNodeID;
    }

    public void setStrRoomNodeID(String strRoomNodeID) {
        this.strRoomNodeID = strRoomNodeID;
    }

    /// <summary>
    /// 房间名称
    /// </summary>
    String strRoomName;

    public String getStrRoomName() {
        return strRoomName;
    }

    public void setStrRoomName(String strRoomName) {
        this.strRoomName = strRoomName;
    }

    /// <summary>
    /// 房间ID
    /// </summary>
    int nRoomID;

    public int getnRoomID() {
        return nRoomID;
    }

    public void setnRoomID(int nRoomID) {
        this.nRoomID = nRoomID;
    }

    /// <summary>
    /// 最大允许用户数量
    /// </summary>
    int nMaxUserCount;

    public int getnMaxUserCount() {
        return nMaxUserCount;
    }

    public void setnMaxUserCount(int nMaxUserCount) {
        this.nMaxUserCount = nMaxUserCount;
    }

    /// <summary>
    /// 当前用户数量
    /// </summary>
    int nCurUserCount;

    public int getnCurUserCount() {
        return nCurUserCount;
    }

    public void setnCurUserCount(int nCurUserCount) {
        this.nCurUserCount = nCurUserCount;
    }
    /**
     * Zeroes the three counters, which int fields already default to, and leaves the node ID and
     * name null until their setters run, so early readers of those strings must handle null.
     */
    public RoomInfo()
    {
        nRoomID = 0;
        nMaxUserCount = 0;
        nCurUserCount = 0;
     }
}
