/*
 * Unwraps a JSON object whose UserCourseInfoList field holds the course entries.
 */
package com.calnevio.bean;

import java.util.List;

public class getUserCourseInfoList {

    private List<CourseListInfo> UserCourseInfoList;

    public List<CourseListInfo> getUserCourseInfoList() {
        return UserCourseInfoList;
    }
}
