/*
 * Shows a dropdown popup under an input field that lists previously used server addresses from the
 * saved config. The constructor builds the list adapter, inflates the layout and loads the
 * history. It then wraps the view in a PopWindoCall that forwards dismiss and clear events to the
 * supplied IPopCall. showPopView places the popup just below a given view.
 */
package com.drabefen.fastmeeting.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabefen.fastmeeting.adapter.HistoryNetAdpter;
import com.drabefen.fastmeeting.domain.ConfigEntity;
import com.drabefen.fastmeeting.engine.ConfigService;
import com.mivimex.www.R;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryPopWindow {

	private PopWindoCall popupWindow;

	private View popView;

	private ArrayList<String> data = new ArrayList<String>();

	private Activity activity;

	private ListView listView;

	private HistoryNetAdpter adpter;

	private EditText editText;

	private IPopCall iPopCall;
	private ConfigEntity configEntity;
	private String[] items;

	/**
	 * width is the popup width in pixels; initPop runs here, so popupWindow and the adapter exist
	 * as soon as construction returns.
	 */
	public HistoryPopWindow(Activity activity, EditText editText, int width,
			IPopCall iPopCall) {
		this.activity = activity;
		this.editText = editText;
		this.iPopCall = iPopCall;
		initPop(width);
	}

	public void initPop(int width) {
		adpter = new HistoryNetAdpter(activity, this);

		popView = activity.getLayoutInflater().inflate(R.layout.history_main,
				null);
		listView = (ListView) popView.findViewById(R.id.lv_history);
		listView.setAdapter(adpter);

		initData();
		// Height wraps the list content; the adapter is filled by initData before the window is
		// built.
		popupWindow = new PopWindoCall(popView, width, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setiPopCall(iPopCall);
	}

	public void showPopView(View parentView) {
		int[] location = new int[2];
		parentView.getLocationOnScreen(location);
		int x = location[0];
		// Puts the popup 2 pixels below the bottom edge of parentView on screen, e.g. a view at
		// top 100 with height 40 gives y = 142.
		int y = location[1] + parentView.getHeight() + 2;

		popupWindow.showAtLocation(parentView, Gravity.TOP , 0, y);
	}

	public void dismissPop() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Each dismiss goes through PopWindoCall.dismiss, which calls dissmissDeal even when the popup
	 * is already hidden. PopWindoCall.clearAll then calls dissmissDeal once more and then
	 * IPopCall.clearAll.
	 */
	public void clearAll() {
		dismissPop();
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow.clearAll();
		}
	}

	/**
	 * The history is one '#'-joined string; reversing it lists the last stored entry first, e.g.
	 * "a#b#c" shows c, b, a. An empty string is skipped, so no blank row is added.
	 */
	public void initData() {
		configEntity = ConfigService.LoadConfig(activity);
		items = configEntity.serverIpHistory.split("#");
		if (!"".equals(configEntity.serverIpHistory)){
			Collections.addAll(data, items);
			Collections.reverse(data);
		}
		
		// The adapter gets the list only when there is at least one entry.
		if (data != null && data.size() > 0) {
			adpter.setList(data);
		}
	}

	public EditText getEditText() {
		return editText;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}
}
