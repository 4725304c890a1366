/*
 * Read-only book record of id, name and image value; without setters, only code writing fields
 * directly fills it.
 */
package ebook.bean;

public class BookInfo {

    private int BookNameID;
    private String BookName;
    private String Bookimg;

    public int getBookNameID() {
        return BookNameID;
    }

    public String getBookName() {
        return BookName;
    }

    public String getBookimg() {
        return Bookimg;
    }
}
