/*
 * A RelativeLayout with no behaviour of its own, offering only the constructors used from code and
 * from XML layouts.
 */
package com.drabefen.fastmeeting.wb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CMultiWBFrame extends RelativeLayout {

	public CMultiWBFrame(Context context){
		super(context);
	}
	
	public CMultiWBFrame(Context context, AttributeSet attrs){
		super(context, attrs);
	}
}
