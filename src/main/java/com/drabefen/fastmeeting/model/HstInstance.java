/*
 * Holds app-wide UI state in one eagerly created instance: the current meeting model, the screen
 * metrics used to size pop-up windows, and a switch-data flag that can refresh the main activity's
 * switch window.
 */
package com.drabefen.fastmeeting.model;

import android.util.DisplayMetrics;

import com.drabefen.fastmeeting.ui.MainActivity;

/**
 * 类说明:
 * hst界面  组件单例对象
 */

public class HstInstance {
	
	/**
	 * Created when the class loads, so getInstace always returns this same non-null object.
	 */
	private static HstInstance instance = new HstInstance();
	
	/**
	 * 获得一个实例变量(单例)
	 * @return
	 */
	public static synchronized  HstInstance getInstace(){
		return instance;	
	}

	
	private  MeetingModel meetingModel;
	
	public  MeetingModel getMeetingModel() {
		return meetingModel;
	}
	public  void setMeetingModel(MeetingModel meetingModel) {
		this.meetingModel = meetingModel;
	}
	
	/**
	 * 更新当前的在线人数
	 * @param num
	 */
	public void updateOnlieNum(int num)
	{
		// Does nothing until a model has been set.
		if(meetingModel != null)
		{
			meetingModel.setMeetOnlineNum(num);
		}
	}
	
	private DisplayMetrics displayMetrics;
	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}
	public void setDisplayMetrics(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}
	/**
	 * 获取菜单的宽度
	 * @return
	 */
	public int getPopMenuWidth()
	{
		// Falls back to 400 when metrics are unset or narrower than 100 pixels; otherwise a third
		// of the width, so 1080 gives 360.
		int width = 400;
		if(displayMetrics != null)
		{
			if(displayMetrics.widthPixels >= 100)
			width = displayMetrics.widthPixels/3;
		}
		return width;
	}
	/**
	 * 获取屏幕切换窗口的宽度
	 * @return
	 */
	public int getPopSwitchWidth()
	{
		int width = 300;
		if(displayMetrics != null)
		{
			if(displayMetrics.widthPixels >= 100)
			width = displayMetrics.widthPixels/3;
		}
		return width;
	}
	/**
	 * 获取出席者窗口的宽度
	 * @return
	 */
	public int getPopAttendWidth()
	{
		// Multiplies before dividing so integer division loses less: 1080 gives 4320/7 = 617,
		// where 1080/7*4 would give 616; the default is 600 under the same conditions as the other
		// widths.
		int width = 600;
		if(displayMetrics != null)
		{
			if(displayMetrics.widthPixels >= 100)
			width = displayMetrics.widthPixels*4/7;
		}
		return width;
	}
	/**
	 * 获取分享窗口的宽度
	 * @return
	 */
	public int getPopShareWidth()
	{
		int width = 300;
		if(displayMetrics != null)
		{
			if(displayMetrics.widthPixels >= 100)
			width = displayMetrics.widthPixels/3;
		}
		return width;
	}
	
	private boolean isSwitchData = false;
	
	public boolean isSwitchData() {
		return isSwitchData;
	}
	public void setSwitchData(boolean isSwitchData,boolean update) {
		this.isSwitchData = isSwitchData;
		// Reads MainActivity.instance with no null check, so the main activity must exist; the
		// window is refreshed only when update is true.
		if(MainActivity.instance.switchPopWindow != null)
		{
			if(update==true)
				MainActivity.instance.switchPopWindow.update();
		}
		
	}
	
	
	/**
	 * 是否分组
	 */
	private boolean isGrouop = false;
}
