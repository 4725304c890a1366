/*
 * Serializable record of one course: identifiers, names, schedule, pricing, URLs, viewing progress
 * and local download state, read and written through getters and setters. Two values have two
 * backing fields each, Course_Number with CourseNumber and CourseName with Course_Name, and the
 * getters choose between them by null checks. Which setter a caller uses therefore decides what
 * later reads return. Beyond those fallbacks, the class derives no value from another.
 */
package ebook;

import java.io.Serializable;

public class MyClassListInfo implements Serializable {
	
	/**
	 * Kept fixed so that serialized instances still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed Long, so it stays null until set_id is called; the long constructor never sets it.
	 */
	private Long _id;
	
	private String CourseType;
	
	private String selectIdentifier;
	
	private String CourseNumber;
	
	public MyClassListInfo() {
	}

	/**
	 * Fills every field except _id, CourseType and haveDown, which stay null. CourseNumber and
	 * selectIdentifier come at the end of the list, apart from the other number and name
	 * parameters.
	 */
	public MyClassListInfo(int index, String course_Number, String course_Name,
			String courseName, int course_Type, String credit_hour,
			String course_CreateDate, String courseCredit, String beginTime,
			String endTime, String currentProgress, String lastLocation,
			String lastNodeID, String teachername, String dESCRIPTION,
			String duration, String dOWNLOAD_URL, String dOWNLOAD_URL_LOW,
			String oNLINE_URL, String relateCourse, String channelID,
			String course_img, int isBuy, String coursePrice, long totalSize,
			long currentSize, String localFilePath, String ImageLocalPath, String CourseNumber, String selectIdentifier) {
		this.index = index;
		Course_Number = course_Number;
		Course_Name = course_Name;
		CourseName = courseName;
		Course_Type = course_Type;
		this.Credit_hour = credit_hour;
		Course_CreateDate = course_CreateDate;
		CourseCredit = courseCredit;
		BeginTime = beginTime;
		EndTime = endTime;
		this.currentProgress = currentProgress;
		LastLocation = lastLocation;
		LastNodeID = lastNodeID;
		Teachername = teachername;
		DESCRIPTION = dESCRIPTION;
		Duration = duration;
		DOWNLOAD_URL = dOWNLOAD_URL;
		DOWNLOAD_URL_LOW = dOWNLOAD_URL_LOW;
		ONLINE_URL = oNLINE_URL;
		RelateCourse = relateCourse;
		ChannelID = channelID;
		Course_img = course_img;
		IsBuy = isBuy;
		CoursePrice = coursePrice;
		this.totalSize = totalSize;
		this.currentSize = currentSize;
		this.localFilePath = localFilePath;
		this.ImageLocalPath = ImageLocalPath;
		this.CourseNumber = CourseNumber;
		this.selectIdentifier = selectIdentifier;
	}

	private int index;
	
	private String Course_Number;

	private String Course_Name;
	
	/**
	 * Stored as an int and kept apart from the String CourseType; setting one leaves the other
	 * untouched.
	 */
	private int Course_Type;
	
	private String Credit_hour;
	
	private String Course_CreateDate;
	
	private String CourseName;
	
	private String CourseCredit;
	
	private String BeginTime;
	
	private String EndTime;
	
	private String currentProgress;
	
	private String LastLocation;
	
	private String LastNodeID;
	
	private String Teachername;
	
	private String DESCRIPTION;
	
	private String Duration;
	
	private String DOWNLOAD_URL;
	
	private String DOWNLOAD_URL_LOW;
	
	private String ONLINE_URL;
	
	private String RelateCourse;
	
	private String ChannelID;
	
	/**
	 * Starts as an empty string rather than null, so getCourse_img returns "" on a new instance
	 * until setCourse_img changes it.
	 */
	private String Course_img="";
	
	private int IsBuy;
	
	private String CoursePrice;
	
	/**
	 * Not set by either constructor; only setHaveDown writes it.
	 */
	private String haveDown;
	
	//下载课件信息类：总大小 当前大小 本地文件路径 本地图片
	private long totalSize;
	
	private long currentSize;
	
	private String localFilePath;
	
	private String ImageLocalPath;

	public String getHaveDown() {
		return haveDown;
	}

	public void setHaveDown(String haveDown) {
		this.haveDown = haveDown;
	}

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public String getCourseType() {
		return CourseType;
	}

	public void setCourseType(String courseType) {
		CourseType = courseType;
	}

	public String getSelectIdentifier() {
		return selectIdentifier;
	}

	public void setSelectIdentifier(String selectIdentifier) {
		this.selectIdentifier = selectIdentifier;
	}

	/**
	 * Prefers Course_Number and falls back to CourseNumber. With Course_Number "A" and
	 * CourseNumber "B" it returns "A"; with only CourseNumber "B" it returns "B".
	 */
	public String getCourseNumber() {
		if (Course_Number!=null) 
			return Course_Number;
		else
			return CourseNumber;
	}

	/**
	 * Writes the fallback field: getCourseNumber returns it only while Course_Number is null, but
	 * getCourse_Number returns it first.
	 */
	public void setCourseNumber(String courseNumber) {
		CourseNumber = courseNumber;
	}

	/**
	 * Prefers CourseName and falls back to Course_Name; no getter returns Course_Name directly.
	 */
	public String getCourse_Name() {
		if (CourseName!=null)
			return CourseName;
		else
			return Course_Name;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	/**
	 * The sizes are stored as given; the class computes no ratio between them and does not check
	 * that currentSize stays within totalSize.
	 */
	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public String getImageLocalPath() {
		return ImageLocalPath;
	}

	public void setImageLocalPath(String imageLocalPath) {
		ImageLocalPath = imageLocalPath;
	}

	public String getCredit_hour() {
		return Credit_hour;
	}

	public void setCredit_hour(String credit_hour) {
		Credit_hour = credit_hour;
	}

	public String getCourse_CreateDate() {
		return Course_CreateDate;
	}

	public void setCourse_CreateDate(String course_CreateDate) {
		Course_CreateDate = course_CreateDate;
	}

	public String getCourseName() {
		return CourseName;
	}

	/**
	 * A non-null value also changes what getCourse_Name returns, since CourseName wins there.
	 */
	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Uses the reverse preference of getCourseNumber: with Course_Number "A" and CourseNumber "B"
	 * it returns "B", so the two getters can disagree.
	 */
	public String getCourse_Number() {
		if (CourseNumber!=null)
			return CourseNumber;
		else
			return Course_Number;
	}

	/**
	 * Read first by getCourseNumber and only as a fallback by getCourse_Number.
	 */
	public void setCourse_Number(String course_Number) {
		Course_Number = course_Number;
	}

	/**
	 * Visible through getCourse_Name only while CourseName is null.
	 */
	public void setCourse_Name(String course_Name) {
		Course_Name = course_Name;
	}

	public int getCourse_Type() {
		return Course_Type;
	}

	public void setCourse_Type(int course_Type) {
		Course_Type = course_Type;
	}
	public String getCourseCredit() {
		return CourseCredit;
	}

	public void setCourseCredit(String courseCredit) {
		CourseCredit = courseCredit;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(String currentProgress) {
		this.currentProgress = currentProgress;
	}

	public String getLastLocation() {
		return LastLocation;
	}

	public void setLastLocation(String lastLocation) {
		LastLocation = lastLocation;
	}

	public String getLastNodeID() {
		return LastNodeID;
	}

	public void setLastNodeID(String lastNodeID) {
		LastNodeID = lastNodeID;
	}

	public String getTeachername() {
		return Teachername;
	}

	public void setTeachername(String teachername) {
		Teachername = teachername;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getDOWNLOAD_URL() {
		return DOWNLOAD_URL;
	}

	public void setDOWNLOAD_URL(String dOWNLOAD_URL) {
		DOWNLOAD_URL = dOWNLOAD_URL;
	}

	public String getDOWNLOAD_URL_LOW() {
		return DOWNLOAD_URL_LOW;
	}

	public void setDOWNLOAD_URL_LOW(String dOWNLOAD_URL_LOW) {
		DOWNLOAD_URL_LOW = dOWNLOAD_URL_LOW;
	}

	public String getONLINE_URL() {
		return ONLINE_URL;
	}

	public void setONLINE_URL(String oNLINE_URL) {
		ONLINE_URL = oNLINE_URL;
	}

	public String getRelateCourse() {
		return RelateCourse;
	}

	public void setRelateCourse(String relateCourse) {
		RelateCourse = relateCourse;
	}

	public String getChannelID() {
		return ChannelID;
	}

	public void setChannelID(String channelID) {
		ChannelID = channelID;
	}

	public String getCourse_img() {
		return Course_img;
	}

	public void setCourse_img(String course_img) {
		Course_img = course_img;
	}

	public int getIsBuy() {
		return IsBuy;
	}

	/**
	 * The int is copied through unchanged; the class does not interpret its values.
	 */
	public void setIsBuy(int isBuy) {
		IsBuy = isBuy;
	}

	public String getCoursePrice() {
		return CoursePrice;
	}

	public void setCoursePrice(String coursePrice) {
		CoursePrice = coursePrice;
	}

	


}
