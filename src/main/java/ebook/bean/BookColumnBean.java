/*
 * Describes one book column: its title, optional book-type Data, optional book list and a title
 * flag. Each of the three constructors sets a different subset of these, so unset fields stay null
 * or false.
 */
package ebook.bean;

import java.util.List;

public class BookColumnBean {
	private Data data;
	//栏目名称
	private String title;
	//栏目中的书籍
	private List<BookInfo> BookInfoList;
	private boolean isTitle =false;
	
	/**
	 * isTitle stays false here.
	 */
	public BookColumnBean(Data data, String title,
			List<BookInfo> bookInfoList) {
		super();
		this.data = data;
		this.title = title;
		BookInfoList = bookInfoList;
	}
	
	/**
	 * The book list stays null, so BookColumnAdapter draws this as a title-only row with no click
	 * handling.
	 */
	public BookColumnBean(Data data, String title, boolean isTitle) {
		super();
		this.data = data;
		this.title = title;
		this.isTitle = isTitle;
	}

	/**
	 * Data stays null here, so a title tap on this column would fail where getData() is
	 * dereferenced.
	 */
	public BookColumnBean(List<BookInfo> bookInfoList, String title) {
		super();
		BookInfoList = bookInfoList;
		this.title = title;
	}
	
	public List<BookInfo> getBookInfoList() {
		return BookInfoList;
	}
	public String getTitle() {
		return title;
	}
	public void setBookInfoList(List<BookInfo> BookInfoList) {
		this.BookInfoList = BookInfoList;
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

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

}
