package com.drabefen.fastmeeting;

/**
  * description：视频设置
*/

public class VideoSetting
{
    /// <summary>
    /// 宽度
    /// </summary>
    public int nWidth;

    /// <summary>
    /// 采集设备序号
    /// </summary>
    public int nCapDevIndex;

    /// <summary>
    /// 输入序号
    /// </summary>
    public int nInputIndex;

    /// <summary>
    /// 高度
    /// </summary>
    public int nHeight;

    /// <summary>
    /// 视频翻转类型
    /// </summary>
    public int nVSlip;

    /// <summary>
    /// 视频编码
    /// </summary>
    public int nCodec;

    /// <summary>
    /// 编码模式
    /// </summary>
    public int nEncodeMode;

    /// <summary>
    /// 帧率
    /// </summary>
    public int nFrameRate;

    /// <summary>
    /// 关键帧频率
    /// </summary>
    public int nKeyFrameInterval;

    /// <summary>
    /// 码率
    /// </summary>
    public int nBitrate;


    /// <summary>
    /// 支持的视频格式
    /// </summary>
    public static final int
      TIF_CSP_I420     	   =    	0x1,
      TIF_CSP_YV12     	   =    	0x2,
      TIF_CSP_YUYV     	   =	    0x3,
      TIF_CSP_UYVY     	   =	    0x4,
      TIF_CSP_RGB555   	   =    	0x5,
      TIF_CSP_RGB565   	   =    	0x6,
      TIF_CSP_RGB24   	   =    	0x7,
      TIF_CSP_RGB32   	   =    	0x8,
      TIF_CSP_NV12     	   =    	0x9;

    /// <summary>
    /// 视频图像质量
    /// </summary>
    public int nVBRQuality;

    /// <summary>
    /// 视频显示模式
    /// </summary>
    public static final int
    VIDEO_DISPLAY_TILED = 1,
    VIDEO_DISPLAY_RATIOTILED = 2,
    VIDEO_DISPLAY_RATIO = 3;

     /**
      * The defaults are 320x240 at 15 fps, with a key frame every 30 frames, so 30 / 15 = one key
      * frame every 2 seconds at 128,000 bitrate units.
      */
     public VideoSetting()
     {
         //setting-影音-视频采集设备
         nCapDevIndex = 0;
         //setting-影音-视频采集输入接口
         nInputIndex = 0;
         //setting-影音-视频宽度
         nWidth = 320;
         //setting-影音-视频高度
         nHeight = 240;
         //setting-影音-视频翻转模式
         nVSlip = 0;
         //setting-影音-视频编码
         nCodec = 3;
         //setting-影音-编码模式
         nEncodeMode = 2;
         //setting-影音-视频帧率
         nFrameRate = 15;
         //setting-影音-视频关键帧间隔
         nKeyFrameInterval = 30;
         //setting-影音-视频码率 
         nBitrate = 128 * 1000;
         //setting-影音-视频质量
         nVBRQuality = 75;
     }
}
