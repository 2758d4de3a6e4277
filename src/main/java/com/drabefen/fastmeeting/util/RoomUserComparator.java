/*
 * Sorts room members for display: the local user first, then users marked as main speaker, then by
 * state, seat, level, right and nickname. The constructor fixes which user ID counts as local.
 */
package com.drabefen.fastmeeting.util;

import android.util.Log;

import com.drabefen.fastmeeting.RoomUserInfo;

import java.util.Comparator;

public class RoomUserComparator implements Comparator<RoomUserInfo>{
	private int localUserID;

	public RoomUserComparator(int localUserID) {
		super();
		this.localUserID = localUserID;
	}

	@Override
	public int compare(RoomUserInfo obj1, RoomUserInfo obj2) {
		/*
		 * bUserState => 升序
		 * nSeatList => 升序
		 * bUserLevel => 逆序
		 * bUserRight => 逆序
		 * strNickName => 升序
		 */
		int result = 1;
		// A positive result puts obj1 after obj2, so when obj2 is the local user it sorts ahead;
		// this test runs before any other key.
		if (obj2.nUserID == this.localUserID) {
			Log.w("RoomUserComparator", "nUserID2 == localUserID; obj2id :" + obj2.nUserID + ";obj1id :" + obj1.nUserID);
			return result;
		} else if (obj1.nUserID == this.localUserID) {
			Log.w("RoomUserComparator", "nUserID1 == localUserID; obj2id :" + obj2.nUserID + ";obj1id :" + obj1.nUserID);
			return -result;
		} else {
			// A user with bDataState == 2 comes next, ahead of everyone else; two such users are
			// ordered by the keys below.
			if (hasMainSpeak(obj2) && !hasMainSpeak(obj1)) {
				return result;
			} else {
				if (hasMainSpeak(obj1) && !hasMainSpeak(obj2)) {
					return -result;
				} else {
					int a = obj1.bUserState - obj2.bUserState; //升序
					// Seat 0 becomes 10001 so users without a seat sort after seated ones: seats 3
					// and 0 give 3 - 10001 = -9998, putting seat 3 first.
					int seat1 = (obj1.nSeatList == 0 ? 10001 : obj1.nSeatList);
					int seat2 = (obj2.nSeatList == 0 ? 10001 : obj2.nSeatList);
					int b = seat1 - seat2; // 升序
					int c = obj2.bUserLevel - obj1.bUserLevel; //逆序
					int d = obj2.bUserRight - obj1.bUserRight; //逆序
					int e = obj1.strNickName.compareToIgnoreCase(obj2.strNickName); //升序
					// The nickname result is used only when state, seat, level and right all tie;
					// otherwise the first non-zero key wins.
					result = e;
					if (a == 0) {
						if (b == 0) {
							if (c == 0) {
								if (d == 0) {
									Log.w("RoomUserComparator", "e= " +e);
								} else {
									Log.w("RoomUserComparator", "d= " +d);
									result = d;
								}
							} else {
								Log.w("RoomUserComparator", "c= " +c);
								result = c;
							}
						} else {
							Log.w("RoomUserComparator", "b= " +b);
							result = b;
						}
					}else {
						Log.w("RoomUserComparator", "a= " +a);
						result = a;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 是否有主讲标记
	 */
	private boolean hasMainSpeak(RoomUserInfo info) {
		if (info != null && info.bDataState == 2) {
			return true;
		} else {
			return false;
		}
	}

}
