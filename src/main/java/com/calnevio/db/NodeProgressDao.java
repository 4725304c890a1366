/*
 * Stores and reads per-video watch progress in nodeProgressTable of a database opened for the
 * current user ID, with rows matched by the videoID and videoName pair. The constructor builds the
 * helper only when MyApplication.myUser and its user ID are both non-null. Otherwise helper stays
 * null, and each method returns early: add and update do nothing, and find returns -1. A caller
 * can use the -1 from findNodeProgress to tell an unseen video from a stored one, then call
 * addNodeProgress or updateNodeProgress.
 */
package com.calnevio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnevio.application.MyApplication;

public class NodeProgressDao {

    /**
     * Column layout of nodeProgressTable. progress is declared varchar, so the int written by
     * addNodeProgress is kept as text and read back with getInt.
     */
    String nodeProgress = "create table nodeProgressTable(_id integer primary key autoincrement,userId varchar(50)," +
            "CourseListInfo varchar(50),videoName varchar(50),videoID varchar(50),progress varchar(50))";
    private BaseDBHelper helper;

    public NodeProgressDao(Context context){
        if (MyApplication.myUser != null && MyApplication.myUser.getUserID() != null) {
            helper = new BaseDBHelper(context, MyApplication.myUser.getUserID());
        }
    }

    /**
     * 添加
     * @param userId
     * @param cuorseListInfo
     * @param videoName
     * @param videoID
     * @param progress
     */
    public void addNodeProgress( String userId, String cuorseListInfo, String videoName, String videoID, int progress) {
        if (helper == null)
            return ;
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        ContentValues values = new ContentValues();
        try {
            values.put("userId", userId);
            values.put("CourseListInfo", cuorseListInfo);
            values.put("videoName", videoName);
            values.put("videoID", videoID);
            values.put("progress", progress);
            // Adds a new row even when a row with the same videoID and videoName already exists;
            // duplicates are not merged here.
            database.insert("nodeProgressTable", null, values);
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            database.close();
        }

    }

    /**
     * 查询观看的进度
     * @param videoName
     * @param videoId
     */
    public  int findNodeProgress(String videoName, String videoId){
        if (helper == null)
            return -1;
        SQLiteDatabase database=helper.getReadableDatabase();
        int progress = -1;
        Cursor query = null;
        try {
            query = database.query("nodeProgressTable", new String[]{"progress"}, "videoID= ? and videoName=?", new String[]{videoId,videoName}, null, null, null);
            // Loops over every match, so with duplicate rows the last one wins: rows holding 30
            // and then 55 return 55. No match leaves -1.
            while (query.moveToNext()) {
                 progress = query.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            database.close();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return progress;
    }
    /**
     * 更新查看的进度
     * @param videoName
     * @param videoId
     */
    public  void updateNodeProgress(String videoName, String videoId, int progress){
        if (helper == null)
            return ;
        SQLiteDatabase database=helper.getWritableDatabase();
        ContentValues values=new ContentValues();
        try {
            values.put("progress",progress);
            // Matches on both videoID and videoName. If no row matches, nothing changes and no row
            // is inserted.
            database.update("nodeProgressTable", values, "videoID=? and videoName=? ", new String[]{videoId, videoName});
        } catch (Exception e) {
            e.printStackTrace();
            database.close();
        }

    }
}
