/*
 * Pairs a string payload with a boolean flag. The getters and setters read and replace each one
 * independently.
 */
package com.calnevio.bean;

public class SignBean {


    private String data;
    private boolean msg;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isMsg() {
        return msg;
    }

    public void setMsg(boolean msg) {
        this.msg = msg;
    }
}
