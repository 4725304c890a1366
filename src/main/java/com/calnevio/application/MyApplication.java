package com.calnevio.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.calnevio.bean.User;
import com.calnevio.downmanager.DownFileInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.common.Callback;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the session (myUser, filled by UserPreferences; Token, set by GetToken), the screens that
 * register themselves in oList, and the running downloads.
 */
public class MyApplication extends Application {
    private static Context context;
    public static User myUser;
    public static volatile String Token;
    public static List<Activity> oList = new ArrayList<Activity>();
    public static Map<String, Callback.Cancelable> downloadInfoMap = new HashMap<String, Callback.Cancelable>();
    public static Map<String, DownFileInfo> downMap = new HashMap<String, DownFileInfo>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        x.Ext.init(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Finishes every registered screen. Works on a copy, because each onDestroy removes itself
     * from oList.
     */
    public static void removeALLActivity_() {
        for (Activity activity : new ArrayList<Activity>(oList)) {
            activity.finish();
        }
    }
}
