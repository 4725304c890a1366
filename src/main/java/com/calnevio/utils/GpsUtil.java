/*
 * Checks whether the GPS provider is on. When it is off, it can offer a dialog that leads to the
 * system location settings.
 */
package com.calnevio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.calnevio.application.MyApplication;

public class GpsUtil {
    public static boolean isGPSOpen() {
        // Uses the application context, so it can be called without an activity.
        LocationManager lm = (LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Offers the location settings; the screen checks again when it resumes. */
    public static void showGPsDialog(final Activity activity) {
        // The dialog returns no result to the caller; whether GPS was turned on is known only by
        // calling isGPSOpen again.
        new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("签到需要定位，请打开GPS")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .show();
    }
}
