/*
 * PopupWindow that calls an optional IPopCall's dissmissDeal on every dismiss call, even if the
 * popup is already hidden. clearAll calls dissmissDeal and then IPopCall.clearAll without
 * dismissing the window.
 */
package com.drabefen.fastmeeting.view;

import android.view.View;
import android.widget.PopupWindow;

public class PopWindoCall extends PopupWindow {

	private IPopCall iPopCall;
	
	public PopWindoCall(View contentView, int width, int height) {
		super(contentView, width, height);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if(iPopCall != null){
			iPopCall.dissmissDeal();
		}
	}
	
	public void clearAll(){
		if(iPopCall != null){
			iPopCall.dissmissDeal();
			iPopCall.clearAll();
		}
	}

	public IPopCall getiPopCall() {
		return iPopCall;
	}

	public void setiPopCall(IPopCall iPopCall) {
		this.iPopCall = iPopCall;
	}
	
	
}
