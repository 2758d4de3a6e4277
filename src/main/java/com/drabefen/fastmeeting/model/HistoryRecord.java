/*
 * Serializable record of a playback URL and a long position, set through the constructor or the
 * setters.
 */
package com.drabefen.fastmeeting.model;

import java.io.Serializable;

/**
 * 类说明:
 * 历史回放记录
 */
public class HistoryRecord implements Serializable{

	private String netUrl;
	/**
	 * Holds whatever long the caller passes; the code applies no unit or range.
	 */
	private long currentSecord;
	public HistoryRecord(String url,long current)
	{
		this.netUrl = url;
		this.currentSecord = current;
	}
	public String getNetUrl() {
		return netUrl;
	}
	public void setNetUrl(String netUrl) {
		this.netUrl = netUrl;
	}
	public long getCurrentSecord() {
		return currentSecord;
	}
	public void setCurrentSecord(long currentSecord) {
		this.currentSecord = currentSecord;
	}
	
}
