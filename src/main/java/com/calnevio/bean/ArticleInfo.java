/*
 * Holds one article's data as a mutable record: id, title, body, channel number, creation date,
 * image reference, author, plus an outline, a tag, a count kept as text and a local image path.
 * Each field is read and written only through its paired getter and setter, with no checks or
 * conversion, and the class is Serializable so instances can be written out whole.
 */
package com.calnevio.bean;

import java.io.Serializable;

public class ArticleInfo implements Serializable {
	private String Outline; // outline
	private String Tag; // tag
	/**
	 * Kept as a String, so any numeric use of the count needs parsing by the caller; it is null
	 * until set.
	 */
	private String Rcount;
	private String imageLocalPath;

	public String getOutline() {
		return Outline;
	}

	public void setOutline(String outline) {
		Outline = outline;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getRcount() {
		return Rcount;
	}

	public void setRcount(String rcount) {
		Rcount = rcount;
	}

	public String getImageLocalPath() {
		return imageLocalPath;
	}

	public void setImageLocalPath(String imageLocalPath) {
		this.imageLocalPath = imageLocalPath;
	}

	/**
	 * The int fields default to 0 until their setter runs, so an id or channel of 0 cannot be told
	 * apart from one never set.
	 */
	private int Articleid;
	private String Articletitle;
	private String articleContent;
	private int Articlechannel;
	private String Articlecreatedate;
	private String Articleimg;
	private String ArticleAuthor;

	/**
	 * Package-private, so only classes in com.calnevio.bean can call new ArticleInfo().
	 */
	ArticleInfo() {
	}

	public int getArticleid() {
		return Articleid;
	}

	public void setArticleid(int articleid) {
		Articleid = articleid;
	}

	public String getArticletitle() {
		return Articletitle;
	}

	public void setArticletitle(String articletitle) {
		Articletitle = articletitle;
	}

	public String getArticleContent() {
		return articleContent;
	}

	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}

	public int getArticlechannel() {
		return Articlechannel;
	}

	public void setArticlechannel(int articlechannel) {
		Articlechannel = articlechannel;
	}

	public String getArticlecreatedate() {
		return Articlecreatedate;
	}

	public void setArticlecreatedate(String articlecreatedate) {
		Articlecreatedate = articlecreatedate;
	}

	public String getArticleimg() {
		return Articleimg;
	}

	public void setArticleimg(String articleimg) {
		Articleimg = articleimg;
	}

	public String getArticleAuthor() {
		return ArticleAuthor;
	}

	public void setArticleAuthor(String articleAuthor) {
		ArticleAuthor = articleAuthor;
	}

}
