/*
 * A thread that repeatedly asks MeetingCore to draw one whiteboard id into a SurfaceView. It waits
 * 100 ms between frames when isHSV is set and 30 ms otherwise, and checks every 100 ms while the
 * id is 0. setOperate can change the target while the thread runs, and clearing isRun stops the
 * loop after the current pass.
 */
package com.drabefen.fastmeeting.wb;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabefen.fastmeeting.MeetingCore;

public class WbViewRender extends Thread {
	public volatile boolean isRun;
	private SurfaceView view;
	private long m_lWBID;
	public boolean isHSV;
	public WbViewRender(SurfaceView view, long lWBID, boolean isHSV)
	{
		m_lWBID = lWBID;
		this.view = view;
		isRun = true;
		this.isHSV = isHSV;
	}
	
	public WbViewRender()
	{
		// An instance made this way stays idle until setOperate gives it a nonzero id.
		setOperate(null,0);
		isRun = true;
	}
	
	public synchronized void setOperate(SurfaceView view, long lWBID)
	{
		m_lWBID = lWBID;
		this.view = view;
	}
	
	public void run()
	{
		while(isRun)
		{
			// The id and the view are taken together, so a setOperate in between cannot pair them.
			SurfaceView view;
			long lWBID;
			synchronized (this) {
				view = this.view;
				lWBID = m_lWBID;
			}
			if (lWBID != 0) {
				try {
					SurfaceHolder hold = view.getHolder();
					// The holder's monitor is held for both the draw and the sleep that follows
					// it.
					synchronized (hold) {
						MeetingCore.GetInstance().wbDraw(lWBID, view, hold.getSurfaceFrame());
						if (isHSV)
							sleep(100);
						else
							sleep(30);
					} 
				} catch (Exception ex) {
					ex.printStackTrace();
					// Continuing skips the sleep, so an exception that keeps recurring is retried
					// at once.
					continue;
				}

			} else {
				try {
					sleep(100);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
