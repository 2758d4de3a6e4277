package com.drabefen.fastmeeting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * On/off control of the settings screens: a tap flips it, and setChecked, isChecked and
 * setOnCheckedChangeListener work as on any compound button.
 */
public class SwitchButton extends ToggleButton {

	/**
	 * Only this constructor exists, so the button comes from layout XML and cannot be made with
	 * new SwitchButton(context).
	 */
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
