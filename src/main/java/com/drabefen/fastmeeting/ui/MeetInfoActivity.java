/*
 * Shows the current meeting's name, id, online count and user role, read from the MeetingModel
 * held by HstInstance. Views are bound once in onCreate and the values are reloaded on every
 * onResume. The static instance is set in onCreate and cleared in onDestroy, and lets other code
 * push a new online count through refreshOnline while the screen exists.
 */
package com.drabefen.fastmeeting.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.drabefen.fastmeeting.model.HstInstance;
import com.drabefen.fastmeeting.model.MeetingModel;
import com.mivimex.www.R;

public class MeetInfoActivity extends BaseActivity {

	private TextView meetNameTextView, meetIdTextView, onlineTextView, roleTextView;
	public static MeetInfoActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meet_info);
		this.getTopNavigation().setTitle(getString(R.string.meeting_info));
		initUi();
		instance = this;
	}
	
	
	

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}




	/**
	 * 初始化ui
	 */
	public void initUi(){
		meetNameTextView = (TextView) findViewById(R.id.tv_meet_value);
		meetIdTextView = (TextView) findViewById(R.id.tv_meet_id);
		onlineTextView = (TextView) findViewById(R.id.tv_online_num);
		roleTextView = (TextView) findViewById(R.id.tv_user_role);
	}
	
	/**
	 * 初始化值
	 */
	public void init(){
		MeetingModel meetModel = HstInstance.getInstace().getMeetingModel();
		if(null != meetModel){
			meetNameTextView.setText(meetModel.getMeetName());
			// The +"" turns the number into a String, because an int passed to setText would be
			// taken as a string resource id.
			meetIdTextView.setText(meetModel.getMeetId()+"");
			onlineTextView.setText(meetModel.getMeetOnlineNum()+"");
			roleTextView.setText(meetModel.getUserRole());
		}
	}
	
	/**
	 * 刷新人数
	 */
	public void refreshOnline(int onlineNum){
		onlineTextView.setText(onlineNum+"");
	}
	
}
