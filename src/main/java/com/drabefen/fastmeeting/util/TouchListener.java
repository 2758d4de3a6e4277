package com.drabefen.fastmeeting.util;

import android.graphics.PointF;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class TouchListener  implements View.OnTouchListener {
	public static final String TAG = "TouchListener";
	
	private PointF startPoint = new PointF();
	private PopupWindow popupWindow;
	private View parent;
	

	public TouchListener(PopupWindow popupWindow, View parent) {
		
		this.popupWindow = popupWindow;
		this.parent = parent;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking with ACTION_MASK strips the pointer index, so multi-touch variants still match
		// DOWN and MOVE.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - startPoint.x;
			float dy = event.getY() - startPoint.y;
			Log.v(TAG, "ACTION_MOVE-->dx="+dx+",dy="+dy);
			// Only a rightward drag of more than 100 pixels from the down point counts. The popup
			// show call is made on every MOVE event past that threshold.
			if (dx > 100) {
				popupWindow.showAtLocation(parent, Gravity.LEFT, 0, 0);
			}
			
			break;
		}
		// Taking the DOWN lets the MOVE events follow. The tiles still get their own touches first,
		// since a child that takes a touch keeps it from this layout.
		return true;
	}

}
