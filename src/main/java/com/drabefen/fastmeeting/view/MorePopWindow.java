/*
 * Small popup for one participant, with one row that opens or closes that participant's video. The
 * caller sets roomUserInfo with setRoomUserInfo before showPopView. On show, ImoreCall reports
 * whether that video is open and the row is relabelled to match. A tap passes the same
 * roomUserInfo to dealWithVideo and dismisses the popup.
 */
package com.drabefen.fastmeeting.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.fastmeeting.RoomUserInfo;
import com.mivimex.www.R;

public class MorePopWindow extends BasePopWindow implements OnClickListener {

	private LinearLayout lineMore;

	private ImageView videoImageView;

	private TextView msgTexView;

	private ImoreCall imoreCall;

	/**
	 * Null until setRoomUserInfo is called; it is passed unchanged to both ImoreCall methods.
	 */
	private RoomUserInfo roomUserInfo;

	private View popView;

	public MorePopWindow(Activity activity, ImoreCall imoreCall) {
		super(activity);
		this.imoreCall = imoreCall;
	}

	@Override
	public PopupWindow initPop() {
		popView = getActivity().getLayoutInflater().inflate(
				R.layout.attend_pop_more, null);
		lineMore = (LinearLayout) popView.findViewById(R.id.line_more);
		videoImageView = (ImageView) popView
				.findViewById(R.id.iv_more_video);
		msgTexView = (TextView) popView.findViewById(R.id.tv_more_msg);
		lineMore.setOnClickListener(this);
		PopupWindow popupWindow = new PopupWindow(popView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.menuPopStyle);
		return popupWindow;
	}

	@Override
	public void showPopView(View parentView) {
		// Refreshing before showing keeps the label in step with the video state, which may change
		// between openings.
		dealVideo(imoreCall.isExistOpenVideo(roomUserInfo));
		int[] location = new int[2];
		parentView.getLocationOnScreen(location);
		int x = location[0];
		// y is the bottom edge of parentView on screen, e.g. top 300 and height 50 give 350; the
		// popup is shown at the top-right corner, offset down by that amount.
		int y = location[1] + parentView.getHeight();

		getPopupWindow().showAtLocation(popView,
				 Gravity.TOP | Gravity.RIGHT, 0, y);
	}

	public RoomUserInfo getRoomUserInfo() {
		return roomUserInfo;
	}

	public void setRoomUserInfo(RoomUserInfo roomUserInfo) {
		this.roomUserInfo = roomUserInfo;
	}

	@Override
	public void onClick(View item) {
		switch (item.getId()) {
		case R.id.line_more:
			imoreCall.dealWithVideo(roomUserInfo);
			this.dismissPop();
			break;

		default:
			break;
		}
	}

	/**
	 * true means the video is open, so the row offers to close it; false offers to open it, with
	 * matching color, icon and text.
	 */
	public void dealVideo(boolean status) {
		if (status) {
			popView.setBackgroundColor(getActivity().getResources().getColor(
					R.color.video_more_close));
			videoImageView.setImageResource(R.drawable.attend_more_more_close);
			msgTexView.setText(R.string.video_close);
		} else {
			popView.setBackgroundColor(getActivity().getResources().getColor(
					R.color.video_more_open));
			videoImageView.setImageResource(R.drawable.attend_more_more_open);
			msgTexView.setText(R.string.video_open);
		}
	}
}
