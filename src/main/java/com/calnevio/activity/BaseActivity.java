/*
 * Base screen that asks for runtime permissions and reports the outcome to one
 * onPermissionCallbackListener. onRequestPermission filters out the permissions already held and
 * requests the rest, and onRequestPermissionsResult then calls onGranted, or onDenied with the
 * refused names.
 */
package com.calnevio.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calnevio.onPermissionCallbackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 界面基类，申请运行时权限
 */
public class BaseActivity extends Activity {
	private static final int PERMISSION_REQUEST = 100;
	/**
	 * Only one listener is kept, so a second request made before the first result arrives replaces
	 * the first listener.
	 */
	private onPermissionCallbackListener permissionListener;

	public void onRequestPermission(String[] permissions, onPermissionCallbackListener listener) {
		permissionListener = listener;
		List<String> denied = new ArrayList<>();
		// Below API 23 nothing is checked, so the listener hears onGranted at once, synchronously
		// inside this call.
		if (Build.VERSION.SDK_INT >= 23) {
			for (String permission : permissions) {
				if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
		}
		if (denied.isEmpty()) {
			listener.onGranted();
		} else {
			requestPermissions(denied.toArray(new String[0]), PERMISSION_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results carrying another request code, or arriving with no stored listener, are left to
		// the superclass.
		if (requestCode != PERMISSION_REQUEST || permissionListener == null) {
			return;
		}
		List<String> denied = new ArrayList<>();
		// grantResults lines up with permissions by index, so each refused entry maps back to its
		// name.
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		if (denied.isEmpty()) {
			permissionListener.onGranted();
		} else {
			permissionListener.onDenied(denied);
		}
	}
}
