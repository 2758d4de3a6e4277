/*
 * Meeting settings screen, opened with an isPurAudioProduct extra. initUi binds the switches and
 * hides the video and sound rows when speech mode is on or the product is audio-only. initData
 * works out the video sizes that can be offered and the starting codec, frame rate and bitrate.
 * The size is chosen in a single-choice dialog and the two switches toggle on click. On Back, or
 * in backOperate, the values are compared with the shared ConfigEntity. Any difference is written,
 * saved and applied through UpdateMeetingInfo, and result code 204 is set.
 */
package com.drabefen.fastmeeting.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.domain.ConfigEntity;
import com.drabefen.fastmeeting.engine.ConfigService;
import com.drabefen.fastmeeting.engine.UpdateMeetingInfo;
import com.drabefen.fastmeeting.util.SystemInitor;
import com.drabefen.fastmeeting.util.XmlUtil;
import com.drabefen.fastmeeting.view.SwitchButton;
import com.mivimex.www.R;

import java.util.ArrayList;
import java.util.List;

public class MainTopRightSetting extends BaseActivity
{
	private static final String TAG = "MainTopRightSetting";

	private ConfigEntity configEntity;
	
	private AlertDialog.Builder builderVideo = null; 
	private RelativeLayout videoLayout,soundLayout;
	private String[] itemsVideo;
    /**
     * Codec labels; items[1] is the default in server login mode and items[2] otherwise, used only
     * when no codec is saved.
     */
    private String[] items = { "8K Codec","12K Codec", "24K Codec",
    "32K Codec"};
    private List<String> videosizeStandard = new ArrayList<String>();
    /**
     * Built in initData from the standard sizes that fit within the server's maximum size.
     */
    private List<String> videosizeSuportStandard = new ArrayList<String>();
    private TextView tvVideo;
    private SwitchButton showOfflineUser;
    private SwitchButton soundSwitchButton;
    
    private String audioValue;
    private int frameValue,bitValue;
    private boolean isPurAudioProduct;
    
    public static MainTopRightSetting instance = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setting);
		instance = this;
		initUi();
		initData();

	}

	public void initUi() {
		Intent intent = this.getIntent();
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		isPurAudioProduct = intent.getExtras().getBoolean("isPurAudioProduct");

		// The shared configuration object; Back writes edited values into it before saving.
		configEntity = ConfigService.getConfigEntityInstance();

		getTopNavigation().setTitle(R.string.sys_set_title);

		videoLayout = (RelativeLayout)findViewById(R.id.sett_layout_video);
		soundLayout = (RelativeLayout)findViewById(R.id.sett_layout_metting_sound);
		// Video and sound rows appear only when speech mode is off and the product is not
		// audio-only.
		if(!XmlUtil.getSpeechMode(this.getApplicationContext()) && !isPurAudioProduct){
			videoLayout.setVisibility(View.VISIBLE); 
			soundLayout.setVisibility(View.VISIBLE);
		}else{
			videoLayout.setVisibility(View.GONE); 
			soundLayout.setVisibility(View.GONE);
		}
		tvVideo = (TextView)findViewById(R.id.sett_video_title);
		showOfflineUser = (SwitchButton)findViewById(R.id.sett_metting_user);
		showOfflineUser.setChecked(configEntity.showOfflineUser);
		soundSwitchButton = (SwitchButton)findViewById(R.id.sett_metting_sound);
		soundSwitchButton.setChecked(XmlUtil.getSoundSwitch(this.getApplicationContext()));
		Log.v(TAG, configEntity.showOfflineUser+"");
	}

	public void initData() {
		// Sizes are "W*H" strings split on a literal asterisk. Example: for a server size of
		// 1280*720, 640*480 and 1280*720 are kept but 1920*1080 is dropped, because both width and
		// height must fit.
		String[] serverSize = configEntity.serverVideoSize.split("\\*");
		int serverSizewidth = Integer.valueOf(serverSize[0]);
		int serverSizeheight = Integer.valueOf(serverSize[1]);
		videosizeStandard = SystemInitor.getInstance().getVideosizeStandard();
		for(int i=0;i<videosizeStandard.size();i++){
			String[] size = videosizeStandard.get(i).split("\\*");
			int sizeWidth = Integer.valueOf(size[0]);
			int sizeHeight = Integer.valueOf(size[1]);
			if(sizeWidth<=serverSizewidth&&sizeHeight<=serverSizeheight){
				videosizeSuportStandard.add(videosizeStandard.get(i));
			}
		}
		itemsVideo = SystemInitor.toStringArray(videosizeSuportStandard);

		// An empty saved codec selects per-mode defaults; otherwise the saved codec, frame rate
		// and bitrate are kept.
		if ("".equals(configEntity.audioNCodec)) {
			if (configEntity.serverLoginMode) { //模式3,无纸化模式
				itemsVideo = SystemInitor.toStringArray(SystemInitor
						.getInstance().getVideosizeComposite());
				// Reading itemsVideo[1] needs the composite list to hold at least two entries.
				tvVideo.setText(itemsVideo[1]);
				audioValue = items[1];
				frameValue = 5;
				bitValue = 64;
			} else { //其余模式
				tvVideo.setText(configEntity.vedioSize);
				audioValue = items[2];
				frameValue = configEntity.vedioFrameRate;
				bitValue = configEntity.vedioBitrate;
			}
		} else {
			if (configEntity.serverLoginMode) { //模式3,无纸化模式
				itemsVideo = SystemInitor.toStringArray(SystemInitor
						.getInstance().getVideosizeComposite());
			}
			// A saved 1920*1080 is shown as 1280*720, so leaving the screen rewrites vedioSize to
			// 1280*720 because the text no longer matches.
			if ("1920*1080".equals(configEntity.vedioSize)) {
				tvVideo.setText("1280*720");
			} else {
				tvVideo.setText(configEntity.vedioSize);
			}
			audioValue = configEntity.audioNCodec;
			frameValue = configEntity.vedioFrameRate;
			bitValue = configEntity.vedioBitrate;
		}
	}

	public void click_video(View view){
		Log.v(TAG, "点击了>视频采集大小");
		builderVideo = new AlertDialog.Builder(this);
		builderVideo.setTitle(R.string.sys_set_caiji);
		String temp = tvVideo.getText().toString();
		// selectIndex counts entries before the first match; with no match it ends equal to
		// itemsVideo.length.
		int selectIndex = 0;
		for (String item : itemsVideo) {
			if (item.equals(temp)) {
				break;
			}
			selectIndex++;
		}
		builderVideo.setSingleChoiceItems(itemsVideo, selectIndex,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the label changes here; onKeyDown or backOperate copies it into
						// configEntity.
						tvVideo.setText(itemsVideo[which]);
						dialog.dismiss();
					}
				});
		builderVideo.setNegativeButton(R.string.cancel, null);
		builderVideo.show();
	}
	
	public void click_media(View view){
		Log.v(TAG, "点击了>调节媒体合成参数");
        Intent intent= new Intent();
	    intent.setClass(this, SettingMediaSynthetic.class);
		startActivity(intent);	
	}
	
	public void click_offLine(View view){
		// Toggles the switch only; the new state is compared and stored when leaving the screen.
		if(showOfflineUser.isChecked()){
			showOfflineUser.setChecked(false);
		}else{
			showOfflineUser.setChecked(true);
		}
	}
	
	public void click_about(View view){
		Intent intent = new Intent(this,AboutActivity.class);
		startActivity(intent);
	}
	
	public void click_sound(View view){
		boolean state = soundSwitchButton.isChecked();
		soundSwitchButton.setChecked(!state);
		// The sound switch is stored at once, unlike the other settings, so the later comparison
		// on leaving usually finds it already equal.
		XmlUtil.setSoundSwitch(this.getApplicationContext(), !state);
	}
	
	//点击back按钮时
	public void backOperate(){
		// flag records whether any config field changed, so the save and apply below run once and
		// only when something differs.
		boolean flag = false;
		// The display mode is always written as 2.
		int nDispMode = 2;
		if( configEntity.showOfflineUser != showOfflineUser.isChecked()){
			flag = true;
			configEntity.showOfflineUser = showOfflineUser.isChecked();
			if(showOfflineUser.isChecked()){
				// Turning offline users on requests the list from the core; turning it off clears
				// them through MainActivity.instance, which must already exist.
				MeetingCore.GetInstance().reqOfflineUserList();
			}else{
				MainActivity.instance.OnRemoveAllOfflineUser();
			}
		}
		if(configEntity.vedioFrameRate != frameValue){
			flag = true;
			configEntity.vedioFrameRate = frameValue;
		}
		if(configEntity.vedioBitrate != bitValue){
			flag = true;
			configEntity.vedioBitrate = bitValue;
		}
		if(!configEntity.audioNCodec.equals(audioValue)){
			flag = true;
			configEntity.audioNCodec = audioValue;
		}
		if(!configEntity.vedioSize.equalsIgnoreCase(tvVideo.getText().toString())){
			flag = true;
			configEntity.vedioSize = tvVideo.getText().toString();
		}
		if(configEntity.vedioModel!=nDispMode){
			flag = true;
			configEntity.vedioModel = nDispMode;
		}
		if(flag){
			Log.v(TAG, "save systemSetting --" + configEntity);
			ConfigService.SaveConfig(MainTopRightSetting.this);
			UpdateMeetingInfo.settingAudioFromLocal(configEntity, isPurAudioProduct, MainTopRightSetting.this);
		}
		if(soundSwitchButton.isChecked() != XmlUtil.getSoundSwitch(MainTopRightSetting.this)){
			XmlUtil.setSoundSwitch(MainTopRightSetting.this, soundSwitchButton.isChecked());
		}
		// Sets result code 204 without finishing; onKeyDown repeats these steps and also finishes.
		MainTopRightSetting.this.setResult(204);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is handled, not auto-repeats; false is returned for every key
		// and super.onKeyDown is never called.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			boolean flag = false;
			int nDispMode = 2;
			if( configEntity.showOfflineUser != showOfflineUser.isChecked()){
				flag = true;
				configEntity.showOfflineUser = showOfflineUser.isChecked();
				if(showOfflineUser.isChecked()){
					MeetingCore.GetInstance().reqOfflineUserList();
				}else{
					MainActivity.instance.OnRemoveAllOfflineUser();
				}
			}
			if(configEntity.vedioFrameRate != frameValue){
				flag = true;
				configEntity.vedioFrameRate = frameValue;
			}
			if(configEntity.vedioBitrate != bitValue){
				flag = true;
				configEntity.vedioBitrate = bitValue;
			}
			if(!configEntity.audioNCodec.equals(audioValue)){
				flag = true;
				configEntity.audioNCodec = audioValue;
			}
			if(!configEntity.vedioSize.equalsIgnoreCase(tvVideo.getText().toString())){
				flag = true;
				configEntity.vedioSize = tvVideo.getText().toString();
			}
			if(configEntity.vedioModel!=nDispMode){
				flag = true;
				configEntity.vedioModel = nDispMode;
			}
			if(flag){
				Log.v(TAG, "save systemSetting --" + configEntity);
				ConfigService.SaveConfig(MainTopRightSetting.this);
				UpdateMeetingInfo.settingAudioFromLocal(configEntity, isPurAudioProduct, this);
			}
			if(soundSwitchButton.isChecked() != XmlUtil.getSoundSwitch(this)){
				XmlUtil.setSoundSwitch(this, soundSwitchButton.isChecked());
			}
			MainTopRightSetting.this.setResult(204);
			MainTopRightSetting.this.finish();
		}
		return false;
	}


}
