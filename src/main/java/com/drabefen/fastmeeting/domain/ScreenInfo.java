/*
 * Static, process-wide screen and video sizes and display mode, read and written directly with no
 * synchronization. DisplayMode starts at 4.
 */
package com.drabefen.fastmeeting.domain;

public class ScreenInfo {
	public static int WIDTH;
	public static int HEIGHT;
	public static int DisplayMode = 4;
	public static final int MAXMODE = 9;
	public static final int TRAININGMAXMODE = 2;
	public static int vHeight;
	public static int vWidth;
	public static int localVwidth;
	public static int localVheight;
	public static boolean isDestoryScreen = false; 
}
