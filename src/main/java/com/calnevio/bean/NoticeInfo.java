/*
 * Holds one notice as a serializable value object: an int id plus title, content, creation date,
 * image and author, all kept as strings. The six-argument constructor fills every field in one
 * call, setters change single fields afterwards, and getters return the stored references
 * unchanged.
 */
package com.calnevio.bean;

import java.io.Serializable;

public class NoticeInfo implements Serializable {

    private int Noticeid;
    private String Noticetitle;
    private String NoticeContent;
    /**
     * The creation date is kept as text, and nothing here parses or checks its format.
     */
    private String Noticecreatedate;
    private String Noticeimg;
    private String NoticeAuthor;

    /**
     * Package-private, so classes outside com.calnevio.bean must use the six-argument constructor.
     */
    NoticeInfo() {
    }

    ;

    /**
     * Arguments map in order to id, title, content, creation date, image and author. No argument
     * is checked, so null or empty strings are stored as given.
     */
    public NoticeInfo(int id, String title, String contenct, String cratetime, String noticeimg, String author) {
        this.Noticeid = id;
        this.Noticetitle = title;
        this.NoticeContent = contenct;
        this.Noticecreatedate = cratetime;
        this.Noticeimg = noticeimg;
        this.NoticeAuthor = author;
    }

    public int getNoticeid() {
        return Noticeid;
    }

    public void setNoticeid(int noticeid) {
        Noticeid = noticeid;
    }

    public String getNoticetitle() {
        return Noticetitle;
    }

    public void setNoticetitle(String noticetitle) {
        Noticetitle = noticetitle;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        NoticeContent = noticeContent;
    }

    public String getNoticecreatedate() {
        return Noticecreatedate;
    }

    public void setNoticecreatedate(String noticecreatedate) {
        Noticecreatedate = noticecreatedate;
    }

    public String getNoticeimg() {
        return Noticeimg;
    }

    public void setNoticeimg(String noticeimg) {
        Noticeimg = noticeimg;
    }

    public String getNoticeAuthor() {
        return NoticeAuthor;
    }

    public void setNoticeAuthor(String noticeAuthor) {
        NoticeAuthor = noticeAuthor;
    }


}
