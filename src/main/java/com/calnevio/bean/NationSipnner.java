package com.calnevio.bean;

/**
 * A nation of the sign-up form: name shown, code sent.
 */
public class NationSipnner {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
