package com.drabefen.fastmeeting;

/**
  * description：文件类型
*/

public class FileType
{
    /// <summary>
    /// 目录
    /// </summary>
    public static final int WFILETYPE_DIR  = 0;

    /// <summary>
    /// 白板
    /// </summary>
    public static final int WFILETYPE_WBROOT  = 4;

    /// <summary>
    /// WEB
    /// </summary>
    public static final int WFILETYPE_WEBROOT  = 5;

    /// <summary>
    /// 本地文件
    /// </summary>
    public static final int WFILETYPE_RAWROOT  = 6;
}
