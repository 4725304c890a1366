package com.calnevio.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Locale;

/** File checks for downloaded courses. */
public class Filehelper {
    private static final Filehelper instance = new Filehelper();

    public static Filehelper getInstance() {
        return instance;
    }

    public static void sendMsg(int what, Handler handler) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /** The text after the last '.' of the name (query and fragment ignored), or null when there is none. */
    public String getExtensionName(String name) {
        if (name == null) {
            return null;
        }
        name = name.replaceAll("[?#].*", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1);
    }

    public boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    /** Number of files in dir ending in "." + ext. */
    public int GetMp4Num(String dir, String ext) {
        int n = 0;
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith("." + ext)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Number of files in dir not ending in "." + tmpExt (unfinished downloads). */
    public int GetNotTempNum(String dir, String tmpExt) {
        int n = 0;
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.getName().endsWith("." + tmpExt)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Size of a file or of everything under a folder, e.g. "12.3M"; "0B" when missing. */
    public String getFileOrFilesSize(String path) {
        return convertFileSize(sizeOf(new File(path)));
    }

    private long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += sizeOf(f);
        }
        return size;
    }

    public String convertFileSize(long size) {
        long kb = 1024, mb = kb * 1024, gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.US, "%.1fG", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1fM", (float) size / mb);
        } else if (size >= kb) {
            return size / kb + "K";
        }
        return size + "B";
    }
}
