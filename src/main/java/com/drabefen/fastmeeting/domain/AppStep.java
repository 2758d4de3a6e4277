/*
 * Integer codes for the application's screen steps, from before startup through login, room
 * choice, main screen and quit, plus group-room switches.
 */
package com.drabefen.fastmeeting.domain;

public class AppStep {
	public static final int APP_STEP_NONE				= 0;	//应用程序启动前
	public static final int APP_STEP_LOGIN				= 1;	//打开登陆画面
	public static final int APP_STEP_SELECTROOM			= 2;	//打开选房画面
	public static final int APP_STEP_STARTUPROOM		= 3;	//打开启动房间画面
	public static final int APP_STEP_MAIN				= 4;	//打开主画面
	public static final int APP_STEP_QUIT				= 5;	//退出程序
	public static final int APP_STEP_SWITCHGROUPROOM	= 6;	//跳转到分房间
	public static final int APP_STEP_SWITCHMAINROOM		= 7;	//跳转到主画面
}
