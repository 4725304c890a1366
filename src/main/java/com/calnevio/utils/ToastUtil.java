/*
 * Shows a short toast through the application context, passed through CommonUtil.runOnUIThread so
 * that it always runs on the main thread.
 */
package com.calnevio.utils;

import android.widget.Toast;

import com.calnevio.application.MyApplication;

public class ToastUtil {
    /** Safe from any thread; text may be null. */
    public static void showToast(final String text) {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), text == null ? "" : text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
