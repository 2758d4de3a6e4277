/*
 * Shows a popup of ten color swatches above an anchor view and reports the tapped swatch through
 * IColorCall. The constructor inflates the layout, paints each swatch from its color resource and
 * makes this object each swatch's click listener. showPopView sizes and positions the window every
 * time it opens. dismissPop closes it and clears focusability, which showPopView restores.
 */
package com.drabefen.fastmeeting.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mivimex.www.R;

/**
 * 颜色选择弹窗
 *
 */
public class ColorPopWindow implements OnClickListener {
	/**
	 * Created once in initPop and reused on every show. Its final size and its animation are set
	 * in showPopView, not at creation.
	 */
	private PopupWindow mPopupWindow;
	private View popupView;
	private Activity activity;

	private IColorCall iColorCall;

	private ImageView mColorWhite;
	private ImageView mColorBlack;
	private ImageView mColorRed;
	private ImageView mColorOrange;
	private ImageView mColorYellow;
	private ImageView mColorBlue;
	private ImageView mColorPink;
	private ImageView mColorLightblue;
	private ImageView mColorPurple;
	private ImageView mColorGreen;

	public ColorPopWindow(Activity activity, IColorCall iColorCall) {
		this.activity = activity;
		this.iColorCall = iColorCall;
		initPop();
	}

	public void initPop() {
		popupView = activity.getLayoutInflater().inflate(
				R.layout.view_color_popup, null);
		popupView.setBackgroundResource(R.drawable.wb_popover_color);
		mColorWhite = (ImageView) popupView.findViewById(R.id.color_white);
		mColorBlack = (ImageView) popupView.findViewById(R.id.color_black);
		mColorRed = (ImageView) popupView.findViewById(R.id.color_red);
		mColorOrange = (ImageView) popupView.findViewById(R.id.color_orange);
		mColorYellow = (ImageView) popupView.findViewById(R.id.color_yellow);
		mColorBlue = (ImageView) popupView.findViewById(R.id.color_blue);
		mColorPink = (ImageView) popupView.findViewById(R.id.color_pink);
		mColorLightblue = (ImageView) popupView
				.findViewById(R.id.color_lightblue);
		mColorPurple = (ImageView) popupView.findViewById(R.id.color_purple);
		mColorGreen = (ImageView) popupView.findViewById(R.id.color_green);

		// Each swatch's background is the resolved color value, while onClick reports the resource
		// id. Both the swatch's look and the reported choice therefore come from the same color
		// resource.
		mColorWhite.setBackgroundColor(getColorValueById(R.color.solid_white));
		mColorBlack.setBackgroundColor(getColorValueById(R.color.solid_black));
		mColorOrange
				.setBackgroundColor(getColorValueById(R.color.solid_orange));
		mColorRed.setBackgroundColor(getColorValueById(R.color.solid_red));
		mColorYellow.setBackgroundColor(getColorValueById(R.color.solid_yellow));
		mColorBlue.setBackgroundColor(getColorValueById(R.color.solid_blue));
		mColorPink.setBackgroundColor(getColorValueById(R.color.solid_pink));
		mColorLightblue.setBackgroundColor(getColorValueById(R.color.solid_lightblue));
		mColorPurple.setBackgroundColor(getColorValueById(R.color.solid_purple));
		mColorGreen.setBackgroundColor(getColorValueById(R.color.solid_green));

		mColorWhite.setOnClickListener(this);
		mColorBlack.setOnClickListener(this);
		mColorRed.setOnClickListener(this);
		mColorOrange.setOnClickListener(this);
		mColorBlue.setOnClickListener(this);
		mColorYellow.setOnClickListener(this);
		mColorPink.setOnClickListener(this);
		mColorLightblue.setOnClickListener(this);
		mColorPurple.setOnClickListener(this);
		mColorGreen.setOnClickListener(this);

		// WRAP_CONTENT is only the starting size; showPopView overwrites the width and height with
		// the color_width and color_height dimensions before each show.
		mPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// The transparent background lets outside touches dismiss the popup, as
		// setOutsideTouchable needs on many Android versions.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		mPopupWindow.setBackgroundDrawable(dw);
	}

	/**
	 * Resolves a color resource id into its ARGB value through the activity's resources.
	 */
	public int getColorValueById(int id) {
		return activity.getResources().getColor(id);
	}

	public void showPopView(View parent) {
		// getDimension returns pixels as a float and the cast truncates, so 120.6 px becomes 120.
		mPopupWindow.setWidth((int) activity.getResources().getDimension(R.dimen.color_width));
		mPopupWindow.setHeight((int) activity.getResources().getDimension(R.dimen.color_height));
		mPopupWindow.setAnimationStyle(R.style.AnimTop2);
		mPopupWindow.setFocusable(true);
		// Places the popup directly above the anchor. x is the left edge and y is the anchor's top
		// on screen minus the popup height. For example, an anchor top at 900 px and a height of
		// 120 px give y = 780.
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 
				location[1] - mPopupWindow.getHeight());
	}

	@Override
	public void onClick(View v) {
		// The callback receives the color resource id, not the resolved value, so receivers
		// resolve it themselves. Clicks from views with any other id fall to default and are
		// ignored.
		switch (v.getId()) {
		case R.id.color_white:
			iColorCall.colorValue(R.color.solid_white);
			break;
		case R.id.color_black:
			iColorCall.colorValue(R.color.solid_black);
			break;
		case R.id.color_red:
			iColorCall.colorValue(R.color.solid_red);
			break;
		case R.id.color_orange:
			iColorCall.colorValue(R.color.solid_orange);
			break;
		case R.id.color_yellow:
			iColorCall.colorValue(R.color.solid_yellow);
			break;
		case R.id.color_blue:
			iColorCall.colorValue(R.color.solid_blue);
			break;
		case R.id.color_pink:
			iColorCall.colorValue(R.color.solid_pink);
			break;
		case R.id.color_lightblue:
			iColorCall.colorValue(R.color.solid_lightblue);
			break;
		case R.id.color_purple:
			iColorCall.colorValue(R.color.solid_purple);
			break;
		case R.id.color_green:
			iColorCall.colorValue(R.color.solid_green);
			break;

		default:
			break;
		}
	}

	public void dismissPop() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			// Focusability is dropped after dismissing; showPopView gives it back.
			mPopupWindow.setFocusable(false);
		}
	}

	public boolean isShow() {
		return mPopupWindow.isShowing();
	}
}
