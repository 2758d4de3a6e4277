/*
 * Groups a room's identity, feature switches and media limits as public fields that callers read
 * and assign directly; the constructor only fills in starting values.
 */
package com.drabefen.fastmeeting;

/**
  * description：房间设置
*/
public class RoomSetting
{
    /// <summary>
    /// 状态：0-初始化， 1-完成初始化
    /// </summary>
    public static final int STATE_NONE=0, STATE_DONE=1;

    public int nHasChat;
    public int nHasAudio;         
    public int nHasVideo;
    public int nRoomID;
    public int nLocalUserID;
    public int bRoomLock;        
    public int bEnableRecord;     
    public int bEnableChat;         
    public int bEnableP2PChat;   
    public int bEnablePubChat;    
    public String strRoomNodeID;
    public String strRoomName;

    public int nMaxVideoBrdCount;

    public int nMaxVideoRecvCountAttender;
    public int nMaxVideoRecvCountChair;

    public int nMaxAudioBrdCount;

    public int nMaxVideoWidth;
    public int nMaxVideoHeight;
    public int nMaxVideoBitrate;
    public int nMaxVideoFrameRate;

    /**
     * The constructor never sets nWndMode, strRoomNodeID or strRoomName, so they stay 0, null and
     * null until assigned.
     */
    public int nWndMode;//int-房间模式

    /**
     * This constructor has package-private access, so RoomSetting can only be created inside
     * com.drabefen.fastmeeting.
     */
    RoomSetting()
    {
        nRoomID = 0;
        nLocalUserID = 0;
        bRoomLock = 0;         
        bEnableRecord = 0;     
        // The three chat switches start at 1, while bRoomLock and bEnableRecord start at 0.
        bEnableChat = 1;         
        bEnableP2PChat = 1;   
        bEnablePubChat = 1;    

        nHasChat = 1;
        nHasAudio = 1;         
        nHasVideo = 1;

        // The video ceiling starts at a bitrate of 1000000 with a frame of 720 by 576 at 30
        // frames.
        nMaxVideoBitrate = 1000000;          
        nMaxVideoWidth = 720;            
        nMaxVideoHeight = 576;          
        nMaxVideoFrameRate = 30;       
        // All four count limits, for audio and video broadcasts and for video received by chair
        // and attender, start at 16.
        nMaxAudioBrdCount = 16;
        nMaxVideoBrdCount = 16;
        nMaxVideoRecvCountChair = 16;
        nMaxVideoRecvCountAttender = 16;
    }
}
