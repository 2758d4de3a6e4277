/*
 * Orders RoomInfo objects by current user count, largest first; equal counts compare as 0, and any
 * argument that is not a RoomInfo fails the cast.
 */
package com.drabefen.fastmeeting.util;

import com.drabefen.fastmeeting.RoomInfo;

import java.util.Comparator;

public class RoomComparator implements Comparator {

	@Override
	public int compare(Object obj1, Object obj2) {
		RoomInfo point1 = (RoomInfo) obj1;
		RoomInfo point2 = (RoomInfo) obj2;
		//按照当前会议人数降序排列
        if (point2.getnCurUserCount() > point1.getnCurUserCount()) 
        {  
            return 1;  
        }else {  
            return point2.getnCurUserCount() < point1.getnCurUserCount() ? -1 : 0;  
        }  
	}

}
