package com.calnevio.apkupdate;

import java.io.File;

public class MNUtils {
    /** Lets the package installer read the apk through a file:// URI (before API 24). */
    public static void changeApkFileMode(File file) {
        file.setReadable(true, false);
    }
}
