/*
 * Scans a QR code from the camera preview and returns its text. Camera permission is requested in
 * onCreate, and once it is granted the camera is opened. Preview starts only when both the camera
 * and the SurfaceView's surface exist, so whichever of the two arrives second triggers it. Each
 * preview frame goes to onPreviewFrame for decoding, and the first success sets the result and
 * finishes the screen. onPause releases the camera and onResume opens it again.
 */
package com.calnevio.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevio.R;
import com.calnevio.onPermissionCallbackListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

/**
 * 扫描二维码：相机预览帧交给 zxing 解码，解出后带 extra "result"（二维码文字）以 RESULT_OK 返回
 */
public class ScsnnerQrActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; it tells openCamera whether preview can
	 * start at once.
	 */
	private boolean hasSurface = false;
	/**
	 * Lets onResume reopen the camera, but only after permission was granted.
	 */
	private boolean granted = false;
	/**
	 * One reader is reused across frames and reset after each attempt.
	 */
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner_qr);
		((TextView) findViewById(R.id.titie)).setText("扫描二维码");
		ImageView icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		onRequestPermission(new String[]{Manifest.permission.CAMERA}, new onPermissionCallbackListener() {
			@Override
			public void onGranted() {
				granted = true;
				// When the permission is already held, this runs synchronously inside onCreate;
				// the onResume that follows then finds the camera open and returns.
				openCamera();
			}

			@Override
			public void onDenied(List<String> deniedPermission) {
				Toast.makeText(ScsnnerQrActivity.this, "没有相机权限，无法扫描二维码", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (granted) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before release so that no frames reach a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void openCamera() {
		// Guards against a second open when onGranted and onResume both fire.
		if (camera != null) {
			return;
		}
		try {
			// A RuntimeException here, such as a camera in use or unavailable, closes the screen.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			if (hasSurface) {
				startPreview();
			}
		} catch (RuntimeException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/** 预览要等 surface 建好（surfaceCreated）后才能开始 */
	private void startPreview() {
		try {
			// Rotates the on-screen preview for portrait; the frames passed to onPreviewFrame keep
			// the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** 预览帧为 NV21，前 width*height 字节即亮度 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The whole preview is used as the decode area, starting at left 0 and top 0, not
		// mirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			Intent intent = new Intent();
			intent.putExtra("result", text);
			setResult(RESULT_OK, intent);
			// Stops further frames from arriving while the activity finishes.
			camera.setPreviewCallback(null);
			finish();
		} catch (ReaderException e) {
			// 这一帧没有可识别的二维码，等下一帧
		} finally {
			reader.reset();
		}
	}
}
