package com.drabefen.fastmeeting.wb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabefen.fastmeeting.domain.ScreenInfo;

/**
 * Pages of one whiteboard for CWBView. The engine draws the board's current page, so a board has
 * a single CWBPage; paging goes through MeetingCore, not through more views.
 */
public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private String wbID;
	/** 缩略图 */
	private boolean isHSV;

	public GalleryAdapter(Context context, String wbID, boolean isHSV) {
		this.context = context;
		this.wbID = wbID;
		this.isHSV = isHSV;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return wbID;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int w, h;
		if (isHSV) {
			// The thumbnail is 4/14 of the screen width and 3/8 of its height: 1400x800 gives
			// 400x300.
			w = ScreenInfo.WIDTH * 4 / 14;
			h = ScreenInfo.HEIGHT * 3 / 8;
		} else {
			w = ScreenInfo.WIDTH;
			h = ScreenInfo.HEIGHT;
		}
		// Long.valueOf throws NumberFormatException when wbID is not a number. A new page is built
		// on every call and convertView is never reused.
		return new CWBPage(context, w, h, isHSV, Long.valueOf(wbID));
	}
}
