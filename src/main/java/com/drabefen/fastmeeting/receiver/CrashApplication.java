package com.drabefen.fastmeeting.receiver;

import android.app.Application;

/**
 * The application object; it keeps the room password entered on the password screen so that the
 * next room start can pass it to the engine.
 */
public class CrashApplication extends Application {

	/**
	 * Empty rather than null until set, so readers need no null check.
	 */
	private String password = "";

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
