package com.drabefen.fastmeeting;

/**
  * description：房间状态
*/

public class RoomWndState
{
    /// <summary>
    /// 房间模式
    /// </summary>
    public int bMode;

    /// <summary>
    /// 是否完全屏幕共享
    /// </summary>
    public int bFull;

    /// <summary>
    /// 是否数据激活
    /// </summary>
    public int bDataActive;

    /// <summary>
    /// 是否视频中继激活
    /// </summary>
    public int bVideoRelayID;

    /// <summary>
    /// 用户ID
    /// </summary>
    public int dwUserID;
    
    /// <summary>
    /// 媒体ID
    /// </summary>
    public int bMediaID;

    /**
     * By default bMode is 1 and data is active, with no relay, user or media selected (all 0).
     */
    public RoomWndState()
    {
        bMode = 1;
        bFull = 0;
        bDataActive = 1;
        bVideoRelayID = 0;
        dwUserID = 0;
        bMediaID = 0;
    }

    /**
     * The arguments are stored as given, with no checks, and none of the defaults from the
     * no-argument constructor apply.
     */
    public RoomWndState(int Mode, int Full, int DataActive, int VideoRelayID, int userid, int nMediaID)
    {
        bMode = Mode;
        bFull = Full;
        bDataActive = DataActive;
        bVideoRelayID = VideoRelayID;
        dwUserID = userid;
        bMediaID = nMediaID;
    }
}
