package com.calnevio.utils;

import android.os.Handler;
import android.os.Looper;

public class CommonUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Runs at once on the main thread, otherwise posts to it. */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
