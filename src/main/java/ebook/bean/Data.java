/*
 * Holds a book type's ID, its parent type ID and its name. BookColumnAdapter sends the type ID
 * along when a column title is tapped.
 */
package ebook.bean;

public class Data {
	private int ParentID;
	private int BookTypeID;
	private String bookTypeName;
	
	
	
	public int getBookTypeID() {
		return BookTypeID;
	}
	public void setBookTypeID(int bookTypeID) {
		BookTypeID = bookTypeID;
	}
	public int getParentID() {
		return ParentID;
	}
	public void setParentID(int parentID) {
		ParentID = parentID;
	}
	public String getBookTypeName() {
		return bookTypeName;
	}
	public void setBookTypeName(String bookTypeName) {
		this.bookTypeName = bookTypeName;
	}

}
