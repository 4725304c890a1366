package com.calnevio.activity;

/**
 * Tells the screen which list an adapter action came from (the adapter's type).
 */
public interface CallBack {
    void callBack(int type);
}
