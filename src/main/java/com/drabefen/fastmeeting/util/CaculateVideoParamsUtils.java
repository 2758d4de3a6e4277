/*
 * Works out a video bitrate for a "width*height" size string from the room setting's maximum frame
 * rate, bitrate and resolution, and measures such strings as areas. The class is a singleton
 * created on first request. adjustBitrate reads its limits from MeetingCore's RoomSetting on every
 * call, not from the accessor-backed fields.
 */
package com.drabefen.fastmeeting.util;

import android.text.TextUtils;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.RoomSetting;

public class CaculateVideoParamsUtils {

	private static CaculateVideoParamsUtils instance;
	
	//根据此值来调整自适应性
	private static int LOG_BASE=3; //值越小码率变低越明显
	
	private static int VIDEO_MINBITRATE_REFWIDTH=320;
	private static int VIDEO_MINBITRATE_REFHEIGHT=240;
	private static int VIDEO_MINBITRATE=10;
	
	private int maxBitrate;
	private int nMaxVideoWidth;
	private int nMaxVideoHeight;
	private int maxFrameRate;
	
	private CaculateVideoParamsUtils(){
		
	}
	
	public static CaculateVideoParamsUtils getInstance(){
		if(instance==null)
			instance=new CaculateVideoParamsUtils();
		
		return instance;
	}
	
	
	/**
	 * An area ratio r becomes 2^(log3 r), about r^0.63, so bitrate grows more slowly than area.
	 * For "640*480" at 15 fps, max 1000 and max 1280*720: the floor is 10*2.40*15=359, the scaled
	 * value is 1000/2=500, and 500 is returned.
	 */
	public int adjustBitrate(String currsize){
		int curentWidth=0;
		int curentHeight=0;
		// A null, empty or "*"-less string leaves both sides 0, so the floor and, with a nonzero
		// maximum area, the scaled value both become 0. Non-numeric parts throw
		// NumberFormatException.
		if(!TextUtils.isEmpty(currsize)&&currsize.contains("*")){           
			String[] arr=currsize.split("\\*");              
			curentWidth=Integer.parseInt(arr[0]);	
			curentHeight=Integer.parseInt(arr[1]);
		}
		RoomSetting roomSetting=MeetingCore.GetInstance().getRoomSetting();
		
		int maxFrameRate=roomSetting.nMaxVideoFrameRate;
		int maxBitrate=roomSetting.nMaxVideoBitrate;
		int maxVideoWidth=roomSetting.nMaxVideoWidth;
		int maxVideoHeight=roomSetting.nMaxVideoHeight;
		
		//calculate the minimum of video bitrate by resolution
		double dbRefSizeScale=(double)(curentWidth*curentHeight)/(VIDEO_MINBITRATE_REFWIDTH*VIDEO_MINBITRATE_REFHEIGHT);
		
		double dbRefLog2=Math.log(dbRefSizeScale)/Math.log(LOG_BASE);
		double dbRefScale=Math.pow(2, dbRefLog2);
			
		int nRefBitrate=(int)(VIDEO_MINBITRATE*dbRefScale*maxFrameRate);		
		
		if(nRefBitrate>maxBitrate)
			nRefBitrate=maxBitrate;
		
		//根据server的最大码率和server最大分辨率配置计算当前分辨率的码率
		double dbSizeScale=(double)(maxVideoWidth*maxVideoHeight)/(curentWidth*curentHeight);
		double dbLog2=Math.log(dbSizeScale)/Math.log(LOG_BASE);
		double dbScale=Math.pow(2, dbLog2);
		
		int nAdjustBitrate=(int)(maxBitrate/dbScale);
			
		// The result never drops below the resolution floor, which is itself capped at maxBitrate.
		if(nAdjustBitrate<nRefBitrate){
			nAdjustBitrate = nRefBitrate;
			
		}
		
		return nAdjustBitrate;
	}
	
	/**
	 * Multiplies the two numbers in "w*h", so "640*480" gives 307200; a string without "*" gives
	 * 0.
	 */
	public static int getArea(String size){
		int i = 0;
		if(!TextUtils.isEmpty(size)&&size.contains("*")){           
			String[] arr=size.split("\\*");              
			int temp_x = Integer.parseInt(arr[0]);
			int temp_y = Integer.parseInt(arr[1]);
			i= temp_x * temp_y;
		}
		return i;
	}
	
	
	public int getMaxBitrate() {
		return maxBitrate;
	}
	
	public void setMaxBitrate(int maxBitrate) {
		this.maxBitrate = maxBitrate;
	}
	
	public int getnMaxVideoWidth() {
		return nMaxVideoWidth;
	}
	
	public void setnMaxVideoWidth(int nMaxVideoWidth) {
		this.nMaxVideoWidth = nMaxVideoWidth;
	}
	
	public int getnMaxVideoHeight() {
		return nMaxVideoHeight;
	}
	
	public void setnMaxVideoHeight(int nMaxVideoHeight) {
		this.nMaxVideoHeight = nMaxVideoHeight;
	}
	
	public int getMaxFrameRate() {
		return maxFrameRate;
	}
	
	public void setMaxFrameRate(int maxFrameRate) {
		this.maxFrameRate = maxFrameRate;
	}
	
}
