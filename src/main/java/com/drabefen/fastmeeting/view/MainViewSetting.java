/*
 * Holds the meeting screen's top-bar buttons, the main video table and the speech panel, and
 * switches them between normal and speech-only mode. initView must run first, because every other
 * method uses the views it looks up. dealSpeech reads the saved speech-mode flag and caches it.
 * When the flag is set, it hides the video, share, chat and switch controls and swaps the video
 * table for the speech panel. startAnim and stopAnim act only when that cached flag is true, and
 * dealSelelctBg highlights one top-bar button by its id.
 */
package com.drabefen.fastmeeting.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.drabefen.fastmeeting.ui.MainActivity;
import com.drabefen.fastmeeting.util.XmlUtil;
import com.mivimex.www.R;

public class MainViewSetting {
	private LinearLayout menuLayout;

	private LinearLayout speechLayout;

	private LinearLayout mainLayout;

	private LinearLayout vedioLayout;

	private LinearLayout shareLayout;

	private LinearLayout chatLayout;

	private LinearLayout usesrsLayout;

	private LinearLayout switchLayout;

	/**
	 * Filled in a fixed order by initView; dealSelelctBg walks all eight slots, so each must hold
	 * a view.
	 */
	private LinearLayout[] arrLayouts = new LinearLayout[8];

	/**
	 * Cached by dealSpeech and false until it runs, so startAnim does nothing before the first
	 * dealSpeech call.
	 */
	private boolean speechModel;

	private TableLayout mainTableLayout;

	private RelativeLayout speechModeLayout;

	private ImageView speechImageView;

	private AnimationDrawable animation;

	private Context context;
	
	private RelativeLayout rlswitchLayout;
	
	/**
	 * topBarlayout must contain every top_im_* button and layout_top_switch; parentView must
	 * contain the speech panel and its image.
	 */
	public void initView(Context context, View topBarlayout,
			TableLayout mainTableLayout, View parentView) {

		this.context = context;

		menuLayout = (LinearLayout) topBarlayout
				.findViewById(R.id.top_im_menu);
		speechLayout = (LinearLayout) topBarlayout.findViewById(R.id.top_im_sp);
		mainLayout = (LinearLayout) topBarlayout
				.findViewById(R.id.top_im_mainUser);
		vedioLayout = (LinearLayout) topBarlayout
				.findViewById(R.id.top_im_vedio);
		shareLayout = (LinearLayout) topBarlayout
				.findViewById(R.id.top_im_shareScreen);
		chatLayout = (LinearLayout) topBarlayout
				.findViewById(R.id.top_im_message);
		usesrsLayout = (LinearLayout) topBarlayout
				.findViewById(R.id.top_im_users);
		switchLayout = (LinearLayout) topBarlayout
				.findViewById(R.id.top_im_switch);

		arrLayouts[0] = menuLayout;
		arrLayouts[1] = speechLayout;
		arrLayouts[2] = mainLayout;
		arrLayouts[3] = vedioLayout;
		arrLayouts[4] = shareLayout;
		arrLayouts[5] = chatLayout;
		arrLayouts[6] = usesrsLayout;
		arrLayouts[7] = switchLayout;

		this.mainTableLayout = mainTableLayout;

		speechModeLayout = (RelativeLayout) parentView
				.findViewById(R.id.layout_speech);
		speechImageView = (ImageView) parentView
				.findViewById(R.id.iv_speech_main);

		rlswitchLayout = (RelativeLayout)topBarlayout
				.findViewById(R.id.layout_top_switch);
	}

	/**
	 * In speech mode the video, share, chat and switch buttons become INVISIBLE and keep their
	 * space, while rlswitchLayout becomes GONE. Outside speech mode the four buttons become
	 * VISIBLE, but rlswitchLayout is never set visible here.
	 */
	public void dealSpeech(Context context) {
		speechModel = XmlUtil.getSpeechMode(context);
		int status;

		if (speechModel) {
			status = View.INVISIBLE;
		} else {
			status = View.VISIBLE;
		}

		menuLayout.setVisibility(View.VISIBLE);
		speechLayout.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.VISIBLE);
		usesrsLayout.setVisibility(View.VISIBLE);
		
		if(speechModel){
			rlswitchLayout.setVisibility(View.GONE);
		}

		vedioLayout.setVisibility(status);
		shareLayout.setVisibility(status);
		chatLayout.setVisibility(status);
		switchLayout.setVisibility(status);

		if (speechModel) {
			mainTableLayout.setVisibility(View.INVISIBLE);
			speechModeLayout.setVisibility(View.VISIBLE);
		} else {
			mainTableLayout.setVisibility(View.VISIBLE);
			speechModeLayout.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Compares id with each button's view id: a match gets the pressed color and all others the
	 * normal color. If no button matches, all eight show the normal color.
	 */
	public void dealSelelctBg(int id) {
		for (int i = 0; i < arrLayouts.length; i++) {
			if(arrLayouts[i].getId() == id){
				arrLayouts[i].setBackgroundColor(context.getResources().getColor(R.color.pop_main_top_press));
			}else{
				arrLayouts[i].setBackgroundColor(context.getResources().getColor(R.color.pop_main_top_nomarl));
			}
		}
	}

	/**
	 * Sets the background to an animation resource on each call and starts it; stopAnim needs the
	 * reference kept here.
	 */
	public void startAnim() {
		if (speechModel) {
			speechImageView.setBackgroundResource(R.anim.anmo_speech);
			animation = (AnimationDrawable) speechImageView.getBackground();
			animation.start();
		}
	}

	/**
	 * animation stays null until startAnim has run in speech mode, hence the null check.
	 */
	public void stopAnim() {
		if (speechModel) {
			if (animation != null) {
				if (animation.isRunning()) {
					animation.stop();
				}
			}
		}
	}

	/**
	 * Hides the top video area in the given activity and, if MainActivity's static instance has a
	 * switch popup, reduces that popup to its data option. MainActivity.instance must be non-null
	 * when this runs.
	 */
	public void dealFullSpeech(Activity activity) {
		activity.findViewById(R.id.layout_top_video).setVisibility(View.GONE);
		if(MainActivity.instance.switchPopWindow != null){
			MainActivity.instance.switchPopWindow.dealFullSpeech();
		}
	}

}
