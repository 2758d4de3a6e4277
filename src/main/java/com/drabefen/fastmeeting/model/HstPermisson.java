/*
 * Static permission checks read from the users held by MainActivity.instance, plus a helper that
 * sets a view's enabled state when the view exists. In each check, a state field equal to 2 is
 * what counts as the permission being present.
 */
package com.drabefen.fastmeeting.model;

import android.view.View;

import com.drabefen.fastmeeting.RoomUserInfo;
import com.drabefen.fastmeeting.ui.MainActivity;

import java.util.ArrayList;

/**
 * 类说明:
 * 权限类
 */

public class HstPermisson {

	
	public static final int VIDEO_NULL = 3;
	public static final int VIDEO_ENABLE = 1;
	public static final int VIDEO_UNENABLE = 2;
	
	/**
	 * 是否有白板标注权限
	 * @return
	 */
	public static boolean hasWbMark()
	{
		RoomUserInfo localUserInfo = MainActivity.instance.localUserInfo;
		// With no local user yet, marking is allowed; otherwise data state 2 or marking state 2 is
		// enough.
		if(localUserInfo == null)
			return true;
		else if(localUserInfo.bDataState == 2 || localUserInfo.bWBMarkState == 2)
			return true;
		else
			return false;
	}
	/**
	 * 设置状态
	 * @param btn
	 * @param enable
	 */
	public  static void setEnableState(View btn,boolean enable)
	{
		if(btn != null)
			btn.setEnabled(enable);
	}
	/**
	 * 是否有用户具有数据权限
	 * @return
	 */
	public static boolean hasUserData()
	{
		ArrayList<RoomUserInfo> userList = MainActivity.instance.userList;
		
		// A null or empty list yields false; the first user with data state 2 ends the scan.
		if(userList != null && !userList.isEmpty())
		{
			for(RoomUserInfo itemUser : userList)
			{
				if( itemUser.bDataState == 2)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * 用户是否具有视频权限
	 * @param itemUser
	 * @return
	 */
	public static boolean hasVideoBroadCast(RoomUserInfo itemUser)
	{
			// Null channel entries are skipped, and any channel with state 2 counts.
			if(itemUser.videoChannelList != null)
			{
				for(int  i =0; i < itemUser.videoChannelList.size();i++)
				{
					RoomUserInfo.VideoChannel itemChannel = itemUser.videoChannelList.get(i);
					if(itemChannel != null && itemChannel.bState == 2)
					{
						return true;
					}
				}
			}
			return false;
	}
	/**
	 * 用户是否具有摄像头
	 * @param itemUser
	 * @return
	 */
	public  static boolean hasCamera(RoomUserInfo itemUser)
	{
		// There is no null check here, so both the user and its channel list must be non-null.
		if(itemUser.videoChannelList.size() > 0)
			return true;
		return false;
	}
}
