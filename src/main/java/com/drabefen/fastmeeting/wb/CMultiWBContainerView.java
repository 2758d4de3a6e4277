/*
 * A horizontally scrolling container that adds nothing to HorizontalScrollView beyond the two
 * standard constructors for code and XML inflation.
 */
package com.drabefen.fastmeeting.wb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CMultiWBContainerView extends HorizontalScrollView {

	public CMultiWBContainerView(Context context) {
		super(context);
	}
	
	public CMultiWBContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
