/*
 * Creates a loading dialog from a layout resource, reads the screen width from the window manager,
 * and holds one static keyboard-state listener.
 */
package com.drabefen.fastmeeting.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabefen.fastmeeting.domain.ScreenInfo;
import com.mivimex.www.R;

/**
 * 类DialogFactory :Dialog的工厂类,并保存softKeyBoard状态监听
 */
public class DialogFactory {

	private static final String TAG = "DialogFactory";

	/**
	 * 
	 * creatRequestDialog 创建请求中的Dialog
	 * 
	 * @param context
	 *            上下文
	 * @param tip
	 *            提示文字
	 * @param res
	 *            布局的ID
	 * @return Dialog
	 */
	public static Dialog creatRequestDialog(Context context, int tip, int res) {
		// The layout res must contain a TextView with id loading_tips, since its text is set
		// without a null check; tip is a string resource id.
		Dialog dialog = new Dialog(context,
				R.style.MyDialogStyle);
		dialog.setContentView(res);
		TextView titleTxtv = (TextView) dialog.findViewById(R.id.loading_tips);
		titleTxtv.setText(tip);
		return dialog;
	}

	// 设置软键盘隐藏/显示状态监听
	public void setOnKeyboardStateChangedListener(
			IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
		// The listener field is static, so setting it through any instance replaces it for all of
		// them.
		DialogFactory.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
	}

	// 获取手机屏幕的宽度
	public static int getScreenWidth(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// Logs the display size beside ScreenInfo's stored size before returning the display
		// width.
		Log.v(TAG, "display.width=" + display.getWidth());
		Log.v(TAG, "display.height=" + display.getHeight());
		Log.v(TAG, "ScreenInfo.WIDTH=" + ScreenInfo.WIDTH);
		Log.v(TAG, "ScreenInfo.HEIGHT=" + ScreenInfo.HEIGHT);
		return display.getWidth();
	}

	// 软键盘隐藏/显示状态监听
	private static IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	// 软键盘隐藏/显示状态监听接口
	public interface IOnKeyboardStateChangedListener {
		public void onKeyboardStateChanged(int state);
	}


}
