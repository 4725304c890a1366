/*
 * Serializable record of one download task, built by the constructor and then updated by
 * DownManager's callbacks. The constructor derives the task key, the storage folder and a waiting
 * start state. The key is the node ID when a node is given, and otherwise the passed course name.
 * infoName starts equal to that key, and together they form the downMap key.
 */
package com.calnevio.downmanager;

import com.calnevio.bean.Node;
import com.calnevio.http.GobalConstants;

import java.io.Serializable;

/**
 * 下载信息类 1.下载任务状态 2.下载进度/置零 3.文件目录 4.文件大小
 * 5.下载路径 6.下载网址 7.下载的文件名称
 * 
 */

public class DownFileInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Read once by the constructor to build sdPath, so calling setRootPath later does not change
	 * sdPath.
	 */
	private String rootPath = GobalConstants.URL.downrootPath; // 下载文件的根目录
	/**
	 * 本地存放地址
	 */
	private String sdPath;

	/**
	 * 下载地址
	 */
	private String downloadUrl;
	/**
	 * 下载文件的名称
	 */
	private String courseName;
	/**
	 * 当前长度
	 */
	private String currentLength;
	/**
	 * 文件大小
	 */
	private String size;

	/**
	 * Null when the task covers a whole course rather than one node.
	 */
	private Node node;

	/**
	 * 进度
	 */
	private int Progress;

	/**
	 * 对应列表的进度key名字
	 */
	private String infoName;

	/**
	 * 任务状态
	 */
	private int state;

	
	private boolean downStatus=true;
	public DownFileInfo() {
		super();
	}

	/**
	 * Example: courseName "Math" with a node whose ID is "n7" gives key "n7" but folder rootPath +
	 * "/Math". The folder always uses the passed name, even when the key is the node ID.
	 */
	public DownFileInfo(String courseName, Node node, String httpurl) {
		if (node == null) {
			this.courseName = courseName; // 整个课程
		} else {
			this.courseName = node.getNodeID(); // 节点
		}
		this.sdPath = rootPath + "/" + courseName; // 存放的路径
		this.downloadUrl = httpurl; // 下载网址
		this.node = node;
		this.currentLength = "0";
		this.state = DownManager.STATE_WAITING;
		this.Progress = 0;

		// With the key "n7", downMap stores this task under "n7n7" until infoName is changed.
		this.infoName = this.courseName;
	}

	public String getInfoName() {
		return infoName;
	}

	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}

	public int getProgress() {
		return Progress;
	}

	public void setProgress(int progress) {
		Progress = progress;
	}

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * Formatted display strings rather than byte counts; DownManager fills them through
	 * convertFileSize as progress arrives.
	 */
	public String getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(String currentLength) {
		this.currentLength = currentLength;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public String getSdPath() {
		return sdPath;
	}

	public void setSdPath(String sdPath) {
		this.sdPath = sdPath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	@Override
	public String toString() {
		return "DownFileInfo{" + "rootPath='" + rootPath + '\'' + ", sdPath='"
				+ sdPath + '\'' + ", downloadUrl='" + downloadUrl + '\''
				+ ", courseName='" + courseName + '\''
				+ ", currentLength=" + currentLength + ", size=" + size
				+ ", node=" + node + ", Progress=" + Progress + ", state="
				+ state + ", downStatus=" + downStatus + '}';
	}
}
