package com.calnevio.handler;

import android.os.Handler;

/**
 * Progress of a download for NotifyThread: bytes done (-1 failed, 0 not started) against the
 * file length.
 */
public class NotifyHandler extends Handler {
    private long downloadFileLength;
    private long filelength;

    public long getDownloadFileLength() {
        return downloadFileLength;
    }

    public long getFilelength() {
        return filelength;
    }
}
