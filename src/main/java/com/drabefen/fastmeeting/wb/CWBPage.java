/*
 * Renders one whiteboard page and turns touch input into core whiteboard calls keyed by the board
 * id. Each gesture is classed on touch down as a drawing stroke (when drawing is switched on) or a
 * drag, and a second finger more than 10 px away turns it into a zoom. Strokes go to MeetingCore
 * as tool, width, color and down/move/up points. Drags either pan a zoomed board or report
 * horizontal offsets to an ICallback, which decides paging on release. Pages built for the
 * thumbnail strip (isHSV) report every touch as unhandled, and the page image itself is drawn by
 * MeetingCore on each draw pass.
 */
package com.drabefen.fastmeeting.wb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.domain.ScreenInfo;
import com.drabefen.fastmeeting.model.HstPermisson;
import com.drabefen.fastmeeting.ui.MainActivity;

public class CWBPage extends ImageView implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int DRAW = 3;

    public static final int SHAPE_PATH = 1;

    public static final int MODEL_NORMAL = 1;
    public static final int MODEL_ERASE = 2;

    /**
     * Gesture state set on touch down or second-finger down, and reset to NONE on every ACTION_UP.
     */
    private int mStatus = NONE;
    private PointF mStartPoint = new PointF();
    /**
     * start_x/start_y first hold the down point, then each pan origin while zoomed, then the up
     * point of a stroke.
     */
    private int start_x, start_y, stop_x, stop_y;

    private float m_fOldOffsetX;
    private float m_fOldOffsetY;
    /**
     * Raw screen X at touch down (x0) and at the last reported drag step (x1), used for the swipe
     * distance and for incremental scroll offsets.
     */
    private float x0,x1;

    private long m_lWBID;
    private boolean isShowWBBar = true;
    private boolean isHSV =false;
    
    private ICallback callback ;
    
    private boolean isonDraw = false;

    public boolean isIsonDraw() {
		return isonDraw;
	}

	public void setIsonDraw(boolean isonDraw) {
		this.isonDraw = isonDraw;
	}

    /**
     * Receives horizontal drag offsets and swipe results from drags on a page that is not zoomed,
     * so the container can scroll or change page.
     */
    public interface ICallback{
    	void onRightOut();
    	void onLeftOut();
    	void onMove(float offset);
    	void onUp();
    }
	
	/**
	 * Only this constructor installs the touch listener and sets the board id; the XML constructor
	 * leaves both at their defaults.
	 */
	public CWBPage(Context context, int w, int h, boolean isHSV, long wbID) {
		super(context);
		setOnTouchListener(this);
		this.isHSV = isHSV;
		this.m_lWBID = wbID;
	}
	
	public CWBPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fraction of the screen width that a drag on an unzoomed page must exceed to count as a
	 * swipe; on a 1080 px wide screen that is 54 px.
	 */
	private final float BASE_WIDTH = 0.05f;
	
	public void setPenWidth(float penWidth) {
		this.mPenWidth = penWidth;
	}

	public float getPenWidth() {
		return mPenWidth;
	}

	public void setEraserWidth(float penWidth) {
		this.mEraserWidth = penWidth;
	}

	public float getEraserWidth() {
		return mEraserWidth;
	}

	public void setPenColor(int color) {
		this.mColor = color;
	}

	public int getPenColor() {
		return mColor;
	}

	private int mColor = Color.BLACK;
	private int mModel = MODEL_NORMAL;
	private int mShapeType = SHAPE_PATH;

	private float mPenWidth = 7f;
	private float mEraserWidth = 7f;

	/**
	 * The index is sent to the core as the tool at the start of each stroke; MODEL_ERASE also
	 * makes the stroke use the eraser width.
	 */
	public void setnToolIndex(int index) {
		mModel = index;
	}

	public void setShape(int shape){
		mShapeType = shape;
	}

	public int getShape(){
		return mShapeType;
	}

	public ICallback getCallback() {
		return callback;
	}

	public void setCallback(ICallback callback) {
		this.callback = callback;
	}

    /**
     * Alternates 0 and 1 on each single-pointer release, so clickTimes always keeps the last two
     * release times.
     */
    private int index = 0;
    private long[] clickTimes = new long[2];//双击时间差
    /**
     * Cleared by any stroke move and set back only when the toolbar branch runs, so the release
     * that ends a drawn stroke does not show the toolbar.
     */
    private boolean isSinglePoint = true;
    /**
     * Set by the first zoom step; while true, drags pan the board instead of swiping between
     * pages.
     */
    private boolean isZoomed;
	
	public void setZoomed(boolean isZoomed) {
    	this.isZoomed = isZoomed;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(isHSV){
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			start_x = (int) event.getX();
			start_y = (int) event.getY();
			x0 = event.getRawX();
			x1 = event.getRawX();

			mStartPoint.set(start_x, start_y);
			if (isonDraw) {
				mStatus = DRAW;
				touchDown(start_x, start_y);
			} else {
				mStatus = DRAG;
			}
			break;
		case MotionEvent.ACTION_UP:
			if( event.getPointerCount() == 1 ){
				index++;
				index%= 2;
				clickTimes[index] = System.currentTimeMillis();
			}
			//两次抬起间隔在200ms以内视为双击，此时不显示白板工具栏
			if(Math.abs(clickTimes[0]-clickTimes[1])>=200 || Math.abs(clickTimes[0]-clickTimes[1])<=0) {
				if(isShowWBBar && isSinglePoint){
					MainActivity.instance.showWBBar();
				}
				isSinglePoint = true;
			}
			if(null != callback){
				callback.onUp();
			}
			// With a 1080 px screen, dragging 60 px right calls onLeftOut, 60 px left calls
			// onRightOut, and anything within 54 px calls onUp again so the view snaps back.
			if(mStatus ==DRAG && callback != null && !isZoomed){
				float dis = event.getRawX() - x0;
				if(dis>ScreenInfo.WIDTH*BASE_WIDTH){
					callback.onLeftOut();
				}else if(dis<-ScreenInfo.WIDTH*BASE_WIDTH){
					callback.onRightOut();
				}else{
					 callback.onUp();
				 }
			}
			// The stroke ends at the release point, which also becomes the new start point.
			if(mStatus == DRAW) {
				touchUp(event);
			}
			mStatus = NONE;
			break;

		case MotionEvent.ACTION_MOVE:

			if (mStatus == DRAG) {
				dragAction(event);
			} else if (mStatus == ZOOM) {
                    //缩放事件
                    if(event.getPointerCount() != 1){
                    zoomAcition(event);
                }
			} else if (mStatus == DRAW) {
				int thisX = (int)event.getX();
				int thisY = (int)event.getY();
				
				// A move point is skipped only while it is within 10 px of the down point on both
				// axes.
				if (Math.abs(thisX - start_x)<10 && Math.abs(thisY-start_y)<10) {
					break;
				}

				touchMove(thisX, thisY);
                isSinglePoint = false;
            }
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			float newDist = spacing(event);
			// Two fingers closer than 10 px leave the gesture unchanged; otherwise the current
			// finger gaps become the zoom baseline.
			if (newDist > 10f) {
				mStatus = ZOOM;
				m_fOldOffsetX = Math.abs(event.getX(1) - event.getX(0));
				m_fOldOffsetY = Math.abs(event.getY(1) - event.getY(0));
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a second finger lifts, a user with the mark permission gets a touch down resent
			// at the stored start point; for other users the event is reported as unhandled.
			if (HstPermisson.hasWbMark()) {
				MeetingCore.GetInstance().wbTouchDown(m_lWBID, start_x, start_y);
				break;
			}
			return false;
		
		default:
			break;
		}

		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	Rect rect = new Rect();

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// The gray fill is painted after super.draw, and the core then draws the board image into
		// the full view rect over it.
		canvas.drawColor(Color.GRAY);
		rect.set(0, 0, getWidth(), getHeight());
		
		MeetingCore.GetInstance().wbDrawImage(m_lWBID, canvas, rect);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		rect.set(0, 0, w, h);
		
		MeetingCore.GetInstance().wbSizeChanged(m_lWBID, rect);
	}

	/**
	 * Tool, width and color are sent to the core again before every stroke, so changes made
	 * through the setters apply from the next stroke on.
	 */
	private void touchDown(int start_x, int start_y) {
		MeetingCore.GetInstance().wbSelectTool(m_lWBID, mModel);
		// The eraser's width is sent in erase mode, the pen's otherwise.
		MeetingCore.GetInstance().wbSetLineWidth(m_lWBID, (int) (mModel == MODEL_ERASE ? mEraserWidth : mPenWidth));
		MeetingCore.GetInstance().wbSetColor(m_lWBID, mColor);
		MeetingCore.GetInstance().wbTouchDown(m_lWBID, start_x, start_y);
	}

	private void touchMove(int thisX, int thisY) {
		MeetingCore.GetInstance().wbTouchMove(m_lWBID, thisX, thisY);
	}

	private void touchUp(MotionEvent event) {
		start_x = (int) event.getX();
		start_y = (int) event.getY();
		MeetingCore.GetInstance().wbTouchUp(m_lWBID, start_x, start_y);
	}

    private void dragAction(MotionEvent event) {
        // Locks on the class, so drag handling is serialized across all page instances.
        synchronized (CWBPage.class) {
            //移动事件
            if (event.getPointerCount() == 1) {
                stop_x = (int) event.getX();
                stop_y = (int) event.getY();
                if (isZoomed) {
                    // Each pan step is sent from the previous point, then the origin moves: going
                    // from (100,100) to (120,90) sends that pair, and the next step starts at
                    // (120,90).
                    MeetingCore.GetInstance().wbMoveViewPos(m_lWBID, start_x, start_y, stop_x, stop_y);
                    start_x = stop_x;
                    start_y = stop_y;
                } else {
                    if(null != callback){
                        // The offset is the previous raw X minus the current one, so a finger
                        // moving 20 px left gives +20.
                        callback.onMove(-event.getRawX()+x1);
                        x1 = event.getRawX();
                    }
                }
            }
        }
    }

    private void  zoomAcition(MotionEvent event){
        float  fNewX = Math.abs(event.getX(1) - event.getX(0));
        float  fNewY = Math.abs(event.getY(1) - event.getY(0));

            // Example: a finger gap growing from 300 to 310 px gives nOffX 10 and sends a step;
            // 300 to 304 sends nothing and keeps 300 as the baseline.
            int nOffX = (int)(fNewX - m_fOldOffsetX);
            int  nOffY = (int)(fNewY - m_fOldOffsetY);


        // Either axis must change by more than 6 px before a zoom step is sent. The baseline only
        // advances when a step is sent, so small movements add up.
        if( (nOffX > 6 || nOffX < -6) || (nOffY > 6 || nOffY < -6)){
            MeetingCore.GetInstance().wbZoomViewSize(m_lWBID, nOffX, nOffY);
            Log.e("11111","nOffX"+nOffX+"nOffY"+nOffY);
            m_fOldOffsetX = fNewX;
            m_fOldOffsetY = fNewY;
            // Once the page is marked zoomed, later drags no longer trigger swipe paging.
            isZoomed = true;
        }

    }
	
}
