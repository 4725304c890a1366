/*
 * Serializable record for one course as returned in lists and tracked for download: names,
 * numbers, credits, times, URLs, teacher, description, chapter nodes, sizes, purchase data and
 * selection marks. Several values come in two spellings held in separate fields, and a few getters
 * merge them with a null check; the rest are plain getters and setters. Five String fields start
 * as empty strings instead of null, so unset values read as "" there.
 */
package com.calnevio.bean;

import java.io.Serializable;
import java.util.List;

public class CourseListInfo implements Serializable {
	/**
	 * Fixed at 1L so serialized instances stay readable after compatible changes to the class's
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	private String Course_Name = ""; // 课程title
	/**
	 * Course_Name and CourseName are separate; getCourse_Name returns CourseName whenever it is
	 * non-null, even if empty, and falls back to Course_Name only otherwise.
	 */
	private String CourseName; // 课程title
	private String Course_Number;
	private String CourseNumber;
	private String CourseCredit = ""; // 学分
	private String Credit_hour; // 学分
	private String BeginTime;
	private String EndTime;
	private String currentProgress = "";
	private String Teachername = ""; // 教师姓名
	private String DESCRIPTION; // 说明
	private String Duration = ""; // 时间
	private String DOWNLOAD_URL;
	private String DOWNLOAD_URL_LOW;
	private String ONLINE_URL;
	private String RelateCourse; // 相同主题课程
	private String LastLocation;
	private String LastNodeID;
	private String extensionName; // 视频扩展名
	private String localFilePath;

	public String getExtensionName() {
		return extensionName;
	}

	public void setExtensionName(String extensionName) {
		this.extensionName = extensionName;
	}

	private String haveDown; // 是否下载
	private List<Node> nodeList;// 章节list
	/**
	 * Boxed Long, so it reads null until set; unboxing it before then throws NullPointerException.
	 */
	private Long _id; // 主键
	private String ChannelID;
	/**
	 * Download byte counters are primitive longs starting at 0, unlike Node's boxed sizes, so a
	 * progress ratio must guard against a zero total.
	 */
	private long totalSize;
	private long currentSize;
	private String ImageLocalPath;
	private int IsBuy;// 是否购买
	private String CoursePrice;// 课程价格
	/**
	 * Course_Type (int) and CourseType (String, declared further down) are unrelated fields;
	 * setting one never updates the other.
	 */
	private  int Course_Type;  //课程类型
	private int index;

	public String getVideo_size() {
		return video_size;
	}

	public void setVideo_size(String video_size) {
		this.video_size = video_size;
	}

	private String video_size;

	/**
	 * Returns the stored list itself, so changes made through it affect this object; serializing
	 * the object also needs the list implementation to be Serializable.
	 */
	public List<Node> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<Node> nodeList) {
		this.nodeList = nodeList;
	}

	public int getCourse_Type() {
		return Course_Type;
	}

	public String getCourseType() {
		return CourseType;
	}

	public void setCourseType(String courseType) {
		CourseType = courseType;
	}

	private String CourseType;   //课程类型


	public void setCourse_Type(int course_Type) {
		Course_Type = course_Type;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	private String Score;  //课程得分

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

	public String getSelectIdentifier() {
		return selectIdentifier;
	}

	public void setSelectIdentifier(String selectIdentifier) {
		this.selectIdentifier = selectIdentifier;
	}

	private String selectIdentifier;//多选标识

	/**
	 * Sets CourseType, ONLINE_URL and Course_Name only; since CourseName stays null,
	 * getCourse_Name returns selectName, and the other fields keep their defaults.
	 */
	public CourseListInfo(String courseType, String onlineUrl, String selectName){
		this.CourseType = courseType;
		this.ONLINE_URL = onlineUrl;
		this.Course_Name = selectName;
	}

	public CourseListInfo(){

	}


	/**
	 * Prefers Course_Number over CourseNumber, the reverse of getCourse_Number. With Course_Number
	 * A1 and CourseNumber B2, this returns A1 and getCourse_Number returns B2; with only one of
	 * them set, both return it.
	 */
	public String getCourseNumber() {
		if (Course_Number != null) {
			return Course_Number;
		}
		return CourseNumber;
	}

	/**
	 * Writes CourseNumber alone, so the value is hidden from getCourseNumber whenever
	 * Course_Number is non-null.
	 */
	public void setCourseNumber(String courseNumber) {
		CourseNumber = courseNumber;
	}

	public String getCourse_Name() {
		if (CourseName != null) {
			return CourseName;
		}
		return Course_Name;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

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

	/**
	 * Credit_hour and CourseCredit are separate fields; Credit_hour starts null while CourseCredit
	 * starts as an empty string.
	 */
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

	private String Course_CreateDate;

	/**
	 * Returns CourseName raw, without the Course_Name fallback that getCourse_Name applies.
	 */
	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getCourse_Number() {
		if (CourseNumber != null) {
			return CourseNumber;
		}
		return Course_Number;
	}

	/**
	 * Writes Course_Number alone; getCourse_Number still returns CourseNumber while that is
	 * non-null.
	 */
	public void setCourse_Number(String course_Number) {
		Course_Number = course_Number;
	}

	/**
	 * Writes Course_Name, which getCourse_Name shows only while CourseName is null.
	 */
	public void setCourse_Name(String course_Name) {
		Course_Name = course_Name;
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

	private String Course_img; // 课程图片


	/**
	 * IsBuy is an int with default 0; the class gives no meaning to its values.
	 */
	public int getIsBuy() {
		return IsBuy;
	}

	public void setIsBuy(int isBuy) {
		IsBuy = isBuy;
	}

	/**
	 * The price is kept as text, so arithmetic on it needs parsing by the caller.
	 */
	public String getCoursePrice() {
		return CoursePrice;
	}

	public void setCoursePrice(String coursePrice) {
		CoursePrice = coursePrice;
	}
}
