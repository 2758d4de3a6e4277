package com.drabefen.fastmeeting;

import java.io.Serializable;

/**
  * 
  * description：文件列表项目信息
 */
public class FileListItem implements Serializable
{
    /// <summary>
    /// 文件GUID
    /// </summary>
    public String strGuidFile;

    /// <summary>
    /// 文件显示名称
    /// </summary>
    public String strFileDispalyName;

    /// <summary>
    /// 文件扩展名
    /// </summary>
    public String strFileExName;

    /// <summary>
    /// 文件名称
    /// </summary>
    public String strFileName;

    /// <summary>
    /// 文件下载全路径
    /// </summary>
    public String strFileUrl;

    /// <summary>
    /// 文件大小
    /// </summary>
    public int nFileSize = 0;

    /// <summary>
    /// 校验码
    /// </summary>
    public int nCheckCode = 0;

    /// <summary>
    /// 创建者ID,文件类型，子文件数量
    /// </summary>
    public int nCreatorID = 0, nFileType = 0, nSubFileCount = 0;

    /// <summary>
    /// 文件服务器地址链接
    /// </summary>
    public String strFileServerAddrLink;

    /// <summary>
    /// 父亲GUID
    /// </summary>
    public String strGuidParent;

    /// <summary>
    /// 所在文件服务器ID
    /// </summary>
    public int nFileServerAppID = 0;

    /// <summary>
    /// 文件宽度
    /// </summary>
    public int nFileWidth = 0;

    /// <summary>
    /// 文件高度
    /// </summary>
    public int nFileHeight = 0;
     /**
      * Every int field starts at 0 and every String at null, so a fresh item has no GUID, URL or
      * parent until they are assigned.
      */
     public FileListItem()
    {}
}
