/*
 * Bitmap helpers for the meeting screens: scale a bitmap, wrap one in a stretching ImageView,
 * decode a raw resource.
 */
package com.drabefen.fastmeeting.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * 会议界面用到的图片工具
 */
public class MeetingUtil {

	/**
	 * 把图片缩放到 width*height；图片为空或尺寸无效时返回 null
	 */
	public static Bitmap scaleImg(Bitmap bm, int width, int height) {
		// A recycled bitmap cannot be read, and createScaledBitmap throws on a zero or negative
		// size, so these cases return null instead.
		if (bm == null || bm.isRecycled() || width <= 0 || height <= 0) {
			return null;
		}
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	/**
	 * 以图片为内容新建一个铺满的 ImageView
	 */
	public static ImageView newImageView(Bitmap bm, Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bm);
		return imageView;
	}

	/**
	 * 读取本地资源图片
	 */
	public static Bitmap getLocalBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(context.getResources()
				.openRawResource(resId), null, opt);
	}
}
