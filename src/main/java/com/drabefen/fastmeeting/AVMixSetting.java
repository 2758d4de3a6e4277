package com.drabefen.fastmeeting;

/**
  * description :AVMix设置
 */
public class AVMixSetting
{
    /// <summary>
    /// 视频编码ID
    /// </summary>
    public int nVideoEncoderID;

    /// <summary>
    /// 视频编码频率
    /// </summary>
    public int nVideoFrameRate;

    /// <summary>
    /// 视频编码码率
    /// </summary>
    public int nVideoBitrate;

    /// <summary>
    /// 视频编码高度
    /// </summary>
    public int nVideoHeight;

    /// <summary>
    /// 视频编码宽度
    /// </summary>
    public int nVideoWidth;

    /// <summary>
    /// 视频编码模式
    /// </summary>
    public int nVideoEncoderMode;

    /// <summary>
    /// 音频编码ID
    /// </summary>
    public int nAudioEncoderID;

    /// <summary>
    /// 视频编码关键帧
    /// </summary>
    public int nVideoKeyFrameInterval;

    /// <summary>
    /// 视频编码VBR质量
    /// </summary>
    public int nVideoVBRQuality; 
    /**
     * No field is initialised here, so every value stays 0 until the caller fills it in before the
     * settings are used.
     */
    public AVMixSetting()
    {}
}
