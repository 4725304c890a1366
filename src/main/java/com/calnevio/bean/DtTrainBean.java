/*
 * Carries one training class as parsed from JSON. There are no setters or constructor, so a parser
 * writes the fields directly and callers read them back through getters. Being Serializable lets a
 * whole instance travel between screens, for example in an Intent extra.
 */
package com.calnevio.bean;

import java.io.Serializable;

/**
 * A training class (JSON "dt_train"). target 1/2/3, place 1-4, state 1 and 11-18, type 2-6 are codes
 * the screens spell out; mark is 13 comma-separated sign-up form flags ("1" = shown and required).
 */
public class DtTrainBean implements Serializable {

    private int id;
    private String name;
    /**
     * Cost, hours, times and counts are kept as raw strings; nothing here parses or checks them.
     */
    private String cost;
    private String companyname;
    private String hours;
    private String resources;
    private String begin_time;
    private String end_time;
    private String days;
    private String numbers;
    private String realbegin_time;
    private String realend_time;
    /**
     * Coded fields are plain ints; an int that no value is written to stays 0, which lies outside
     * every listed code.
     */
    private int target;
    private String real_numbers;
    private int place;
    private int state;
    private int type;
    private String contacts;
    private String tel;
    private String mobile;
    private String email;
    private String train_goals;
    private String train_content;
    private String train_specific_place;
    private String mark;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCost() {
        return cost;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getHours() {
        return hours;
    }

    public String getResources() {
        return resources;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDays() {
        return days;
    }

    public String getNumbers() {
        return numbers;
    }

    public String getRealbegin_time() {
        return realbegin_time;
    }

    public String getRealend_time() {
        return realend_time;
    }

    public int getTarget() {
        return target;
    }

    public String getReal_numbers() {
        return real_numbers;
    }

    public int getPlace() {
        return place;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public String getContacts() {
        return contacts;
    }

    public String getTel() {
        return tel;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getTrain_goals() {
        return train_goals;
    }

    public String getTrain_content() {
        return train_content;
    }

    public String getTrain_specific_place() {
        return train_specific_place;
    }

    /**
     * Callers split this on commas, and flag i belongs to sign-up field i: for a value starting
     * "1,0,1", the first and third fields are shown and required.
     */
    public String getMark() {
        return mark;
    }
}
