/*
 * Polls the shared NotifyHandler once a second and posts a status code through Filehelper.sendMsg:
 * -1 when the downloaded length is -1, 0 before anything has arrived, 1 while in progress, and 2
 * once the downloaded length reaches the file length. The loop stops after posting -1 or 2.
 */
package com.calnevio.handler;

import android.content.Context;

import com.calnevio.utils.Filehelper;

/**
 * 依据下载进度通知UI变化的线程
 */
public class NotifyThread extends Thread {
    private NotifyHandler mNotifyHandler;
    private Context mContext;

    public NotifyThread(Context context, NotifyHandler notifyHandler) {
        mContext = context;
        mNotifyHandler = notifyHandler;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // getDownloadFileLength is read again in each branch, so a value that another
                // thread changes between checks can fall into a later branch.
                if (mNotifyHandler.getDownloadFileLength() == -1) {
                    // 下载失败
                    Filehelper.sendMsg(-1, mNotifyHandler);
                    break;
                } else if (mNotifyHandler.getDownloadFileLength() == 0) {
                    // 尚未开始
                    Filehelper.sendMsg(0, mNotifyHandler);
                } else if (mNotifyHandler.getDownloadFileLength() >= mNotifyHandler.getFilelength()) {
                    // 下载完成
                    Filehelper.sendMsg(2, mNotifyHandler);
                    break;
                } else {
                    // 下载中
                    Filehelper.sendMsg(1, mNotifyHandler);
                }
                // 休眠一秒
                Thread.sleep(1000);
            }catch (Exception e){
                // An exception skips the sleep, so the loop polls again at once.
                e.printStackTrace();
            }
        }
    }


}
