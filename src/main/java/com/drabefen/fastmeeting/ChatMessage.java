package com.drabefen.fastmeeting;

 /**
  * description：聊天消息
  * 
 */
public class ChatMessage
{
    /**
     * Source user ID. Both user IDs default to 0 in the constructor, so a message whose IDs are
     * never set carries 0 for both.
     */
    public int nSrcUserID;

    /// <summary>
    /// 目标用户ID
    /// </summary>
    public int nDstUserID;

    /// <summary>
    /// 聊天信息内容
    /// </summary>

    public String strMessage;
    /// <summary>
    /// 聊天信息字体颜色
    /// </summary>
    public int nColor;           

    /// <summary>
    /// 聊天信息字体大小
    /// </summary>
    public int nSize;
    public ChatMessage()
    {
         nSrcUserID = 0;

        nDstUserID = 0;

        nColor = 0;

        // The default font size is 16, while the colour is left at 0.
        nSize = 16;
    }
 }
