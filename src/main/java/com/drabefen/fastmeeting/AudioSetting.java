package com.drabefen.fastmeeting;

/**
	*description：音频设置
*/
public class AudioSetting
{
    /// <summary>
    /// 采集设备序号
    /// </summary>
    public int nCapDevIndex = 0;

    /// <summary>
    /// 播放设备序号
    /// </summary>
    public int nPlayDevIndex = 0;

    /// <summary>
    /// 音频类型
    /// </summary>
    public int nCodec = 5;

    /// <summary>
    /// 自动调节
    /// </summary>
    public int nAutoAdjustCapVolume = 1;

    /// <summary>
    /// AGC(自动音量均衡)
    /// </summary>
    public int nAGC = 1;

    /// <summary>
    /// 抗噪
    /// </summary>
    public int nANS = 1;

    /// <summary>
    /// 回声消除
    /// </summary>
    public int nAEC = 1;

    /// <summary>
    /// VAD(静音合并)
    /// </summary>
    public int nVAD = 1;

    /// <summary>
    /// 采集音量
    /// </summary>
    public int nCapVolume = 100;

    /// <summary>
    /// 播放音量
    /// </summary>
    public int nPlayVolume = 100;
}
