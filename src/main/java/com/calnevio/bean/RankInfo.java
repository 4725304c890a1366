package com.calnevio.bean;

/**
 * One ranking row: Name is the student, course or department; Value its hours, count or average hours.
 */
public class RankInfo {

    private String Name;
    private String Value;

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }
}
