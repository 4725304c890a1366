/*
 * Keeps a progress value, an upload time and an isOffline flag per course number in
 * nstdcProgressTable, in the database opened for the current user ID. addNstdcProgress writes a
 * new row. updateProgress replaces progress, uptime and isOffline on every row with that
 * Course_Number. findCourseNum collects rows with a given flag value as course-to-uptime pairs,
 * and deleteofflineInfo removes rows carrying that flag value. When no user ID was available at
 * construction, helper is null and each method returns early with -1, null or no action.
 */
package com.calnevio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnevio.application.MyApplication;

import java.util.HashMap;

public class NstdcProgressDao {

    /**
     * Column layout of nstdcProgressTable. progress, uptime and isOffline are all declared
     * varchar.
     */
    String nstdcProgress="create table nstdcProgressTable(_id integer primary key autoincrement,userId varchar(50), Course_Number varchar(50)，" +
            "progress varchar(50)，uptime varchar(50)，isOffline varchar(50))";

    private BaseDBHelper helper;

    public NstdcProgressDao(Context context){
        if (MyApplication.myUser != null && MyApplication.myUser.getUserID() != null) {
            helper = new BaseDBHelper(context, MyApplication.myUser.getUserID());
        }
    }

    public void addNstdcProgress( String userId,String Course_Number,int progress,String uptime,String isOffline) {
        if (helper == null)
            return ;
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("userId",userId);
            values.put("Course_Number", Course_Number);
            values.put("progress", progress);
            values.put("uptime", uptime);
            values.put("isOffline",isOffline);
            database.insert("nstdcProgressTable", null, values);
            // Marking the transaction successful before the finally block ends it is what commits
            // the insert. If anything before this line throws, endTransaction rolls the
            // transaction back.
            database.setTransactionSuccessful();
            Log.e("添加单视频进度",Course_Number+":"+progress+":"+uptime+":"+isOffline);
        } finally {
            database.endTransaction();
            database.close();
        }
        Log.e("insertVedioProgress", "");
    }

    public void deleteProgressfoByName (String courseId) {
        if (helper == null)
            return ;
        SQLiteDatabase database = helper.getWritableDatabase();
        // Removes every row for the course number; zero matches is not an error.
        database.delete("nstdcProgressTable", "Course_Number=?", new String[]{courseId});
        database.close();
    }

    //查询所有离线信息
    public HashMap<String,String> findCourseNum(String isOffline ){
        // The map is built before the helper check, but a null helper returns null rather than
        // this empty map. Callers must therefore handle both null and empty.
        HashMap<String,String> map=new HashMap<>();
        if (helper == null)
            return null;
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor query = null;
        try {
            query = database.query("nstdcProgressTable", new String[]{"Course_Number","uptime"}, "isOffline=?", new String[]{isOffline},null,null,null);
            while (query.moveToNext()) {
                String course =  query.getString(0);
                String uptime=query.getString(1);
                // A repeated course number overwrites the earlier key: rows A/t1 and then A/t2
                // leave A mapped to t2.
                map.put(course,uptime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            database.close();
            if (query != null) {
                query.close();
            }
        }
        return map;
    }
    /**
     * 查询单视频进度
     * @param Course_Number
     */
    public  int findProgress(String Course_Number){
        if (helper == null)
            return -1;
        SQLiteDatabase database=helper.getReadableDatabase();
        int progress = -1;
        Cursor query = null;
        try {
            query = database.query("nstdcProgressTable", new String[]{"progress"}, "Course_Number=?", new String[]{Course_Number}, null, null, null);
            // Reads only the first matching row. -1 means no row exists, which lets a caller
            // choose between addNstdcProgress and updateProgress.
            if (query.moveToNext()) {
                progress = query.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            database.close();
            if (query != null) {
                query.close();
            }
        }
        Log.e("查询单视频进度",Course_Number+":"+progress);
        return progress;
    }
    /**
     * 修改单视频进度
     * @param Course_Number
     * @param progress
     */
    public  void updateProgress(String Course_Number, int progress,String uptime,String isOffline){
            if (helper == null)
            return ;
        SQLiteDatabase database=helper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("progress", progress);
        values.put("uptime", uptime);
        values.put("isOffline",isOffline);
        // Updates all rows with this Course_Number. With no match, nothing is written and no row
        // is added.
        database.update("nstdcProgressTable", values, "Course_Number=?", new String[]{Course_Number});
        database.close();
        Log.e("更新单视频进度",Course_Number+":"+progress+":"+uptime+":"+isOffline);

    }

    //删除带离线标识的记录
    public void deleteofflineInfo(String isOffline){
        if (helper == null)
            return ;
        SQLiteDatabase database = helper.getWritableDatabase();
        // Deletes by flag value alone, across all courses.
        database.delete("nstdcProgressTable", "isOffline=?", new String[]{isOffline});
        Log.e("单视频deleteofflineInfo","");
        database.close();
    }
}
