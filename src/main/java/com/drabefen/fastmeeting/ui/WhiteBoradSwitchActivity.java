/*
 * Shows a grey whiteboard-switching screen whose HSVLayout container is filled by an HSVAdapter
 * built from MainActivity's list map, and returns result 205 to the caller when the user leaves.
 * initView builds the whole content view and sets it. It runs from onCreate and again from every
 * onResume, so each return to the screen rebuilds the views and the adapter from the current list.
 */
package com.drabefen.fastmeeting.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabefen.fastmeeting.domain.ScreenInfo;
import com.drabefen.fastmeeting.wb.HSVAdapter;
import com.drabefen.fastmeeting.wb.HSVLayout;
import com.mivimex.www.R;

public class WhiteBoradSwitchActivity extends Activity{

	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static WhiteBoradSwitchActivity instance;
	
	private HSVLayout containerLayout;
	private HSVAdapter hsvAdapter = null;
	private View whiteBoard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initView();
	}
	
	public void initView(){
        // MainActivity.instance must be set before this screen starts, since its list map feeds
        // the adapter.
        hsvAdapter = new HSVAdapter(this,MainActivity.instance.getListMap());
		
		whiteBoard = getLayoutInflater().inflate(R.layout.wb_switch, null);
		whiteBoard.setBackgroundColor(Color.rgb(170, 170, 170));
		
		containerLayout = (HSVLayout)whiteBoard.findViewById(R.id.container);
		containerLayout.setBackgroundColor(Color.rgb(170, 170, 170));
		View wbsv = whiteBoard.findViewById(R.id.wbsv);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		// Side margins are a fourteenth of the screen width and top and bottom margins an eighth
		// of its height; on a 1280x800 screen that is 91 and 100 pixels.
		int wLen = ScreenInfo.WIDTH / 14;
		int hLen = ScreenInfo.HEIGHT / 8;
		layoutParams.setMargins(wLen, hLen, wLen, hLen);
		wbsv.setLayoutParams(layoutParams);
		containerLayout.removeAllViews();
		containerLayout.setAdapter(hsvAdapter);
		containerLayout.invalidate();
		setContentView(whiteBoard);
	}
	
	public void login_back(View view)
	{
		setResult(205);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back ends the screen, with result 205.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		setResult(205);
		finish();
		return super.onKeyDown(keyCode, event);
	}
	
}
