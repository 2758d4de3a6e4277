/*
 * Callback that hands one int color value to its implementer.
 */
package com.drabefen.fastmeeting.view;

public interface IColorCall {
	public void colorValue(int value);
}
