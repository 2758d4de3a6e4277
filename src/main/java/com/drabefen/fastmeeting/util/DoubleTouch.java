/*
 * Turns touches on the video tiles of a multi-tile meeting screen into three gestures. Two taps on
 * a tile within 230 ms enlarge it into mainFullLayout, and two taps on that full-screen layout
 * rebuild the grid. A press held 300 ms before the first clear move drags a floating snapshot of
 * the tile, and releasing it over another tile swaps the two tiles' views. The tile slots are
 * index-aligned arrays fetched from MainActivity at construction (flayouts, surfaceViews, shows,
 * close), which this class reorders and edits. ACTION_DOWN must come first in each gesture, since
 * it records the start point, down time and clickView that MOVE and UP read.
 */
package com.drabefen.fastmeeting.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.RoomUserInfo;
import com.drabefen.fastmeeting.adapter.LocalVideoView;
import com.drabefen.fastmeeting.domain.ScreenInfo;
import com.drabefen.fastmeeting.ui.MainActivity;
import com.mivimex.www.R;

public class DoubleTouch implements OnTouchListener {

	private static final String TAG = "DoubleTouch";
	private Context context;
	private SurfaceView surface;
	private RelativeLayout mainFullLayout;
	/**
	 * sTime is the time of the first tap of a pending pair, with zero meaning none is pending;
	 * eTime is stamped on the second tap and zeroed after a successful double tap.
	 */
	private long sTime = 0, eTime = 0;
	/**
	 * True while a tile is shown enlarged; it decides whether ACTION_DOWN counts taps on
	 * FrameLayout tiles (false) or on a RelativeLayout (true).
	 */
	private boolean isbig = false;
	private static ImageView ivSwitchCam;
	private static LayoutParams flSwitchCam;
	private static RelativeLayout.LayoutParams lpSwitchCam;
	private static FrameLayout.LayoutParams flClsoeVideo;
	private TableRow.LayoutParams trlayoutParams, trlayoutParams2;
	/**
	 * Taps still needed to finish a double tap: 2 at rest, 1 after the first tap, 0 when the pair
	 * is judged.
	 */
	private int count = 2;
	/**
	 * Records what the enlarged tile showed: 1 for a background image, 2 for a video surface. The
	 * restore branch reads it and sets it back to 0.
	 */
	private int flag = 0;
	/**
	 * User id parsed from the enlarged surface's tag, used to resume and later pause that user's
	 * remote video.
	 */
	private int nUserID;
	/**
	 * Tile under the latest ACTION_DOWN, or null after a drag release; the drag snapshot and the
	 * swap source both come from it.
	 */
	public FrameLayout clickView;

	/**
	 * Id of the clicked tile's surface, read at ACTION_DOWN; a drag uses it when the surface's own
	 * id is -1.
	 */
	public int mediaId;

	/**
	 * Slot arrays indexed the same way: shows holds the user id per slot (0 for an empty slot),
	 * and close holds the value set as the slot surface's id and passed to MeetingCore beside the
	 * user id.
	 */
	private SurfaceView []surfaceViews;
	private FrameLayout[] flayouts ;
	private int []shows;
	public int []close;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	/**
	 * Non-null only while a drag image is attached to the window manager.
	 */
	private ImageView dragImageView;
	Integer selectUserId = 0;

	private Bitmap newBmap; // 正常视频背景
	private Bitmap newBmap_disable; // 禁用视频背景
	private Bitmap newBmap_six_disable; // 六画面禁用视频背景
	// 手势滑动
	private PointF startPoint;
	/**
	 * Screen position of the touched view's top-left corner, raw coordinates minus local ones; the
	 * drag window starts there.
	 */
	public PointF startMovePoint;
	/**
	 * Allows one long-press check per gesture, as the ACTION_MOVE comment explains.
	 */
	private boolean isfirstMove = true;
	public RelativeLayout mainRLayout;

	int startX;
	int startY;
	/**
	 * Down time and first-move time of the gesture; their gap decides a long press.
	 */
	private long lastDownTime;
	private long thisEventTime;
	private boolean mIsLongPressed;

	private Bitmap bmMettingBg;
	private Bitmap videoDisableBg;

	int thisX;
	int thisY;

	int point1;
	int point2;

	/**
	 * Screen-sized params for every view placed into mainFullLayout.
	 */
	private RelativeLayout.LayoutParams fullLayoutParams2 = new RelativeLayout.LayoutParams(
			ScreenInfo.WIDTH, ScreenInfo.HEIGHT);

	/**
	 * Loads the normal and disabled backgrounds through ImageCacheUtil and builds the layout
	 * params used when tiles are rebuilt. Slot 0 in display mode 6 gets double width and height.
	 */
	public DoubleTouch(final Context context, WindowManager windowManager,
			RelativeLayout mainFullLayout, RelativeLayout mainRLayout,
			boolean isSingleCamera) {
		startPoint = new PointF();
		startMovePoint = new PointF();
		mIsLongPressed = false;
		this.mainFullLayout = mainFullLayout;
		this.context = context;
		bmMettingBg = ImageCacheUtil.saveAndGetLocalImg(context,
				"meeting_bg", R.drawable.meeting_bg);
		videoDisableBg = ImageCacheUtil.saveAndGetLocalImg(
				context, "meeting_bg_disable", R.drawable.meeting_bg_disable);
		
		// fl的LayoutParams
		trlayoutParams = new TableRow.LayoutParams(ScreenInfo.vWidth,
				ScreenInfo.vHeight);
		trlayoutParams.gravity = Gravity.CENTER;
		// 第一个子view的LayoutParams，防止变大，撑爆表格
		if (ScreenInfo.DisplayMode == 6) {
			trlayoutParams2 = new TableRow.LayoutParams(ScreenInfo.vWidth * 2,
					ScreenInfo.vHeight * 2);
		} else {
			trlayoutParams2 = new TableRow.LayoutParams(ScreenInfo.vWidth,
					ScreenInfo.vHeight);
		}
		trlayoutParams2.gravity = Gravity.CENTER;
		flayouts = MainActivity.instance.getMainFlayouts();
		surfaceViews = MainActivity.instance.getSurfaceViews();
		shows = MainActivity.instance.getShownUserIds();
		close = MainActivity.instance.getClose();
		this.windowManager = windowManager;
		this.mainRLayout = mainRLayout;
		// These are static fields, so without a single camera the button and its params keep
		// whatever an earlier instance assigned, or stay null. The -2 values are WRAP_CONTENT and
		// -1 in addRule means true.
		if (isSingleCamera) {
			ivSwitchCam = MainActivity.instance.ivSwitchCam;
			// 切换摄像头按钮操作
			flSwitchCam = new LayoutParams(-2, -2);
			flSwitchCam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lpSwitchCam = new RelativeLayout.LayoutParams(-2, -2);
			lpSwitchCam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			lpSwitchCam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		}
		// 关闭视频按钮操作
		flClsoeVideo = new LayoutParams(-2, -2);
		flClsoeVideo.gravity = Gravity.RIGHT | Gravity.TOP;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index bits, so a second finger's events compare as plain
		// actions.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startPoint.set(event.getX(), event.getY());

			startX = (int) event.getX();
			startY = (int) event.getY();
			lastDownTime = event.getDownTime();

			if (v instanceof FrameLayout) {
				clickView = (FrameLayout) v;

				// Raw minus local coordinates gives the view's own origin on screen, independent
				// of where inside the tile the finger landed.
				startMovePoint.set(event.getRawX() - event.getX(),
						event.getRawY() - event.getY());
				// Only the slot whose layout is the touched view matches. Re-applying close[i] as
				// id and shows[i] as tag keeps a later drag reading current values after earlier
				// swaps. If no slot matches, mediaId keeps its previous value.
				for (int i = 0; i < ScreenInfo.MAXMODE; i++) {// 最多9画面
					if (clickView == flayouts[i]) {
						try {
							if (surfaceViews[i] != null) {
								surfaceViews[i].setId(close[i]);// 打开时重置ID
								surfaceViews[i].setTag(shows[i]);// 根据用户ID重置Tag

								mediaId = surfaceViews[i].getId();
							}
						} catch (Exception e) {
							Log.e(TAG, "MotionEvent.ACTION_DOWN ",e);

						}

					}
				}

			}
			// A stale first tap is dropped. For example, a tap at t=1000 followed by one at t=1300
			// gives 300 > 230, so count returns to 2 and the second tap starts a new pair.
			if (sTime != 0) {
				if (DoubleTouch.getCurrentTime() - sTime > 230) {
					sTime = 0;
					count = 2;
					Log.v("DoubleTouch", "----reset----");
				}
			}
			// 切换为放大的全屏显示模式
			if (!isbig && v instanceof FrameLayout
					&& ScreenInfo.DisplayMode > 1) {

				// The first tap leaves count at 1 and stamps sTime; the second brings it to 0 and
				// is judged below.
				count--;
				if (count > 0) {
					sTime = DoubleTouch.getCurrentTime();
					Log.v("DoubleTouch", sTime + "false-- count> 0--");
				}

				if (count == 0) {
					eTime = DoubleTouch.getCurrentTime();
					Log.v("DoubleTouch", eTime + "false-- count==0--");

					// 间隔毫秒不超过230为双击事件
					if (eTime - sTime <= 230) {
						isbig = true;

						// The full-screen background bitmap from the previous enlarge is freed
						// before a new screen-size copy is made. The disabled ones are only dropped,
						// since the own tile may still show them.
						if (newBmap != null) {
							newBmap.recycle();
							newBmap = null;
							System.gc();
						}

						if (newBmap_disable != null) {
							newBmap_disable = null;
							System.gc();
						}
						if (newBmap_six_disable != null) {
							newBmap_six_disable = null;
							System.gc();
						}
						// Both backgrounds are rescaled to full screen for the enlarged view.
						newBmap = MeetingUtil.scaleImg(
								bmMettingBg, ScreenInfo.WIDTH,
								ScreenInfo.HEIGHT);
						newBmap_disable = MeetingUtil.scaleImg(
								videoDisableBg, ScreenInfo.WIDTH,
								ScreenInfo.HEIGHT);
						Log.v("DoubleTouch", "set 111");
						MainActivity.instance.fullScreenFlag = true;
						eTime = 0;
						count = 2;

						FrameLayout view = (FrameLayout) v;

						// 只有一层说明是文字
						TextView tv;
						// The label's index depends on the tile's layout. With one child it is the
						// only child; otherwise it is index 2 when index 1 is an ImageView, else
						// index 1.
						View child = view.getChildAt(0);
						if (view.getChildCount() == 1) {

							tv = (TextView) view.getChildAt(0);
						} else {
							if ( view.getChildAt(1) instanceof ImageView ) {
								tv = (TextView) view.getChildAt(2);
							}else {
								tv = (TextView) view.getChildAt(1);
							}
							
							// A zero-size surface with a " " label is removed. After that removal,
							// child 0 may be an ImageView, which the background check below turns
							// into flag 1.
							if (child instanceof SurfaceView) {
								// surface 0,0说明是新加入的人员
								if (child.getWidth() == 0
										&& child.getHeight() == 0
										&& tv.getText().equals(" ")) {
									// 消除空用户灰色背景视频
									view.removeViewAt(0);
								} else {
									nUserID = Integer
											.valueOf(child.getTag().toString());
									Log.v("DoubleTouch", "nUserID=" + nUserID);
									// 视频图像
									flag = 2;
								}

							}
						}
						// 有背景
						if (view.getChildAt(0) instanceof ImageView) {
							// 背景
							flag = 1;
						}

						// A background is shown full screen, using the normal picture when video
						// is enabled or the tile is unnamed, and the disabled picture otherwise.
						if (flag == 1) {
							if (MainActivity.instance.IsEnabled
									|| tv.getText().equals(" ")) {
								mainFullLayout.addView(MeetingUtil.newImageView(
										newBmap, context), fullLayoutParams2);
							} else {
								mainFullLayout
										.addView(MeetingUtil.newImageView(
												newBmap_disable, context),
												fullLayoutParams2);
							}
						} else if (flag == 2) {
							// 停止所有的视频显示并移除
							for (int i = 0; i < ScreenInfo.MAXMODE; i++) {
								if (flayouts[i] != null
										&& surfaceViews[i] != null
										&& shows[i] != 0
										&& flayouts[i].getChildCount() > 1) {
									Integer tUserId = shows[i];
									MeetingCore.GetInstance().pauseRemoteVideo(
											tUserId, close[i], 1);
									flayouts[i].removeViewAt(0);
									flayouts[i].addView(new ImageView(context),
											0);

									if (shows[i] == MainActivity.instance.localUserInfo.nUserID) {
										ViewGroup viewGroup = (ViewGroup)MainActivity.instance.localVideoView.getParent();
										if (viewGroup != null) {
											viewGroup.removeAllViews();
										}
										MainActivity.instance.localVedioLayout.addView(MainActivity.instance.localVideoView,
												new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
														LayoutParams.MATCH_PARENT));
									}
									Log.v("DoubleTouch", "i=" + i + " stop & remove " + tUserId);
									// 添加双击的视频图像
									if (clickView == flayouts[i]) {
										// For the local user the existing slot surface is moved
										// into the full layout. For a remote user a new
										// SurfaceView is bound with setRemoteVideoView and resumed
										// with third argument 0.
										if (tUserId == MainActivity.instance.localUserInfo.nUserID) {
											// 本地视频
											surface = surfaceViews[i];
											selectUserId = tUserId;

											// A view with a parent cannot be added elsewhere, so
											// the surface is first detached by clearing its
											// parent.
											ViewGroup viewGroup = (ViewGroup) surface
													.getParent();
											if (viewGroup != null) {
												viewGroup.removeAllViews();
											}
											mainFullLayout.addView(surface,
													fullLayoutParams2);
											// 加切换前后视频按钮
											if (ivSwitchCam != null) {
												viewGroup = (ViewGroup) ivSwitchCam
														.getParent();
												if (viewGroup != null) {
													viewGroup
															.removeView(ivSwitchCam);
												}
												mainFullLayout.addView(
														ivSwitchCam,
														lpSwitchCam);
											}

										} else {

											surface = new SurfaceView(context);
											MeetingCore.GetInstance()
													.setRemoteVideoView(
															nUserID, close[i],
															surface);

											MeetingCore.GetInstance()
													.pauseRemoteVideo(nUserID,
															close[i], 0);
											mainFullLayout.addView(surface,
													fullLayoutParams2);

										}
										// The full-screen surface gets the same tag and id as its
										// slot, so later lookups by tag find the right user.
										surface.setTag(tUserId);
										surface.setId(close[i]);
									}
								}
							}
						}

						// The tile's label text is shown over the enlarged view, added last so it
						// draws on top.
						TextView userN = new TextView(context);
						userN.setTextColor(context.getResources().getColor(
								R.color.username));
						userN.setGravity(Gravity.LEFT);
						userN.setText(tv.getText()); // 用户名
						mainFullLayout.addView(userN);

						mainFullLayout.setLayoutParams(fullLayoutParams2);
						mainFullLayout.bringToFront();
						mainFullLayout.postInvalidate();
						MainActivity.instance.topShowFlag = false;
					}
				}

			}
			// 恢复前台显示
			else if (isbig && v instanceof RelativeLayout) {

				count--;
				if (count > 0) {
					sTime = DoubleTouch.getCurrentTime();
					Log.v("DoubleTouch", sTime + "true-- count> 0 --");
				}

				if (count == 0) {
					eTime = DoubleTouch.getCurrentTime();
					Log.v("DoubleTouch", eTime + "true-- count== 0--");

					if (eTime - sTime <= 230) {
						isbig = false;
						Log.v("DoubleTouch", "set 222");
						MainActivity.instance.fullScreenFlag = false;

						eTime = 0;
						count = 2;

						// Only flag 2 needs the grid rebuilt, because the enlarge path for a
						// background left the tiles untouched.
						mainFullLayout.removeAllViews();
						if (flag == 2) {

							// The enlarged remote stream is paused with 0 as its second argument;
							// a local enlargement has no remote stream to pause.
							if (nUserID != MainActivity.instance.localUserInfo.nUserID) {
								MeetingCore.GetInstance().pauseRemoteVideo(
										nUserID, 0, 1);
							}
							// 打开所有的视频显示并添加
							for (int i = 0; i < ScreenInfo.MAXMODE; i++) {
								if (flayouts[i] != null
										&& surfaceViews[i] != null
										&& shows[i] != 0) {

									Integer tUserId = shows[i];

									surfaceViews[i].setId(close[i]); // 打开时重置ID
									surfaceViews[i].setTag(tUserId);

									// Removal indexes shift. With children [A, B, C], removing 0
									// gives [B, C], then removing 1 leaves [B], so the original
									// first and third children go.
									if (flayouts[i].getChildCount() == 3) {
										// 移除放大的视频和背景
										flayouts[i].removeViewAt(0);
										flayouts[i].removeViewAt(1);
									} else if (flayouts[i].getChildCount() > 1) {
										// 移除放大的视频
										flayouts[i].removeViewAt(0);
									}

									// Remote slots get a new surface bound to the user and
									// resumed; the local slot keeps its existing surface.
									if (tUserId != MainActivity.instance.localUserInfo.nUserID) {// 非本地视频重置
										surfaceViews[i] = new SurfaceView(
												context);
										MeetingCore.GetInstance()
												.setRemoteVideoView(
														tUserId,
														close[i],
														surfaceViews[i]);
										MeetingCore.GetInstance()
												.pauseRemoteVideo(tUserId,
														close[i], 0);
									}

									// 视频禁用的时候添加背景图
									if (!MainActivity.instance.IsEnabled
											&& tUserId == MainActivity.instance.localUserInfo.nUserID
											) {
										newBmap_six_disable = MeetingUtil
												.scaleImg(videoDisableBg,
														ScreenInfo.vWidth * 2,
														ScreenInfo.vHeight * 2);
										newBmap_disable = MeetingUtil
												.scaleImg(videoDisableBg,
														ScreenInfo.vWidth,
														ScreenInfo.vHeight);
										if (i == 0
												&& ScreenInfo.DisplayMode == 6) {
											flayouts[i]
													.addView(MeetingUtil
															.newImageView(
																	newBmap_six_disable,
																	context), 0,
															trlayoutParams2);
										} else {
											flayouts[i]
													.setLayoutParams(trlayoutParams);
											flayouts[i]
													.addView(MeetingUtil
															.newImageView(
																	newBmap_disable,
																	context), 0,
															trlayoutParams);
										}
									} else {
										// The surface may still be attached elsewhere, so its
										// parent is cleared before it is inserted at index 0.
										ViewGroup viewGroup = (ViewGroup)surfaceViews[i].getParent();
										if (viewGroup != null) {
											viewGroup.removeAllViews();
										}
										
										if (i == 0
												&& ScreenInfo.DisplayMode == 6) {
											flayouts[i]
													.addView(
															surfaceViews[i],
															0,
															new TableRow.LayoutParams(
																	ScreenInfo.vWidth * 2,
																	ScreenInfo.vHeight * 2));
										} else {
											flayouts[i]
													.addView(surfaceViews[i],
															0, trlayoutParams);
										}// 第一个子view的LayoutParams，防止变大，撑爆表格
										// The local slot gets the camera switch button moved into
										// it. A remote slot gets a fresh close button from
										// createCloseVideo for that slot's user.
										if (tUserId == MainActivity.instance.localUserInfo.nUserID) {
											// 加切换前后视频按钮
											if (ivSwitchCam != null) {

												viewGroup = (ViewGroup) ivSwitchCam
														.getParent();
												if (viewGroup != null) {
													viewGroup
															.removeView(ivSwitchCam);
												}

												flayouts[i]
														.addView(ivSwitchCam,
																flSwitchCam);
											}
										} else {
											RoomUserInfo showAlUser = MeetingCore
													.GetInstance().getUserInfo(
															shows[i]);
											flClsoeVideo = new LayoutParams(-2, -2);
											flClsoeVideo.gravity = Gravity.RIGHT
													| Gravity.TOP;
											ImageView ivCloseVideo = MainActivity.instance
													.createCloseVideo(
															close[i],
															showAlUser);

											flayouts[i].addView(ivCloseVideo,
													flClsoeVideo);
										}
									}
									flayouts[i].postInvalidate();
									Log.v("DoubleTouch", "i=" + i + " open & add " + tUserId);

								}
							}
						}
						// Bringing mainRLayout forward puts the grid back over the full-screen
						// layout.
						mainRLayout.bringToFront();

						mainRLayout.postInvalidate();
						MainActivity.instance.topShowFlag = false;
					}
					// Reset after every judged second tap, even one that came too late.
					flag = 0;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			thisX = (int) event.getX();
			thisY = (int) event.getY();
			// A long press is checked only once per gesture, on the first move of at least 10 px
			// on both axes. isfirstMove is cleared here and set again on ACTION_UP or ACTION_CANCEL.
			if (isfirstMove
					&& Math.abs(thisX - startX) >= 10
					&& Math.abs(thisY - startY) >= 10
					&& ScreenInfo.DisplayMode > 1) {
				// A long press means at least 300 ms from down to the first qualifying move. For
				// example, down at t=1000 and a move at t=1350 gives 350 ≥ 300, so the drag
				// starts. A move at t=1200 fails, and since the check is not repeated, no drag
				// happens in that gesture.
				if (!mIsLongPressed) {
					thisEventTime = event.getEventTime();
					mIsLongPressed = isLongPressed(lastDownTime, thisEventTime,
							300);
				}

				isfirstMove = false;
			}

			if (mIsLongPressed) {
				// LocalVideoView's isScreencap flag is set before any snapshot is taken from it.
				LocalVideoView.instance.isScreencap=true;
				// Only the first long-press move builds the snapshot. Later moves just reposition
				// the existing drag window.
				if (dragImageView == null)// 刚开始拖动
				{
					if (clickView instanceof FrameLayout) {
						// 消除空用户灰色背景视频
						// surface 0,0说明是新加入的人员
						View child = clickView.getChildAt(0);
						if (child instanceof SurfaceView && child.getWidth() == 0 && child.getHeight() ==0 ) {
							clickView.removeViewAt(0);
						}
						
						View cacheView = clickView.getChildAt(0);

						if (cacheView != null) {
							Bitmap bm = null;
							// For a surface, the local user's frame comes from LocalVideoView and
							// a remote user's from MeetingCore. An id of -1 (no id set) falls back
							// to the mediaId read at ACTION_DOWN.
							if (cacheView instanceof SurfaceView) {

								if (((SurfaceView) cacheView).getId() != -1) {

									SurfaceView sfView = (SurfaceView) cacheView;

									if (Integer.valueOf(sfView.getTag().toString())==MainActivity.instance.localUserInfo.nUserID) {
										bm = LocalVideoView.instance.bitmap;

									} else {
										bm = MeetingCore
												.GetInstance()
												.getRemoteVideoBitmap(
														(Integer.valueOf(sfView
																.getTag()
																.toString())),
														((SurfaceView) cacheView)
																.getId());
									}
								} else {
									bm = MeetingCore.GetInstance()
											.getRemoteVideoBitmap(
													(Integer.valueOf(((SurfaceView) cacheView)
															.getTag()
															.toString())),
													mediaId);

								}
					
								// 判断bm是否为null
								if (bm != null) {
									bm = MeetingUtil.scaleImg(bm,
											ScreenInfo.vWidth,
													ScreenInfo.vHeight);
									// 拖动的图片，转化
									startDrag(bm);
								}
								
								// This leaves the whole switch, skipping the drawing-cache branch
								// meant for non-surface children.
								break;

							} else {
								// Non-surface children are captured from their drawing cache. The
								// cache is copied with createBitmap so the image outlives the
								// cache, which is disabled again afterwards.
								cacheView.setDrawingCacheEnabled(true);
								if (cacheView.getDrawingCache() != null) {
									// 这一步很关键，必须从cacheView中抓图生成bitmap
									bm = Bitmap.createBitmap(cacheView
											.getDrawingCache());

									bm = MeetingUtil.scaleImg(bm,
											ScreenInfo.vWidth,
											ScreenInfo.vHeight);

									startDrag(bm);
								}
								cacheView.setDrawingCacheEnabled(false);
							}
						}
					}
				} else// 正在拖动
				{
					// The window follows the finger's offset from the down point. For example,
					// origin (200, 400), down at (50, 60) and now at (80, 100) put the window at
					// (230, 440).
					windowParams.alpha = (float) 0.5;
					windowParams.x = (int) startMovePoint.x + thisX - startX;
					windowParams.y = (int) startMovePoint.y + thisY - startY;
					windowManager.updateViewLayout(dragImageView, windowParams);
				}

			} else {
				float disX = event.getX() - startPoint.x;
			}

			break;

		// A release ends the long press and re-arms the first-move check. A swap is attempted only
		// if a drag image was shown.
		case MotionEvent.ACTION_UP:
			mIsLongPressed = false;
			isfirstMove = true;
			if (dragImageView != null && clickView != null) {
				// LocationUtil maps the drop point to a slot index, or -1 when it lands on no
				// tile.
				int location = LocationUtil.getLocation(windowParams.x,
						windowParams.y);
				Log.v("DoubleClick", "des location ="+location);
				
				if (location != -1) {
					// The scan finds the source slot among the displayed tiles; dropping onto the
					// source's own slot swaps nothing.
					for (int j = 0; j < ScreenInfo.DisplayMode; j++) {
						Log.v("DoubleClick", "j="+ j);
						
						if (flayouts[j] == clickView && j != location) {

							Log.v("DoubleClick", "Begin Exchange src location ="+j );
							
							View child = flayouts[location].getChildAt(0);
							
							// surface 0,0说明是新加入的人员
							if (child instanceof SurfaceView && child.getWidth() == 0 && child.getHeight() ==0 ) {
								flayouts[location].removeViewAt(0);
							}
							
							// Up to three children per tile are saved before the tiles are
							// cleared; getChildAt returns null past the last child.
							View tvs1 = flayouts[location].getChildAt(0);
							View tvs2 = flayouts[location].getChildAt(1);
							View tvs3 = flayouts[location].getChildAt(2);

							RoomUserInfo   tvs_userInfo = MeetingCore.GetInstance()
									.getUserInfo(shows[location]);
							
							// The close button, the third child, is not carried over for the local
							// user's tile.
							boolean isLocal_tvs ;
							if (tvs_userInfo == null) {
								isLocal_tvs = false;
							} else {
								if (MainActivity.instance.localUserInfo.nUserID == tvs_userInfo.nUserID) {
									isLocal_tvs  = true ;
								} else {
									isLocal_tvs= false;
								}
							}
							
							View tvd1 = flayouts[j].getChildAt(0);
							View tvd2 = flayouts[j].getChildAt(1);
							View tvd3 = flayouts[j].getChildAt(2);

							RoomUserInfo tvd_userInfo = MeetingCore.GetInstance()
									.getUserInfo(shows[j]);
							
							boolean isLocal_tvd ;
							if (tvd_userInfo == null) {
								isLocal_tvd = false;
							} else {
								if (MainActivity.instance.localUserInfo.nUserID == tvd_userInfo.nUserID) {
									isLocal_tvd = true;
								} else {
									isLocal_tvd = false;
								}
							}
							
							flayouts[location].removeAllViews();
							flayouts[location].setLayoutParams(trlayoutParams);
							flayouts[location]
									.addView(MeetingUtil.newImageView(
											newBmap, context));

							// 把目标位置的视图移到源位置
							flayouts[j].removeAllViews();
							// Slot 0 in mode 6 is double size and spans two table columns.
							if (j == 0 && ScreenInfo.DisplayMode == 6) {
								Log.v("DoubleClick", "j==0 && ScreenInfo.DisplayMode==6");
								
								flayouts[j].setLayoutParams(trlayoutParams2);
								ViewGroup.LayoutParams lp = flayouts[j].getLayoutParams();
								TableRow.LayoutParams tlp = new TableRow.LayoutParams(lp);
								tlp.span =2;
								flayouts[j].setLayoutParams(tlp);

								if (tvs1 != null) {
									flayouts[j].addView(tvs1, trlayoutParams2);
								}
								if (tvs2 != null) {
									flayouts[j].addView(tvs2, trlayoutParams2);
								}
								if (tvs3 != null && !isLocal_tvs ) {
									flayouts[j].addView(tvs3, flClsoeVideo);
								}

							} else {
								flayouts[j].setLayoutParams(trlayoutParams);
								if (tvs1 != null) {
									flayouts[j].addView(tvs1,
											ScreenInfo.vWidth,
											ScreenInfo.vHeight);
								}
								if (tvs2 != null) {
									flayouts[j].addView(tvs2,
											ScreenInfo.vWidth,
											ScreenInfo.vHeight);
								}
								if (tvs3 != null && !isLocal_tvs) {
									flayouts[j].addView(tvs3, flClsoeVideo);
								}
							}

							flayouts[location].removeAllViews();
							if (location == 0 && ScreenInfo.DisplayMode == 6) {
								flayouts[location].setLayoutParams(trlayoutParams2);
								ViewGroup.LayoutParams lp = flayouts[location].getLayoutParams();
								TableRow.LayoutParams tlp = new TableRow.LayoutParams(lp);
								tlp.span =2;
								flayouts[location].setLayoutParams(tlp);
								
								if (tvd1 != null) {
									flayouts[location].addView(tvd1, trlayoutParams2);
								}
								if (tvd2 != null) {
									flayouts[location].addView(tvd2, trlayoutParams2);
								}
								if (tvd3 != null && !isLocal_tvd ) {
									flayouts[location].addView(tvd3, flClsoeVideo);
								}

							} else {
								if (tvd1 != null) {
									flayouts[location].addView(tvd1,
											ScreenInfo.vWidth,
											ScreenInfo.vHeight);
								}
								if (tvd2 != null) {
									flayouts[location].addView(tvd2,
											ScreenInfo.vWidth,
											ScreenInfo.vHeight);
								}
								if (tvd3 != null && !isLocal_tvd) {
									flayouts[location].addView(tvd3, flClsoeVideo);
								}

							}
							
							// The slot arrays are swapped in step with the views, so index i still
							// describes tile i.
							MainActivity.instance.topShowFlag = false;
							int tempshow =   shows[location];
							shows[location] =  shows[j];
							shows[j] = tempshow;
							
							int  tempclose =  close[location];
							close[location] = close[j];
							close[j]= tempclose;
							
							SurfaceView tempsv =  surfaceViews[location];
							surfaceViews[location] =  surfaceViews[j];
							surfaceViews[j] = tempsv;
							
							// After the swap the local user's tile is found by the surface tag at
							// the destination and by shows[j] at the source, and the camera switch
							// button is moved into that tile.
							String destTag = null,srcTag = null;
							if (flayouts[location].getChildAt(0) instanceof SurfaceView) {
								destTag =flayouts[location].getChildAt(0).getTag()
										.toString();
							}
							if (flayouts[j].getChildAt(0) instanceof SurfaceView) {
								srcTag = String.valueOf(shows[j]);
							}
							
							if ( destTag != null
									&& Integer.valueOf(destTag) == MainActivity.instance.localUserInfo.nUserID) {
								// 在新的位置显示切换前后摄像头的按钮
								if (ivSwitchCam != null) {
									ViewGroup viewGroup = (ViewGroup) ivSwitchCam
											.getParent();
									if (viewGroup != null) {
										viewGroup.removeView(ivSwitchCam);
									}
									flayouts[location].addView(ivSwitchCam,flSwitchCam);
								}
							}

							if (srcTag != null
									&& Integer.valueOf(srcTag) == MainActivity.instance.localUserInfo.nUserID) {
								// 在新的位置显示切换前后摄像头的按钮
								if (ivSwitchCam != null) {

									ViewGroup viewGroup = (ViewGroup) ivSwitchCam
											.getParent();
									if (viewGroup != null) {
										viewGroup.removeView(ivSwitchCam);
									}

									flayouts[j].addView(ivSwitchCam, flSwitchCam);
								}
							}

							// At most one swap happens per release.
							break;
						}
					}
				}

				clickView = null;
			}

			// Any drag window is removed on every release, and the top bar comes back unless a
			// tile is enlarged.
			stopDrag();
			if (!isbig)
				MainActivity.instance.showTopBar();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ends the long press and its drag image as a release does, but
			// swaps nothing.
			mIsLongPressed = false;
			isfirstMove = true;
			stopDrag();
			break;
		}

		return true;
	}

	/**
	 * Shows the snapshot in its own application window at the touched view's screen origin. The
	 * window is non-focusable and non-touchable, so it only displays the image and does not take
	 * input, and it is translucent.
	 */
	public void startDrag(Bitmap bm)// 开始拖动
	{
		Log.v("DoubleClick", "startDrag x=" + startMovePoint.x + " y=" + startMovePoint.y);
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;// view的位置
		windowParams.x = (int) startMovePoint.x;
		windowParams.y = (int) startMovePoint.y;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bm);
		windowManager.addView(imageView, windowParams);
		dragImageView = imageView;
	}

	/**
	 * Does nothing when no drag window exists, so release and cancel can both call it.
	 */
	public void stopDrag()// 停止拖动
	{
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	/**
	 * True when the gap from down to the given event reaches longPressTime, with an equal gap
	 * counting as a long press.
	 */
	private boolean isLongPressed(long lastDownTime, long thisEventTime,
			long longPressTime) {

		long intervalTime = thisEventTime - lastDownTime;
		if (intervalTime >= longPressTime) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 *
	 * 获取当前系统时间，单位：毫秒（ms）
	 *
	 **/
	public static long getCurrentTime() {
		// Wall-clock milliseconds; the double-tap logic compares differences of these values
		// against 230.
		return System.currentTimeMillis();
	}

}
