/*
 * Saves per-course multi-video progress in progressTable of the per-user database. Each row holds
 * the course name, the current node position, and a UserStudyInfoList and node list, both
 * serialized to JSON with Gson. Rows are written by insertVedioProgress and rewritten by
 * updateVedioProgress, matched on course ID. isExite reports whether a row exists for a course ID,
 * which shows whether insert or update applies. findCourseInfo decodes the study info for one
 * course, findCourselist returns the raw strings of rows with a given isOffline value, and
 * findPosition reads the saved node position by course name. A null helper makes each method
 * return early with null, -1, false or no action.
 */
package com.calnevio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.Node;
import com.calnevio.bean.UserStudyInfoList;

import java.util.ArrayList;
import java.util.List;

public class VedioProgressDao {

    /**
     * Column layout of progressTable. nodePosition is declared varchar, so the int position is
     * kept as text and parsed back by getInt in findPosition.
     */
    String sqlProgressInfo="create table progressTable(_id integer primary key autoincrement,userId varchar(50)," +
    " courseName varchar(50), nodePosition varchar(200), userStudyDataInfo varchar(200),nodeList varchar(50), isOffline varchar(50) )";

    private BaseDBHelper helper;

    public VedioProgressDao(Context context){
        if (MyApplication.myUser != null && MyApplication.myUser.getUserID() != null) {
            helper = new BaseDBHelper(context, MyApplication.myUser.getUserID());
        }
    }

    public void insertVedioProgress(String userId, String courseName, String courseId, int nodePosition, UserStudyInfoList userStudyDataInfo, List<Node> nodeList,String isOffline) {
        // Serialization happens before the helper check, so the Gson work runs even when the
        // method then returns without writing.
        Gson gson = new Gson();
        String studyDataInfo = gson.toJson(userStudyDataInfo);
        String nodelist = gson.toJson(nodeList);

        if (helper == null)
            return ;
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            values.put("courseName", courseName);
            values.put("courseID", courseId);
            values.put("nodePosition", nodePosition);
            values.put("userStudyDataInfo", studyDataInfo);
            values.put("nodeList", nodelist);
            values.put("isOffline",isOffline);
            // Each call adds a new row, so a second insert for the same course leaves two rows.
            // The readers that call moveToNext once see only the first of them.
            database.insert("progressTable", null, values);
            database.setTransactionSuccessful();
            Log.e("insertVedioProgress",courseId+":"+studyDataInfo+"::"+isOffline);
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    public void updateVedioProgress(String  courseName, String courseId, int nodePosition, UserStudyInfoList userStudyDataInfo, List<Node> nodeList, String isOffline) {
        Gson gson = new Gson();
        String studyDataInfo = gson.toJson(userStudyDataInfo);
        String nodelist = gson.toJson(nodeList);

        if (helper == null)
            return ;
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("nodePosition", nodePosition);
            values.put("courseName", courseName);
            values.put("userStudyDataInfo", studyDataInfo);
            values.put("nodeList", nodelist);
            values.put("isOffline",isOffline);
            // Rewrites every row whose course ID matches. courseId and userId keep their values,
            // and no row is created when none matches.
            database.update("progressTable",values,"courseID=?",new String[]{courseId});
            database.setTransactionSuccessful();
            Log.e("updateVedioProgress",courseId+":"+studyDataInfo+":"+isOffline);
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    //删除带离线标识的记录
    public void deleteofflineInfo(String isOffline){
        if (helper == null)
            return ;
        SQLiteDatabase database = helper.getWritableDatabase();
        // Deletes by flag value alone and logs how many rows were removed.
        int row = database.delete("progressTable", "isOffline=?", new String[]{isOffline});
        Log.e("多视频delete",row+"");
        database.close();
    }

    public void deleteDownInfoByName (String courseId) {
        if (helper == null)
            return ;
        SQLiteDatabase database = helper.getWritableDatabase();
        // Removes all rows for the course ID.
        database.delete("progressTable", "courseId=?", new String[]{courseId});
        database.close();
    }


    public UserStudyInfoList findCourseInfo(String courseId) {
        if (helper == null)
            return null;
        SQLiteDatabase database = helper.getReadableDatabase();
        String studyDataInfo = "";
        UserStudyInfoList userStudyInfoList = null;
        Cursor query = null;
        try {
            query = database.query("progressTable", new String[]{"userStudyDataInfo"}, "courseId=?", new String[]{courseId}, null, null, null);
            if (query.moveToNext()) {
                studyDataInfo = query.getString(0);
            }
            Gson gson = new Gson();
            // Malformed JSON throws inside the try; the exception is printed and the result stays
            // null.
            userStudyInfoList = gson.fromJson(studyDataInfo, UserStudyInfoList.class);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
            if (query != null) {
                query.close();
            }
        }
        return userStudyInfoList;
    }

    //查询所离线课程
    public ArrayList<List<String>> findCourselist(String isOffline ){
        // A null helper returns null rather than this empty list, so callers must handle both
        // cases.
        ArrayList<List<String>> courseList=new ArrayList<>();
        if (helper == null)
            return null;
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor query = null;
        try {
            query = database.query("progressTable", new String[]{"courseName","nodePosition","userStudyDataInfo","nodeList"}, "isOffline=?", new String[]{isOffline},null,null,null);
            while (query.moveToNext()) {
                // Each entry has four strings in fixed order: courseName (the course number),
                // nodePosition, the study info JSON, then the node list JSON. Callers read them by index.
                List<String> course= new ArrayList<>();
                course.add(query.getString(0));
                course.add(query.getString(1));
                course.add(query.getString(2));
                course.add(query.getString(3));
                courseList.add(course);

                Log.e("findCourselist",course.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            database.close();
            if (query != null) {
                query.close();
            }
        }
        return courseList;
    }

    public int findPosition (String courseName) {
        if (helper == null)
           return -1;
        int position = -1;
        SQLiteDatabase database = helper.getReadableDatabase();
        // Looks up by courseName, not by course ID, and reads only the first match. A stored
        // nodePosition of "3" returns 3; no row returns -1.
        Cursor query = database.query("progressTable", new String[]{"nodePosition"}, "courseName=?", new String[]{courseName}, null, null, null);
        if (query.moveToNext()) {
            position = query.getInt(0);
        }
        database.close();
        query.close();
        Log.e("findPosition",courseName+":"+position);
        return position;
    }

    public boolean isExite (String courseId) {
        if (helper == null)
            return false;
        boolean exites = false;
        SQLiteDatabase database = helper.getReadableDatabase();
        String userId = null;
        // Only the first matching row is checked. The method returns true when that row's userId
        // is non-null; no row, or a row inserted with a null userId, gives false.
        Cursor query = database.query("progressTable", new String[]{"userId"}, "courseID=?", new String[]{courseId}, null, null, null);
        if (query.moveToNext()) {
            userId = query.getString(0);
        }
        if (userId != null) {
            exites = true;
        }
        database.close();
        query.close();
        return exites;
    }
}
