package ebook.bean;

/**
 * A chapter of a book; DownloadUrl is relative to the library host.
 */
public class ChapterInfo {

    private int BookTitleID;
    private String Title;
    private String DownloadUrl;

    public int getBookTitleID() {
        return BookTitleID;
    }

    public String getTitle() {
        return Title;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }
}
