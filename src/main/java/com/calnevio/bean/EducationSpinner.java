package com.calnevio.bean;

/**
 * An education level of the sign-up form: name shown, code sent.
 */
public class EducationSpinner {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
