package com.calnevio.bean;

/**
 * A post grade of the sign-up form: name shown, code sent.
 */
public class PostSpinner {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
