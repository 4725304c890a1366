/*
 * Result of a permission request: onGranted, or onDenied with the refused permissions.
 */
package com.calnevio;

import java.util.List;

public interface onPermissionCallbackListener {
    void onGranted();

    void onDenied(List<String> deniedPermission);
}
