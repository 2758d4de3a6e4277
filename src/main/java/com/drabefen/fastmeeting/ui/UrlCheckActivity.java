/*
 * Handles a login link opened from outside the app. It reads the intent's data URI and parses it
 * with HstLinkParser into server link, user name, password, room id, room password and user type.
 * The server link is normalised, then the user is forwarded to StartTheMiddleTierActivity as a
 * room login or an account login. A missing URI or too few fields shows a toast and opens
 * LoginActivity instead, and every path finishes this screen.
 */
package com.drabefen.fastmeeting.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drabefen.fastmeeting.util.HstLinkParser;
import com.drabefen.fastmeeting.util.StringUtil;
import com.mivimex.www.R;

public class UrlCheckActivity extends Activity {
	private static final String TAG = "UrlCheckActivity";
	private LinearLayout checkLayout;
	private LinearLayout uninstallLayout;
	/**
	 * With false, getData reads the intent's URI; with true it runs test instead.
	 */
	private boolean isDebug = false;
	private String link;
	private HstLinkParser hstlink;
	private String uname;
	private String upwd;
	private int rid;
	private String rpwd;
	private int utype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window attributes are set before the layout so the window wraps its content and sits
		// centred.
		getWindow().getAttributes().height=LayoutParams.WRAP_CONTENT;
		getWindow().getAttributes().width=LayoutParams.WRAP_CONTENT;
		getWindow().getAttributes().gravity=Gravity.CENTER;
		setContentView(R.layout.check_main);
		hstlink = new HstLinkParser();
		initUi();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Runs only in debug mode; it parses a fixed link, clears rpwd and then launches as a real
	 * link would.
	 */
	public void test() {
		String test2 = "link=meeting.example/uname=张三/rid=115969/rpwd=111111/utype=0";
		hstlink.parserLocal(test2);
		hstlink.display();
		link = hstlink.getLink();
		uname = hstlink.getUname();
		upwd = hstlink.getUpwd();
		rid = hstlink.getRid();
		rpwd = hstlink.getRpwd();
		utype = hstlink.getUtype();
		rpwd="";
		launchHst();
	}



	public void getData() {
		if (isDebug) {
			test();
		} else {
			Intent intent = getIntent();
			Uri uri = intent.getData();
            dealNetLogin(uri);
		}
	}

	void initUi() {
		checkLayout = (LinearLayout) findViewById(R.id.layout_check);
		uninstallLayout = (LinearLayout) findViewById(R.id.layout_uninstall);
		// Starts with uninstallLayout shown and checkLayout hidden.
		chageLayoutLogin(false);
	}

	public void chageLayoutLogin(boolean bool) {
		checkLayout.setVisibility(getVisibility(bool));
		uninstallLayout.setVisibility(getVisibility(!bool));
	}

	public int getVisibility(boolean bool) {
		return (bool)?View.VISIBLE:View.GONE;
	}

	public void dealNetLogin(Uri uri) {
		if (uri != null&&!TextUtils.isEmpty(uri.toString())) {
			hstlink.parserUri(uri);
			link = hstlink.getLink();
			uname = hstlink.getUname();
			upwd = hstlink.getUpwd();
			rid = hstlink.getRid();
			rpwd = hstlink.getRpwd();
			utype = hstlink.getUtype();
			
			//若是没有协议好，接入时，添加TCP协议前缀
			if (!TextUtils.isEmpty(link)) {
				if (!link.startsWith("TCP:")) {
					link="TCP:"+link;
				}
				// The count includes the colon of the "TCP:" prefix, so at most one colon means
				// nothing follows the host.
				if (StringUtil.getCharCount(link, ':')<=1) {
					link +=":1089";
				}
			}
			//根据获取到的参数拉起对应的登陆界面
			launchHst();
		}else {
			launchLogin(R.string.link_error_null);
		}
	}
	
	/**
	 * 判断链接的参数是否齐全，校验登陆房间时的参数
	 */
	public boolean isRoomLogin(){
		// A room login needs no password, but rid must be positive, so a missing or zero room id
		// fails.
		return !TextUtils.isEmpty(link)&&!TextUtils.isEmpty(uname)&&
				rid>0;  
	}
	
	/**
	 * 判断链接的参数是否齐全，校验登陆账号时的参数
	 */
	public boolean isAccountLogin(){
		return !TextUtils.isEmpty(link)&&!TextUtils.isEmpty(uname)&&
			!TextUtils.isEmpty(upwd);
	}
	
	/**
	 * 客户端存在，拉起登陆界面
	 */
	public void launchHst() {
		//参数验证
		if (isRoomLogin()) {
			Intent intent = new Intent(UrlCheckActivity.this,
					StartTheMiddleTierActivity.class);
			intent.setAction("roomAction");
			intent.putExtra("linkServer", link);
			intent.putExtra("linkUserName", uname);
			intent.putExtra("linkUserPwd", upwd);
			intent.putExtra("linkRoomId", rid);
			intent.putExtra("linkRoomPwd", rpwd);
			intent.putExtra("linkType", utype);
			startActivity(intent);
			finish();
		}else if (isAccountLogin()) {
			Intent intent = new Intent(UrlCheckActivity.this,
					StartTheMiddleTierActivity.class);
			intent.setAction("accountAction");
			intent.putExtra("linkServer", link);
			intent.putExtra("linkUserName", uname);
			intent.putExtra("linkUserPwd", upwd);
			startActivity(intent);
			finish();
		}else {
			launchLogin(R.string.link_error_lack);
		}
	}

	/**
	 * 数据丢失，拉起登陆界面
	 */
	public void launchLogin(int msgId) {
		// The message is shown before LoginActivity opens, and this screen then closes.
		Toast.makeText(getApplicationContext(),
				msgId, 1000).show();
		Intent intent = new Intent(UrlCheckActivity.this,
				LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
