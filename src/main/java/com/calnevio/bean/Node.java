/*
 * Describes one chapter node of a course: id, name, status, date, time, length, a video reference,
 * byte sizes and a download label. It is Serializable and Cloneable, and clone gives a shallow
 * copy whose fields can be reassigned without touching the source.
 */
package com.calnevio.bean;

import java.io.Serializable;

public class Node implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private String NodeID;
	private String Nodename;
	/**
	 * Status starts as none and hasDown as a fixed Chinese label, but the seven-argument
	 * constructor overwrites Status with its argument, null included.
	 */
	private String Status = "none";
	private String Date;
	private String Time;
	private String Length;
	private String Mp4;
	/**
	 * Sizes are boxed Longs, null until set, so unboxing them before then throws
	 * NullPointerException.
	 */
	private Long TotalSize;
	private Long CurerentSize;

	private String hasDown = "未下载";

	public Long getTotalSize() {
		return TotalSize;
	}

	public void setTotalSize(Long totalSize) {
		TotalSize = totalSize;
	}

	public Long getCurerentSize() {
		return CurerentSize;
	}

	public void setCurerentSize(Long curerentSize) {
		CurerentSize = curerentSize;
	}


	public String getHasDown() {
		return hasDown;
	}

	public void setHasDown(String hasDown) {
		this.hasDown = hasDown;
	}

	public Node(String nodeID, String nodename, String status, String date, String time, String length, String mp4) {
		super();
		NodeID = nodeID;
		Nodename = nodename;
		Status = status;
		Date = date;
		Time = time;
		Length = length;
		Mp4 = mp4;

	}

	public Node() {
		super();
	}

	public String getNodeID() {
		return NodeID;
	}

	public void setNodeID(String nodeID) {
		NodeID = nodeID;
	}

	public String getNodename() {
		return Nodename;
	}

	public void setNodename(String nodename) {
		Nodename = nodename;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getLength() {
		return Length;
	}

	public void setLength(String length) {
		Length = length;
	}

	public String getMp4() {
		return Mp4;
	}

	public void setMp4(String mp4) {
		Mp4 = mp4;
	}

	/**
	 * Object.clone copies every field reference; since Node implements Cloneable, the catch is not
	 * reached in practice, and the method would return null if it were.
	 */
	@Override
	public Object clone() {
		Node o = null;
		try {
			o = (Node) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();

		}
		return o;
	}

	/**
	 * Prints the id, name, length, Mp4 and both sizes; Status, Date, Time and hasDown are left
	 * out.
	 */
	@Override
	public String toString() {
		return "Node{" + "NodeID='" + NodeID + '\'' + ", Nodename='" + Nodename + '\'' + ", Length='" + Length + '\'' + ", Mp4='" + Mp4 + '\'' + ", TotalSize=" + TotalSize + ", CurerentSize=" + CurerentSize + '}';
	}
}
