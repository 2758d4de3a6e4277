/*
 * Left-side menu popup that shows the current meeting title, user name and role, plus setting,
 * exit and meeting-info rows. bindOnclik attaches the caller's setting and exit listeners to
 * popView, which only initPop assigns. So initPop must have built the view by the time
 * super(activity) returns. showPopView reloads the meeting details on each opening, and tapping
 * the info row opens MeetInfoActivity and closes the menu.
 */
package com.drabefen.fastmeeting.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeeting.model.HstInstance;
import com.drabefen.fastmeeting.model.MeetingModel;
import com.drabefen.fastmeeting.ui.MeetInfoActivity;
import com.mivimex.www.R;

public class MenuPopWindow extends BasePopWindow implements
		OnClickListener {

	private View popView;

	private TextView titleTextView, nameTextView, roleTextView;

	private RelativeLayout infoLayout;

	public MenuPopWindow(Activity activity, OnClickListener settingListener,
			OnClickListener exitListener) {
		super(activity);
		bindOnclik(settingListener, exitListener);
	}

	@Override
	public PopupWindow initPop() {
		popView = getActivity().getLayoutInflater().inflate(
				R.layout.main_pop_menu, null);
		// The info row is handled by this class's onClick; the setting and exit rows get the
		// caller's listeners in bindOnclik.
		popView.findViewById(R.id.layout_info).setOnClickListener(this);
		infoLayout = (RelativeLayout) popView
				.findViewById(R.id.layout_info);
		titleTextView = (TextView) popView
				.findViewById(R.id.tv_title);
		nameTextView = (TextView) popView
				.findViewById(R.id.tv_name);
		roleTextView = (TextView) popView
				.findViewById(R.id.tv_role);
		
		// Width comes from HstInstance and height is MATCH_PARENT, so the menu runs the full
		// height of the screen.
		int width = HstInstance.getInstace().getPopMenuWidth();
		PopupWindow popupWindow = new PopupWindow(popView, width, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.animation2);
		return popupWindow;
	}

	@Override
	public void showPopView(View parentView) {
		refreshData();
		
		// refreshData runs first so the header matches the current meeting; the menu is anchored
		// at the left edge with no offset.
		getPopupWindow().showAtLocation(parentView, Gravity.LEFT, 0, 0);

	}

	public void bindOnclik(OnClickListener settingListener,
			OnClickListener exitListener) {
		popView.findViewById(R.id.layout_setting).setOnClickListener(
				settingListener);
		popView.findViewById(R.id.layout_exit).setOnClickListener(exitListener);
	}

	@Override
	public void onClick(View item) {
		switch (item.getId()) {
		case R.id.layout_info:
			enterRommInfo();
			break;

		default:
			break;
		}
	}
	
	/**
	 * With no meeting model the info row is hidden, so there is nothing to tap to open meeting
	 * info.
	 */
	public void refreshData() {
		MeetingModel meetingModel = HstInstance.getInstace().getMeetingModel();
		if (meetingModel == null) {
			infoLayout.setVisibility(View.GONE);
		} else {
			infoLayout.setVisibility(View.VISIBLE);
			titleTextView.setText(meetingModel.getMeetName());
			nameTextView.setText(meetingModel.getUserName());
			roleTextView.setText(meetingModel.getUserRole());
		}
	}

	/**
	 * The menu is dismissed after the activity starts, so it is closed when the user returns.
	 */
	public void enterRommInfo() {
		Intent intent = new Intent(this.getActivity(), MeetInfoActivity.class);
		getActivity().startActivity(intent);
		this.dismissPop();
	}
}
