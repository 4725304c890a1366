/*
 * Streams an apk from a URL into a file and reports start, progress, completion or failure to a
 * DownloadCallBack. The with, setApkUrl, setApkPath and setCallBack calls must all run before
 * startDownload. That method posts onStart, copies the stream on a new thread, and posts every
 * later callback through a Handler bound to the main looper.
 */
package com.calnevio.apkupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the apk from apkUrl to apkPath on a worker thread; every callback runs on the main
 * thread.
 */
public class InstallUtils {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String apkUrl;
    private String apkPath;
    private DownloadCallBack callBack;

    /**
     * The context is not used; each call returns a new, unconfigured instance.
     */
    public static InstallUtils with(Context context) {
        return new InstallUtils();
    }

    public InstallUtils setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public InstallUtils setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public InstallUtils setCallBack(DownloadCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void startDownload() {
        // Posted before the thread starts, so the main looper runs onStart ahead of any progress
        // or result callback posted later.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    // Length from the response header; -1 when the server sends none, which turns
                    // off the progress reports below.
                    final long total = conn.getContentLength();
                    File file = new File(apkPath);
                    // Creates missing parent folders; a path with no parent throws here and ends
                    // in onFail.
                    file.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    // Starts at -1 so the first chunk reports even at 0%. With total 1,000,000 and
                    // 8192-byte reads, the first read gives 0% and the second 1%
                    // (16384*100/1000000), so at most 101 reports reach the main thread.
                    long shown = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        // one report per percent; none when the size is unknown
                        if (total > 0 && current * 100 / total != shown) {
                            shown = current * 100 / total;
                            // Copied into a final local, because the posted Runnable runs later
                            // while current keeps growing.
                            final long now = current;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(total, now);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onComplete(apkPath);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(e);
                        }
                    });
                }
            }
        }.start();
    }

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);

        void cancle();
    }
}
