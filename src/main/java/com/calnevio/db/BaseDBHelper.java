/*
 * Opens and builds a separate SQLite file for each user, holding five tables for course downloads,
 * finished downloads, course progress, non-standard study progress and node progress. The
 * constructor picks the file by user id; Android's open helper calls onCreate the first time the
 * file is opened and onUpgrade when the stored version is lower than DB_VERSION. Both callbacks
 * run the same five CREATE TABLE IF NOT EXISTS statements. Every column is declared as varchar, so
 * progress and flags are stored as text.
 */
package com.calnevio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建课件下载表
 */

public class BaseDBHelper extends SQLiteOpenHelper {
	/**
	 * Used as a suffix, not a full file name; the constructor puts the user id in front of it.
	 */
	public static final String DB_NAME = "_jyzx.db";// 数据库名字
	/**
	 * Raising this triggers onUpgrade, but that method only creates tables that are missing. It
	 * never alters a table that already exists, so changing a column list here does not reach
	 * existing files.
	 */
	public static final int DB_VERSION = 1;// 数据库版本

	public static final String DOWNCOURSE_TABLE = "downCourseTable";// 课件下载列表
	public static final String DOWNFINISH_TABLE = "downFinishTable";//完成下载列表
	public static final String PROGRESS_TABLE = "progressTable";// 课件进度列表
	public static final String NSTDCPROGRESS_TABLE = "nstdcProgressTable";// 非标学习列表
	public static final String NODEPROGRESS_TABLE = "nodeProgressTable";// 节点列表



	/**
	 * These are used both as column names and, in DownCourseIndoDao, as the keys for the JSON
	 * strings stored in the download table.
	 */
	public static final String COURSELIST_INFO = "courseListInfo";//DOWNCOURSE_TABLE
	public static final String INFO_LISTS = "infoLists";//DOWNCOURSE_TABLE



	public static final String USER_ID = "userId";
	public static final String COURSE_NAME = "courseName";

	/**
	 * Each row holds one course's download record, with its course info and file list serialized
	 * to JSON text.
	 */
	String sqlDownInfo = "create table if not exists " + DOWNCOURSE_TABLE
			+ "(_id integer primary key autoincrement,"
			+ USER_ID + " varchar(50), "
			+ COURSE_NAME + " varchar(50), "
			+ COURSELIST_INFO+ " varchar(200),"
			+ INFO_LISTS + " varchar(200))";

	String downFinishCourse = "create table if not exists " + DOWNFINISH_TABLE
			+ "(_id integer primary key autoincrement,"
			+ USER_ID + " varchar(50), "
			+ COURSE_NAME + " varchar(50))";


	/**
	 * Unlike the other tables, these column names are written inline instead of coming from
	 * constants, so queries must spell them exactly this way.
	 */
	String nstdcProgress = "create table if not exists " + NSTDCPROGRESS_TABLE
			+ "(_id integer primary key autoincrement,"
			+ USER_ID + " varchar(50),"
			+ "Course_Number varchar(50),"//courseId
			+ "progress varchar(50)," // 进度
			+ "uptime varchar(50)," // 上次播放时间
			+ "isOffline varchar(50))";


	String sqlProgressInfo = "create table if not exists " + PROGRESS_TABLE
			+ "(_id integer primary key autoincrement,"
			+ USER_ID + " varchar(50), "
			+ COURSE_NAME + " varchar(50), "
			+ "courseID varchar(50),"
			+ "nodePosition varchar(200), "
			+ "userStudyDataInfo varchar(200),"
			+ "nodeList varchar(50),"
			+ "isOffline varchar(50) )";


	String nodeProgress = "create table if not exists " + NODEPROGRESS_TABLE
			+ "(_id integer primary key autoincrement,"
			+ USER_ID + " varchar(50),"
			+ "CourseListInfo varchar(50),"//courseId
			+ "videoName varchar(50)," // 视频名称
			+ "videoID varchar(50)," // 视频id
			+ "progress varchar(50))";


	public BaseDBHelper(Context context,String userID) {
		// One database file per user: an id of "42" opens "42_jyzx.db". A null id gives
		// "null_jyzx.db", which is why the DAOs only build a helper when a user id is present.
		super(context, userID + DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement uses IF NOT EXISTS, so running them on a file that already has some of
		// the tables does not raise an error.
		db.execSQL(sqlDownInfo);
		db.execSQL(sqlProgressInfo);
		db.execSQL(downFinishCourse);
		db.execSQL(nstdcProgress);
		db.execSQL(nodeProgress);
	}

	/**
	 * Tables already in an older file are kept with their rows; only missing ones are created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion != oldVersion) {
			db.execSQL(sqlDownInfo);
			db.execSQL(sqlProgressInfo);
			db.execSQL(downFinishCourse);
			db.execSQL(nstdcProgress);
			db.execSQL(nodeProgress);
		}
	}

}
