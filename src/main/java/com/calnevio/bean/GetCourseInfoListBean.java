/*
 * Holds a course list together with total, selected and unselected counts, the counts kept as
 * Strings with no check that they match the list size.
 */
package com.calnevio.bean;

import java.util.List;

public class GetCourseInfoListBean {
    private String totalCount;

    public GetCourseInfoListBean() {
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(String selectCount) {
        this.selectCount = selectCount;
    }

    public String getUnselectedCount() {
        return UnselectedCount;
    }

    public void setUnselectedCount(String unselectedCount) {
        UnselectedCount = unselectedCount;
    }

    public List<CourseListInfo> getCourseInfoList() {
        return courseInfoList;
    }

    public void setCourseInfoList(List<CourseListInfo> courseInfoList) {
        this.courseInfoList = courseInfoList;
    }

    private String selectCount;
    private String UnselectedCount;
    private List<CourseListInfo> courseInfoList;

    /**
     * The label starts with a lowercase g, and the list is printed through List.toString, which
     * shows each CourseListInfo in the default Object form of class name and hash, since that
     * class defines no toString.
     */
    @Override
    public String toString() {
        return "getCourseInfoListBean{" +
                "totalCount='" + totalCount + '\'' +
                ", selectCount='" + selectCount + '\'' +
                ", UnselectedCount='" + UnselectedCount + '\'' +
                ", courseInfoList=" + courseInfoList +
                '}';
    }
}
