/*
 * Keeps bitmaps in a static map of soft references, which the garbage collector may clear. A
 * cleared entry shows up as get() returning null, and the bitmap is then rebuilt and stored again.
 * Resource images are keyed by name and scaled copies by name plus size; entries are replaced but
 * never removed.
 */
package com.drabefen.fastmeeting.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * ImageCacheUtil.java
 * <p/>
 * 描述 : 以软引用在内存中缓存图片
 */
public class ImageCacheUtil {

	private static Map<String,SoftReference<Bitmap>> imageCache=new HashMap<String,SoftReference<Bitmap>>();
	
	// 缩放并放置于内存当中
		public static Bitmap saveAndGetScaleLocalImg(Bitmap bitmap,String name,int x,int y) {
			Bitmap bitmap2 = null;
			
			// For "avatar", 80, 60 the key is "avatar_80*60". The source bitmap is not part of the
			// key, so the cached copy comes back even when a different bitmap is passed under the
			// same name.
			String saveName=getSavaScalePath(name,x,y);
			
			if (!TextUtils.isEmpty(saveName)&&bitmap!=null){
				SoftReference<Bitmap> softReference=imageCache.get(saveName);
				if(softReference!=null&&softReference.get()!=null){
					bitmap2=softReference.get();
				}else{
					bitmap2=MeetingUtil.scaleImg(bitmap, x, y);
					imageCache.put(saveName, new SoftReference<Bitmap>(bitmap2));
				}
			}
			
			return bitmap2;
		}
		
		
		private static String getSavaScalePath(String name, int x,int y){
			
			if(TextUtils.isEmpty(name)){
				return null;
			}else{
				StringBuilder builder=new StringBuilder(name);
				builder.append("_").append(x).append("*").append(y);
				return builder.toString();
			}
		}
	
	// 获取存储到内存里面的本地图片
		public static Bitmap saveAndGetLocalImg(Context context, String name,
				int resId) {
			Bitmap bitmap = null;

			// The cache key is the name alone, so a hit returns the stored bitmap whatever resId
			// is passed.
			if (resId <= 0 || TextUtils.isEmpty(name)) {
				return null;
			} else {
				SoftReference<Bitmap> softReference = imageCache.get(name);

				if (softReference != null && softReference.get() != null) {
					bitmap = softReference.get();
				} else {
					bitmap = MeetingUtil.getLocalBitMap(context, resId);
					imageCache.put(name, new SoftReference<Bitmap>(
							bitmap));
				}

			}

			return bitmap;

		}
	
}
