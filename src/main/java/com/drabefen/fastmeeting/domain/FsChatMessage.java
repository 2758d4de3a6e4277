/*
 * Copies the sender, recipient, colour, size and text of a ChatMessage and stamps it with the
 * local time at construction.
 */
package com.drabefen.fastmeeting.domain;

import com.drabefen.fastmeeting.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class  FsChatMessage {
	/** SrcUserID */
	public int nSrcUserID; 
	/**DstUserID*/
	public int nDstUserID; 
	/**颜色*/
	public int nColor; 
	/**字体大小*/
	public int nSize; 
	/**Message*/
	public String strMessage; 
	/**sendTime*/
	public String sendTime;
	
	/**
	 * One formatter shared by every instance; the pattern gives a 24-hour time with no date, e.g.
	 * 14:05:09.
	 */
	private static final SimpleDateFormat myFmt=new SimpleDateFormat("HH:mm:ss", Locale.CHINA); 
	
	public FsChatMessage(ChatMessage chatMessage)
	{
		this.nSrcUserID = chatMessage.nSrcUserID;
		this.nDstUserID = chatMessage.nDstUserID;
		this.nColor = chatMessage.nColor;
		this.nSize = chatMessage.nSize;
		this.strMessage = chatMessage.strMessage;
		// The stamp is the moment this object is built, not a time carried in the ChatMessage.
		this.sendTime = myFmt.format(new Date());
	}
}
