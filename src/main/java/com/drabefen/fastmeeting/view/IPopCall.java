/*
 * Callback PopWindoCall notifies when its popup is dismissed or cleared.
 */
package com.drabefen.fastmeeting.view;

public interface IPopCall {
	public void dissmissDeal();
	
	public void clearAll();
}
