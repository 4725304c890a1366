/*
 * Serializable record of one course's study progress: course number, start time, current progress,
 * last location and node, a download lookup id, an online address, and the list of nodes under the
 * course. The fields are set either through the six-argument constructor or one by one through
 * setters, and getters return them unchanged. The optional _id is a boxed Long, so it can stay
 * null when no row id has been assigned.
 */
package com.calnevio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学习记录信息
 */

public class UserStudyInfoList implements Serializable {

	/**
	 * Fixed at 1 so that stored forms still match while the field layout stays compatible; change
	 * it when that layout changes in an incompatible way.
	 */
	private static final long serialVersionUID = 1L;
	private Long _id;
	private String CourseNumber;
	private String StartTime;
	private String CurrentProgress;
	private String LastLocation;
	private String LastNodeID;
	private String FileUserStudyInfoListFindID;
	private String ONLINE_URL;

	/**
	 * Serialization walks this list, so each Node it holds must itself be serializable, or writing
	 * the object fails with NotSerializableException.
	 */
	private List<Node> NodeList;

	public String getONLINE_URL() {
		return ONLINE_URL;
	}

	public void setONLINE_URL(String ONLINE_URL) {
		this.ONLINE_URL = ONLINE_URL;
	}

	public String getFileUserStudyInfoListFindID() {
		return FileUserStudyInfoListFindID;
	}

	public void setFileUserStudyInfoListFindID(String fileUserStudyInfoListFindID) {
		FileUserStudyInfoListFindID = fileUserStudyInfoListFindID;
	}

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	/**
	 * The no-argument constructor leaves every field null, so callers must fill it through the
	 * setters.
	 */
	public UserStudyInfoList() {
	}

	/**
	 * Sets six fields and leaves _id, FileUserStudyInfoListFindID and ONLINE_URL null. The list
	 * reference passed in is stored as it is, so later changes the caller makes to that list also
	 * show through getNodeList.
	 */
	public UserStudyInfoList(String courseNumber, String startTime,
							 String currentProgress, String lastLocation, String lastNodeID,
							 List<Node> nodeList) {
		super();
		CourseNumber = courseNumber;
		StartTime = startTime;
		CurrentProgress = currentProgress;
		LastLocation = lastLocation;
		LastNodeID = lastNodeID;
		NodeList = nodeList;
	}

	public String getCourseNumber() {
		return CourseNumber;
	}

	public void setCourseNumber(String courseNumber) {
		CourseNumber = courseNumber;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getCurrentProgress() {
		return CurrentProgress;
	}

	public void setCurrentProgress(String currentProgress) {
		CurrentProgress = currentProgress;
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

	public List<Node> getNodeList() {
		return NodeList;
	}

	public void setNodeList(List<Node> nodeList) {
		NodeList = nodeList;
	}

}
