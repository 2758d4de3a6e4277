/*
 * Lays out board thumbnails in a grid, each 4/14 of the screen width by 3/8 of its height, and can
 * add a screen-share tile after them. Touching that tile broadcasts a request to open the shared
 * screen and closes the switch activity.
 */
package com.drabefen.fastmeeting.wb;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;

import com.drabefen.fastmeeting.domain.ScreenInfo;
import com.drabefen.fastmeeting.ui.MainActivity;
import com.drabefen.fastmeeting.ui.WhiteBoradSwitchActivity;

public class HSVLayout extends GridLayout {

	private Context context;
	public HSVLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	private ScreenShareView screenShareView;
	private boolean isInit = false;
	private boolean isSend = false;
	public void setAdapter(HSVAdapter adapter){
		int SCREEN_WIDHT = ScreenInfo.WIDTH * 4 / 14;
		int SCREEN_HEIGHT = ScreenInfo.HEIGHT * 3 / 8;
		// The flags are set again on every pass, and setIsShowDelete refreshes the adapter each
		// time; the current page passed is 0.
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.setHSV(true);
			//有权限的情况下才能删除
			adapter.setIsShowDelete(MainActivity.instance.localUserInfo.bDataState==2);
			adapter.setCurpage(0);
			View view = adapter.getView(i, null, null);
			view.setFocusable(true);
			addView(view, SCREEN_WIDHT, SCREEN_HEIGHT);
		}
		
		
		//每次添加最后面
		if(MainActivity.instance.isShowSharScreen && screenShareView == null){
			screenShareView = new ScreenShareView(context);
			screenShareView.setZOrderMediaOverlay(true);
			addView(screenShareView, SCREEN_WIDHT, SCREEN_HEIGHT);
			setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the first touch on the grid is passed to the share tile; every touch is
					// consumed.
					if(!isInit){
						screenShareView.onTouchEvent(event);
						isInit = true;
					}
					return true;
				}
			});
			
			screenShareView.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// isSend is never cleared here, so the broadcast and the finish happen only
					// once per layout.
					if(!isSend){
						Intent intent = new Intent();
						intent.setAction("UPDATE_SHARE_SCREEN_ACTION");
						context.sendBroadcast(intent);
						if(null != WhiteBoradSwitchActivity.instance){
							WhiteBoradSwitchActivity.instance.finish();
						}
						isSend = true;
					}
					return true;
				}
			});
		}
	}

}
