/*
 * Turns saved meeting configuration and server-reported settings into audio and video settings for
 * the meeting core, and saves changes back to the configuration. Bitrate labels such as "24K
 * Codec" become codec numbers 4 to 7, and OnSetAudioPrama maps codec numbers back to labels. The
 * video paths first move the target size to a camera preview size via setVideoPreviewSize. They
 * then clamp it to the last fitting entry of the system's standard size list, push it to the local
 * preview and to the core with a format number (9 for NV21, 2 for YV12), and save. settingAudio's
 * video path, OnSetVedioPrama and setVideoPreviewSize dereference LocalVideoView.instance, so the
 * preview must exist first.
 */
package com.drabefen.fastmeeting.engine;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;

import com.drabefen.fastmeeting.AudioSetting;
import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.VideoSetting;
import com.drabefen.fastmeeting.adapter.LocalVideoView;
import com.drabefen.fastmeeting.domain.ConfigEntity;
import com.drabefen.fastmeeting.util.CaculateVideoParamsUtils;
import com.drabefen.fastmeeting.util.SystemInitor;
import com.drabefen.fastmeeting.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateMeetingInfo {
	private static final String TAG="UpdateMeetingInfo";
	
	/**
	 * Shared static list, reloaded from SystemInitor inside each video update before it is read,
	 * so contents left from an earlier call are never used.
	 */
	private static List<String> videosizeStandard=new ArrayList<String>();
	/**
	 * Applies the locally saved configuration: the video setting goes to the core first (skipped
	 * in speech mode), then the audio codec is always sent.
	 */
	public static void settingAudioFromLocal(ConfigEntity configEntity,boolean isPurAudioProduct,Context context){
		AudioSetting as=new AudioSetting();
        VideoSetting vSeeting=new VideoSetting();
        
		// Takes the digits before the first "K", so "24K Codec" gives 24; a label with no "K"
		// makes substring throw.
		int audioNcodec=Integer.valueOf(configEntity.audioNCodec.substring(0,configEntity.audioNCodec.indexOf("K")));
		Log.v(TAG,"setAudioSetting audioNcodec="+audioNcodec);
		
		// Maps 8, 12, 24 and 32 to codecs 4, 5, 6 and 7; any other number falls back to codec 6,
		// the 24K one.
		switch(audioNcodec){
		case 8:
			as.nCodec=4;
			break;
		case 12:
			as.nCodec=5;
			break;
		case 24:
			as.nCodec=6;
			break;
		case 32:
			as.nCodec=7;
			break;
		default:
			as.nCodec=6;
			break;
		}
		
			if(!XmlUtil.getSpeechMode(context)){   //true 语音模式
				vSeeting.nFrameRate=configEntity.vedioFrameRate;
				vSeeting.nBitrate=CaculateVideoParamsUtils.getInstance().adjustBitrate(configEntity.vedioSize);
				// A size such as "640*480" is split on a literal asterisk into width 640 and
				// height 480.
				String[] size=configEntity.vedioSize.split("\\*");
				vSeeting.nWidth =Integer.valueOf(size[0]);
				vSeeting.nHeight=Integer.valueOf(size[1]);
				vSeeting.nCodec=6;
				// One key frame per two seconds of frames, so 15 fps gives an interval of 30.
				vSeeting.nKeyFrameInterval=vSeeting.nFrameRate*2;
				if(LocalVideoView.instance!=null){
					LocalVideoView.instance.reSetVedioPrama(vSeeting);
				}
				List<Integer>pvFmts=LocalVideoView.instance!=null?LocalVideoView.instance.getSupportedPreviewFormats():null;
				// NV21 is preferred over YV12; if the preview supports neither, the core gets no
				// video setting at all.
				if(pvFmts!=null){
					if(pvFmts.contains(ImageFormat.NV21)){
						MeetingCore.GetInstance().setVideoSetting(vSeeting,9);
					}else if(pvFmts.contains(ImageFormat.YV12)){
						MeetingCore.GetInstance().setVideoSetting(vSeeting,2);
					}
				}
			
			if(!configEntity.serverLoginMode){
				MeetingCore.GetInstance().setVideoDisplayMode(configEntity.vedioModel);
			}
		}
		Log.v(TAG, "update AudioSetting.nCodec=" + as.nCodec);
		MeetingCore.GetInstance().setAudioSetting(as);
		Log.v(TAG, "update AudioSetting width="+vSeeting.nWidth+",height="+vSeeting.nHeight+",nBitrate"+vSeeting.nBitrate+",nFrameRate="+vSeeting.nFrameRate);	

	}
	
	/**
	 * Server-driven variant: audio comes from the config label, and video is built from the core's
	 * current setting, fitted to the camera, then stored in the config and saved.
	 */
	public static void settingAudio(ConfigEntity configEntity,boolean isPurAudioProduct,Context context){
		AudioSetting as=new AudioSetting();
        VideoSetting vSeeting=new VideoSetting();
        
        VideoSetting remoteVideoSeeting=MeetingCore.GetInstance().getVideoSetting();//兼容老的服务器，分辨率可能没有传值
		
		// An empty label means codec 6, so only a non-empty label reaches the parse below.
		if("".equals(configEntity.audioNCodec)){
			as.nCodec=6;
		}else{
			int audioNcodec=Integer.valueOf(configEntity.audioNCodec.substring(0,configEntity.audioNCodec.indexOf("K")));
			Log.v(TAG,"setAudioSetting audioNcodec="+audioNcodec);
			
			switch(audioNcodec){
			case 8:
				as.nCodec=4;
				break;
			case 12:
				as.nCodec=5;
				break;
			case 24:
				as.nCodec=6;
				break;
			case 32:
				as.nCodec=7;
				break;
			default:
				as.nCodec=6;
				break;
			}
		}
		Log.v(TAG, "update AudioSetting.nCodec=" + as.nCodec);
		MeetingCore.GetInstance().setAudioSetting(as);
		Log.v(TAG, "update AudioSetting width="+vSeeting.nWidth+",height="+vSeeting.nHeight+",nBitrate"+vSeeting.nBitrate+",nFrameRate="+vSeeting.nFrameRate);
		
		// The settings screen reads the server size in every mode; zero or no setting means 320*240.
		int serverWidth=(remoteVideoSeeting==null||remoteVideoSeeting.nWidth==0)?320:remoteVideoSeeting.nWidth;
		int serverHeight=(remoteVideoSeeting==null||remoteVideoSeeting.nHeight==0)?240:remoteVideoSeeting.nHeight;
		// Written before the early return so the settings screen always sees a server size, even
		// for audio-only sessions.
		configEntity.serverVideoSize=serverWidth+"*"+serverHeight;
		// Audio-only products, speech mode and a missing server setting stop here, after audio has
		// been applied.
		if(isPurAudioProduct||XmlUtil.getSpeechMode(context)||(remoteVideoSeeting==null))
	    {
	    	return;
	    }
    	
    	// Zero from the server means 10 fps and 128000 bps.
    	vSeeting.nFrameRate=(remoteVideoSeeting.nFrameRate==0)?10:remoteVideoSeeting.nFrameRate;
    	vSeeting.nBitrate=(remoteVideoSeeting.nBitrate==0)?128000:remoteVideoSeeting.nBitrate;
		vSeeting.nWidth =serverWidth;
		vSeeting.nHeight=serverHeight;
		vSeeting.nCodec=6;
		vSeeting.nKeyFrameInterval=vSeeting.nFrameRate*2;
		
		// The calculator's caps take kbps, so 128000 becomes 128.
		CaculateVideoParamsUtils.getInstance().setMaxBitrate(vSeeting.nBitrate/1000);
		CaculateVideoParamsUtils.getInstance().setnMaxVideoWidth(vSeeting.nWidth);
		CaculateVideoParamsUtils.getInstance().setnMaxVideoHeight(vSeeting.nHeight);
		CaculateVideoParamsUtils.getInstance().setMaxFrameRate(vSeeting.nFrameRate);
		
		//设置摄像头预览分辨率
		setVideoPreviewSize(vSeeting,context);
    	
		//设置摄像头分辨率
    	int serverSizewidth = vSeeting.nWidth;
		int serverSizeheight = vSeeting.nHeight;
    	videosizeStandard = SystemInitor.getInstance().getVideosizeStandard();
		List<String> videosizeSuportStandard = new ArrayList<String>();
		
		// Keeps the standard sizes that fit inside the preview-adjusted size in both dimensions.
		// With 640*480 and a list of 320*240, 640*480, 1280*720, the first two are kept.
		for(int i = 0;i < videosizeStandard.size();i++){
			String[] size=videosizeStandard.get(i).split("\\*");
			int sizeWidth = Integer.valueOf(size[0]);
			int sizeHeight = Integer.valueOf(size[1]);
			if ((sizeWidth <= serverSizewidth) && (sizeHeight <= serverSizeheight)) {
				videosizeSuportStandard.add(videosizeStandard.get(i));
			}
		}
		
		// The last kept entry wins, 640*480 in that example; if none fit, the preview-adjusted
		// size stays.
		if(videosizeSuportStandard.size()>0){
			int length = videosizeSuportStandard.size();
			String[] size=videosizeSuportStandard.get(length - 1).split("\\*");
			vSeeting.nWidth =Integer.valueOf(size[0]);
			vSeeting.nHeight=Integer.valueOf(size[1]);
		}
		
		LocalVideoView.instance.reSetVedioPrama(vSeeting);
		
		List<Integer>pvFmts=LocalVideoView.instance.getSupportedPreviewFormats();
		if(pvFmts!=null)
		{
			if(pvFmts.contains(ImageFormat.NV21)){
				MeetingCore.GetInstance().setVideoSetting(vSeeting,9);
			}else if(pvFmts.contains(ImageFormat.YV12)){
				MeetingCore.GetInstance().setVideoSetting(vSeeting,2);
			}
		}
		else
		{
			Log.e(TAG, " LocalVideoView.instance.getSupportedPreviewFormats() == null ");
		}
		// Stores the final values back, with the bitrate in kbps to match the caps above.
		configEntity.vedioFrameRate=vSeeting.nFrameRate;
		configEntity.vedioBitrate=vSeeting.nBitrate/1000;
		configEntity.vedioSize=vSeeting.nWidth+"*"+vSeeting.nHeight;
		configEntity.nCodec=vSeeting.nCodec;
		Log.v(TAG, "update OnSetVedioPrama configEntity=" + configEntity);
		ConfigService.SaveConfig(context);
		if(!configEntity.serverLoginMode){
			MeetingCore.GetInstance().setVideoDisplayMode(configEntity.vedioModel);
		}
	}	
	

	/**
	 * Reverse of the label parsing: codecs 4 and 8 become "8K", 5 and 9 "12K", 6 "24K", 7 "32K";
	 * any other codec leaves code at 0, and nothing is saved.
	 */
	public static void OnSetAudioPrama(AudioSetting as, Context context){
		ConfigEntity configEntity=ConfigService.LoadConfig(context);
		int code=0;
		switch (as.nCodec) {
		case 4:		
		case 8:
			code=8;
			break;
		case 5:
		case 9:
			code=12;
			break;
		case 6:
			code=24;
			break;
		case 7:
			code=32;
			break;
		}
		if(code!=0){
			Log.v(TAG, "update OnSetAudioPrama.nCodec=" + code);
			configEntity.audioNCodec=code+"K Codec";
			ConfigService.SaveConfig(context);
		}
	
	}

	
	/**
	 * Applies a new video setting: 1920*1080 is lowered to 1280*720 before preview matching, then
	 * the same fitting and format choice as settingAudio runs, and the result is saved.
	 */
	public static void OnSetVedioPrama(VideoSetting setting,Context context){
		if("1920*1080".equals(setting.nWidth+"*"+setting.nHeight)){
			setting.nWidth=1280;
			setting.nHeight=720;
		}
		
		setVideoPreviewSize(setting,context);
    	
		//设置摄像头分辨率
		int serverSizewidth = setting.nWidth;
		int serverSizeheight = setting.nHeight;
		videosizeStandard = SystemInitor.getInstance().getVideosizeStandard();
		List<String> videosizeSuportStandard = new ArrayList<String>();
		for(int i = 0;i < videosizeStandard.size();i++){
			String[] size=videosizeStandard.get(i).split("\\*");
			int sizeWidth = Integer.valueOf(size[0]);
			int sizeHeight = Integer.valueOf(size[1]);
			if ((sizeWidth <= serverSizewidth) && (sizeHeight <= serverSizeheight)) {
				videosizeSuportStandard.add(videosizeStandard.get(i));
			}
		}

		if(videosizeSuportStandard.size()>0){
			int length = videosizeSuportStandard.size();
			String[] size=videosizeSuportStandard.get(length - 1).split("\\*");
			setting.nWidth =Integer.valueOf(size[0]);
			setting.nHeight=Integer.valueOf(size[1]);
		}
		
		setting.nKeyFrameInterval=setting.nFrameRate*2;
		LocalVideoView.instance.reSetVedioPrama(setting);
		List<Integer>pvFmts=LocalVideoView.instance.getSupportedPreviewFormats();
		// Unlike the other two paths, the format list is used here without a null check.
		if(pvFmts.contains(ImageFormat.NV21)){
			MeetingCore.GetInstance().setVideoSetting(setting,9);
		}else if(pvFmts.contains(ImageFormat.YV12)){
			MeetingCore.GetInstance().setVideoSetting(setting,2);
		}
		// Writes into the shared configuration instance instead of loading a fresh one as
		// OnSetAudioPrama does.
		ConfigEntity configEntity=ConfigService.getConfigEntityInstance();
		configEntity.vedioFrameRate=setting.nFrameRate;
		configEntity.vedioBitrate=setting.nBitrate/1000;
		configEntity.vedioSize=setting.nWidth+"*"+setting.nHeight;
		configEntity.nCodec=setting.nCodec;
		Log.v(TAG, "update OnSetVedioPrama configEntity="+configEntity);
		ConfigService.SaveConfig(context);
		if(!configEntity.serverLoginMode){
			MeetingCore.GetInstance().setVideoDisplayMode(configEntity.vedioModel);
		}
	}

	/**
	 * Replaces the setting's size with a supported preview size, exact if one exists; the list
	 * must be non-empty because entry 0 seeds the pick.
	 */
	private static void setVideoPreviewSize(VideoSetting vSeeting,Context context ) {
		//选取与目标分辨率一致的摄像头预览分辨率，找不到时取最接近的
		List<Camera.Size>previewSizes=LocalVideoView.instance.getSupportedPreviewSizes();
		if (previewSizes != null)
		{
			Log.v(TAG, "-----------previewSizes.size=" + previewSizes.size());
			boolean bSetPreviewSize=false;
			int plusWi = Math.abs(previewSizes.get(0).width-vSeeting.nWidth);
			int plusHi = Math.abs(previewSizes.get(0).height-vSeeting.nHeight);
			
			int resultWi = previewSizes.get(0).width;
			int resultHi = previewSizes.get(0).height;
			for (int i = 0; i < previewSizes.size(); i++)
			{
				Camera.Size s=previewSizes.get(i);
				Log.v(TAG, "SupportedPreviewSizes.....w=" + s.width + ",h" + s.height);
				
				// A size replaces the current pick only when it is no farther from the target in
				// width and in height than the pick is; the pick starts as the first entry.
				if ((Math.abs(s.width-vSeeting.nWidth) <= plusWi) && (Math.abs(s.height-vSeeting.nHeight) <= plusHi)) {
					resultWi = s.width;
					resultHi = s.height;
					plusWi = Math.abs(s.width-vSeeting.nWidth);
					plusHi = Math.abs(s.height-vSeeting.nHeight);
				}
				
				// An exact match ends the search at once. Otherwise, for target 640*480 with
				// 1280*720, 800*600 and 352*288, the pick moves from 1280*720 (off by 640, 240) to
				// 800*600 (160, 120), and 352*288 (288, 192) is rejected.
				if(s.width==vSeeting.nWidth&&s.height==vSeeting.nHeight)
				{
					bSetPreviewSize=true;
					vSeeting.nWidth=s.width;
					vSeeting.nHeight=s.height;
					Log.v(TAG, "[find]... setPreviewSize.w=" + vSeeting.nWidth + ",h=" + vSeeting.nHeight);
					break;
				}
			}
			
			if(!bSetPreviewSize){
				Log.v(TAG, "[no find]... setPreviewSize.w=" + resultWi + ",h=" + resultHi);
				vSeeting.nWidth = resultWi;
				vSeeting.nHeight = resultHi;
			}
		}
	}
}
