/*
 * Groups content for one column: either a list of courses with a channel or a plain title, or a
 * list of channels with a title and a flag marking the item as a title row. Each constructor fills
 * only its own subset of fields and leaves the rest null, and isTitle stays false unless the third
 * constructor sets it.
 */
package com.calnevio.bean;

import java.io.Serializable;
import java.util.List;

public class CourseColumnBean implements Serializable {
    private List<CourseListInfo> videoList;
    private ChannelInfo channelInfo;
    private String title;
    private boolean isTitle = false;
    /**
     * Package access, unlike the other fields, so code in com.calnevio.bean can read or replace it
     * without the accessors.
     */
    List<ChannelInfo> list;


    /**
     * Passing a bare null as the second argument of this or the next constructor does not compile,
     * since both match; cast it to ChannelInfo or String.
     */
    public CourseColumnBean(List<CourseListInfo> videoList, ChannelInfo channelInfo) {
        super();
        this.channelInfo = channelInfo;
        this.videoList = videoList;
    }

    public CourseColumnBean(List<CourseListInfo> videoList, String title) {
        super();
        this.videoList = videoList;
        this.title = title;
    }

    public CourseColumnBean(List<ChannelInfo> list, String title, boolean isTitle) {
        super();
        this.list = list;
        this.title = title;
        this.isTitle = isTitle;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public List<CourseListInfo> getVideoList() {
        return videoList;
    }

    public String getTitle() {
        return title;
    }

    public void setVideoList(List<CourseListInfo> videoList) {
        this.videoList = videoList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }


    public List<ChannelInfo> getList() {
        return list;
    }

    public void setList(List<ChannelInfo> list) {
        this.list = list;
    }
}
