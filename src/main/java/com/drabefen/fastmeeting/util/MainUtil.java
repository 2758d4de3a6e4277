package com.drabefen.fastmeeting.util;

import com.drabefen.fastmeeting.model.HstInstance;
import com.drabefen.fastmeeting.ui.MeetInfoActivity;

public class MainUtil {

	/**
	 * 更新在线人数: kept in the meeting model and shown on the meeting information screen when
	 * it is open.
	 */
	public static void updateOnlineNum(int num) {
		HstInstance.getInstace().updateOnlieNum(num);
		if (MeetInfoActivity.instance != null) {
			MeetInfoActivity.instance.refreshOnline(num);
		}
	}
}
