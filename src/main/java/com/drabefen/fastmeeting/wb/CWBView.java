/*
 * Holds the page views of one whiteboard inside a ScrollLayout and turns page swipes into page
 * changes. setAdapter reads the board id from this view's tag, stores the page counters and wraps
 * each adapter view in a sized RelativeLayout. The callback installed on each page scrolls the
 * layout during drags and snaps it back on release. For local users it also moves the current page
 * in MeetingCore and MainActivity.
 */
package com.drabefen.fastmeeting.wb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.domain.ScreenInfo;
import com.drabefen.fastmeeting.ui.MainActivity;

public class CWBView extends ScrollLayout {
	/** 是否可以滑动切换页面*/
	private boolean moveable;
	private long lWBID;
	private String wbID;
	/** 当前页码*/
	private int curpage;
	/** 总页数*/
	private int totalPage;


	public CWBView(Context context){
		this(context, null);
	}

	public CWBView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final GalleryAdapter adapter, boolean isHSV, int curpage, int totalPage){
		if(isHSV){
			moveable = false;
		}else{
			moveable = true;
		}

		// The tag must already hold the board id as a numeric string, as HSVAdapter sets it; a
		// non-numeric tag makes Long.valueOf throw.
		wbID = getTag().toString();
		lWBID = Long.valueOf(wbID);

		setWbID(wbID);
		this.curpage = curpage;
		this.totalPage = totalPage;

		for (int i = 0; i < adapter.getCount(); i++) {
			final View view = adapter.getView(i, null, null);
			if(isHSV){
				addView(getItem(i, (CWBPage) view, isHSV));
			}else{
				addView(getItem(i, (CWBPage) view, isHSV));
			}
		}
	}

	private RelativeLayout getItem(final int i, final CWBPage view, final boolean isHSV){
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		
		final int SCREEN_WIDHT, SCREEN_HEIGHT;
		// Thumbnails take 4/14 of the screen width and 3/8 of its height, so a 1400x800 screen
		// gives 400x300.
		if(isHSV){
			SCREEN_WIDHT = ScreenInfo.WIDTH * 4 / 14;
			SCREEN_HEIGHT = ScreenInfo.HEIGHT * 3 / 8;
		} else {
			SCREEN_WIDHT = ScreenInfo.WIDTH;
			SCREEN_HEIGHT = ScreenInfo.HEIGHT;
			
			// For full-size pages, touches on the wrapper are passed on to the page view.
			relativeLayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					view.onTouchEvent(event);
					return true;
				}
			});
		}
		
		relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDHT, SCREEN_HEIGHT));
		view.setCallback(new CWBPage.ICallback() {

			@Override
			public void onRightOut() {
				// Pages are 1-based: from page 2 of 5 this moves to page 3, and nothing happens on
				// the last page.
				if (moveable && curpage < totalPage) {
					if (MainActivity.instance.isUserDataFromLocal) {
						view.setIsonDraw(false);
						//同步
						MeetingCore.GetInstance().wbSetCurrPage(lWBID, curpage + 1);
						//UI
						MainActivity.instance.setIndexText(curpage + 1, totalPage);
						MainActivity.instance.currPage = curpage + 1;
						curpage++;
					}
				}
			}

			@Override
			public void onLeftOut() {
				if (moveable && curpage > 1) {
					if (MainActivity.instance.isUserDataFromLocal) {
						view.setIsonDraw(false);
						MeetingCore.GetInstance().wbSetCurrPage(lWBID, curpage - 1);
						MainActivity.instance.setIndexText(curpage - 1, totalPage);
						MainActivity.instance.currPage = curpage - 1;
						curpage--;
					}
				}
			}

			@Override
			public void onMove(float offset) {
				if(moveable){
					view.setIsonDraw(false);
					scrollBy((int)offset, 0);
				}
			}
	
			@Override
			public void onUp() {
				if(moveable){
					view.setIsonDraw(false);
					snapToScreen(getCurScreen());
				}
			}
		});
		
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SCREEN_WIDHT, SCREEN_HEIGHT);
		relativeLayout.addView(view, layoutParams);
		// The board's zoom is reset each time a page wrapper is built.
		MeetingCore.GetInstance().wbResetZoom(lWBID);
		
		return relativeLayout;
	}

	/**
	 * Expects the given view's first child to be the wrapper built by getItem, with the page
	 * inside it; swiping and drawing are switched so that only one of them is on.
	 */
	public void setMoveAble(boolean moveable, CWBView view){
		this.moveable = moveable;
		RelativeLayout layout = (RelativeLayout) view.getChildAt(0);
		CWBPage viewPage = (CWBPage) layout.getChildAt(0);
		if(moveable){
			viewPage.setIsonDraw(false);
		}else{
			viewPage.setIsonDraw(true);
		}
	}
}
