// Screens that extend BaseActivity get the top bar (layout top_navigation) from setContentView: their own layouts must NOT include it.
package com.drabefen.fastmeeting.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivimex.www.R;

/**
 * Base of the screens with a top navigation bar: a title and a back button. Back runs
 * backOperate() (subclasses save their state there) and then closes the screen.
 */
public class BaseActivity extends Activity {

	private TopNavigation topNavigation;

	/**
	 * Puts the top navigation bar above the screen's own layout.
	 */
	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// The root is passed only for layout params. The views are added by hand so the bar always
		// comes first and the content second.
		View navigation = inflater.inflate(R.layout.top_navigation, root, false);
		root.addView(navigation);
		View content = inflater.inflate(layoutResID, root, false);
		// Height 0 with weight 1 makes the content fill whatever space the bar leaves.
		root.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
		// getTopNavigation returns null until this line has run.
		topNavigation = new TopNavigation(navigation);
	}

	public TopNavigation getTopNavigation() {
		return topNavigation;
	}

	/**
	 * Called when the back button of the bar is pressed, before the screen closes.
	 */
	public void backOperate() {
	}

	/**
	 * The top navigation bar of a screen.
	 */
	public class TopNavigation {

		private TextView titleView;

		TopNavigation(View navigation) {
			titleView = (TextView) navigation.findViewById(R.id.nav_title_tv);
			navigation.findViewById(R.id.nav_left).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							backOperate();
							finish();
						}
					});
		}

		public void setTitle(int resId) {
			titleView.setText(resId);
		}

		public void setTitle(String title) {
			titleView.setText(title);
		}
	}
}
