/*
 * Pulls key/value pairs out of meeting links into one map, which the getters read by the Constant
 * KEY_* names. parser takes the text after the first "//" and parserLocal the whole string; both
 * split on "/" and then "=", and parser also URL-decodes values. parserUri Base64-decodes the URI
 * host, URL-decodes the result and splits on ";" and "=". The map is never cleared, so pairs from
 * several calls add up and a repeated key keeps its last value.
 */
package com.drabefen.fastmeeting.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

/**
 * @ClassName: HstLinkParser
 * @Description: 解析会议链接中的键值对
 * 
 */
public class HstLinkParser {
	private static final String TAG = "HstLinkParser ";
	private HashMap<String, String> dataHashMap = new HashMap<String, String>();

	// Base64 解码
	private String getDecodeBase64(String org) {
		// Returns null for empty input and "" when decoding throws.
		String firstDecode = null;
		if (TextUtils.isEmpty(org)) {
			firstDecode = null;
		} else {
			firstDecode = "";
			try {
				firstDecode = new String(Base64.decode(org.getBytes(),
						Base64.DEFAULT), "UTF-8");
			} catch (Exception e) {
			}
		}
		return firstDecode;
	}

	// URL解码
	private String getURLDecoder(String org) {
		// Follows the same null and "" rule as the Base64 helper, using UTF-8 URL decoding.
		String urlDecoded = null;
		if (TextUtils.isEmpty(org)) {
			urlDecoded = null;
		} else {
			urlDecoded = "";
			try {
				urlDecoded = URLDecoder.decode(org, "UTF-8");
			} catch (Exception e) {
			}
		}
		return urlDecoded;
	}

	//取链接中第一个 "//" 之后的部分作为real_url
	public String getRealValue(String org) {
		String real = null;
		if (!TextUtils.isEmpty(org)) {
			if (org.contains("//")) {
				String[] data = org.split("//");
				if(data != null && data.length >= 2){
					real = data[1];
				}
			}
		}
		return real;
	}
	
	//本地固定的活动链接
	public void parserLocal(String org){
		if (!TextUtils.isEmpty(org)) {
			// A string with no "/" yields nothing, even if it holds a single pair such as "rid=7".
			if (org.contains("/")) {
				String[] data = org.split("/");
				for (int i = 0; i < data.length; i++) {
					if (data[i].contains("=")) {
						String[] keyValues = data[i].split("=");
						// Only parts that split into exactly two pieces count, so "a=b=c" and "a="
						// are skipped.
						if (keyValues != null && keyValues.length == 2) {
							dataHashMap.put(keyValues[0], keyValues[1]);
						}
					}
				}
			}
		}
	}
	
	// '/' ->   'real_url'
	// '=' -> 	key: value
	public void parser(String org) {
		String real = getRealValue(org);
		if (!TextUtils.isEmpty(real)) {
			if (real.contains("/")) {
				String[] data = real.split("/");
				for (int i = 0; i < data.length; i++) {
					String temp = data[i];
					if (!TextUtils.isEmpty(temp) && temp.contains("=")) {
						String[] keyValues = temp.split("=");
						if (keyValues != null && keyValues.length == 2) {
							dataHashMap.put(keyValues[0], getURLDecoder(keyValues[1]));
						}
					}
				}
			}
		}
	}
	
	public void parserUri(Uri mUri) {
		String base64 = mUri.getHost();
		if (!TextUtils.isEmpty(base64)) {
			// A host that is not Base64 or not URL-encoded gives no pairs.
			String urlString = "";
			try{
				String firstDecode = new String(Base64.decode(base64, Base64.DEFAULT));
				urlString = URLDecoder.decode(firstDecode, "UTF-8");
			}catch(UnsupportedEncodingException | IllegalArgumentException e){
				e.printStackTrace();
			}
			
			String[] keyValueBundel = urlString.split(";");
			try {
				for (String keyValue : keyValueBundel) {
					// Entries such as "rid=5" are separated by ";" and follow the same two-piece
					// rule.
					String[] data = keyValue.split("=");
					if (data.length==2) {
						dataHashMap.put(data[0], data[1]);
						// Only the key is logged: the values hold passwords.
						Log.d("1111", data[0]);
					}

				}
			} catch (Exception e) {

			}
		}
	}
	
	public void display() {
		Set<String> keySet = dataHashMap.keySet();
		for (String key : keySet) {
			// Prints every key with its value to standard output.
			System.out.println(key + "; " + dataHashMap.get(key));
		}
	}
	
	public String getLink() {
		return dataHashMap.get(Constant.KEY_LINK);
	}

	/**
	 * Strips the first and last characters, e.g. "'bob'" gives "bob". A missing value or one shorter
	 * than 2 characters gives "".
	 */
	public String getUname() {
		String uname = dataHashMap.get(Constant.KEY_UNAME);
		if(uname == null || uname.length()<2){
			return "";
		}
		return uname.substring(1, uname.length() - 1);
	}

	public String getUpwd() {
		return dataHashMap.get(Constant.KEY_UPWD);
	}

	public int getUtype() {
		String utype = dataHashMap.get(Constant.KEY_UTYPE);
		// The raw string goes to StringUtil.getStringValue, which receives null when the key is
		// absent.
		return StringUtil.getStringValue(utype);
	}

	public int getRid() {
		String rid = dataHashMap.get(Constant.KEY_RID);
		return StringUtil.getStringValue(rid);
	}

	public String getRpwd() {
		return dataHashMap.get(Constant.KEY_RPWD);
	}
}
