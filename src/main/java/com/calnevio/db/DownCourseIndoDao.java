/*
 * Stores and reads the download records of courses for the user who is currently signed in. A
 * course's info object and its list of downloaded files are serialized to JSON with Gson and kept
 * as text in one row of the download-course table, and the lookups parse that text back. The
 * constructor only builds the database helper when a global user with an id exists; otherwise
 * every method returns at once, with nothing done or null returned. Each method opens the database
 * and closes it again before it returns.
 */
package com.calnevio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.downmanager.DownFileInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建信息列表Dao类
 */

public class DownCourseIndoDao {
	/**
	 * 操作数据库帮助类
	 */
	private BaseDBHelper helper;

	/**
	 * 构造器
	 *
	 * @param context
	 *            上下文
	 */
	public DownCourseIndoDao(Context context) {

		// When no user has signed in, helper stays null and each method below returns early
		// without touching a database.
		if(MyApplication.myUser!=null&&MyApplication.myUser.getUserID()!=null){
			helper = new BaseDBHelper(context,MyApplication.myUser.getUserID());
		}
	}

	/**
	 * 添加下载课件信息
	 * 1.每次只添加一条行数据
	 *
	 */
	public void insertDownCoureseInfo(String userId, String courseName,
									  CourseListInfo courseListinfo, List<DownFileInfo> infoLists) {
		// Serialization runs before the helper check, so the JSON is built even when the method
		// then returns without writing anything.
		Gson gson = new Gson();
		String courseListInfoStr = gson.toJson(courseListinfo);
		String infoListsStr = gson.toJson(infoLists);
		if(helper==null)return;
		SQLiteDatabase db = helper.getWritableDatabase();
		// The insert runs inside a transaction that is marked successful only after db.insert
		// returns. If an exception is thrown, endTransaction rolls the insert back, and the
		// finally block still closes the database.
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(BaseDBHelper.USER_ID, userId);
			values.put(BaseDBHelper.COURSE_NAME, courseName);
			values.put(BaseDBHelper.COURSELIST_INFO, courseListInfoStr);
			values.put(BaseDBHelper.INFO_LISTS, infoListsStr);
			db.insert(BaseDBHelper.DOWNCOURSE_TABLE, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}

	}

	/**
	 * 删除下载信息
	 *
	 * @param courseName
	 *            课件名称
	 */
	public void deleteDownInfoByName(String courseName) {
		if(helper==null)return;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Matches on course name only, not on user id, so every row with that name is removed,
		// duplicates included.
		db.delete(BaseDBHelper.DOWNCOURSE_TABLE,
				BaseDBHelper.COURSE_NAME + "=?", new String[] { courseName });
		db.close();
	}

	/**
	 * 根据课件名称查找课件信息
	 *
	 * @param courseName
	 *            课件名称
	 */
	public CourseListInfo findCourseInfo(String courseName) {
		if(helper==null)return null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		String courseListInfo = null;
		CourseListInfo course = null;
		try {
			cursor = db.query(BaseDBHelper.DOWNCOURSE_TABLE,
					new String[] { BaseDBHelper.COURSELIST_INFO },
					BaseDBHelper.COURSE_NAME + "=?",
					new String[] { courseName }, null, null, null);
			// Only the first matching row is read; if a name was inserted twice, the later rows
			// are ignored.
			if (cursor.moveToNext()) {
				courseListInfo = cursor.getString(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		Gson gson = new Gson();
		// Returns null when no row matched or when the query threw, since courseListInfo then
		// stays null.
		if (courseListInfo != null) {
			course = gson.fromJson(courseListInfo, CourseListInfo.class);
		}

		return course;

	}

	/**
	 *
	 * @param userID 根据用户名称账号查询该用户下载的课件列表
	 */
	public List<CourseListInfo> findCourseList(String userID) {
		List<CourseListInfo> list = null;
		Gson gson = new Gson();
		if(helper==null)return null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(BaseDBHelper.DOWNCOURSE_TABLE,
					new String[] { BaseDBHelper.COURSELIST_INFO },
					BaseDBHelper.USER_ID + "=?", new String[] { userID }, null,
					null, null);
			// An empty result gives an empty list, while a null helper gives null, so callers must
			// handle both.
			if(cursor!=null){
				list = new ArrayList<>();
				while (cursor.moveToNext()) {
					list.add( gson.fromJson(cursor.getString(0), CourseListInfo.class));

				}

			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} finally {
			db.close();
			if (cursor != null) {
				cursor.close();
			}

		}

		return list;

	}

	/**
	 * 根据课件名称查找下载文件列表
	 *
	 * @param courseName
	 *            课件名称
	 */
	public List<DownFileInfo> findCourseInfoList(String courseName) {
		if(helper==null)return null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Unlike the lookups above, this has no try/finally, so an exception here leaves both the
		// cursor and the database open.
		Cursor cursor = db.query(BaseDBHelper.DOWNCOURSE_TABLE,
				new String[] { BaseDBHelper.INFO_LISTS },
				BaseDBHelper.COURSE_NAME + "=?", new String[] { courseName },
				null, null, null);
		String infoLists = "";
		if (cursor.moveToNext()) {
			infoLists = cursor.getString(0);
		}
		Gson gson = new Gson();
		// The TypeToken keeps the generic element type, so Gson builds DownFileInfo objects
		// instead of generic maps.
		Type type=new TypeToken<List<DownFileInfo>>(){}.getType();
		List<DownFileInfo> list = gson.fromJson(infoLists, type);
		db.close();
		cursor.close();
		return list;

	}

}
