/*
 * Holds the server's numeric result codes as int constants and maps a code to a string resource by
 * reflection. switchResult finds the constant with the given value, drops the "WPROTOCOL_" prefix
 * from its name and looks up the R.string field with the remaining name. Each constant therefore
 * needs a string resource named after its suffix, or its code shows the unknown message.
 */
package com.drabefen.fastmeeting.util;

import com.mivimex.www.R;

import java.lang.reflect.Field;

public class ProtocolError {
	/**
	 * General codes run 0x1001 to 0x100A, file codes 0x2001 to 0x2008 and room codes from 0x2101
	 * on. Every value differs, so a lookup matches at most one field.
	 */
	public final static int WPROTOCOL_RESULT_UNKNOWN				= 0x00001001;		//未知错误
	public final static int WPROTOCOL_RESULT_EXCEPTION				= 0x00001002;		//内部异常
	public final static int WPROTOCOL_RESULT_SERVERERROR			= 0x00001003;		//服务器内部错误
	public final static int WPROTOCOL_RESULT_INVALIDSESSION		    = 0x00001004;		//非法会话
	public final static int WPROTOCOL_RESULT_USERNOTFOUND			= 0x00001005;		//用户不存在
	public final static int WPROTOCOL_RESULT_VERIFYFAILED			= 0x00001006;		//登录验证失败
	public final static int WPROTOCOL_RESULT_ACCESSDENIED			= 0x00001007;		//无访问权限
	public final static int WPROTOCOL_RESULT_INVALIDARG		        = 0x00001008;		//非法参数
	public final static int WPROTOCOL_RESULT_NOWMAINTENANCE		    = 0x00001009;		//当前服务器正在维护中
	public final static int WPROTOCOL_RESULT_TOOACCESS				= 0x0000100A;		//登录过于频繁
	
	// 文件相关
	public final static int WPROTOCOL_RESULT_FILENOTFOUND			= 0x00002001;		//文件不存在
	public final static int WPROTOCOL_RESULT_LISTNOTFOUND			= 0x00002002;		//列表不存在
	public final static int WPROTOCOL_RESULT_LISTEXISTED		    = 0x00002003;		//该列表已经存在
	public final static int WPROTOCOL_RESULT_CHANNELNOTFOUND		= 0x00002004;		//传送通道不存在
	public final static int WPROTOCOL_RESULT_FILEUPLOADING		    = 0x00002005;		//文件正在上传
	public final static int WPROTOCOL_RESULT_FILENOTUPLOADED		= 0x00002007;		//文件未上传
	public final static int WPROTOCOL_RESULT_FILEOVERSIZE			= 0x00002006;		//文件超过大小
	public final static int WPROTOCOL_RESULT_FILEEXISTED			= 0x00002008;		//文件已存在

	//会议室相关
	public final static int WPROTOCOL_RESULT_PASSWORDERROR			= 0x00002101;		//密码错误
	public final static int WPROTOCOL_RESULT_ROOMNOTFOUND		    = 0x00002102;		//会议室不存在
	public final static int WPROTOCOL_RESULT_ROOMOVERFLOW 	        = 0x00002103;		//会议室人数已满
	public final static int WPROTOCOL_RESULT_APPMISMATCH			= 0x00002104;		//应用不匹配
	public final static int WPROTOCOL_RESULT_SRVMISMATCH			= 0x00002105;		//服务器不匹配
	public final static int WPROTOCOL_RESULT_SRVNOTFOUND		    = 0x00002106;		//服务器不存在
	public final static int WPROTOCOL_RESULT_SRVOVERFLOW		    = 0x00002107;		//服务器人数已满
	public final static int WPROTOCOL_RESULT_USEREXISTED			= 0x00002108;		//用户已存在
	public final static int WPROTOCOL_RESULT_NEEDROOMPASSWORD 		= 0x00002109;		//需要会议室密码
	public final static int WPROTOCOL_RESULT_ROOMLOCKED 		    = 0x0000210A;		//会议已被锁定
	public final static int WPROTOCOL_RESULT_ROOMOVERTIME			= 0x0000210B;		//会议超过最大时间
	public final static int WPROTOCOL_RESULT_ROOMOFF		        = 0x0000210C;		//会议室已关闭
	public final static int WPROTOCOL_RESULT_DENYKNOCK 	    		= 0x0000210D;		//免费服务器登录,询问拒绝敲门
	public final static int WPROTOCOL_RESULT_MULTIDENYKNOCK 	    = 0x0000210E;		//子服务器登录,询问拒绝敲门
	public final static int WPROTOCOL_RESULT_SERVERCASFAILED 	    = 0x0000210F;		//云服务器维护
	public final static int WPROTOCOL_RESULT_SRVNOSTART 	    	= 0x00002110;		//点播流,服务器未启动
	public final static int WPROTOCOL_RESULT_SRVSTOPED 	    		= 0x00002111;		//点播流,服务器已停止
	public final static int WPROTOCOL_RESULT_NEEDPAYMENT 	    	= 0x00002112;		//点播流,需要收费
	public final static int WPROTOCOL_RESULT_PRODUCTSRVSTOPED 	    = 0x00002113;		//点播流,产品系列服务停止
	public final static int WPROTOCOL_RESULT_USERPWDLOG 	        = 0x00002116;		//用户密码等输入时错误
	
    /*
     *  根据protocol Result值 返回对应的字符串资源id
     */
    public static int switchResult(int protocol){
    	// Falls back to RESULT_UNKNOWN when no constant matches or the resource lookup throws.
    	int msg = R.string.RESULT_UNKNOWN;
    	Class<?> demo = ProtocolError.class;
    	Field[] fields = demo.getDeclaredFields();
    	for(int i=0; i<fields.length; i++){ 
    		try {
				// getInt on a static field ignores its argument, and every declared field here is
				// a static int, so each one yields its value.
				if(fields[i].getInt(demo) == protocol){
					// substring(10) removes the ten characters of "WPROTOCOL_": 0x2102 matches
					// WPROTOCOL_RESULT_ROOMNOTFOUND and so gives R.string.RESULT_ROOMNOTFOUND.
					Field field = R.string.class.getDeclaredField(fields[i].getName().substring(10));
					msg = field.getInt(R.string.class);
				}
			} catch (Exception e) {
				// A missing resource is printed and skipped, leaving the default in place.
				e.printStackTrace();
			}
    	}
		return msg;    	
    }

}
