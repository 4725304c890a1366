/*
 * Holds only the Result string returned for a course update.
 */
package com.calnevio.bean;

public class UpdateUserCourseResult {

    private String Result;

    public String getResult() {
        return Result;
    }
}
