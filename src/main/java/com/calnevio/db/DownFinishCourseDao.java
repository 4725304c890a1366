/*
 * Records which courses have finished downloading for the user who is signed in, using the
 * finished-download table of that user's database file. addFinishCourse inserts a row,
 * deleteFinishCourse removes rows by course name, and findFinishCourse reports whether any row
 * with that name exists. As in the other DAO, a missing user leaves the helper null and each
 * method returns early. Each call opens the database and closes it again before it returns, and
 * each call writes an error-level log line.
 */
package com.calnevio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnevio.application.MyApplication;

public class DownFinishCourseDao {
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
    public DownFinishCourseDao(Context context) {

        // The helper is only built when a global user with an id exists, which matches how the
        // file name is formed from that id.
        if(MyApplication.myUser!=null&&MyApplication.myUser.getUserID()!=null){
            helper = new BaseDBHelper(context,MyApplication.myUser.getUserID());
        }
    }

    /*
     *添加完成下载
     *
     */
    public void addFinishCourse(String userId, String courseName
    ) {

        if(helper==null)return;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BaseDBHelper.USER_ID, userId);
        values.put(BaseDBHelper.COURSE_NAME, courseName);
        // No uniqueness check is made, so adding the same course twice stores two rows;
        // deleteFinishCourse then removes both.
        db.insert(BaseDBHelper.DOWNFINISH_TABLE, null, values);
        Log.e("addFinishCourse",userId+":"+courseName);
        db.close();

    }

    /**
     * 删除完成下载
     *
     * @param courseName
     *            课件名称
     */
    public void deleteFinishCourse(String courseName) {
        if(helper==null)return;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(BaseDBHelper.DOWNFINISH_TABLE,
                BaseDBHelper.COURSE_NAME + "=?", new String[] { courseName });
        Log.e("deleteFinishCourse",courseName);
        db.close();
    }

    /**
     * 查找某门课程是否已经完成下载
     */
    public boolean findFinishCourse(  String courseName) {
        // Returns false both when no user is signed in and when the course simply has no row, so
        // the two cases look the same to the caller.
        if(helper==null)return false;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        boolean isFinish=false;
        try {
            // The filter uses the course name alone; USER_ID is selected only so that the cursor
            // has a column, and its value is never read.
            cursor = db.query(BaseDBHelper.DOWNFINISH_TABLE,
                    new String[] { BaseDBHelper.USER_ID },
                    BaseDBHelper.COURSE_NAME +"=?",
                    new String[] {  courseName }, null, null, null);
            // A single matching row is enough to report the course as finished.
            if (cursor.moveToNext()) {
                isFinish=true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.e("findFinishCourse",""+isFinish);
        return isFinish;

    }



}
