/*
 * Maps a screen point to the index of the first main video frame whose top-left corner lies within
 * half a frame width and half a frame height of it, or -1 if none does.
 */
package com.drabefen.fastmeeting.util;

import android.util.Log;
import android.widget.FrameLayout;

import com.drabefen.fastmeeting.domain.ScreenInfo;
import com.drabefen.fastmeeting.ui.MainActivity;

/**
 * 类LocationUtil :计算用户单击/点击ImageView时,其所在的位置是在全屏下的第几个
 */
public class LocationUtil {

	public static int getLocation(int x, int y) {
		FrameLayout[] flayouts = MainActivity.instance
				.getMainFlayouts();
		for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
			int[] location = new int[2];
			flayouts[i].getLocationOnScreen(location);
			int tx = x - location[0];
			if (tx < 0)
				tx = -tx;
			int ty = y - location[1];
			if (ty < 0)
				ty = -ty;
			Log.v("LocationUtil", "for i=" + i + " lx=" + location[0] + " ly="
					+ location[1] + " x=" + x + " y=" + y);
			// The box is centred on the frame's corner: with a frame at (0,0), vWidth 400 and
			// vHeight 300, the point (150,100) matches.
			if (tx < ScreenInfo.vWidth / 2 && ty < ScreenInfo.vHeight / 2) {
				return i;
			}
		}
		return -1;
	}

}
