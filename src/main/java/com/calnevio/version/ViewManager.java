/*
 * Single shared helper that ends the whole app.
 */
package com.calnevio.version;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.calnevio.application.MyApplication;

public class ViewManager {
    private static final ViewManager instance = new ViewManager();

    public static ViewManager getInstance() {
        return instance;
    }

    /** Closes every screen and ends the app. */
    public void exitApp(Context context) {
        // Every tracked screen is removed first and the given activity is finished. Then the
        // process is killed, so nothing keeps running afterwards.
        MyApplication.removeALLActivity_();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Process.killProcess(Process.myPid());
    }
}
