package com.drabefen.fastmeeting;

/**
  * description：群房间信息
*/

public class GroupRoomInfo
{
    /// <summary>
    /// 群房间ID
    /// </summary>
    public int nRoomID;

    /// <summary>
    /// 创建者用户ID
    /// </summary>
    public int nCreator;

    /// <summary>
    /// 房间主题
    /// </summary>
    public String strTheme;

    /// <summary>
    /// 房间开启时间
    /// </summary>
    public long lDuration;

    /// <summary>
    /// 最大允许用户个数
    /// </summary>
    public int nMaxUserCount;

    /// <summary>
    /// 是否允许加入
    /// </summary>
    public int bEnableJoin;

    /// <summary>
    /// 是否允许离开
    /// </summary>
    public int bEnableLeave;
     /**
      * Joining and leaving default to allowed (1), while the counts, creator and duration start at
      * 0.
      */
     public GroupRoomInfo()
    {
        nRoomID = 0;
        nCreator = 0;
        lDuration = 0;
        nMaxUserCount = 0;
        // These flags are ints used as booleans, with 1 meaning enabled.
        bEnableJoin = 1;
        bEnableLeave = 1;
    }
}
