/*
 * A camera preview SurfaceView for the local video. The constructor opens the current camera,
 * surfaceCreated starts the preview with this object as the frame callback, and each preview frame
 * is handed to MeetingCore. Setting isScreencap turns the next frame into a Bitmap.
 * surfaceDestroyed only stops the preview; release() also releases the camera and clears the
 * static instance.
 */
package com.drabefen.fastmeeting.adapter;

import java.io.ByteArrayOutputStream;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.VideoSetting;

/**
 * 本地摄像头预览：把预览帧交给会议引擎(writeLocalVideoData)，需要截图时(isScreencap)把下一帧转成 bitmap
 */
public class LocalVideoView extends SurfaceView implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "LocalVideoView";

	/**
	 * Points to the most recently constructed view. release clears it only if it still refers to
	 * this view, so tearing down an older view leaves a newer one in place.
	 */
	public static LocalVideoView instance;

	/**
	 * 置为 true 时，下一帧预览图保存到 bitmap 中(拖动本地视频时用)
	 */
	public boolean isScreencap = false;

	public Bitmap bitmap;

	private Camera camera;

	private int cameraId = 0;

	/**
	 * Stops startPreview from starting twice and stopPreview from stopping a preview that never
	 * began.
	 */
	private boolean previewing = false;

	public LocalVideoView(Context context) {
		super(context);
		instance = this;
		getHolder().addCallback(this);
		openCamera();
	}

	private void openCamera() {
		try {
			camera = Camera.open(cameraId);
		} catch (Exception e) {
			// On failure camera stays null. Every method here that needs the camera checks for
			// null and returns early.
			Log.e(TAG, "open camera " + cameraId, e);
			camera = null;
		}
	}

	public List<Integer> getSupportedPreviewFormats() {
		if (camera == null) {
			return null;
		}
		return camera.getParameters().getSupportedPreviewFormats();
	}

	public List<Camera.Size> getSupportedPreviewSizes() {
		if (camera == null) {
			return null;
		}
		return camera.getParameters().getSupportedPreviewSizes();
	}

	/**
	 * 按视频参数设置预览尺寸和帧率
	 */
	public void reSetVedioPrama(VideoSetting setting) {
		if (camera == null || setting == null) {
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			// A width, height or frame rate of zero or less leaves that setting as it is. An
			// exception from setParameters, for example for a size the camera does not support, is
			// only logged.
			if (setting.nWidth > 0 && setting.nHeight > 0) {
				parameters.setPreviewSize(setting.nWidth, setting.nHeight);
			}
			if (setting.nFrameRate > 0) {
				parameters.setPreviewFrameRate(setting.nFrameRate);
			}
			camera.setParameters(parameters);
		} catch (Exception e) {
			Log.e(TAG, "reSetVedioPrama", e);
		}
	}

	/**
	 * 前后摄像头切换
	 */
	public void switchCamera() {
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		stopPreview();
		releaseCamera();
		// Steps through the cameras in order: with two cameras, id 0 becomes 1 and id 1 becomes 0.
		cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
		openCamera();
		startPreview();
	}

	private void startPreview() {
		if (camera == null || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
			previewing = true;
		} catch (Exception e) {
			Log.e(TAG, "startPreview", e);
		}
	}

	private void stopPreview() {
		if (camera != null && previewing) {
			// The frame callback is removed before the preview stops, so no frame is delivered
			// during or after the stop.
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
		previewing = false;
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * 离开会议时释放摄像头
	 */
	public void release() {
		stopPreview();
		releaseCamera();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (data == null) {
			return;
		}
		MeetingCore.GetInstance().writeLocalVideoData(data, data.length);
		if (isScreencap) {
			// The flag is cleared before the conversion, so only one frame is captured even if the
			// conversion fails.
			isScreencap = false;
			try {
				Camera.Size size = cam.getParameters().getPreviewSize();
				// The frame is read as NV21 at the current preview size. It is compressed to a
				// JPEG at quality 80 and decoded back into a Bitmap.
				YuvImage image = new YuvImage(data, ImageFormat.NV21,
						size.width, size.height, null);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				image.compressToJpeg(new Rect(0, 0, size.width, size.height),
						80, out);
				byte[] jpeg = out.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
			} catch (Exception e) {
				Log.e(TAG, "screencap", e);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopPreview();
	}
}
