/*
 * Lets the user view and change the engine's mixed audio and video settings: audio codec, capture
 * size, frame rate and bitrate. onCreate registers this screen for settings callbacks and requests
 * the current AVMixSetting on a background thread. onGetAVMixSetting stores the result and posts
 * SHOW, and the handler fills the labels and seek bars on the UI thread. The seek bars and pick
 * dialogs change only the on-screen values, frameValue and bitValue. backOperate compares these
 * with the stored setting, writes back what differs, and sends the setting to the engine only when
 * something changed.
 */
package com.drabefen.fastmeeting.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabefen.fastmeeting.AVMixSetting;
import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.engine.SeetingBaseEvent;
import com.drabefen.fastmeeting.util.SystemInitor;
import com.mivimex.www.R;

import java.util.Arrays;

/**
 * 系统设置（会议设置）
 */
public class SettingMediaSynthetic extends BaseActivity implements
		SeetingBaseEvent {
	/**
	 * Cleared in onDestroy only while it still points at that screen.
	 */
	public static SettingMediaSynthetic instance;
	private static final String TAG = "SettingMediaSynthetic";

	private static final int SHOW=1;
	
	private SeekBar seekbarFrame;// 帧频率
	private SeekBar seekbarBit;// 码率
	/**
	 * Held in kbps, while the setting's bitrate is 1000 times larger; 300 here matches 300000 in
	 * the setting.
	 */
	private int bitValue;// 码率值
	private static final String UNIT_BIT = "kbps";

	private int frameValue;// 帧率值

	private AVMixSetting setting;

	private TextView tvAudio; // 音频解码器
	/**
	 * backOperate compares the audio label against this to tell whether the user picked another
	 * codec.
	 */
	private String audioLabel; // 引擎当前音频编码器对应的标签
	private TextView tvVideo; // 视频采集大小

	private TextView tvFrame;
	private TextView tvBit;

	/**
	 * backOperate turns a chosen label back into an encoder ID by reading the number before "K".
	 */
	private	String[] items = { "6K Codec", "12K Codec", "24K Codec", "32K Codec" };
	private	String[] itemsVideo;

	private AlertDialog.Builder builder = null;
	private AlertDialog.Builder builderVideo = null;

	/**
	 * 获得音频、视频 信息
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				int tempNcodec = 0;
				// Maps the engine's encoder ID to the figure shown in the label; ID 9 gives "12K
				// Codec" and unknown IDs show as 6K. backOperate applies the reverse mapping.
				switch (setting.nAudioEncoderID) {
				case 8:
					tempNcodec = 6;
					break;
				case 9:
					tempNcodec = 12;
					break;
				case 6:
					tempNcodec = 24;
					break;
				case 7:
					tempNcodec = 32;
					break;
				default:
					tempNcodec = 6;
					break;
				}
				audioLabel = tempNcodec + "K" + " Codec";
				tvAudio.setText(audioLabel);
				tvVideo.setText(setting.nVideoWidth + "*"
						+ setting.nVideoHeight);
				// frameValue and bitValue are assigned after setProgress, so they hold the
				// engine's exact values even if the listeners clamped them; frame rate 0 would
				// make the listener store 1 before it is overwritten with 0.
				seekbarFrame.setProgress(setting.nVideoFrameRate);
				frameValue = setting.nVideoFrameRate;
				// Bits per second become kbps for the bar; 500000 gives progress 500.
				seekbarBit.setProgress(setting.nVideoBitrate/1000);
				bitValue =setting.nVideoBitrate/1000;
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_media_synthetic);
		//指定标题
		getTopNavigation().setTitle(R.string.sys_set_params);
		//根据默认配置初始化视频质量的数据
		itemsVideo=SystemInitor.toStringArray(SystemInitor.getInstance().getVideosizeStandard());
		instance = this;
		MeetingCore.GetInstance().SeetingBaseEvent(this);
		tvAudio = (TextView) findViewById(R.id.sett_audio_title);
		tvVideo = (TextView) findViewById(R.id.sett_media_vedio_title);
		
		tvFrame = (TextView) findViewById(R.id.sett_media_frame_title);
		// Placeholder texts stay until the SHOW message replaces them.
		tvFrame.setText("10" + getString(R.string.sys_set_dw));
		tvBit = (TextView) findViewById(R.id.sett_media_bit_title);
		tvBit.setText("100" + UNIT_BIT);
		// The engine is queried off the UI thread; an exception is only logged, leaving setting
		// null so backOperate saves nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 获得音频、视频 信息
					MeetingCore.GetInstance().getAVMixSetting();
				} catch (Exception e) {
					Log.e(TAG, "getAVMixSetting exception", e);
				}
			}
		}).start();
		// 帧
		seekbarFrame = (SeekBar) findViewById(R.id.podplayer_seekBar2);
		seekbarFrame
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int i,
							boolean fromUser) {
						// Progress 0 and 1 both store a frame rate of 1, so the value never drops
						// below 1.
						if (i <= 1) {
							tvFrame.setText(1 + getString(R.string.sys_set_dw));
							frameValue = 1;
						} else {
							tvFrame.setText(i
									+ getString(R.string.sys_set_dw));
							frameValue = i;
						}

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

				});
		// 码率
		seekbarBit = (SeekBar) findViewById(R.id.podplayer_seekBar1);
		seekbarBit
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int i,
							boolean fromUser) {
						// Progress 0 through 10 all store 10 kbps, the lowest bitrate this screen
						// saves.
						if (i <= 10) {
							tvBit.setText(10 + UNIT_BIT);
							bitValue = 10;
						} else {
							tvBit.setText(i + UNIT_BIT);
							bitValue = i;
						}

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

				});

	}

	/**
	 * 选定编码器编码
	 */
	public void click_audio(View view) {
		Log.v(TAG, "点击了>音频解码器");

		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sys_set_clodc);
		int selectIndex=Arrays.binarySearch(items,tvAudio.getText().toString());
		// A negative search result falls back to the first codec.
		if(selectIndex<0){
			selectIndex=0;
		}
		builder.setSingleChoiceItems(items, selectIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking only changes the label; the choice is applied in backOperate.
						tvAudio.setText(items[which]);
						// 点击后，立即消失
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * 视频采集大小
	 */
	public void click_video(View view) {
		Log.v(TAG, "点击了>视频采集大小");
		builderVideo = new AlertDialog.Builder(this);
		builderVideo.setTitle(R.string.sys_set_caiji);
		int selectIndex=Arrays.binarySearch(itemsVideo,tvVideo.getText().toString());
		builderVideo.setSingleChoiceItems(itemsVideo, selectIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvVideo.setText(itemsVideo[which]);
						// 点击后，立即消失
						dialog.dismiss();
					}
				});
		builderVideo.setNegativeButton(R.string.cancel, null);
		builderVideo.show();

	}

	/**
	 * 获得音频、视频 信息
	 */
	@Override
	public void onGetAVMixSetting(AVMixSetting setting) {
		// This same object is edited in place by backOperate and then sent back to the engine.
		this.setting = setting;
		Log.v(TAG, "AudioEncoder=" + setting.nAudioEncoderID + "," + "frame="
				+ setting.nVideoFrameRate + ",bit" + setting.nVideoBitrate);
		// 更新音频、视频
		handler.sendEmptyMessage(SHOW);
	}

	@Override
	protected void onDestroy() {
		// The engine's answers go to the newest screen only while it is there.
		if (instance == this) {
			instance = null;
			MeetingCore.GetInstance().SeetingBaseEvent(null);
		}
		super.onDestroy();
	}

	/**
	 * 断开连接
	 */
	@Override
	public void onClose() {
	}

	@Override
	public void backOperate() {
		// 设置尚未获取到时无需保存
		if (setting == null) {
			return;
		}
		
		boolean flag = false;

		// 视频帧率编码器设置
		if (setting.nVideoFrameRate != frameValue) {
			flag = true;
			setting.nVideoFrameRate = frameValue;
			setting.nVideoKeyFrameInterval = frameValue * 2;
		}
		// 视频码率设置
		if (setting.nVideoBitrate != bitValue * 1000) {
			flag = true;
			setting.nVideoBitrate = bitValue * 1000;
		}
		// 音频编码器 设置
		if (!tvAudio.getText().toString().equals(audioLabel)) {
			flag = true;
			int tempNcodec = 0;
			tempNcodec = Integer.valueOf(tvAudio.getText().toString()
					.substring(0, tvAudio.getText().toString().indexOf("K")));
			switch (tempNcodec) {
			case 6:
				setting.nAudioEncoderID = 8;
				break;
			case 12:
				setting.nAudioEncoderID = 9;
				break;
			case 24:
				setting.nAudioEncoderID = 6;
				break;
			case 32:
				setting.nAudioEncoderID = 7;
				break;
			default:
				setting.nAudioEncoderID = 8;
				break;
			}
		}
		// 视频采集大小设置
		if (!tvVideo.getText().toString().equalsIgnoreCase(
				setting.nVideoWidth + "*" + setting.nVideoHeight)) {
			flag = true;
			setting.nVideoWidth = Integer.valueOf(tvVideo.getText().toString()
					.substring(0, 3));
			setting.nVideoHeight = Integer.valueOf(tvVideo.getText().toString()
					.substring(4, 7));
		}
		// 判断参数有没有改变
		if (flag) {
			Log.v(TAG, "save syntheticSetting --" + setting.nAudioEncoderID
					+ "," + "frame=" + setting.nVideoFrameRate + ",bit"
					+ setting.nVideoBitrate);

			MeetingCore.GetInstance().setAVMixSetting(setting);
		}
	}

}
