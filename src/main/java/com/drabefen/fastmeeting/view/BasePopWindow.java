/*
 * Base for popups that build their window in initPop and place it in showPopView. It holds the
 * activity and the window and offers dismissal and a showing check.
 */
package com.drabefen.fastmeeting.view;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopWindow {


	private Activity activity;
	
	
	private PopupWindow popWindow;
	
	public BasePopWindow(Activity activity){
		this.activity = activity;
		// initPop runs inside this constructor, before any subclass field initializer or
		// constructor body, so it may rely only on activity.
		popWindow = initPop();
		
	}
	
	public abstract PopupWindow initPop();

	public abstract void showPopView(View parent);

	public void dismissPop() {
		if (popWindow.isShowing()) {
			popWindow.dismiss();
		}
	}

	public boolean isShow() {
		return popWindow.isShowing();
	}

	public PopupWindow getPopupWindow() {
		return popWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popWindow = popupWindow;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}
