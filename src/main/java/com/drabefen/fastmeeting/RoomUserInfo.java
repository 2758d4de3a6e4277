/*
 * Describes one user in a room: name, nickname, user ID and contact strings, a set of int state
 * flags, one audio channel, one current video channel and a list of further video channels. The
 * constructor takes name, nickname, ID, right and type and sets the other flags to defaults.
 * setAudioChannelInfo and setVideoChanneInfo overwrite the single channel objects in place, while
 * addVideoChannelInfo appends a new channel on each call. The constants at the top give the
 * terminal, state, right and online values.
 */
package com.drabefen.fastmeeting;

import java.util.ArrayList;

/**
  * description: 教室用户信息
 */

public class RoomUserInfo
{
    /// <summary>
    /// 终端类型：0-未定义，1-桌面终端，2-硬件终端,3-手机终端,4-电话接入
    /// </summary>
    public static final int TERMINAL_UNKNOWN=0, TERMINAL_DESKTOP=1,TERMINAL_HARD=2,
        TERMINAL_MOBILE=3,TERMINAL_TELEPHONE=4;


    /// <summary>
    /// 状态:0-初始化，1-等待用户帐号确认，2-完成创建
    /// </summary>
    public static final int STATE_NONE=0,STATE_WAITING=1,STATE_DONE=2;

    /// <summary>
    /// 用户权限：1-听课生，2-发言者，3-主持人
    /// </summary>
    public static final int USERRIGHT_LISTENER=1, USERRIGHT_ATTENDER=2,USERRIGHT_CHAIR=3;

    /// <summary>
    /// 用户是否在线:0-不在线，1-在线
    /// </summary>
    public static final int USERSTATE_OFFLINE=0, USERSTATE_ONLINE=1;

    /// <summary>
    /// 节点ID
    /// </summary>
    public String strNodeID;

    /// <summary>
    /// 用户名称
    /// </summary>
    public String strUserName;

    /// <summary>
    /// 用户昵称
    /// </summary>
    public String strNickName;

    /// <summary>
    /// 用户ID
    /// </summary>
    public int nUserID;

    /**
     * strDeptID, strTel, strMobile, strEMail and strUserIP are not set by the constructor and stay
     * null until assigned.
     */
    public String strDeptID;

    public String strTel;
    public String strMobile;
    public String strEMail;

    public int bSex;                      //int-性别
    public int nSeatList;                 //int-座位号   
    public int nPrivateTalkDstUserID;     //int-私聊用户            
    public int nTerminalType;             //int-终端类型
    public String strUserIP;              //str-IP          
    /**
     * The constructor sets bUserState to 1, equal to USERSTATE_ONLINE, so a new user counts as
     * online.
     */
    public int bUserState;                //int-在线状态
    public int bUserLevel;                //int-用户级别

    public int bUserType;                 //int-用户类型
    public int bDataState;                //int-数据状态
    public int bVNCState;                 //int-VNC状态
    public int bPrivateTalkState;         //int-私聊状态

    public int bAudioShareID;             //int-语音共享状态
    public int bVideoShareID;             //int-视频共享状态
    public int bAudioOutMute;             //int-语音禁听状态
    public int bGroupState;               //int-分组状态
    public int bEnableChat;               //int-可否聊天
    public int bWBMarkState;              //int-白板标注状态

     /**
      * AudioChannel is a non-static inner class, so each instance belongs to an enclosing
      * RoomUserInfo and is created through it, as the constructor does; its ints start at 0 and
      * strName at null.
      */
     public class AudioChannel
    {
        public int nCapDevIndex;
        public int bID;
        public int bState;
        public int bHasAudio;
        public String strName;
         public AudioChannel()
        {
            nCapDevIndex = 0;
            bID = 0;
            bState = 0;
            bHasAudio = 0;
        }
    }
    public AudioChannel audioChannel;

     /**
      * VideoChannel is also a non-static inner class; a new instance starts with every int at 0
      * and a null name.
      */
     public class VideoChannel
    {
        public int nCapDevIndex;
        public int bID;                 //int-通道ID
        public int bState;
        public int bHasVideo;
        public int bRecvVideo;
        public String strName;
        public VideoChannel()
        {
            nCapDevIndex = 0;
            bID = 0;
            bState = 0;
            bHasVideo = 0;
            bRecvVideo = 0;
        }
    }
    public VideoChannel videoChannel;
    /**
     * The list is kept apart from videoChannel: setVideoChanneInfo never touches the list, and
     * addVideoChannelInfo never touches videoChannel.
     */
    public ArrayList<VideoChannel> videoChannelList;

    /**
     * bRight is stored in bUserRight, declared at the end of the class, without any check against
     * the USERRIGHT constants; nTerminalType starts at 0, which is TERMINAL_UNKNOWN.
     */
    public RoomUserInfo(String strName, String strNick, int nUserID, int bRight, int bType)
    {
        audioChannel = new AudioChannel();
        videoChannel = new VideoChannel();
        videoChannelList = new ArrayList<VideoChannel>() ;
        strUserName = strName;
        strNickName = strNick;
        this.nUserID = nUserID;
        bUserRight = bRight;
        bUserType = bType;
        // The seat number starts at 1000, not 0.
        nSeatList = 1000;
        nPrivateTalkDstUserID = 0;
        nTerminalType = 0;
        bUserState = 1;
        bUserLevel = 0;
        bSex = 0;
        bDataState = 0;
        bVNCState = 0;
        bPrivateTalkState = 0;
        bAudioShareID = 0;
        bVideoShareID = 0;
        bAudioOutMute = 0;
        bGroupState = 0;
        // Apart from the seat number, bEnableChat and bUserState are the only flags the
        // constructor sets to a non-zero value.
        bEnableChat = 1;
        bWBMarkState = 0;
    }

    /**
     * Overwrites all five fields of the one audioChannel object, so the earlier values are lost
     * and any holder of that object sees the new ones.
     */
    public void setAudioChannelInfo(int bID, int nCapDevIndex, int bState, int bHasAudio, String strName)
    {
        audioChannel.bID = bID;
        audioChannel.nCapDevIndex = nCapDevIndex;
        audioChannel.bState = bState;
        audioChannel.bHasAudio = bHasAudio;
        audioChannel.strName = strName;

    }
    public void setVideoChanneInfo(int bID, int nCapDevIndex, int bState, int bHasVideo, int bRecvVideo, String strName)
    {
        videoChannel.bID = bID;
        videoChannel.nCapDevIndex = nCapDevIndex;
        videoChannel.bState = bState;
        videoChannel.bHasVideo = bHasVideo;
        videoChannel.bRecvVideo = bRecvVideo;
        videoChannel.strName = strName;
    }
    /**
     * Creates a new VideoChannel on each call and appends it without checking bID, so a repeated
     * ID gives duplicate entries in call order.
     */
    public void addVideoChannelInfo(int bID, int nCapDevIndex, int bState, int bHasVideo, int bRecvVideo, String strName)
    {
         VideoChannel tmpChann = new VideoChannel();
         tmpChann.bID = bID;
         tmpChann.nCapDevIndex = nCapDevIndex;
         tmpChann.bState = bState;
         tmpChann.bHasVideo = bHasVideo;
         tmpChann.bRecvVideo = bRecvVideo;
         tmpChann.strName = strName;
         videoChannelList.add(tmpChann);
    }
   

    
    /// <summary>
    /// 权限
    /// </summary>
    public int bUserRight;
     
}
