/*
 * Displays a shared screen and turns touch gestures into pan and zoom requests for MeetingCore.
 * When its surface is created, the view registers itself with the core, and it unregisters when
 * that surface is destroyed. A touch runs as a small state machine. One finger starts DRAG. A
 * second finger that lands more than 10 px away switches to ZOOM. Moves in ZOOM send changes in
 * finger spread plus the midpoint. Moves in DRAG send panning, but only after a zoom step has been
 * sent.
 */
package com.drabefen.fastmeeting.wb;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.ui.MainActivity;

public class ScreenShareView extends SurfaceView implements SurfaceHolder.Callback{
    private static final String TAG = "ScreenShareView";
    private static final int NONE = 0; 
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Holds the view whose surface was created most recently. surfaceDestroyed clears the core's
	 * view only when it matches, so destroying an older view does not detach a newer one.
	 */
	private static ScreenShareView curVncView = null;
	private int start_x;
	private int start_y;
	private int stop_x;
	private int stop_y;
	private int center_x;
	private int center_y;
	private boolean isZoomed;
	PointF start = new PointF();
    PointF mid = new PointF();
    long lStartTime = SystemClock.currentThreadTimeMillis();
	
	private int mStatus = NONE;
	private float m_fOldOffsetX;
	private float m_fOldOffsetY;
	float oldDist;
	int mode = 0;
	private PointF mStartPoint = new PointF();
	
	private SurfaceHolder holder;
	public ScreenShareView(Context context) {
		super(context);
		holder = getHolder();
		holder.addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		MeetingCore.GetInstance().setView(this);
		curVncView = this;
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (curVncView == this) {
			MeetingCore.GetInstance().setView(null);
		}
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking removes the pointer-index bits, so a second finger going down still matches
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
			case MotionEvent.ACTION_DOWN:
				start_x = (int) event.getX();
				start_y = (int) event.getY();
				mStartPoint.set(start_x, start_y);
				mStatus = DRAG;
				MainActivity.instance.showWBBar();
			break;
			case MotionEvent.ACTION_UP:
				mStatus = NONE;
			break;
			case MotionEvent.ACTION_MOVE:
				if (mStatus == DRAG) {
					dragAction(event);
				} else if (mStatus == ZOOM) {
					// If one finger of a pinch lifts, the status stays ZOOM, so single-finger
					// moves are ignored until ACTION_UP resets it.
					if (event.getPointerCount() == 1) {
						break;
					}
					zoomAcition(event);
				}
			break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// On this event the baseline spread on each axis is stored, and zoom steps are
				// measured against it.
				if (spacing(event) > 10f) {
					mStatus = ZOOM;
					m_fOldOffsetX = Math.abs(event.getX(1) - event.getX(0));
					m_fOldOffsetY = Math.abs(event.getY(1) - event.getY(0));
				}
			break;
		}
		return true;
	}
	
	private void dragAction(MotionEvent event) {
		synchronized (this) {
            if (1 == event.getPointerCount()) {
                stop_x = (int) event.getX();
                stop_y = (int) event.getY();
                // isZoomed is never cleared in this class, so once any zoom step has been sent,
                // panning stays enabled.
                if(isZoomed)
                {
                	MeetingCore.GetInstance().moveViewPos(start_x,start_y,stop_x,stop_y);
                	// Moving the start point makes each call carry only the latest delta. For
                	// example, start (100,100) and a move to (110,105) sends those four values,
                	// and the next move is measured from (110,105).
                	start_x = stop_x;
                    start_y = stop_y;
                }
            }
		}
	}
	
	private void zoomAcition(MotionEvent event) {
	    float fNewX = Math.abs(event.getX(1) - event.getX(0));
		float fNewY = Math.abs(event.getY(1) - event.getY(0));
		// The cast applies before the division, so the truncated sum is halved with integer
		// division. For example, 101.7 + 200.9 gives 302, and 302 / 2 gives 151.
		center_x = (int) (event.getX(1) + event.getX(0)) / 2;
		center_y = (int) (event.getY(1) + event.getY(0)) / 2;
		// The value is positive when the fingers spread apart and negative when they pinch
		// together. For example, an old spread of 200 and a new one of 215 gives 15.
		int nOffX = (int) (fNewX - m_fOldOffsetX);
		int nOffY = (int)(fNewY - m_fOldOffsetY);
		// Either axis must change by more than 6 pixels; e.g. offsets 3 and 2 are ignored and the
		// baseline is kept.
		if ((nOffX > 6|| nOffX < -6) || (nOffY > 6 || nOffY < -6))
		{
			Log.w(TAG, "ZoomViewSize:" + nOffX  + " " + nOffY);
			MeetingCore.GetInstance().zoomViewSize(nOffX, nOffY, center_x, center_y);
			// The baseline moves only when a step is sent, so small moves add up until they pass
			// the threshold.
			m_fOldOffsetX = fNewX;
			m_fOldOffsetY = fNewY;
			isZoomed = true;
		}
	}
	
	/** 两个手指间的距离 */
	private float spacing(MotionEvent event) {
	    // Uses pointers 0 and 1. It is only called on ACTION_POINTER_DOWN, so a second pointer
	    // exists.
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return  (float) Math.sqrt(x * x + y * y);
	}
}
