/*
 * Centered popup with four share choices: whiteboard, document, pictures and photos. Each choice
 * is forwarded to an IShareCall. initPop inflates the layout, routes all four rows to this
 * listener and takes the width from HstInstance.
 */
package com.drabefen.fastmeeting.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.drabefen.fastmeeting.model.HstInstance;
import com.mivimex.www.R;

public class SharePopWindow extends BasePopWindow implements OnClickListener {

	private IShareCall iCall;

	private View popView;

	public SharePopWindow(Activity activity, IShareCall iCall) {
		super(activity);
		this.iCall = iCall;
	}

	@Override
	public PopupWindow initPop() {
		popView = getActivity().getLayoutInflater().inflate(
				R.layout.main_pop_share, null);
		popView.findViewById(R.id.layout_share_white).setOnClickListener(this);
		popView.findViewById(R.id.layout_share_document).setOnClickListener(
				this);
		popView.findViewById(R.id.layout_share_picturies).setOnClickListener(
				this);
		popView.findViewById(R.id.layout_share_photos)
				.setOnClickListener(this);
		// The width comes from HstInstance; the height wraps the four rows.
		int width = HstInstance.getInstace().getPopShareWidth();
		PopupWindow popupWindow = new PopupWindow(popView, width,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return popupWindow;
	}

	@Override
	public void showPopView(View parentView) {
		int[] location = new int[2];
		parentView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1] + parentView.getHeight();

		// Shown centered in the window, so the position of parentView does not affect where the
		// popup appears.
		getPopupWindow().showAtLocation(popView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View item) {
		// Forwards the tap without dismissing the popup; it stays open until something else
		// dismisses it or the user touches outside it.
		switch (item.getId()) {
		case R.id.layout_share_white:
			iCall.shareBroad();
			break;

		case R.id.layout_share_document:
			iCall.shareDocument();
			break;
		case R.id.layout_share_picturies:
			iCall.sharePictures();
			break;
		case R.id.layout_share_photos:
			iCall.sharePhoto();
			break;
		default:
			break;
		}
	}
}
