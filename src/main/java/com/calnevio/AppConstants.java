package com.calnevio;

import com.calnevio.http.GobalConstants;

public class AppConstants {
    /** Where the update apk is saved (a file path). */
    public static final String APK_SAVE_PATH = GobalConstants.URL.downrootPath + "zhuhai.apk";
}
